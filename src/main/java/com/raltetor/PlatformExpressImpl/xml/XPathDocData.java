package com.raltetor.PlatformExpressImpl.xml;

import com.raltetor.PlatformExpress.common.log.PxLog;
import com.raltetor.PlatformExpress.xml.PxDataWrapper;

import java.util.HashMap;
import java.util.Iterator;

import org.apache.xerces.dom.DocumentImpl;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Caches xpath objects for each document. The cache is stored as user data
 * on the document and is keyed by PxPrefixResolver, or by any other object
 * added as a special key.
 */
public class XPathDocData {
    /**
     * Cache of XPath objects, keyed by PxPrefixResolvers or special keys.
     */
    HashMap xpathCache = null;
    
    /**
     * Get an XPath object specific to this document. If that xpath does not
     * currently exist, create one.
     * @return the XPath object to be used when manipulating this document
     */
    public PxXPath getXPath(PxPrefixResolverInternal resolver) {
        PxXPath result = null;
        
        if (xpathCache == null) {
            xpathCache = new HashMap();
        } else {
            result = (PxXPath)xpathCache.get(resolver);
        }
        
        if (result == null) {
            result = new PxXPathImpl(resolver);
            xpathCache.put(resolver, result);
        }
        
        return result;
    }
    
    /**
     * Get the "default" XPath object, which uses the default prefix resolver.
     * @return the default PxXPath object
     */
    public PxXPath getXPath() {
        return getXPath((PxPrefixResolverInternal)PxPrefixResolverFactoryImpl.getDefaultResolver());
    }
    
    /**
     * Add a special xpath entry. The object used as a key does not need to 
     * be a PxPrefixResolver, but does need to uniquely identify the xpath.
     * @param helper the key indentifying the object 
     * @param value the XPath object to store
     */
    public void putSpecialXPath(Object helper, PxXPath value) {
        if (xpathCache == null) {
            xpathCache = new HashMap();
        }
        xpathCache.put(helper, value);
    }
    
    /**
     * Gets a previously-added special xpath entry.
     * @param dctx the key identifying the object
     * @return the XPath object, or null if none was added
     */
    public PxXPath getSpecialXPath(Object dctx) {
        if (xpathCache == null) {
            return null;
        }
        return (PxXPath)xpathCache.get(dctx);
    }
    
    /**
     * Call the reset() method on all cached XPath objects
     */
    public void reset() {
        boolean checkNext = PxDataWrapperFactoryImpl.getBranchFlag();
        if (xpathCache != null) {
            Iterator iter = xpathCache.values().iterator();
            while (!checkNext || iter.hasNext()) {
                PxXPathBase xpath = (PxXPathBase)iter.next();
                xpath.reset();
                checkNext = true;
            }
        }
    }

    /**
     * Fetchs the XPathDocData associated with a particular document. If this
     * is the first time a XPathDocData has been requested for a particular
     * document, then a new XPathDocData is created and associated with
     * the document.
     * <p>
     * NOTE: this synchronizes on the document object before proceeding,
     * so that two threads cannot both create their own XPathDocData
     * objects for the same document.
     * @param doc is the document whose XPathDocData is to be fetched
     */
    public static XPathDocData getData(Document doc) {
        if (doc == null) {
            return null;
        }
        synchronized (doc) {
            int psm = PxLog.getLogMask();
            if (psm <= 2)
            PxLog.syncLog(
                doc, true, strings[3]);
            try {
                DocumentImpl docImpl = (DocumentImpl) doc;
                XPathDocData xpathData =
                    (XPathDocData) docImpl.getUserData(strings[1]);

                if (xpathData == null) {
                    xpathData = new XPathDocData();

                    ((DocumentImpl) doc).setUserData(
                        strings[2],
                        xpathData,
                        null);
                }

                return xpathData;
            } finally {
                if (psm <= 2)
                PxLog.syncLog(
                    doc, false, strings[0]);
            }
        }
    }
    
    /**
     * @see #getData(Document)
     */
    public static XPathDocData getData(Node node) {
        Document doc = (node instanceof Document) ? (Document) node : node.getOwnerDocument();
        return getData(doc);
    }

    /**
     * @see #getData(Document)
     */    
    public static XPathDocData getData (PxDataWrapper wrapper) {
        return getData ((Node)wrapper.getDataNode()) ;
    }

    // Texts stored masked and decoded when the class is loaded.
    private final static String[] strings = restoreStrings();

    private static char[] toXorChars(final String s) {
        final char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 'k');
        }
        return chars;
    }

    private static String[] restoreStrings() {
        final String[] strings = new String[4];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int chunkLength = '\u0014';
        int mask = 116;
        boolean lastPart = false;
        int pos = -1;

        while (true) {
            pos++;
            strings[count++] = decodeString(mask,
                toXorChars(packed.substring(pos, pos + chunkLength)));
            pos += chunkLength;
            if (pos < packedLength) {
                chunkLength = packed.charAt(pos);
                continue;
            }
            if (lastPart) {
                return strings;
            }
            // Continue with the second packed block.
            lastPart = true;
            packed = "";
            packedLength = packed.length();
            chunkLength = '\u0005';
            mask = 92;
            pos = -1;
        }
    }

    private static String decodeString(final int mask, final char[] chars) {
        final int length = chars.length;
        char[] copy = chars;
        int i = mask;

        int j = 0;

        while (length > j) {

            final int seedDifficulty = j % 7;

            switch (seedDifficulty) {
            case 0:
                i = 63;

                final char n158 = (char) (copy[j] ^ (i ^ mask));
                copy[j] = n158;

                break;

            case 1:
                i = 8;

                final char n159 = (char) (copy[j] ^ (i ^ mask));
                copy[j] = n159;

                break;

            case 2:
                i = 41;

                final char n160 = (char) (copy[j] ^ (i ^ mask));
                copy[j] = n160;

                break;

            case 3:
                i = 12;

                final char n161 = (char) (copy[j] ^ (i ^ mask));
                copy[j] = n161;

                break;

            case 4:
                i = 78;

                final char n162 = (char) (copy[j] ^ (i ^ mask));
                copy[j] = n162;

                break;

            case 5:
                i = 106;

                final char n163 = (char) (copy[j] ^ (i ^ mask));
                copy[j] = n163;

                break;

            case 6:
                i = 107;

                final char n164 = (char) (copy[j] ^ (i ^ mask));
                copy[j] = n164;

                break;
            }

            ++j;
        }

        return new String(copy).intern();
    }
}
