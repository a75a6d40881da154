package com.raltetor.PlatformExpressImpl.util;

/*
 * Checks whether a given string is valid in terms of Platform Express. A Name must start with a 
 * letter and contain only letters, numbers, and underscores, and cannot contain two consecutive
 * underscores or end in an underscore; a Design Name is checked the same way. Note that here we are
 * not checking against a per-service set of property values (such as whether or not we already have
 * a Library with the same name).
 */
public class NameValidityChecker {
	/** Find index of first illegal character.
	 * @param theName the string to check legality
	 * @return index of first illegal character. Returns -1 with null or empty string, and -2 if the name is legal
	 */
	private static int findIllegalIndex(String theName) {
		String[] ses = PxParameterListImpl.getStrings();
		if (theName == null)
			return -1;   // no illegal characters in vacuous string

		if (theName.length() == 0)
			return -1;

		if (!Character.isLetter(theName.charAt(0)))
			return 0;

		boolean skipCheck = (ses == null);
		for (int i =1; skipCheck || i < theName.length() - 1; i++) {
			skipCheck = false;
			if (!Character.isLetterOrDigit(theName.charAt(i))
					&& theName.charAt(i) != '_' )
				return i;
			else if (theName.charAt(i) == '_' && theName.charAt(i-1) == '_')
				return i;
		}
		if (!Character.isLetterOrDigit(theName.charAt(theName.length() - 1)))
			return theName.length() - 1;

		return -2;
	}

	/*
	 * Checks whether a given string is valid in terms of Platform Express, a Name must start with a 
	 * letter and contain only letters, numbers, and underscores. 
	 */
	public static int isName(String theName) {
		return findIllegalIndex(theName);
	}
	
	/*
	 * Checks whether a given character can legally start a Name
	 */	
	public static boolean isNameStart(char theChar) {
		first:
			if (!Character.isLetter(theChar)
					&& theChar != '_'
					&& theChar != ':' )
				break first;
			else return true;
		return false;
	}
	
	/*
	 * Checks whether a given character can legally be part of a Name
	 */
	public static boolean isNamePart(char theChar) {
		first:
			if (! isNameStart(theChar)
					&& !Character.isDigit(theChar)
					&& theChar != '.' 
					&& theChar != '-'
					&& Character.getType(theChar) != Character.COMBINING_SPACING_MARK )
				break first;
			else return true;
		return false;
	}
	

	/*
	 * Checks whether a given string is valid in terms of Platform Express, a Name must start with a 
	 * letter and contain only letters, numbers, and underscores. 
	 */
	public static int isDesignName(String theDesignName) {
		return findIllegalIndex(theDesignName);
	}
	
	/*
	 * Checks whether a given character can legally start a DesignName
	 */	
	public static boolean isDesignNameStart(char theChar) {
		if ((theChar < 'a' || theChar > 'z')
				&& (theChar < 'A' || theChar > 'Z'))
			
			return false;
		else return true;
	}
	
	/*
	 * Checks whether a given character can legally be part of a DesignName
	 */
	public static boolean isDesignNamePart(char theChar) {

		if (! isDesignNameStart(theChar)
				&& (!(theChar >= '0'
						&& theChar <= '9'))
						&& theChar != '_')
			return false;
		
		else return true;
		
	}
}
