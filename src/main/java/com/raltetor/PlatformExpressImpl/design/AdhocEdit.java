/*
 * Wraps an edit of an adhoc container so it runs through the editor of the design that holds the
 * container's component, labelled with the component's display name. Subclasses supply the edit by
 * overriding perform, doEdit or apply. Each default hands on to the next and the last one throws,
 * so a subclass that overrides none fails on execute. toInt and toBoolean turn the untyped
 * arguments into values.
 */
package com.raltetor.PlatformExpressImpl.design;

import com.raltetor.PlatformExpress.adhoc.AdhocContainer;
import com.raltetor.PlatformExpress.design.PxComponent;
import com.raltetor.PlatformExpress.design.PxDesignException;

/**
 * An edit of an adhoc container. {@link #execute(Object...)} runs the edit as
 * one change of the design holding the container: under the design's lock, with the listeners
 * notified once it is complete.
 */
public abstract class AdhocEdit {

	private final AdhocContainerImpl container;

	/**
	 * Creates an edit of the given container.
	 */
	AdhocEdit(AdhocContainer container) {
		// The container must be an AdhocContainerImpl; any other implementation fails this cast.
		this.container = (AdhocContainerImpl) container;
	}

	/**
	 * Returns the container edited.
	 */
	AdhocContainerImpl getContainer() {
		return container;
	}

	/**
	 * Applies the edit; subclasses define it here or in {@link #doEdit(Object...)}.
	 *
	 * @param args the arguments given to {@link #execute(Object...)}
	 * @return the result of the edit
	 * @throws PxDesignException if the edit fails
	 */
	Object perform(Object... args) throws PxDesignException {
		return doEdit(args);
	}

	/**
	 * Applies the edit, for subclasses that do not define {@link #perform(Object...)}.
	 *
	 * @param args the arguments given to {@link #execute(Object...)}
	 * @return the result of the edit
	 * @throws PxDesignException if the edit fails
	 */
	Object doEdit(Object... args) throws PxDesignException {
		return apply(args);
	}

	/**
	 * Applies the edit, for subclasses that define neither {@link #perform(Object...)} nor
	 * {@link #doEdit(Object...)}.
	 *
	 * @param args the arguments given to {@link #execute(Object...)}
	 * @return the result of the edit
	 * @throws PxDesignException if the edit fails, or if the subclass defines no edit
	 */
	Object apply(Object... args) throws PxDesignException {
		throw PxDesignException.newException(getClass().getName() + " defines no edit");
	}

	/**
	 * Runs the edit as one change of the design holding the container.
	 *
	 * @param args the arguments of the edit
	 * @return the result of {@link #perform(Object...)}
	 * @throws PxDesignException if the edit fails
	 */
	final Object execute(final Object... args) throws PxDesignException {
		PxComponent component = container.getComponent();
		PxDesignImpl design = component instanceof PxComponentImpl ? ((PxComponentImpl) component).getDesignImpl() : null;
		// Without a PxComponentImpl or a design, the edit runs directly, outside the editor.
		if (design == null) {
			return perform(args);
		}
		// The editor gets the label, the edit as a callable, the CONNECTIONS_CHANGED constant and
		// the component as the changed object.
		return design.getEditor().run("Edit adhoc data of " + component.getDisplayName(), () -> perform(args), null,
				PxDesignImpl.CONNECTIONS_CHANGED, (PxDesignObjectImpl) component);
	}

	/**
	 * Runs the edit as one change of the design holding the container, like
	 * {@link #execute(Object...)}.
	 */
	final Object a(Object... args) throws PxDesignException {
		return execute(args);
	}

	/**
	 * Converts an argument to an int: a number, or the decimal text of one.
	 */
	static int toInt(Object value) {
		if (value instanceof Number) {
			// Numbers are cut by intValue, so 2.9 gives 2; text is parsed as decimal, so " 42 "
			// gives 42, while "0x2A" or null throws NumberFormatException.
			return ((Number) value).intValue();
		}
		return Integer.parseInt(String.valueOf(value).trim());
	}

	/**
	 * Converts an argument to a boolean: a Boolean, or the text "true" in any case.
	 */
	static boolean toBoolean(Object value) {
		if (value instanceof Boolean) {
			return ((Boolean) value).booleanValue();
		}
		// Any other text gives false, and so does null, which becomes "null".
		return Boolean.parseBoolean(String.valueOf(value).trim());
	}
}
