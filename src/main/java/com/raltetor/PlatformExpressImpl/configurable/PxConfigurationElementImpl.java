/*
 * Holds one value for a descriptor of an owner object. A null stored value means unconfigured, and
 * reads then return the descriptor's default; storeValue and resetValue set and clear the value,
 * and isConfigured reports whether one is set.
 */
package com.raltetor.PlatformExpressImpl.configurable;

import com.raltetor.PlatformExpress.configurable.PxConfigurable;
import com.raltetor.PlatformExpressII.configurable.PxEditConfigurationElement;
import com.raltetor.px.xml.access.common.PxChoiceXml;
import com.raltetor.px.xml.access.common.PxConfigurabilityDescriptor;

/**
 * A configurable value of an object: the default of its descriptor until a value is stored.
 */
public class PxConfigurationElementImpl implements PxEditConfigurationElement {

	private final PxConfigurable owner;

	private final PxConfigurabilityDescriptor descriptor;

	/** The stored value, null while the value is not configured. */
	private String value;

	/**
	 * Creates the unconfigured value of a descriptor of an object.
	 */
	public PxConfigurationElementImpl(PxConfigurable owner, PxConfigurabilityDescriptor descriptor) {
		this.owner = owner;
		this.descriptor = descriptor;
	}

	/**
	 * Returns the stored value, or the default of the descriptor when none is stored.
	 */
	@Override
	public String getValue() {
		// The descriptor must not be null, since the default is read from it here and in toString.
		return value != null ? value : descriptor.getDefaultString();
	}

	@Override
	public boolean isConfigured() {
		// A stored empty string counts as configured and is returned as is instead of the default.
		return value != null;
	}

	@Override
	public PxChoiceXml getChoices() {
		return null;
	}

	@Override
	public PxConfigurabilityDescriptor getStaticData() {
		return descriptor;
	}

	@Override
	public PxConfigurable getOwner() {
		return owner;
	}

	/**
	 * Stores a value; storing null resets the value to its default.
	 */
	@Override
	public void storeValue(String value) {
		this.value = value;
	}

	@Override
	public void resetValue() {
		value = null;
	}

	@Override
	public String toString() {
		// Gives the id and the effective value, for example width=8 when no value is stored and
		// the default is 8.
		return descriptor.getId() + "=" + getValue();
	}
}
