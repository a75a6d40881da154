/*
 * Exercises the conversion helpers. XSLTranslate runs the stylesheets named by setOptions over an
 * XMLDocument or a stream. PxEntityResolver maps a DTD system identifier to a file beside the
 * document. CommandLineOptions parses arguments into a static table that each later parse call
 * replaces. Every stylesheet and DTD is first written into a JUnit temporary directory, so each
 * test depends only on files it creates. setOptions must come before convert, because that option
 * array is the list of stylesheets that convert applies, in order.
 */
package com.raltetor.px.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.StringReader;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.xml.sax.InputSource;

class ConversionTest
{
	/**
	 * Identity copy plus a template that renames every old element to new while keeping its
	 * attributes and children.
	 */
	private static final String RENAME = "<xsl:stylesheet version='1.0' xmlns:xsl='http://www.w3.org/1999/XSL/Transform'>"
			+ "<xsl:template match='@*|node()'><xsl:copy><xsl:apply-templates select='@*|node()'/></xsl:copy></xsl:template>"
			+ "<xsl:template match='old'><new><xsl:apply-templates select='@*|node()'/></new></xsl:template>"
			+ "</xsl:stylesheet>";
	/**
	 * Puts the whole input under a new wrapped root. Applied after RENAME, the result's root is
	 * wrapped and the renamed element sits one level down at root/new.
	 */
	private static final String WRAP = "<xsl:stylesheet version='1.0' xmlns:xsl='http://www.w3.org/1999/XSL/Transform'>"
			+ "<xsl:template match='/'><wrapped><xsl:copy-of select='*'/></wrapped></xsl:template>"
			+ "</xsl:stylesheet>";

	@Test
	void appliesTheStylesheetsInOrder(@TempDir Path dir) throws Exception
	{
		Path rename = Files.write(dir.resolve("rename.xsl"), RENAME.getBytes());
		Path wrap = Files.write(dir.resolve("wrap.xsl"), WRAP.getBytes());
		XSLTranslate translate = new XSLTranslate();
		// The array order is the order of application: the document is renamed first and then
		// wrapped.
		translate.setOptions(new String[] {rename.toString(), wrap.toString()});

		XMLDocument result = translate.convert(new XMLDocument(new StringReader("<root><old a='1'>t</old></root>"), 2));
		assertEquals("wrapped", result.getRoot().getNodeName());
		assertEquals("t", XMLDocument.getXPathResult(result.getRoot(), "root/new[@a='1']"));

		// The stream overload returns the transformed bytes as an InputStream, which is parsed
		// again to check the same two-step result.
		InputStream converted = translate.convert(new ByteArrayInputStream("<root><old/></root>".getBytes()));
		XMLDocument streamed = new XMLDocument(converted, 2);
		assertEquals(1, XMLDocument.selectNodeList(streamed.getRoot(), "root/new").getLength());
	}

	@Test
	void streamRouteReadsTheDtdBesideTheDocument(@TempDir Path dir) throws Exception
	{
		Files.write(dir.resolve("design.dtd"), "<!ENTITY v 'from-dtd'>".getBytes());
		Path design = Files.write(dir.resolve("design.xml"), "<!DOCTYPE root SYSTEM 'design.dtd'><root><old>&v;</old></root>".getBytes());
		XSLTranslate translate = new XSLTranslate();
		translate.setOptions(new String[] {Files.write(dir.resolve("rename.xsl"), RENAME.getBytes()).toString()});

		// The second argument gives the path that design.dtd is found beside, so the entity v
		// expands to from-dtd before the rename turns old into new.
		XMLDocument streamed = new XMLDocument(translate.convert(Files.newInputStream(design), design.toString()), 2);
		assertEquals("from-dtd", XMLDocument.getXPathResult(streamed.getRoot(), "new"));
	}

	@Test
	void reportsAStylesheetThatFails(@TempDir Path dir)
	{
		XSLTranslate translate = new XSLTranslate();
		translate.setOptions(new String[] {dir.resolve("missing.xsl").toString()});
		// A stylesheet path that does not exist surfaces from convert as an unchecked
		// RuntimeException rather than as a null result.
		assertThrows(RuntimeException.class, () -> translate.convert(new XMLDocument()));
	}

	@Test
	void resolvesEntitiesBesideTheDocument(@TempDir Path dir) throws Exception
	{
		Files.write(dir.resolve("types.dtd"), "<!ELEMENT a EMPTY>".getBytes());
		PxEntityResolver resolver = new PxEntityResolver(dir.resolve("doc.xml").toString());
		// A relative system id is looked up in the document's directory. A public id with a URL
		// whose last segment names a file there resolves to that same file. A name with no such
		// file gives null, which under the SAX resolver contract leaves the parser to its default
		// lookup.
		InputSource relative = resolver.resolveEntity(null, "types.dtd");
		InputSource byName = resolver.resolveEntity("-//X//DTD", "http://elsewhere/dtd/types.dtd");
		assertTrue(relative.getSystemId().endsWith("/types.dtd"));
		assertEquals(relative.getSystemId(), byName.getSystemId());
		assertNull(resolver.resolveEntity(null, "other.dtd"));
	}

	@Test
	void parsesCommandLineOptions()
	{
		// -design and -offset take the next token as their value even when it starts with a dash,
		// as -4 does. The bare -skip reads as a true flag, --chain=gen splits at the equals sign,
		// and a loose token is not stored as a key. Lookups accept the key with or without its
		// leading dash.
		CommandLineOptions.parse(new String[] {"-design", "top.xml", "-skip", "-offset", "-4", "--chain=gen", "loose"});
		assertEquals("top.xml", CommandLineOptions.get("design"));
		assertEquals("top.xml", CommandLineOptions.get("-design"));
		assertTrue(CommandLineOptions.getBool("skip"));
		assertEquals("-4", CommandLineOptions.get("offset"));
		assertEquals("gen", CommandLineOptions.get("chain"));
		assertNull(CommandLineOptions.get("loose"));
		// The options are static and shared, so parsing null here clears the table left by the
		// previous call.
		CommandLineOptions.parse(null);
		assertNull(CommandLineOptions.get("design"));
	}
}
