/*
 * Wraps one XML element that describes a signal constraint for a single bus-interface role, and
 * reads its child values (group, direction, width, presence). Each child name is the element's
 * recognized prefix followed by an entry of a class-wide string table. That table is filled once,
 * at class load, by splitting packed text into length-prefixed chunks and decoding each chunk
 * through toCharBuffer and decodeChars. Getters return null when the child is absent, and only the
 * width is cached.
 */
package com.raltetor.PlatformExpressImpl.designData.xml;

import com.raltetor.PlatformExpress.design.rtl.RTLDirection;
import com.raltetor.PlatformExpress.xml.PxElement;
import com.raltetor.PlatformExpressImpl.designData.xml.spirit.PxSpiritUtils;

public class RTLSignalConstraintXml
{
    /**
     * Every lookup reads the children of this element.
     */
    private PxElement element;
    /**
     * Role code chosen by the creator; RTLLogicalPortXml passes 2, 0 or 1 depending on which of
     * its bus-interface children produced this element.
     */
    private int busInterfaceRole;

    private final String groupElementName;
    private final String firstLabel = stringTable[4];
    private final String secondLabel = stringTable[3];
    private final String prefix;
    private final String thirdLabel = stringTable[6];

    private String recognizedPrefix;
    /**
     * Cache for getSignalWidth; null means either not read yet or no width child, so an absent
     * child is looked up again on every call.
     */
    private String signalWidth = null;

    public RTLSignalConstraintXml(PxElement element, int busInterfaceRole)   
    {
        this.element = element;
        this.busInterfaceRole = busInterfaceRole;
        this.recognizedPrefix = PxSpiritUtils.getRecognizedPrefix(element);
        // The group name uses recognizedPrefix, while the direction, width and presence lookups
        // use prefix; both come from the same call on the same element.
        this.groupElementName = this.recognizedPrefix + stringTable[2];
        this.prefix = PxSpiritUtils.getRecognizedPrefix(element);
    }

    public RTLSignalConstraintXml getXml() {return this;}

    public int getBusInterfaceRole()
    {
        return busInterfaceRole;
    }
    
    public String getGroup()
    {
        return getElementValue(groupElementName);
    }

    public Object getDataNode()
    {
        return element.getDataNode();
    }

    /**
     * Returns the text of the named element, or null when there is no such element.
     */
    private String getElementValue(String elementName) 
    {
        String ret = null;
        PxElement pxElem = this.element.getElement(elementName);
        if(pxElem!=null)
            ret = pxElem.getValue();
        return ret;
    }

    public RTLSignalConstraintXml getAbstractXml() { return getXml(); }

    /**
     * Maps the direction child's text to IN or OUT by comparing it with two table entries; any
     * other text, or no child at all, gives null.
     */
    public RTLDirection getDirection()
    {
        RTLDirection ret = null;
        PxElement dirElem = element.getChildElement(prefix + stringTable[7]);
        if(dirElem!=null)
        {
            String str = dirElem.getValue();
            if(str.equals(stringTable[1]))
                ret = RTLDirection.IN;
            else if(str.equals(stringTable[8]))
                ret = RTLDirection.OUT;
        }
        return ret;
    }

    /**
     * Lazy read: the first non-null value is kept and returned without a further lookup.
     */
    public String getSignalWidth()
    {
        if(signalWidth == null)
        {
            PxElement widthElem = element.getChildElement(prefix + stringTable[0]);
            if(widthElem!=null)
                signalWidth = widthElem.getValue();
        }
        return signalWidth;
    }  

    public String getPresence()
    {
        String ret = null;
        PxElement presenceElem = element.getChildElement(prefix + stringTable[5]);
        if(presenceElem!=null)
            ret = presenceElem.getValue();
        return ret;
    }

    private static final String[] stringTable;
    static
    {
        final String[] strings = new String[9];
        int index = 0;
        // each packed block holds chunks, every chunk after the first preceded by its length
        String packed = "";
        // The first pass starts with 5-character chunks and mask 45; the second pass switches to 9
        // and 63.
        int chunkLength = 5;
        int masking = 45;
        for (int pass = 0; pass < 2; pass++)
        {
            int pos = 0;
            while (true)
            {
                // Decodes chunkLength characters into the next slot and then advances; if text
                // remains, the following character's code is the next chunk's length. For example,
                // a 5-character chunk followed by a character with code 3 means the next chunk is
                // 3 characters long.
                strings[index++] = decodeChars(masking, toCharBuffer(packed.substring(pos, pos + chunkLength)));
                pos += chunkLength;
                if (pos >= packed.length())
                    break;
                chunkLength = packed.charAt(pos++);
            }
            // The second block restarts pos at 0 but keeps index, so its strings fill the slots
            // after those filled by the first block.
            if (pass == 0)
            {
                packed = "";
                chunkLength = 9;
                masking = 63;
            }
        }

        stringTable = strings;
    }

    /**
     * A one-character chunk gets an extra XOR with 46 before the per-position decoding; longer
     * chunks pass through unchanged.
     */
    private static char[] toCharBuffer(String data) {
        char[] chars = data.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 46);
        }
        return chars;
    }

    /**
     * Each character is XORed with masking ^ key, where key cycles by position mod 7; with masking
     * 45, position 0 uses 45 ^ 46 = 3. The result is interned so that equal table entries share
     * one pooled instance.
     */
    private static String decodeChars(final int masking, final char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 7) {
                case 0:
                    key = 46;
                    break;
                case 1:
                    key = 123;
                    break;
                case 2:
                    key = 59;
                    break;
                case 3:
                    key = 51;
                    break;
                case 4:
                    key = 53;
                    break;
                case 5:
                    key = 16;
                    break;
                default:
                    key = 46;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (masking ^ key));
        }
        return new String(chars).intern();
    }    
}
