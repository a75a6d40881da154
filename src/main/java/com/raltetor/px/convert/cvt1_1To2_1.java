/*
 * Converts version 1.1 output documents to version 2.1 by overriding the per-type hooks of
 * ConverterDialog. Each hook logs the input, runs the 1.1-to-2.0 converter when the document's
 * version string sorts below a threshold, and sets the document's schema. It then applies the
 * type's own steps: a component converter followed by an XSL pass (types 0, 1 and 4), an XSL pass
 * with a different option (type 2), in-place DOM edits (type 3), or nothing more (type 5). All
 * message, path and attribute text comes from a string table filled once by the static
 * initializer.
 */
package com.raltetor.px.convert;

import com.raltetor.px.common.AutoConverter;
import com.raltetor.px.common.XMLDocument;
import com.raltetor.px.common.XSLTranslate;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Main class for cvt1_1To2_1 application.
 * converts all output from V1.1 to V2.1
 *
 */

public class cvt1_1To2_1 extends ConverterDialog {
    
    private cvt1_1to2_0 legacyConverter = null;
    private Component2_1 componentConverter = null;
    /**
     * One translator instance is shared by translateOutput and convertType2, each with its own
     * option, so options must be set right before every convert call.
     */
    private AutoConverter xslTranslator = null;
    
    /**
     * The no-argument form uses the superclass's no-argument constructor and builds the same three
     * helpers as the argument form.
     */
    public cvt1_1To2_1() {
	legacyConverter = new cvt1_1to2_0();
	componentConverter = new Component2_1();
	xslTranslator = new XSLTranslate();
    };
    
    public cvt1_1To2_1(String[] args) {
	super(args, strings[20], strings[26], strings[11]);
	legacyConverter = new cvt1_1to2_0();
	componentConverter = new Component2_1();
	xslTranslator = new XSLTranslate();
    }
    
    
    // Utility functions
    private void setSchemaFor(XMLDocument doc, String schemaName) {
	// The schema name is wrapped between a fixed prefix and suffix from the string table.
	doc.setSchema(strings[35] + schemaName + strings[13]);
    }
    
    private boolean isOlderVersion(XMLDocument doc) {
	boolean retval = false;
	
	String version = getDocumentVersion(doc);
	// String.compareTo is lexicographic, not numeric: "10.0" sorts before "2.1", so a multi-digit
	// major version can count as older.
	if (strings[24].compareTo(version) > 0){
	    retval = true;
	}
	return retval;
    }
    
    /**
     * Returns the input unchanged unless it is older; otherwise returns whatever the legacy
     * converter produced, logging success only when that is non-null.
     */
    private XMLDocument convertIfOlder(XMLDocument doc) {
	XMLDocument retval = doc;
	
	if (isOlderVersion(doc))  {
	    logInfo(strings[3]);
	    retval = legacyConverter.convert(retval);
	    if (retval != null) {
		logInfo(strings[12]);
	    }
	}
	return retval;
    }
    
    private XMLDocument translateOutput(XMLDocument doc) {
	XMLDocument retval = componentConverter.convert(doc);
	// The option is set before each conversion because convertType2 leaves a different option on
	// the shared translator.
	xslTranslator.setOptions(new String[]{strings[34]});
	retval = xslTranslator.convert(retval);
	return retval;
    }
    
    /**
     * Types 0, 1 and 4 share the same pipeline and differ only in the schema name passed to
     * setSchemaFor.
     */
    @Override
    protected XMLDocument convertType0(XMLDocument doc) {
	logConversion(doc);
	XMLDocument retval = convertIfOlder(doc);
	setSchemaFor(retval, strings[14]);
	retval = translateOutput(retval);
	return retval;
    }

    @Override
    protected XMLDocument convertType4(XMLDocument doc) {
	logConversion(doc);
	XMLDocument retval = convertIfOlder(doc);
	setSchemaFor(retval, schemaNames[TYPE_4]);
	retval = translateOutput(retval);
	return retval;
    }
    
    @Override
    protected XMLDocument convertType1(XMLDocument doc) {
	logConversion(doc);
	XMLDocument retval = convertIfOlder(doc);
	setSchemaFor(retval, schemaNames[TYPE_1]);
	retval = translateOutput(retval);
	return retval;
    }

