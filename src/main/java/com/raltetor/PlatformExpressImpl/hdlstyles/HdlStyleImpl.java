/*
 * Gives access to an HDL style read from its style file: its identifier and a compatibility
 * checker built from the file data. Equality and hash follow the file data, so two instances over
 * equal data are interchangeable.
 */
package com.raltetor.PlatformExpressImpl.hdlstyles;

import com.raltetor.PlatformExpress.common.log.PxLog;
import com.raltetor.PlatformExpressII.hdlstyles.HdlStyle;
import com.raltetor.PlatformExpressII.hdlstyles.HdlStyleIdentifier;
import com.raltetor.PlatformExpressII.hdlstyles.PxClassReference;
import com.raltetor.PlatformExpressII.hdlstyles.PxModelCompatabilityChecker;
import com.raltetor.px.common.PxClassLoader;
import com.raltetor.px.common.PxClassLoaderException;
import com.raltetor.px.locator.Locator;

/**
 * An HDL style read from a style file.
 */
public class HdlStyleImpl implements HdlStyle {

	private final HdlStyleXml xmlData;

	/**
	 * Creates the style of the data of a style file.
	 */
	public HdlStyleImpl(HdlStyleXml xmlData) {
		this.xmlData = xmlData;
	}

	/**
	 * Returns the data of the style file.
	 */
	public HdlStyleXml getXmlData() {
		return xmlData;
	}

	@Override
	public HdlStyleIdentifier getHdlStyleIdentifier() {
		return xmlData.getStyleIdentifier();
	}

	/**
	 * Returns the checker named by the style, or the default checker when the style names none, set up with
	 * the parameters of the style; null if the named checker cannot be loaded.
	 */
	@Override
	public PxModelCompatabilityChecker getCompatabilityChecker(Locator locator) {
		PxClassReference reference = xmlData.getCompatabilityChecker();
		PxModelCompatabilityChecker checker;
		// No reference in the style means the built-in default checker is used.
		if (reference == null) {
			checker = new PxDefaultModelCompatabilityChecker();
		} else {
			try {
				// A loaded class that is not a checker fails the cast and is handled just like a
				// load failure.
				checker = (PxModelCompatabilityChecker) PxClassLoader.loadClass(reference, locator);
			} catch (PxClassLoaderException | ClassCastException e) {
				PxLog.error(this, "Cannot load the compatibility checker " + reference.getName() + " of the HDL style "
						+ getHdlStyleIdentifier() + ": " + e.getMessage());
				// On failure the caller gets null, and the error is logged with the checker name
				// and the style identifier.
				return null;
			}
		}
		// Both the default checker and a loaded one get the style's parameters before being
		// returned.
		checker.setParameters(xmlData.getParamaters());
		return checker;
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof HdlStyleImpl && xmlData.equals(((HdlStyleImpl) other).xmlData);
	}

	@Override
	public int hashCode() {
		return xmlData.hashCode();
	}

	@Override
	public String toString() {
		// valueOf keeps a null identifier from throwing.
		return String.valueOf(getHdlStyleIdentifier());
	}
}
