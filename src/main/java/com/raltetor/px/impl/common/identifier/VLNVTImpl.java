/*
 * Immutable identifier of vendor, library, name, version and type with three kinds of comparison:
 * equals on all five parts, equalsNoVersion ignoring the version, and matches, which reads this
 * identifier's parts as patterns and ignores the type. hashCode uses the same five parts as
 * equals.
 */
package com.raltetor.px.impl.common.identifier;

import com.raltetor.PlatformExpress.common.identifier.VLNVT;

import java.util.Objects;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * An immutable vendor, library, name, version and type identifier.
 */
public class VLNVTImpl implements VLNVT
{
	private final String vendor;
	private final String library;
	private final String name;
	private final String version;
	private final String type;

	/** Creates the identifier from its parts. */
	public VLNVTImpl(String vendor, String library, String name, String version, String type)
	{
		this.vendor = vendor;
		this.library = library;
		this.name = name;
		this.version = version;
		this.type = type;
	}

	/** {@inheritDoc} */
	@Override
	public String getVendor()
	{
		return vendor;
	}

	/** {@inheritDoc} */
	@Override
	public String getLibrary()
	{
		return library;
	}

	/** {@inheritDoc} */
	@Override
	public String getName()
	{
		return name;
	}

	/** {@inheritDoc} */
	@Override
	public String getVersion()
	{
		return version;
	}

	/** {@inheritDoc} */
	@Override
	public String getType()
	{
		return type;
	}

	/** Returns true if the other identifier has the same vendor, library, name and type, whatever its version. */
	public boolean equalsNoVersion(VLNVT other)
	{
		// The type is compared but the version is not; a null part equals only a null part.
		return other != null && Objects.equals(vendor, other.getVendor()) && Objects.equals(library, other.getLibrary())
				&& Objects.equals(name, other.getName()) && Objects.equals(type, other.getType());
	}

	/**
	 * Returns true if the other identifier fits this one read as a pattern: each of the vendor, library, name
	 * and version is a regular expression that the other's part must match; an empty part or "*" matches anything.
	 */
	public boolean matches(VLNVT other)
	{
		// The type is not checked here, while the version is.
		return other != null && partMatches(vendor, other.getVendor()) && partMatches(library, other.getLibrary())
				&& partMatches(name, other.getName()) && partMatches(version, other.getVersion());
	}

	private static boolean partMatches(String pattern, String value)
	{
		// A wildcard pattern accepts even a null value; otherwise a null value never matches.
		if (pattern == null || pattern.isEmpty() || pattern.equals("*"))
			return true;
		if (value == null)
			return false;
		try
		{
			// Whole-string match: the pattern 1\..* accepts 1.2 but not 11.2.
			return Pattern.matches(pattern, value);
		}
		catch (PatternSyntaxException e)
		{
			// An invalid regular expression such as [ falls back to plain equality.
			return pattern.equals(value);
		}
	}

	/** Identifiers are equal when all five parts are. */
	@Override
	public boolean equals(Object obj)
	{
		// Any VLNVT implementation is accepted and compared through its getters.
		return obj instanceof VLNVT && equalsNoVersion((VLNVT) obj) && Objects.equals(version, ((VLNVT) obj).getVersion());
	}

	/** {@inheritDoc} */
	@Override
	public int hashCode()
	{
		return Objects.hash(vendor, library, name, version, type);
	}

	/** Returns the parts joined by ':' (vendor:library:name:version) followed by the type in parentheses. */
	@Override
	public String toString()
	{
		// Missing parts print as null, e.g. x:lib:cpu:null (component).
		return vendor + ":" + library + ":" + name + ":" + version + " (" + type + ")";
	}
}
