package com.raltetor.px.hdl;

import com.raltetor.PlatformExpress.common.xmldata.XmlEditElementNS;
import com.raltetor.PlatformExpress.design.driver.PxDriver;
import com.raltetor.PlatformExpress.xml.PxElement;

import java.io.PrintStream;

/**
 * The internal view of a port driver: its names and its persistence as XML properties.
 */
public interface PxDriverII extends PxDriver {

	/**
	 * Returns the name of the driver qualified by the model name of its design.
	 */
	String getName();

	/**
	 * Returns the name of the driver.
	 */
	String getDriverName();

	/**
	 * Appends the property that describes the driver to the element and returns it.
	 */
	PxElement appendProperty(PxElement element, String designFilePath);

	/**
	 * Appends the property that describes the driver to the element.
	 */
	void appendProperty(XmlEditElementNS element, String designFilePath);

	/**
	 * Removes the property that describes the driver from the element.
	 */
	void removeProperty(PxElement property);

	/**
	 * Reads the driver from its property.
	 */
	void setProperty(PxElement driverElement);

	/**
	 * Writes the states and durations into the property of the driver.
	 */
	void setProperty(PxElement driverElement, String[] states, String[] durations);

	/**
	 * Sets the driver settings from the element.
	 */
	void setDriver(PxElement driverElement);

	/**
	 * Prints the driver to the stream at the given indentation level.
	 */
	void dump(PrintStream out, int indentLevel);
}
