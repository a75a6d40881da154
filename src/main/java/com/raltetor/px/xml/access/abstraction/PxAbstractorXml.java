package com.raltetor.px.xml.access.abstraction;

import com.raltetor.PlatformExpress.common.identifier.VLNVT;
import com.raltetor.px.xml.access.common.PxSpiritObject;
import com.raltetor.px.xml.access.component.filesets.PxFileSetXml;
import com.raltetor.px.xml.access.component.model.PxModelXml;

/**
 * An abstractor document.
 */
public interface PxAbstractorXml extends PxSpiritObject {
	/** Returns the identifier of the abstractor. */
	VLNVT getIdentifier();

	/** Returns the two interfaces of the abstractor. */
	PxAbstractionInterfaceXml[] getAbstractorInterfaces();

	/** Returns the model, or null. */
	PxModelXml getModel();

	/** Returns the file sets. */
	PxFileSetXml[] getFileSets();
}
