/*
 * Rebuilds the bus and monitor connections of a design from its unmarshalled form and answers
 * connection queries on them. Each interface reference is resolved through the design's
 * subcomponents. When exactly one end of a bus connection is missing, it is derived from a bus
 * interface template using the mirror index saved with the design. A bus connection whose ends
 * cannot both be found is logged and left out, as is a monitor connection whose monitored
 * interface cannot be found. The two lists are the only state. Later queries scan them in
 * insertion order, and addConnections and removeConnections change them in place.
 */
package com.raltetor.PlatformExpressImpl.design;

import com.raltetor.PlatformExpress.common.log.PxLog;
import com.raltetor.PlatformExpress.design.PxBusInterface;
import com.raltetor.PlatformExpress.design.PxComponent;
import com.raltetor.PlatformExpress.design.PxDesignException;
import com.raltetor.PlatformExpressImpl.designData.UnmarshalledDesign;
import com.raltetor.px.impl.jaxb.spirit1_5.GenSPHierInterfaceXmlImpl;
import com.raltetor.px.impl.jaxb.spirit1_5.GenSPInterconnectionXmlImpl;
import com.raltetor.px.impl.jaxb.spirit1_5.GenSPInterfaceXmlImpl;
import com.raltetor.px.impl.jaxb.spirit1_5.GenSPMonitorInterconnectionXmlImpl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The interconnections of a design: the bus connections between its subcomponents and the
 * monitors connected to them. A connection to a derived mirror names the derivation; the mirror
 * index saved with the design tells where it goes in its template.
 */
public class PxInterconnectionsImpl {

	/**
	 * The design whose subcomponents hold every bus interface referenced here.
	 */
	private final PxComponentImpl design;
	/**
	 * Insertion order decides which connection the lookups below find first.
	 */
	private final List<PxInterconnectionImpl> connections = new ArrayList<PxInterconnectionImpl>();
	private final List<PxMonitorConnectionImpl> monitors = new ArrayList<PxMonitorConnectionImpl>();

	/**
	 * Creates the empty interconnections of a design.
	 */
	public PxInterconnectionsImpl(PxComponentImpl design) {
		this.design = design;
	}

	/**
	 * Reads the interconnections of the unmarshalled design; connections whose interfaces can
	 * not be found are reported and left out.
	 *
	 * @throws PxDesignException if a mirror can not be derived
	 */
	public void initialize(UnmarshalledDesign unmarshalled) throws PxDesignException {
		// Clearing first lets initialize be called again without duplicating connections.
		connections.clear();
		monitors.clear();
		for (GenSPInterconnectionXmlImpl xml : unmarshalled.getInterconnections()) {
			List<GenSPInterfaceXmlImpl> active = xml.getActiveInterface();
			// A connection must join exactly two interfaces; any other count is only warned about
			// and skipped.
			if (active.size() != 2) {
				PxLog.warn(design, "Interconnection " + xml.getName() + " does not join two interfaces");
				continue;
			}
			// The index is null when none was saved; derive then finds nothing.
			Integer mirrorIndex = unmarshalled.getMirrorIndex(xml);
			PxBusInterface first = find(active.get(0).getComponentRef(), active.get(0).getBusRef());
			PxBusInterface second = find(active.get(1).getComponentRef(), active.get(1).getBusRef());
			// Derivation runs only when exactly one end is missing, with the found end passed as
			// the source of the mirror. When both ends are missing, neither is derived and the
			// connection is reported below.
			if (first == null && second != null) {
				first = derive(active.get(0).getComponentRef(), active.get(0).getBusRef(), mirrorIndex, second);
			}
			else if (second == null && first != null) {
				second = derive(active.get(1).getComponentRef(), active.get(1).getBusRef(), mirrorIndex, first);
			}
			if (first == null || second == null) {
				PxLog.error(design, "Interconnection " + xml.getName() + " of " + design.getDisplayName()
						+ " refers to a missing bus interface");
				continue;
			}
			// Display name and description are copied as read, null included.
			PxNameGroupImpl names = new PxNameGroupImpl(xml.getName());
			names.setDisplayName(xml.getDisplayName());
			names.setDescription(xml.getDescription());
			connections.add(new PxInterconnectionImpl(names, first, second));
		}
		for (GenSPMonitorInterconnectionXmlImpl xml : unmarshalled.getMonitorConnections()) {
			GenSPHierInterfaceXmlImpl monitored = xml.getMonitoredActiveInterface();
			// Without a monitored interface element, the monitor is treated like one whose
			// interface is missing.
			PxBusInterface active = monitored == null ? null : find(monitored.getComponentRef(), monitored.getBusRef());
			if (active == null) {
				PxLog.error(design, "Monitor connection " + xml.getName() + " refers to a missing bus interface");
				continue;
			}
			PxMonitorConnectionImpl monitor = new PxMonitorConnectionImpl(xml.getName(), active);
			monitor.getNameGroupImpl().setDisplayName(xml.getDisplayName());
			monitor.getNameGroupImpl().setDescription(xml.getDescription());
			// Monitor interfaces that cannot be resolved are dropped silently; the monitor is
			// still kept with the rest.
			for (GenSPHierInterfaceXmlImpl ref : xml.getMonitorInterface()) {
				PxBusInterface busInterface = find(ref.getComponentRef(), ref.getBusRef());
				if (busInterface != null) {
					monitor.addMonitor(busInterface);
				}
			}
			monitors.add(monitor);
		}
	}

