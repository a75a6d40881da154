/*
 * Extends the plain configurable value with a choice list and turns stored text into a choice
 * value before the base class keeps it.
 */
package com.raltetor.PlatformExpressImpl.configurable;

import com.raltetor.PlatformExpress.common.log.PxLog;
import com.raltetor.PlatformExpress.configurable.PxConfigurable;
import com.raltetor.px.xml.access.common.PxChoiceXml;
import com.raltetor.px.xml.access.common.PxConfigurabilityDescriptor;

/**
 * A configurable value restricted to a list of choices.
 */
public class PxChoiceConfigurationElementImpl extends PxConfigurationElementImpl {

	private final PxChoiceXml choices;

	/**
	 * Creates the unconfigured value of a descriptor of an object, restricted to the choices.
	 */
	public PxChoiceConfigurationElementImpl(PxConfigurable owner, PxConfigurabilityDescriptor descriptor,
			PxChoiceXml choices) {
		super(owner, descriptor);
		this.choices = choices;
	}

	@Override
	public PxChoiceXml getChoices() {
		return choices;
	}

	/**
	 * Stores the value of a choice, given by its value or its display text; storing null resets the value. A
	 * value that is none of the choices (say, one kept from an older version of the choices) is stored as
	 * given, with a warning.
	 */
	@Override
	public void storeValue(String value) {
		// Only a PxChoiceXmlImpl can map text to values; with any other choice list, and for null,
		// the text goes to the base class as given.
		if (value != null && choices instanceof PxChoiceXmlImpl) {
			String choice = ((PxChoiceXmlImpl) choices).toValue(value);
			// The unmatched text is still stored after the warning.
			if (choice == null) {
				PxLog.warn(this, "'" + value + "' is not one of the choices " + choices.getName() + " of "
						+ getStaticData().getId());
			} else {
				// With a choice ("1", "Enabled", help), storing "Enabled" stores "1".
				value = choice;
			}
		}
		super.storeValue(value);
	}
}
