package com.raltetor.PlatformExpressImpl.design;

/**
 * Identifies an editable object within its design.
 */
public interface PxDesignObjectIdentifier {
	/** Returns the object in the given design, or null. */
	PxEditableDesignObject getDesignObject(PxDesignImpl design);

	/** Returns the name shown to the user. */
	String getPresentationName(PxDesignImpl design);
}
