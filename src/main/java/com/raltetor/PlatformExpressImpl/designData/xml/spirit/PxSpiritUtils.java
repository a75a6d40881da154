/*
 * Holds static helpers that check whether a design element or property is in one XML namespace and
 * act on that check. They add default child elements, pick a prefix, read a bus-interface name,
 * and reduce environment identifier strings to their tool part. All of them read names and
 * namespace URIs from the spiritNames table, which the static initializer fills once when the
 * class loads. Several methods here and in the sibling classes also test the shared cachedNames
 * array, and take a different branch when it is null.
 */
package com.raltetor.PlatformExpressImpl.designData.xml.spirit;

import com.raltetor.PlatformExpress.xml.PxElement;
import com.raltetor.PlatformExpressImpl.xml.PxDataWrapperFactoryImpl;
import com.raltetor.px.design.PxProperty;

import org.w3c.dom.Element;

public class PxSpiritUtils {

    /**
     * Shared with SpiritEnvIdentifier and SpiritAdhocConnectionXml; whether it is null decides
     * branches in getMemoryMapBusInterfaceName, processEnvIdentifiers and both of those classes.
     */
    private static String[] cachedNames;
    /**
     * Filled once by the static initializer; some method below reads every one of its sixteen
     * slots.
     */
    private static final String[] spiritNames;

    // Decodes the string table from length-prefixed encoded segments.
    static {
        int i = 0;
        String[] names = new String[16];
        // Runs before any static method can be called, so cachedNames starts non-null and the
        // non-null branches apply until setCachedNames replaces it.
        setCachedNames(new String[5]);
        String s = "";
        int j = s.length();
        // c holds the length of the next segment; after the first segment, each length is read
        // from the char just before that segment.
        char c = '\033';
        int k = -1;

        outer:
        while (true) {
            k++;
            String s1 = s.substring(k, k + c);
            int l = -1;

            while (true) {
                // Entries from the first source string are decoded with key 75 (l is -1), and
                // entries from the second source string with key 50 (l is 0).
                String s2 = PxSpiritUtils.decodeString(l < 0 ? 75 : 50, PxSpiritUtils.toXorChars(s1));

                switch (l) {
                case 0:
                    names[i++] = s2;
                    if ((k += c) < j) {
                        c = s.charAt(k);
                        break;
                    }
                    // The table is published only after the second source string is used up, so
                    // every slot is filled in order before any method reads it.
                    spiritNames = names;
                    break outer;
                default:
                    names[i++] = s2;
                    if ((k += c) < j) {
                        c = s.charAt(k);
                        continue outer;
                    }

                    // When the first source string runs out, the loop moves to the second one with
                    // a new first-segment length and stays in the inner loop, which uses the other
                    // key.
                    s = "";
                    j = s.length();
                    c = '\016';
                    k = -1;
                    break;
                }

                k++;
                s1 = s.substring(k, k + c);
                l = 0;
            }
        }
    }

    private PxSpiritUtils() {
    }

    /**
     * Does nothing for elements outside the namespace. It looks up each child and creates it only
     * when missing, and sets the two attributes only on a newly created pur element, so an
     * existing pur keeps its attributes.
     */
    public static void spiritPreProcessing(PxElement designElement) {
        if (isSpirit(designElement)) {
            PxElement user = designElement.getChildElement(PxSpiritUtils.spiritNames[5]);

            if (user == null) {
                user = designElement.addChild(PxSpiritUtils.spiritNames[8]);
            }

            PxElement pur = user.getChildElement(PxSpiritUtils.spiritNames[1]);

            if (pur == null) {
                pur = user.addChild(PxSpiritUtils.spiritNames[6]);
                pur.setAttribute(PxSpiritUtils.spiritNames[15], PxSpiritUtils.spiritNames[9]);
                pur.setAttribute(PxSpiritUtils.spiritNames[4], PxSpiritUtils.spiritNames[3]);
            }
        }
    }

    public static String getNameSpace(Element element) {
        return element.getNamespaceURI();
    }

