/*
 * Presents a channel as a physical address space. The superclass is built from the channel and
 * initialize runs, and the owner, title and description are all taken from that channel.
 * createMemoryMapData overrides the superclass hook to supply a MemoryMapChannelSpace built around
 * this object.
 */
package com.raltetor.PlatformExpressImpl.design;

import com.raltetor.PlatformExpress.design.PxChannel;
import com.raltetor.PlatformExpress.design.PxChannelAddressSpace;
import com.raltetor.px.design.PropertyStructureException;
import com.raltetor.px.design.memmap.MemMapIdentityUtil;
import com.raltetor.px.design.memmap.MemoryMapChannelSpace;
import com.raltetor.px.design.memmap.MemoryMapData;

import java.text.MessageFormat;

public class PxChannelAddressSpaceImpl extends PhysicalAddressSpaceImpl implements PxChannelAddressSpace {
    
    /** The description format. */
    static private final String descriptionFormat = decode(3, toChars(""));

    /**
     * Constructor.
     * @param channel
     * @throws PropertyStructureException 
     */
    public PxChannelAddressSpaceImpl(PxChannel channel) throws PropertyStructureException {
        // A PropertyStructureException from the superclass constructor or from initialize
        // propagates to the caller.
        super(channel);
        initialize();
    }
    
    /**
     * @return The channel owner.
     */
    public PxChannel getOwner() {
        return getChannel();
    }
    
    /**
     * @return The channel component name.
     */
    public String getTitle() {
        // The title is the display name of the component that owns the channel, so channels of the
        // same component share a title.
        return getOwner().getComponent().getDisplayName();
    }
    
    /**
     * @return A description that identifies the channel.
     */
    public String description() {
        // MemMapIdentityUtil supplies the channel identification, and MessageFormat inserts it as
        // argument zero of the format string.
        return MessageFormat.format(descriptionFormat, MemMapIdentityUtil.identifyChannel(getOwner()));
    }
    
    /**
     * @return A new memory channel space object.
     * @throws PropertyStructureException
     */
    @Override
    protected MemoryMapData createMemoryMapData() throws PropertyStructureException {
        // Each call builds a new MemoryMapChannelSpace around this address space; nothing is kept
        // here between calls.
        return new MemoryMapChannelSpace(this);
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x6e;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        // Characters are XORed with the key combined with a mask picked by position modulo seven.
        // Arrays shorter than two characters are first adjusted in toChars.
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 77;
                    break;
                case 1:
                    mask = 105;
                    break;
                case 2:
                    mask = 98;
                    break;
                case 3:
                    mask = 108;
                    break;
                case 4:
                    mask = 37;
                    break;
                case 5:
                    mask = 93;
                    break;
                default:
                    mask = 110;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }


}
