/*
 * JAXB binding for styleSettings, a list of style entries that each name a tool, an HDL language
 * and a style name in attributes of the package's namespace.
 */
package com.raltetor.px.impl.jaxb.ip4_5;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The HDL styles chosen for the design, a vendor extension of the design.
 */
@XmlRootElement(name = "styleSettings")
@XmlType(name = "", propOrder = { "style" })
public class GenIPStyleSettingsXmlImpl {

	// Null until read or unmarshalled; the getter creates it so callers always get a list they can
	// add to.
	protected List<GenIPStyleXmlImpl> style;

	/** Returns the live list of styles. */
	public List<GenIPStyleXmlImpl> getStyle() {
		if (style == null) {
			style = new ArrayList<GenIPStyleXmlImpl>();
		}
		return this.style;
	}

	/**
	 * An HDL style, by tool, language and style name.
	 */
	@XmlType(name = "")
	public static class GenIPStyleXmlImpl {

		/**
		 * The nested type has getters only; JAXB sets these fields directly through field access,
		 * and required marks the attributes as mandatory in a generated schema.
		 */
		@XmlAttribute(name = "tool", namespace = "http://www.raltetor.com/XMLSchema/PX/ip/4.5", required = true)
		protected String tool;
		@XmlAttribute(name = "language", namespace = "http://www.raltetor.com/XMLSchema/PX/ip/4.5", required = true)
		protected String language;
		@XmlAttribute(name = "styleName", namespace = "http://www.raltetor.com/XMLSchema/PX/ip/4.5", required = true)
		protected String styleName;

		/** Returns the tool. */
		public String getTool() {
			return tool;
		}

		/** Returns the HDL language. */
		public String getLanguage() {
			return language;
		}

		/** Returns the name of the style. */
		public String getStyleName() {
			return styleName;
		}
	}
}
