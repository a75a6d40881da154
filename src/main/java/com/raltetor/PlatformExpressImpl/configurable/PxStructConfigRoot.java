/*
 * Ends the parent chain of a structure: getContext returns the root itself, and change in any
 * element calls report here before and after each edit. The notifier and the configurable are kept
 * for the listener calls and are also handed out as factory arguments.
 */
package com.raltetor.PlatformExpressImpl.configurable;

import com.raltetor.PlatformExpress.configurable.PxStructureConfigurable;

/**
 * The root element of a structured configuration value of an object. It holds the object and the listener
 * told about the edits of the structure, which are also what a factory needs to build more elements of it.
 */
public class PxStructConfigRoot extends PxStructConfigElement {

	private final PxStructContextNotify notifier;

	private final PxStructureConfigurable configurable;

	/**
	 * Creates the root of a structure of an object, with a local name, namespace and prefix.
	 */
	public PxStructConfigRoot(PxStructContextNotify notifier, PxStructureConfigurable configurable, String name,
			String namespaceURL, String prefix) {
		super(null, name, namespaceURL, prefix);
		this.notifier = notifier;
		this.configurable = configurable;
	}

	@Override
	public PxStructConfigRoot getContext() {
		return this;
	}

	/**
	 * Returns the listener told about the edits of the structure.
	 */
	public PxStructContextNotify getFirstFactoryArgument() {
		return notifier;
	}

	/**
	 * Returns the object that owns the structure.
	 */
	public PxStructureConfigurable getSecondFactoryArgument() {
		return configurable;
	}

	/**
	 * Tells the listener, if any, that the structure is about to change or has changed.
	 */
	void report(boolean before) {
		if (notifier == null) {
			// With no notifier, edits are made without reports.
			return;
		}
		try {
			if (before) {
				notifier.preStructureChange(configurable, this);
			} else {
				notifier.postStructureChange(configurable, this);
			}
		} catch (RuntimeException e) {
			// Unchecked exceptions pass unchanged; checked ones from the listener are wrapped in
			// IllegalStateException, since the Runnable edits cannot throw them.
			throw e;
		} catch (Exception e) {
			throw new IllegalStateException(e.getMessage(), e);
		}
	}
}
