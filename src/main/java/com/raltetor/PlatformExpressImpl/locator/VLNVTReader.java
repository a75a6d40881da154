package com.raltetor.PlatformExpressImpl.locator;

import com.raltetor.PlatformExpress.common.identifier.VLNVT;
import com.raltetor.PlatformExpress.common.identifier.VLNVTFactory;
import com.raltetor.PlatformExpress.xml.PxElement;
import com.raltetor.PlatformExpressImpl.design.PxUserDataManager;
import com.raltetor.px.common.XMLDocument;
import com.raltetor.px.common.utility.StringUtility;

import org.w3c.dom.Element;

/**
 *
 * This class reads Vendor, Library, Name and Version
 * information for different objects.
 */
class VLNVTReader {
    private static final String lookupStrings[] = new String[6];
    static
    {
        String text = "";
        int length = text.length();
        int i = 0;
        char x = '\u0007';
        int key = 42;
        boolean secondPart = false;
        int j = -1;
        // Each entry is preceded by its length, except the first one of the first part
        while (true)
        {
            ++j;
            String scrambledVal = text.substring(j, j + x);
            lookupStrings[i++] = unscrambleString(key, toScrambledChars(scrambledVal));
            j = j + x;
            if (j < length)
            {
                x = text.charAt(j);
            }
            else if (!secondPart)
            {
                text = "";
                length = text.length();
                x = '\u0004';
                key = 28;
                secondPart = true;
                j = -1;
            }
            else
            {
                break;
            }
        }
    } // end of static

    private static char[] toScrambledChars(String scrambledVal) {
        char data[] = scrambledVal.toCharArray();
        if (data.length < 2) {
            data[0] ^= (char) 45L;
        }

        return data;
    }

    private static String unscrambleString(int key, char data[]) {
        int length = data.length;
        for (int i = 0; length > i; ++i) {
            int base;
            switch (i % 7) {
            case 0:
                base = 52;
                break;

            case 1:
                base = 85;
                break;

            case 2:
                base = 57;
                break;

            case 3:
                base = 98;
                break;

            case 4:
                base = 24;
                break;

            case 5:
                base = 28;
                break;
            default:
                base = 45;
                break;
            }

            data[i] = (char) (data[i] ^ (key ^ base));
        }

        return new String(data).intern();
    }

    /**
     * Returns the vlnvt object read from the input PxElement
     */
    static VLNVT readVlnvt(PxElement element, String objectType)
    {
        String cacheId = IndexInformationMap.getSharedKey();

        // Tag representing the top level element
        String objectTypeTag = element.getLocalName();

        if (!StringUtility.isValidNonWhiteString(element.getAttribute(lookupStrings[2])))
        {
            element.getAttribute(lookupStrings[1]);
        }

        String vendorTag, libraryTag, nameTag, versionTag;


        Element node = (Element) element.getDataNode();

        vendorTag = lookupStrings[5];
        libraryTag = lookupStrings[3];
        nameTag = lookupStrings[4];
        versionTag = lookupStrings[0];

      VLNVT vlnvt = VLNVTFactory.getVLNVTIdentifier(XMLDocument.getAttribute(node, vendorTag),XMLDocument.getAttribute(node, libraryTag),XMLDocument.getAttribute(node, nameTag), XMLDocument.getAttribute(node, versionTag),objectTypeTag);
      if(cacheId == null){
          PxUserDataManager.setSharedStrings(new String[2]);
      }

      return vlnvt;
    }
}
