/*
 * Captures four numbers — bits per addressable unit, data width, address range and bit offset —
 * from an address space, a bus interface or an address block. It then compares two such captures
 * to work out scaling and clipping between them. getScale combines getAddressScale and
 * getWidthScale and returns null when both factors are 1. getClipSize returns null when neither
 * range nor width needs clipping. Only the bus-interface constructor sets bitOffset; the other
 * constructors leave it at 0.
 */
package com.raltetor.px.design.memmap;

import com.raltetor.PlatformExpress.design.PxAddressSpace;
import com.raltetor.PlatformExpress.design.PxBusInterface;
import com.raltetor.PlatformExpress.design.PxComponentAddressSpace;
import com.raltetor.PlatformExpress.design.PxDesignException;
import com.raltetor.PlatformExpressImpl.design.AddressDataBits;
import com.raltetor.PlatformExpressImpl.design.PxBusInterfaceII;
import com.raltetor.px.design.PropertyStructureException;
import com.raltetor.px.tree.Scale;
import com.raltetor.px.tree.VersionTag;
import com.raltetor.px.xml.access.component.addressspace.PxBlockSizeXml;

/**
 * 
 * This class is used to house those few elements of the Platform Express
 * Design objects that are relevant to memory map clipping and scaling.
 *
 */
class AddressAdjuster {
    
    private int bitsInLAU;
    private int dataWidth;
    private long addressRange;
    /**
     * Stays 0 unless the object was built from a bus interface.
     */
    private int bitOffset;
    
     /**
     * Constructs an {@link AddressAdjuster} from an {@link PxAddressSpace}.
     * @param addressSpace source for data elements
     * @throws PropertyStructureException
     */
    AddressAdjuster(PxAddressSpace addressSpace) throws PropertyStructureException {
        bitsInLAU = addressSpace.getBitsInLAU();
        if (addressSpace instanceof PxComponentAddressSpace) {
            PxComponentAddressSpace componentAddressSpace = (PxComponentAddressSpace) addressSpace;
            // For component spaces, width and range come from the static block size, resolved
            // against the owning component, rather than from the space's own getters.
            PxBlockSizeXml blockSize = componentAddressSpace.getStaticData().getBlockSize();
            VersionTag size = MemoryMapDataUtil.toDimension(
                    componentAddressSpace.getOwner(), 
                    blockSize.getRange(), 
                    blockSize.getWidth());
            dataWidth = size.getWidth();
            addressRange = size.getRange();
        }
        else {
            dataWidth = addressSpace.getWidth();
            addressRange = addressSpace.getRange();
        } 
    }
    
    /**
     * Constructs an {@link AddressAdjuster} from an {@link PxBusInterface}.
     * @param busInterface source for data elements
     * @throws PropertyStructureException
     */
    AddressAdjuster(PxBusInterface busInterface) throws PropertyStructureException {
        // A PxDesignException is rethrown as a PropertyStructureException that keeps only the
        // original message.
        try {
            AddressDataBits addressDataBits = 
                new AddressDataBits(busInterface.getAbstractionDefinition());
            dataWidth = addressDataBits.getDataBitWidth(busInterface);
            addressRange = addressDataBits.getAddressRange(busInterface);
            bitOffset = addressDataBits.getDataBitOffset(busInterface);
        } catch (PxDesignException e) {
            throw new PropertyStructureException(e.getMessage());
        }
        // The bus interface must also be a PxBusInterfaceII, or this cast fails.
        bitsInLAU = ((PxBusInterfaceII) busInterface).getBitsInLAU();
    }

    /**
     * Constructs an {@link AddressAdjuster} from an {@link MemoryMapAddressBlock}.
     * @param addressBlock
     * @param bitsInLAU
     * @throws PropertyStructureException
     */
    AddressAdjuster(MemoryMapAddressBlock addressBlock, int bitsInLAU) throws PropertyStructureException {
        VersionTag size = addressBlock.readSize();
        addressRange = size.getRange();
        dataWidth = size.getWidth();
        this.bitsInLAU = bitsInLAU;
    }

    public int getBitsInLAU() {
        return bitsInLAU;
    }

    public int getDataWidth() {
        return dataWidth;
    }

    public long getAddressRange() {
        return addressRange;
    }

    public int getBitOffset() {
        return bitOffset;
    }

