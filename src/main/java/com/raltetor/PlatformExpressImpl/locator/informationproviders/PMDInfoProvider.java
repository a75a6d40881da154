package com.raltetor.PlatformExpressImpl.locator.informationproviders;

import com.raltetor.PlatformExpress.common.identifier.SpiritObjectTypes;
import com.raltetor.PlatformExpress.common.identifier.VLNVT;
import com.raltetor.PlatformExpress.xml.PxElement;
import com.raltetor.PlatformExpressImpl.designData.xml.spirit.PxSpiritUtils;
import com.raltetor.PlatformExpressImpl.locator.PxLibraryObjectInformationProvider;
import com.raltetor.px.impl.common.identifier.VLNVTFactoryImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;

/**
 * Copies PMD information from the library document into the target element and reads it back.
 */
class PMDInfoProvider implements PxLibraryObjectInformationProvider
{
	private static final String firstGroupTag;
	private static final String secondEntryTag;
	private static final String firstEntryTag;
	private static final String secondGroupTag;
	private static final String []keys;
	static{
			// decodes the packed key table
			String[] decoded = new String[10];
			int count = 0;
			String packed = "";
			int packedLength = ""
					.length();
			char chunkLength = '\f';
			int position = -1;
			outer: while (true)
			{
				int key = 101;
				position++;
				String chunk = packed.substring(position, position + chunkLength);
				int stage = -1;
				while (true)
				{
					String value = decode(key, toChars(chunk));
					switch (stage)
					{
						case 0:
						{
							decoded[count++] = value;
							if ((position += chunkLength) < packedLength)
							{
								chunkLength = packed.charAt(position);
								break;
							}
							break outer;
						}
						default:
							decoded[count++] = value;
							if ((position += chunkLength) < packedLength)
							{
								chunkLength = packed.charAt(position);
								continue outer;
							}
							packed = "";
							packedLength = "".length();
							chunkLength = '\t';
							position = -1;
							break;
					}
					key = 125;
					position++;
					chunk = packed.substring(position, position + chunkLength);
					stage = 0;
				}
			}
			keys = decoded;
			firstGroupTag= keys[6];
			secondEntryTag=keys[5];
			secondGroupTag=keys[9];
			firstEntryTag=keys[0];
	}
	
	/* (non-Javadoc)
	 * @see com.raltetor.PlatformExpressImpl.locator.PxLibraryObjectInformationProvider#write(com.raltetor.PlatformExpress.xml.PxElement, com.raltetor.PlatformExpress.xml.PxElement)
	 */
	public void write(PxElement sourceElement, PxElement targetElement)
	{
		String prefix = PxSpiritUtils.getRecognizedPrefix(sourceElement); 
		
		PxElement groupFrom = sourceElement.getChildElement(prefix+ firstGroupTag);
		if(groupFrom!=null)
		{
			PxElement groupTo = targetElement.addChild( firstGroupTag);
			writeGroup(groupFrom,prefix,groupTo);
		}
		
		groupFrom = sourceElement.getChildElement(prefix+secondGroupTag);
		if(groupFrom!=null)
		{
			PxElement groupTo = targetElement.addChild(secondGroupTag);
			writeGroup(groupFrom,prefix,groupTo);
		}			
	}

	/**
	 * Copies the contents of the source element to target element
	 * @param from Source element
	 * @param prefix Prefix for source element tags
	 * @param to Target element
	 */
	private static void writeGroup(PxElement from, String prefix, PxElement to)
	{
		PxElement[]sourceEntries = from.getChildElements(prefix+ firstEntryTag);
		writeElements(sourceEntries, to, prefix, firstEntryTag);
		
		sourceEntries = from.getChildElements(prefix+ secondEntryTag);
		writeElements(sourceEntries, to, prefix, secondEntryTag);
	}

