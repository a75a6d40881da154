/*
 * Looks up PxLanguage objects by project or by design by delegating to PxLanguagesFactoryImpl, and
 * turns a missing result into a PxIllegalArgumentsException. The exception message is assembled
 * from a decoded string table. The class also holds two static ints. The static initializer sets
 * state to 0, and getCheckValue maps state to the value that PxLanguagesFactoryImpl and PxToolXml
 * read before their loops. loadCount is only stored and returned. getCurrentLanguage takes the
 * language name from the design's current HDL style identifier.
 */
package com.raltetor.PlatformExpressImpl.tools;

import com.raltetor.PlatformExpress.design.PxDesign;
import com.raltetor.PlatformExpress.project.PxProject;
import com.raltetor.PlatformExpress.util.PxIllegalArgumentsException;
import com.raltetor.PlatformExpressII.hdlstyles.HdlStylesFactory;

public class PxLanguagesFactory {
    /**
     * Shared flag read by getCheckValue and by PxLanguagesFactoryImpl.getDesignLanguages; the
     * static initializer sets it to 0 before any lookup runs.
     */
    private static int state;
    /**
     * Decoded message fragments: entries 5, 3 and 2 frame the project error, and entries 1, 4 and
     * 0 frame the design error.
     */
    private static final String[] strings;

    // Decodes the message table: each packed run holds chunks, every chunk after the first preceded by its length
    static {
        String[] decoded = new String[6];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        setState(0);
        int chunkLength = 2;
        int key = 42;
        int position = 0;
        boolean lastRun = false;

        while (true) {
            // Each chunk passes through toChars and then decode with the current key; count
            // advances once per chunk, so both runs together must fit the six slots.
            decoded[count++] = decode(key, toChars(packed.substring(position, position + chunkLength)));
            position += chunkLength;
            if (position < packedLength) {
                // The char after a chunk is read as a number, the length of the next chunk.
                chunkLength = packed.charAt(position);
                position++;
                continue;
            }
            if (lastRun) {
                break;
            }
            // The second run starts on its own packed source with chunk length 14 and key 19; the
            // loop ends once that run is used up.
            lastRun = true;
            packed = "";
            packedLength = "".length();
            chunkLength = 14;
            key = 19;
            position = 0;
        }

        strings = decoded;
    }

    public static PxLanguage[] getLanguages(PxProject project) {
        return PxLanguagesFactoryImpl.getLanguages(project);
    }

    public static PxLanguage getLanguage(PxProject project, String name) throws PxIllegalArgumentsException {
        PxLanguage language = PxLanguagesFactoryImpl.getLanguage(project, name);
        // The delegate returns null when no name matches, ignoring case; the name and the
        // project's text are spliced between decoded fragments.
        if (language == null) {
            throw PxIllegalArgumentsException.newException(new StringBuilder(strings[5]).append(name)
                    .append(strings[3]).append(project.toString()).append(strings[2]).toString());
        }
        return language;
    }

    public static PxLanguage getLanguage(PxDesign design, String name) throws PxIllegalArgumentsException {
        PxLanguage language = PxLanguagesFactoryImpl.getLanguage(design, name);
        if (language == null) {
            throw PxIllegalArgumentsException.newException(new StringBuilder(strings[1]).append(name)
                    .append(strings[4]).append(design.toString()).append(strings[0]).toString());
        }
        return language;
    }

    public static PxLanguage getCurrentLanguage(PxDesign design) {
        // Unlike both getLanguage overloads, this returns null instead of throwing when the
        // style's language is not among the design's languages.
        return PxLanguagesFactoryImpl.getLanguage(design,
                HdlStylesFactory.getCurrentHdlStyleIdentifier(design).getLanguage());
    }

    public static void setState(int state) {
        PxLanguagesFactory.state = state;
    }

    public static int getState() {
        return state;
    }

    private static int loadCount;

    public static void setLoadCount(int loadCount) {
        PxLanguagesFactory.loadCount = loadCount;
    }

    public static int getLoadCount() {
        return loadCount;
    }

    /**
     * Returns 92 while state is 0 and 0 for any other state; callers test for zero to decide
     * whether the first loop pass skips its index check.
     */
    public static int getCheckValue() {
        int current = getState();
        if (current == 0) {
            return 92;
        }
        return 0;
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        // A one-char chunk gets an extra XOR with 0x2a before decode.
        if (chars.length < 2) {
            chars[0] ^= 0x2a;
        }
        return chars;
    }

    /**
     * XORs each char with key ^ mask, the mask cycling through seven values by index % 7; with key
     * 42, index 0 uses 42 ^ 102 = 76. The result is interned.
     */
    private static String decode(int key, char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 102;
                    break;
                case 1:
                    mask = 105;
                    break;
                case 2:
                    mask = 27;
                    break;
                case 3:
                    mask = 108;
                    break;
                case 4:
                    mask = 91;
                    break;
                case 5:
                    mask = 1;
                    break;
                default:
                    mask = 42;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
