/*
 * Binds a view of a component model as a required name, a list of environment identifier strings
 * and an optional hierarchy reference, in that order. The hierarchy reference is a four-part
 * GenSPLibraryRefTypeXmlImpl; a view whose setHierarchyRef is never called carries none.
 */
package com.raltetor.px.impl.jaxb.spirit1_5;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A view of a component model; a hierarchical view refers to a design.
 */
@XmlType(name = "viewType", propOrder = { "name", "envIdentifier", "hierarchyRef" })
public class GenSPViewTypeXmlImpl {

	@XmlElement(required = true)
	protected String name;
	@XmlElement(required = true)
	protected List<String> envIdentifier;
	protected GenSPLibraryRefTypeXmlImpl hierarchyRef;

	/** Sets the name of the view. */
	public void setName(String value) {
		this.name = value;
	}

	/** Returns the live list of environment identifiers. */
	public List<String> getEnvIdentifier() {
		// There is no setter for this list, so identifiers are added through the returned list,
		// which is created on the first call.
		if (envIdentifier == null) {
			envIdentifier = new ArrayList<String>();
		}
		return this.envIdentifier;
	}

	/** Sets the reference to the design or configuration the view describes. */
	public void setHierarchyRef(GenSPLibraryRefTypeXmlImpl value) {
		this.hierarchyRef = value;
	}
}
