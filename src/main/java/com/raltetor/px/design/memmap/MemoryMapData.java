/*
 * Base of the payloads carried by memory-map range nodes. Each data object creates or gets its
 * node on attachment and sets itself as that node's payload. The context accessors (component, bus
 * interface, address space, adjuster) walk up the tree to the nearest node with a MemoryMapData
 * payload. They repeat upward until a subclass overrides them, and give null at the top. A
 * subclass that uses the constructor without a node must call attachNode before anything asks for
 * its container; until then it has no container.
 */
package com.raltetor.px.design.memmap;

import com.raltetor.PlatformExpress.configurable.PxConfigurable;
import com.raltetor.PlatformExpress.design.PxAddressSpace;
import com.raltetor.PlatformExpress.design.PxBusInterface;
import com.raltetor.PlatformExpress.design.PxComponent;
import com.raltetor.PlatformExpressImpl.design.PxUserDataManager;
import com.raltetor.px.design.PropertyStructureException;
import com.raltetor.px.tree.Describable;
import com.raltetor.px.tree.RangeNode;
import com.raltetor.px.tree.VersionTag;
import com.raltetor.px.xml.access.common.PxConfigurabilityDescriptor;
import com.raltetor.px.xml.access.common.PxObjectXml;

import java.util.EnumSet;

/**
 * The data of a node of a memory map: each piece of data owns a range node, of which it is the payload, and
 * finds its component, bus interface and address space through the data of the nodes that contain it.
 *
 * @param <T> the type of the description the data is built from
 */
public abstract class MemoryMapData<T> implements Describable {

	/**
	 * A single zero-length array, shared and returned by every call.
	 */
	private static final PxUserDataManager[] SHARED_MANAGERS = new PxUserDataManager[0];

	private final T data;
	/**
	 * Not final, because the node-less constructor leaves it to be set later by attachNode.
	 */
	private RangeNode memoryMapNode;

	/**
	 * Creates the data and attaches its node below the given parent; with no parent the node is the root of
	 * its own map.
	 */
	protected MemoryMapData(RangeNode parent, T data) {
		this.data = data;
		// Called from the constructor, so any override of newNode or createScale runs before the
		// subclass's own fields are set.
		attachNode(parent);
	}

	/**
	 * Creates the data without a node; the subclass attaches it with {@link #attachNode(RangeNode)}.
	 */
	protected MemoryMapData(T data) {
		this.data = data;
	}

	/**
	 * Returns the kind of the data.
	 */
	public abstract MemoryMapDataType getDataType();

	/**
	 * Returns a short label of the data for display.
	 */
	public abstract String getLabel();

	/**
	 * Returns the description the data is built from.
	 */
	public T getData() {
		return data;
	}

	/**
	 * Returns the description of the address space this data stands for.
	 */
	protected T getSpace() {
		// By default the data stands for its own space; subclasses can return another description.
		return data;
	}

	/**
	 * Returns the node of the data in the memory map.
	 */
	public RangeNode getMemoryMapNode() {
		return memoryMapNode;
	}

	/**
	 * Creates the node of the data, or the node that attaches it, and sets the data as its payload.
	 */
	protected void attachNode(RangeNode parent) {
		// A root gets the node from createScale and a child the node from newNode. For a child,
		// the stored node is whatever addChild returns.
		RangeNode created = parent == null ? createScale() : newNode();
		memoryMapNode = parent == null ? created : parent.addChild(created);
		memoryMapNode.setPayload(this);
	}

	/**
	 * Creates the node of data that is placed below a parent.
	 */
	protected RangeNode newNode() {
		return new RangeNode();
	}

	/**
	 * Creates the node of data that is the root of its own map, against which its content is measured.
	 */
	protected RangeNode createScale() {
		return newNode();
	}

	/**
	 * Returns the data of the nearest node that contains this one, or null.
	 */
	protected MemoryMapData<?> getContainer() {
		// Nodes whose payload is not memory-map data are skipped, so intermediate nodes do not
		// hide the container.
		for (RangeNode node = memoryMapNode == null ? null : memoryMapNode.getParent(); node != null; node = node
				.getParent()) {
			if (node.getPayload() instanceof MemoryMapData)
				return (MemoryMapData<?>) node.getPayload();
		}
		return null;
	}

	/**
	 * Returns the nearest data of one of the given kinds that contains this one, or null.
	 */
	public MemoryMapData<?> findData(EnumSet<MemoryMapDataType> types) {
		// The search starts at the container, so this data never matches itself, even if its own
		// kind is in the set.
		for (MemoryMapData<?> container = getContainer(); container != null; container = container.getContainer()) {
			if (types.contains(container.getDataType()))
				return container;
		}
		return null;
	}

	/**
	 * Returns the component the data belongs to, by default that of its container.
	 */
	public PxComponent getComponent() {
		MemoryMapData<?> container = getContainer();
		// The recursion stops at a container that overrides this method, or yields null at the
		// top.
		return container == null ? null : container.getComponent();
	}

	/**
	 * Returns the bus interface the data is seen through, by default that of its container.
	 */
	public PxBusInterface getBusInterface() {
		MemoryMapData<?> container = getContainer();
		return container == null ? null : container.getBusInterface();
	}

	/**
	 * Returns the address space the data is part of, by default that of its container.
	 */
	public PxAddressSpace getAddressSpace() {
		MemoryMapData<?> container = getContainer();
		return container == null ? null : container.getAddressSpace();
	}

	/**
	 * Returns the adjuster of the addresses of the data, by default that of its container.
	 */
	protected AddressAdjuster getAdjuster() {
		MemoryMapData<?> container = getContainer();
		return container == null ? null : container.getAdjuster();
	}

	/**
	 * Returns the XML element of the data, or null if it has none.
	 */
	public PxObjectXml getObjectXML() {
		return data instanceof PxObjectXml ? (PxObjectXml) data : null;
	}

	/**
	 * Describes the data by its label and the description of its container.
	 */
	@Override
	public String description() {
		MemoryMapData<?> container = getContainer();
		// Chains labels upward, for example "block in bank in space".
		return container == null ? getLabel() : getLabel() + " in " + container.description();
	}

	/**
	 * Returns the label of the data.
	 */
	@Override
	public String toString() {
		return getLabel();
	}

	/**
	 * Returns the place given by a configurable address as an offset along the address axis.
	 *
	 * @param address the configurable address
	 * @param configurable where the address is evaluated, or null for the component of the data
	 * @throws PropertyStructureException if the address is not a number
	 */
	protected VersionTag resolveOffset(PxConfigurabilityDescriptor address, PxConfigurable configurable)
			throws PropertyStructureException {
		// The offset is the timestamp of the tag, with version 0. A missing address gives offset
		// 0.
		return new VersionTag(MemoryMapDataUtil.toLong(configurable == null ? getComponent() : configurable,
				address), 0);
	}

	/**
	 * Returns the user data managers shared by the memory maps.
	 */
	public static PxUserDataManager[] getSharedManagers() {
		return SHARED_MANAGERS;
	}
}
