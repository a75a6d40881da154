/*
 * Applies one stylesheet update declared in platform meta-data to a component document. The
 * stylesheet attribute is checked first, then its path is resolved for the meta-data identifier
 * against the design project's directories, and the transform runs with parameters taken from the
 * update element. The caller gets the updated document.
 */
package com.raltetor.PlatformExpressImpl.pmd;

import com.raltetor.PlatformExpress.common.identifier.VLNVT;
import com.raltetor.PlatformExpress.design.PxDesign;
import com.raltetor.PlatformExpress.xml.PxDataNode;
import com.raltetor.PlatformExpress.xml.PxElement;
import com.raltetor.PlatformExpress.xml.PxXMLException;
import com.raltetor.PlatformExpress.xml.PxXSLTTransformerFactory;
import com.raltetor.PlatformExpressImpl.util.PxParameterListImpl;
import com.raltetor.PlatformExpressImpl.xml.PxDataNodeImpl;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * An update of a component document declared by platform meta-data: a stylesheet, found relative to the
 * meta-data file or its library, applied to the document with the parameters declared by the update.
 */
public class PmdElementUpdate {

	/** The attribute of the update that names its stylesheet. */
	static final String STYLESHEET_ATTRIBUTE = "stylesheet";

	private final PxElement update;

	private final VLNVT pmdId;

	/**
	 * Creates the update declared by an element of the platform meta-data with the identifier.
	 */
	public PmdElementUpdate(PxElement update, VLNVT pmdId) {
		this.update = update;
		this.pmdId = pmdId;
	}

	/**
	 * Applies the update to a component document of a design and returns the updated document.
	 */
	public Document apply(Document doc, PxDesign design) throws PxXMLException {
		String stylesheet = update.getAttribute(STYLESHEET_ATTRIBUTE);
		// A missing or blank attribute fails here, before any path is resolved or any stylesheet
		// is loaded.
		if (stylesheet == null || stylesheet.trim().isEmpty()) {
			throw PxXMLException.newException("The update of the platform meta-data " + pmdId + " names no stylesheet");
		}
		// The trimmed name is used, so spaces around the attribute value do not matter.
		String path = PMDEngine.resolvePath(pmdId, stylesheet.trim(), design.getProject().getPxDirectories());
		PxDataNode result = PxXSLTTransformerFactory
				.getTransformer(path, new PxParameterListImpl((Element) update.getDataNode(), null))
				.transform(new PxDataNodeImpl(doc));
		// The result node is cast to an element, and its owning document is what the caller gets.
		return ((Element) result.getDataNode()).getOwnerDocument();
	}
}
