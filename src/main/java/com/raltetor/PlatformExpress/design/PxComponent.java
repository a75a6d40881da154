package com.raltetor.PlatformExpress.design;

import com.raltetor.PlatformExpress.common.identifier.VLNVT;
import com.raltetor.PlatformExpress.common.xmldata.XmlElementNS;
import com.raltetor.PlatformExpress.common.xmldata.XmlQName;
import com.raltetor.PlatformExpress.configurable.PxStructureConfigurable;
import com.raltetor.PlatformExpress.xml.PxDataNode;
import com.raltetor.px.xml.access.component.PxComponentXml;
import java.util.List;

/**
 * A component instance of a design.
 */
public interface PxComponent extends PxAbstractComponent, PxLocatableDesignObject, PxStructureConfigurable, PxDataNode {
	/** Returns the identifier of the component type. */
	VLNVT getIdentifier();

	/** Returns the library description of the component. */
	PxComponentXml getStaticData();

	/** Returns the path of the library file of the component. */
	String getObjectLocation();

	/** Returns the instance name as a valid HDL identifier. */
	String getValidHdlName();

	/** Returns the subcomponents. */
	PxComponent[] getSubcomponents();

	/** Returns the subcomponent of the given instance name, or null. */
	PxComponent getSubComponent(String instanceName);

	/** Returns the bus interfaces. */
	PxBusInterface[] getBusInterfaces();

	/** Returns the bus interfaces including the derived ones. */
	PxBusInterface[] getAllBusInterfaces();

	/** Returns the bus interface of the given name, or null. */
	PxBusInterface getBusInterface(String name);

	/** Returns the channels. */
	PxChannel[] getChannels();

	/** Returns the file sets. */
	PxFileSet[] getFileSets();

	/** Returns the address spaces. */
	PxComponentAddressSpace[] getAddressSpaces();

	/** Returns the address space of the given name, or null. */
	PxComponentAddressSpace getAddressSpace(String name);

	/** Returns the monitor interfaces connected to a bus interface. */
	PxBusInterface[] getConnectedMonitors(PxBusInterface busInterface);

	/** Returns the design in which this component can be edited. */
	PxDesign getEditable();

	/** Returns the persistent data of the instance. */
	PxDataNode getPersistentData();

	/** Returns the session data of the given label. */
	Object getSessionData(String label);

	/** Stores session data under the given label. */
	void setSessionData(String label, Object data);

	/** Returns the names of the structured data that a subcomponent contributes to this one. */
	List<XmlQName> getDataContributions(PxComponent component);

	/** Returns the structured data of the given element that a subcomponent contributes, or null. */
	XmlElementNS getDataContribution(PxComponent component, String element, String namespace);

	/** Tells whether the component has a hierarchical view. */
	boolean isHierarchical();

	/** Tells whether the component is an instance of a design. */
	boolean isDesignInstance();

	/** Tells whether the component needs a transformation before generation. */
	boolean requiresTransform();
}
