package com.raltetor.PlatformExpressImpl.locator.informationproviders;

import com.raltetor.PlatformExpress.common.identifier.VLNVT;
import com.raltetor.PlatformExpress.xml.PxElement;
import com.raltetor.PlatformExpressImpl.designData.xml.spirit.PxSpiritUtils;
import com.raltetor.PlatformExpressImpl.locator.PxLibraryObjectInformationProvider;
import com.raltetor.PlatformExpressImpl.powerdomain.PxPDIImpl;

import java.util.HashMap;
import java.util.Map;

/**
 * Copies PDI information from the library document into the target element and reads it back.
 */
class PDIInfoProvider implements PxLibraryObjectInformationProvider
{
	private static final String firstItemAttr;
	private static final String secondItemAttr;
	private static final String thirdItemAttr;
	private static final String fourthItemAttr;
	private static final String valueTag;
	private static final String containerTag;
	private static final String itemTag;
	
	private static final String []keys;
             
	static{
		// decodes the packed key table
		String[] decoded = new String[16];
		int count = 0;
		String packed = "";
		int packedLength = ""
				.length();
		char chunkLength = '0';
		int position = -1;
		outer: while (true)
		{
			int key = 127;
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
						chunkLength = '\u0006';
						position = -1;
						break;
				}
				key = 74;
				position++;
				chunk = packed.substring(position, position + chunkLength);
				stage = 0;
			}
		}
		keys = decoded;
		firstItemAttr = keys[15];
		fourthItemAttr = keys[2];
		valueTag=keys[13];
		thirdItemAttr= keys[10];
		containerTag = keys[6];
		secondItemAttr = keys[11];
		itemTag = keys[8];
	}
	
	/* (non-Javadoc)
	 * @see com.raltetor.PlatformExpressImpl.locator.PxLibraryObjectInformationProvider#write(com.raltetor.PlatformExpress.xml.PxElement, com.raltetor.PlatformExpress.xml.PxElement)
	 */
	public void write(PxElement sourceElement, PxElement targetElement)
	{
		String prefix = PxLibraryInformationProvidersFactory.getPrefix();
		String spiritPrefix = PxSpiritUtils.getRecognizedPrefix(sourceElement);
		PxElement valueElem = sourceElement.getChildElement(spiritPrefix  
																+keys[13] );
		String value=valueElem.getValue();
		targetElement.setAttribute( keys[13],value );
		PxElement containerElem = sourceElement.getChildElement(spiritPrefix 
				+keys[6]) ;
		if(containerElem!=null)
		{
			PxElement newContainerElem= targetElement.addChild(keys[6]) ;
			PxElement []childElements = containerElem.getChildElements( spiritPrefix  
															+keys[8] ) ;
			// without a prefix the first item is copied before the bounds are checked
			boolean checkBounds = (prefix!=null);
			for(int index=0; !checkBounds || index<childElements.length; index++)
			{
				PxElement itemElem = childElements[index];
				PxElement newItemElem= newContainerElem.addChild( keys[8]);
				
				newItemElem.setAttribute( keys[3]
							, itemElem.getAttribute( spiritPrefix 
								+keys[15]));
				newItemElem.setAttribute( keys[1],
									itemElem.getAttribute(spiritPrefix  
															+ keys[11]));
				newItemElem.setAttribute( keys[7],
									itemElem.getAttribute(spiritPrefix  
										+keys[10]));
				newItemElem.setAttribute(keys[12] ,
									itemElem.getAttribute(spiritPrefix 
															+keys[2]));
				
				checkBounds=true;
			}
		}
	}

	/* (non-Javadoc)
	 * @see com.raltetor.PlatformExpressImpl.locator.PxLibraryObjectInformationProvider#read(com.raltetor.PlatformExpress.common.identifier.VLNVT, com.raltetor.PlatformExpress.xml.PxElement)
	 */
	public Map<String,Object> read(VLNVT objectName, PxElement dataRoot)
	{	
		Map<String, Object> hashMap = new HashMap<String, Object>();
		PxElement signalsElem = dataRoot.getChildElement( keys[5]);
		String value = dataRoot.getAttribute(keys[4]) ;
		String prefix= PxLibraryInformationProvidersFactory.getPrefix();
		
		hashMap.put(keys[9], value);
		// without a prefix the first signal is read before the bounds are checked
		boolean checkBounds=(prefix!=null);
		if(signalsElem!=null)
		{
			PxElement[] signalElements= signalsElem.getChildElements( keys[14]);
			PxPDIImpl.ExternalSignal[] signals = new PxPDIImpl.ExternalSignal[signalElements.length];
			for(int index=0; !checkBounds || index<signalElements.length; index++)
			{
				PxPDIImpl.ExternalSignal signal= new PxPDIImpl.ExternalSignal(signalElements[index]);
				signals[index]= signal;
				checkBounds=true;
			}
			hashMap.put(keys[0], signals);
		}
		return hashMap;
	}

	private static char[] toChars(String text)
	{
		char[] chars = text.toCharArray();
		if (chars.length < 2)
		{
			chars[0] ^= 0x50;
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
					mask = 23;
					break;
				case 1:
					mask = 5;
					break;
				case 2:
					mask = 5;
					break;
				case 3:
					mask = 55;
					break;
				case 4:
					mask = 1;
					break;
				case 5:
					mask = 105;
					break;
				default:
					mask = 80;
					break;
			}
			chars[index] = (char) (chars[index] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}

}
