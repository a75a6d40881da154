/*
 * Gives the design model's view of one bus interface of a component instance, reading its role,
 * bridges, port maps and memory map reference from the static library description. Connections are
 * resolved on each call through the interconnections of the nearest design holding the owner. The
 * channel, memory map tree, configuration map and design XML are computed lazily and cached in
 * fields. Hierarchy is navigated through inner and outer interfaces. The memory map tree is built
 * from the referenced memory map. Errors met while building or walking the tree go to a list that
 * validateMemoryMap resets and reports.
 */
package com.raltetor.PlatformExpressImpl.design;

import com.raltetor.PlatformExpress.common.identifier.VLNVT;
import com.raltetor.PlatformExpress.common.log.PxLog;
import com.raltetor.PlatformExpress.configurable.PxConfigEditingContext;
import com.raltetor.PlatformExpress.configurable.PxConfigurationElement;
import com.raltetor.PlatformExpress.design.PxAbstractionDefinition;
import com.raltetor.PlatformExpress.design.PxBusInterface;
import com.raltetor.PlatformExpress.design.PxBusInterfaceTemplate;
import com.raltetor.PlatformExpress.design.PxChannel;
import com.raltetor.PlatformExpress.design.PxComponent;
import com.raltetor.PlatformExpress.design.PxComponentAddressSpace;
import com.raltetor.PlatformExpress.design.PxDesign;
import com.raltetor.PlatformExpress.design.PxDesignException;
import com.raltetor.PlatformExpress.design.PxPort;
import com.raltetor.PlatformExpress.design.PxSignalMap;
import com.raltetor.PlatformExpress.project.PxProject;
import com.raltetor.PlatformExpress.validator.PxConfigurationException;
import com.raltetor.PlatformExpress.xml.PxDataNode;
import com.raltetor.PlatformExpress.xml.PxElement;
import com.raltetor.PlatformExpressII.configurable.PxConfigUtility;
import com.raltetor.PlatformExpressII.design.PxGuide;
import com.raltetor.PlatformExpressImpl.configSupport.PxConfiguratorsData;
import com.raltetor.PlatformExpressImpl.configurable.ConfigurationMap;
import com.raltetor.PlatformExpressImpl.designData.xml.PxDesignObjectXml;
import com.raltetor.px.common.utility.StringUtility;
import com.raltetor.px.design.Guided;
import com.raltetor.px.design.PropertyStructureException;
import com.raltetor.px.design.PxProperty;
import com.raltetor.px.design.memmap.MemoryMapAddressBlock;
import com.raltetor.px.design.memmap.MemoryMapBank;
import com.raltetor.px.design.memmap.MemoryMapData;
import com.raltetor.px.design.memmap.MemoryMapDataType;
import com.raltetor.px.design.memmap.MemoryMapSlave;
import com.raltetor.px.design.memmap.MemoryMapSubspace;
import com.raltetor.px.locator.Locator;
import com.raltetor.px.tree.CandidateSource;
import com.raltetor.px.tree.LeafFilter;
import com.raltetor.px.tree.RangeNode;
import com.raltetor.px.xml.access.common.PxConfigurabilityDescriptor;
import com.raltetor.px.xml.access.component.addressspace.PxAddressBlockBaseXml;
import com.raltetor.px.xml.access.component.busifc.PxBridgeRefXml;
import com.raltetor.px.xml.access.component.busifc.PxBusInterfaceRoleMaster;
import com.raltetor.px.xml.access.component.busifc.PxBusInterfaceRoleMirrorSlave;
import com.raltetor.px.xml.access.component.busifc.PxBusInterfaceRoleMirrorSystem;
import com.raltetor.px.xml.access.component.busifc.PxBusInterfaceRoleMonitor;
import com.raltetor.px.xml.access.component.busifc.PxBusInterfaceRoleSlave;
import com.raltetor.px.xml.access.component.busifc.PxBusInterfaceRoleSystem;
import com.raltetor.px.xml.access.component.busifc.PxBusInterfaceRoleXml;
import com.raltetor.px.xml.access.component.busifc.PxBusInterfaceRoleXml.InterfaceRole;
import com.raltetor.px.xml.access.component.busifc.PxBusInterfaceXml;
import com.raltetor.px.xml.access.component.busifc.PxPortMapXml;
import com.raltetor.px.xml.access.component.memmap.PxMemoryBankedBanksXml;
import com.raltetor.px.xml.access.component.memmap.PxMemoryBlockXml;
import com.raltetor.px.xml.access.component.memmap.PxMemoryMapXml;
import com.raltetor.px.xml.access.component.memmap.PxSubSpaceMapBaseXml;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;

