package com.raltetor.px.batch;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * This class is for string messages that were internationalized.
 * It is a wrapper for <code>java.util.ResourceBundle</code>.
 */
public class Messages {
	/** second entry of the decoded string table. */
	private static final String missing;

	/** the bundle currently being used. */
	private static final ResourceBundle currentBundle;

	/** hide constructor. */
	private Messages() { /* empty */ }

	/**
	 * Get string w/default value for a key.
	 * @param key message key.
	 * @return message string, or the key enclosed in '!' when it is missing.
	 */
	public static String getString(final String key) {

		try {
			return currentBundle.getString(key);
		} catch (MissingResourceException e) {
			return new StringBuilder().append('!').
				append(key).append('!').toString();
		}

	}

	private static char[] toCharBuffer(String s) {
		char[] chs = s.toCharArray();

		if (chs.length < 2) {
			chs[0] ^= 0x24;
		}

		return chs;
	}


	private static String decrypt(int key, char[] chs) {
		char[] buffer = chs;
		int seed = key;
		key = chs.length;

		for (int index = 0; key > index; ++index) {
			char ch = buffer[index];
			byte mask;
			switch (index % 7) {
			case 0:
				mask = 3;
				break;
			case 1:
				mask = 72;
				break;
			case 2:
				mask = 47;
				break;
			case 3:
				mask = 55;
				break;
			case 4:
				mask = 18;
				break;
			case 5:
				mask = 26;
				break;
			default:
				mask = 36;
			}

			buffer[index] = (char) (ch ^ mask ^ seed);
		}

		return (new String(buffer)).intern();
	}

	

	static {
		// Decode the encoded string table.
		String[] bundleSet = new String[2];
		int i = 0;
		String s = "";
		int length = s.length();
		char c = '\u001c';
		int j = -1;
		while (true) {
			j++;
			bundleSet[i++] = decrypt(0x68, toCharBuffer(s.substring(j, j + c)));
			if ((j += c) >= length) {
				break;
			}
			c = s.charAt(j);
		}
		missing = bundleSet[1];
		currentBundle = ResourceBundle.getBundle(bundleSet[0]);
	}
}
