/*
 * Tests XmlInternalFactory.copy, which walks a source element tree and asks an XmlElementFactory
 * to create each element under its already created parent, with its attributes and then its text.
 * Also tests XmlFormattingWriter, which wraps an XMLStreamWriter to add indentation.
 */
package com.raltetor.px.internal.common.xmldata;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.raltetor.PlatformExpress.common.xmldata.XmlEditElement;
import com.raltetor.PlatformExpress.common.xmldata.XmlEditElementNS;
import com.raltetor.PlatformExpress.common.xmldata.XmlElement;
import com.raltetor.PlatformExpress.common.xmldata.XmlElementNS;
import com.raltetor.PlatformExpress.common.xmldata.support.XmlFactory;

import java.io.StringWriter;

import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamWriter;

import org.junit.jupiter.api.Test;

class XmlInternalDataTest
{
	@Test
	void copyBuildsTheTreeThroughTheFactory()
	{
		XmlEditElement source = XmlFactory.newRootElementNS("root", "urn:a", "a");
		XmlEditElementNS child = source.addChildNS("child");
		child.setAttribute("id", "c1");
		child.setValue("text");
		source.addChildNS("empty");

		XmlElementFactory factory = new XmlElementFactory()
		{
			// This factory keeps each namespace and local name but forces the prefix b, so the
			// copy shows which parts passed through it. The root arrives with a null parent.
			@Override
			public XmlElement newElement(XmlElement parent, String namespaceURL, String localName, String prefix,
			                             AttributeData[] attributes)
			{
				XmlEditElementNS element = (parent == null) ? XmlFactory.newRootElementNS(localName, namespaceURL, "b")
						: ((XmlEditElementNS) parent).addChild(localName, namespaceURL, "b");
				for (AttributeData attribute : attributes)
					element.setAttribute(attribute.getLocalName(), attribute.getNsUri(), attribute.getPrefix(), attribute.getValue());
				return element;
			}

			@Override
			public void setText(XmlElement element, String text)
			{
				((XmlEditElementNS) element).setValue(text);
			}
		};

		// The copy keeps the source namespace with prefix b and both children, including the empty
		// one. The child keeps its attribute and text, and the root, which had no text, has an
		// empty value.
		XmlElementNS copy = (XmlElementNS) XmlInternalFactory.copy(source, factory);
		assertEquals("urn:a", copy.getNamespaceURL());
		assertEquals("b", copy.getPrefix());
		assertEquals(2, copy.getChildElementsNS().length);
		assertEquals("text", copy.getChildElementNS("child").getValue());
		assertEquals("c1", copy.getChildElementNS("child").getAttribute("id", null));
		assertEquals("", copy.getValue());
	}

	@Test
	void formattingWriterIndentsNestedElements() throws Exception
	{
		StringWriter text = new StringWriter();
		// With indent 2, each nested start tag goes on a new line two spaces deeper, and an
		// element holding only text stays on one line. The parent's closing tag returns to its own
		// line, and no trailing newline is written.
		XMLStreamWriter writer = new XmlFormattingWriter(XMLOutputFactory.newInstance().createXMLStreamWriter(text), 2);
		writer.writeStartElement("a");
		writer.writeStartElement("b");
		writer.writeCharacters("x");
		writer.writeEndElement();
		writer.writeEmptyElement("c");
		writer.writeEndElement();
		writer.flush();
		assertEquals("<a>\n  <b>x</b>\n  <c/>\n</a>", text.toString());
	}
}
