package com.raltetor.PlatformExpressII.hdlstyles;

/**
 * The identifier of an HDL style.
 */
public interface HdlStyleIdentifier {
	/** Returns the language. */
	String getLanguage();

	/** Returns the tool. */
	String getTool();

	/** Returns the style name. */
	String getStyleName();
}