/**
 * A bus interface of a component instance, described by the bus interface of its component XML.
 * Its connection is the interconnection of the design holding the instance; its memory map is
 * built from the memory map the interface refers to.
 */
public class PxBusInterfaceImpl extends PxDesignObjectImpl
		implements PxBusInterface, PxBusInterfaceII, Configurable, PxDataNode, Guided {

	/** Role of masters and mirrored masters. */
	static final int MASTER = 0;
	/** Role of slaves and mirrored slaves. */
	static final int SLAVE = 1;
	/** Role of system and mirrored system interfaces. */
	static final int SYSTEM = 2;
	/** Role of monitors. */
	static final int MONITOR = 3;

	/**
	 * The interface element of the component XML. When it is null, there are no properties and no
	 * data node.
	 */
	private final PxElement element;
	private final PxComponent owner;
	private final PxBusInterfaceXml staticData;
	/**
	 * Caches the channel once one is found; a failed search is not cached.
	 */
	private PxChannel connectingChannel;
	private PxDesignObjectXml designXml;
	/**
	 * Built on first use by getMemoryMap and then reused.
	 */
	private RangeNode memoryMap;
	private ConfigurationMap configMap;
	/**
	 * Filled by addError while the memory map is built or walked; validateMemoryMap clears it
	 * first.
	 */
	private final List<String> errors = new ArrayList<String>();

	/**
	 * @param element the bus interface element of the component XML, or null
	 * @param owner the component instance owning the interface
	 * @param staticData the library description of the interface
	 * @throws PxDesignException if the interface has no owner
	 */
	PxBusInterfaceImpl(PxElement element, PxComponent owner, PxBusInterfaceXml staticData) throws PxDesignException {
		// Checked before any field is set, so no instance exists without an owner.
		if (owner == null) {
			throw PxDesignException.newException("A bus interface needs an owner");
		}
		this.element = element;
		this.owner = owner;
		this.staticData = staticData;
	}

	// ---------------------------------------------------------------- identity

	@Override
	public String getName() {
		return staticData.getName();
	}

	@Override
	public String getId() {
		return staticData.getName();
	}

	@Override
	public String getDisplayName() {
		// A missing or blank display name falls back to the name. For example, a display name of "
		// " gives the name.
		String display = staticData == null ? null : staticData.getDisplayName();
		return StringUtility.isValidNonWhiteString(display) ? display : getName();
	}

	@Override
	public String getInstanceName() {
		return getName();
	}

	@Override
	public String getHierarchicalName() {
		// The owner's hierarchical name and this name, joined by a dot. For example, owner
		// "top.u1" and interface "ahb" give "top.u1.ahb".
		return owner.getHierarchicalName() + "." + getName();
	}

	@Override
	public PxComponent getOwner() {
		return owner;
	}

	@Override
	public PxComponent getComponent() {
		return owner;
	}

	@Override
	public PxComponent getParentInstance() {
		return owner;
	}

	@Override
	public PxDesign getDesign() {
		return owner.getDesign();
	}

	@Override
	public PxDesign getRootDesign() {
		return owner.getRootDesign();
	}

	@Override
	public PxProject getProject() {
		return owner.getProject();
	}

	/**
	 * Tells whether the interface still belongs to a valid component.
	 */
	@Override
	public boolean isValid() {
		// Requires both that the owner is still valid and that looking the name up on the owner
		// yields this very instance. An interface replaced by another of the same name therefore
		// reports false.
		return ((PxDesignObjectII) owner).isValid() && owner.getBusInterface(getName()) == this;
	}

	@Override
	public String toString() {
		return getHierarchicalName();
	}

	// ---------------------------------------------------------------- definition

	@Override
	public PxBusInterfaceXml getStaticData() {
		return staticData;
	}

	@Override
	public VLNVT getBusId() {
		return staticData.getBusType();
	}

	@Override
	public VLNVT getAbstractionId() {
		return staticData.getAbstractionType();
	}

	/**
	 * Returns the abstraction definition of the interface, or null if it has none.
	 *
	 * @throws PxDesignException if the abstraction definition can not be read
	 */
	@Override
	public PxAbstractionDefinition getAbstractionDefinition() throws PxDesignException {
		return PxAbstractionDefinitionImpl.getAbstractionDefinition(getProject(), getAbstractionId());
	}

	private InterfaceRole getInterfaceRole() {
		// Null when there is no static data or no interface mode.
		PxBusInterfaceRoleXml mode = staticData == null ? null : staticData.getBusInterfaceMode();
		return mode == null ? null : mode.getRole();
	}

	@Override
	public int getRole() {
		InterfaceRole role = getInterfaceRole();
		if (role == null) {
			// -1 marks an interface whose role is unknown.
			return -1;
		}
		switch (role) {
		// Mirrored roles fold into their plain role. Monitors and any other role fall through to
		// MONITOR.
		case master:
		case mirroredMaster:
			return MASTER;
		case slave:
		case mirroredSlave:
			return SLAVE;
		case system:
		case mirroredSystem:
			return SYSTEM;
		default:
			return MONITOR;
		}
	}

	@Override
	public String getSystemGroup() {
		// Only system, mirrored system and monitor modes carry a group; any other mode gives null.
		PxBusInterfaceRoleXml mode = staticData.getBusInterfaceMode();
		if (mode instanceof PxBusInterfaceRoleSystem) {
			return ((PxBusInterfaceRoleSystem) mode).getGroup();
		}
		if (mode instanceof PxBusInterfaceRoleMirrorSystem) {
			return ((PxBusInterfaceRoleMirrorSystem) mode).getGroup();
		}
		if (mode instanceof PxBusInterfaceRoleMonitor) {
			return ((PxBusInterfaceRoleMonitor) mode).getGroup();
		}
		return null;
	}

	@Override
	public boolean isMaster() {
		// Unlike getRole, the is-methods separate plain roles from mirrored ones, so a mirrored
		// master is not isMaster.
		return getInterfaceRole() == InterfaceRole.master;
	}

	@Override
	public boolean isSlave() {
		return getInterfaceRole() == InterfaceRole.slave;
	}

	@Override
	public boolean isSystem() {
		return getInterfaceRole() == InterfaceRole.system;
	}

	@Override
	public boolean isMirror() {
		return isMasterMirror() || isSlaveMirror() || isSystemMirror();
	}

	@Override
	public boolean isMasterMirror() {
		return getInterfaceRole() == InterfaceRole.mirroredMaster;
	}

	@Override
	public boolean isSlaveMirror() {
		return getInterfaceRole() == InterfaceRole.mirroredSlave;
	}

	@Override
	public boolean isSystemMirror() {
		return getInterfaceRole() == InterfaceRole.mirroredSystem;
	}

	@Override
	public boolean isMonitor() {
		return getInterfaceRole() == InterfaceRole.monitor;
	}

	@Override
	public boolean isConnectionRequired() {
		// False when there is no static data.
		return staticData != null && staticData.isConnectionRequired();
	}

	// ---------------------------------------------------------------- connection

	/**
	 * Returns the interface connected to this one in the design holding the owner of the
	 * interface, or null.
	 */
	@Override
	public PxBusInterface getConnectedBusInterface() {
		// Each missing step (no nearest design, no interconnections, no connection) gives null.
		PxCommonDesign design = ((PxDesignObjectII) owner).getNearestDesign();
		PxInterconnectionsImpl connections = design == null ? null
				: ((PxComponentImpl) design).getInterconnections();
		return connections == null ? null : connections.getConnection(this);
	}

	@Override
	public boolean isConnected() {
		if (getConnectedBusInterface() != null) {
			return true;
		}
		// When not connected itself, the interface counts as connected if the interface exporting
		// it one level up is connected, which in turn checks its own outer interface.
		PxBusInterface outer = getOuterInterface();
		return outer != null && outer.isConnected();
	}

	@Override
	public boolean isDirectConnection() {
		// Direct means the interface has a connection but no channel was found for it.
		return getConnectedBusInterface() != null && getConnectingChannel() == null;
	}

	@Override
	public PxChannel getConnectingChannel() {
		if (connectingChannel == null) {
			// First, the owner's own channels are searched for this interface among their mirror
			// interfaces; the first match is cached and returned.
			for (PxChannel channel : owner.getChannels()) {
				if (contains(channel.getMirrorBusInterfaces(), this)) {
					connectingChannel = channel;
					return channel;
				}
			}
			PxBusInterface connected = getConnectedBusInterface();
			if (connected != null) {
				// Otherwise the connected interface's owner's channels are searched among their
				// templates and mirrors. The loop doesn't stop, so the last matching channel is
				// kept.
				for (PxChannel channel : connected.getOwner().getChannels()) {
					if (contains(channel.getBusInterfaceTemplates(), connected)
							|| contains(channel.getMirrorBusInterfaces(), connected)) {
						connectingChannel = channel;
					}
				}
			}
		}
		return connectingChannel;
	}

	private static boolean contains(PxBusInterface[] interfaces, PxBusInterface busInterface) {
		// Interfaces are compared by identity, not by equals.
		for (PxBusInterface candidate : interfaces) {
			if (candidate == busInterface) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Sets the channel the interface connects to.
	 */
	protected void setConnectingChannel(PxChannel channel) {
		// Passing null drops the cached channel, so the next call searches again.
		connectingChannel = channel;
	}

	@Override
	public PxChannel2 getChannel() {
		// The connecting channel must be a PxChannel2 or null, or this cast throws.
		return (PxChannel2) getConnectingChannel();
	}

	@Override
	public PxBusInterfaceTemplate getTemplate() {
		return null;
	}

	@Override
	public PxBusInterface getInnerInterface() {
		// Only a hierarchical owner has inner interfaces, found under the same name.
		if (owner instanceof PxHierComponentImpl) {
			return ((PxHierComponentImpl) owner).getInnerInterface(getName());
		}
		return null;
	}

	@Override
	public PxBusInterface getInnermostInterface() {
		PxBusInterface current = this;
		// Follows inner interfaces down until one has none. With no inner interface, the result is
		// this interface.
		while (current.getInnerInterface() != null) {
			current = current.getInnerInterface();
		}
		return current;
	}

	/**
	 * Returns the interface of the hierarchical component that exports this one from the design
	 * instance holding its owner, or null.
	 */
	@Override
	public PxBusInterface getOuterInterface() {
		PxCommonDesign design = ((PxDesignObjectII) owner).getNearestDesign();
		// An outer interface exists only when the nearest design is a design instance with a
		// parent component. It is that component's interface whose inner interface is this one, by
		// identity.
		if (!(design instanceof PxDesignInstance)) {
			return null;
		}
		PxComponent hier = ((PxDesignInstance) design).getParentComponent();
		if (hier == null) {
			return null;
		}
		for (PxBusInterface candidate : hier.getBusInterfaces()) {
			if (candidate.getInnerInterface() == this) {
				return candidate;
			}
		}
		return null;
	}

	@Override
	public PxBusInterface getOutermostInterface() {
		PxBusInterface current = this;
		// Climbs outer interfaces to the top of the hierarchy, returning this interface when it
		// has none.
		while (current.getOuterInterface() != null) {
			current = current.getOuterInterface();
		}
		return current;
	}

	// ---------------------------------------------------------------- ports

	@Override
	public Collection<PxPort> getConnectedPhysicalPorts() {
		return collectPorts(null);
	}

	@Override
	public Collection<PxPort> getMappedSignals(String logicalPort) {
		return collectPorts(logicalPort);
	}

	/**
	 * A null logical port selects every port map. Otherwise only maps of that logical port count.
	 * Physical ports the owner lacks are skipped, and a port mapped twice appears once, in port
	 * map order.
	 */
	private Collection<PxPort> collectPorts(String logicalPort) {
		List<PxPort> ports = new ArrayList<PxPort>();
		if (staticData == null) {
			return ports;
		}
		for (PxPortMapXml map : staticData.getPortMaps()) {
			if (logicalPort != null && !logicalPort.equals(map.getLogicalPortName())) {
				continue;
			}
			PxPort port = owner.getPort(map.getPhysicalPortName());
			if (port != null && !ports.contains(port)) {
				ports.add(port);
			}
		}
		return ports;
	}

	@Override
	public PxSignalMap[] getSignalMaps() {
		return PxSignalMapImpl.getSignalMaps(this, this);
	}

	// ---------------------------------------------------------------- bridges and address spaces

	@Override
	public PxBusInterface[] getBridges() {
		// Only a slave has bridges. Each bridge's master name is resolved on the same owner, and
		// names that resolve to nothing are dropped.
		List<PxBusInterface> bridges = new ArrayList<PxBusInterface>();
		PxBusInterfaceRoleXml mode = staticData == null ? null : staticData.getBusInterfaceMode();
		if (mode instanceof PxBusInterfaceRoleSlave) {
			for (PxBridgeRefXml bridge : ((PxBusInterfaceRoleSlave) mode).getBridges()) {
				PxBusInterface master = owner.getBusInterface(bridge.getMasterRef());
				if (master != null) {
					bridges.add(master);
				}
			}
		}
		return bridges.toArray(new PxBusInterface[bridges.size()]);
	}

	@Override
	public PxBusInterface[] getBridgeSlaves(Boolean opaque, boolean recurse) {
		List<PxBusInterface> slaves = new ArrayList<PxBusInterface>();
		collectBridgeSlaves(this, opaque, recurse, slaves);
		return slaves.toArray(new PxBusInterface[slaves.size()]);
	}

	private static void collectBridgeSlaves(PxBusInterface master, Boolean opaque, boolean recurse,
			List<PxBusInterface> slaves) {
		// opaque null accepts every bridge; TRUE or FALSE accepts only bridges of that kind. A
		// slave already collected is skipped, and recursion only follows a slave just added, so
		// loops of bridges end.
		for (PxBusInterface candidate : master.getOwner().getBusInterfaces()) {
			PxBusInterfaceRoleXml mode = candidate.getStaticData() == null ? null
					: candidate.getStaticData().getBusInterfaceMode();
			if (!(mode instanceof PxBusInterfaceRoleSlave) || slaves.contains(candidate)) {
				continue;
			}
			for (PxBridgeRefXml bridge : ((PxBusInterfaceRoleSlave) mode).getBridges()) {
				if (master.getName().equals(bridge.getMasterRef())
						&& (opaque == null || opaque.booleanValue() == bridge.isOpaque())) {
					slaves.add(candidate);
					if (recurse && candidate instanceof PxBusInterfaceII) {
						// From a bridged slave, the search goes to the owner of the interface it
						// connects to and repeats for every master there.
						PxBusInterface connected = candidate.getConnectedBusInterface();
						if (connected != null) {
							for (PxBusInterface next : connected.getOwner().getBusInterfaces()) {
								if (next.isMaster()) {
									collectBridgeSlaves(next, opaque, true, slaves);
								}
							}
						}
					}
				}
			}
		}
	}

	@Override
	public PxComponentAddressSpace getAddressSpace() {
		PxBusInterfaceRoleXml mode = staticData == null ? null : staticData.getBusInterfaceMode();
		// Only a master of a PxComponentImpl owner has an address space, looked up by the mode's
		// address space reference.
		if (mode instanceof PxBusInterfaceRoleMaster && owner instanceof PxComponentImpl) {
			return ((PxComponentImpl) owner).getAddressSpace(((PxBusInterfaceRoleMaster) mode).getAddressSpaceRef());
		}
		return null;
	}

	@Override
	public long getRange() {
		PxBusInterfaceRoleXml mode = staticData == null ? null : staticData.getBusInterfaceMode();
		// The range comes from the first source that applies: the configured range of a mirrored
		// slave, evaluated on the owner; the range of the master's address space; or the range
		// derived from the abstraction definition. It is 0 when none applies or the definition
		// can't be read.
		if (mode instanceof PxBusInterfaceRoleMirrorSlave && ((PxBusInterfaceRoleMirrorSlave) mode).getRange() != null) {
			return PxConfigUtility.getLongValue(owner, ((PxBusInterfaceRoleMirrorSlave) mode).getRange());
		}
		PxComponentAddressSpace space = getAddressSpace();
		if (space instanceof PxAddressSpaceImpl) {
			return ((PxAddressSpaceImpl) space).getRange();
		}
		try {
			PxAbstractionDefinition definition = getAbstractionDefinition();
			return definition == null ? 0 : new AddressDataBits(definition).getAddressRange(this);
		}
		catch (PxDesignException e) {
			PxLog.error(this, e.getMessage());
			return 0;
		}
	}

	@Override
	public int getBitsInLAU() {
		PxComponentAddressSpace space = getAddressSpace();
		// 8 bits when the interface has no address space of this implementation.
		return space instanceof PxAddressSpaceImpl ? ((PxAddressSpaceImpl) space).getBitsInLAU() : 8;
	}

	@Override
	public PxMemoryMapXml getMemoryMapData() {
		PxBusInterfaceRoleXml mode = staticData == null ? null : staticData.getBusInterfaceMode();
		// Only a slave of a PxComponentImpl owner has a memory map, found in the component XML by
		// the mode's memory map reference.
		if (!(mode instanceof PxBusInterfaceRoleSlave) || !(owner instanceof PxComponentImpl)) {
			return null;
		}
		com.raltetor.PlatformExpressImpl.designData.xml.PxComponentXml xml =
				((PxComponentImpl) owner).getComponentXmlObject();
		return xml == null ? null : xml.getMemMapXml(((PxBusInterfaceRoleSlave) mode).getMemoryMapRef());
	}

	/**
	 * Returns the memory map seen through a slave interface: the blocks, banks and subspaces of
	 * the memory map it refers to, below a node standing for the interface.
	 */
	@Override
	public RangeNode getMemoryMap() {
		// The tree is built once and cached. A failed build leaves the field null, so the next
		// call tries again and records the error again.
		if (memoryMap == null) {
			PxMemoryMapXml map = getMemoryMapData();
			if (map == null) {
				return null;
			}
			try {
				// A SlaveMemoryMap for this interface provides the root. Each block is created
				// with that root as parent and is not kept here.
				RangeNode root = new SlaveMemoryMap(this).getMemoryMapNode();
				for (PxMemoryBlockXml block : map.getMemoryBlocks()) {
					// The first type test that matches decides how a block is built. Blocks
					// matching none of the three types are left out.
					if (block instanceof PxSubSpaceMapBaseXml) {
						new MemoryMapSubspace(root, (PxSubSpaceMapBaseXml) block);
					}
					else if (block instanceof PxMemoryBankedBanksXml) {
						new MemoryMapBank(root, (PxMemoryBankedBanksXml) block);
					}
					else if (block instanceof PxAddressBlockBaseXml) {
						new MemoryMapAddressBlock(root, (PxAddressBlockBaseXml) block);
					}
				}
				memoryMap = root;
			}
			catch (PropertyStructureException e) {
				addError(e.getMessage());
			}
		}
		return memoryMap;
	}

	/**
	 * Records an error found in the memory map of the interface.
	 */
	public void addError(String message) {
		// Errors are logged as warnings and kept for validateMemoryMap.
		PxLog.warn(this, message);
		errors.add(message);
	}

	/**
	 * Walks the memory map of the interface and fails if errors are found in it.
	 *
	 * @throws PxConfigurationException holding the errors found, one a line
	 */
	public void validateMemoryMap() throws PxConfigurationException {
		// Clearing first means only errors from this build or walk are reported.
		errors.clear();
		RangeNode root = getMemoryMap();
		if (root != null) {
			CandidateSource cursor = root.createCursor(new LeafFilter());
			while (cursor.hasMore()) {
				// The leaves themselves are discarded; the walk is run only for the errors
				// recorded while visiting them.
				cursor.nextCandidate();
			}
		}
		if (!errors.isEmpty()) {
			throw PxConfigurationException.newException(String.join("\n", errors));
		}
	}

	// ---------------------------------------------------------------- configuration

	private ConfigurationMap getConfigMap() {
		if (configMap == null) {
			// Built on first use from the element, which may be null, and this interface.
			configMap = PxComponentImpl.newConfigMap(element, this);
		}
		return configMap;
	}

	@Override
	public List<PxConfigurationElement> getConfigurationElements() {
		return getConfigMap().getConfigurationElements();
	}

	@Override
	public PxConfigurationElement getConfigurationElement(String id) {
		return getConfigMap().getConfigurationElement(id);
	}

	@Override
	public PxConfigurationElement getConfigurationElement(PxConfigurabilityDescriptor descriptor) {
		return getConfigMap().getConfigurationElement(descriptor);
	}

	@Override
	public Map<String, PxConfigurabilityDescriptor> getConfigIDMap() {
		return getConfigMap().getConfigIDMap();
	}

	@Override
	public PxConfigEditingContext getConfigEditor() {
		return getConfigMap().getConfigEditor();
	}

	@Override
	public PxProperty getProperties() {
		// A new PxProperty wraps the element's node on every call; null without an element.
		return element == null ? null : new PxProperty((Element) element.getDataNode());
	}

	@Override
	public PxProperty getConfigurableRoot() {
		return getProperties();
	}

	@Override
	public String getUniqueIdentifier() {
		// The owner must be Configurable. Its identifier and this name are joined by a dot, so
		// "u1" and "ahb" give "u1.ahb".
		return ((Configurable) owner).getUniqueIdentifier() + "." + getName();
	}

	/**
	 * Returns the object type of the bus definition of the interface.
	 */
	@Override
	public String getConfigurableType() {
		VLNVT bus = getBusId();
		// The type of the bus definition's identifier; null without a bus type.
		return bus == null ? null : bus.getType();
	}

	@Override
	public PxConfiguratorsData getConfigurators() {
		// A new PxConfiguratorsData is built on each call.
		return new PxConfiguratorsData(this, getLocator());
	}

	@Override
	public Locator getLocator() {
		return Locator.getProjectLocator(getProject());
	}

	/**
	 * Returns the guides of the interface: the channel it connects to, when that channel guides.
	 */
	@Override
	public PxGuide[] getGuides() {
		PxChannel channel = getConnectingChannel();
		// One guide when the connecting channel is a PxGuide, otherwise an empty array.
		return channel instanceof PxGuide ? new PxGuide[] {(PxGuide) channel} : new PxGuide[0];
	}

	@Override
	public Object getDataNode() {
		return element == null ? null : element.getDataNode();
	}

	@Override
	public Object getEditableDataNode() {
		return getDataNode();
	}

	@Override
	PxDesignObjectXml getDesignXml() {
		// Built once, only for a PxComponentImpl owner. For other owners it stays null.
		if (designXml == null && owner instanceof PxComponentImpl) {
			designXml = new com.raltetor.PlatformExpressImpl.designData.xml.PxBusInterfaceXml(element,
					((PxComponentImpl) owner).getComponentXmlObject(), staticData);
		}
		return designXml;
	}

	// ---------------------------------------------------------------- identification

	@Override
	public PxDesignObjectIdentifier getDesignIdentifier() {
		// Combines the owner's identifier, which requires an editable owner, with this interface's
		// name.
		return new BusInterfaceIdentifier(((PxEditableDesignObject) owner).getDesignIdentifier(), getName());
	}

	@Override
	public PxDesignImpl getDesignImpl() {
		PxDesign root = getRootDesign();
		// Null when the root design is not a PxDesignImpl.
		return root instanceof PxDesignImpl ? (PxDesignImpl) root : null;
	}

	@Override
	public PxComponentII getParentImpl() {
		return (PxComponentII) owner;
	}

	@Override
	public com.raltetor.px.design.ComponentDocument getOldImplDoc() {
		return ((PxComponentII) owner).getDocument();
	}

	/**
	 * Returns the identifier of the bus interface described by the given element: the component
	 * instance described by its first child, and the name attribute.
	 */
	static PxDesignObjectIdentifier identifierFromElement(PxElement element) {
		// The first child element identifies the component instance, and the name attribute is
		// read without a namespace. No children or an unresolved component gives null.
		PxElement[] children = element.getChildElements();
		PxDesignObjectIdentifier component = children.length == 0 ? null
				: DesignObjectFactory.createIdentifier(children[0]);
		return component == null ? null : new BusInterfaceIdentifier(component, element.getAttribute(null, "name"));
	}

	/**
	 * Identifies a bus interface by its component and its name.
	 */
	private static final class BusInterfaceIdentifier implements PxDesignObjectIdentifier {

		private final PxDesignObjectIdentifier component;
		private final String name;

		BusInterfaceIdentifier(PxDesignObjectIdentifier component, String name) {
			this.component = component;
			this.name = name;
		}

		@Override
		public PxEditableDesignObject getDesignObject(PxDesignImpl design) {
			// Resolves the component in the given design, looks the interface up by name, and
			// returns it only if it is editable.
			Object owner = component.getDesignObject(design);
			Object busInterface = owner instanceof PxComponent ? ((PxComponent) owner).getBusInterface(name) : null;
			return busInterface instanceof PxEditableDesignObject ? (PxEditableDesignObject) busInterface : null;
		}

		@Override
		public String getPresentationName(PxDesignImpl design) {
			return component.getPresentationName(design) + "." + name;
		}

		@Override
		public boolean equals(Object other) {
			// Equality and hash both use only the component identifier and the name, and both
			// require a non-null name.
			return other instanceof BusInterfaceIdentifier && component.equals(((BusInterfaceIdentifier) other).component)
					&& name.equals(((BusInterfaceIdentifier) other).name);
		}

		@Override
		public int hashCode() {
			return 31 * component.hashCode() + name.hashCode();
		}
	}

	/**
	 * The root of the memory map seen through a slave interface.
	 */
	private static final class SlaveMemoryMap extends MemoryMapData<PxBusInterface> implements MemoryMapSlave {

		SlaveMemoryMap(PxBusInterface busInterface) {
			// The root has no parent range and carries the interface as its data.
			super(null, busInterface);
		}

		@Override
		public MemoryMapDataType getDataType() {
			return MemoryMapDataType.SLAVE;
		}

		@Override
		public String getLabel() {
			// The root's label is the interface's display name.
			return getData().getDisplayName();
		}

		@Override
		public PxBusInterface getBusInterface() {
			return getData();
		}

		@Override
		public PxComponent getComponent() {
			return getData().getOwner();
		}
	}
}
