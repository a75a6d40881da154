package com.raltetor.PlatformExpress.util;

import com.raltetor.PlatformExpressImpl.design.PxUserDataManager;

/**
 * <p>Utility for working with simple PlatformExpress format issues.</p>
 */
public final class PxUtility {

	private static final String[] messages;

	public static final String newline;

	/**
	 * Prevent object construction outside of this class.
	 */
	private PxUtility() { }

	/**
	 * <p>Converts a String to its long representation. Leading and trailing
	 * white space is ignored and the value is upper cased. If the last
	 * character is one of the suffix characters, the number before it is
	 * multiplied by the matching power of 1024. Otherwise the string is
	 * parsed with {@link Long#decode(String)}.
	 * </p> 
	 *
	 * @param value the string to convert to a long
	 * @return the number that was specified in the String
	 * @throws PxNumberFormatException if the number is improperly formatted or null
	 */
	public static long convertEngrStringToLong(String value)
			throws PxNumberFormatException {
		int[] flags = PxIllegalArgumentsException.getFlags();
		try {
			// get rid of any leading or trailing white space
			value = value.trim();

			// change the value to all upper case so that the suffix
			// characters match regardless of case
			value = value.toUpperCase();

			// do we have any chars to look at
			if (value.length() <= 0) {
				// there is nothing to look at so just try to parse the string
				return Long.decode(value);
			}

			// get the last char of the string
			char last = value.charAt(value.length() - 1);

			// determine the appropriate end character; when flags are set
			// the first suffix is compared without a bounds check
			for (int i = 0; i < suffixChars.length || (i == 0 && flags != null); i++) {
				// check if the last char of the string is the same as this
				// end character
				if (last == suffixChars[i]) {
					// get rid of the last character
					value =
							value.substring(0, value.length() - 1);

					// get rid of the leading and trailing spaces
					value = value.trim();

					// convert it to a long
					long number = Long.valueOf(value).longValue();

					// multiply by 1024 once for the first suffix and once
					// more for every following one
					do {
						number *= 1024;
					} while (i-- > 0);

					// return the number
					return number;
				}
			}

			// there is no ending char so just try to parse the string
			return Long.decode(value);

		} catch (NumberFormatException nfe) {
			throw PxNumberFormatException.newException(value, messages[0], nfe);
		} catch (NullPointerException npe) {
			throw PxNumberFormatException.newException(value, messages[2], npe);
		}
	}

	/**
	 * <p>
	 * This will return a String representation of a value. A value that is
	 * an exact multiple of the largest power of 1024 not above it is shown
	 * divided by that power, followed by the matching suffix character.
	 * Any other value is shown as a plain decimal number.
	 *</p> 
	 *
	 * @param size the value that need to be displayed
	 * @return the String value of the value that was passed in
	 */
	public static String convertLongToEngrString(long size) {
		// the base size of each unit
		long base = 1024;

		// the size of the unit currently being checked
		long currentSize = 1;

		// the index of the unit being checked, 0 meaning no suffix
		int i = 0;

		int[] flags = PxIllegalArgumentsException.getFlags();

		// create a string buffer to hold the return value
		StringBuffer strBuf = new StringBuffer(50);

		// buffer for the suffix character, if any
		StringBuffer endBuf = new StringBuffer(1);

		// when flags are set the first unit is skipped without a check
		if (flags != null) {
			PxUserDataManager.setSharedStrings(new String[1]);
			currentSize *= base;
			i++;
		}

		// find the largest unit that is not above size
		while (size / base >= currentSize) {
			currentSize *= base;
			i++;
		}

		// only exact multiples of a unit above 1 are shown with a suffix
		if (((size % currentSize) == 0) && (currentSize != 1)) {
			// make the size smaller by dividing by the unit
			size /= currentSize;

			// get the char representing this end character
			endBuf.append(suffixChars[i - 1]);
		}

		strBuf.append(Long.toString(size));

		// don't append a string if it is 0 length
		if (endBuf.length() > 0) {
			// append the string
			strBuf.append(endBuf);
		}

		// return the string
		return strBuf.toString();
	}

	/**
	 * <p>This will return a String representation of a hexadecimal number,
	 * padded with leading zeros up to the given length.</p> 
	 *
	 * @param size the value that need to be displayed
	 * @param maxLen the length to pad the digits to
	 * @return the String value of the value that was passed in
	 */
	public static String convertLongToHexString(long size, int maxLen) {
		int[] flags = PxIllegalArgumentsException.getFlags();

		// get the hex representation of the size parameter
		String s = Long.toHexString(size).toUpperCase();

		// create a buffer to return.
		StringBuffer buff = new StringBuffer(messages[3]);

		// determine how many 0s to fill in
		int numZero = maxLen - s.length();

		// when flags are set one 0 is added before counting
		if (flags != null) {
			buff.append('0');
		}

		// add all the 0s
		while (numZero-- > 0) {
			buff.append('0');
		}

		// add the actual value
		buff.append(s);

		String result = buff.toString();
		if (PxUserDataManager.getSharedStrings() == null) {
			PxIllegalArgumentsException.setFlags(new int[3]);
		}

		// return the hex number
		return result;
	}

	static
	{
		String[] strings = new String[4];
		int count = 0;

		// two pools of length prefixed segments, each decoded with its own key;
		// the length of the first segment of a pool is given here
		String[] pools = {"", ""};
		int[] keys = {39, 104};
		for (int p = 0; p < pools.length; p++) {
			String pool = pools[p];
			int segmentLength = 26;
			int pos = 0;
			while (true) {
				strings[count++] = decodeString(keys[p], toCharKey(pool.substring(pos, pos + segmentLength)));
				pos += segmentLength;
				if (pos >= pool.length()) {
					break;
				}
				segmentLength = pool.charAt(pos);
				pos++;
			}
		}
		messages = strings;
		newline = System.getProperty(messages[1]);
		suffixChars = new char[]{};
	}

	private static char[] suffixChars;

    private static char[] toCharKey(String s) {
        char[] chars = s.toCharArray();

        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 106);
        }

        return chars;
    }

    private static String decodeString(int i, char[] chars) {
        for (int b = 0; b < chars.length; b++) {
            switch (b % 7) {
                case 0:
                    chars[b] = (char) (chars[b] ^ i ^ 72);
                    break;

                case 1:
                    chars[b] = (char) (chars[b] ^ i ^ 19);
                    break;

                case 2:
                    chars[b] = (char) (chars[b] ^ i ^ 37);
                    break;

                case 3:
                    chars[b] = (char) (chars[b] ^ i ^ 52);
                    break;

                case 4:
                    chars[b] = (char) (chars[b] ^ i ^ 89);
                    break;

                case 5:
                    chars[b] = (char) (chars[b] ^ i ^ 120);
                    break;

                default:
                    chars[b] = (char) (chars[b] ^ i ^ 106);
                    break;
            }
        }

        return new String(chars).intern();
    }
}
