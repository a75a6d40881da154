/*
 * Checks an XML design document by scanning every element returned for the first key, reading a
 * boolean from each with the second key, and, where that boolean is false, requiring a child
 * element named by the third key. The child lookup through the PxElement wrapper is the check
 * itself. The three key strings are rebuilt in the static block at class load, so validate depends
 * on lookupKeys having been filled there.
 */
package com.raltetor.px.design;

import com.raltetor.PlatformExpress.xml.PxElement;
import com.raltetor.PlatformExpress.xml.PxSchemaDefs;
import com.raltetor.PlatformExpressImpl.xml.PxDataWrapperFactoryImpl;
import com.raltetor.px.common.SchemaExtension;
import com.raltetor.px.common.XMLDocument;

import org.xml.sax.SAXException;

public class AddressSpaceValidator implements SchemaExtension, PxSchemaDefs {
	/**
	 * Indexed as validate uses it: 0 names the elements scanned, 1 the boolean read, 2 the
	 * required child.
	 */
	private static final String[] lookupKeys;

	// the keys are stored encoded and decoded once at class load
	static {
		String[] keys = new String[3];
		int index = 0;
		String packed = "";
		int length = "".length();
		char partLength = '*';
		int pos = -1;
		while (true) {
			pos++;
			// A part is partLength chars starting just past pos; the char right after a part gives
			// the next part's length, so the stored layout is part, length char, part, and so on.
			keys[index++] = decode(3, toChars(packed.substring(pos, pos + partLength)));
			if ((pos += partLength) >= length) {
				break;
			}
			partLength = packed.charAt(pos);
		}
		lookupKeys = keys;
	}

	public AddressSpaceValidator() {
		super();
	}

	@Override
	public void setOptions(String[] opts) throws RuntimeException {		
	}

	@Override
	public void validate(XMLDocument doc) throws SAXException {
	
		// The cast assumes getInternal returns the PxDataWrapperFactoryImpl implementation.
		PxElement docWrapper = ((PxDataWrapperFactoryImpl) PxDataWrapperFactoryImpl.getInternal())
				.newWrapper(doc.getRoot());

			PxElement[] channels = docWrapper.getElements(lookupKeys[0]);

			for (int i = 0, n = channels.length; i < n; ++i) {
				PxElement channel = channels[i];
				boolean hasInternalAddressSpace = channel.getBoolean(lookupKeys[1]);
				if (!hasInternalAddressSpace) {
					// looked up only to validate; a failed lookup throws
					channel.getElement(lookupKeys[2]);
				}
			}

	}

	private static char[] toChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			// Single-char parts get bit 0x20 flipped here before decode applies its own XOR.
			chars[0] ^= 0x20;
		}
		return chars;
	}

	private static String decode(int key, char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int mask;
			// The mask cycles every seven chars and is combined with the key, e.g. index 8 takes
			// case 1, so that char is XORed with 3 ^ 99 = 96.
			switch (i % 7) {
				case 0:
					mask = 105;
					break;
				case 1:
					mask = 99;
					break;
				case 2:
					mask = 36;
					break;
				case 3:
					mask = 44;
					break;
				case 4:
					mask = 1;
					break;
				case 5:
					mask = 52;
					break;
				default:
					mask = 32;
					break;
			}
			chars[i] = (char) (chars[i] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}

}
