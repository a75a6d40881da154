/*
 * Exercises XMLDocument's DOM helpers, XPath evaluation using the document's own prefixes, the
 * containsToken extension, the XPathAccelerator walker, schema lookup and the validating parse
 * with schema extensions. Most tests parse the shared sample through document() and assert helper
 * results. The round-trip tests write to a temp file or byte stream and parse the output again to
 * check what survived.
 */
package com.raltetor.px.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.StringReader;
import java.nio.file.Path;
import java.time.Duration;

import org.apache.xpath.XPathContext;
import org.apache.xpath.objects.XString;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

class XMLDocumentTest
{
	/**
	 * Binds s to urn:spirit, pads the name with spaces, gives only the second port a width and
	 * adds an unnamespaced element, so prefixed, bare and nested lookups can be told apart.
	 */
	private static final String XML = "<s:component xmlns:s='urn:spirit' s:version='1.4'>"
			+ "<s:name> cpu </s:name><s:port s:name='a'/><s:port s:name='b'><s:width>8</s:width></s:port>"
			+ "<plain>x</plain></s:component>";

	private static XMLDocument document() throws Exception
	{
		return new XMLDocument(new StringReader(XML), 2);
	}

	@Test
	void readsChildrenValuesAndAttributes() throws Exception
	{
		Element root = document().getRoot();
		// The padded name comes back trimmed, and the next line shows the prefixed element also
		// matches by its local name alone.
		assertEquals("cpu", XMLDocument.getChildValue(root, "s:name"));
		assertEquals("cpu", XMLDocument.getChildValue(root, "name"));
		Element[] ports = XMLDocument.getChildElements(root, "s:port");
		assertEquals(2, ports.length);
		// The prefixed s:name attribute is found by its bare local name, and an absent attribute
		// gives null rather than an empty string.
		assertEquals("b", XMLDocument.getAttribute(ports[1], "name"));
		assertNull(XMLDocument.getAttribute(ports[0], "missing"));
		assertEquals(ports[1], XMLDocument.getNextElement(ports[0]));
		assertEquals(root, XMLDocument.getParentElement(ports[0]));
		assertEquals(1, XMLDocument.filterDescendents(root, e -> "width".equals(e.getLocalName())).length);
		assertEquals(2, XMLDocument.filterChildren(root, e -> "port".equals(e.getLocalName())).length);
	}

	@Test
	void evaluatesXPathWithTheDocumentPrefixes() throws Exception
	{
		XMLDocument doc = document();
		assertEquals(2, XMLDocument.selectNodeList(doc.getRoot(), "s:port").getLength());
		assertEquals("8", XMLDocument.getXPathResult(doc.getDoc(), "//s:port[@s:name='b']/s:width"));
		assertEquals(2.0, XMLDocument.evalXPath(doc.getRoot(), "count(s:port)").num());
		// A path that matches nothing yields null.
		assertNull(XMLDocument.getXPathResult(doc.getRoot(), "s:nothing"));
		// An unclosed predicate surfaces as an unchecked IllegalArgumentException.
		assertThrows(IllegalArgumentException.class, () -> XMLDocument.selectNodeList(doc.getRoot(), "s:port["));
	}

	@Test
	void containsTokenMatchesWholeTokensAndEndsOnAnEmptyOne() throws Exception
	{
		// Only whole space-separated words count: b is found in "ab b" but not inside "abc".
		assertTrue(containsToken("ab b", "b"));
		assertFalse(containsToken("abc", "b"));
		// The empty token must give false, and the preemptive five-second timeout fails the test
		// instead of letting it hang if the scan never ends.
		assertFalse(assertTimeoutPreemptively(Duration.ofSeconds(5), () -> containsToken("abc", "")));
	}

	/**
	 * Calls the function directly, with the two strings in argument slots 0 and 1, evaluated
	 * against an empty XPathContext.
	 */
	private static boolean containsToken(String tokens, String token) throws Exception
	{
		XPathExtensions.containsToken function = new XPathExtensions.containsToken();
		function.setArg(new XString(tokens), 0);
		function.setArg(new XString(token), 1);
		return function.execute(new XPathContext()).bool();
	}

