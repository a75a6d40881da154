package com.raltetor.PlatformExpress.design;

import com.raltetor.px.xml.access.component.model.PxPortXml;
import java.io.PrintStream;
import java.util.Collection;

/**
 * A port of a component, of an abstractor or of a bus interface.
 */
public interface PxPort extends PxDesignPart {
	/** Returns the name. */
	String getName();

	/** Returns the name of the signal the port carries. */
	String getSignalName();

	/** Returns the methodology of the port (wire or transactional). */
	String getMethodology();

	/** Returns the component that owns the port. */
	PxComponent getOwner();

	/** Returns the library description of the port. */
	PxPortXml getStaticData();

	/** Returns the bus interfaces that map the port. */
	Collection<PxBusInterface> getMappedBusInterfaces();

	/** Tells whether the port is connected through a bus interface. */
	boolean isConnectedViaBusinterface();

	/** Prints the port for diagnosis. */
	void dump(PrintStream out, int level);
}