    /**
     * Each width is rounded up to whole addressable units before the ratio is taken. Example: this
     * width 12 with 8-bit units gives 16; other width 32 with 8-bit units gives 32; the scale is
     * 8*32/(16*8) = 2. When widths are ignored or any value is zero, only the unit sizes are
     * compared.
     */
    public double getAddressScale(AddressAdjuster other, boolean ignoreWidth) {
        if (!ignoreWidth && (getDataWidth() != 0) && (other.getDataWidth() != 0)
                && getBitsInLAU() != 0 && other.getBitsInLAU() != 0) {
            int thisWidth = ((getDataWidth() + getBitsInLAU() - 1) / getBitsInLAU()) * getBitsInLAU();
            int otherWidth = ((other.getDataWidth() + other.getBitsInLAU() - 1) / other.getBitsInLAU()) * other.getBitsInLAU();
            return ((double) getBitsInLAU() * otherWidth) / ((double) thisWidth * other.getBitsInLAU());
        }
        else if (other.getBitsInLAU() == getBitsInLAU()) {
            return 1;
        }
        else {
            int lesserBits = Math.min(getBitsInLAU(), other.getBitsInLAU());
            int greaterBits = Math.max(getBitsInLAU(), other.getBitsInLAU());
            // Guards against dividing by zero when either unit size is not positive.
            if (lesserBits <= 0) {
                return 1;
            }
            // Example: unit sizes 8 and 32 give 4. The result is 4 when this side has the larger
            // unit, and 0.25 when the other side does.
            double scale = Math.ceil(greaterBits/lesserBits);
            return (other.getBitsInLAU() <= getBitsInLAU()) ? scale : (1 / scale);
        }
    }

    /**
     * Width scaling applies only when widths are ignored for addressing, both widths are non-zero
     * and they differ. Example: other 32, this 16 gives 2.0.
     */
    public double getWidthScale(AddressAdjuster other, boolean ignoreWidth) {
        if (ignoreWidth && (other.getDataWidth() != getDataWidth()) && 
                (other.getDataWidth() != 0 && getDataWidth() != 0)) {
            return (other.getDataWidth()) / (double) getDataWidth();
        }
        else {
            return 1;
        }
    }

    public Scale getScale(AddressAdjuster other, boolean ignoreWidth) {
        double addressScale = getAddressScale(other, ignoreWidth);
        double widthScale = getWidthScale(other, ignoreWidth);
        // Null signals that no scaling is needed.
        return (addressScale == 1 && widthScale == 1) ? null : new Scale(addressScale, widthScale);
    }
    
    
    /**
     * A range of 1 is treated as unbounded. Otherwise the range is scaled and compared with the
     * other's range: for example 0x1000 * 2 = 0x2000 < 0x10000, so the clip keeps the unscaled
     * 0x1000. If the scaled range is not smaller, no range clip applies.
     */
    public VersionTag getClipSize(AddressAdjuster other, boolean ignoreWidth) {
        long clippedRange = getAddressRange() == 1 ? Long.MAX_VALUE : 
                (long)Math.ceil(getAddressRange() * getAddressScale(other, ignoreWidth));
        long addressRange = (clippedRange < other.getAddressRange()) ? getAddressRange() : Long.MAX_VALUE;
        // Width is clipped only when it is considered, positive and narrower than the other's
        // width.
        int dataWidth = ignoreWidth || getDataWidth() <= 0 || getDataWidth() >= other.getDataWidth() ? 
                Integer.MAX_VALUE : getDataWidth();
        return (addressRange == Long.MAX_VALUE && dataWidth == Integer.MAX_VALUE)  ? 
                null : new VersionTag(addressRange, dataWidth);
    }

    public int getBitOffsetDiff(AddressAdjuster other) {
        return getBitOffset() - other.getBitOffset();
    }
    
    /**
     * Equality compares all four captured numbers, matching the fields that hashCode sums.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj instanceof AddressAdjuster) {
            AddressAdjuster other = (AddressAdjuster) obj;
            return (bitsInLAU != other.bitsInLAU) ? false :
                (dataWidth != other.dataWidth) ? false :
                (addressRange != other.addressRange) ? false :
                (bitOffset != other.bitOffset) ? false : true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Ranges above Integer.MAX_VALUE are hashed from their bits above bit 31, rather than from
        // their truncated low bits.
        int result = (int) addressRange;
        if (addressRange > Integer.MAX_VALUE) {
            result = (int) (addressRange >> 31);
        }
        return bitsInLAU + dataWidth + result + bitOffset;
    }


}