    /**
     * For a property in the namespace, it reads the value named by entry 10 and builds a second
     * key from entry 13, that value and entry 14, then reads the value under that key. If the
     * property is outside the namespace, or cachedNames is null, the expression in entry 0 is
     * evaluated on the property instead.
     */
    public static String getMemoryMapBusInterfaceName(PxProperty memoryMapProperty) {
        String[] aString = PxSpiritUtils.getCachedNames();
        String busInterfaceName;

        if (isSpirit(memoryMapProperty)) {
            PxElement element = PxDataWrapperFactoryImpl.getElement(memoryMapProperty.getElement());
            String pName = element.getValue(PxSpiritUtils.spiritNames[10]);

            busInterfaceName = element.getValue(new StringBuilder(PxSpiritUtils.spiritNames[13]).append(pName).append(PxSpiritUtils.spiritNames[14]).toString());
            if (aString != null) {
                return busInterfaceName;
            }
        }

        busInterfaceName = memoryMapProperty.getValueByExpression(PxSpiritUtils.spiritNames[0]);
        return busInterfaceName;
    }

    /**
     * Replaces each entry in place with the tool part parsed by SpiritEnvIdentifier and returns
     * the same array, so the caller's array changes too; for example "vhdl:sim:gen" becomes "sim".
     */
    public static String[] processEnvIdentifiers(String[] envIdentifiers) {
        String[] aString = PxSpiritUtils.getCachedNames();
        int i = 0;
        // Without cached names the first entry is processed before the bounds check.
        boolean checkBounds = aString != null;

        while (!checkBounds || i < envIdentifiers.length) {
            SpiritEnvIdentifier sei = new SpiritEnvIdentifier(envIdentifiers[i]);

            envIdentifiers[i] = sei.getTool();
            ++i;
            checkBounds = true;
        }

        return envIdentifiers;
    }

    public static boolean isSpirit(PxElement element) {
        // equals is called on the table entry, so an element with a null namespace URI gives false
        // rather than throwing.
        return PxSpiritUtils.spiritNames[12].equals(element.getNamespaceURI());
    }

    /**
     * Checks the namespace of the property's underlying element against entry 7, not the entry 12
     * used for PxElement.
     */
    public static boolean isSpirit(PxProperty designElement) {
        return PxSpiritUtils.spiritNames[7].equals(designElement.getElement().getNamespaceURI());
    }

    public static String getRecognizedPrefix(PxElement element) {
        // Returns entry 2 for elements in the namespace and entry 11 for all others.
        return isSpirit(element) ? PxSpiritUtils.spiritNames[2] : PxSpiritUtils.spiritNames[11];
    }

    public static void setCachedNames(String[] cachedNames) {
        PxSpiritUtils.cachedNames = cachedNames;
    }

    public static String[] getCachedNames() {
        return PxSpiritUtils.cachedNames;
    }

    /**
     * Copies the segment into a new char array; a one-char segment gets an extra XOR with 0x50
     * before it is decoded.
     */
    private static char[] toXorChars(String encodedString) {
        char[] achar = encodedString.toCharArray();

        if (achar.length < 2) {
            achar[0] ^= 0x50;
        }

        return achar;
    }

    /**
     * Decodes in place by XORing each char with the key combined with one of seven constants
     * chosen by position mod 7, so positions 0, 7 and 14 share a mask. The result is interned, so
     * equal entries share one String instance.
     */
    private static String decodeString(int xorkey, char[] achar) {
        int j = 0;
        int k = achar.length;
        int j1 = 0;
        char[] achar1 = achar;
        int k1 = xorkey;

        while (k > j1) {
            achar = achar1;
            xorkey = k1;

            char c0 = achar1[j1];

            switch (j1 % 7) {
            case 0:
                j = 5;
                break;
            case 1:
                j = 12;
                break;
            case 2:
                j = 20;
                break;
            case 3:
                j = 52;
                break;
            case 4:
                j = 36;
                break;
            case 5:
                j = 54;
                break;
            default:
                j = 80;
            }

            char c1 = (char) (xorkey ^ j);
            char c2 = (char) (c0 ^ c1);
            char c3 = c2;

            achar1[j1] = c3;
            ++j1;
        }

        String s1 = new String(achar).intern();

        return s1;
    }

}