	private PxBusInterface find(String componentRef, String busRef) {
		PxComponent component = design.getSubComponent(componentRef);
		// A missing subcomponent yields null rather than an exception, so callers treat it like a
		// missing interface.
		return component == null ? null : component.getBusInterface(busRef);
	}

	/**
	 * Derives the mirror a connection names from the template of the given component whose name
	 * followed by the mirror index is the name of the connection's interface.
	 */
	private PxBusInterface derive(String componentRef, String busRef, Integer index, PxBusInterface source)
			throws PxDesignException {
		PxComponent component = design.getSubComponent(componentRef);
		// Nothing can be derived without both the component and a mirror index.
		if (component == null || index == null) {
			return null;
		}
		for (PxBusInterface candidate : component.getBusInterfaces()) {
			// The template name followed by the index must equal the reference. A template named
			// slave with index 2 matches the reference slave2.
			if (candidate instanceof PxBusInterfaceTemplateImpl && busRef.equals(candidate.getName() + index)) {
				PxBusInterfaceTemplateImpl template = (PxBusInterfaceTemplateImpl) candidate;
				PxBusInterface derived = template.getDerivedBusInterface(index.intValue());
				// An existing derived interface for the index is reused, and a new mirror of the
				// source is added only when none exists yet.
				return derived != null ? derived : template.addMirror(source, index.intValue());
			}
		}
		return null;
	}

	/**
	 * Returns the bus connections of the design.
	 */
	public List<PxInterconnectionImpl> getConnections() {
		// The read-only view reflects later additions and removals, since it wraps the live list.
		return Collections.unmodifiableList(connections);
	}

	/**
	 * Returns the monitor connections of the design.
	 */
	public List<PxMonitorConnectionImpl> getMonitorConnections() {
		return Collections.unmodifiableList(monitors);
	}

	/**
	 * Returns the bus connections with an end on the given component.
	 */
	List<PxInterconnectionImpl> getConnections(PxComponent component) {
		List<PxInterconnectionImpl> found = new ArrayList<PxInterconnectionImpl>();
		for (PxInterconnectionImpl connection : connections) {
			for (PxBusInterface end : connection.getConnections()) {
				// The contains check keeps a connection listed once when both of its ends lie on
				// the same component.
				if (end.getOwner() == component && !found.contains(connection)) {
					found.add(connection);
				}
			}
		}
		return found;
	}

	/**
	 * Adds bus connections to the design.
	 */
	void addConnections(List<PxInterconnectionImpl> added) {
		// Added connections go to the end, after those read by initialize.
		connections.addAll(added);
	}

	/**
	 * Removes bus connections from the design.
	 */
	void removeConnections(List<PxInterconnectionImpl> removed) {
		// Connections are matched by equals, which is identity here, since PxInterconnectionImpl
		// does not override it.
		connections.removeAll(removed);
	}

	/**
	 * Returns the bus interface connected to the given one, or null.
	 */
	public PxBusInterface getConnection(PxBusInterface busInterface) {
		// Returns the other end of the first connection in list order, so a second connection of
		// the same interface is never seen.
		for (PxInterconnectionImpl connection : connections) {
			PxBusInterface other = connection.getOtherEnd(busInterface);
			if (other != null) {
				return other;
			}
		}
		return null;
	}

	/**
	 * Returns the name of the connection the given interface is an end of, or null.
	 */
	public String getInterconnectionName(PxBusInterface busInterface) {
		for (PxInterconnectionImpl connection : connections) {
			// A non-null other end is the test for being one of the connection's two ends.
			if (connection.getOtherEnd(busInterface) != null) {
				return connection.getName();
			}
		}
		return null;
	}
}
