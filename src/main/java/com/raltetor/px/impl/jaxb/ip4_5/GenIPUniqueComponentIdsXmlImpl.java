/*
 * JAXB binding for uniqueComponentIds, a list of highestId entries, each pairing a name attribute
 * with a number held as element text, for example an entry whose name is cpu and whose text is 3.
 */
package com.raltetor.px.impl.jaxb.ip4_5;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

/**
 * The highest ids given so far to component instances, by name, a vendor extension of the design.
 */
@XmlRootElement(name = "uniqueComponentIds")
@XmlType(name = "", propOrder = { "highestId" })
public class GenIPUniqueComponentIdsXmlImpl {

	// Created lazily by the getter; entries added to the returned list are marshalled.
	protected List<GenIPHighestIdXmlImpl> highestId;

	/** Returns the live list of highest ids. */
	public List<GenIPHighestIdXmlImpl> getHighestId() {
		if (highestId == null) {
			highestId = new ArrayList<GenIPHighestIdXmlImpl>();
		}
		return this.highestId;
	}

	/**
	 * The highest id given so far for a name.
	 */
	@XmlType(name = "", propOrder = { "value" })
	public static class GenIPHighestIdXmlImpl {

		// The element's text content, read as an unbounded integer.
		@XmlValue
		protected BigInteger value;
		// This attribute is qualified with the package namespace, while the number sits in the
		// text.
		@XmlAttribute(name = "name", namespace = "http://www.raltetor.com/XMLSchema/PX/ip/4.5", required = true)
		protected String name;

		/** Returns the highest id. */
		public BigInteger getValue() {
			return value;
		}

		/** Sets the highest id. */
		public void setValue(BigInteger value) {
			this.value = value;
		}

		/** Returns the name the ids are counted for. */
		public String getName() {
			return name;
		}

		/** Sets the name the ids are counted for. */
		public void setName(String value) {
			this.name = value;
		}
	}
}
