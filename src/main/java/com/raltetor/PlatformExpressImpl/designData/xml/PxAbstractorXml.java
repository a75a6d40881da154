/*
 * Wraps an abstractor XML element, reading its name and bus interface references once in the
 * constructor and serving them unchanged through getters. The child element names it looks up come
 * from the strings table that the static initializer builds with toChars and decode.
 */
package com.raltetor.PlatformExpressImpl.designData.xml;

import com.raltetor.PlatformExpress.xml.PxElement;

public class PxAbstractorXml {

	private String name;
	private String[] busInterfaceRefs;
	private PxElement element;

	public PxAbstractorXml(PxElement abstractorElement) {
		// Two slots are allocated up front; references are stored in document order, and a slot
		// stays null when fewer references are present.
		busInterfaceRefs = new String[2];

		this.element = abstractorElement;
		this.name = this.element.getChildElement(
				strings[1]).getValue();
		PxElement[] _bIfcRefs = this.element
				.getChildElements(strings[0]);

		for (int i = 0; i < _bIfcRefs.length; i++) {
			this.busInterfaceRefs[i] = _bIfcRefs[i].getValue();

		}

	}

	public String getName() {
		return this.name;
	}

	public String[] getBusInterfaceRefs() {
		// The internal array itself is returned, so changes made by a caller are seen by this
		// object.
		return this.busInterfaceRefs;

	}

	private static final String[] strings;

	/* Decodes the packed string table. */
	static {
		String[] decoded = new String[2];
		int count = 0;
		String packed = "";
		int length = "".length();
		char chunkLength = '\u0016';
		int pos = -1;
		while (true) {
			pos++;
			decoded[count++] = decode(104, toChars(packed.substring(pos, pos + chunkLength)));
			if ((pos += chunkLength) >= length)
				break;
			chunkLength = packed.charAt(pos);
		}
		strings = decoded;
	}

	private static char[] toChars(String text) {
		char[] chars = text.toCharArray();
		if (chars.length < 2) {
			// Only a one-character chunk gets this extra XOR before decode runs.
			chars[0] ^= 0x19;
		}
		return chars;
	}

	/** XORs each character with the key and a position dependent mask. */
	private static String decode(int key, char[] chars) {
		for (int index = 0; index < chars.length; index++) {
			int mask;
			switch (index % 7) {
			case 0:
				mask = 121;
				break;
			case 1:
				mask = 50;
				break;
			case 2:
				mask = 97;
				break;
			case 3:
				mask = 22;
				break;
			case 4:
				mask = 98;
				break;
			case 5:
				mask = 101;
				break;
			default:
				mask = 25;
				break;
			}
			// The mask follows index mod 7, so the same seven masks repeat every seven characters.
			chars[index] = (char) (chars[index] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}

}
