package com.raltetor.PlatformExpressImpl.design;

import com.raltetor.PlatformExpress.design.PxComponent;
import com.raltetor.PlatformExpress.design.PxInternalPortReference;
import com.raltetor.PlatformExpress.design.PxPort;

import java.util.Objects;

/**
 * Reference of an adhoc connection to a port of a component instance, optionally restricted to
 * a bit range.
 */
public class PxInternalPortReferenceImpl implements PxInternalPortReference {

	private final String componentReference;
	private final String name;
	private final Integer left;
	private final Integer right;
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
		this.componentReference = componentReference;
		this.name = name;
		this.left = left;
		this.right = right;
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
	 * Returns the name of the referenced port.
	 */
	@Override
	public String getName() {
		return name;
	}

	/**
	 * Returns the referenced port, or null if the instance or the port does not exist.
	 */
	@Override
	public PxPort getPort() {
		PxComponent component = owner == null ? null : owner.getSubComponent(componentReference);
		return component == null ? null : component.getPort(name);
	}

	/**
	 * Returns the left bound of the referenced range, or null.
	 */
	@Override
	public Integer getLeft() {
		return left;
	}

	/**
	 * Returns the right bound of the referenced range, or null.
	 */
	@Override
	public Integer getRight() {
		return right;
	}

	@Override
	public boolean equals(Object other) {
		if (!(other instanceof PxInternalPortReferenceImpl)) {
			return false;
		}
		PxInternalPortReferenceImpl ref = (PxInternalPortReferenceImpl) other;
		return Objects.equals(componentReference, ref.componentReference)
				&& Objects.equals(name, ref.name) && Objects.equals(left, ref.left)
				&& Objects.equals(right, ref.right) && owner == ref.owner;
	}

	@Override
	public int hashCode() {
		return Objects.hash(componentReference, name, left, right);
	}

	@Override
	public String toString() {
		String port = componentReference + "." + name;
		return left == null ? port : port + "[" + left + ":" + right + "]";
	}
}
