package com.raltetor.PlatformExpress.design;

import com.raltetor.PlatformExpress.common.identifier.VLNVT;
import com.raltetor.px.xml.access.abstraction.PxAbstractorXml;

/**
 * An abstractor between two abstractions of a bus.
 */
public interface PxAbstractor extends PxAbstractComponent {
	/** Returns the name. */
	String getName();

	/** Returns the identifier of the abstractor. */
	VLNVT getId();

	/** Returns the identifier of the abstractor type. */
	VLNVT getIdentifier();

	/** Returns the name shown to the user. */
	String getDisplayName();

	/** Returns the instance name. */
	String getInstanceName();

	/** Returns the name along the design hierarchy. */
	String getHierarchicalName();

	/** Returns the two bus interfaces. */
	PxAbstractBusInterface[] getBusInterfaces();

	/** Returns the library description of the abstractor. */
	PxAbstractorXml getStaticData();

	/** Returns the view selected for the current HDL style. */
	PxView getCurrentView();
}
