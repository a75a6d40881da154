/*
 * Pretty-prints XML by wrapping another StAX writer and adding line breaks and spaces, as extra
 * character events, before start tags, empty elements, comments, processing instructions and DTDs.
 * A depth counter, raised by each start tag and lowered by each end tag, sets the indentation. The
 * flags hasChildElement and hasText, shared by all write methods, decide whether an end tag gets
 * its own line. Each writeEndElement must pair with an earlier writeStartElement, since depth
 * counts only these calls. Attribute, namespace and property calls pass straight through and never
 * change the layout.
 */
package com.raltetor.px.internal.common.xmldata;

import javax.xml.namespace.NamespaceContext;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

/**
 * Stream writer that indents the elements it passes to another writer: each element starts on a new
 * line, and an end tag goes on its own line when the element has child elements.
 */
public class XmlFormattingWriter implements XMLStreamWriter
{
	private final XMLStreamWriter out;
	/**
	 * Spaces per nesting level; with 4, an element two levels deep is preceded by eight spaces.
	 */
	private final int indent;
	private int depth;
	/**
	 * True once the open element has a child element or comment, or right after an empty element
	 * or end tag; writeEndElement reads it to decide on a line break.
	 */
	private boolean hasChildElement;
	/**
	 * True after characters, CDATA or an entity reference since the last tag; text keeps the end
	 * tag on the same line so no whitespace is added to it.
	 */
	private boolean hasText;
	/**
	 * False until anything is written, so the first construct gets no leading line break.
	 */
	private boolean written;

	/**
	 * Wraps a writer, indenting each level by a number of spaces.
	 */
	public XmlFormattingWriter (XMLStreamWriter out, int indent)
	{
		this.out = out;
		this.indent = indent;
	}

	/**
	 * Writes a break followed by level times indent spaces; for example, level 3 with indent 2
	 * gives a break and six spaces.
	 */
	private void newLine (int level) throws XMLStreamException
	{
		if (written)
		{
			StringBuilder text = new StringBuilder ("\n");

			for (int i = 0; i < level * indent; i++)
				text.append (' ');

			out.writeCharacters (text.toString ());
		}

		written = true;
	}

	/**
	 * A call writing a start tag or an empty element to the wrapped writer.
	 */
	private interface Tag
	{
		void write () throws XMLStreamException;
	}

	/**
	 * Writes a start tag, or an empty element, on a new line.
	 */
	private void element (Tag tag, boolean empty) throws XMLStreamException
	{
		newLine (depth);
		// Text written before this tag belongs to the parent, so it no longer keeps the parent's
		// end tag inline.
		hasText = false;
		tag.write ();

		// An empty element closes at once, so it counts as a child and depth stays; a start tag
		// opens a level whose new element has no children yet.
		if (empty)
			hasChildElement = true;
		else
		{
			depth++;
			hasChildElement = false;
		}
	}

	/**
	 * Starts an element on a new line.
	 */
	@Override
	public void writeStartElement (String localName) throws XMLStreamException
	{
		element (() -> out.writeStartElement (localName), false);
	}

	/**
	 * Starts an element on a new line.
	 */
	@Override
	public void writeStartElement (String namespaceURI, String localName) throws XMLStreamException
	{
		element (() -> out.writeStartElement (namespaceURI, localName), false);
	}

	/**
	 * Starts an element on a new line.
	 */
	@Override
	public void writeStartElement (String prefix, String localName, String namespaceURI) throws XMLStreamException
	{
		element (() -> out.writeStartElement (prefix, localName, namespaceURI), false);
	}

	/**
	 * Writes an empty element on a new line.
	 */
	@Override
	public void writeEmptyElement (String namespaceURI, String localName) throws XMLStreamException
	{
		element (() -> out.writeEmptyElement (namespaceURI, localName), true);
	}

	/**
	 * Writes an empty element on a new line.
	 */
	@Override
	public void writeEmptyElement (String prefix, String localName, String namespaceURI) throws XMLStreamException
	{
		element (() -> out.writeEmptyElement (prefix, localName, namespaceURI), true);
	}

	/**
	 * Writes an empty element on a new line.
	 */
	@Override
	public void writeEmptyElement (String localName) throws XMLStreamException
	{
		element (() -> out.writeEmptyElement (localName), true);
	}

