/*
 * Binds the bounds of a vector port as a required left element followed by a required right
 * element. Each bound is its own nested class whose single BigInteger is the element's text
 * content through @XmlValue. A left bound of 31 is therefore written as a left element whose body
 * is 31, with no child elements or attributes.
 */
package com.raltetor.px.impl.jaxb.spirit1_5;

import java.math.BigInteger;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

/**
 * The bounds of a vector port.
 */
@XmlType(name = "", propOrder = { "left", "right" })
public class GenSPVectorXmlImpl {

	@XmlElement(required = true)
	protected GenSPLeftXmlImpl left;
	@XmlElement(required = true)
	protected GenSPRightXmlImpl right;

	/** Sets the left bound. */
	public void setLeft(GenSPLeftXmlImpl value) {
		this.left = value;
	}

	/** Sets the right bound. */
	public void setRight(GenSPRightXmlImpl value) {
		this.right = value;
	}

	/**
	 * The left bound.
	 */
	@XmlType(name = "")
	public static class GenSPLeftXmlImpl {

		@XmlValue
		protected BigInteger value;

		/** Sets the bound. */
		public void setValue(BigInteger value) {
			this.value = value;
		}
	}

	/**
	 * The right bound.
	 */
	@XmlType(name = "")
	public static class GenSPRightXmlImpl {

		@XmlValue
		protected BigInteger value;

		/** Sets the bound. */
		public void setValue(BigInteger value) {
			this.value = value;
		}
	}
}
