package com.raltetor.px.design.memmap;

import com.raltetor.px.common.utility.StringUtility;
import com.raltetor.px.design.PropertyStructureException;
import com.raltetor.px.tree.RangeNode;
import com.raltetor.px.tree.VersionTag;
import com.raltetor.px.xml.access.component.busifc.PxRemapAddress;

import java.text.MessageFormat;

//--------------------------------------------------------------------------
/**
 * MemoryMapBaseAddress represents a component's base address under
 * some address remapping situation.
 *
 * @see  MemoryMapData
 * @see  MemoryMapDataType
 */
public class MemoryMapBaseAddress
    extends MemoryMapData<PxRemapAddress>
    implements RemapData
{
    //~ Instance fields ......................................................

    private RangeNode pendingNode;
    private String fallbackState;

    //~ Constructors .........................................................

    //......................................................................
    /**
     * Create a <code>MemoryMapBaseAddress</code> within the given
     * parent node according to the given
     * <code>PxRemapAddress</code>.
     *
     * @param   parent  parent node in the memory map tree
     * @param   baseAddress  design entity describing the base address
     * @param   range   the {@link MemoryMapBaseRange} wrapping the node
     *          to be updated with this address
     *
     * @throws  PropertyStructureException if a valid base address can
     *          not be resolved
     */
    public MemoryMapBaseAddress(
        RangeNode parent,
        PxRemapAddress baseAddress,
        MemoryMapBaseRange range)
        throws  PropertyStructureException
    {
        super(baseAddress);
        pendingNode = range.getMemoryMapNode();
        attachNode(parent);
        VersionTag tag = resolveAddress();

        // only a non-zero offset is applied to the node.
        if(tag.getTimestamp() != 0)
        {
            getMemoryMapNode().setOwnSpan(tag);
        }
    }

    //......................................................................
    /**
     * Create a <code>MemoryMapBaseAddress</code> within the given
     * parent node according to the given
     * address and state.
     *
     * @param   parent  parent node in the memory map tree
     * @param   baseAddress  the base address
     * @param   state current mode of operation for this address
     * @param   range   the {@link MemoryMapBaseRange} wrapping the node
     *          to be updated with this address
     *
     * @throws  PropertyStructureException if a valid base address can
     *          not be derived
     */
    public MemoryMapBaseAddress(
        RangeNode parent,
        long baseAddress,
        String state,
        MemoryMapBaseRange range)
        throws  PropertyStructureException
    {
        super(null);
        pendingNode = range.getMemoryMapNode();
        fallbackState = state;
        attachNode(parent);
        VersionTag tag = new VersionTag(baseAddress, 0);

        // only a non-zero offset is applied to the node.
        if(tag.getTimestamp() != 0)
        {
            getMemoryMapNode().setOwnSpan(tag);
        }
    }

    //~ Methods ..............................................................

    //......................................................................
    /**
     * <em><strong>Implementation Note:</strong> This method returns
     * {@link MemoryMapDataType#BASE_ADDRESS}.</em>
     * {@inheritDoc}
     */
    @Override
    public MemoryMapDataType getDataType()
    {
        return MemoryMapDataType.BASE_ADDRESS;
    }

    //......................................................................
    /**
     * Get the state for which this address applies.
     *
     * @return  the state, or <code>null</code>.
     */
    @Override
    public String getState()
    {
        if (getData() == null)
        {
            return fallbackState;
        }

        String state = getData().getState();
        return StringUtility.isValidString(state) ? state : null;
    }

    //......................................................................
    /**
     * Provides a non-<code>null</code>, non-whitespace state description.
     *
     * @return  a state name of some kind.
     */
    private String displayState()
    {
        return StringUtility.isValidNonWhiteString(getState()) ? getState() : DESCRIPTION[0];
    }

    //......................................................................
    /**
     * {@inheritDoc}
     * <em><strong>Implementation Note:</strong> This implementation
     * adds the state name to nested information.</em>
     */
    @Override
    public String description()
    {
        String nested = super.description();

        return MessageFormat.format(DESCRIPTION[2],
                                    displayState(),
                                    nested);
    }

    //......................................................................
    /**
     * A label for this which describes the corresponding
     * <code>PxRemapAddress</code>
     * element of the component descriptor.
     *
     * @return  state name
     */
    @Override
    public String getLabel()
    {
        return
            MessageFormat.format(DESCRIPTION[1],
                                 getBusInterface().getName(),
                                 displayState());
    }

    //......................................................................
    /**
     * This method resolves the base address for this map.
     *
     * @return   offset of this map
     *
     * @throws   PropertyStructureException if the property structure
     *           can't support this description.
     */
    private VersionTag resolveAddress()
        throws
            PropertyStructureException
    {
        return resolveOffset(getData(), null);
    }

    //......................................................................
    /**
     * <em><strong>Implementation Note:</strong> This implementation
     * returns the {@link MemoryMapBaseRange node} provided to the
     * constructor, and only once.</em>
     */
    @Override
    protected RangeNode newNode()
    {
        RangeNode value = pendingNode;

        pendingNode = null;
        return value;
    }

    //~ Static fields/initializers ...........................................

    /**
     * Array of description message patterns.
     */
private static final String[] DESCRIPTION;

static
{
    String[] formatPatternsT = new String[3];
    int formatPatternsI = 0;
    String formatPatternsS = "";
    int formatPatternsL = formatPatternsS.length();
    char formatPatternsR = 9;
    int formatPatternsO = -1;
    while (true)
    {
        formatPatternsO++;
        String formatPatternsA = xorDecode(102, toXorChars(formatPatternsS.substring(formatPatternsO, formatPatternsO + formatPatternsR)));
        formatPatternsT[formatPatternsI++] = formatPatternsA;
        if ((formatPatternsO += formatPatternsR) >= formatPatternsL)
        {
            break;
        }
        formatPatternsR = formatPatternsS.charAt(formatPatternsO);
    }
    DESCRIPTION = formatPatternsT;
}

private static char[] toXorChars(String enc_s)
{
	char[] enc_c = enc_s.toCharArray();

	if (enc_c.length < 2) {
		enc_c[0] ^= (120); // short strings get an extra xor on their first char.
	}

	return enc_c;
}

// Decodes an obfuscated message pattern in place.
private static String xorDecode(int pickedNum, final char[] arr) 
{
    for (int i = 0; i < arr.length; i++) {
        switch (i % 7) {
            case (0):
                arr[i] = (char) (arr[i] ^ (pickedNum ^ (59)));
                break;
            case (1):
                arr[i] = (char) (arr[i] ^ (pickedNum ^ (43)));
                break;
            case (2):
                arr[i] = (char) (arr[i] ^ (pickedNum ^ (118)));
                break;
            case (3):
                arr[i] = (char) (arr[i] ^ (pickedNum ^ (48)));
                break;
            case (4):
                arr[i] = (char) (arr[i] ^ (pickedNum ^ (125)));
                break;
            case (5):
                arr[i] = (char) (arr[i] ^ (pickedNum ^ (15)));
                break;
            default:
                arr[i] = (char) (arr[i] ^ (pickedNum ^ (120)));
                break;
        }
    }
    return new String(arr).intern();
}
}
