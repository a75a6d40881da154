/*
 * Sizes an address space from the masters connected to a channel and holds the memory map a
 * subclass builds for it. The constructor only keeps the channel. initialize takes the largest
 * range and data width over the connected masters, stores them in the inherited fields, and only
 * then asks the subclass for its memory map, so the map is built for the final size. Before
 * initialize, getMemoryMapNode returns null. setSize later resizes both the stored fields and the
 * map's root node.
 */
package com.raltetor.PlatformExpressImpl.design;

import com.raltetor.PlatformExpress.common.log.PxLog;
import com.raltetor.PlatformExpress.design.PxAbstractionDefinition;
import com.raltetor.PlatformExpress.design.PxBusInterface;
import com.raltetor.PlatformExpress.design.PxChannel;
import com.raltetor.PlatformExpress.design.PxDesignException;
import com.raltetor.px.design.PropertyStructureException;
import com.raltetor.px.design.memmap.MemoryMapData;
import com.raltetor.px.tree.ChainException;
import com.raltetor.px.tree.RangeNode;

/**
 * The address space of a channel. Its size and addressable unit are those of the masters
 * connected to the channel; subclasses build the memory map seen through it.
 */
public abstract class PhysicalAddressSpaceImpl extends PxAddressSpaceImpl implements PhysicalAddressSpace {

	private final PxChannel2 channel;
	private MemoryMapData<?> memoryMapData;

	/**
	 * Creates the address space of the given channel; {@link #initialize()} builds it.
	 */
	protected PhysicalAddressSpaceImpl(PxChannel channel) {
		// The channel must be a PxChannel2, or this cast throws ClassCastException.
		this.channel = (PxChannel2) channel;
	}

	/**
	 * Sizes the space after the connected masters and creates its memory map.
	 *
	 * @throws PropertyStructureException if the memory map can not be built
	 */
	public void initialize() throws PropertyStructureException {
		// With no connected masters, range and width stay 0 and the addressable unit keeps the
		// inherited default of 8 bits.
		long range = 0;
		int width = 0;
		for (PxBusInterface master : channel.getConnectedMasters()) {
			PxBusInterfaceII masterII = (PxBusInterfaceII) master;
			// The range is the largest over all masters. For example, masters of 0x1000 and
			// 0x10000 units give 0x10000.
			range = Math.max(range, masterII.getRange());
			// Each master overwrites the addressable unit, so the last master visited decides it.
			setLAU(masterII.getBitsInLAU());
			try {
				PxAbstractionDefinition definition = master.getAbstractionDefinition();
				if (definition != null) {
					width = Math.max(width, new AddressDataBits(definition).getDataBitWidth(master));
				}
			}
			catch (PxDesignException e) {
				// A master whose abstraction definition can't be read is logged and adds nothing
				// to the width, but its range still counts.
				PxLog.error(this, e.getMessage());
			}
		}
		setRangeAndWidth(range, width);
		// createMemoryMapData runs after setRangeAndWidth, so the subclass can read the final
		// range and width.
		memoryMapData = createMemoryMapData();
	}

	/**
	 * Returns the channel owning the space.
	 */
	@Override
	public PxChannel2 getChannel() {
		return channel;
	}

	/**
	 * Returns the root node of the memory map, or null before {@link #initialize()}.
	 */
	@Override
	public RangeNode getMemoryMapNode() {
		return memoryMapData == null ? null : memoryMapData.getMemoryMapNode();
	}

	/**
	 * Resizes the space and its memory map.
	 *
	 * @param range the number of addressable units
	 * @param width the data width, in bits
	 * @throws ChainException if the memory map can not take the new size
	 */
	public void setSize(long range, int width) throws ChainException {
		// The fields are updated before the map node. A ChainException from the node therefore
		// leaves the new range and width recorded.
		setRangeAndWidth(range, width);
		RangeNode node = getMemoryMapNode();
		if (node != null) {
			node.setSize(range, width);
		}
	}

	/**
	 * Returns the title of the space, the display name of the channel's component.
	 */
	public String getTitle() {
		return channel.getComponent().getDisplayName();
	}

	/**
	 * Returns a description of the space.
	 */
	public String description() {
		return "Address space of channel " + channel.getName();
	}

	/**
	 * Creates the memory map of the space.
	 *
	 * @throws PropertyStructureException if the memory map can not be built
	 */
	protected abstract MemoryMapData<?> createMemoryMapData() throws PropertyStructureException;
}
