package com.raltetor.PlatformExpressII.hdlstyles;

import com.raltetor.px.locator.Locator;

/**
 * An HDL style: a language with a tool and a style name.
 */
public interface HdlStyle {
	/** Returns the identifier. */
	HdlStyleIdentifier getHdlStyleIdentifier();

	/** Returns the checker that selects the views suiting the style, loaded through the locator, or null. */
	PxModelCompatabilityChecker getCompatabilityChecker(Locator locator);
}
