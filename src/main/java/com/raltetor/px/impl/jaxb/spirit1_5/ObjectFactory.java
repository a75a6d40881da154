/*
 * Gives JAXB and callers one place to create every binding class of the package; each method
 * returns a new instance from the no-argument constructor, with no field set. Nested classes are
 * reached through their enclosing classes, and each method name joins every enclosing class name.
 * That keeps the top-level GenSPVectorXmlImpl and the vector nested under a logical port on
 * distinct methods. createComponent is the only element declaration: it wraps a
 * GenSPComponentTypeXmlImpl in a JAXBElement named by COMPONENT_QNAME so that it can be marshalled
 * as a component root.
 */
package com.raltetor.px.impl.jaxb.spirit1_5;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * Creates the SPIRIT 1.5 binding objects and the elements of the bound types that have no root class.
 */
@XmlRegistry
public class ObjectFactory {

	private static final QName COMPONENT_QNAME =
			new QName("http://www.spiritconsortium.org/XMLSchema/SPIRIT/1.5", "component");

	/** Creates an empty {@link GenSPAdHocConnectionXmlImpl}. */
	public GenSPAdHocConnectionXmlImpl createGenSPAdHocConnectionXmlImpl() {
		// This is the enclosing class of the two port reference types created next; each of the
		// three creators returns a separate instance, and none is linked to another.
		return new GenSPAdHocConnectionXmlImpl();
	}

	/** Creates an empty {@link GenSPAdHocConnectionXmlImpl.GenSPExternalPortReferenceXmlImpl}. */
	public GenSPAdHocConnectionXmlImpl.GenSPExternalPortReferenceXmlImpl createGenSPAdHocConnectionXmlImplGenSPExternalPortReferenceXmlImpl() {
		// The external and internal port references are separate nested classes of the ad hoc
		// connection, so each has its own creator and its own joined name.
		return new GenSPAdHocConnectionXmlImpl.GenSPExternalPortReferenceXmlImpl();
	}

	/** Creates an empty {@link GenSPAdHocConnectionXmlImpl.GenSPInternalPortReferenceXmlImpl}. */
	public GenSPAdHocConnectionXmlImpl.GenSPInternalPortReferenceXmlImpl createGenSPAdHocConnectionXmlImplGenSPInternalPortReferenceXmlImpl() {
		return new GenSPAdHocConnectionXmlImpl.GenSPInternalPortReferenceXmlImpl();
	}

	/** Creates an empty {@link GenSPAdHocConnectionsXmlImpl}. */
	public GenSPAdHocConnectionsXmlImpl createGenSPAdHocConnectionsXmlImpl() {
		// This plural class is a separate top-level type from the singular one above, and the new
		// wrapper starts with no connection in it.
		return new GenSPAdHocConnectionsXmlImpl();
	}

	/** Creates an empty {@link GenSPBusInterfaceTypeXmlImpl}. */
	public GenSPBusInterfaceTypeXmlImpl createGenSPBusInterfaceTypeXmlImpl() {
		// The bus interface type roots the deepest nesting in this factory: up to six class names
		// are joined into one method name for the bounds of a logical port's vector.
		return new GenSPBusInterfaceTypeXmlImpl();
	}

	/** Creates an empty {@link GenSPBusInterfaceTypeXmlImpl.GenSPMasterXmlImpl}. */
	public GenSPBusInterfaceTypeXmlImpl.GenSPMasterXmlImpl createGenSPBusInterfaceTypeXmlImplGenSPMasterXmlImpl() {
		// Master, mirrored master, mirrored slave, mirrored system, monitor, slave and system are
		// seven sibling nested classes of the bus interface type, each with its own creator.
		return new GenSPBusInterfaceTypeXmlImpl.GenSPMasterXmlImpl();
	}

	/** Creates an empty {@link GenSPBusInterfaceTypeXmlImpl.GenSPMirroredMasterXmlImpl}. */
	public GenSPBusInterfaceTypeXmlImpl.GenSPMirroredMasterXmlImpl createGenSPBusInterfaceTypeXmlImplGenSPMirroredMasterXmlImpl() {
		return new GenSPBusInterfaceTypeXmlImpl.GenSPMirroredMasterXmlImpl();
	}

