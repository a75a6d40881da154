/*
 * Holds the name of a design element, fixed at creation, with a display name and a description
 * that may be set later and stay null until then.
 */
package com.raltetor.PlatformExpressImpl.design;

/**
 * The name, display name and description of a design element.
 */
public class PxNameGroupImpl {

	/**
	 * The name cannot change after construction; only the display name and description can be
	 * replaced.
	 */
	private final String name;
	/**
	 * Setting null clears the display name again.
	 */
	private String displayName;
	private String description;

	/**
	 * Creates a name group with the given name and no display name or description.
	 */
	public PxNameGroupImpl(String name) {
		this.name = name;
	}

	/**
	 * Returns the name.
	 */
	public String getName() {
		return name;
	}

	/**
	 * Returns the display name, or null if none is set.
	 */
	public String getDisplayName() {
		return displayName;
	}

	/**
	 * Sets the display name.
	 */
	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	/**
	 * Returns the description, or null if none is set.
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * Sets the description.
	 */
	public void setDescription(String description) {
		this.description = description;
	}
}
