/*
 * Identifies an HDL style by tool, language and style name, compared without regard to case so
 * that it can serve as a map or set key. It equals any HdlStyleIdentifier whose three parts match,
 * not only instances of this class.
 */
package com.raltetor.PlatformExpressImpl.hdlstyles;

import com.raltetor.PlatformExpressII.hdlstyles.HdlStyleIdentifier;

/**
 * Identifies an HDL style by its tool, language and style name.
 */
public class HdlStyleIdentifierImpl implements HdlStyleIdentifier {

	private final String tool;

	private final String language;

	private final String styleName;

	/**
	 * Creates the identifier of the style of a tool and language.
	 */
	public HdlStyleIdentifierImpl(String tool, String language, String styleName) {
		this.tool = tool;
		this.language = language;
		this.styleName = styleName;
	}

	@Override
	public String getTool() {
		return tool;
	}

	@Override
	public String getLanguage() {
		return language;
	}

	@Override
	public String getStyleName() {
		return styleName;
	}

	/**
	 * Two identifiers are equal when tool, language and style name are equal, ignoring case.
	 */
	@Override
	public boolean equals(Object other) {
		if (!(other instanceof HdlStyleIdentifier)) {
			return false;
		}
		HdlStyleIdentifier o = (HdlStyleIdentifier) other;
		// All three parts must match; a part that differs only in case still counts as equal.
		return same(tool, o.getTool()) && same(language, o.getLanguage()) && same(styleName, o.getStyleName());
	}

	@Override
	public int hashCode() {
		// Each part is lower-cased so identifiers that are equal ignoring case hash alike, and a
		// null part becomes empty, so ("Tool", null, "S") hashes the string "tool::s".
		return (lower(tool) + ':' + lower(language) + ':' + lower(styleName)).hashCode();
	}

	@Override
	public String toString() {
		return tool + ':' + language + ':' + styleName;
	}

	private static boolean same(String a, String b) {
		// Two nulls match, while a null never matches a non-null part.
		return a == null ? b == null : a.equalsIgnoreCase(b);
	}

	private static String lower(String s) {
		return s == null ? "" : s.toLowerCase();
	}
}
