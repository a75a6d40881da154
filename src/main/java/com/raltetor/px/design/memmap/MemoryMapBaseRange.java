package com.raltetor.px.design.memmap;

import com.raltetor.PlatformExpressII.configurable.PxConfigUtility;
import com.raltetor.px.design.PropertyStructureException;
import com.raltetor.px.tree.RangeNode;
import com.raltetor.px.tree.TreeNode;
import com.raltetor.px.xml.access.common.PxConfigurabilityDescriptor;

import java.text.MessageFormat;

//--------------------------------------------------------------------------
/**
 * MemoryMapBaseRange represents a component's base address range.  It
 * serves as a fulcrum for anchoring {@link MemoryMapBaseAddress}es.
 *
 * @see  MemoryMapData
 * @see  MemoryMapDataType
 */
public class MemoryMapBaseRange
    extends MemoryMapData<PxConfigurabilityDescriptor>
{
    //~ Constructors .........................................................

    //......................................................................
    /**
     * Create a <code>MemoryMapBaseRange</code> according to the
     * <code>PxConfigurabilityDescriptor</code> describing configurable
     * registers.
     *
     * @param   cfgProp
     *                 the bus interface property describing the configurable
     *                 properties for which this node serves as a parent
     *                 node
     *
     * @throws  PropertyStructureException
     *                 <ul>
     *                 <li> if the base address of cfgProp is not parseable
     *                 </ul>
     */
    public MemoryMapBaseRange(
        PxConfigurabilityDescriptor cfgProp)
        throws PropertyStructureException
    {
        super(null, cfgProp);

        try
        {
            long        base = readBaseAddress();

            getMemoryMapNode().setSubtreeSpan(base, Integer.MAX_VALUE);
            getMemoryMapNode().setActive(true);
        }
        catch (NumberFormatException nfe)
        {
            throw new PropertyStructureException(nfe,getData().getId());
        }
    }

    //......................................................................
    /**
     * Create a <code>MemoryMapBaseRange</code> at the given base address.
     *
     * @param   baseAddress
     *                 the base address of this range
     *
     * @throws  PropertyStructureException
     *                 <ul>
     *                 <li> this exception isn't expected to be thrown
     *                 </ul>
     */
    public MemoryMapBaseRange(
        long baseAddress)
        throws PropertyStructureException
    {
        super(null, null);

        try
        {
            long        base = baseAddress;

            getMemoryMapNode().setSubtreeSpan(base, Integer.MAX_VALUE);
            getMemoryMapNode().setActive(true);
        }
        catch (NumberFormatException nfe)
        {
            throw new PropertyStructureException(nfe,DESCRIPTION[1]);
        }
    }

    //~ Methods ..............................................................

    //......................................................................
    /**
     * <em><strong>Implementation Note:</strong> This method returns
     * {@link MemoryMapDataType#BASE_ADDRESS_RANGE}.</em>
     * {@inheritDoc}
     */
    @Override
    public MemoryMapDataType getDataType()
    {
        return MemoryMapDataType.BASE_ADDRESS_RANGE;
    }

    //......................................................................
    /**
     * A label for this.
     *
     * @return  {@link #DESCRIPTION DESCRIPTION[0]}
     */
    @Override
    public String getLabel()
    {
        return DESCRIPTION[0];
    }

    //......................................................................
    /**
     * {@inheritDoc}
     * <em><strong>Implementation Note:</strong> This implementation
     * identifies the bus interface via
     * {@link MemMapIdentityUtil#identify}.</em>
     */
    @Override
    public String description()
    {
        return MessageFormat.format(DESCRIPTION[2],
                                    MemMapIdentityUtil.identify(
                                        getBusInterface()));
    }

    //......................................................................
    /**
     * Return the base address as configured for the component.
     *
     * @return  the base address
     *
     * @throws  NumberFormatException if the value can not be parsed
     */
    private long readBaseAddress()
        throws NumberFormatException
    {
        return PxConfigUtility.getLongValue(getComponent(), getData());
    }

    //......................................................................
    /**
     * Produce a memory map node to map this base range.
     *
     * @return  a new node
     */
    @Override
    protected RangeNode newNode()
    {
        return new TreeNode();
    }

    //~ Static fields/initializers ...........................................

    /**
     * The labels/descriptions that will be used in the tree.
     */
private static final String[] DESCRIPTION;

static
{
    String[] formatPatternsT = new String[3];
    int formatPatternsI = 0;
    String formatPatternsS = "";
    int formatPatternsL = ""
            .length();
    char formatPatternsR = 18;
    int formatPatternsO = -1;
    while (true)
    {
        formatPatternsO++;
        String formatPatternsA = xorDecode(65, toXorChars(formatPatternsS.substring(formatPatternsO, formatPatternsO + formatPatternsR)));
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
		enc_c[0] ^= (68); // short strings get an extra xor on their first char.
	}

	return enc_c;
}

// Decodes an obfuscated message pattern in place.
private static String xorDecode(int pickedNum, final char[] arr) 
{
    for (int i = 0; i < arr.length; i++) {
        switch (i % 7) {
            case (0):
                arr[i] = (char) (arr[i] ^ (pickedNum ^ (55)));
                break;
            case (1):
                arr[i] = (char) (arr[i] ^ (pickedNum ^ (90)));
                break;
            case (2):
                arr[i] = (char) (arr[i] ^ (pickedNum ^ (12)));
                break;
            case (3):
                arr[i] = (char) (arr[i] ^ (pickedNum ^ (43)));
                break;
            case (4):
                arr[i] = (char) (arr[i] ^ (pickedNum ^ (30)));
                break;
            case (5):
                arr[i] = (char) (arr[i] ^ (pickedNum ^ (77)));
                break;
            default:
                arr[i] = (char) (arr[i] ^ (pickedNum ^ (68)));
                break;
        }
    }
    return new String(arr).intern();
}
}
