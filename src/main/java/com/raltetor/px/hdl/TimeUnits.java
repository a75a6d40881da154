package com.raltetor.px.hdl;

/**
 * The time units of driver waveforms, in the order of the conversion factors of PxDriverFactoryII.
 */
public interface TimeUnits {

	/** The unit names, smallest first (femto- to milliseconds, seconds, minutes, hours); index 2 (ns) is the default. */
	String[] timeUnits = { "fs", "ps", "ns", "us", "ms", "s", "min", "h" };

	/** The prefix of the names of the driver elements in the design settings, which have no namespace. */
	String settingsPrefix = "";
}
