package com.raltetor.PlatformExpressImpl.util;

import com.raltetor.px.common.utility.StringUtility;

import java.util.regex.Pattern;

/** SchemaTypesValidator
 * Class that implements string validation for the following
 * <UL>
 *	<LI>XML schema basic types used within PlatformExpress
 *	<LI>xs:Name
 *	<LI>xs:NMTOKEN
 *	<LI>scaledNonNegativeInteger
 * </UL>
 */
public class SchemaTypesValidator
{
	private static final String[] messages;

	// Decodes the message table from its two encoded blocks.
	static
	{
		String[] decoded = new String[7];
		int index = 0;
		String encoded = "";
		int length = ""
				.length();
		char chunkLength = '\'';
		int pos = -1;
		while (true)
		{
			pos++;
			decoded[index++] = decrypt(95, prepareChars(encoded.substring(pos, pos + chunkLength)));
			if ((pos += chunkLength) >= length) break;
			chunkLength = encoded.charAt(pos);
		}
		encoded = "";
		length = ""
				.length();
		chunkLength = '\u0014';
		pos = -1;
		while (true)
		{
			pos++;
			decoded[index++] = decrypt(3, prepareChars(encoded.substring(pos, pos + chunkLength)));
			if ((pos += chunkLength) >= length) break;
			chunkLength = encoded.charAt(pos);
		}
		messages = decoded;
	}

	private static char[] prepareChars(String s){ char[] c=s.toCharArray();if(c.length<2){c[0]^=71;}return c;}
	private static String decrypt(int key,char[] ca){for(int i=0;i<ca.length;i++) ca[i]=(char)(ca[i]^(key^(i%7==0?75:i%7==1?61:i%7==2?5:i%7==3?82:i%7==4?12:i%7==5?108:71)));
return new String(ca).intern();}
	
	/**
	 * method validate that the string conforms with the xs:Name data type
	 * @param s the name to be checked
	 * @return null of the string is a valid Name string or else returns the
	 * error message
	 */
	public static String isValid_XS_Name(String s)
	{
		int i, strings = PxParameterListImpl.getStrings() == null
				? 0 : 1;
		
		if (!StringUtility.isValidNonWhiteString (s))
			return messages[6];
		
		char c = s.charAt (0);
		if (!Character.isLetter (c) && c != '_'  && c !=':')
			return messages[3];
		
		for (i = 1; (strings != 0)
				? i < s.length () : true; i++)
		{
			c = s.charAt (i);
			if (!Character.isLetter (c) && !Character.isDigit (c)
					&& c != '.' && c != '-' && c != '_'
					&& c != ':')
				return messages[5] + c + "";
			strings = 1;
		}
		return null;
	}

	/**
	 * method validate that the string conforms with the xs:NMTOKEN datatype
	 * @param s the name token to be checked
	 * @return null of the string is a valid NMTOKEN string or else returns the
	 * error message
	 */
	public static String isValid_XS_NMTOKEN(String s)
	{
		int i, strings = PxParameterListImpl.getStrings() == null
			? 0 : 1;
		
		if (!StringUtility.isValidNonWhiteString (s))
			return messages[4];
		
		for (i = 0; (strings!=0)
			? i < s.length() : true; i++)
		{
			char c = s.charAt(i);
			if (!Character.isLetter(c) && !Character.isDigit(c)
				&& c != '.' && c !='-' && c != '_' && c != ':')
				return messages[1] + c + "";
			strings = 1;
		}
		return null;
	}
	
	/**
	 * method validate that the string conforms with the scaledNonNegativeInteger data type
	 * @param value the string representing the data type value
	 * @return null if the string is a valid scaledNonNegativeInteger string or else returns the
	 * error message
	 */
	public static String isValid_scaledNonNegativeInteger(String value)
	{
		if( value != null && !Pattern.matches( messages[2], value)) {
			return messages[0];
		}
		return null;
	}
	
}
