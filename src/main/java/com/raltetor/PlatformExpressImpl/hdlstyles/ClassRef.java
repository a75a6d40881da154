/*
 * Reads a class reference from an element of an HDL style file once, at construction, and keeps
 * the class name, the file location resolved by the style and the library directory for later
 * lookups. All three values are fixed after the constructor runs.
 */
package com.raltetor.PlatformExpressImpl.hdlstyles;

import com.raltetor.PlatformExpress.xml.PxElement;
import com.raltetor.PlatformExpressII.hdlstyles.PxClassReference;

/**
 * A class named in an HDL style file, loaded from the style file's directory and library.
 */
public class ClassRef implements PxClassReference {

	/** The child element that holds the class name. */
	private static final String CLASS_NAME = "className";

	private final String name;

	private final String location;

	private final String libraryLocation;

	/**
	 * Reads the class reference of an element of a style file: the class name is the value of its
	 * className child, or else its own text.
	 */
	public ClassRef(PxElement element, String filePath, String searchDir, HdlStyleXml style) {
		PxElement classNameElement = element.getChildElement(CLASS_NAME);
		// The className child wins over the element's own text, and either way surrounding
		// whitespace is trimmed, so a value of " Foo " gives the name "Foo".
		this.name = (classNameElement == null ? element : classNameElement).getValue().trim();
		// The file path is resolved by the style rather than stored as given.
		this.location = style.resolvePath(filePath);
		this.libraryLocation = searchDir;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getLocation() {
		return location;
	}

	@Override
	public String getLibraryLocation() {
		return libraryLocation;
	}

	@Override
	public String toString() {
		return name;
	}
}
