/*
 * Wraps generator failures so that callers can only obtain them through the static newException
 * factories. Every factory returns the private nested subclass, which also implements
 * DisplayableExceptionIfc. An exception can carry an optional design, owner design object and XML
 * element alongside the message and cause. The subclass builds its title and multi-line details
 * text from a static table of label strings. A static flag, shared by all instances, is read when
 * the details are built.
 */
package com.raltetor.PlatformExpress.generator;

import com.raltetor.PlatformExpress.design.PxDesign;
import com.raltetor.PlatformExpress.design.PxDesignObject;
import com.raltetor.PlatformExpress.util.PxUtility;
import com.raltetor.PlatformExpress.xml.PxElement;
import com.raltetor.PlatformExpressImpl.design.PxUserDataManager;
import com.raltetor.px.common.DisplayableExceptionIfc;

/**
 * The PxGeneratorException is thrown when an error occurs in the PxGenerator.
 */
public class PxGeneratorException extends Exception
{	
	private PxGeneratorException() 
	{
		super();
	}

	/**
	 * Both constructors are private, so only the factories and the nested subclass can create
	 * instances.
	 */
	private PxGeneratorException(String msg, Throwable t)
	{
		super(msg,t);
	}

	/**
	 * Constructor that also records the design, owner and element
	 * associated with the exception.
	 */
	private PxGeneratorException(String msg, Throwable t, 
			PxDesign        design,
			PxDesignObject  owner,
			PxElement       element)
	{
		// Chaining here sets the message and cause in Exception; every other constructor leaves
		// the three context fields null.
		this(msg,t);
		this.design = design;
		this.owner  = owner;
		this.element = element;
	}

	/**
	 * Each context field may be null, and the detail text skips any that is.
	 */
	private PxDesign design;
	private PxDesignObject owner;
	private PxElement element = null;

	/**
	 * Returns the design in which the exception occured.
	 */
	public PxDesign getDesign()
	{
		return design;
	}

	/**
	 * Returns the design object associated with this exception.
	 */
	public PxDesignObject getOwner()
	{
		return owner;
	}

	/**
	 * Returns the XML element associated with this exception.
	 */
	public PxElement getElement()
	{
		return element;
	}


	public static PxGeneratorException newException()
	{
		return new DisplayablePxGeneratorExceptionImpl();
	}

	public static PxGeneratorException newException(String msg)
	{
		return new DisplayablePxGeneratorExceptionImpl(msg, null);
	}

	public static PxGeneratorException newException(String msg, Throwable t)
	{
		return new DisplayablePxGeneratorExceptionImpl(msg, t);
	}

	/**
	 * Cause and design are passed as null, so the details never contain the cause lines for
	 * exceptions made here.
	 */
	public static PxGeneratorException newException(String msg, PxDesignObject owner)
	{
		return new DisplayablePxGeneratorExceptionImpl(msg, null, null, owner, null);
	}

	public static PxGeneratorException newException(String msg, PxDesignObject owner, PxElement element)
	{
		return new DisplayablePxGeneratorExceptionImpl(msg, null, null, owner, element);
	}

	public static PxGeneratorException newException(String msg, Throwable t,
			PxDesign        design,
			PxDesignObject  owner,
			PxElement       element)
	{
		return new DisplayablePxGeneratorExceptionImpl(msg,t, design, owner, element);
	}

	/**
	 * Static, so one value is shared by every instance.
	 */
	private static boolean enabled;

	public static void setEnabled(boolean enabled)
	{
		PxGeneratorException.enabled = enabled;
	}

	public static boolean getEnabled()
	{
		return enabled;
	}

	public static boolean isNotEnabled()
	{
		return !getEnabled();
	}

	static 
	{
		if (PxGeneratorException.getEnabled())
			PxGeneratorException.setEnabled(true);
	}

