/*
 * Parses an IP-XACT library document from a stream into a DOM tree. It then wraps the root element
 * in the access object matching the root's SPIRIT element name. The public method closes the
 * stream and turns parse failures into unchecked exceptions. The private overload only dispatches
 * on the root.
 */
package com.raltetor.px.xml.access;

import com.raltetor.px.impl.xml.access.abstraction.PxAbstractionDefinitionXmlImpl;
import com.raltetor.px.impl.xml.access.abstraction.PxAbstractorXmlImpl;
import com.raltetor.px.impl.xml.access.busdef.PxBusDefinitionXmlImpl;
import com.raltetor.px.impl.xml.access.common.PxSpiritObjectImpl;
import com.raltetor.px.impl.xml.access.component.PxComponentXmlImpl;
import com.raltetor.px.xml.access.common.PxSpiritObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;

import org.w3c.dom.Element;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Reads IP-XACT (SPIRIT 1.5) library documents into access objects.
 */
public final class PxSpiritObjectFactory {
	private PxSpiritObjectFactory() {
	}

	/**
	 * Reads a library document and closes the stream. Returns a PxComponentXml, PxAbstractionDefinitionXml,
	 * PxBusDefinitionXml or PxAbstractorXml by the root element, or null for a document of another kind.
	 *
	 * @param input the document
	 * @param systemId the location of the document (resolves relative references), may be null
	 * @throws UncheckedIOException if the stream can't be read
	 * @throws IllegalArgumentException if the document is not well-formed XML
	 */
	public static PxSpiritObject readSpiritObject(InputStream input, String systemId) {
		// The try-with-resources closes the caller's stream whether parsing succeeds or throws.
		try (InputStream in = input) {
			InputSource source = new InputSource(in);
			// The system id lets relative references resolve against the document's location; null
			// sets none.
			source.setSystemId(systemId);
			return readSpiritObject(PxSpiritObjectImpl.newDocumentBuilder().parse(source).getDocumentElement());
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		} catch (SAXException e) {
			// Malformed XML becomes an IllegalArgumentException that keeps the SAX message and
			// cause.
			throw new IllegalArgumentException(e.getMessage(), e);
		}
	}

	private static PxSpiritObject readSpiritObject(Element root) {
		// The checks run in order and the first matching root name wins. A root with any other
		// name matches none and yields null.
		if (PxSpiritObjectImpl.isSpirit(root, "component"))
			return new PxComponentXmlImpl(root);
		if (PxSpiritObjectImpl.isSpirit(root, "abstractionDefinition"))
			return new PxAbstractionDefinitionXmlImpl(root);
		if (PxSpiritObjectImpl.isSpirit(root, "busDefinition"))
			return new PxBusDefinitionXmlImpl(root);
		return PxSpiritObjectImpl.isSpirit(root, "abstractor") ? new PxAbstractorXmlImpl(root) : null;
	}
}
