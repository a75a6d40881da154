/*
 * Represents a range of bits of a port as a port of its own. The constructor checks the range
 * against the bounds of a vector parent. The bound, width and vector methods answer from the
 * slice's own bounds, and getId and getPortId append those bounds to the parent's identity. Name,
 * owner, methodology, static data, direction and driver all come from the parent port.
 */
package com.raltetor.px.design;

import com.raltetor.PlatformExpress.design.PxComponent;
import com.raltetor.PlatformExpress.design.PxPort;
import com.raltetor.PlatformExpress.design.PxVector;
import com.raltetor.PlatformExpress.design.driver.PxDriver;
import com.raltetor.PlatformExpress.design.rtl.RTLDirection;
import com.raltetor.PlatformExpress.design.rtl.RTLPort;
import com.raltetor.PlatformExpressImpl.design.PxAbstractPort;
import com.raltetor.PlatformExpressImpl.design.PxPhysicalPortII;
import com.raltetor.PlatformExpressImpl.design.PxVectorImpl;
import com.raltetor.PlatformExpressImpl.rtl.RTLPortImpl;
import com.raltetor.px.xml.access.component.model.PxPortXml;

/**
 * A slice of a wire port: the bits from a left to a right bound. It has the name, owner, direction and driver
 * of its parent port, and an identity of its own.
 */
public class PinSlice extends RTLPortImpl {

	private final PxPort parent;
	private final int left;
	private final int right;

	/**
	 * Creates the slice of the port from the left to the right bound.
	 *
	 * @throws NumberFormatException if the bounds are outside those of a vector port
	 */
	public PinSlice(PxPort port, int left, int right) {
		this.parent = port;
		this.left = left;
		this.right = right;
		// Only physical ports with a positive width are checked; any other port accepts any
		// bounds. Either bound order is allowed on both sides: a slice 3:6 of a port [7:0] passes,
		// while 9:4 throws.
		if (port instanceof PxPhysicalPortII && ((PxPhysicalPortII) port).getWidth() > 0) {
			PxPhysicalPortII physical = (PxPhysicalPortII) port;
			int low = Math.min(physical.getLeftBound(), physical.getRightBound());
			int high = Math.max(physical.getLeftBound(), physical.getRightBound());
			if (Math.min(left, right) < low || Math.max(left, right) > high)
				throw new NumberFormatException("Bits " + left + ":" + right + " are outside port " + port.getName()
						+ " [" + physical.getLeftBound() + ":" + physical.getRightBound() + "]");
		}
	}

	/**
	 * Returns the port this is a slice of.
	 */
	public PxPort getParent() {
		return parent;
	}

	@Override
	public int getLeftBound() {
		return left;
	}

	@Override
	public int getRightBound() {
		return right;
	}

	@Override
	public int getWidth() {
		// Counts the bits inclusively in either order, so 7:4 and 4:7 both give 4.
		return Math.abs(left - right) + 1;
	}

	@Override
	public PxVector getVector() {
		return new PxVectorImpl(left, right);
	}

	@Override
	public boolean isBitSelect() {
		return left == right;
	}

	@Override
	public String getName() {
		return parent.getName();
	}

	@Override
	public String getId() {
		// For example "data[7:4]": the bounds keep slices of the same port distinct, while getName
		// stays that of the parent.
		return parent.getName() + "[" + left + ":" + right + "]";
	}

	@Override
	public String getPortId() {
		// A parent with no port id of its own falls back to its name.
		String parentId = parent instanceof PxAbstractPort ? ((PxAbstractPort) parent).getPortId() : parent.getName();
		return parentId + "[" + left + ":" + right + "]";
	}

	@Override
	public PxComponent getOwner() {
		return parent.getOwner();
	}

	@Override
	public PxComponent getComponent() {
		// The component is the parent's owner, the same as getOwner.
		return parent.getOwner();
	}

	@Override
	public String getMethodology() {
		return parent.getMethodology();
	}

	@Override
	public PxPortXml getStaticData() {
		return parent.getStaticData();
	}

	@Override
	public RTLDirection getDirection() {
		// Direction and driver are known only when the parent is an RTL port; otherwise they are
		// null.
		return parent instanceof RTLPort ? ((RTLPort) parent).getDirection() : null;
	}

	@Override
	public PxDriver getDriver() {
		return parent instanceof RTLPort ? ((RTLPort) parent).getDriver() : null;
	}
}
