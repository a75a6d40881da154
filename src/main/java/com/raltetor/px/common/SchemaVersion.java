/*
 * Builds VersionString values: a fresh one for the fixed current version on each call, or one
 * parsed from the first word of a schema location.
 */
package com.raltetor.px.common;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The schema version that the program writes, and the version named in a schema location or version text.
 */
public final class SchemaVersion
{
	/** The version of the schema that the program reads and writes. */
	private static final String CURRENT = "1.5";

	/**
	 * The lookahead forbids any later digit, so find returns the last dotted number; e.g. 'v2/1.4'
	 * gives 1.4, not 2.
	 */
	private static final Pattern VERSION = Pattern.compile("(\\d+(?:\\.\\d+)*)(?!.*\\d)");

	private SchemaVersion()
	{
	}

	/** Returns the current schema version. */
	public static VersionString getCurrent()
	{
		return new VersionString(CURRENT);
	}

	/**
	 * Returns the last dotted number in the namespace part of the text, its first word (e.g. "1.4" of
	 * ".../SPIRIT/1.4 /opt/px4/schema/index.xsd", of ".../SPIRIT/1.4" or of "1.4"), or null if that holds none.
	 */
	public static VersionString extractSchemaVersion(String text)
	{
		if (text == null)
			return null;
		Matcher matcher = VERSION.matcher(text.trim().split("\\s+")[0]);
		return matcher.find() ? new VersionString(matcher.group(1)) : null;
	}
}
