/*
 * Supplies a displayable exception whose message and title come from a two-entry string table
 * decoded once at class load. The static block splits a packed string into chunks and passes each
 * through toChars and decode, and the constructor and getTitle then read the stored results.
 */
package com.raltetor.px.design;

import com.raltetor.px.common.AbstractDisplayableException;

/**
 *  This exception is thrown when there is insufficient space for a request.
 */

public class InsufficientSpaceException extends AbstractDisplayableException {

    /** Decoded string table used by this class. */
    private static final String[] STRINGS;

    static {
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = ""
                .length();
        // The first chunk is 20 characters long, and each later chunk is preceded by one character
        // that holds its length, which pos++ steps over.
        char chunkLength = '\u0014';
        int pos = -1;
        while (true) {
            pos++;
            String value = decode(91, toChars(packed.substring(pos, pos + chunkLength)));
            decoded[count++] = value;
            if ((pos += chunkLength) >= packedLength) {
                break;
            }
            chunkLength = packed.charAt(pos);
        }
        STRINGS = decoded;
    }

    public InsufficientSpaceException() {
        // Entry 1 becomes the message and entry 0 the title.
        super(STRINGS[1]);
    }

    @Override
    public String getTitle() {
        return STRINGS[0];
    }

    private static char[] toChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x76;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 29;
                    break;
                case 1:
                    mask = 83;
                    break;
                case 2:
                    mask = 21;
                    break;
                case 3:
                    mask = 59;
                    break;
                case 4:
                    mask = 34;
                    break;
                case 5:
                    mask = 8;
                    break;
                default:
                    mask = 118;
                    break;
            }
            // Each char is XORed with key ^ mask, so with key 91 at index 0 the mask 29 gives 91 ^
            // 29 = 70, and index 7 repeats that mask.
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
