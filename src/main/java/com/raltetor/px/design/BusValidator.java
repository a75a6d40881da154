/*
 * Rejects a document that passes one XPath test (keys[2]) but fails a second (keys[0]), throwing a
 * SAXParseException whose message is keys[1] and whose system id is the document path. Documents
 * that fail the first test pass unchanged. The three strings are decoded in the static block at
 * class load.
 */
package com.raltetor.px.design;

import com.raltetor.px.common.SchemaExtension;
import com.raltetor.px.common.XMLDocument;
import com.raltetor.px.common.XPathAccelerator;

import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public class BusValidator implements SchemaExtension{
	private static final String[] keys;

	// the keys are stored encoded and decoded once at class load
	static {
		String[] decoded = new String[3];
		int index = 0;
		String packed = "";
		int length = "".length();
		char partLength = '\u0015';
		int pos = -1;
		while (true) {
			pos++;
			// Same part, then length-char layout as the decoders in this package, with key 28.
			decoded[index++] = decode(28, toChars(packed.substring(pos, pos + partLength)));
			if ((pos += partLength) >= length) {
				break;
			}
			partLength = packed.charAt(pos);
		}
		keys = decoded;
	}

	public BusValidator() {
		super();
	}	
	@Override
	public void setOptions(String[] opts) throws RuntimeException {		
	}	

	@Override
	public void validate(XMLDocument doc) throws SAXException {
		XPathAccelerator xpathAccelerator = new XPathAccelerator();

		// The second XPath test is evaluated only when this one matches.
		boolean has_deprecated_bus_def = xpathAccelerator.getXPathTest(doc.getRoot(), keys[2]);
		if (!has_deprecated_bus_def) {
			return;
		}
		boolean documented = xpathAccelerator.getXPathTest(doc.getRoot(), keys[0]);
		if (!documented) {
			// Line and column are -1 because the failure concerns the whole document, not a
			// position in it.
			throw new SAXParseException(keys[1], null,doc.getPathname(), -1, -1);
		}
	}

	private static char[] toChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			// Single-char parts get bit 0x3d flipped before decoding.
			chars[0] ^= 0x3d;
		}
		return chars;
	}

	private static String decode(int key, char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 7) {
				case 0:
					mask = 94;
					break;
				case 1:
					mask = 56;
					break;
				case 2:
					mask = 91;
					break;
				case 3:
					mask = 26;
					break;
				case 4:
					mask = 74;
					break;
				case 5:
					mask = 72;
					break;
				default:
					mask = 61;
					break;
			}
			// Each char is XORed with 28 ^ mask, e.g. index 0 uses 28 ^ 94 = 66.
			chars[i] = (char) (chars[i] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}

}
