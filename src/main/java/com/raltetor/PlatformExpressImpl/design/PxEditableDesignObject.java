package com.raltetor.PlatformExpressImpl.design;

import com.raltetor.px.design.ComponentDocument;

/**
 * An object whose data can be edited within a design.
 */
public interface PxEditableDesignObject {
	/** Returns the identifier of the object within its design. */
	PxDesignObjectIdentifier getDesignIdentifier();

	/** Returns the design. */
	PxDesignImpl getDesignImpl();

	/** Returns the component that holds the object. */
	PxComponentII getParentImpl();

	/** Returns the document that holds the data of the object. */
	ComponentDocument getOldImplDoc();
}
