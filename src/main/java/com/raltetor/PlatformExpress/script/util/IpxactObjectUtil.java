/*
 * Loads IP-XACT objects from files and turns strings, name value pairs, vector bounds and
 * identifiers into one-line lists. Every list builder passes through toListString, which quotes
 * each element with toListElement. toListElement keeps plain elements as they are, wraps balanced
 * ones in braces and hands the rest to escape. The class holds no state, so its methods can be
 * called in any order.
 */
package com.raltetor.PlatformExpress.script.util;

import com.raltetor.PlatformExpress.common.identifier.VLNVT;
import com.raltetor.px.xml.access.PxSpiritObjectFactory;
import com.raltetor.px.xml.access.abstraction.PxAbstractionDefinitionXml;
import com.raltetor.px.xml.access.common.PxConfigurabilityDescriptor;
import com.raltetor.px.xml.access.common.PxNameValueXml;
import com.raltetor.px.xml.access.common.PxSpiritObject;
import com.raltetor.px.xml.access.component.PxComponentXml;
import com.raltetor.px.xml.access.component.common.PxVectorXml;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Reads IP-XACT files for the script utilities and formats their descriptions as lists: elements separated by
 * spaces, an element that is empty or holds blanks or special characters written in braces (or, when its braces
 * are unbalanced, with its special characters escaped by backslashes).
 */
public final class IpxactObjectUtil {
	/**
	 * Characters that prevent an element from staying bare: both brace kinds, both bracket kinds,
	 * dollar, semicolon, double quote and backslash; whitespace is tested separately.
	 */
	private static final String SPECIAL = "{}[]$;\"\\";

	private IpxactObjectUtil() {
	}

	/** Returns the component read from a file, or null when the file can't be read or holds no component. */
	public static PxComponentXml getComponentXmlFromPath(String path) {
		// read gives null on any handled read error, and instanceof is false for null, so an
		// unreadable file and a file of another kind both give null.
		PxSpiritObject object = read(path);
		return object instanceof PxComponentXml ? (PxComponentXml) object : null;
	}

	/** Returns the abstraction definition read from a file, or null when the file can't be read or holds none. */
	public static PxAbstractionDefinitionXml getAbstractionDefinitionXmlFromPath(String path) {
		PxSpiritObject object = read(path);
		return object instanceof PxAbstractionDefinitionXml ? (PxAbstractionDefinitionXml) object : null;
	}

	/**
	 * Parses the file with the spirit object factory and passes the file's URI as the document
	 * location; I/O errors, unchecked I/O errors and illegal arguments all become null instead of
	 * propagating.
	 */
	private static PxSpiritObject read(String path) {
		try {
			return PxSpiritObjectFactory.readSpiritObject(new FileInputStream(path), new File(path).toURI().toString());
		} catch (IOException | UncheckedIOException | IllegalArgumentException e) {
			return null;
		}
	}

	/** Returns the elements as a list. */
	public static String toListString(List<String> elements) {
		// The separator goes before every element except the first, so an empty list gives an
		// empty string; for example a, "b c" and an empty element give a {b c} {}.
		StringBuilder list = new StringBuilder();
		for (String element : elements) {
			if (list.length() > 0)
				list.append(' ');
			list.append(toListElement(element));
		}
		return list.toString();
	}

	/** Returns the elements as a list (the same as toListString). */
	public static String serializeList(List<String> elements) {
		return toListString(elements);
	}

	/**
	 * One pass decides the quoting: plain turns false at the first blank or special character,
	 * depth counts opening minus closing braces, and a backslash or a brace closed before it opens
	 * escapes at once.
	 */
	private static String toListElement(String element) {
		// Null and empty both become an empty pair of braces, so they still take a position in the
		// list.
		if (element == null || element.isEmpty())
			return "{}";
		boolean plain = true;
		int depth = 0;
		for (char c : element.toCharArray()) {
			plain &= !Character.isWhitespace(c) && SPECIAL.indexOf(c) < 0;
			depth += c == '{' ? 1 : c == '}' ? -1 : 0;
			// A backslash escapes at once: "x}y{" reaches depth -1 at the closing brace and
			// becomes x\}y\{.
			if (depth < 0 || c == '\\')
				return escape(element);
		}
		// At the end, a plain element is kept, an unbalanced one such as "x{y" (depth 1) is
		// escaped to x\{y, and a balanced one such as "a b" is wrapped to {a b}.
		return plain ? element : depth != 0 ? escape(element) : '{' + element + '}';
	}

	/**
	 * Puts a backslash before every whitespace and special character, backslashes included, so "p
	 * q" becomes p\ q and a\b becomes a\\b.
	 */
	private static String escape(String element) {
		StringBuilder escaped = new StringBuilder();
		for (char c : element.toCharArray()) {
			if (Character.isWhitespace(c) || SPECIAL.indexOf(c) >= 0)
				escaped.append('\\');
			escaped.append(c);
		}
		return escaped.toString();
	}

	/** Returns a value as a list element: the value, or an empty string for null. */
	public static String toValueString(String value) {
		return value == null ? "" : value;
	}

	/** Returns a value of a component description: the value, or a blank (a space) when it is null or empty. */
	public static String formatValue(String value) {
		// A single space, unlike the empty string of toValueString; passed through toListElement
		// it becomes { } because a space is whitespace.
		return value == null || value.isEmpty() ? " " : value;
	}

	/** Returns the list of the name and the default value of a name value pair. */
	public static String toNameValueString(PxNameValueXml pair) {
		PxConfigurabilityDescriptor value = pair.getValue();
		// A pair without a value still gives two elements: the name W with no value gives W {}.
		return toListString(Arrays.asList(pair.getName(), toValueString(value == null ? null : value.getDefaultString())));
	}

	/** Returns the list of the left and right bounds of a vector, or an empty list for null. */
	public static String toVectorString(PxVectorXml vector) {
		// A null vector adds no bounds and gives an empty string. A missing bound keeps its place
		// as {}, and left 7 with right 0 gives 7 0.
		List<String> bounds = new ArrayList<String>();
		if (vector != null) {
			bounds.add(toValueString(vector.getLeft() == null ? null : vector.getLeft().getDefaultString()));
			bounds.add(toValueString(vector.getRight() == null ? null : vector.getRight().getDefaultString()));
		}
		return toListString(bounds);
	}

	/** Returns the description of a vector in a port description (the same as toVectorString). */
	public static String describeVector(PxVectorXml vector) {
		return toVectorString(vector);
	}

	/** Returns the list of the vendor, library, name and version of an identifier, or an empty list for null. */
	public static String getVlnvList(VLNVT identifier) {
		// A null identifier returns an empty string directly, while a null part inside one becomes
		// {} through toListElement.
		return identifier == null ? "" : toListString(Arrays.asList(identifier.getVendor(), identifier.getLibrary(),
				identifier.getName(), identifier.getVersion()));
	}
}
