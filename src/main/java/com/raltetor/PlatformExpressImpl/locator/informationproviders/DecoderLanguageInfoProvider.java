/*
 * Copies a language setting between XML element trees and reads it back as a map entry. All
 * element and attribute names come from the names table, which the static block fills once through
 * both zdecodes steps. write lifts an attribute of one source child onto the target, and read
 * returns the setting under another table key.
 */
package com.raltetor.PlatformExpressImpl.locator.informationproviders;

import com.raltetor.PlatformExpress.common.identifier.VLNVT;
import com.raltetor.PlatformExpress.xml.PxElement;
import com.raltetor.PlatformExpressImpl.locator.PxLibraryObjectInformationProvider;
import com.raltetor.px.common.utility.StringUtility;

import java.util.HashMap;
import java.util.Map;

class DecoderLanguageInfoProvider implements PxLibraryObjectInformationProvider
{
    private static final String[] names;
    
    private static final String languageAttributeName;
    
    // Decodes the packed string table: each segment is prefixed by its length.
    static
    {
        // One slot per decoded segment; more than five segments across both packed parts would
        // overrun it and fail class initialisation.
        String[] decoded=new String[5];
        int count=0;
        String packed="";
        int packedLength=packed.length();
        int segmentLength=11;
        int position=-1;
        int key=86;
        boolean secondPart=false;
        while(true)
        {
            position++;
            decoded[count++]=zdecodes(key, zdecodes(packed.substring(position, position+segmentLength)));
            // Example: with length 11 the segment spans positions 0 to 10, position becomes 11,
            // the char there sets the next length, and the position++ at the loop top skips over
            // it.
            if((position+=segmentLength)<packedLength)
            {
                segmentLength=packed.charAt(position);
                continue;
            }
            if(secondPart)
                break;
            secondPart=true;
            packed="";
            packedLength=packed.length();
            segmentLength=8;
            position=-1;
            key=119;
        }
        names=decoded;
        languageAttributeName=names[3];
    }
    
    @Override
    public void write(PxElement source, PxElement target)
    {
        PxElement element;
        
        // (1|1|0)-1 evaluates to 0; without this child the target is left unchanged.
        element=source.getChildElement(names[(1|1|0)-1]);
        if(element!=null)
            target.setAttribute(languageAttributeName, element.getAttribute(names[1]));
    }

    @Override
    public Map<String, Object> read(VLNVT vlnvt, PxElement vlnType)
    {
        String attributeValue;
        HashMap<String, Object> map;
        map=new HashMap<String, Object>();
        // (1|0)+3 is 4, so read checks names[4] while write sets names[3]; a value StringUtility
        // rejects leaves the map empty.
        attributeValue=vlnType.getAttribute(names[(1|0)+3]);
        if(StringUtility.isValidNonWhiteString(attributeValue))
            map.put(names[2], attributeValue);
        return map;
    }
    
    private static char[] zdecodes(String var)
	{
		char[] array;
		array = var.toCharArray();
		if (array.length < 2)
			array[0] ^= 46;
		return array;
	}

	private static String zdecodes(int var, char array[])
	{
		char ret[];
		int i, len;
		ret = array;
		len = ret.length;
		i = (1|0|0)-1;
		i: for (; len > i;)
        {
            char c = ret[i];
            // Each char is XORed with the key combined with one of seven constants chosen by index
            // mod 7; index 9 takes case 2, giving key ^ 0x32.
            switch (i % 7)
			{
			case 2: // '\002'
				c ^= (char) (var ^ 0x32);
				break;

			case 5: // '\005'
				c ^= (char) (var ^ 0x23);
				break;

			case 4: // '\004'
				c ^= (char) (var ^ 0xb);
				break;

			case 0: // '\0'
				c ^= (char) (var ^ 0x41);
				break;

			case 6: // '\006'
				c ^= (char) (var ^ 0x2e);
				break;

			case 3: // '\003'
				c ^= (char) (var ^ 0x16);
				break;

			case 1: // '\001'
				c ^= (char) (var ^ 0x52);
				break;
			}
			ret[i] = c;
			i++;
        }
		return (new String(ret)).intern();
	}
}
