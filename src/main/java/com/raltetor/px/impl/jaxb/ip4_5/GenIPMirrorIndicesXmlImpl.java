/*
 * JAXB binding for a mirrorIndices element holding a list of mirrorIndex entries, each pairing an
 * interconnection name with a numeric index in namespace-qualified attributes.
 */
package com.raltetor.px.impl.jaxb.ip4_5;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The indices of the mirrored interfaces that interconnections use, a vendor extension of the design.
 */
@XmlRootElement(name = "mirrorIndices")
@XmlType(name = "", propOrder = { "mirrorIndex" })
public class GenIPMirrorIndicesXmlImpl {

	// Left null until first read; JAXB fills the field directly when unmarshalling.
	protected List<GenIPMirrorIndexXmlImpl> mirrorIndex;

	/** Returns the live list of indices. */
	public List<GenIPMirrorIndexXmlImpl> getMirrorIndex() {
		// Creates the list lazily so callers never get null and can add entries that will be
		// marshalled.
		if (mirrorIndex == null) {
			mirrorIndex = new ArrayList<GenIPMirrorIndexXmlImpl>();
		}
		return this.mirrorIndex;
	}

	/**
	 * The index of a mirrored interface, by the name of its interconnection.
	 */
	@XmlType(name = "")
	public static class GenIPMirrorIndexXmlImpl {

		/**
		 * Both attributes are qualified with the package's own namespace, not left unprefixed.
		 */
		@XmlAttribute(name = "connectionRef", namespace = "http://www.raltetor.com/XMLSchema/PX/ip/4.5", required = true)
		protected String connectionRef;
		/**
		 * BigInteger, so the index has no fixed upper bound.
		 */
		@XmlAttribute(name = "index", namespace = "http://www.raltetor.com/XMLSchema/PX/ip/4.5", required = true)
		protected BigInteger index;

		/** Returns the name of the interconnection. */
		public String getConnectionRef() {
			return connectionRef;
		}

		/** Sets the name of the interconnection. */
		public void setConnectionRef(String value) {
			this.connectionRef = value;
		}

		/** Returns the index. */
		public BigInteger getIndex() {
			return index;
		}

		/** Sets the index. */
		public void setIndex(BigInteger value) {
			this.index = value;
		}
	}
}
