/*
 * Holds a four-part reference to a library object, made of vendor, library, name and version, each
 * bound to a required attribute in the SPIRIT 1.5 namespace. Nothing ties the parts together: each
 * setter replaces one field, so a reference is complete only after all four have been set.
 */
package com.raltetor.px.impl.jaxb.spirit1_5;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * A reference to a library object by vendor, library, name and version.
 */
@XmlType(name = "libraryRefType")
public class GenSPLibraryRefTypeXmlImpl {

	/**
	 * The field stays null until setVendor runs or an unmarshalled document supplies the
	 * attribute; required = true marks it mandatory in the schema.
	 */
	@XmlAttribute(name = "vendor", namespace = "http://www.spiritconsortium.org/XMLSchema/SPIRIT/1.5", required = true)
	protected String vendor;
	@XmlAttribute(name = "library", namespace = "http://www.spiritconsortium.org/XMLSchema/SPIRIT/1.5", required = true)
	protected String library;
	@XmlAttribute(name = "name", namespace = "http://www.spiritconsortium.org/XMLSchema/SPIRIT/1.5", required = true)
	protected String name;
	@XmlAttribute(name = "version", namespace = "http://www.spiritconsortium.org/XMLSchema/SPIRIT/1.5", required = true)
	protected String version;

	/** Returns the vendor. */
	public String getVendor() {
		return vendor;
	}

	/** Sets the vendor. */
	public void setVendor(String value) {
		this.vendor = value;
	}

	/** Returns the library. */
	public String getLibrary() {
		return library;
	}

	/** Sets the library. */
	public void setLibrary(String value) {
		this.library = value;
	}

	/** Returns the name. */
	public String getName() {
		return name;
	}

	/** Sets the name. */
	public void setName(String value) {
		this.name = value;
	}

	/** Returns the version. */
	public String getVersion() {
		return version;
	}

	/** Sets the version. */
	public void setVersion(String value) {
		this.version = value;
	}
}