	@Test
	void acceleratorWalksPlainPathsLikeTheEngine() throws Exception
	{
		XMLDocument doc = document();
		XPathAccelerator accelerator = new XPathAccelerator();
		assertEquals(1, accelerator.selectNodeList(doc.getRoot(), "s:port/s:width").getLength());
		assertEquals(1, accelerator.selectNodeList(doc.getRoot(), "plain").getLength());
		// Unlike getChildValue, the accelerator does not match s:port by the bare name port, while
		// the unnamespaced plain does match unprefixed.
		assertEquals(0, accelerator.selectNodeList(doc.getRoot(), "port").getLength());
		// Positions count from 1, so [2] picks port b.
		assertEquals("b", XMLDocument.getAttribute((Element) accelerator.selectSingleNode(doc.getRoot(), "s:port[2]"), "name"));
		assertTrue(accelerator.getXPathTest(doc.getRoot(), "s:port"));
		// count gives 2, and 2 > 2 is false.
		assertFalse(accelerator.getXPathTest(doc.getRoot(), "count(s:port) > 2"));
	}

	@Test
	void copiesWritesAndReadsBack(@TempDir Path dir) throws Exception
	{
		XMLDocument doc = new XMLDocument();
		// With a null parent, the element becomes the root that getRoot later returns.
		Element root = doc.addChildElement("index", null);
		// Copies the first port, named a, from the sample under root; after the round trip it is
		// found by the local name port.
		doc.addChildTree(document().getChildElement("s:port"), root);
		doc.setValue(doc.addChildElement("note", root), "text");
		XMLDocument copy = doc.cloneDoc();
		String path = dir.resolve("out.xml").toString();
		copy.write(path);
		XMLDocument read = new XMLDocument(path, 2);
		assertEquals(path, read.getPathname());
		assertEquals("text", XMLDocument.getChildValue(read.getRoot(), "note"));
		assertEquals("a", XMLDocument.getAttribute(XMLDocument.getChildElement(read.getRoot(), "port"), "name"));
	}

	@Test
	void setsASchemaThatReadsBack() throws Exception
	{
		XMLDocument doc = new XMLDocument(new StringReader("<component><name>x</name></component>"), 4);
		// The schema set here must survive writing to bytes and parsing again.
		doc.setSchema("http://h/PX/2.0/component.xsd");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		doc.write(out);
		XMLDocument read = new XMLDocument(new ByteArrayInputStream(out.toByteArray()), 4);
		assertEquals("http://h/PX/2.0/component.xsd", read.getSchema());
	}

	@Test
	void reportsTheSchemaAndParseErrors() throws Exception
	{
		String xml = "<c xmlns:xsi='http://www.w3.org/2001/XMLSchema-instance' xsi:schemaLocation='urn:s http://h/SPIRIT/1.4/index.xsd'/>";
		XMLDocument doc = new XMLDocument(new ByteArrayInputStream(xml.getBytes()), 4);
		// getSchema gives the whole schemaLocation value; the sample lacks that attribute, so it
		// yields the root's namespace URI instead.
		assertEquals("urn:s http://h/SPIRIT/1.4/index.xsd", doc.getSchema());
		assertEquals("urn:spirit", document().getSchema());
		assertThrows(SAXException.class, () -> new XMLDocument(new StringReader("<a><b></a>"), 2));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		doc.write(out);
		assertTrue(out.toString().contains("schemaLocation"));
	}

	@Test
	void validatingParseRunsTheSchemaExtensions() throws Exception
	{
		XMLDocument.addSchemaExtension(new SchemaExtension()
		{
			@Override
			public void setOptions(String[] options)
			{
			}

			@Override
			public void validate(XMLDocument document) throws SAXException
			{
				if (document.getRoot().hasAttribute("deprecated"))
					throw new SAXException("deprecated");
			}
		});
		// The inline DTD declares c and its optional deprecated attribute, so both documents are
		// DTD-valid and only the extension rejects the second.
		String dtd = "<!DOCTYPE c [<!ELEMENT c EMPTY><!ATTLIST c deprecated CDATA #IMPLIED>]>";
		assertNotNull(new XMLDocument(new StringReader(dtd + "<c/>"), 1).getRoot());
		// With 1 as the second argument the extension runs and rejects the deprecated root, while
		// with 0 the same text parses.
		assertThrows(SAXException.class, () -> new XMLDocument(new StringReader(dtd + "<c deprecated='y'/>"), 1));
		assertNotNull(new XMLDocument(new StringReader(dtd + "<c deprecated='y'/>"), 0).getRoot());
	}
}
