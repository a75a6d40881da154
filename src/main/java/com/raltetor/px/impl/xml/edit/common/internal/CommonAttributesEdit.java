package com.raltetor.px.impl.xml.edit.common.internal;

import com.raltetor.px.impl.jaxb.spirit1_5.GenSPFormatTypeXmlImpl;
import com.raltetor.px.impl.jaxb.spirit1_5.GenSPRangeTypeTypeXmlImpl;
import com.raltetor.px.impl.jaxb.spirit1_5.GenSPResolveTypeXmlImpl;

import java.util.List;

/**
 * Editable configurability attributes shared by the configurable elements of the schema.
 */
public interface CommonAttributesEdit
{
	/**
	 * Sets the id of the element.
	 */
	void setId (String value);

	/**
	 * Sets how the value is resolved.
	 */
	void setResolve (GenSPResolveTypeXmlImpl value);

	/**
	 * Sets the format of the value.
	 */
	void setFormat (GenSPFormatTypeXmlImpl value);

	/**
	 * Sets the maximum of the value.
	 */
	void setMaximum (String value);

	/**
	 * Sets the minimum of the value.
	 */
	void setMinimum (String value);

	/**
	 * Sets the display order.
	 */
	void setOrder (Float value);

	/**
	 * Sets the kind of range of the value.
	 */
	void setRangeType (GenSPRangeTypeTypeXmlImpl value);

	/**
	 * Sets the expression the value depends on.
	 */
	void setDependency (String value);

	/**
	 * Returns the live list of configuration groups.
	 */
	List<String> getConfigGroups ();
}
