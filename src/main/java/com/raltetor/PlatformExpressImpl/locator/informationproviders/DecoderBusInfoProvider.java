package com.raltetor.PlatformExpressImpl.locator.informationproviders;

import com.raltetor.PlatformExpress.common.identifier.SpiritObjectTypes;
import com.raltetor.PlatformExpress.common.identifier.VLNVT;
import com.raltetor.PlatformExpress.xml.PxElement;
import com.raltetor.PlatformExpressImpl.locator.PxLibraryObjectInformationProvider;
import com.raltetor.px.impl.common.identifier.VLNVTFactoryImpl;

import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Element;

class DecoderBusInfoProvider implements PxLibraryObjectInformationProvider
{   
    private static final String[] names;
    
    private static final String abstractionDefTag;
        
    // Decodes the packed string table: each segment is prefixed by its length.
    static
    {
        String[] decoded=new String[4];
        int count=0;
        String packed="";
        int packedLength=packed.length();
        int segmentLength=7;
        int position=-1;
        int key=41;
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
            segmentLength=3;
            position=-1;
            key=93;
        }
        names=decoded;
        abstractionDefTag=names[1|0|0];
    } 
    
    @Override
    public void write(PxElement source, PxElement target)
    {
        PxElement element, nextElement;
        
        element=source.getChildElement(names[0]);
        if(element!=null)
        {
            nextElement=target.addChild(names[2]);
            BusExtendsInfoProvider.copyBusAttributes(nextElement, element);
        }
    }

    @Override
    public Map<String, Object> read(VLNVT busVlnv, PxElement vlnType)
    {
        PxElement abstractionDef;
        Element dataNode;
        VLNVT vlnvAbstractionDef;
        HashMap<String, Object> 	map;
        map=new HashMap<String, Object>();
        
        abstractionDef=vlnType.getChildElement(abstractionDefTag);
        if(abstractionDef!=null)
        {
            dataNode=(Element)abstractionDef.getDataNode();
            vlnvAbstractionDef=VLNVTFactoryImpl.getVLNVTIdentifier(dataNode, SpiritObjectTypes.ABSTRACTION_DEF.toString());
            map.put(names[(0|0)+3], vlnvAbstractionDef);
        }
        
        return map;
    }

	private static char[] zdecodes(String var)
	{
		char[] array;
		array = var.toCharArray();
		if (array.length < 2)
			array[0] ^= 0x53;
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
            switch (i % 7)
			{
			case 5: // '\005'
				c ^= (char) (var ^ 0x61);
				break;

			case 0: // '\0'
				c ^= (char) (var ^ 0x2a);
				break;

			case 6: // '\006'
				c ^= (char) (var ^ 0x53);
				break;

			case 1: // '\001'
				c ^= (char) (var ^ 0x27);
				break;

			case 3: // '\u0003'
				c ^= (char) (var ^ 0x5b);
				break;

			case 2: // '\002'
				c ^= (char) (var ^ 0x20);
				break;

			case 4: // '\004'
				c ^= (char) (var ^ 0x12);
				break;
			}
			ret[i] = c;
			i++;
        }
		return (new String(ret)).intern();
	}    
}
