/*
 * Chooses how to build a design object identifier from an XML element by comparing its type
 * attribute with fixed strings. The static initializer decodes those strings into an eight-slot
 * array. Slot 1 gives the attribute name, and slots 0, 2, 3, 5 and 7 give the type values. Slots 4
 * and 6 are exposed as keyOne and keyTwo.
 */
package com.raltetor.PlatformExpressImpl.design;

import com.raltetor.PlatformExpress.xml.PxElement;

/** 
 * Creates design object identifiers from XML elements according to their
 * type attribute.
 */
class DesignObjectFactory
{

    /**
     * Returns null when the type attribute is missing or matches no known value.
     */
    static PxDesignObjectIdentifier createIdentifier(PxElement anElement)
    {
        String type = anElement.getAttribute(null, encodedKeys[1]);
        if (encodedKeys[2].equals(type))
            return PxComponentImpl.identifierFromElement(anElement);
        if (encodedKeys[3].equals(type))
            return PersistentDesignData.identifierFromElement(anElement);
        if (encodedKeys[5].equals(type))
            return PxBusInterfaceImpl.identifierFromElement(anElement);
        if (encodedKeys[0].equals(type))
            return PxDesignSettingsImpl.identifierFromElement(anElement);
        if (encodedKeys[7].equals(type))
            return PxDesignImpl.identifierFromElement(anElement);
        return null;
    }

    static {
        // Fills slots in order: first from the first source with start 98 and first segment length
        // 14, then from the second source with start 54 and first segment length 12.
        String[] decoded = new String[8];
        int i = 0;
        String source = "";
        int len = source.length();
        int segmentLength = 14;
        int keySlot = -1;
        int start = 98;
        // Two encoded blocks; after the first segment, each segment's length
        // is given by the character in front of it.
        while (true)
        {
            keySlot++;
            // keySlot was advanced past the length character, so the substring starts at the
            // segment's first char.
            String encodedKey = source.substring(keySlot, keySlot + segmentLength);
            char charKey[] = toCharKey(encodedKey);
            String key = decode(start, charKey);
            decoded[i++] = key;
            keySlot += segmentLength;
            if (keySlot < len)
            {
                // The char after a segment is read as a number, the length of the next segment.
                segmentLength = source.charAt(keySlot);
                continue;
            }
            // When the second source is used up the loop ends; otherwise it restarts on the second
            // source.
            if (start == 54) break;
            source = "";
            len = "".length();
            segmentLength = 12;
            keySlot = -1;
            start = 54;
        }

        encodedKeys = decoded;
        keyOne = decoded[4];
        keyTwo = decoded[6];
    }


    static private char[] toCharKey(String s)
    {
        char[] cs = s.toCharArray();
        if (cs.length < 2)
        {
            cs[0] ^= 78;
        }
        return cs;
    }

    /**
     * Same XOR scheme as DesignLock.decode, but with a different seven-value cycle.
     */
    static private String decode(int start, char[] ary)
    {
        for (int i=0,len=ary.length; i<len; i++)
        {
            ary[i] ^= start ^ switch (i % 7)
                {
                    case    0 -> 30;
                    case    1 -> 9;
                    case    2 -> 89;
                    case    3 -> 21;
                    case    4 -> 27;
                    case    5 -> 29;
                    default -> 78;
                };
        }
        return new String(ary).intern();
    }


    static final String keyOne;
    static final String keyTwo;

    final private static String encodedKeys[];

}