	/**
	 * Copies the attributes of each source element into a new child of the destination element
	 * @param sourceElements Source elements
	 * @param parentElement Destination element
	 * @param prefix Prefix for source element tags
	 * @param tagname Local tag name
	 */
	private static void writeElements(PxElement[] sourceElements, PxElement parentElement, String prefix, String tagname)
	{
		String prefix0= PxLibraryInformationProvidersFactory.getPrefix();
		// without a prefix the first element is copied before the bounds are checked
		boolean checkBounds = (prefix0!=null);
		for(int index=0; !checkBounds || index<sourceElements.length; index++)
		{
			PxElement sourceItem = sourceElements[index];
			PxElement entryItem = parentElement.addChild( tagname);
			BusExtendsInfoProvider.copyBusAttributes(entryItem, sourceItem);
			checkBounds = true;
		}
	}

	
	/* (non-Javadoc)
	 * @see com.raltetor.PlatformExpressImpl.locator.PxLibraryObjectInformationProvider#read(com.raltetor.PlatformExpress.common.identifier.VLNVT, com.raltetor.PlatformExpress.xml.PxElement)
	 */
	public Map<String,Object> read(VLNVT objectName, PxElement dataRoot)
	{    
		Map<String, Object> mp = new HashMap<String, Object>();
		PxElement group = dataRoot.getChildElement( keys[8]);
		if(group!=null)
		{
			mp.putAll(readGroups(group, keys[4]));
		}

		group = dataRoot.getChildElement(keys[7]);
		
		if(group!=null)
		{
		    mp.putAll(readGroups(group, keys[2]));
		}
		
		return mp;
	}

	/**
	 * Reads the component identifiers of a group into a hash map
	 * @param group Source element
	 * @param matchStr Key for the identifiers inside the hash map
	 * @return Resultant hash map, empty if the group holds no identifiers
	 */
	private static HashMap<String, Object>  readGroups(PxElement group, String matchStr)
	{
		String prefix= PxLibraryInformationProvidersFactory.getPrefix(); 
		
		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		
		List<VLNVT> vlnvList = new ArrayList<VLNVT>();
		PxElement []firstEntries = group.getChildElements( keys[3]);
		PxElement []secondEntries = group.getChildElements( keys[1]);
		// without a prefix the first element is read before the bounds are checked
		boolean checkBounds = (prefix!=null);
		for(int index=0; !checkBounds || index<firstEntries.length; index++)
		{  
			Element dataNode = (Element)firstEntries[index].getDataNode();
			vlnvList.add( VLNVTFactoryImpl.getVLNVTIdentifier(dataNode, SpiritObjectTypes.COMPONENT.toString()));
			checkBounds = true;
		}
		
		checkBounds = (prefix!=null);
		for(int index=0; !checkBounds || index<secondEntries.length; index++)
		{
			Element dataNode = (Element)secondEntries[index].getDataNode();
			vlnvList.add( VLNVTFactoryImpl.getVLNVTIdentifier(dataNode, SpiritObjectTypes.COMPONENT.toString()));
			checkBounds = true;
		}
		
		if(vlnvList.size()>0)
		{
			hashMap.put(matchStr, vlnvList.toArray( new  VLNVT [vlnvList.size()]));
		}
		return hashMap;
	}

	private static char[] toChars(String text)
	{
		char[] chars = text.toCharArray();
		if (chars.length < 2)
		{
			chars[0] ^= 0x6e;
		}
		return chars;
	}

	private static String decode(int key, char[] chars)
	{
		for (int index = 0; index < chars.length; index++)
		{
			int mask;
			switch (index % 7)
			{
				case 0:
					mask = 80;
					break;
				case 1:
					mask = 114;
					break;
				case 2:
					mask = 67;
					break;
				case 3:
					mask = 109;
					break;
				case 4:
					mask = 78;
					break;
				case 5:
					mask = 38;
					break;
				default:
					mask = 110;
					break;
			}
			chars[index] = (char) (chars[index] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}

}
