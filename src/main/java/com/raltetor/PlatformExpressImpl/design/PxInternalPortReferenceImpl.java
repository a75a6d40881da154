/*
 * Holds a value reference to a port of a component instance inside a design: the instance name
 * plus the inherited port name and optional bit range. The owning design is kept here rather than
 * in the base class. The port itself is looked up on each request through that owner's
 * subcomponents. Equality adds the instance name and the owner's identity to the inherited checks.
 */
package com.raltetor.PlatformExpressImpl.design;

import com.raltetor.PlatformExpress.design.PxComponent;
import com.raltetor.PlatformExpress.design.PxInternalPortReference;
import com.raltetor.PlatformExpress.design.PxPort;

import java.util.Objects;

/**
 * Reference of an adhoc connection to a port of a component instance, optionally restricted to
 * a bit range.
 */
public class PxInternalPortReferenceImpl extends PxExternalPortReferenceImpl implements PxInternalPortReference {

	/**
	 * Instance name, resolved against the owner's subcomponents each time getPort is called.
	 */
	private final String componentReference;
	/**
	 * The design holding the instance; it takes the place of the base class's design in equality.
	 */
	private final PxComponent owner;

	/**
	 * @param componentReference the instance name of the component owning the port
	 * @param name the name of the referenced port
	 * @param left the left bound of the referenced range, or null for the whole port
	 * @param right the right bound of the referenced range, or null for the whole port
	 * @param owner the design containing the component instance
	 */
	public PxInternalPortReferenceImpl(String componentReference, String name, Integer left,
			Integer right, PxComponent owner) {
		// The base design is null for every instance of this class, so the inherited design check
		// always passes and the owner check below decides.
		super(name, left, right, null);
		this.componentReference = componentReference;
		this.owner = owner;
	}

	/**
	 * Returns the instance name of the component owning the port.
	 */
	@Override
	public String getComponentReference() {
		return componentReference;
	}

	/**
	 * Returns the referenced port, or null if the instance or the port does not exist.
	 */
	@Override
	public PxPort getPort() {
		// The lookup is not cached, so the result follows the current subcomponents. A null owner,
		// a missing instance or a missing port gives null.
		PxComponent component = owner == null ? null : owner.getSubComponent(componentReference);
		return component == null ? null : component.getPort(getName());
	}

	@Override
	public boolean equals(Object other) {
		// The inherited check requires the exact same class, so the cast below cannot fail.
		if (!super.equals(other)) {
			return false;
		}
		PxInternalPortReferenceImpl ref = (PxInternalPortReferenceImpl) other;
		return Objects.equals(componentReference, ref.componentReference) && owner == ref.owner;
	}

	@Override
	public int hashCode() {
		// The owner is left out of the hash; equal references still agree because equality also
		// needs equal names and bounds.
		return Objects.hash(componentReference, getName(), getLeft(), getRight());
	}

	@Override
	public String toString() {
		// Port data of instance u1 with range 7 to 0 prints as "u1.data[7:0]".
		return componentReference + "." + super.toString();
	}
}
