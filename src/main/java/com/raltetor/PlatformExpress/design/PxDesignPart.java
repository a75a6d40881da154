package com.raltetor.PlatformExpress.design;

/**
 * A part of a component of a design.
 */
public interface PxDesignPart {
	/** Returns the component this part belongs to. */
	PxComponent getComponent();

	/** Returns the design this part belongs to. */
	PxDesign getDesign();
}