	/** Creates an empty {@link GenSPBusInterfaceTypeXmlImpl.GenSPMirroredSlaveXmlImpl}. */
	public GenSPBusInterfaceTypeXmlImpl.GenSPMirroredSlaveXmlImpl createGenSPBusInterfaceTypeXmlImplGenSPMirroredSlaveXmlImpl() {
		return new GenSPBusInterfaceTypeXmlImpl.GenSPMirroredSlaveXmlImpl();
	}

	/** Creates an empty {@link GenSPBusInterfaceTypeXmlImpl.GenSPMirroredSlaveXmlImpl.GenSPBaseAddressesXmlImpl}. */
	public GenSPBusInterfaceTypeXmlImpl.GenSPMirroredSlaveXmlImpl.GenSPBaseAddressesXmlImpl createGenSPBusInterfaceTypeXmlImplGenSPMirroredSlaveXmlImplGenSPBaseAddressesXmlImpl() {
		// The base addresses class lives inside the mirrored slave, one level below the other bus
		// interface roles, and itself encloses the range and remap address classes created next.
		return new GenSPBusInterfaceTypeXmlImpl.GenSPMirroredSlaveXmlImpl.GenSPBaseAddressesXmlImpl();
	}

	/** Creates an empty {@link GenSPBusInterfaceTypeXmlImpl.GenSPMirroredSlaveXmlImpl.GenSPBaseAddressesXmlImpl.GenSPRangeXmlImpl}. */
	public GenSPBusInterfaceTypeXmlImpl.GenSPMirroredSlaveXmlImpl.GenSPBaseAddressesXmlImpl.GenSPRangeXmlImpl createGenSPBusInterfaceTypeXmlImplGenSPMirroredSlaveXmlImplGenSPBaseAddressesXmlImplGenSPRangeXmlImpl() {
		// The name joins four class names, GenSPBusInterfaceTypeXmlImpl,
		// GenSPMirroredSlaveXmlImpl, GenSPBaseAddressesXmlImpl and GenSPRangeXmlImpl, with the
		// dots dropped.
		return new GenSPBusInterfaceTypeXmlImpl.GenSPMirroredSlaveXmlImpl.GenSPBaseAddressesXmlImpl.GenSPRangeXmlImpl();
	}

	/** Creates an empty {@link GenSPBusInterfaceTypeXmlImpl.GenSPMirroredSlaveXmlImpl.GenSPBaseAddressesXmlImpl.GenSPRemapAddressXmlImpl}. */
	public GenSPBusInterfaceTypeXmlImpl.GenSPMirroredSlaveXmlImpl.GenSPBaseAddressesXmlImpl.GenSPRemapAddressXmlImpl createGenSPBusInterfaceTypeXmlImplGenSPMirroredSlaveXmlImplGenSPBaseAddressesXmlImplGenSPRemapAddressXmlImpl() {
		return new GenSPBusInterfaceTypeXmlImpl.GenSPMirroredSlaveXmlImpl.GenSPBaseAddressesXmlImpl.GenSPRemapAddressXmlImpl();
	}

	/** Creates an empty {@link GenSPBusInterfaceTypeXmlImpl.GenSPMirroredSystemXmlImpl}. */
	public GenSPBusInterfaceTypeXmlImpl.GenSPMirroredSystemXmlImpl createGenSPBusInterfaceTypeXmlImplGenSPMirroredSystemXmlImpl() {
		return new GenSPBusInterfaceTypeXmlImpl.GenSPMirroredSystemXmlImpl();
	}

	/** Creates an empty {@link GenSPBusInterfaceTypeXmlImpl.GenSPMonitorXmlImpl}. */
	public GenSPBusInterfaceTypeXmlImpl.GenSPMonitorXmlImpl createGenSPBusInterfaceTypeXmlImplGenSPMonitorXmlImpl() {
		return new GenSPBusInterfaceTypeXmlImpl.GenSPMonitorXmlImpl();
	}

	/** Creates an empty {@link GenSPBusInterfaceTypeXmlImpl.GenSPPortMapsXmlImpl}. */
	public GenSPBusInterfaceTypeXmlImpl.GenSPPortMapsXmlImpl createGenSPBusInterfaceTypeXmlImplGenSPPortMapsXmlImpl() {
		// The port maps wrapper and each port map are separate objects; a port map from the next
		// method is not placed in any wrapper.
		return new GenSPBusInterfaceTypeXmlImpl.GenSPPortMapsXmlImpl();
	}

