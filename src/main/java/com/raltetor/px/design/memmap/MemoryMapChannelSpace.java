/*
 * Wraps a channel's address space as one entry of the memory map. The constructor's argument is
 * the address space itself, and the label, description and component are reached through it or
 * through the channel that owns it. The label prefers the display name from the channel's static
 * data and falls back to its plain name. The description fills a fixed message pattern with the
 * channel identity from MemMapIdentityUtil. Nodes are plain TreeNodes, no bus interface is
 * reported, and the address adjuster is built on first request and then cached in an instance
 * field.
 */
package com.raltetor.px.design.memmap;

import com.raltetor.PlatformExpress.common.log.PxLog;
import com.raltetor.PlatformExpress.design.PxAddressSpace;
import com.raltetor.PlatformExpress.design.PxBusInterface;
import com.raltetor.PlatformExpress.design.PxChannel;
import com.raltetor.PlatformExpress.design.PxChannelAddressSpace;
import com.raltetor.PlatformExpress.design.PxComponent;
import com.raltetor.px.design.PropertyStructureException;
import com.raltetor.px.tree.RangeNode;
import com.raltetor.px.tree.TreeNode;
import com.raltetor.px.xml.access.component.PxChannelXml;

import java.text.MessageFormat;

// --------------------------------------------------------------------------
/**
 * <code>MemoryMapChannelSpace</code> wraps the address space of a channel.
 */
public class MemoryMapChannelSpace
    extends MemoryMapData<PxChannelAddressSpace>
{
    //~ Constructors .........................................................

    //......................................................................
    public MemoryMapChannelSpace(
        PxChannelAddressSpace data)
        throws  PropertyStructureException
    {
        // No containing node is handed to the superclass, unlike nested entries such as banks,
        // which pass the node of their parent.
        super(null,data);
    }

    //~ Methods ..............................................................

    //......................................................................
    /**
     * Return the data type for this node's UserData.
     *
     * @return {@link MemoryMapDataType#CHANNEL}
     *
     */
    @Override
    public MemoryMapDataType getDataType()
    {
        return MemoryMapDataType.CHANNEL;
    }

    //......................................................................
    /**
     * A label for this.
     *
     * @return  the channel's display name, else its name, or
     *          <code>null</code> if the channel has no static data
     */
    @Override
    public String getLabel()
    {
        // Only the channel's static XML data supplies the label, so a channel without it yields a
        // null label rather than an empty string.
        PxChannelXml dataItf = getData().getOwner().getStaticData();

        if (dataItf == null)
        {
            return null;
        }
        else
        {
            // Only a null display name falls back to the name; an empty but non-null display name
            // is returned as it is.
            return dataItf.getDisplayName() == null
                ? dataItf.getName()
                : dataItf.getDisplayName();
        }
    }

    //......................................................................
    /**
     * {@inheritDoc}
     */
    @Override
    public String description()
    {
        // The channel identity is the only argument supplied to the pattern.
        return MessageFormat.format(descriptionPattern,
                                    MemMapIdentityUtil.identifyChannel(
                                        getChannel()));
    }

    //......................................................................
    /**
     * {@inheritDoc}
     */
    @Override
    public PxAddressSpace getAddressSpace()
    {
        // The wrapped data is itself the address space, so no lookup through the channel is
        // needed.
        return getData();
    }

    //......................................................................
    /**
     * @return  the channel owning this address space.
     */
    public PxChannel getChannel()
    {
        return getData().getOwner();
    }

    //......................................................................
    /**
     * @return  the component of the channel, or <code>null</code>.
     */
    @Override
    public PxComponent getComponent()
    {
        // A space with no owning channel yields a null component here instead of throwing.
        return getChannel() == null ? null : getChannel().getComponent();
    }

    //......................................................................
    /**
     * {@inheritDoc}
     */
    @Override
    public PxBusInterface getBusInterface()
    {
        // A channel space is not tied to any bus interface, so callers that ask for one always get
        // null.
        return null;
    }

    //......................................................................
    @Override
    protected RangeNode newNode()
    {
        // Each call supplies a fresh TreeNode, unlike MemoryMapBaseAddress, which hands over a
        // node prepared by its range.
        return new TreeNode();
    }

    // Created lazily; stays null if it can not be built.
    @Override
    protected AddressAdjuster getAdjuster() {
        // A failed build is logged and leaves the field null, so the next call tries to build it
        // again.
        if(adjuster == null) {
            try {
                adjuster = new AddressAdjuster(getAddressSpace());
            } catch (PropertyStructureException ex) {
                PxLog.exception(null, ex);
            }
        }
        return adjuster;
    }
    
    //~ Static fields/initializers ...........................................

private static final String descriptionPattern = xorDecode(92, toXorChars(""));


    //......................................................................
    private AddressAdjuster adjuster;


/**
 * An array shorter than two characters has its first character XORed with 92, which is also the
 * constant that xorDecode applies at positions 6, 13 and every seventh after that.
 */
private static char[] toXorChars(String enc_s)
{
	char[] enc_c = enc_s.toCharArray();

	if (enc_c.length < 2) {
		enc_c[0] ^= (92); // short strings get an extra xor on their first char.
	}

	return enc_c;
}

// Decodes an obfuscated message pattern in place.
private static String xorDecode(int pickedNum, final char[] arr) 
{
    // Each character is XORed with pickedNum XOR a constant chosen by its position modulo 7, so
    // the key sequence repeats every seven characters; positions 1 and 2 share the constant 46.
    for (int i = 0; i < arr.length; i++) {
        switch (i % 7) {
            case (0):
                arr[i] = (char) (arr[i] ^ (pickedNum ^ (81)));
                break;
            case (1):
                arr[i] = (char) (arr[i] ^ (pickedNum ^ (46)));
                break;
            case (2):
                arr[i] = (char) (arr[i] ^ (pickedNum ^ (46)));
                break;
            case (3):
                arr[i] = (char) (arr[i] ^ (pickedNum ^ (12)));
                break;
            case (4):
                arr[i] = (char) (arr[i] ^ (pickedNum ^ (21)));
                break;
            case (5):
                arr[i] = (char) (arr[i] ^ (pickedNum ^ (127)));
                break;
            default:
                arr[i] = (char) (arr[i] ^ (pickedNum ^ (92)));
                break;
        }
    }
    // The array is changed in place before the String is built, and interning makes equal decoded
    // patterns share one instance.
    return new String(arr).intern();
}
}
