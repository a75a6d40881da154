/*
 * Wraps one memory-map entry taken from a tree Candidate and reports it as an address block. The
 * Candidate's payload becomes the design data, and its two rectangles become the clipped and
 * unclipped bounds. Every geometry getter reads the clipped rectangle. Equality and hashing depend
 * only on the payload data, never on the bounds. The owner and bus-interface getters turn a
 * missing payload into a null result.
 */
package com.raltetor.PlatformExpressImpl.design;

import com.raltetor.PlatformExpress.design.PxAddressBlock;
import com.raltetor.PlatformExpress.design.PxAddressSpace;
import com.raltetor.PlatformExpress.design.PxBusInterface;
import com.raltetor.PlatformExpress.design.PxComponent;
import com.raltetor.PlatformExpressII.design.PxAddressBlockII;
import com.raltetor.px.tree.Candidate;
import com.raltetor.px.tree.Rect;
import com.raltetor.px.design.memmap.MemoryMapAddressBlock;
import com.raltetor.px.design.memmap.MemoryMapData;
import com.raltetor.px.xml.access.component.addressspace.PxAddressBlockXml;

public class PxAddressBlockImpl implements PxAddressBlockII
{
    /**
     * Holds null when the Candidate's payload is not a MemoryMapData; owner, bus interface and
     * static data then come back as null.
     */
    private MemoryMapData<?> data;
    private Rect clippedBounds;
    private Rect unclippedBounds;
    /**
     * Built once at class load by passing an encoded char array through decodeText; toString
     * places it between the owner name and the hex address.
     */
    private static final String addressSeparator = decodeText(111, toCharBuffer(""));

    /**
     * The payload cast can fail, and that case is stored as null data rather than thrown; the
     * start rectangle is the clipped view and the end rectangle the unclipped one.
     */
    public PxAddressBlockImpl(Candidate candidate)
    {
        try
        {
            data = (MemoryMapData<?>) candidate.getPayload();
        } catch(ClassCastException e) { data = null; }

        clippedBounds = candidate.getStart();
        unclippedBounds = candidate.getEnd();
    }

    /**
     * Takes the unclipped rectangle before the clipped one, which is the reverse of the field
     * order inside its body.
     */
    private PxAddressBlockImpl(MemoryMapData<?> _data, Rect _unclippedBounds, Rect _clippedBounds)
    {
        data = _data;
        this.clippedBounds = _clippedBounds;
        this.unclippedBounds = _unclippedBounds;
    }

    @Override
    public PxBusInterface getBusInterface()
    {
        // A null data field raises the NullPointerException caught here, so a block without
        // memory-map data reports no bus interface.
        try { return data.getBusInterface(); }
        catch(NullPointerException e) { return null; }
    }

    @Override
    public PxComponent getOwner()
    {
        try
        {
            return data.getComponent();
        }
        catch(NullPointerException e) { return null; }
    }

    @Override
    public long getAddress()
    {
        return clippedBounds.getLeft();
    }

    @Override
    public int getBitPosition()
    {
        return clippedBounds.getTop();
    }

    @Override
    public long getHeight()
    {
        // The block's height comes from the rectangle's timestamp value, and its width (next
        // method) from the rectangle's height, so the rectangle's fields do not map one-to-one
        // onto the block's.
        return clippedBounds.getTimestamp();
    }

    @Override
    public int getWidth()
    {
        return clippedBounds.getHeight();
    }

    @Override
    public PxAddressSpace getAddressSpace()
    {
        return data.getAddressSpace();
    }

    @Override
    public PxAddressBlock getUnclippedAddressBlock()
    {
        // The arguments go in as (data, clipped, unclipped) against the constructor's (data,
        // unclipped, clipped), so the new block's clipped rectangle is this block's unclipped one.
        // Its address and size getters therefore report the unclipped extent, and calling this
        // again on the result swaps the rectangles back.
        return new PxAddressBlockImpl(data, clippedBounds, unclippedBounds);
    }

    @Override
    public MemoryMapData<?> getData()
    {
        return data;
    }

    /**
     * Two blocks with the same data compare equal even when their bounds differ, so a clipped
     * block equals its unclipped counterpart; hashCode uses the same data to match.
     */
    @Override
    public boolean equals(Object o)
    {
        try
        {
            if(this==o)
            {
                return true;
            }
        }
        catch(ClassCastException e)
        {
            throw rethrowCast(e);
        }

        try
        {
            if(o instanceof PxAddressBlockImpl == false)
            {
                return false;
            }
        }
        catch(ClassCastException e)
        {
            throw rethrowCast(e);
        }

        PxAddressBlockImpl b = (PxAddressBlockImpl) o;

        try
        {
            return data.equals(b.getData());
        }
        catch(ClassCastException e)
        {
            throw rethrowCast(e);
        }
    }

    @Override
    public int hashCode()
    {
        return data.hashCode();
    }

    @Override
    public String toString()
    {
        // The address is printed in lower-case hex without padding, so an address of 4096 appears
        // as 1000 after the separator.
        return getOwner().getHierarchicalName() + addressSeparator + Long.toHexString(getAddress());
    }

    @Override
    public PxAddressBlockXml getStaticData()
    {
        try
        {
            // Only MemoryMapAddressBlock payloads carry static XML; any other payload type, or
            // null data, gives null.
            return ((MemoryMapAddressBlock) data).getAddressBlock();
        }
        
        catch(ClassCastException | NullPointerException e)
        {
            return null;
        }
    }

    /**
     * Returns the exception so that callers can write throw rethrowCast(e) and the compiler sees
     * the catch block end.
     */
    private static ClassCastException rethrowCast(ClassCastException e)
    {
        return e;
    }

    /**
     * A single-char source has its only char XORed before decoding; longer sources are returned
     * unchanged.
     */
    private static char[] toCharBuffer(String source)
    {
        final char[] raw = source.toCharArray();
        if (raw.length < 2)
        {
            raw[0] ^= 50;
        }
        return raw;
    }

    /**
     * Decodes the array in place: each char is XORed with the key combined with a mask chosen by
     * the char's position modulo 7, so the mask pattern repeats every seven chars. The result is
     * interned, so equal decoded texts share one String instance.
     */
    private static String decodeText(final int key, final char[] raw)
    {
        int length = raw.length;
        char[] buffer = raw;
        int seed = key;
        int offset = 0;

        while (length > offset)
        {
            int mask;

            switch (offset % 7)
            {
                case 0:
                    mask = 121;
                    break;
                case 1:
                    mask = 97;
                    break;
                case 2:
                    mask = 85;
                    break;
                case 3:
                    mask = 91;
                    break;
                case 4:
                    mask = 44;
                    break;
                case 5:
                    mask = 77;
                    break;
                default:
                    mask = 50;
                    break;
            }

            buffer[offset] ^= (seed ^ mask);
            offset++;
        }

        return new String(buffer).intern();
    }
}