	/** Creates an empty {@link GenSPBusInterfaceTypeXmlImpl.GenSPPortMapsXmlImpl.GenSPPortMapXmlImpl}. */
	public GenSPBusInterfaceTypeXmlImpl.GenSPPortMapsXmlImpl.GenSPPortMapXmlImpl createGenSPBusInterfaceTypeXmlImplGenSPPortMapsXmlImplGenSPPortMapXmlImpl() {
		return new GenSPBusInterfaceTypeXmlImpl.GenSPPortMapsXmlImpl.GenSPPortMapXmlImpl();
	}

	/** Creates an empty {@link GenSPBusInterfaceTypeXmlImpl.GenSPPortMapsXmlImpl.GenSPPortMapXmlImpl.GenSPLogicalPortXmlImpl}. */
	public GenSPBusInterfaceTypeXmlImpl.GenSPPortMapsXmlImpl.GenSPPortMapXmlImpl.GenSPLogicalPortXmlImpl createGenSPBusInterfaceTypeXmlImplGenSPPortMapsXmlImplGenSPPortMapXmlImplGenSPLogicalPortXmlImpl() {
		// The logical port class is nested under the port map, beside the physical port class
		// created further down.
		return new GenSPBusInterfaceTypeXmlImpl.GenSPPortMapsXmlImpl.GenSPPortMapXmlImpl.GenSPLogicalPortXmlImpl();
	}

	/** Creates an empty {@link GenSPBusInterfaceTypeXmlImpl.GenSPPortMapsXmlImpl.GenSPPortMapXmlImpl.GenSPLogicalPortXmlImpl.GenSPVectorXmlImpl}. */
	public GenSPBusInterfaceTypeXmlImpl.GenSPPortMapsXmlImpl.GenSPPortMapXmlImpl.GenSPLogicalPortXmlImpl.GenSPVectorXmlImpl createGenSPBusInterfaceTypeXmlImplGenSPPortMapsXmlImplGenSPPortMapXmlImplGenSPLogicalPortXmlImplGenSPVectorXmlImpl() {
		// This vector is a different class from the top-level GenSPVectorXmlImpl made by
		// createGenSPVectorXmlImpl, though both enclose left and right classes; the long joined
		// name keeps the two creators apart.
		return new GenSPBusInterfaceTypeXmlImpl.GenSPPortMapsXmlImpl.GenSPPortMapXmlImpl.GenSPLogicalPortXmlImpl.GenSPVectorXmlImpl();
	}

	/** Creates an empty {@link GenSPBusInterfaceTypeXmlImpl.GenSPPortMapsXmlImpl.GenSPPortMapXmlImpl.GenSPLogicalPortXmlImpl.GenSPVectorXmlImpl.GenSPLeftXmlImpl}. */
	public GenSPBusInterfaceTypeXmlImpl.GenSPPortMapsXmlImpl.GenSPPortMapXmlImpl.GenSPLogicalPortXmlImpl.GenSPVectorXmlImpl.GenSPLeftXmlImpl createGenSPBusInterfaceTypeXmlImplGenSPPortMapsXmlImplGenSPPortMapXmlImplGenSPLogicalPortXmlImplGenSPVectorXmlImplGenSPLeftXmlImpl() {
		// This left bound and GenSPVectorXmlImpl.GenSPLeftXmlImpl are distinct types, so a port
		// map vector's bound comes from this method and not from
		// createGenSPVectorXmlImplGenSPLeftXmlImpl.
		return new GenSPBusInterfaceTypeXmlImpl.GenSPPortMapsXmlImpl.GenSPPortMapXmlImpl.GenSPLogicalPortXmlImpl.GenSPVectorXmlImpl.GenSPLeftXmlImpl();
	}

