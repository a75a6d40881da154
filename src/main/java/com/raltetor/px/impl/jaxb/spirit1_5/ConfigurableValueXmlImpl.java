/*
 * Abstract JAXB base for SPIRIT value elements that carry the configurability attributes; being
 * XmlTransient, it is not mapped itself, and its fields are mapped as part of each subclass. The
 * text content goes to value, each attribute to its field in the SPIRIT 1.5 namespace, and the
 * setters implement CommonAttributesEdit.
 */
package com.raltetor.px.impl.jaxb.spirit1_5;

import com.raltetor.px.impl.xml.edit.common.internal.CommonAttributesEdit;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlList;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlValue;

/**
 * A value element with the SPIRIT configurability attributes (id, resolve, format, range...).
 */
@XmlTransient
abstract class ConfigurableValueXmlImpl implements CommonAttributesEdit {

	/**
	 * The element's text; the attributes below sit beside it on the same element.
	 */
	@XmlValue
	protected String value;
	@XmlAttribute(name = "id", namespace = "http://www.spiritconsortium.org/XMLSchema/SPIRIT/1.5")
	protected String id;
	@XmlAttribute(name = "resolve", namespace = "http://www.spiritconsortium.org/XMLSchema/SPIRIT/1.5")
	protected GenSPResolveTypeXmlImpl resolve;
	@XmlAttribute(name = "format", namespace = "http://www.spiritconsortium.org/XMLSchema/SPIRIT/1.5")
	protected GenSPFormatTypeXmlImpl format;
	@XmlAttribute(name = "minimum", namespace = "http://www.spiritconsortium.org/XMLSchema/SPIRIT/1.5")
	protected String minimum;
	@XmlAttribute(name = "maximum", namespace = "http://www.spiritconsortium.org/XMLSchema/SPIRIT/1.5")
	protected String maximum;
	@XmlAttribute(name = "rangeType", namespace = "http://www.spiritconsortium.org/XMLSchema/SPIRIT/1.5")
	protected GenSPRangeTypeTypeXmlImpl rangeType;
	/**
	 * Boxed so that null means the attribute is absent; a set value is written as a float.
	 */
	@XmlAttribute(name = "order", namespace = "http://www.spiritconsortium.org/XMLSchema/SPIRIT/1.5")
	protected Float order;
	/**
	 * XmlList reads one space-separated attribute into a list, e.g. configGroups set to a b gives
	 * the list [a, b].
	 */
	@XmlAttribute(name = "configGroups", namespace = "http://www.spiritconsortium.org/XMLSchema/SPIRIT/1.5")
	@XmlList
	protected List<String> configGroups;
	@XmlAttribute(name = "dependency", namespace = "http://www.spiritconsortium.org/XMLSchema/SPIRIT/1.5")
	protected String dependency;

	/** Sets the value. */
	public void setValue(String value) {
		this.value = value;
	}

	/**
	 * The setters only store the value; no format or range check happens here.
	 */
	@Override
	public void setId(String value) {
		this.id = value;
	}

	@Override
	public void setResolve(GenSPResolveTypeXmlImpl value) {
		this.resolve = value;
	}

	@Override
	public void setFormat(GenSPFormatTypeXmlImpl value) {
		this.format = value;
	}

	@Override
	public void setMinimum(String value) {
		this.minimum = value;
	}

	@Override
	public void setMaximum(String value) {
		this.maximum = value;
	}

	@Override
	public void setRangeType(GenSPRangeTypeTypeXmlImpl value) {
		this.rangeType = value;
	}

	@Override
	public void setOrder(Float value) {
		this.order = value;
	}

	@Override
	public List<String> getConfigGroups() {
		// Created lazily so callers always get a list; groups added to it are written back as one
		// attribute.
		if (configGroups == null) {
			configGroups = new ArrayList<String>();
		}
		return this.configGroups;
	}

	@Override
	public void setDependency(String value) {
		this.dependency = value;
	}
}
