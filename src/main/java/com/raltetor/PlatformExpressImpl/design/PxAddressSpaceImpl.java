/*
 * Holds the size, data width and addressable unit of an address space, and reads address blocks
 * from the leaves of the memory map a subclass provides. checkMemoryMap sorts those blocks by
 * address. It fails on the first block that ends past the range or that overlaps its predecessor
 * by more than the allowed gap. It can then check the composite spaces behind the bridges of the
 * given interface.
 */
package com.raltetor.PlatformExpressImpl.design;

import com.raltetor.PlatformExpress.design.PxAddressBlock;
import com.raltetor.PlatformExpress.design.PxAddressSpace;
import com.raltetor.PlatformExpress.design.PxBusInterface;
import com.raltetor.PlatformExpress.validator.PxConfigurationException;
import com.raltetor.px.tree.CandidateSource;
import com.raltetor.px.tree.LeafFilter;
import com.raltetor.px.tree.RangeNode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * An address space: its size, its addressable unit and the address blocks of its memory map.
 */
public abstract class PxAddressSpaceImpl implements PxAddressSpace, PxAddressSpaceII {

	private long range;
	private int width;
	/**
	 * The addressable unit defaults to 8 bits until setLAU changes it.
	 */
	private int bitsInLAU = 8;

	/**
	 * Returns the root node of the memory map of the space.
	 */
	@Override
	public abstract RangeNode getMemoryMapNode();

	/**
	 * Returns the number of addressable units of the space.
	 */
	@Override
	public long getRange() {
		return range;
	}

	/**
	 * Returns the data width of the space, in bits.
	 */
	@Override
	public int getWidth() {
		return width;
	}

	/**
	 * Returns the number of bits of an addressable unit.
	 */
	@Override
	public int getBitsInLAU() {
		return bitsInLAU;
	}

	/**
	 * Sets the number of bits of an addressable unit.
	 */
	public void setLAU(int bitsInLAU) {
		this.bitsInLAU = bitsInLAU;
	}

	void setRangeAndWidth(long range, int width) {
		this.range = range;
		this.width = width;
	}

	/**
	 * Returns the address blocks of the space: the leaves of its memory map.
	 */
	@Override
	public PxAddressBlock[] getAddressBlocks() {
		RangeNode root = getMemoryMapNode();
		if (root == null) {
			// Without a memory map the space reports no blocks rather than null.
			return new PxAddressBlock[0];
		}
		List<PxAddressBlock> blocks = new ArrayList<PxAddressBlock>();
		CandidateSource cursor = root.createCursor(new LeafFilter());
		while (cursor.hasMore()) {
			// Each leaf of the map is wrapped in a new PxAddressBlockImpl on every call, in the
			// cursor's order.
			blocks.add(new PxAddressBlockImpl(cursor.nextCandidate()));
		}
		return blocks.toArray(new PxAddressBlock[blocks.size()]);
	}

	/**
	 * Checks that the address blocks seen by a bus interface neither overlap nor leave the space.
	 *
	 * @param busInterface the interface whose blocks are checked
	 * @param gap the overlap tolerated between two blocks, in addressable units
	 * @param recurse whether the spaces behind the bridges of the interface are checked too
	 * @throws PxConfigurationException describing the first overlap found
	 */
	public void checkMemoryMap(PxBusInterface busInterface, long gap, boolean recurse)
			throws PxConfigurationException {
		// The blocks come from this space's own memory map. The bus interface only names the
		// messages and selects the bridges to follow.
		PxAddressBlock[] blocks = getAddressBlocks();
		// Sorting by start address lets each block be compared only with the one before it.
		Arrays.sort(blocks, Comparator.comparingLong(PxAddressBlock::getAddress));
		PxAddressBlock previous = null;
		for (PxAddressBlock block : blocks) {
			// The range check is skipped when the range is 0, which is the case for a space that
			// was never sized.
			if (range > 0 && block.getAddress() + block.getHeight() > range) {
				throw PxConfigurationException.newException("Address block " + block + " of "
						+ busInterface.getDisplayName() + " ends beyond the address range 0x"
						+ Long.toHexString(range));
			}
			// The overlap is the previous block's end minus this block's start. For example, a
			// block at 0x0 of height 0x100 and a block at 0xF0 overlap by 0x10, which fails with
			// gap 0 and passes with gap 0x10.
			if (previous != null && previous.getAddress() + previous.getHeight() - block.getAddress() > gap) {
				throw PxConfigurationException.newException("Address blocks " + previous + " and " + block
						+ " of " + busInterface.getDisplayName() + " overlap");
			}
			previous = block;
		}
		if (!recurse || !(busInterface instanceof PxBusInterfaceII)) {
			return;
		}
		// Only slaves reached over non-opaque bridges are followed, through the whole bridge
		// chain. Each one is checked against the composite space of its outermost interface's
		// channel, with recurse false, so this descends one step only.
		for (PxBusInterface slave : ((PxBusInterfaceII) busInterface).getBridgeSlaves(Boolean.FALSE, true)) {
			PxChannel2 channel = ((PxBusInterfaceII) slave.getOutermostInterface()).getChannel();
			if (channel != null && channel.getCompositeSpace() != null) {
				channel.getCompositeSpace().checkMemoryMap(slave, gap, false);
			}
		}
	}
}
