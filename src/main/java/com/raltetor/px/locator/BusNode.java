/*
 * Wraps the DOM elements of a bus tree in BusNode objects and attaches each wrapper to its element
 * as user data, so that parent and child lookups can go through the DOM and get the matching
 * wrappers back. The constructor registers the wrapper and reads a bus identifier from its
 * element. getParent and getChildren then return only wrappers that were registered this way.
 * getBridge walks upward through parents until an element's local name matches one of two entries
 * in a table of strings decoded when the class loads.
 */
package com.raltetor.px.locator;

import com.raltetor.PlatformExpress.common.identifier.SpiritObjectTypes;
import com.raltetor.PlatformExpress.common.identifier.VLNVT;
import com.raltetor.PlatformExpress.common.log.PxLog;
import com.raltetor.px.common.XMLDocument;
import com.raltetor.px.impl.common.identifier.VLNVTFactoryImpl;

import javax.xml.transform.TransformerException;

import org.w3c.dom.Element;

public class BusNode {

	/**
	 * The wrapped element, readable by other classes in this package.
	 */
	Element element;
	private VLNVT busIdentifier;
	/**
	 * Never assigned in this class, so getReference returns null unless other code in the package
	 * sets it.
	 */
	BusNode reference;

	BusNode(final Element element) {
		this.element = element;
		// This registration is what lets getParent and getChildren turn DOM nodes back into
		// BusNode objects, so it has to happen before those lookups.
		XMLDocument.setUserData(element, this);
		this.busIdentifier = VLNVTFactoryImpl.getVLNVTIdentifier(this.element, SpiritObjectTypes.BUS_DEFINITION.toString());
	}

	public VLNVT getBusIdentifier() {
		return this.busIdentifier;
	}

	public int getBridgeCount() {
		try {
			// The XPath result is read as a number and cast to int, which drops any fraction; if
			// evaluation fails, the exception is logged and the count is 0.
			return (int)(XMLDocument.evalXPath(this.element, lookupStrings[1]).num());
		} catch (TransformerException e) {
			PxLog.exception(this, e);
			return 0;
		}
	}

	public BusNode getParent() {
		// The parent element must itself have been wrapped for a BusNode to come back.
		return (BusNode)XMLDocument.getUserData(this.element.getParentNode());
	}

	/**
	 * An element matching the third lookup entry is its own bridge, one matching the first entry
	 * ends the search with null, and any other element defers to its parent.
	 */
	public BusNode getBridge() {
		String localName = this.element.getLocalName();
		if (localName.equals(lookupStrings[2])) {
			return this;
		}
		if (localName.equals(lookupStrings[0])) {
			return null;
		}
		return getParent().getBridge();
	}

	public BusNode[] getChildren() {
		final Element[] childElements = XMLDocument.getChildElements(this.element);

		final BusNode[] children = new BusNode[childElements.length];

		for (int i = 0; i < childElements.length; i++) {
			// Gives one slot for each element that getChildElements returns, in the same order.
			children[i] = (BusNode)XMLDocument.getUserData(childElements[i]);
		}

		return children;
	}

	public BusNode getReference() {
		return this.reference;
	}

	static {
		// Splits a packed string into three segments and decodes each one; the first segment is 7
		// characters long, and the character after each segment gives the length of the next.
		String[] strings = new String[3];

		int k = 0;
		String str = "";
		int l = str.length();
		int i1 = 7;
		int j1 = -1;
		while (true) {
			j1++;
			String str2 = decodeString(105, prepareChars(str.substring(j1, j1
					+ i1)));
			strings[(k++)] = str2;
			if ((j1 += i1) >= l) {
				break;
			}
			i1 = str.charAt(j1);
		}
		lookupStrings = strings;
	}

	private static final String lookupStrings[];

	private static char[] prepareChars(String input)
	{
		char out[] = input.toCharArray();
		// Only a one-character input is altered, by XOR with a fixed mask; longer input passes
		// through unchanged.
		if(out.length < 2)
			out[0] = (char)(out[0] ^ 0x5a);
		return out;
	}

	/**
	 * XORs each character in place with the seed and a mask chosen by position modulo 7, then
	 * interns the result; with seed 105, position 0 uses 105 ^ 0x67 = 0x0E.
	 */
	private static String decodeString(int seed, char input[])
	{
		int magicNumber = input.length;
		for(int i = 0; magicNumber > i; i++)
			switch(i % 7)
			{
			default:
				break;

			case 0: // '\0'
				input[i] = (char)(input[i] ^ seed ^ 0x67);
				break;

			case 1: // '\001'
				input[i] = (char)(input[i] ^ seed ^ 0x35);
				break;

			case 2: // '\002'
				input[i] = (char)(input[i] ^ seed ^ 0x75);
				break;

			case 3: // '\003'
				input[i] = (char)(input[i] ^ seed ^ 0x04);
				break;

			case 4: // '\004'
				input[i] = (char)(input[i] ^ seed ^ 0x02);
				break;

			case 5: // '\005'
				input[i] = (char)(input[i] ^ seed ^ 0x39);
				break;

			case 6: // '\006'
				input[i] = (char)(input[i] ^ seed ^ 0x5a);
				break;
			}

		return (new String(input)).intern();
	}

};
