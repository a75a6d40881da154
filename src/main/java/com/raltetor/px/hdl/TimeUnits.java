package com.raltetor.px.hdl;

/**
 * The time units of driver waveforms, in the order of the conversion factors of PxDriverFactoryII.
 */
public interface TimeUnits {

	/** The unit names: seconds, milli-, micro-, nano-, pico-, femtoseconds, minutes and hours. */
	String[] timeUnits = { "s", "ms", "us", "ns", "ps", "fs", "min", "h" };

	/** The prefix of the names of the driver elements in the design settings, which have no namespace. */
	String settingsPrefix = "";
}
