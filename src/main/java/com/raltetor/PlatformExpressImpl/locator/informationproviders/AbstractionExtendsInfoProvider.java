/*
 * Reads an abstraction-extension reference from a library element into a map, inheriting write and
 * its attribute copying from BusExtendsInfoProvider. The static block fills lookupKeys once when
 * the class loads. read then looks up the child named by entry 1 and stores its identifier under
 * entry 0.
 */
package com.raltetor.PlatformExpressImpl.locator.informationproviders;

import com.raltetor.PlatformExpress.common.identifier.SpiritObjectTypes;
import com.raltetor.PlatformExpress.common.identifier.VLNVT;
import com.raltetor.PlatformExpress.xml.PxElement;
import com.raltetor.px.impl.common.identifier.VLNVTFactoryImpl;

import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Element;

public class AbstractionExtendsInfoProvider extends BusExtendsInfoProvider
{
        /**
         * Key strings shared by every call to read: index 1 names the child element and index 0 is
         * the result map key.
         */
        private static final String [] lookupKeys;

        /**
         * Walks the encoded text as length-prefixed parts, decodes each with seed 38 and fills the
         * two-slot array in order.
         */
        static
        {
            String[] decoded = new String[2];
            int count = 0;
            String encoded = "";
            int length = "".length();
            char partLength = '(';
            int index = -1;
            while (true)
            {
                index++;
                decoded[count++] = decode(38, toChars(encoded.substring(index, index + partLength)));
                if ((index += partLength) >= length)
                {
                    break;
                }
                partLength = encoded.charAt(index);
            }
            lookupKeys = decoded;
        }

        //
        // @see PxLibraryObjectInformationProvider#read(VLNVT,PxElement)
        //
        @Override
        public Map<String,Object> read(VLNVT id, PxElement element) 
        {
            Map<String,Object> objectInfo = new HashMap<String,Object>();

            PxElement busDefinitionRefElement = element.getChildElement(lookupKeys[1]);

            // When the child is absent, the map is returned empty rather than null.
            if (busDefinitionRefElement != null)
            {
                // The child's DOM node is turned into an identifier typed ABSTRACTION_DEF, where
                // the parent class uses BUS_DEFINITION.
                VLNVT busDefVlnv = VLNVTFactoryImpl.getVLNVTIdentifier((Element)busDefinitionRefElement.getDataNode(),SpiritObjectTypes.ABSTRACTION_DEF.toString());
                objectInfo.put(lookupKeys[0],busDefVlnv);
            }
            return objectInfo;
        }

        /**
         * Only one-character parts are XORed with 0x10 here; longer parts pass through unchanged.
         */
        private static char[] toChars(String s)
        {
            char[] chars = s.toCharArray();
            if (chars.length < 2)
            {
                chars[0] ^= 0x10;
            }
            return chars;
        }

        private static String decode(int seed, char[] chars)
        {
            for (int i = 0; i < chars.length; i++)
            {
                int mask;
                switch (i % 7)
                {
                    case 0:
                        mask = 52;
                        break;
                    case 1:
                        mask = 116;
                        break;
                    case 2:
                        mask = 60;
                        break;
                    case 3:
                        mask = 108;
                        break;
                    case 4:
                        mask = 11;
                        break;
                    case 5:
                        mask = 42;
                        break;
                    default:
                        mask = 16;
                        break;
                }
                // Each char is XORed with seed ^ mask, where the mask cycles every seven
                // positions; e.g. i=8 gives i%7=1, mask 116, so 38^116=82.
                chars[i] = (char) (chars[i] ^ (seed ^ mask));
            }
            // Interning makes equal keys share one String instance.
            return new String(chars).intern();
        }
}
