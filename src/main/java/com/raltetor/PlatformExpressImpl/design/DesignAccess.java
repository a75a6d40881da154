package com.raltetor.PlatformExpressImpl.design;

import com.raltetor.PlatformExpress.common.identifier.VLNVT;
import com.raltetor.PlatformExpress.common.identifier.VLNVTFactory;
import com.raltetor.PlatformExpress.design.PxBusDefinition;
import com.raltetor.PlatformExpress.design.PxDesignException;
import com.raltetor.PlatformExpress.project.PxProject;
import com.raltetor.PlatformExpress.xml.PxElement;
import com.raltetor.PlatformExpressImpl.designData.xml.spirit.PxSpiritUtils;
import com.raltetor.PlatformExpressImpl.project.PxDirectoriesImpl;
import com.raltetor.px.common.utility.StringUtility;

public class DesignAccess
{
	private static final String decodedStrings[];	

	public static String[] getLibraryRef(PxElement element)
			throws PxDesignException
	{
		if (element == null)
			return null;
		String prefix = PxSpiritUtils.getRecognizedPrefix(element);
		String vendor = element.getAttribute(prefix+decodedStrings[3]);
		String library = element.getAttribute(prefix+decodedStrings[1]);
		String name = element.getAttribute(prefix+decodedStrings[0]);
		String version = element.getAttribute(prefix+decodedStrings[4]);
		boolean ok = true;
		String[] libRef = new String[] { vendor, library, name, version };
		if (!StringUtility.isValidNonWhiteString(vendor))
			ok = false;
		else if (!StringUtility.isValidNonWhiteString(library))
			ok = false;
		else if (!StringUtility.isValidNonWhiteString(name))
			ok = false;
		if (!ok)
		{
			throw PxDesignException.newException(decodedStrings[5]);
		}
		return libRef;
	}

	public static PxBusDefinition getLibraryRefBusDefinition(
			PxElement element, PxProject project) throws PxDesignException
	{
		PxUserDataManager pxUserDataManager[] = PxDesignObjectImpl.getManagers();
		String[] ref = getLibraryRef(element);
		VLNVT libRefId = getLibraryRefBusDefinitionId(project, ref);
		if (libRefId != null) {
			PxBusDefinition busdef = PxBusDefinitionImpl.getBusDefinition(
				project, libRefId);
			if (pxUserDataManager == null)
				return busdef; 
		}
		throw PxDesignException.newException(decodedStrings[6] + ref[0]
			+ decodedStrings[2] + ref[1] + decodedStrings[7] + ref[2]
			+ decodedStrings[8] + ref[3]);
	}
	
	public static VLNVT getLibraryRefBusDefinitionId(PxProject project, String[] ref)
	{
		VLNVT libRefId = null;
		if (ref != null) {
			libRefId = PxDirectoriesImpl.findBusDefinition(project,
				VLNVTFactory.getBusDefinitionIdentifier(ref[0], ref[1], ref[2], ref[3]));
		}
		return libRefId;
	}
	 
	private static char[] decodeChars(String s) {
		char[] cs = s.toCharArray();
		if (cs.length < 2)
			cs[0] ^= 'A';
		return cs;
	}
	
	// XORs each character with the key and a position dependent value
	private static String decodeString(int i, char[] src) {
		char[] data = src;
		char[] cs = src;
		int sz = src.length;
		int k = i;
		for(int j = 0; j < sz; j++) {
			data[j] = (char)(data[j] ^ (k ^ (j % 7 == 0 ? 19 : j % 7 == 1 ? 114 : j % 7 == 2 ? 110 : j % 7 == 3 ? 30 : j % 7 == 4 ? 35 : j % 7 == 5 ? 87 : 65)));
		}
		return new String(cs).intern();
	}

	// Decodes the string table from two length-prefixed chunk sequences
	private static final String[] init() {
		String[] strs = new String[9];
		int strIndex = 0;
		String valstr = "";
		int valLen = "".length();
		char bitsz = '\u0004';
		int offset = -1;
		int enckey = 105;
		boolean secondPart = false;
		for(;;) {
			offset++;
			strs[strIndex++] = decodeString(enckey, decodeChars(valstr.substring(offset, offset + bitsz)));
			offset += bitsz;
			if(offset < valLen) {
				bitsz = valstr.charAt(offset);
				continue;
			}
			if(secondPart)
				return strs;
			secondPart = true;
			valstr = "";
			valLen = "".length();
			bitsz = '\u0006';
			offset = -1;
			enckey = 92;
		}
	}
	
	static {
		String strs[] = init();
		decodedStrings = strs;
	}
}
