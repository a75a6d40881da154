/*
 * Evaluates XPath expressions with Xalan against DOM nodes and converts the result to a string,
 * number, boolean, node list or single node. Each public converter logs entry and exit through
 * PxLog.syncLog, then calls evalXPath. evalXPath asks the subclass for an XPathContext, maps the
 * node to a DTM handle, compiles the expression with the set's PrefixResolver and executes it. All
 * evaluation methods synchronize on the instance, so a subclass's reused context serves one thread
 * at a time. Compile, execution and conversion failures surface as PxXMLException.
 */
package com.raltetor.PlatformExpressImpl.xml;

import com.raltetor.PlatformExpress.common.log.PxLog;
import com.raltetor.PlatformExpress.xml.PxPrefixResolver;
import com.raltetor.PlatformExpress.xml.PxXMLException;

import javax.xml.transform.TransformerException;

import org.apache.xpath.XPath;
import org.apache.xpath.XPathContext;
import org.apache.xpath.objects.XObject;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public abstract class PxXPathBase
implements PxXPath {
    /**
     * Supplies the PrefixResolver for compiling and executing every expression; the constructor
     * never leaves it null.
     */
    PxPrefixResolverInternal resolverInternal;
    private static String errorMessage;
    /**
     * Entries serve as syncLog texts and as message prefixes for PxXMLException.
     */
    private static final String[] strings;

    // Decodes the string table from two packed parts, each with its own key;
    // after the first chunk of a part, each chunk is preceded by a char holding its length.
    static {
        String[] decoded = new String[17];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0013';
        int offset = -1;
        block: while (true) {
            int key = 53;
            ++offset;
            String chunk = packed.substring(offset, offset + chunkLength);
            int stage = -1;
            while (true) {
                String value = decodeString(key, decodeChars(chunk));
                // Stage -1 handles the first part with key 53, and each further chunk restarts the
                // outer loop. Once that part is exhausted, the second part's values are loaded.
                // Stage 0 then handles the second part with key 58, looping in the inner loop
                // until its chunks run out.
                switch (stage) {
                    case 0:
                        decoded[count++] = value;
                        if ((offset += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(offset);
                            break;
                        }
                        break block;
                    default:
                        decoded[count++] = value;
                        if ((offset += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(offset);
                            continue block;
                        }
                        // The offset is reset so that the pre-increment below lands on the second
                        // part's first char.
                        packed = "";
                        packedLength = "".length();
                        chunkLength = '\f';
                        offset = -1;
                        break;
                }
                key = 58;
                ++offset;
                chunk = packed.substring(offset, offset + chunkLength);
                stage = 0;
            }
        }
        strings = decoded;
        // Shared message for conversion failures in test, getNodes and getNode.
        errorMessage = strings[4];
    }

    /**
     * Only a single-char input gets an extra XOR with a fixed constant before the positional pass.
     */
    private static char[] decodeChars(String string) {
        char[] arrc = string.toCharArray();
        if (arrc.length < 2) {
            arrc[0] ^= 0x57;
        }
        return arrc;
    }

    /**
     * Each char is XORed with key ^ mask, the mask cycling through seven constants by index % 7;
     * the result is interned.
     */
    private static String decodeString(int key, char[] arrc) {
        int n = arrc.length;
        int index = 0;
        do {
            if (n <= index) return new String(arrc).intern();
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 99;
                    break;
                case 1:
                    mask = 33;
                    break;
                case 2:
                    mask = 84;
                    break;
                case 3:
                    mask = 95;
                    break;
                case 4:
                    mask = 14;
                    break;
                case 5:
                    mask = 115;
                    break;
                default:
                    mask = 87;
                    break;
            }
            arrc[index] = (char)(arrc[index] ^ (key ^ mask));
            ++index;
        } while (true);
    }

    public PxXPathBase(PxPrefixResolver pxPrefixResolver) {
        // A null argument selects the shared default set. Any other argument must also implement
        // PxPrefixResolverInternal, or the cast throws ClassCastException.
        this.resolverInternal = pxPrefixResolver == null ? (PxPrefixResolverInternal)PxPrefixResolverFactoryImpl.getDefaultResolver() : (PxPrefixResolverInternal)pxPrefixResolver;
    }

    /**
     * Called on every evaluation; a subclass may hand back the same context each time.
     */
    protected abstract XPathContext createContext();

    public synchronized XObject evalXPath(Node node, String expression) throws PxXMLException {
        PxLog.syncLog(this, true, strings[8]);
        try {
            XPathContext xPathContext = this.createContext();
            // execute takes the context node as a DTM handle within this context, not as a DOM
            // node.
            int contextHandle = xPathContext.getDTMHandleFromNode(node);
            // The resolver is fetched for compiling and again for executing; with PxPrefixSetImpl
            // both calls yield the same cached object.
            XObject xObject = new XPath(expression, null, this.resolverInternal.getResolver(node), 0, null)
                    .execute(xPathContext, contextHandle, this.resolverInternal.getResolver(node));
            PxLog.syncLog(this, false, strings[9]);
            return xObject;
        }
        catch (TransformerException transformerException) {
            // Each failure path closes the log span before throwing, matching the exit call on
            // success.
            PxLog.syncLog(this, false, strings[9]);
            throw PxXMLException.newException(strings[10] + expression, transformerException);
        }
        catch (Exception exception) {
            PxLog.syncLog(this, false, strings[9]);
            // Catches other failures, such as runtime errors from the DTM lookup, and wraps them
            // with their message, the expression and a closing single quote.
            throw PxXMLException.newException(strings[2] + exception.getMessage() + strings[15] + expression + '\'', exception);
        }
    }

    @Override
    public synchronized String getValue(Node node, String expression) throws PxXMLException {
        PxLog.syncLog(this, true, strings[1]);
        try {
            // str() applies XPath string conversion to any result type.
            return this.evalXPath(node, expression).str();
        }
        finally {
            PxLog.syncLog(this, false, strings[14]);
        }
    }

    @Override
    public synchronized double getNumber(Node node, String expression) throws PxXMLException {
        PxLog.syncLog(this, true, strings[13]);
        try {
            XObject xObject = this.evalXPath(node, expression);
            try {
                // num() applies XPath number conversion, so text that is not a number yields NaN
                // rather than an error.
                return xObject.num();
            }
            catch (TransformerException transformerException) {
                throw PxXMLException.newException(strings[5], transformerException);
            }
        }
        finally {
            PxLog.syncLog(this, false, strings[11]);
        }
    }

    @Override
    public synchronized boolean test(Node node, String expression) throws PxXMLException {
        PxLog.syncLog(this, true, strings[12]);
        try {
            XObject xObject = this.evalXPath(node, expression);
            try {
                // bool() applies XPath boolean conversion, for example true for a non-empty node
                // set.
                return xObject.bool();
            }
            catch (TransformerException transformerException) {
                throw PxXMLException.newException(errorMessage, transformerException);
            }
        }
        finally {
            PxLog.syncLog(this, false, strings[7]);
        }
    }

    @Override
    public synchronized NodeList getNodes(Node node, String expression) throws PxXMLException {
        PxLog.syncLog(this, true, strings[6]);
        try {
            NodeList nodeList;
            try {
                // nodelist() throws TransformerException when the result is not a node set.
                nodeList = this.evalXPath(node, expression).nodelist();
            }
            catch (TransformerException transformerException) {
                throw PxXMLException.newException(errorMessage, transformerException);
            }
            return nodeList;
        }
        finally {
            PxLog.syncLog(this, false, strings[3]);
        }
    }

    @Override
    public synchronized Node getNode(Node node, String expression) throws PxXMLException {
        PxLog.syncLog(this, true, strings[0]);
        try {
            Node firstNode;
            try {
                // Only the first node of the result is taken; nextNode returns null when the set
                // is empty.
                firstNode = this.evalXPath(node, expression).nodeset().nextNode();
            }
            catch (TransformerException transformerException) {
                throw PxXMLException.newException(errorMessage, transformerException);
            }
            return firstNode;
        }
        finally {
            PxLog.syncLog(this, false, strings[16]);
        }
    }

    /**
     * Lets subclasses drop state cached between evaluations.
     */
    public abstract void reset();

}
