/*
 * Wraps a dom4j element as a read-only PxElement that supports XPath queries and a few name and
 * attribute reads, while every mutating or writing method, and several others, throw
 * UnsupportedOperationException. The public constructor parses a file into a dom4j document and
 * keeps its root. getElement and getElements wrap each matched dom4j element in a new instance
 * through the private constructor, so all wrappers of one parse share one tree. The error-message
 * prefixes are decoded once at class load by decodeSegment, which calls toScrambledChars and
 * decodeString for each entry.
 */
package com.raltetor.PlatformExpressImpl.xml;

import com.raltetor.PlatformExpress.xml.PxDataWrapper;
import com.raltetor.PlatformExpress.xml.PxDataWrapperFactory;
import com.raltetor.PlatformExpress.xml.PxElement;
import com.raltetor.PlatformExpress.xml.PxXMLException;

import java.io.File;
import java.io.OutputStream;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

/**
 * The <code>PxElementImplFast</code> implements a rapidly
 * perfomimg read-only XML document.  It is strictly a query
 * driven API.  No manipulation is supported.
 */

final public class PxElementImplFast implements PxElement {
  /**
   * The dom4j element this wrapper reads; XPath expressions and attribute lookups are evaluated
   * against it, and wrappers returned by queries hold references into the same tree rather than
   * copies.
   */
  private Element w3ce;

  /**
   * Prefixes for the constructor's error messages: index 0 when the file is absent, index 1 when
   * parsing fails; filled by the static block.
   */
  private static final String[] messages = new String[2];

  static {
    // Fills messages starting at index 0, with 16 as the first entry's length and 102 as the salt.
    decodeSegment( "", '\u0010', 102, messages, 0 );
  }

  /**
   * Parses the file at path and keeps its root element. A missing file or a DocumentException
   * raises a RuntimeException carrying a messages prefix and the path, but the outer catch wraps
   * it again, so callers get a RuntimeException whose cause holds that message.
   */
  public PxElementImplFast( String path ) {
    File pathFile = null;
    Document w3cDocument = null;

    try {
      pathFile = new File(path);
      if( !pathFile.exists() ) {
        throw new RuntimeException( messages[0] + path );
      } else {
        try {
          SAXReader saxReader = new SAXReader();
          // With both external-entity features turned off, the parser does not resolve external
          // general or parameter entities while reading the file.
          saxReader.setFeature( "http://xml.org/sax/features/external-general-entities", false );
          saxReader.setFeature( "http://xml.org/sax/features/external-parameter-entities", false );
          w3cDocument = saxReader.read( pathFile );
        } catch( DocumentException e ) {
          throw new RuntimeException( messages[1] + pathFile.getPath() + "\n" + e.getMessage() );
        }

        w3ce = w3cDocument.getRootElement();
      }
    } catch( Exception e ) {
      throw new RuntimeException( e );
    }
  }

  /**
   * Wraps an element already in a parsed tree, so query results need no reparse.
   */
  private PxElementImplFast( Element e ) {
    w3ce = e;
  }

  /**
   * Any namespace prefix is dropped before the lookup, so 'xml:lang' is looked up as 'lang' on
   * this element; the result is null when no attribute of that name exists.
   */
  public String getAttribute( String name ) {
    int i = name.indexOf( ':' );
    if( i != -1 ) {
      name = name.substring( i + 1 );
    }

    return w3ce.attributeValue( name );
  }

  public String getAttribute( String nsURL, String name ) {
    return w3ce.attributeValue( name );
  }

  public boolean hasAttribute( String name ) {
    throw new UnsupportedOperationException();
  }

  public boolean hasAttribute( String nsURL, String name ) {
    throw new UnsupportedOperationException();
  }

  public PxDataWrapper addText( String contents ) throws PxXMLException {
    throw new UnsupportedOperationException();
  }

