/*
 * Moves a list of generator group values between XML element trees. write gathers every prefixed
 * group element under the source and rebuilds them as value children inside one new group element
 * on the target. read collects the text of the matching children under vlnType into a String array
 * placed in the result map. Element names are taken by index from the names table, which the
 * static block fills once before either method can run.
 */
package com.raltetor.PlatformExpressImpl.locator.informationproviders;

import com.raltetor.PlatformExpress.common.identifier.VLNVT;
import com.raltetor.PlatformExpress.xml.PxElement;
import com.raltetor.PlatformExpressImpl.designData.xml.spirit.PxSpiritUtils;
import com.raltetor.PlatformExpressImpl.locator.PxLibraryObjectInformationProvider;

import java.util.HashMap;
import java.util.Map;

class GeneratorGroupInfoProvider implements PxLibraryObjectInformationProvider
{
    private static final String[] names;
    
    private static final String valueElementName;
    
    private static final String groupElementName;

    // Decodes the packed string table: each segment is prefixed by its length.
    static
    {
        // Six slots, one per segment across both packed parts.
        String[] decoded=new String[6];
        int count=0;
        String packed="";
        int packedLength=packed.length();
        int segmentLength=49;
        int position=-1;
        int key=33;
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
            // The second part restarts the scan with its own first length and a key of 4; after it
            // runs out the loop ends.
            segmentLength=6;
            position=-1;
            key=4;
        }
        names=decoded;
        valueElementName=names[1];
        groupElementName=names[4];
    }
    
    @Override
    public void write(PxElement source, PxElement target)
    {
        String recognizedPrefix;
        PxElement[] generatorGroups;
        PxElement simulationGroupsElement, valueElement;
        
        // The prefix from the source is prepended to the group element name so that prefixed child
        // elements are found.
        recognizedPrefix=PxSpiritUtils.getRecognizedPrefix(source);
        generatorGroups=source.getChildElements(recognizedPrefix+names[2]);
        // With no matching groups no wrapper element is added, so the target gains nothing.
        if(generatorGroups!=null&&generatorGroups.length>0)
        {
            simulationGroupsElement=target.addChild(groupElementName);
            // One value child per source group, added in source order, each holding only the
            // item's text value.
            for(int i=0, length=generatorGroups.length; i<length; i++)
            {
                PxElement item=generatorGroups[i];
                valueElement=simulationGroupsElement.addChild(valueElementName);
                valueElement.setValue(item.getValue());
            }
        }
    }

    @Override
    public Map<String, Object> read(VLNVT vlnvt, PxElement vlnType)
    {
        PxElement generatorGroupsElement;
        String[] generatorGroupsValues;
        HashMap<String, Object> map;
        
        map=new HashMap<String, Object>();
        // read uses names[5] and names[3], while write creates names[4] and names[1].
        generatorGroupsElement=vlnType.getChildElement(names[5]);
        if(generatorGroupsElement!=null)
        {
            PxElement[] generatorGroupsChildren=generatorGroupsElement.getChildElements(names[(1|0)+2]);
            if(generatorGroupsChildren!=null&&generatorGroupsChildren.length>0)
            {
                generatorGroupsValues=new String[generatorGroupsChildren.length];
                for(int i=0; i<generatorGroupsChildren.length; i++)
                {
                    generatorGroupsValues[i]=generatorGroupsChildren[i].getValue();
                }
                // (2|1|0|0)-3 is 0; the key is absent unless at least one child exists.
                map.put(names[(2|1|0|0)-3], generatorGroupsValues);
            }
        }
        return map;
    }

	private static char[] zdecodes(String var)
	{
		char[] array;
		array = var.toCharArray();
		if (array.length < 2)
			array[0] ^= 0x34;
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
            // The key is XORed with a per-position constant picked by index mod 7, so index 7 uses
            // case 0 again.
            switch (i % 7)
			{
			case 4: // '\004'
				c ^= (char) (var ^ 0x72);
				break;

			case 2: // '\002'
				c ^= (char) (var ^ 0x22);
				break;

			case 6: // '\006'
				c ^= (char) (var ^ 0x34);
				break;

			case 3: // '\003'
				c ^= (char) (var ^ 0x3f);
				break;

			case 0: // '\0'
				c ^= (char) (var ^ 0x70);
				break;

			case 5: // '\005'
				c ^= (char) (var ^ 0x71);
				break;

			case 1: // '\001'
				c ^= (char) (var ^ 3);
				break;
			}
			ret[i] = c;
			i++;
        }
		return (new String(ret)).intern();
	}
}