    @Override
    protected XMLDocument convertType3(XMLDocument doc) {
	logConversion(doc);
	XMLDocument retval = convertIfOlder(doc);
	setSchemaFor(retval, schemaNames[TYPE_3]);

	logDebug(strings[9]);
	// The live flag decides whether each of the four edit loops below runs its first iteration
	// before checking its bound.
	boolean live = ConverterDialog.isLive();
	// strip legacy attributes from the matched elements
	NodeList legacyNodes = XMLDocument.selectNodeList(retval.getRoot(), strings[32]);
	if (legacyNodes != null) {
	    Element legacyElements[] = XMLDocument.toElements(legacyNodes);
	    // with the flag set, the first element is handled before the bounds check
	    boolean firstPass = live;
	    for (int i = 0; firstPass || i < legacyElements.length; i++) {
		firstPass = false;
		Element legacyElement = legacyElements[i];
		// Read once per element, before either removal, so an attribute written by the first
		// removeLegacyAttribute call does not change the test in the second.
		boolean hasMarkerAttr = legacyElement.hasAttribute(strings[30]);
		removeLegacyAttribute(legacyElement, strings[1], hasMarkerAttr);
		removeLegacyAttribute(legacyElement, strings[17], hasMarkerAttr);
	    }
	    if (live) {
		logDebug(strings[15]);
	    }
	}
	else {
	    logDebug(strings[15]);
	}
	
	logDebug(strings[29]);
	// remove the matched elements, last one first
	NodeList nlObsolete = XMLDocument.selectNodeList(retval.getRoot(), strings[10]);
	if(nlObsolete != null) {
	    logDebug(strings[4] + nlObsolete.getLength() + strings[37]);
	    boolean firstPass = live;
	    // Walking from the end means each removal never shifts the index of an item still to be
	    // visited, whether or not the list reflects removals.
	    for (int i = nlObsolete.getLength() - 1; firstPass || i >= 0; i--) {
		firstPass = false;
		Element obsolete = (Element) nlObsolete.item(i);
		XMLDocument.remove(obsolete);
	    }
	    logDebug(strings[21]);
	}
	
	logDebug(strings[36]); 
	// set a fixed attribute value on the matched elements
	NodeList nlRetyped = XMLDocument.selectNodeList(retval.getRoot(), strings[8]);
	if(nlRetyped != null) {
	    logDebug(strings[27] + nlRetyped.getLength() + strings[2]);
	    boolean firstPass = live;
	    for(int i = 0; firstPass || i < nlRetyped.getLength(); i++){
		firstPass = false;
		Element element = (Element) nlRetyped.item(i);
		element.setAttribute(strings[7], strings[23]);
	    }
	    logDebug(strings[31]);
	}

	logDebug(strings[6]); 
	// drop an attribute from the matched elements
	NodeList nlStripped = XMLDocument.selectNodeList(retval.getRoot(), strings[22]);
	if(nlStripped != null) {
	    logDebug(strings[27] + nlStripped.getLength() + strings[2]);
	    boolean firstPass = live;
	    for(int i = 0; firstPass || i < nlStripped.getLength(); i++){
		firstPass = false;
		Element element = (Element) nlStripped.item(i);
		element.removeAttribute(strings[18]);
	    }
	    logDebug(strings[31]);
	}

	return retval;
    }
    
    /**
     * Removes attr whenever it is present. First, if its value matches a fixed word ignoring case
     * and the marker was absent, it records attr's name in another attribute. When both attributes
     * match, the second call's setAttribute replaces the name recorded by the first.
     */
    private static void removeLegacyAttribute(Element elem, String attr, boolean hasMarkerAttr)
    {
	if (elem.hasAttribute(attr)) {
	    if (strings[19].equalsIgnoreCase(elem.getAttribute(attr))) {
		if (!hasMarkerAttr) {
		    elem.setAttribute(strings[25], attr);
		}
	    }
	    elem.removeAttribute(attr);
	}
    }

    @Override
    protected XMLDocument convertType2(XMLDocument doc) {
	logConversion(doc);
	XMLDocument retval = convertIfOlder(doc);
	setSchemaFor(retval, schemaNames[TYPE_2]);
	// Type 2 skips the component converter and uses a different XSL option from translateOutput.
	xslTranslator.setOptions(new String[] {strings[0]});
	retval = xslTranslator.convert(retval);
	return retval;
    }

