/*
 * Presents the persistent design data as a component document built from a template XML text, so
 * that it can be served as a data node. The template is parsed lazily into one static document,
 * and each constructor call receives its own clone of it. The constructor attaches a weak
 * reference to the design data as document user data under a key from the strings table, and then
 * restricts the document. The static block builds the template by joining two table strings around
 * the current schema version.
 */
package com.raltetor.PlatformExpressImpl.designData.xml;

import com.raltetor.PlatformExpress.common.log.PxLog;
import com.raltetor.PlatformExpress.xml.PxDataNode;
import com.raltetor.PlatformExpressImpl.design.PersistentDesignData;
import com.raltetor.PlatformExpressImpl.xml.XMLUtil;
import com.raltetor.px.common.SchemaVersion;
import com.raltetor.px.common.XMLDocument;
import com.raltetor.px.design.ComponentDocument;
import com.raltetor.px.design.PropertyStructureException;

import java.io.IOException;
import java.io.StringReader;
import java.lang.ref.WeakReference;

import org.xml.sax.SAXException;

/**
 * <p>Title: PersistentDesignDataXml</p>
 * <p>Description: Caches design data model as a component</p>
 */
public class PersistentDesignDataXml extends ComponentDocument
    implements PxDataNode {

  public PersistentDesignDataXml(PersistentDesignData pandd) {
    super(parseDoc());
    // A WeakReference does not keep the design data from being garbage collected just because the
    // document refers to it.
    XMLUtil.setDocumentUserData(strings[2], this, new WeakReference(pandd));
    try {
      // A PropertyStructureException from restrict is only logged, so construction still
      // completes.
      restrict();
    }
    catch (PropertyStructureException pse) {
      PxLog.exception(this, pse);
    }
  }
  public static XMLDocument parseDoc() {
    // On the first call the template is parsed; if parsing fails, parsedDocument stays null and
    // the next call tries again.
    if (parsedDocument == null) {
      try {
        parsedDocument = new XMLDocument(new StringReader(documentXml),
                                         2);
      }
      catch (SAXException sxe) {
        PxLog.exception(null, sxe);
      }
      catch (IOException io) {
        PxLog.exception(null, io);
      }
    }
    if (parsedDocument != null) {
      // Each caller edits its own clone, which keeps the shared parsed template unchanged.
      return parsedDocument.cloneDoc(); // always return a clone of the document
    }
    else {
      return null;
    }
  }

  // Method from PxDataNode
  @Override
  public Object getDataNode() {
    return getRoot();
  }

  // Method from PxDataNode
  @Override
  public Object getEditableDataNode() {
    // The editable node is the same root object that getDataNode returns, not a separate copy.
    return getDataNode();
  }


  private static XMLDocument parsedDocument = null;

  private static final String documentXml;

  private static final String[] strings;

  private static char[] toXorChars(String inputString) {
    char[] chars = inputString.toCharArray();
    if (chars.length < 2) {
      chars[0] = (char) (chars[0] ^ (char) 70);
    }
    return chars;
  }
  
  private static String decodeString(int initialValue, char[] chars) {
    for (int i = 0, length = chars.length; i < length; i++ ) {
      int mode = i % 7;
      int key = 0;
      switch (mode) {
      case 0:
        key = 72;
      break;
      case 1:
        key = 88;
      break;
      case 2:
        key = 93;
      break;
      case 3:
        key = 72;
      break;
      case 4:
        key = 103;
      break;
      case 5:
        key = 70;
      break;
      default:
        key = 70;
      break;
      }
      chars[i] = (char) (chars[i] ^ (initialValue ^ key));
    }
    return new String(chars).intern();
  }
  
  static {
    String[] pxstrings = new String[3];
    int si = 0;

    // each encoded chunk is preceded by its length; the first length is given here
    String encoded = "";
    int length = encoded.length();
    char chunkLength = '\u0119';
    int pos = -1;
    while (true) {
      pos++;
      pxstrings[si++] = decodeString(90, toXorChars(encoded.substring(pos, pos + chunkLength)));
      if ((pos += chunkLength) >= length) {
        break;
      }
      chunkLength = encoded.charAt(pos);
    }
    
    strings = pxstrings;
    // This must follow the assignment of strings, because it reads entries 0 and 1, and it inserts
    // the schema version that is current when the class loads.
    documentXml = new StringBuilder(strings[0]).append(SchemaVersion.getCurrent()).append(strings[1]).toString();
  }

  
}
