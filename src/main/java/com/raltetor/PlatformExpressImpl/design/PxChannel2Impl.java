/*
 * Presents a channel of the design inside a hierarchical component as a channel of that component.
 * Owner and design come from the wrapping component. Mirrored interfaces are found on each call by
 * scanning the component's interfaces for those whose inner interface connects to the inner
 * channel. Every other query and every add or remove of a connection goes straight to the inner
 * channel, so changes made through the wrapper show on the inner channel and on any other wrapper
 * of it.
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
import com.raltetor.PlatformExpress.design.PxPort;
import com.raltetor.px.common.utility.StringUtility;
import com.raltetor.px.design.CompositeAddressSpace;
import com.raltetor.px.xml.access.component.PxChannelXml;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

/**
 * A channel of the design inside a hierarchical component, seen from the component: it is owned
 * by the hierarchical component, its mirrored interfaces are those of the component that export
 * the inner ones, and everything else is the inner channel's.
 */
public class PxChannel2Impl implements PxChannel2 {

	/**
	 * The wrapping hierarchical component: it is what getComponent reports, it supplies the
	 * design, and its interfaces are scanned for mirrors.
	 */
	private final PxHierComponentImpl component;
	/**
	 * Target of every delegated call; the constructor guarantees it is never null.
	 */
	private final PxChannel2 inner;

	/**
	 * @param component the hierarchical component exporting the channel
	 * @param inner the channel of the design inside the component
	 * @throws PxDesignException if there is no inner channel
	 */
	public PxChannel2Impl(PxHierComponentImpl component, PxChannel2 inner) throws PxDesignException {
		// Checked before any field is set, so no wrapper ever exists without an inner channel; the
		// message reads the component's display name, so the component must be non-null here.
		if (inner == null) {
			throw PxDesignException.newException("No channel to export from " + component.getDisplayName());
		}
		this.component = component;
		this.inner = inner;
	}

	/**
	 * Prints the logical pins of a channel and the physical ports mapped to them.
	 *
	 * @param out the stream printed to
	 * @param pins the logical pins
	 * @param depth the indentation of the channel
	 */
	public static void dumpLogicalPins(PrintStream out, PxLogicalPort[] pins, int depth) {
		// Pins print one level deeper than the channel they belong to: a channel dumped at depth 2
		// has its pins indented by indent(3).
		String indent = StringUtility.indent(depth + 1);
		for (PxLogicalPort pin : pins) {
			StringBuilder line = new StringBuilder(indent).append("Logical pin ").append(pin.getName());
			// Each pin takes one line listing every physical port mapped to it as owner instance
			// name, a dot and port name, separated by spaces, for example "Logical pin CLK u0.clk
			// u1.clk".
			for (PxPort port : pin.getPorts()) {
				line.append(' ').append(port.getOwner().getInstanceName()).append('.').append(port.getName());
			}
			out.println(line);
		}
	}

	@Override
	public String getName() {
		return inner.getName();
	}

	@Override
	public String getDisplayName() {
		return inner.getDisplayName();
	}

	@Override
	public String getInstanceName() {
		return inner.getInstanceName();
	}

	@Override
	public PxDesign getDesign() {
		// Taken from the wrapping component, not from the inner channel, so the wrapper belongs to
		// the design that holds the hierarchical component.
		return component.getDesign();
	}

	@Override
	public PxComponent getComponent() {
		// The hierarchical component, not the owner of the inner channel.
		return component;
	}

	@Override
	public PxChannelXml getStaticData() {
		return inner.getStaticData();
	}

	@Override
	public String getObjectLocation() {
		return inner.getObjectLocation();
	}

	@Override
	public String getLibraryLocation() {
		return inner.getLibraryLocation();
	}

	@Override
	public PxBusInterfaceTemplate[] getBusInterfaceTemplates() {
		return inner.getBusInterfaceTemplates();
	}

	/**
	 * Returns the interfaces of the hierarchical component exporting the mirrored interfaces of
	 * the inner channel.
	 */
	@Override
	public PxBusInterface[] getMirrorBusInterfaces() {
		List<PxBusInterface> mirrors = new ArrayList<PxBusInterface>();
		// Rebuilt on each call, so it follows the component's current interfaces; nothing is
		// cached.
		for (PxBusInterface busInterface : component.getBusInterfaces()) {
			PxBusInterface innerInterface = busInterface.getInnerInterface();
			// Interfaces that export nothing have no inner interface and are skipped; the match is
			// by identity with the inner channel.
			if (innerInterface != null && inner == innerInterface.getConnectingChannel()) {
				mirrors.add(busInterface);
			}
		}
		return mirrors.toArray(new PxBusInterface[mirrors.size()]);
	}

	@Override
	public PxBusInterface[] getConnectedBusInterfaces() {
		return inner.getConnectedBusInterfaces();
	}

	@Override
	public PxBusInterface[] getConnectedMasters() {
		return inner.getConnectedMasters();
	}

	@Override
	public void addBusInterface(PxBusInterface busInterface) {
		// The connection is recorded on the inner channel, so it is seen there as well as through
		// this wrapper.
		inner.addBusInterface(busInterface);
	}

	@Override
	public void removeBusInterface(PxBusInterface busInterface) {
		inner.removeBusInterface(busInterface);
	}

	/**
	 * Returns the abstraction definition of the inner channel, or null if it can not be read.
	 */
	@Override
	public PxAbstractionDefinition getAbstractionDefinition() {
		// Catching Exception turns both the declared PxDesignException and any runtime failure
		// into a logged error and a null result, so callers must check for null.
		try {
			return inner.getAbstractionDefinition();
		}
		catch (Exception e) {
			PxLog.error(this, "No abstraction definition for " + getName() + ": " + e.getMessage());
			return null;
		}
	}

	@Override
	public PxLogicalPort[] getLogicalPins() {
		return inner.getLogicalPins();
	}

	@Override
	public PxLogicalPort getLogicalPin(String name) {
		return inner.getLogicalPin(name);
	}

	@Override
	public int getMasterCapacity() {
		return inner.getMasterCapacity();
	}

	@Override
	public int getSlaveCapacity() {
		return inner.getSlaveCapacity();
	}

	@Override
	public PxAddressSpace getPhysicalAddressSpace() {
		return inner.getPhysicalAddressSpace();
	}

	/**
	 * Returns the address space of the inner channel.
	 */
	public PxChannelAddressSpace getAddressSpace() {
		// The cast requires the inner channel's physical space to be a PxChannelAddressSpace; a
		// null space passes the cast and is returned as null.
		return (PxChannelAddressSpace) inner.getPhysicalAddressSpace();
	}

	@Override
	public CompositeAddressSpace getCompositeSpace() {
		return inner.getCompositeSpace();
	}
}
