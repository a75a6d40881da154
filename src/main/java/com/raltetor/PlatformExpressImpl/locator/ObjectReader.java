/*
 * Reads a library object file into a PxElement through PxDataWrapperFactoryImpl, first checking
 * that the file is readable. SAX and I/O failures are wrapped in PxIndexerException with the
 * absolute path and the cause message. The message texts come from a five-entry array built once
 * at class load from length-prefixed, XOR-keyed character chunks.
 */
package com.raltetor.PlatformExpressImpl.locator;

import com.raltetor.PlatformExpress.xml.PxElement;
import com.raltetor.PlatformExpressII.locator.PxIndexerException;
import com.raltetor.PlatformExpressImpl.xml.PxDataWrapperFactoryImpl;

import java.io.File;
import java.io.IOException;

import org.xml.sax.SAXException;

class ObjectReader {
	public static PxElement readLibraryObject(final String path) throws PxIndexerException{
		return readLibraryObject(path, 2);
	}
	
	public static PxElement readLibraryObject(final String path, final int debugLevel) throws PxIndexerException{
		final File file = new File(path);
		if (!file.canRead()){
			throw new PxIndexerException(messages[2] + file.getAbsolutePath() + "");
		}
		try {
			return PxDataWrapperFactoryImpl.getElement(file.getAbsolutePath(), debugLevel, null);
		} catch (final SAXException e) {
			throw new PxIndexerException(messages[4] + file.getAbsolutePath() + messages[3] + e.getMessage()); //$NON-NLS-1$
		} catch (final IOException e) {
			throw new PxIndexerException(messages[1] + file.getAbsolutePath() + messages[0] + e.getMessage()); //$NON-NLS-1$
		}
	}

	/**
	 * Index 2 is used for an unreadable file, 4 and 3 around SAX failures, and 1 and 0 around I/O
	 * failures.
	 */
	private static final String[] messages;

	// Messages are decoded from length-prefixed chunks; the first chunk of each pool is 4 chars long.
	static {
		final String[] decoded = new String[5];
		final String[] pools = {"", ""};
		final int[] poolKeys = {3, 39};
		int keyIndex = 0;
		for (int pool = 0; pool < pools.length; pool++) {
			final String encoded = pools[pool];
			int chunkLength = 4;
			int index = -1;
			while (true) {
				// Because index starts at -1, the first chunk lands at 0, and each later increment
				// steps past a length character. For example, a 4-char chunk fills 0–3, the char
				// at 4 gives the next length L, and that chunk covers 5 to 4+L.
				index++;
				decoded[keyIndex++] = xorDecode(poolKeys[pool], toKeyedChars(encoded.substring(index, index + chunkLength)));
				if ((index += chunkLength) < encoded.length()) {
					chunkLength = encoded.charAt(index);
				} else {
					break;
				}
			}
		}
		messages = decoded;
	}
	

	private static char[] toKeyedChars(final String key) {
		char[] chars = key.toCharArray();
		// A single-character chunk is additionally masked with 0x5C
		if (chars.length < 2) {
			chars[0] = (char) (chars[0] ^ 0x5C);
		}
		return chars;
	}

	private static String xorDecode(int key, char[] chars) {
		for (int index = 0; index < chars.length; index++) {
			char c = chars[index];
			final char k;
			// The mask cycles every seven positions and is combined with the pool key; at index 8
			// with key 3 the char is XORed with 3 ^ 0x24 = 0x27.
			switch (index % 7) {
				case 0x00: k = 0x38; break;
				case 0x01: k = 0x24; break;
				case 0x02: k = 0x68; break;
				case 0x03: k = 0x0E; break;
				case 0x04: k = 0x16; break;
				case 0x05: k = 0x62; break;
				default: k = 0x5C; break;
			}
			c ^= key ^ k;
			chars[index] = c;
		}
		return new String(chars).intern();
	}
}
