/*
 * Models a channel from the names of its mirrored interfaces on the owning component, plus
 * interfaces connected to it later. Interfaces are looked up by name on every call, so results
 * follow the component's current interface map; connected, master, definition and capacity queries
 * all start from that mirror list. Bus and abstraction definitions are loaded through the project
 * from the first mirror that names one. Logical pins and the physical and composite address spaces
 * are built on first use and cached; adding or removing an interface remaps existing pins and
 * drops the composite space so it is rebuilt on the next request. Guide queries hand the bus
 * definition to ChannelUtility.
 */
package com.raltetor.PlatformExpressImpl.design;

import com.raltetor.PlatformExpress.common.log.PxLog;
import com.raltetor.PlatformExpress.design.PxAbstractionDefinition;
import com.raltetor.PlatformExpress.design.PxAddressSpace;
import com.raltetor.PlatformExpress.design.PxBusInterface;
import com.raltetor.PlatformExpress.design.PxBusInterfaceTemplate;
import com.raltetor.PlatformExpress.design.PxChannelAddressSpace;
import com.raltetor.PlatformExpress.design.PxComponent;
import com.raltetor.PlatformExpress.design.PxDesign;
import com.raltetor.PlatformExpress.design.PxDesignException;
import com.raltetor.PlatformExpress.design.PxLogicalPort;
import com.raltetor.PlatformExpress.project.PxProject;
import com.raltetor.PlatformExpress.xml.PxElement;
import com.raltetor.PlatformExpressImpl.configSupport.PxConfiguratorsData;
import com.raltetor.PlatformExpressImpl.designData.xml.spirit.PxSpiritUtils;
import com.raltetor.px.common.utility.StringUtility;
import com.raltetor.px.design.CompositeAddressSpace;
import com.raltetor.px.design.PropertyStructureException;
import com.raltetor.px.design.PxProperty;
import com.raltetor.px.xml.access.component.PxChannelXml;

import java.util.ArrayList;
import java.util.List;

/**
 * A channel of a component: the mirrored bus interfaces of the component that it joins, and the
 * interfaces of other components connected to them. Its logical pins are those of the
 * abstraction definition of its interfaces, mapped to the physical ports of the connected ones.
 */
public class PxChannelImpl implements PxChannel2, PxGuideII {

	private final PxComponent component;
	private final PxChannelXml staticData;
	private final String name;
	/**
	 * Resolved against the component on each call; a name with no interface on the component is
	 * skipped.
	 */
	private final String[] busInterfaceNames;
	/**
	 * Interfaces connected after creation; addBusInterface keeps them free of repeats, and they
	 * follow the named mirrors in getMirrorBusInterfaces.
	 */
	private final List<PxBusInterface> addedInterfaces = new ArrayList<PxBusInterface>();
	/**
	 * Built by the first getLogicalPins call; while null, remapPins has nothing to remap.
	 */
	private ChannelUtility pins;
	/**
	 * Stays null when construction fails, so the next call tries again.
	 */
	private PxChannelAddressSpaceImpl physicalSpace;
	/**
	 * Dropped whenever the interface set changes, so the next getCompositeSpace rebuilds it.
	 */
	private CompositeAddressSpace compositeSpace;

	/**
	 * @param component the component owning the channel
	 * @param staticData the library description of the channel, or null
	 * @param name the name of the channel
	 * @param busInterfaceNames the names of the mirrored interfaces of the channel
	 */
	PxChannelImpl(PxComponent component, PxChannelXml staticData, String name, String[] busInterfaceNames) {
		this.component = component;
		this.staticData = staticData;
		this.name = name;
		this.busInterfaceNames = busInterfaceNames;
	}