	/**
	 * Ends an element, on a new line when it has child elements and no text.
	 */
	@Override
	public void writeEndElement () throws XMLStreamException
	{
		// Depth drops first so the end tag lines up with its start tag; after <a> at depth 0 and a
		// child at depth 1, </a> goes on a new line with no spaces.
		depth--;

		// An element holding only text, such as <b>x</b>, stays on one line.
		if (hasChildElement && !hasText)
			newLine (depth);

		out.writeEndElement ();
		// The element just closed is a child of the one now open, so that element's end tag will
		// go on its own line.
		hasChildElement = true;
		hasText = false;
	}

	/**
	 * Ends the document with a final line break.
	 */
	@Override
	public void writeEndDocument () throws XMLStreamException
	{
		out.writeEndDocument ();
		// The break comes after the end of the document so the output ends with a newline.
		out.writeCharacters ("\n");
	}

	@Override
	public void close () throws XMLStreamException
	{
		out.close ();
	}

	@Override
	public void flush () throws XMLStreamException
	{
		out.flush ();
	}

	@Override
	public void writeAttribute (String localName, String value) throws XMLStreamException
	{
		out.writeAttribute (localName, value);
	}

	@Override
	public void writeAttribute (String prefix, String namespaceURI, String localName, String value) throws XMLStreamException
	{
		out.writeAttribute (prefix, namespaceURI, localName, value);
	}

	@Override
	public void writeAttribute (String namespaceURI, String localName, String value) throws XMLStreamException
	{
		out.writeAttribute (namespaceURI, localName, value);
	}

	@Override
	public void writeNamespace (String prefix, String namespaceURI) throws XMLStreamException
	{
		out.writeNamespace (prefix, namespaceURI);
	}

	@Override
	public void writeDefaultNamespace (String namespaceURI) throws XMLStreamException
	{
		out.writeDefaultNamespace (namespaceURI);
	}

	@Override
	public void writeComment (String data) throws XMLStreamException
	{
		newLine (depth);
		out.writeComment (data);
		// A comment counts like a child element, so the enclosing end tag goes on its own line;
		// processing instructions leave the flag alone.
		hasChildElement = true;
	}

	@Override
	public void writeProcessingInstruction (String target) throws XMLStreamException
	{
		newLine (depth);
		out.writeProcessingInstruction (target);
	}

	@Override
	public void writeProcessingInstruction (String target, String data) throws XMLStreamException
	{
		newLine (depth);
		out.writeProcessingInstruction (target, data);
	}

	@Override
	public void writeCData (String data) throws XMLStreamException
	{
		hasText = true;
		out.writeCData (data);
	}

	@Override
	public void writeDTD (String dtd) throws XMLStreamException
	{
		newLine (depth);
		out.writeDTD (dtd);
	}

	@Override
	public void writeEntityRef (String name) throws XMLStreamException
	{
		hasText = true;
		out.writeEntityRef (name);
	}

	@Override
	public void writeStartDocument () throws XMLStreamException
	{
		out.writeStartDocument ();
		// Marks output as started so the root element begins on a new line after the declaration.
		written = true;
	}

	@Override
	public void writeStartDocument (String version) throws XMLStreamException
	{
		out.writeStartDocument (version);
		written = true;
	}

	@Override
	public void writeStartDocument (String encoding, String version) throws XMLStreamException
	{
		out.writeStartDocument (encoding, version);
		written = true;
	}

	@Override
	public void writeCharacters (String text) throws XMLStreamException
	{
		hasText = true;
		out.writeCharacters (text);
	}

	@Override
	public void writeCharacters (char [] text, int start, int len) throws XMLStreamException
	{
		hasText = true;
		out.writeCharacters (text, start, len);
	}

	@Override
	public String getPrefix (String uri) throws XMLStreamException
	{
		return out.getPrefix (uri);
	}

	@Override
	public void setPrefix (String prefix, String uri) throws XMLStreamException
	{
		out.setPrefix (prefix, uri);
	}

	@Override
	public void setDefaultNamespace (String uri) throws XMLStreamException
	{
		out.setDefaultNamespace (uri);
	}

	@Override
	public void setNamespaceContext (NamespaceContext context) throws XMLStreamException
	{
		out.setNamespaceContext (context);
	}

	@Override
	public NamespaceContext getNamespaceContext ()
	{
		return out.getNamespaceContext ();
	}

	@Override
	public Object getProperty (String name)
	{
		return out.getProperty (name);
	}
}
