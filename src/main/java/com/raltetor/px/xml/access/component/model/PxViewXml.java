package com.raltetor.px.xml.access.component.model;

import com.raltetor.px.xml.access.common.PxNameValueXml;
import com.raltetor.px.xml.access.common.PxObjectXml;

/**
 * A view of a model.
 */
public interface PxViewXml extends PxObjectXml {
	/** Returns the environment identifiers. */
	PxEnvIdentifierXml[] getEnvIdentifiers();

	/** Returns what the view describes: a hierarchy reference or a model of the component. */
	PxModelRepresentationXml getModelRepresentation();

	/** Returns the parameters. */
	PxNameValueXml[] getParameters();
}