	/** Creates an empty {@link GenSPBusInterfaceTypeXmlImpl.GenSPPortMapsXmlImpl.GenSPPortMapXmlImpl.GenSPLogicalPortXmlImpl.GenSPVectorXmlImpl.GenSPRightXmlImpl}. */
	public GenSPBusInterfaceTypeXmlImpl.GenSPPortMapsXmlImpl.GenSPPortMapXmlImpl.GenSPLogicalPortXmlImpl.GenSPVectorXmlImpl.GenSPRightXmlImpl createGenSPBusInterfaceTypeXmlImplGenSPPortMapsXmlImplGenSPPortMapXmlImplGenSPLogicalPortXmlImplGenSPVectorXmlImplGenSPRightXmlImpl() {
		return new GenSPBusInterfaceTypeXmlImpl.GenSPPortMapsXmlImpl.GenSPPortMapXmlImpl.GenSPLogicalPortXmlImpl.GenSPVectorXmlImpl.GenSPRightXmlImpl();
	}

	/** Creates an empty {@link GenSPBusInterfaceTypeXmlImpl.GenSPPortMapsXmlImpl.GenSPPortMapXmlImpl.GenSPPhysicalPortXmlImpl}. */
	public GenSPBusInterfaceTypeXmlImpl.GenSPPortMapsXmlImpl.GenSPPortMapXmlImpl.GenSPPhysicalPortXmlImpl createGenSPBusInterfaceTypeXmlImplGenSPPortMapsXmlImplGenSPPortMapXmlImplGenSPPhysicalPortXmlImpl() {
		// The physical port is a sibling of the logical port under the port map, so its method
		// name stops after GenSPPortMapXmlImpl.
		return new GenSPBusInterfaceTypeXmlImpl.GenSPPortMapsXmlImpl.GenSPPortMapXmlImpl.GenSPPhysicalPortXmlImpl();
	}

	/** Creates an empty {@link GenSPBusInterfaceTypeXmlImpl.GenSPSlaveXmlImpl}. */
	public GenSPBusInterfaceTypeXmlImpl.GenSPSlaveXmlImpl createGenSPBusInterfaceTypeXmlImplGenSPSlaveXmlImpl() {
		return new GenSPBusInterfaceTypeXmlImpl.GenSPSlaveXmlImpl();
	}

	/** Creates an empty {@link GenSPBusInterfaceTypeXmlImpl.GenSPSystemXmlImpl}. */
	public GenSPBusInterfaceTypeXmlImpl.GenSPSystemXmlImpl createGenSPBusInterfaceTypeXmlImplGenSPSystemXmlImpl() {
		return new GenSPBusInterfaceTypeXmlImpl.GenSPSystemXmlImpl();
	}

	/** Creates an empty {@link GenSPBusInterfacesXmlImpl}. */
	public GenSPBusInterfacesXmlImpl createGenSPBusInterfacesXmlImpl() {
		// GenSPBusInterfacesXmlImpl is a top-level class apart from GenSPBusInterfaceTypeXmlImpl;
		// only the plural and the missing Type tell the two creators apart.
		return new GenSPBusInterfacesXmlImpl();
	}

	/** Creates an empty {@link GenSPComponentInstanceXmlImpl}. */
	public GenSPComponentInstanceXmlImpl createGenSPComponentInstanceXmlImpl() {
		return new GenSPComponentInstanceXmlImpl();
	}

	/** Creates an empty {@link GenSPComponentInstancesXmlImpl}. */
	public GenSPComponentInstancesXmlImpl createGenSPComponentInstancesXmlImpl() {
		return new GenSPComponentInstancesXmlImpl();
	}

	/** Creates an empty {@link GenSPComponentTypeXmlImpl}. */
	public GenSPComponentTypeXmlImpl createGenSPComponentTypeXmlImpl() {
		// To marshal the instance made here as a document root, pass it to createComponent below.
		return new GenSPComponentTypeXmlImpl();
	}

	/** Creates an empty {@link GenSPConfigurableElementValueXmlImpl}. */
	public GenSPConfigurableElementValueXmlImpl createGenSPConfigurableElementValueXmlImpl() {
		return new GenSPConfigurableElementValueXmlImpl();
	}

	/** Creates an empty {@link GenSPConfigurableElementValuesXmlImpl}. */
	public GenSPConfigurableElementValuesXmlImpl createGenSPConfigurableElementValuesXmlImpl() {
		return new GenSPConfigurableElementValuesXmlImpl();
	}

