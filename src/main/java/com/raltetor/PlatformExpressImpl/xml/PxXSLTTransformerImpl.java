package com.raltetor.PlatformExpressImpl.xml;

import com.raltetor.PlatformExpress.common.log.PxLog;
import com.raltetor.PlatformExpress.util.PxParameterList;
import com.raltetor.PlatformExpress.xml.PxDataNode;
import com.raltetor.PlatformExpress.xml.PxDataWrapper;
import com.raltetor.PlatformExpress.xml.PxElement;
import com.raltetor.PlatformExpress.xml.PxXMLException;
import com.raltetor.PlatformExpress.xml.PxXSLTTransformer;
import com.raltetor.PlatformExpressImpl.design.PxUserDataManager;
import com.raltetor.px.common.SchemaVersion;
import com.raltetor.px.common.VersionString;
import com.raltetor.px.common.utility.StringUtility;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.Templates;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMResult;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.apache.xerces.dom.DocumentImpl;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Implementation of the <code>PxXSLTTransformer</code> interface.
 */
public class PxXSLTTransformerImpl implements PxXSLTTransformer {
    private Templates templates = null;
    private String stylesheetPath = null;
    private PxParameterList parameters = null;

    // SAX parser cached per thread, used to read the stylesheet version.
    private static ThreadLocal parserHolder = new ThreadLocal();

    // Message texts, stored masked and decoded when the class is loaded.
    private static final String[] strings = restoreStrings();

    /**
     * Private subclass of DefaultHandler used as a SAX Event Handler (callback)
     * to the SAX Parser.  It responds to processing instruction events by
     * keeping the data of the expected instruction and signalling the end
     * of the document.
     */
    private static class Handler extends DefaultHandler {
        String version = null;

        // Handler texts, stored masked and decoded when the class is loaded.
        private static final String[] handlerStrings = restoreHandlerStrings();
        private static final String secondString = handlerStrings[1];

        public void processingInstruction(String target, String data)
            throws SAXException {
            super.processingInstruction(target, data);

            // If we're looking at the right PI, store its data and signal
            // the end of the document.
            if (handlerStrings[0].equals(target)) {
                version = data;
                endDocument();
            }
        }

        private static String[] restoreHandlerStrings() {
            final String[] decoded = new String[2];
            int count = 0;
            String packed = "";
            int packedLength = packed.length();
            int chunkLength = '\u000f';
            int pos = -1;
            while (true) {
                pos++;
                decoded[count++] = unmaskHandlerString(18,
                    toMaskedHandlerChars(packed.substring(pos, pos + chunkLength)));
                pos += chunkLength;
                if (pos >= packedLength) {
                    return decoded;
                }
                chunkLength = packed.charAt(pos);
            }
        }

        private static char[] toMaskedHandlerChars(final String s) {
            final char[] chars = s.toCharArray();
            if (chars.length < 2) {
                chars[0] = (char) (chars[0] ^ 0x6f);
            }
            return chars;
        }

        private static String unmaskHandlerString(final int mask, final char[] chars) {
            for (int j = 0; j < chars.length; ++j) {
                int key;
                switch (j % 7) {
                case 0:
                    key = 124;
                    break;
                case 1:
                    key = 121;
                    break;
                case 2:
                    key = 112;
                    break;
                case 3:
                    key = 35;
                    break;
                case 4:
                    key = 116;
                    break;
                case 5:
                    key = 29;
                    break;
                default:
                    key = 111;
                    break;
                }
                chars[j] = (char) (chars[j] ^ (key ^ mask));
            }
            return new String(chars).intern();
        }
    }

    /**
     * Constructor
     * @param s the stylesheet
     * @param parameters the parameters for the stylesheet
     */
    public PxXSLTTransformerImpl(String s, PxParameterList parameters) {
        stylesheetPath = s;
        this.parameters = parameters;
    }

    /**
     * Apply the templates to a Document.
     * @param doc the Document to process
     * @throws PxXMLException if any error occurs
     * @return a Document representing the transformed input
     */
    private Document applyTemplates(Document doc) throws PxXMLException {
        Document output = new DocumentImpl();

        PxDataWrapperFactoryImpl.getControlFlag();

        // Check the version of the stylesheet and log a warning if it is
        // newer than the current schema.
        validateSchemaVersion();

        try {
            TransformerFactory tf = TransformerFactory.newInstance();
            templates =
                tf.newTemplates(new StreamSource(new File(stylesheetPath)));
        } catch (TransformerConfigurationException ex) {
            throw PxXMLException.newException(
                strings[10] + stylesheetPath + strings[6] + ex.getMessage(),
                ex);
        }

        try {
            Transformer t = templates.newTransformer();
            if (parameters != null) {
                String[] names = parameters.getParameterNames();
                if ((names != null) && (names.length > 0)) {
                    for (int i = 0, cnt = names.length; i < cnt; ++i) {
                        String name = names[i];
                        t.setParameter(name, parameters.getParameter(name));
                    }
                }
            }

            DOMSource source = new DOMSource(doc);
            DOMResult result = new DOMResult(output);
            t.transform(source, result);
        } catch (Exception ex) {
            throw PxXMLException.newException(ex.getMessage(), ex);
        }

        return output;
    }

