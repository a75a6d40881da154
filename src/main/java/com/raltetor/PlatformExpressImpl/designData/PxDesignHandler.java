/*
 * Adapts a SAX parser to JAXB unmarshalling. Each content event is forwarded unchanged to an
 * UnmarshallerHandler built from the shared context, and after the parse getResult unwraps the
 * root object. Element starts run with the platform loader as the context loader, since unbound
 * content is built into DOM there. Parser errors are rethrown, and the nested handler checks that
 * the result is a design.
 */
package com.raltetor.PlatformExpressImpl.designData;

import com.raltetor.px.impl.jaxb.spirit1_5.GenSPDesignXmlImpl;

import javax.xml.bind.JAXBException;
import javax.xml.bind.JAXBIntrospector;
import javax.xml.bind.UnmarshallerHandler;

import org.xml.sax.Attributes;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler that builds the bound objects of a design document from the parser's events.
 * Errors reported by a validating parser stop the parse.
 */
public abstract class PxDesignHandler extends DefaultHandler {

	/**
	 * Receives every forwarded event and holds the partly built object tree between them.
	 */
	private final UnmarshallerHandler target;

	/** Creates a handler that unmarshals into the SPIRIT 1.5 bindings and the design's vendor extensions. */
	protected PxDesignHandler() {
		try {
			// A context that cannot be built becomes an unchecked exception, so construction fails
			// instead of leaving target unset.
			target = JAXBUtilities.getContext().createUnmarshaller().getUnmarshallerHandler();
		} catch (JAXBException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Returns the object bound to the document's root element, once the document has been parsed. */
	protected Object getResult() throws SAXException {
		try {
			// getValue unwraps a JAXBElement to its value and returns other objects as they are;
			// an IllegalStateException, such as one from asking before the document has ended, is
			// reported as a SAXException.
			return JAXBIntrospector.getValue(target.getResult());
		} catch (JAXBException | IllegalStateException e) {
			throw new SAXException(e.getMessage(), e);
		}
	}

	@Override
	public void setDocumentLocator(Locator locator) {
		target.setDocumentLocator(locator);
	}

	@Override
	public void startDocument() throws SAXException {
		target.startDocument();
	}

	@Override
	public void endDocument() throws SAXException {
		target.endDocument();
	}

	@Override
	public void startPrefixMapping(String prefix, String uri) throws SAXException {
		target.startPrefixMapping(prefix, uri);
	}

	@Override
	public void endPrefixMapping(String prefix) throws SAXException {
		target.endPrefixMapping(prefix);
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes)
			throws SAXException {
		// unbound content (persistent data, unknown extensions) is built into DOM here
		final ClassLoader loader = JAXBUtilities.usePlatformTransformer();
		try {
			target.startElement(uri, localName, qName, attributes);
		} finally {
			// Restored in finally, so a failing element start does not leave the thread on the
			// platform loader.
			Thread.currentThread().setContextClassLoader(loader);
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		target.endElement(uri, localName, qName);
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		target.characters(ch, start, length);
	}

	@Override
	public void ignorableWhitespace(char[] ch, int start, int length) throws SAXException {
		target.ignorableWhitespace(ch, start, length);
	}

	@Override
	public void processingInstruction(String target, String data) throws SAXException {
		// The parameter shadows the field, hence this.target.
		this.target.processingInstruction(target, data);
	}

	@Override
	public void skippedEntity(String name) throws SAXException {
		target.skippedEntity(name);
	}

	@Override
	public void error(SAXParseException e) throws SAXException {
		// Rethrowing makes recoverable errors, such as validation failures, abort the parse where
		// DefaultHandler would ignore them; warnings are still ignored.
		throw e;
	}

	/**
	 * Reads a SPIRIT 1.5 design document into a {@link GenSPDesignXmlImpl}.
	 */
	public static class PxDesignToSpirit1_5Handler extends PxDesignHandler {

		/**
		 * Returns the design read by the parse.
		 * @throws SAXException when the document is not a SPIRIT 1.5 design
		 */
		public GenSPDesignXmlImpl getDesign() throws SAXException {
			final Object result = getResult();
			// instanceof also catches a null result, which the message then reports as null.
			if (!(result instanceof GenSPDesignXmlImpl)) {
				throw new SAXException("Not a SPIRIT 1.5 design: " + (result == null ? null : result.getClass().getName()));
			}
			return (GenSPDesignXmlImpl) result;
		}
	}
}
