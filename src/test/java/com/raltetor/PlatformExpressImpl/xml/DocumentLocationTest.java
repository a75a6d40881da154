/*
 * Checks that a DocumentLocation obtained from a parsed document's root resolves relative file
 * names against that document's folder. Also checks that link carries this location over to a
 * document built only in memory.
 */
package com.raltetor.PlatformExpressImpl.xml;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.raltetor.px.common.XMLDocument;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Document;

class DocumentLocationTest
{
	@Test
	void resolvesPathsNextToTheDocumentAndFollowsLinkedDocuments(@TempDir Path dir) throws Exception
	{
		Path file = Files.writeString(dir.resolve("design.xml"), "<design/>");
		Path style = Files.writeString(dir.resolve("style.xsl"), "<x/>");
		XMLDocument document = new XMLDocument(file.toString());

		DocumentLocation location = DocumentLocation.getDocumentLocation(document.getRoot());
		assertEquals(style.toFile().getAbsolutePath(), location.resolvePath("style.xsl"));
		// A name with no file behind it resolves to null rather than to a path.
		assertNull(location.resolvePath("missing.xsl"));

		Document transformed = new XMLDocument().getDoc();
		transformed.appendChild(transformed.createElement("out"));
		// transformed has no file of its own. After link, its root resolves style.xsl exactly as
		// the original does.
		location.link(transformed);
		assertEquals(style.toFile().getAbsolutePath(),
				DocumentLocation.getDocumentLocation(transformed.getDocumentElement()).resolvePath("style.xsl"));
	}
}