	/**
	 * An implementation of PxGeneratorException.
	 */
	private static class DisplayablePxGeneratorExceptionImpl extends PxGeneratorException
	implements DisplayableExceptionIfc
	{	
		/**
		 * Holds five labels: getDetails uses entries 0 to 3 and getTitle uses entry 4.
		 */
		private static final String[] messages;

		/**
		 * Reads consecutive segments from a source string. The char just before each segment gives
		 * that segment's length, and the first segment's length comes from the initial delimiter
		 * value. Each segment is decoded with the current key and stored in order. When the first
		 * source runs out, the loop moves to a second source with key 100 and an initial length of
		 * 24. It finishes once that source is used up.
		 */
		static
		{
			String[] decodedMessages = new String[5];
			int idx=0;
			String encodedMessages = "";
			int length=encodedMessages.length();
			char delim=23;
			int start=-1;
			outer:
			while (true) {
				int key=106;
				start++;
				int offset=start+delim;
				String encoded=encodedMessages.substring(start,offset);
				int flag=-1;
				while (true) {
					// decodeChars runs first, then decodeString applies the current key.
					String decoded=decodeString(key,decodeChars(encoded));
					switch (flag) {
					case 0:
						decodedMessages[idx++]=decoded;
						start+=delim;
						if (start < length) {
							delim=encodedMessages.charAt(start);
							break;
						}
						messages=decodedMessages;
						break outer;
					default:
						decodedMessages[idx++]=decoded;
						start+=delim;
						if (start < length) {
							delim=encodedMessages.charAt(start);
							continue outer;
						}
						encodedMessages="";
						length=encodedMessages.length();
						delim=24;
						start=-1;
						break;
					}
					key=100;
					start++;
					offset=start+delim;
					encoded=encodedMessages.substring(start,offset);
					flag=0;
				}
			}
		}

		public DisplayablePxGeneratorExceptionImpl() 
		{
			super();
		}

		public DisplayablePxGeneratorExceptionImpl(String msg, Throwable t)
		{
			super(msg,t);
		}

		public DisplayablePxGeneratorExceptionImpl(String msg, Throwable t, 
				PxDesign        design,
				PxDesignObject  owner,
				PxElement       element)
		{
			super(msg,t, design, owner, element);
			boolean notEnabled = isNotEnabled();
			if (PxUserDataManager.getSharedStrings() == null)
				setEnabled(!notEnabled);
		}

		public String getTitle() 
		{
			return messages[4];
		}

		public boolean shouldDumpStack()
		{
			return false;
		}

		public String getDetails() 
		{
			// The flag is read before the text is built, and it decides the side effect below.
			boolean usingDisplayable = isNotEnabled();

			// Builds three lines: owner label and display name, element label and XPath, then
			// cause class and cause message. An absent part leaves its line empty, but the
			// separating newlines are still added.
			String details = 
				(getOwner()!=null ? messages[1]+getOwner().getDisplayName() : "") +
				PxUtility.newline + 
				(getElement()!=null ? messages[0]+getElement().getXPathExpression() : "") +
				PxUtility.newline + 
				(getCause()!=null ? messages[2]+getCause().getClass().getName() + PxUtility.newline + 
						messages[3]+getCause().getMessage() : "");

			// With no owner, element or cause, the text is only two newlines, which trims to
			// empty, so null is returned.
			if (details == null || details.trim().length() == 0) return null;

			// When the flag is set, this replaces PxUserDataManager's shared strings with a new
			// one-element array.
			if (!usingDisplayable) PxUserDataManager.setSharedStrings(new String[1]);

			return details;
		}

		/**
		 * Only input of length one is changed here: its single char is XORed with 23.
		 */
		private static char[] decodeChars(String encodedString)
		{
			char[] decodedChars=encodedString.toCharArray();
			if (decodedChars.length < 2) decodedChars[0]^=23;
			return decodedChars;
		}

		/**
		 * Changes the given array in place, XORing each char with the key and with a value that
		 * cycles by position mod 7 (60, 33, 5, 16, 92, 85, 23). For example, index 8 gives 8 % 7 =
		 * 1, so that char is XORed with key and 33. The result is returned as an interned string.
		 */
		private static String decodeString(int decodingKey,char[] decodedChars)
		{
			int length=decodedChars.length;
			char[] text=decodedChars;
			int key=decodingKey;
			for (int j=0; length>j; j++) {
				switch (j%7) {
				case 0:
					  text[j]=(char)(key^(text[j]^60));
					  continue;
				case 1:
					  text[j]=(char)(key^(text[j]^33));
					  continue;
				case 2:
					  text[j]=(char)(key^(text[j]^5));
					  continue;
				case 3:
					  text[j]=(char)(key^(text[j]^16));
					  continue;
				case 4:
					  text[j]=(char)(key^(text[j]^92));
					  continue;
				case 5:
					  text[j]=(char)(key^(text[j]^85));
					  continue;
				default:
	                  text[j]=(char)(key^(text[j]^23));			
				}
			}
			return new String(decodedChars).intern();
		}
	}

}