	/** Creates an empty {@link GenSPDefaultValueXmlImpl}. */
	public GenSPDefaultValueXmlImpl createGenSPDefaultValueXmlImpl() {
		return new GenSPDefaultValueXmlImpl();
	}

	/** Creates an empty {@link GenSPDesignXmlImpl}. */
	public GenSPDesignXmlImpl createGenSPDesignXmlImpl() {
		// The design encloses the hierarchical connections wrapper, which encloses each
		// hierarchical connection, giving the three creators here at growing depth.
		return new GenSPDesignXmlImpl();
	}

	/** Creates an empty {@link GenSPDesignXmlImpl.GenSPHierConnectionsXmlImpl}. */
	public GenSPDesignXmlImpl.GenSPHierConnectionsXmlImpl createGenSPDesignXmlImplGenSPHierConnectionsXmlImpl() {
		return new GenSPDesignXmlImpl.GenSPHierConnectionsXmlImpl();
	}

	/** Creates an empty {@link GenSPDesignXmlImpl.GenSPHierConnectionsXmlImpl.GenSPHierConnectionXmlImpl}. */
	public GenSPDesignXmlImpl.GenSPHierConnectionsXmlImpl.GenSPHierConnectionXmlImpl createGenSPDesignXmlImplGenSPHierConnectionsXmlImplGenSPHierConnectionXmlImpl() {
		return new GenSPDesignXmlImpl.GenSPHierConnectionsXmlImpl.GenSPHierConnectionXmlImpl();
	}

	/** Creates an empty {@link GenSPDriverTypeXmlImpl}. */
	public GenSPDriverTypeXmlImpl createGenSPDriverTypeXmlImpl() {
		return new GenSPDriverTypeXmlImpl();
	}

	/** Creates an empty {@link GenSPHierInterfaceXmlImpl}. */
	public GenSPHierInterfaceXmlImpl createGenSPHierInterfaceXmlImpl() {
		// GenSPHierInterfaceXmlImpl is the type of both the monitoredActiveInterface field and
		// each monitorInterface entry of GenSPMonitorInterconnectionXmlImpl, so this one creator
		// serves both slots.
		return new GenSPHierInterfaceXmlImpl();
	}

	/** Creates an empty {@link GenSPInterconnectionXmlImpl}. */
	public GenSPInterconnectionXmlImpl createGenSPInterconnectionXmlImpl() {
		return new GenSPInterconnectionXmlImpl();
	}

	/** Creates an empty {@link GenSPInterconnectionsXmlImpl}. */
	public GenSPInterconnectionsXmlImpl createGenSPInterconnectionsXmlImpl() {
		return new GenSPInterconnectionsXmlImpl();
	}

	/** Creates an empty {@link GenSPInterfaceXmlImpl}. */
	public GenSPInterfaceXmlImpl createGenSPInterfaceXmlImpl() {
		// componentRef and busRef are both null until their setters run, since the fields have no
		// initial values.
		return new GenSPInterfaceXmlImpl();
	}

	/** Creates an empty {@link GenSPLibraryRefTypeXmlImpl}. */
	public GenSPLibraryRefTypeXmlImpl createGenSPLibraryRefTypeXmlImpl() {
		// Vendor, library, name and version all start null; a view's setHierarchyRef takes an
		// object from this method.
		return new GenSPLibraryRefTypeXmlImpl();
	}

	/** Creates an empty {@link GenSPModelTypeXmlImpl}. */
	public GenSPModelTypeXmlImpl createGenSPModelTypeXmlImpl() {
		// Views and ports start null; build the wrappers with the two nested creators that follow,
		// fill their lists, and pass them to setViews and setPorts.
		return new GenSPModelTypeXmlImpl();
	}

	/** Creates an empty {@link GenSPModelTypeXmlImpl.GenSPPortsXmlImpl}. */
	public GenSPModelTypeXmlImpl.GenSPPortsXmlImpl createGenSPModelTypeXmlImplGenSPPortsXmlImpl() {
		return new GenSPModelTypeXmlImpl.GenSPPortsXmlImpl();
	}

	/** Creates an empty {@link GenSPModelTypeXmlImpl.GenSPViewsXmlImpl}. */
	public GenSPModelTypeXmlImpl.GenSPViewsXmlImpl createGenSPModelTypeXmlImplGenSPViewsXmlImpl() {
		return new GenSPModelTypeXmlImpl.GenSPViewsXmlImpl();
	}

