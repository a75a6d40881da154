/*
 * Reads a connection element into a name and an array of pin references. Each reference holds a
 * component reference, a signal reference and a left/right integer pair, taken from the attributes
 * of one child element. Element and attribute names come from a six-entry table that is decoded at
 * class load the same way as in PxSpiritUtils. Shared arrays are also read and set: a null
 * PxSpiritUtils cachedNames makes the constructor install shared strings on PxUserDataManager, and
 * a null shared-strings array makes each PinReference install cached names on PxSpiritUtils.
 */
package com.raltetor.PlatformExpressImpl.designData.xml.spirit;

import com.raltetor.PlatformExpress.xml.PxElement;
import com.raltetor.PlatformExpressImpl.design.PxUserDataManager;

public class SpiritAdhocConnectionXml {

    /**
     * Holds one entry per matching child element, in the order getChildElements returns them.
     */
    private PinReference[] pinReferences;
    private String name;
    /**
     * The constructor uses all six entries.
     */
    private static final String[] spiritNames;

    // Decodes the string table from length-prefixed encoded segments.
    static {
        int i = 0;
        String[] names = new String[6];
        String s = "";
        int j = s.length();
        char c = '\013';
        int k = -1;

        outer:
        while (true) {
            k++;
            String s1 = s.substring(k, k + c);
            int l = -1;

            while (true) {
                // Keys 73 and 37 decode entries from the first and second source strings, as in
                // PxSpiritUtils.
                String s2 = SpiritAdhocConnectionXml.decodeString(l < 0 ? 73 : 37, SpiritAdhocConnectionXml.toXorChars(s1));

                switch (l) {
                case 0:
                    names[i++] = s2;
                    if ((k += c) < j) {
                        c = s.charAt(k);
                        break;
                    }
                    spiritNames = names;
                    break outer;
                default:
                    names[i++] = s2;
                    if ((k += c) < j) {
                        c = s.charAt(k);
                        continue outer;
                    }

                    s = "";
                    j = s.length();
                    c = '\023';
                    k = -1;
                    break;
                }

                k++;
                s1 = s.substring(k, k + c);
                l = 0;
            }
        }
    }

    /**
     * The name comes from a child value, and one PinReference is built for each child element
     * found under entry 4.
     */
    public SpiritAdhocConnectionXml(PxElement pxElement) {
        this.name = pxElement.getChildValue(SpiritAdhocConnectionXml.spiritNames[2]);
        PxElement[] pinRefs = pxElement.getChildElements(SpiritAdhocConnectionXml.spiritNames[4]);
        String[] aString = PxSpiritUtils.getCachedNames();

        // Sized to the child count; slot i gets the reference built from child i.
        this.pinReferences = new SpiritAdhocConnectionXml.PinReference[pinRefs.length];
        int i = 0;
        boolean checkBounds = true;

        if (aString == null) {
            // When cachedNames is null, it installs a three-slot shared array on
            // PxUserDataManager, so the check in each PinReference constructor then sees it as
            // non-null.
            PxUserDataManager.setSharedStrings(new String[3]);
            // Without cached names the first entry is read before the bounds check.
            checkBounds = false;
        }

        while (!checkBounds || i < pinRefs.length) {
            PxElement pinRef = pinRefs[i];
            String compRef = pinRef.getAttribute(SpiritAdhocConnectionXml.spiritNames[5]);
            String sigRef = pinRef.getAttribute(SpiritAdhocConnectionXml.spiritNames[1]);
            String left = pinRef.getAttribute(SpiritAdhocConnectionXml.spiritNames[0]);
            String right = pinRef.getAttribute(SpiritAdhocConnectionXml.spiritNames[3]);
            int l = 0;
            int r = 0;

            // A missing bound attribute defaults to 0. For example, left="7" with no right gives
            // l=7 and r=0. A present but non-numeric value makes parseInt throw
            // NumberFormatException, which ends the construction.
            if (left != null) {
                l = Integer.parseInt(left);
            }

            if (right != null) {
                r = Integer.parseInt(right);
            }

            // PinReference is an inner class, so each instance keeps a reference to this
            // connection object.
            SpiritAdhocConnectionXml.PinReference pr = new SpiritAdhocConnectionXml.PinReference(compRef, sigRef, l, r);

            this.pinReferences[i] = pr;
            ++i;
            checkBounds = true;
        }

    }

    public SpiritAdhocConnectionXml.PinReference[] getPinReferences() {
        return this.pinReferences;
    }

    public String getName() {
        return this.name;
    }

    /**
     * A one-char segment gets an extra XOR with 8 before it is decoded.
     */
    private static char[] toXorChars(String encodedString) {
        char[] achar = encodedString.toCharArray();

        if (achar.length < 2) {
            achar[0] ^= 8;
        }

        return achar;
    }

    /**
     * Uses the same in-place, position-keyed XOR as PxSpiritUtils.decodeString with its own seven
     * constants, and interns the result.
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
                j = 26;
                break;
            case 1:
                j = 6;
                break;
            case 2:
                j = 48;
                break;
            case 3:
                j = 65;
                break;
            case 4:
                j = 34;
                break;
            case 5:
                j = 50;
                break;
            default:
                j = 8;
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

    /**
     * Holds one pin reference; only the package-private constructor sets the fields, and the
     * getters expose them read-only.
     */
    public class PinReference {

        private String compRef;
        private String signalRef;
        private int left;
        private int right;

        PinReference(String cr, String sr, int l, int r) {
            this.compRef = cr;
            String[] aString = PxSpiritUtils.getCachedNames();

            this.signalRef = sr;
            this.left = l;
            this.right = r;
            // Installs a one-slot cached-names array on PxSpiritUtils when PxUserDataManager has
            // no shared strings, which changes the null checks that later callers make there.
            if (PxUserDataManager.getSharedStrings() == null) {
                PxSpiritUtils.setCachedNames(new String[1]);
            }

        }

        public String getCompRef() {
            return this.compRef;
        }

        public String getSignalRef() {
            return this.signalRef;
        }

        /**
         * Returns the left bound, which is 0 when the attribute was absent.
         */
        public int getLeft() {
            return this.left;
        }

        /**
         * Returns the right bound, which is 0 when the attribute was absent.
         */
        public int getRight() {
            return this.right;
        }
    }
}
