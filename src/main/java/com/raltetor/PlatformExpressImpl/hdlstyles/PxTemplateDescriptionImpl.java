/*
 * Holds a template's location and parameters, read from an XML element. The constructor takes the
 * location from a child element whose name is decoded at class load, and builds the parameter list
 * from the element's DOM node together with the given configurable.
 */
package com.raltetor.PlatformExpressImpl.hdlstyles;

import com.raltetor.PlatformExpress.configurable.PxConfigurable;
import com.raltetor.PlatformExpress.util.PxParameterList;
import com.raltetor.PlatformExpress.xml.PxElement;
import com.raltetor.PlatformExpressII.hdlstyles.PxTemplateDescription;
import com.raltetor.PlatformExpressImpl.util.PxParameterListImpl;

import org.w3c.dom.Element;

public class PxTemplateDescriptionImpl implements PxTemplateDescription
{
    /**
     * Package-private, and both fields are fixed here, so each instance keeps its values for its
     * whole life.
     */
    PxTemplateDescriptionImpl(PxElement elemTest, PxConfigurable configurable)
    {
        this.location = elemTest.getChildValue(locationElementName);
        this.parameters = new PxParameterListImpl((Element)elemTest.getDataNode(), configurable);
    }


    @Override
    public String getLocation()
    {
        return this.location;
    }

    @Override
    public PxParameterList getParameters()
    {
        return this.parameters;
    }

    private final String location;
    private final PxParameterList parameters;

    /**
     * Decoded once at class load, before any constructor can use it.
     */
    private final static String locationElementName = decode(93, unmask(""));

    /**
     * Only a one-character string is altered, by XORing its character with 3.
     */
    private static char[] unmask(String s)
    {
        char[] chars = s.toCharArray();
        if (chars.length < 2)
        {
            chars[0] ^= 3;
        }
        return chars;
    }

    /**
     * At i = 0 the mask is 79, and with key 93 the character is XORed with 93 ^ 79 = 18. The array
     * is changed in place.
     */
    private static String decode(int key, char[] chars)
    {
        for (int i = 0; i < chars.length; i++)
        {
            int mask;
            switch (i % 7)
            {
                case 0:
                    mask = 79;
                    break;
                case 1:
                    mask = 93;
                    break;
                case 2:
                    mask = 55;
                    break;
                case 3:
                    mask = 47;
                    break;
                case 4:
                    mask = 14;
                    break;
                case 5:
                    mask = 7;
                    break;
                default:
                    mask = 3;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
