/*
 * Wraps a composite address space of a channel as one entry of the memory map. The composite
 * itself is returned as the address space, while the label, description and component all go
 * through the channel it reports. There is no null check on that channel, so every one of these
 * three methods needs the composite to have a channel. Nodes are plain TreeNodes and no bus
 * interface is reported. The description pattern is a static field, built once when the class
 * initializes by running toXorChars and then xorDecode.
 */
package com.raltetor.px.design.memmap;

import com.raltetor.PlatformExpress.design.PxAddressSpace;
import com.raltetor.PlatformExpress.design.PxBusInterface;
import com.raltetor.PlatformExpress.design.PxComponent;
import com.raltetor.px.design.CompositeAddressSpace;
import com.raltetor.px.design.PropertyStructureException;
import com.raltetor.px.tree.RangeNode;
import com.raltetor.px.tree.TreeNode;

import java.text.MessageFormat;

// --------------------------------------------------------------------------
/**
 * <code>MemoryMapCompositeSpace</code> wraps a composite address space
 * of a channel.
 */
public class MemoryMapCompositeSpace
    extends MemoryMapData<CompositeAddressSpace>
{
    //~ Constructors .........................................................

    //......................................................................
    public MemoryMapCompositeSpace(
        CompositeAddressSpace data)
        throws  PropertyStructureException
    {
        // As with the channel space, no containing node is passed to the superclass.
        super(null,data);
    }

    //~ Methods ..............................................................

    //......................................................................
    /**
     * Return the data type for this node's UserData.
     *
     * @return {@link MemoryMapDataType#COMPOSITE}
     *
     */
    @Override
    public MemoryMapDataType getDataType()
    {
        return MemoryMapDataType.COMPOSITE;
    }

    //......................................................................
    /**
     * A label for this.
     *
     * @return  a label describing the channel's static data
     */
    @Override
    public String getLabel()
    {
        // The label is built by MemMapIdentityUtil from the channel's static data.
        return
            MemMapIdentityUtil.channelLabel(
                getData().getChannel().getStaticData());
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
                                        getData().getChannel()));
    }

    //......................................................................
    /**
     * {@inheritDoc}
     */
    @Override
    public PxAddressSpace getAddressSpace()
    {
        // The composite serves directly as the address space, and CompositeAddressSpace() returns
        // the same object under its specific type.
        return getData();
    }

    //......................................................................
    /**
     * @return  the wrapped composite address space.
     */
    public CompositeAddressSpace CompositeAddressSpace()
    {
        return getData();
    }

    //......................................................................
    /**
     * @return  the component of the channel.
     */
    @Override
    public PxComponent getComponent()
    {
        // The channel is dereferenced without a check, so a composite without a channel throws
        // here.
        return getData().getChannel().getComponent();
    }

    //......................................................................
    /**
     * {@inheritDoc}
     */
    @Override
    public PxBusInterface getBusInterface()
    {
        // A composite space is not tied to any bus interface, so this is always null.
        return null;
    }

    //......................................................................
    @Override
    protected RangeNode newNode()
    {
        return new TreeNode();
    }

    //~ Static fields/initializers ...........................................

private static final String descriptionPattern = xorDecode(8, toXorChars(""));


private static char[] toXorChars(String enc_s)
{
	char[] enc_c = enc_s.toCharArray();

	if (enc_c.length < 2) {
		// An array shorter than two characters has its first character XORed with 10, the constant
		// that xorDecode uses at positions 6, 13 and so on.
		enc_c[0] ^= (10); // short strings get an extra xor on their first char.
	}

	return enc_c;
}

// Decodes an obfuscated message pattern in place.
private static String xorDecode(int pickedNum, final char[] arr) 
{
    // Each character is XORed with pickedNum XOR a constant chosen by its position modulo 7, so
    // the key sequence repeats every seven characters.
    for (int i = 0; i < arr.length; i++) {
        switch (i % 7) {
            case (0):
                arr[i] = (char) (arr[i] ^ (pickedNum ^ (42)));
                break;
            case (1):
                arr[i] = (char) (arr[i] ^ (pickedNum ^ (55)));
                break;
            case (2):
                arr[i] = (char) (arr[i] ^ (pickedNum ^ (3)));
                break;
            case (3):
                arr[i] = (char) (arr[i] ^ (pickedNum ^ (5)));
                break;
            case (4):
                arr[i] = (char) (arr[i] ^ (pickedNum ^ (30)));
                break;
            case (5):
                arr[i] = (char) (arr[i] ^ (pickedNum ^ (40)));
                break;
            default:
                arr[i] = (char) (arr[i] ^ (pickedNum ^ (10)));
                break;
        }
    }
    // Interning makes equal decoded patterns share one String instance.
    return new String(arr).intern();
}
}
