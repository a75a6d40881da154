/*
 * Builds the memory-map node of a subspace map: the superclass creates the node under the parent,
 * and the constructor sets the node's own span from the base address. It then attaches the
 * memory-map node of the master interface's address space below it, scaled to the map's units when
 * an outer adjuster exists; the label and data type come from the XML and a fixed kind.
 */
package com.raltetor.px.design.memmap;

import com.raltetor.PlatformExpress.design.PxBusInterface;
import com.raltetor.PlatformExpress.design.PxComponent;
import com.raltetor.PlatformExpress.design.PxComponentAddressSpace;
import com.raltetor.PlatformExpressImpl.design.PxComponentAddressSpaceII;
import com.raltetor.px.design.PropertyStructureException;
import com.raltetor.px.tree.RangeNode;
import com.raltetor.px.xml.access.common.PxObjectXml;
import com.raltetor.px.xml.access.component.memmap.PxSubSpaceMapBaseXml;
import com.raltetor.px.xml.access.component.memmap.PxSubSpaceMapXml;

/**
 * A subspace map of a memory map: it maps the address space of a master interface of the same component,
 * scaled to the addressable units of the map, at its base address or at the place its bank gives it.
 */
public class MemoryMapSubspace extends MemoryMapData<PxSubSpaceMapBaseXml> {

	/**
	 * Creates the subspace below the given node from its XML description, with the map of the master's
	 * address space below it.
	 *
	 * @throws PropertyStructureException if the base address is not a number
	 */
	public MemoryMapSubspace(RangeNode parent, PxSubSpaceMapBaseXml subspace) throws PropertyStructureException {
		super(parent, subspace);
		try {
			// Only the full subspace type carries an address specifier; with the base type the
			// node's own span stays unset.
			if (subspace instanceof PxSubSpaceMapXml)
				getMemoryMapNode().setOwnSpan(
						resolveOffset(((PxSubSpaceMapXml) subspace).getAddressSpecifier().getBaseAddress(), null));
		} catch (PropertyStructureException e) {
			// The node was already added under the parent, so it is removed before rethrowing and
			// a failed subspace leaves nothing in the tree.
			parent.remove(getMemoryMapNode());
			throw e;
		}
		PxComponent component = getComponent();
		// A missing component, an unknown master reference or a space that is not a
		// PxComponentAddressSpaceII leaves the subspace without a child.
		PxBusInterface master = component == null ? null : component.getBusInterface(subspace.getMasterRef());
		PxComponentAddressSpace space = master == null ? null : master.getAddressSpace();
		if (space instanceof PxComponentAddressSpaceII) {
			RangeNode spaceNode = getMemoryMapNode().addChild(((PxComponentAddressSpaceII) space).getMemoryMapNode());
			AddressAdjuster outer = getAdjuster();
			if (outer != null)
				spaceNode.setScale(new AddressAdjuster(space).getScale(outer, false));
		}
	}

	@Override
	public MemoryMapDataType getDataType() {
		return MemoryMapDataType.SUBSPACE_MAP;
	}

	@Override
	public String getLabel() {
		return MemMapIdentityUtil.objectLabel((PxObjectXml) getData());
	}
}