    @Override
    protected XMLDocument convertType5(XMLDocument doc) {
	logConversion(doc);
	XMLDocument retval = convertIfOlder(doc);
	// Type 5 only upgrades the version and sets the schema; no translation follows.
	setSchemaFor(retval, strings[28]);
	return retval;
    }

    private void logConversion(XMLDocument doc) {
	logInfo(strings[5] + doc.getPathname() + strings[16] + getDocumentVersion(doc) + "");
    }

    /**
     * Builds the dialog from the command-line arguments, sets its title, then hands control to the
     * superclass run loop.
     */
    public static void main(String[] args) {
	cvt1_1To2_1 converter = new cvt1_1To2_1(args);
	converter.setTitle(strings[33]);
	converter.run();
    }
	
    private static char[] prepareChars(String encoded)
    {
        // get the charArray
        char[] chars = encoded.toCharArray();
        if (chars.length < 2)
        {
            // Single-character entries get an extra XOR with 0x19 before the shared position-based
            // pass.
            chars[0] ^= 0x19;
        }

        return chars;
    }
    private static String decodeChars(int scrambleVal, char[] charToDecode)
    {
        char[] decoded = charToDecode;
        int len = decoded.length;

        for (int x = 0; x < len; x++)
        {
            char curVal = decoded[x];
            // The key cycles every 7 positions: at x = 9, 9 % 7 = 2 selects 24, and with
            // scrambleVal 106 the XOR key is 24 ^ 106 = 114.
            int arrayMod = x % 7;
            int offset = 0;

            switch (arrayMod)
            {
                case 0:
                    offset ^= 19;
                    break;
                case 1:
                    offset ^= 93;
                    break;
                case 2:
                    offset ^= 24;
                    break;
                case 3:
                    offset ^= 71;
                    break;
                case 4:
                    offset ^= 10;
                    break;
                case 5:
                    offset ^= 100;
                    break;
                case 6:
                default:
                    offset ^= 25;
                    break;
            }

            offset ^= scrambleVal;
            curVal ^= offset;
            decoded[x] = curVal;
        }
        String decodedString = new String(decoded);
        // The array is decoded in place, and the resulting string is interned.
        return decodedString.intern();
    }
    /**
     * Filled exactly once by the static block, with 38 slots matching the highest index used, 37.
     */
    private static final String[] strings;

    static
    {
        // decode the strings array: the first blob uses key 106, the second key 16
        String[] decodedStrings = new String[38];
        int wi = 0;
        String arr = "";
        int len = ""
                .length();
        // The char literal gives the first segment's length, 23. After that, each segment's length
        // is the char value stored just before it.
        int skipLen = '\u0017';
        int pos = -1;

        outer:
        while (true)
        {
            int scrambleVal = 106;
            pos++;
            // pos++ steps past the length character, or past the -1 start, so the substring covers
            // only the segment's payload.
            String arrEle = arr.substring(pos, pos + skipLen);
            int cycleNum = -1;
            while (true)
            {
                String decodedString = decodeChars(scrambleVal, prepareChars(arrEle));
                switch (cycleNum)
                {
                    case 0:
                        decodedStrings[wi++] = decodedString;
                        if ((pos += skipLen) < len)
                        {
                            skipLen = arr.charAt(pos);
                            break;
                        }
                        strings = decodedStrings;
                        break outer;
                    default:
                        decodedStrings[wi++] = decodedString;
                        if ((pos += skipLen) < len)
                        {
                            skipLen = arr.charAt(pos);
                            continue outer;
                        }
                        // switch over to the second blob
                        arr = "";
                        // The second blob starts with its own first length, '/' (47). The inner
                        // loop then handles it with cycleNum 0, and case 0 ends the whole scan
                        // once that blob runs out.
                        len = ""
                                .length();
                        skipLen = '/';
                        pos = -1;
                        break;
                }
                // Reached from both blobs. Setting scrambleVal to 16 here is what keeps the second
                // blob on its own key across iterations, while continue outer resets it to 106.
                scrambleVal = 16;
                pos++;
                arrEle = arr.substring(pos, pos + skipLen);
                cycleNum = 0;
            }
        }
    }

}
