package com.raltetor.px.xml.access.component;

import com.raltetor.px.xml.access.common.PxNameValueXml;
import com.raltetor.px.xml.access.common.PxSpiritObject;

/**
 * A generator of a component.
 */
public interface PxComponentGeneratorXml extends PxSpiritObject {
	/** Returns the name. */
	String getName();

	/** Returns the groups of the generator. */
	String[] getGroups();

	/** Returns the phase, or null. */
	String getPhase();

	/** Returns the executable of the generator. */
	String getGeneratorExe();

	/** Returns the parameters. */
	PxNameValueXml[] getParameters();
}