    /**
     * Transform an InputStream
     * @param in input stream
     * @throws PxXMLException if an error occurs during processing
     * @return a new InputStream representing the transformed data
     */
    public InputStream transform(InputStream in) throws PxXMLException {

        boolean wtb = false;
        if (PxDataWrapperFactoryImpl.getControlFlag()) {
            wtb = false;
        } else {
            wtb = true;
        }

        // Check the version of the stylesheet and log a warning if it is
        // newer than the current schema.
        validateSchemaVersion();

        try {
            TransformerFactory tf = TransformerFactory.newInstance();
            templates =
                tf.newTemplates(new StreamSource(new File(stylesheetPath)));
        } catch (TransformerConfigurationException ex) {
            throw PxXMLException.newException(
                strings[7] + stylesheetPath + strings[3] + ex.getMessage(),
                ex);
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        try {
            Transformer t = templates.newTransformer();
            if (parameters != null) {
                String[] names = parameters.getParameterNames();
                if ((names != null) && (names.length > 0)) {
                    for (int i = 0, cnt = names.length; i < cnt; ++i) {
                        String name = names[i];
                        t.setParameter(name, parameters.getParameter(name));
                    }
                }
            }

            StreamSource source = new StreamSource(in);
            StreamResult result = new StreamResult(baos);
            t.transform(source, result);
        } catch (Exception ex) {
            throw PxXMLException.newException(ex.getMessage(), ex);
        }

        ByteArrayInputStream bais = new ByteArrayInputStream(baos.toByteArray());

        if (PxUserDataManager.getSharedStrings() == null) {
            if (!wtb) {
                PxDataWrapperFactoryImpl.setControlFlag(false);
            } else {
                PxDataWrapperFactoryImpl.setControlFlag(true);
            }
        }

        return bais;
    }

    /**
     * Transform a PxDataNode
     * @param dataNode data to process
     * @throws PxXMLException if any error occurs
     * @return a new PxDataNode representing the transformed document
     */
    public PxDataNode transform(PxDataNode dataNode) throws PxXMLException {
        Node node = (Node) dataNode.getDataNode();
        Document doc = applyTemplates(node instanceof Document ? (Document) node : node.getOwnerDocument());
        return new PxDataNodeImpl(doc);
    }

    /**
     * Transform a PxDataWrapper
     * @param wrapper wrapper to process
     * @throws PxXMLException if any error occurs
     * @return a new PxElement representing the root element of the output
     */
    public PxElement transform(PxDataWrapper wrapper) throws PxXMLException {
        Document doc = applyTemplates(((Node)wrapper.getDataNode()).getOwnerDocument());

        PxDataWrapperFactoryImpl wrapperFactory =
            (PxDataWrapperFactoryImpl)wrapper.getFactory();
        return wrapperFactory.newWrapper(doc.getDocumentElement());
    }

    /*
     * Compare the version number from the stylesheet file with the current
     * schema version.  If it is newer than the current version, or if no
     * version is found, log a warning.
     */
    private void validateSchemaVersion() throws PxXMLException {

        boolean adsis = false;
        if (PxDataWrapperFactoryImpl.getBranchFlag()) {
            adsis = false;
        } else {
            adsis = true;
        }

        String versStr;
        try {
            versStr = readStylesheetVersion(stylesheetPath);
        } catch (SAXException ex) {
            throw PxXMLException.newException(
                strings[8] + stylesheetPath, ex);
        }

        if (StringUtility.isValidNonWhiteString(versStr)) {
            VersionString vstr = new VersionString(versStr);
            int compareResult = SchemaVersion.getCurrent().compareTo(vstr);

            // We have a valid version string: compare it to the current
            // version.  If the stylesheet version is greater than the current,
            // then issue a warning.
            if (compareResult >= 0) {
                return;
            }
            PxLog.warn(this,
                strings[2] + stylesheetPath + strings[4] + versStr
                    + strings[5] + strings[0] + SchemaVersion.getCurrent()
                    + strings[9]);
            if (!adsis) {
                return;
            }
        }
        PxLog.warn(this,
            strings[1] + stylesheetPath + strings[12] + strings[11]);

    } // validateSchemaVersion

    /*
     * Read the version from the stylesheet's processing instruction, using
     * the SAX parser cached for the current thread.
     */
    private static String readStylesheetVersion(String stylesheetFilePath)
        throws SAXException {

        if (parserHolder.get() == null) {
            try {
                // Create a new parser and store it as the parser for this thread.
                SAXParserFactory factory = SAXParserFactory.newInstance();
                // External entities are not needed to read the version.
                factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                parserHolder.set(factory.newSAXParser());
            } catch (Exception ex) {
                PxLog.exception(null, ex);
            }
        }
        Handler handler = new Handler();

        try {
            ((SAXParser)parserHolder.get()).parse(new File(stylesheetFilePath), handler);
        } catch (IOException e) {
            throw new SAXException(e.getMessage(), e);
        }

        return handler.version;
    }

    private static String[] restoreStrings() {
        final String[] decoded = new String[13];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int chunkLength = '\u0010';
        int mask = 14;
        boolean lastPart = false;
        int pos = -1;
        while (true) {
            pos++;
            decoded[count++] = unmaskString(mask,
                toMaskedChars(packed.substring(pos, pos + chunkLength)));
            pos += chunkLength;
            if (pos < packedLength) {
                chunkLength = packed.charAt(pos);
                continue;
            }
            if (lastPart) {
                return decoded;
            }
            // Continue with the second packed block.
            lastPart = true;
            packed = "";
            packedLength = packed.length();
            chunkLength = '4';
            mask = 98;
            pos = -1;
        }
    }

    private static char[] toMaskedChars(final String s) {
        final char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 0x20);
        }
        return chars;
    }

    private static String unmaskString(final int mask, final char[] chars) {
        for (int j = 0; j < chars.length; ++j) {
            int key;
            switch (j % 7) {
            case 0:
                key = 77;
                break;
            case 1:
                key = 79;
                break;
            case 2:
                key = 4;
                break;
            case 3:
                key = 76;
                break;
            case 4:
                key = 87;
                break;
            case 5:
                key = 61;
                break;
            default:
                key = 32;
                break;
            }
            chars[j] = (char) (chars[j] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