	/**
	 * Returns the element holding the channel data of a bus interface element: its vendor
	 * extensions when it has some, else the element itself.
	 */
	public static PxElement getDataElement(PxElement element) {
		// The prefix is read from the element itself so the vendor extensions child is found
		// whatever namespace prefix the document uses.
		PxElement extensions = element.getChildElement(PxSpiritUtils.getRecognizedPrefix(element) + "vendorExtensions");
		return extensions == null ? element : extensions;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getDisplayName() {
		// Without library data, or with a blank display name, the channel name is shown instead.
		String display = staticData == null ? null : staticData.getDisplayName();
		return StringUtility.isValidNonWhiteString(display) ? display : name;
	}

	@Override
	public String getInstanceName() {
		return name;
	}

	private PxProject getProject() {
		return component.getProject();
	}

	@Override
	public PxDesign getDesign() {
		return component.getDesign();
	}

	@Override
	public PxComponent getComponent() {
		return component;
	}

	@Override
	public PxChannelXml getStaticData() {
		return staticData;
	}

	@Override
	public String getObjectLocation() {
		return component.getObjectLocation();
	}

	@Override
	public String getLibraryLocation() {
		// The cast requires the owning component to implement PxComponentII.
		return ((PxComponentII) component).getLibraryLocation();
	}

	@Override
	public String toString() {
		// Owner's hierarchical name, a dot, then the channel name.
		return component.getHierarchicalName() + "." + name;
	}

	// ---------------------------------------------------------------- interfaces

	@Override
	public PxBusInterfaceTemplate[] getBusInterfaceTemplates() {
		List<PxBusInterfaceTemplate> templates = new ArrayList<PxBusInterfaceTemplate>();
		// Only named interfaces that are templates are returned; plain interfaces and names with
		// no interface are left out.
		for (String interfaceName : busInterfaceNames) {
			PxBusInterface busInterface = component.getBusInterface(interfaceName);
			if (busInterface instanceof PxBusInterfaceTemplate) {
				templates.add((PxBusInterfaceTemplate) busInterface);
			}
		}
		return templates.toArray(new PxBusInterfaceTemplate[templates.size()]);
	}

	@Override
	public PxBusInterface[] getMirrorBusInterfaces() {
		List<PxBusInterface> mirrors = new ArrayList<PxBusInterface>();
		// Named mirrors come first, in the order of the names, then the added interfaces in the
		// order they were added.
		for (String interfaceName : busInterfaceNames) {
			PxBusInterface busInterface = component.getBusInterface(interfaceName);
			if (busInterface != null) {
				mirrors.add(busInterface);
			}
		}
		mirrors.addAll(addedInterfaces);
		return mirrors.toArray(new PxBusInterface[mirrors.size()]);
	}

	@Override
	public void addBusInterface(PxBusInterface busInterface) {
		// Repeated adds are ignored and cause no remap.
		if (!addedInterfaces.contains(busInterface)) {
			addedInterfaces.add(busInterface);
			remapPins();
		}
	}

	@Override
	public void removeBusInterface(PxBusInterface busInterface) {
		// remove returns false for an interface never added, so nothing is remapped then.
		if (addedInterfaces.remove(busInterface)) {
			remapPins();
		}
	}

	/**
	 * Pins are remapped in place only if they were already built; the composite space is always
	 * dropped so it is rebuilt from the current interfaces.
	 */
	private void remapPins() {
		if (pins != null) {
			pins.mapPhysToLogPins();
		}
		compositeSpace = null;
	}

	@Override
	public PxBusInterface[] getConnectedBusInterfaces() {
		List<PxBusInterface> connected = new ArrayList<PxBusInterface>();
		for (PxBusInterface mirror : getMirrorBusInterfaces()) {
			// Several mirrors may connect to the same interface, so each peer is listed once, in
			// the order first met; mirrors with no peer add nothing.
			PxBusInterface other = mirror.getConnectedBusInterface();
			if (other != null && !connected.contains(other)) {
				connected.add(other);
			}
		}
		return connected.toArray(new PxBusInterface[connected.size()]);
	}

	@Override
	public PxBusInterface[] getConnectedMasters() {
		List<PxBusInterface> masters = new ArrayList<PxBusInterface>();
		for (PxBusInterface connected : getConnectedBusInterfaces()) {
			// The masters keep the order of getConnectedBusInterfaces.
			if (connected.isMaster()) {
				masters.add(connected);
			}
		}
		return masters.toArray(new PxBusInterface[masters.size()]);
	}

	// ---------------------------------------------------------------- definition and pins

	/**
	 * Returns the abstraction definition of the first mirrored interface that has one, or null.
	 */
	@Override
	public PxAbstractionDefinition getAbstractionDefinition() {
		// Tries the mirrors in order; a mirror whose definition fails to load is logged and the
		// next one is tried, and null comes back when none loads.
		for (PxBusInterface mirror : getMirrorBusInterfaces()) {
			if (mirror.getAbstractionId() != null) {
				try {
					return PxAbstractionDefinitionImpl.getAbstractionDefinition(getProject(), mirror.getAbstractionId());
				}
				catch (PxDesignException e) {
					PxLog.error(this, e.getMessage());
				}
			}
		}
		return null;
	}

	@Override
	public PxLogicalPort[] getLogicalPins() {
		// Built on first request from this channel and cached until the channel is discarded.
		if (pins == null) {
			pins = new ChannelUtility(this);
		}
		return pins.getLogicalPins();
	}

	@Override
	public PxLogicalPort getLogicalPin(String pinName) {
		// Called for its side effect: it guarantees pins is built before it is read.
		getLogicalPins();
		return pins.getLogicalPin(pinName);
	}

	@Override
	public int getMasterCapacity() {
		PxBusDefinitionImpl bus = getBusDefinition();
		// Without a loadable bus definition the capacity is 0, which the interface reads as any
		// number.
		return bus == null ? 0 : bus.getMasterCapacity();
	}

	@Override
	public int getSlaveCapacity() {
		PxBusDefinitionImpl bus = getBusDefinition();
		return bus == null ? 0 : bus.getSlaveCapacity();
	}

	/**
	 * Searched and loaded again on every call, with the same first-mirror-that-loads rule as
	 * getAbstractionDefinition; null when no mirror names a bus that loads.
	 */
	private PxBusDefinitionImpl getBusDefinition() {
		for (PxBusInterface mirror : getMirrorBusInterfaces()) {
			if (mirror.getBusId() != null) {
				try {
					return (PxBusDefinitionImpl) PxBusDefinitionImpl.getBusDefinition(getProject(), mirror.getBusId());
				}
				catch (PxDesignException e) {
					PxLog.error(this, e.getMessage());
				}
			}
		}
		return null;
	}

	// ---------------------------------------------------------------- guide

	/**
	 * Returns the definition of the bus definition of the channel, whose hooks guide the objects
	 * on the channel.
	 */
	@Override
	public PxProperty getDefinition() {
		// The bus definition may be null here and is passed on as is.
		return ChannelUtility.getDefinition(getBusDefinition());
	}

	@Override
	public String getGuideType() {
		return ChannelUtility.getGuideType();
	}

	@Override
	public String getNameString() {
		return ChannelUtility.getNameString(component, this);
	}

	/**
	 * Returns the configurators of the bus definition of the channel.
	 */
	@Override
	public PxConfiguratorsData getGuideData() {
		return ChannelUtility.getGuideData(getBusDefinition());
	}

	// ---------------------------------------------------------------- address spaces

	@Override
	public PxAddressSpace getPhysicalAddressSpace() {
		// A construction failure is logged and leaves the field null, so null is returned and
		// construction is retried on the next call.
		if (physicalSpace == null) {
			try {
				physicalSpace = new PxChannelAddressSpaceImpl(this);
			}
			catch (PropertyStructureException e) {
				PxLog.exception(this, e);
			}
		}
		return physicalSpace;
	}

	/**
	 * Returns the address space of the channel.
	 */
	public PxChannelAddressSpace getAddressSpace() {
		// The cast requires the physical space to be a PxChannelAddressSpace; null passes through.
		return (PxChannelAddressSpace) getPhysicalAddressSpace();
	}

	@Override
	public CompositeAddressSpace getCompositeSpace() {
		// Without a physical space no composite is built and null is returned; the build is tried
		// again on the next call.
		if (compositeSpace == null && getPhysicalAddressSpace() != null) {
			try {
				compositeSpace = new CompositeAddressSpace(this);
				compositeSpace.rebuildComposite(getPhysicalAddressSpace());
			}
			catch (PropertyStructureException e) {
				PxLog.exception(this, e);
			}
		}
		return compositeSpace;
	}
}
