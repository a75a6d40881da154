/*
 * Mutable pair of a value and a duration for one waveform step; both are plain strings that are
 * never checked or parsed here, and either may be null.
 */
package com.raltetor.px.hdl;

/**
 * One step of a driver waveform: the value the signal takes and how long it keeps it.
 */
public class SignalState {
	private String value;
	/**
	 * Kept as text; this class enforces no unit or number format.
	 */
	private String duration;

	/**
	 * Creates a state with neither value nor duration.
	 */
	public SignalState() {
	}

	/**
	 * Creates a state with its value and duration.
	 */
	public SignalState(String value, String duration) {
		this.value = value;
		this.duration = duration;
	}

	/**
	 * Returns the value, or null if none is set.
	 */
	public String getValue() {
		return value;
	}

	/**
	 * Sets the value.
	 */
	public void setValue(String value) {
		this.value = value;
	}

	/**
	 * Returns the duration, or null if none is set.
	 */
	public String getDuration() {
		return duration;
	}

	/**
	 * Sets the duration.
	 */
	public void setDuration(String duration) {
		this.duration = duration;
	}
}