  public PxDataWrapper insertText( String contents, PxDataWrapper before ) throws PxXMLException {
    throw new UnsupportedOperationException();
  }

  public void setValue( String value ) throws PxXMLException {
    throw new UnsupportedOperationException();
  }

  public PxElement addChild( String name ) throws PxXMLException {
    throw new UnsupportedOperationException();
  }

  public PxElement insertChild( String name, PxDataWrapper before ) throws PxXMLException {
    throw new UnsupportedOperationException();
  }

  public PxDataWrapper addComment( String value ) throws PxXMLException {
    throw new UnsupportedOperationException();
  }

  public PxDataWrapper insertComment( String value, PxDataWrapper before ) throws PxXMLException {
    throw new UnsupportedOperationException();
  }

  public PxDataWrapper addProcessingInstruction( String target, String contents ) throws PxXMLException {
    throw new UnsupportedOperationException();
  }

  public PxDataWrapper insertProcessingInstruction( String target, String contents, PxDataWrapper before ) throws PxXMLException {
    throw new UnsupportedOperationException();
  }

  public boolean isModifiable() {
    throw new UnsupportedOperationException();
  }

  public void write( OutputStream out ) {
    throw new UnsupportedOperationException();
  }

  public void write( Writer out ) {
    throw new UnsupportedOperationException();
  }

  public void removeAttribute( String name ) throws PxXMLException {
    throw new UnsupportedOperationException();
  }

  public void setAttribute( String name, String value ) throws PxXMLException {
    throw new UnsupportedOperationException();
  }

  public PxElement getParentElement() {
    throw new UnsupportedOperationException();
  }

  public PxElement[] getChildElements() {
    throw new UnsupportedOperationException();
  }
  
  public String getPrefix() {
     return( w3ce.getNamespace().getPrefix() );
  }

  /**
   * The filter is evaluated as an XPath relative to this element, exactly as getElements does.
   */
  public PxElement[] getChildElements( String filter ) {
    return( getElements( filter ) );
  }

  public PxElement getChildElement( String filter ) {
    return( getElement( filter ) );
  }

  public String getChildValue( String filter ) {
    return( getValue( filter ) );
  }

  /**
   * The expression must select an element: the first match is cast to Element, so a match of
   * another node type fails with ClassCastException, and no match yields null.
   */
  public PxElement getElement( String xpath ) throws PxXMLException {
    Element element = (Element) w3ce.selectSingleNode( xpath );
    try {
      return( ( element != null ) ? new PxElementImplFast( element ) : null );
    } catch( PxXMLException ex ) {
      throw( passThrough( ex ) );
    }
  }

  /**
   * Each selected node must be an Element for the cast to succeed; an empty selection gives an
   * empty array, not null.
   */
  public PxElement[] getElements( String xpath ) throws PxXMLException {
    List elements = w3ce.selectNodes( xpath );
    ArrayList result = new ArrayList();
    for( Iterator i = elements.iterator(); i.hasNext(); ) {
      Element element = (Element) i.next();
      result.add( new PxElementImplFast( element ));
    }

    return( (PxElement[]) result.toArray( new PxElement[result.size()] ) );
  }

  public String getValue() {
    return( w3ce.valueOf( "" ) );
  }

  /**
   * Returns the XPath string value of the expression evaluated against this element, for a
   * node-set the text of its first node.
   */
  public String getValue( String xpath ) throws PxXMLException {
    return( w3ce.valueOf( xpath ) );
  }

  /**
   * True exactly when getElement finds a match, so the result reflects existence and not content:
   * an expression like 'flag' yields true even if that element's text is 'false'.
   */
  public boolean getBoolean( String xpath ) throws PxXMLException {
    try {
      return( ( getElement( xpath ) != null ) ? true : false );
    } catch( PxXMLException ex ) {
      throw( passThrough( ex ) );
    }
  }

  public double getNumber( String expression ) throws PxXMLException {
    throw new UnsupportedOperationException();
  }

