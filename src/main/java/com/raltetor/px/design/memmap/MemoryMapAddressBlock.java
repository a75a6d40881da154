/*
 * Builds the memory-map leaf of an address block. The superclass constructor first attaches a node
 * below the parent. The node's subtree span is then set from the block's range and width, and, for
 * a block with its own base address, its own span from that address. A block placed by its bank
 * gets no own span here. If any value is not a number, the node is removed from the parent again
 * before the exception propagates, so a failed block leaves no node behind.
 */
package com.raltetor.px.design.memmap;

import com.raltetor.px.design.PropertyStructureException;
import com.raltetor.px.tree.RangeNode;
import com.raltetor.px.tree.VersionTag;
import com.raltetor.px.xml.access.common.PxObjectXml;
import com.raltetor.px.xml.access.component.addressspace.PxAddressBlockBaseXml;
import com.raltetor.px.xml.access.component.addressspace.PxAddressBlockXml;

/**
 * An address block of a memory map: a leaf as long as its range and as wide as its width, placed at its base
 * address, or by its bank when it is part of one.
 */
public class MemoryMapAddressBlock extends MemoryMapData<PxAddressBlockBaseXml> {

	/**
	 * Creates the block below the given node from its XML description.
	 *
	 * @throws PropertyStructureException if the base address, range or width is not a number
	 */
	public MemoryMapAddressBlock(RangeNode parent, PxAddressBlockBaseXml block) throws PropertyStructureException {
		super(parent, block);
		try {
			getMemoryMapNode().setSubtreeSpan(readSize());
			if (getAddressBlock() != null)
				getMemoryMapNode().setOwnSpan(
						resolveOffset(getAddressBlock().getAddressSpecifier().getBaseAddress(), null));
		} catch (PropertyStructureException e) {
			// The super constructor has already attached the node, so it is taken out again to
			// keep the parent as it was.
			parent.remove(getMemoryMapNode());
			throw e;
		}
	}

	@Override
	public MemoryMapDataType getDataType() {
		return MemoryMapDataType.ADDRESS_BLOCK;
	}

	@Override
	public String getLabel() {
		return MemMapIdentityUtil.objectLabel((PxObjectXml) getData());
	}

	/**
	 * Returns the block as an address block with a base address, or null if it is placed by its bank.
	 */
	public PxAddressBlockXml getAddressBlock() {
		return getData() instanceof PxAddressBlockXml ? (PxAddressBlockXml) getData() : null;
	}

	/**
	 * Reads the size of the block: its range in addressable units and its width in bits.
	 *
	 * @throws PropertyStructureException if the range or width is not a number
	 */
	public VersionTag readSize() throws PropertyStructureException {
		// The range becomes the timestamp of the result and the width its version.
		return MemoryMapDataUtil.toDimension(getComponent(), getData().getBlockSize().getRange(),
				getData().getBlockSize().getWidth());
	}
}
