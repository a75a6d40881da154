/*
 * Keeps the configured values of an instance or a design in one list that the getter creates empty
 * on first call. Nothing here rejects two entries with the same referenceId, so duplicates are
 * kept as given.
 */
package com.raltetor.px.impl.jaxb.spirit1_5;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlType;

/**
 * The configured values of a component instance or of a design.
 */
@XmlType(name = "", propOrder = { "configurableElementValue" })
public class GenSPConfigurableElementValuesXmlImpl {

	protected List<GenSPConfigurableElementValueXmlImpl> configurableElementValue;

	/** Returns the live list of configured values. */
	public List<GenSPConfigurableElementValueXmlImpl> getConfigurableElementValue() {
		if (configurableElementValue == null) {
			configurableElementValue = new ArrayList<GenSPConfigurableElementValueXmlImpl>();
		}
		return this.configurableElementValue;
	}
}