  public PxDataWrapper getNode( String expression ) throws PxXMLException {
    throw new UnsupportedOperationException();
  }

  public PxDataWrapper[] getNodes( String expression ) throws PxXMLException {
    throw new UnsupportedOperationException();
  }

  public long getPxInteger( String expression ) throws PxXMLException {
    throw new UnsupportedOperationException();
  }

  public long getPxInteger() throws PxXMLException {
    throw new UnsupportedOperationException();
  }

  /**
   * Returns this wrapper itself rather than the underlying dom4j element.
   */
  public Object getDataNode() {
    return this;
  }

  public String getName() {
    throw new UnsupportedOperationException();
  }

  /**
   * Local name without any prefix; getName itself is unsupported here.
   */
  public String getLocalName() {
	    return( w3ce.getName() );
	  }

  public String getNamespaceURI() {
	    return( w3ce.getNamespaceURI() );
	  }

  public String getNameFromDocument() {
    throw new UnsupportedOperationException();
  }

  public PxElement resolveId( String value ) {
    throw new UnsupportedOperationException();
  }

  public void remove() throws PxXMLException {
    throw new UnsupportedOperationException();
  }

  public String getXPathExpression() {
    throw new UnsupportedOperationException();
  }

  public String resolvePath() {
    throw new UnsupportedOperationException();
  }

  public PxDataWrapperFactory getFactory() {
    throw new UnsupportedOperationException();
  }

  public String getNodeType() {
    throw new UnsupportedOperationException();
  }

  /**
   * Returns its argument unchanged, so the catch blocks rethrow the same exception.
   */
  private static PxXMLException passThrough( PxXMLException e ) {
    return e;
  }

  /**
   * Only a one-character input is altered here, XORed with 17; longer inputs pass through
   * unchanged to decodeString.
   */
  private static char[] toScrambledChars( String message ) {
    char[] chars = message.toCharArray();
    if( chars.length < 2 ) {
      chars[0] ^= 17;
    }
    return chars;
  }

  /**
   * XORs each character with a mask chosen by its index modulo 7, combined with salt: index 8
   * gives 8 % 7 = 1, which selects 13, so that character is XORed with 13 ^ salt. The result is
   * interned, so equal decoded strings share one instance.
   */
  private static String decodeString( int salt, char[] chars ) {
    char mask = 0;
    for( int i = 0, len = chars.length; i < len; i++ ) {
      switch( i % 7 ) {
        case 0:
          mask = 96;
          break;
        case 1:
          mask = 13;
          break;
        case 2:
          mask = 109;
          break;
        case 3:
          mask = 83;
          break;
        case 4:
          mask = 111;
          break;
        case 5:
          mask = 124;
          break;
        default:
          mask = 17;
      }
      chars[i] ^= mask ^ salt;
    }
    return new String( chars ).intern();
  }

  /**
   * Decodes the length-prefixed entries of an encoded segment into
   * <code>list</code>, starting at index <code>count</code>.
   *
   * @return the next free index in <code>list</code>
   */
  private static int decodeSegment( String encoded, char firstLength, int salt, String[] list, int count ) {
    int length = encoded.length();
    char chunkLength = firstLength;
    int pos = -1;
    while( true ) {
      pos++;
      // pos first steps past the preceding length character, or from -1 to 0 for the first entry,
      // then the next chunkLength characters are decoded into the next slot of list.
      list[count++] = decodeString( salt, toScrambledChars( encoded.substring( pos, pos + chunkLength ) ) );
      // After the chunk, pos points at the next entry's length character, and reaching the end
      // stops decoding. With firstLength 16, the first entry is characters 0 to 15, the next
      // length is read at 16 and that entry starts at 17.
      if( ( pos += chunkLength ) >= length ) {
        return count;
      }
      chunkLength = encoded.charAt( pos );
    }
  }

}