	/** Creates an empty {@link GenSPMonitorInterconnectionXmlImpl}. */
	public GenSPMonitorInterconnectionXmlImpl createGenSPMonitorInterconnectionXmlImpl() {
		// Name, display name, description and monitored interface start null, and the
		// monitorInterface list exists only after getMonitorInterface is first called.
		return new GenSPMonitorInterconnectionXmlImpl();
	}

	/** Creates an empty {@link GenSPPortTransactionalTypeXmlImpl}. */
	public GenSPPortTransactionalTypeXmlImpl createGenSPPortTransactionalTypeXmlImpl() {
		// The service starts null; attach one from
		// createGenSPPortTransactionalTypeXmlImplGenSPServiceXmlImpl through setService.
		return new GenSPPortTransactionalTypeXmlImpl();
	}

	/** Creates an empty {@link GenSPPortTransactionalTypeXmlImpl.GenSPServiceXmlImpl}. */
	public GenSPPortTransactionalTypeXmlImpl.GenSPServiceXmlImpl createGenSPPortTransactionalTypeXmlImplGenSPServiceXmlImpl() {
		return new GenSPPortTransactionalTypeXmlImpl.GenSPServiceXmlImpl();
	}

	/** Creates an empty {@link GenSPPortTypeXmlImpl}. */
	public GenSPPortTypeXmlImpl createGenSPPortTypeXmlImpl() {
		// A new port has no name, wire or transactional part; calling setWire or setTransactional
		// decides its style.
		return new GenSPPortTypeXmlImpl();
	}

	/** Creates an empty {@link GenSPPortWireTypeXmlImpl}. */
	public GenSPPortWireTypeXmlImpl createGenSPPortWireTypeXmlImpl() {
		// Direction, vector and driver all start null, even though direction is marked required.
		return new GenSPPortWireTypeXmlImpl();
	}

	/** Creates an empty {@link GenSPVectorXmlImpl}. */
	public GenSPVectorXmlImpl createGenSPVectorXmlImpl() {
		// This top-level vector is the type GenSPPortWireTypeXmlImpl.setVector takes; its left and
		// right bounds come from the two creators below, and each starts with a null value.
		return new GenSPVectorXmlImpl();
	}

	/** Creates an empty {@link GenSPVectorXmlImpl.GenSPLeftXmlImpl}. */
	public GenSPVectorXmlImpl.GenSPLeftXmlImpl createGenSPVectorXmlImplGenSPLeftXmlImpl() {
		return new GenSPVectorXmlImpl.GenSPLeftXmlImpl();
	}

	/** Creates an empty {@link GenSPVectorXmlImpl.GenSPRightXmlImpl}. */
	public GenSPVectorXmlImpl.GenSPRightXmlImpl createGenSPVectorXmlImplGenSPRightXmlImpl() {
		return new GenSPVectorXmlImpl.GenSPRightXmlImpl();
	}

	/** Creates an empty {@link GenSPVendorExtensionsXmlImpl}. */
	public GenSPVendorExtensionsXmlImpl createGenSPVendorExtensionsXmlImpl() {
		// The any list stays null until getAny is first called.
		return new GenSPVendorExtensionsXmlImpl();
	}

	/** Creates an empty {@link GenSPViewTypeXmlImpl}. */
	public GenSPViewTypeXmlImpl createGenSPViewTypeXmlImpl() {
		// Name and hierarchyRef start null, and envIdentifier is allocated only when
		// getEnvIdentifier first runs.
		return new GenSPViewTypeXmlImpl();
	}

	/** Wraps a component type as a SPIRIT component element. */
	@XmlElementDecl(namespace = "http://www.spiritconsortium.org/XMLSchema/SPIRIT/1.5", name = "component")
	public JAXBElement<GenSPComponentTypeXmlImpl> createComponent(GenSPComponentTypeXmlImpl value) {
		// JAXBElement treats a null scope as the global scope, so this element is declared at top
		// level and can appear as a document root rather than only inside another class.
		return new JAXBElement<GenSPComponentTypeXmlImpl>(COMPONENT_QNAME, GenSPComponentTypeXmlImpl.class, null, value);
	}
}
