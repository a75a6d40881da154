/*
 * Carries a generator's presentation, description and icon between XML element trees. write finds
 * a presentation element and an icon element in the source on their own and sets description and
 * icon attributes on the target. read turns the matching target-side child and attributes into map
 * entries, always including a presentation flag. Names come by index from the names table, which
 * the static block fills once from two packed parts.
 */
package com.raltetor.PlatformExpressImpl.locator.informationproviders;

import com.raltetor.PlatformExpress.common.identifier.VLNVT;
import com.raltetor.PlatformExpress.xml.PxElement;
import com.raltetor.PlatformExpressImpl.designData.xml.spirit.PxSpiritUtils;
import com.raltetor.PlatformExpressImpl.locator.PxLibraryObjectInformationProvider;
import com.raltetor.px.common.utility.StringUtility;

import java.util.HashMap;
import java.util.Map;

class GeneratorPresentationInfoProvider implements PxLibraryObjectInformationProvider
{
    private static final String[] names;

    private static final String descriptionAttributeName;
        
    private static final String iconAttributeName;
    
    private static final String presentationChildName;
    
    // Decodes the packed string table: each segment is prefixed by its length.
    static
    {
        // Fourteen slots; together the two packed parts must yield exactly this many segments or
        // fewer.
        String[] decoded=new String[14];
        int count=0;
        String packed="";
        int packedLength=packed.length();
        int segmentLength=46;
        int position=-1;
        int key=21;
        boolean secondPart=false;
        while(true)
        {
            position++;
            decoded[count++]=zdecodes(key, zdecodes(packed.substring(position, position+segmentLength)));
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
            segmentLength=12;
            position=-1;
            key=3;
        }
        // Fixed aliases for three write-side names; the other table entries are indexed directly.
        names=decoded;
        descriptionAttributeName=names[2];
        iconAttributeName=names[5];
        presentationChildName=names[7];
    }
    
    @Override
    public void write(PxElement source, PxElement target)
    {
        PxElement icon;
        PxElement presentation, htmlElement;
        String recognizedPrefix;
        
        // The two lookups are independent, so a source can yield an icon with no presentation or
        // the reverse.
        presentation=findPresentationElement(source);
        icon=findIconElement(source);
        if(presentation!=null)
        {
        	// The added child stays empty; the description and icon go on target itself.
        	target.addChild(presentationChildName);
            // The prefix comes from the presentation element, not the source, because the html
            // child is looked up beneath it.
            recognizedPrefix=PxSpiritUtils.getRecognizedPrefix(presentation);
            htmlElement=presentation.getChildElement(recognizedPrefix+names[12]);
            if(htmlElement!=null)
                target.setAttribute(descriptionAttributeName, htmlElement.getValue());
        }
        if(icon!=null)
            target.setAttribute(iconAttributeName, icon.getValue());
    }

    @Override
    public Map<String, Object> read(VLNVT vlnvt, PxElement vlnType)
    {
        PxElement descriptionElement;
        boolean presentation;
        String description, iconName;
        HashMap<String, Object> map;
        
        map=new HashMap<String, Object>();
        descriptionElement=vlnType.getChildElement(names[8]);
        description=vlnType.getAttribute(names[3]);
        iconName=vlnType.getAttribute(names[6]);
        // The flag is stored under (0|1)-1, which is 0, as an autoboxed Boolean on every call,
        // even when false.
        presentation=descriptionElement!=null;
        map.put(names[(0|1)-1], presentation);
        // Description and icon keys are added only when StringUtility accepts the value as
        // non-blank.
        if(StringUtility.isValidNonWhiteString(description))
            map.put(names[4], description);
        if(StringUtility.isValidNonWhiteString(iconName))
            map.put(names[1], iconName);
        return map;
    }
    
    private static PxElement findIconElement(PxElement source)
    {
        String recognizedPrefix;
        
        recognizedPrefix=PxSpiritUtils.getRecognizedPrefix(source);
        // Builds one path string from two prefixed names and passes it to getElement.
        return source.getElement((recognizedPrefix+names[9])+recognizedPrefix+names[11]);
    }

    private static PxElement findPresentationElement(PxElement source)
    {
        PxElement package_modelItem, presentations;
       
        // Two-level lookup; null is returned when either level is missing.
        presentations=source.getChildElement(names[13]);
        if(presentations!=null)
        {
            package_modelItem=presentations.getChildElement(names[10]);
            return package_modelItem;
        }
        
        return null;
    }
    
	private static char[] zdecodes(String var)
	{
		char[] array;
		array = var.toCharArray();
		if (array.length < 2)
			array[0] ^= 100;
		return array;
	}

	private static String zdecodes(int var, char array[])
	{
		char ret[];
		int i, len;
		ret = array;
		len = ret.length;
		i = 0;
		i: for (; len > i;)
        {
            char c = ret[i];
            // Index mod 7 picks the constant XORed with the key, e.g. index 13 takes case 6 and
            // uses key ^ 0x64.
            switch (i % 7)
			{
			case 6: // '\006'
				c ^= (char) (var ^ 0x64);
				break;

			case 5: // '\005'
				c ^= (char) (var ^ 0x7f);
				break;

			case 1: // '\001'
				c ^= (char) (var ^ 0x38);
				break;

			case 4: // '\004'
				c ^= (char) (var ^ 0x2c);
				break;

			case 3: // '\003'
				c ^= (char) (var ^ 0x3e);
				break;

			case 0: // '\0'
				c ^= (char) (var ^ 0x62);
				break;

			case 2: // '\002'
				c ^= (char) (var ^ 0x10);
				break;
			}
			ret[i] = c;
			i++;
        }
		return (new String(ret)).intern();
	}
}
