package com.raltetor.px.design.memmap;

import com.raltetor.PlatformExpress.configurable.PxConfigurable;
import com.raltetor.PlatformExpress.configurable.PxConfigurationElement;
import com.raltetor.PlatformExpressImpl.design.PxUserDataManager;
import com.raltetor.px.design.PropertyStructureException;
import com.raltetor.px.tree.Rect;
import com.raltetor.px.tree.RangeNode;
import com.raltetor.px.tree.VersionTag;
import com.raltetor.px.xml.access.common.PxObjectXml;
import com.raltetor.px.xml.access.component.addressspace.PxAddressBlockBaseXml;
import com.raltetor.px.xml.access.component.memmap.PxMemoryBankXml;
import com.raltetor.px.xml.access.component.memmap.PxMemoryBankedBanksXml;
import com.raltetor.px.xml.access.component.memmap.PxSubSpaceMapBaseXml;
import com.raltetor.px.xml.access.component.memmap.PxTypedMemoryBlock;

import java.text.MessageFormat;
import java.util.EnumSet;

//--------------------------------------------------------------------------
/**
 * MemoryMapBank represents either a single memory bank or an area
 * containing a choice of memory banks.
 */
public class MemoryMapBank
    extends MemoryMapData<PxMemoryBankedBanksXml>
    implements MemoryMapConfigurable
{
    //~ Constructors .........................................................

    //......................................................................
    /**
     * Create a <code>MemoryMapBank</code> within the given memory map
     * node according to the given XML description.
     *
     * @param   subspace the containing node
     * @param   data the XML element describing this bank
     *
     * @throws  PropertyStructureException
     */
    public MemoryMapBank(
        RangeNode subspace,
        PxMemoryBankedBanksXml data)
        throws
            PropertyStructureException
    {
        super(subspace, data);

        if (!isBanked())
        {
            try
            {
                getMemoryMapNode().setOwnSpan(readOffset());
            }
            catch(PropertyStructureException e)
            {
                // remove the node when the result is not valid.
                subspace.remove(getMemoryMapNode());
                throw e;
            }
        }

        layoutBlocks();
    }

    //~ Methods ..............................................................

    //......................................................................
    /**
     * Tells whether this bank represents a choice described by a bank region.
     *
     * @return  <code>true</code> only if this represents a choice of banks.
     */
    public boolean isBanked()
    {
        return getData() != null && !(getData() instanceof PxMemoryBankXml);
    }

    //......................................................................
    /**
     * <em><strong>Implementation Note:</strong> The data for a
     * <code>MemoryMapBank</code> may be either
     * {@link PxMemoryBankedBanksXml} or
     * {@link PxMemoryBankXml}.</em>
     *
     * @return  {@link MemoryMapDataType#BANK}.
     */
    @Override
    public MemoryMapDataType getDataType()
    {
        return MemoryMapDataType.BANK;
    }

    //......................................................................
    /**
     * <em><strong>Implementation Note:</strong> This returns
     * <code>null</code> if this bank {@link #isBanked() represents
     * a choice} of banks.</em>
     *
     * @return  this bank as an {@link PxMemoryBankXml}.
     */
    public PxMemoryBankXml getBank()
    {
        return isBanked() ? null : (PxMemoryBankXml) getData();
    }

    //......................................................................
    /**
     * @return  this bank or choice of banks as a
     *          {@link PxMemoryBankedBanksXml}.
     */
    public PxMemoryBankedBanksXml getBankBase()
    {
        return getData();
    }

    //......................................................................
    /**
     * Provides a user-readable description of what this map represents.
     *
     * @return  a description.
     */
    @Override
    public String description()
    {
        String label = MessageFormat.format(
            DESCRIPTION[0],
            MemMapIdentityUtil.objectLabel((PxObjectXml) getData()));
        MemoryMapData nested = findData(nestedDataTypes);

        return nested == null
            ? label
            : MessageFormat.format(DESCRIPTION[1], label, nested.description());
    }

    //......................................................................
    /**
     * Provides a label for this, one describing the corresponding
     * element of the design XML.
     *
     * @return  a name or label
     *
     * @see  MemMapIdentityUtil#objectLabel(PxObjectXml)
     */
    @Override
    public String getLabel()
    {
        return MemMapIdentityUtil.objectLabel((PxObjectXml) getData());
    }

    //......................................................................
    /**
     * Return this <code>MemoryMapData</code>'s XML element.
     *
     * @return   the XML element of this bank.
     */
    @Override
    public PxObjectXml getObjectXML()
    {
        return getData();
    }

    //......................................................................
    /**
     * Provide this <code>MemoryMapConfigurable</code>'s configurable.
     *
     * @param isInt  not used by this implementation
     *
     * @return  the configuration element at this bank's base address, or
     *          <code>null</code> if there is no component or this is a
     *          choice of banks.
     */
    @Override
    public PxConfigurationElement getConfigurable(boolean isInt)
    {
        PxConfigurable configurable = getComponent();
        PxConfigurationElement element = null;

        if (configurable != null && getBank() != null)
        {
            element =
                configurable.getConfigurationElement(
                    getBank().getAddressSpecifier().getBaseAddress());
        }

        return element;
    }

    //......................................................................
    /**
     * Creates the nested blocks of this bank and places them one after
     * the other, vertically for parallel banks, horizontally otherwise.
     */
    private void layoutBlocks()
        throws PropertyStructureException
    {
        PxUserDataManager[] udms = MemoryMapData.getSharedManagers();
        long            hOffset = 0;
        int             vOffset = 0;

        for (
            PxTypedMemoryBlock block
                :
                    getBankBase().getBlocks())
        {
            MemoryMapData child = null;

            switch (block.getType())
            {
                case Address:
                    child =
                        new MemoryMapAddressBlock(
                            getMemoryMapNode(),
                            (PxAddressBlockBaseXml) block);
                    break;
                case Bank:
                    child =
                        new MemoryMapBank(
                            getMemoryMapNode(),
                            (PxMemoryBankedBanksXml) block);
                    break;
                case SubSpaceMap:
                    child =
                        new MemoryMapSubspace(
                            getMemoryMapNode(),
                            (PxSubSpaceMapBaseXml) block);
                    break;
                default:
                    break;
            }

            if (child != null)
            {
                RangeNode  node = child.getMemoryMapNode();
                Rect       rangeBounds = node.collectAll();
                node.setOffset(hOffset, vOffset);
                if (getBankBase().getBankAllignment()
                    == PxMemoryBankedBanksXml.BankAllignment.parallel)
                {
                    vOffset += rangeBounds.getHeight();
                    if (udms == null)
                    {
                        hOffset += rangeBounds.getWidth();
                    }
                }
                else
                {
                    hOffset += rangeBounds.getWidth();
                }
            }
        }
    }

    //......................................................................
    /**
     * Reads the offset of this bank from the xml description.
     *
     * @return   the offset of this bank, or <code>null</code> if this
     *           represents a choice of banks
     *
     * @throws   PropertyStructureException if the property structure
     *           can't support this description.
     */
    public VersionTag readOffset()
        throws PropertyStructureException
    {
        if(isBanked())
        {
            return null;
        }

        return resolveOffset(
                    getBank().getAddressSpecifier().getBaseAddress(),
                    null);
    }

    //~ Static fields/initializers ...........................................

    /**
     * List of
     * {@link MemoryMapData#findData(EnumSet) nested data} for
     * a memory bank.
     */
    private static final EnumSet<MemoryMapDataType> nestedDataTypes;

    /**
     * Message patterns for the description.
     */
private static final String[] DESCRIPTION;

static
{
    String[] formatPatternsT = new String[2];
    int formatPatternsI = 0;
    String formatPatternsS = "";
    int formatPatternsL = formatPatternsS.length();
    char formatPatternsR = 8;
    int formatPatternsO = -1;
    while (true)
    {
        formatPatternsO++;
        String formatPatternsA = xorDecode(73, toXorChars(formatPatternsS.substring(formatPatternsO, formatPatternsO + formatPatternsR)));
        formatPatternsT[formatPatternsI++] = formatPatternsA;
        if ((formatPatternsO += formatPatternsR) >= formatPatternsL)
        {
            break;
        }
        formatPatternsR = formatPatternsS.charAt(formatPatternsO);
    }
    DESCRIPTION = formatPatternsT;
}

    static
    {
        nestedDataTypes =
            EnumSet.of(
                MemoryMapDataType.SLAVE,
                MemoryMapDataType.ADDRESS_SPACE);
    }

private static char[] toXorChars(String enc_s)
{
	char[] enc_c = enc_s.toCharArray();

	if (enc_c.length < 2) {
		enc_c[0] ^= (94); // short strings get an extra xor on their first char.
	}

	return enc_c;
}

// Decodes an obfuscated message pattern in place.
private static String xorDecode(int pickedNum, final char[] arr) 
{
    for (int i = 0; i < arr.length; i++) {
        switch (i % 7) {
            case (0):
                arr[i] = (char) (arr[i] ^ (pickedNum ^ (100)));
                break;
            case (1):
                arr[i] = (char) (arr[i] ^ (pickedNum ^ (42)));
                break;
            case (2):
                arr[i] = (char) (arr[i] ^ (pickedNum ^ (10)));
                break;
            case (3):
                arr[i] = (char) (arr[i] ^ (pickedNum ^ (59)));
                break;
            case (4):
                arr[i] = (char) (arr[i] ^ (pickedNum ^ (124)));
                break;
            case (5):
                arr[i] = (char) (arr[i] ^ (pickedNum ^ (35)));
                break;
            default:
                arr[i] = (char) (arr[i] ^ (pickedNum ^ (94)));
                break;
        }
    }
    return new String(arr).intern();
}
}
