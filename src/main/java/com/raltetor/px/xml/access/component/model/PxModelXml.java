package com.raltetor.px.xml.access.component.model;

import com.raltetor.px.xml.access.common.PxModelParameter;
import com.raltetor.px.xml.access.common.PxSpiritObject;

/**
 * The model of a component or abstractor.
 */
public interface PxModelXml extends PxSpiritObject {
	/** Returns the views. */
	PxViewXml[] getViews();

	/** Returns the ports. */
	PxPortXml[] getPorts();

	/** Returns the model parameters. */
	PxModelParameter[] getParameters();
}
