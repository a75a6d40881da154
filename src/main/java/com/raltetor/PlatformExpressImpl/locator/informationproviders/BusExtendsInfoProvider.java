package com.raltetor.PlatformExpressImpl.locator.informationproviders;

import com.raltetor.PlatformExpress.common.identifier.SpiritObjectTypes;
import com.raltetor.PlatformExpress.common.identifier.VLNVT;
import com.raltetor.PlatformExpress.xml.PxElement;
import com.raltetor.PlatformExpressImpl.designData.xml.spirit.PxSpiritUtils;
import com.raltetor.PlatformExpressImpl.locator.PxLibraryObjectInformationProvider;
import com.raltetor.px.common.utility.StringUtility;
import com.raltetor.px.impl.common.identifier.VLNVTFactoryImpl;

import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Element;

class BusExtendsInfoProvider implements PxLibraryObjectInformationProvider
{
    protected static final String busDefinitionElementName;
    private static final String [] lookupKeys;

    static
    {
        String[] decoded = new String[11];
        int count = 0;
        String encoded = "";
        int length = "".length();
        char partLength = '\u0004';
        int index = -1;
        while (true)
        {
            index++;
            decoded[count++] = decode(25, toChars(encoded.substring(index, index + partLength)));
            if ((index += partLength) >= length)
            {
                break;
            }
            partLength = encoded.charAt(index);
        }
        encoded = "";
        length = "".length();
        partLength = '\u0007';
        index = -1;
        while (true)
        {
            index++;
            decoded[count++] = decode(79, toChars(encoded.substring(index, index + partLength)));
            if ((index += partLength) >= length)
            {
                break;
            }
            partLength = encoded.charAt(index);
        }
        lookupKeys = decoded;
    	busDefinitionElementName = lookupKeys[8];
    }

    //
    // @see PxLibraryObjectInformationProvider#write(PxElement,PxElement)
    //
	@Override
	public void write(PxElement sourceDataRoot, PxElement libraryDataRoot) 
	{
		String prefix = PxSpiritUtils.getRecognizedPrefix(sourceDataRoot);

		PxElement busDef = sourceDataRoot.getChildElement(prefix+lookupKeys[1]);

		if(busDef != null)
		{
            PxElement busDefExtend = libraryDataRoot.addChild(lookupKeys[8]);

			copyBusAttributes(busDefExtend, busDef);
		}
	}

	static void copyBusAttributes(PxElement busDefExtend,PxElement busDef)
	{
		String SPIRIT_NS = busDef.getNamespaceURI();

		busDefExtend.setAttribute(lookupKeys[2], busDef.getAttribute(SPIRIT_NS,lookupKeys[7]));
		busDefExtend.setAttribute(lookupKeys[10], busDef.getAttribute(SPIRIT_NS,lookupKeys[9]));
		busDefExtend.setAttribute(lookupKeys[3], busDef.getAttribute(SPIRIT_NS,lookupKeys[0]));
		String bitSteering = busDef.getAttribute(SPIRIT_NS,lookupKeys[4]);

		if(StringUtility.isValidNonWhiteString(bitSteering))
			busDefExtend.setAttribute(lookupKeys[6],bitSteering);
	}

	//
    // @see PxLibraryObjectInformationProvider#read(VLNVT,PxElement)
    //
    @Override
    public Map<String,Object> read(VLNVT id, PxElement element) 
    {
        Map<String,Object> objectInfo = new HashMap<String,Object>();

        PxElement busDefinitionRefElement = element.getChildElement(lookupKeys[8]);

        if (busDefinitionRefElement != null)
        {
            VLNVT busDefVlnv = VLNVTFactoryImpl.getVLNVTIdentifier((Element)busDefinitionRefElement.getDataNode(),SpiritObjectTypes.BUS_DEFINITION.toString());

            objectInfo.put(lookupKeys[5], busDefVlnv);
        }
        return objectInfo;
    }

    private static char[] toChars(String s)
    {
        char[] chars = s.toCharArray();
        if (chars.length < 2)
        {
            chars[0] ^= 0x56;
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
                    mask = 121;
                    break;
                case 1:
                    mask = 79;
                    break;
                case 2:
                    mask = 33;
                    break;
                case 3:
                    mask = 103;
                    break;
                case 4:
                    mask = 112;
                    break;
                case 5:
                    mask = 71;
                    break;
                default:
                    mask = 86;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (seed ^ mask));
        }
        return new String(chars).intern();
    }
    
}
