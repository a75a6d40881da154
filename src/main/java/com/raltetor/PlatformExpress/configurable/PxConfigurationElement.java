package com.raltetor.PlatformExpress.configurable;

import com.raltetor.px.xml.access.common.PxChoiceXml;
import com.raltetor.px.xml.access.common.PxConfigurabilityDescriptor;

/**
 * A configurable value of an object.
 */
public interface PxConfigurationElement {
	/** Returns the value. */
	String getValue();

	/** Tells whether the value was set by the user. */
	boolean isConfigured();

	/** Returns the choices the value is restricted to, or null. */
	PxChoiceXml getChoices();

	/** Returns the descriptor of the value. */
	PxConfigurabilityDescriptor getStaticData();

	/** Returns the object that holds the value. */
	PxConfigurable getOwner();
}
