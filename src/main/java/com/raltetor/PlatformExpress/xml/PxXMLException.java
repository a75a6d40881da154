/*
 * Unchecked exception for XML errors whose constructor is private, so callers obtain instances
 * only from the newException factories. Each factory returns the nested DisplayableXMLException
 * with the given message and cause. That subclass supplies a title chosen by the cause's type,
 * asks for a stack dump, and reports details from the cause's message. Its title table is filled
 * once, when the nested class loads.
 */
package com.raltetor.PlatformExpress.xml;

import com.raltetor.PlatformExpressImpl.design.PxUserDataManager;
import com.raltetor.px.common.DisplayableExceptionIfc;

import org.apache.xpath.XPathException;

public class PxXMLException
	extends RuntimeException
{
	private static class DisplayableXMLException extends PxXMLException implements DisplayableExceptionIfc
	{
		private static final String [] TITLES;

		// The titles are stored encoded and decoded when the class loads.
		static
		{
			// Each pass skips one position, reads chunkLength characters, decodes them into the
			// next title slot, then stops at the end of the packed text or takes the next chunk
			// length from the character there.
			String [] titles = new String [2];
			int index = 0;
			String packed = "";
			int length = packed.length ();
			char chunkLength = '\t';
			int offset = -1;

			while (true)
			{
				offset++;
				String title = decode (28, unmask (packed.substring (offset, offset + chunkLength)));
				titles [index++] = title;

				if ((offset += chunkLength) >= length)
					break;

				chunkLength = packed.charAt (offset);
			}

			TITLES = titles;
		}

		DisplayableXMLException (String message, Throwable startingThrowable)
		{
			super (message, startingThrowable);	
		}
		
		@Override
		public String
		getTitle ()
		{
			// Index 1 is used only for XPathException causes; every other cause, including none,
			// gets index 0.
			if (getCause () instanceof XPathException)
				return TITLES [1];
			
			return TITLES [0];
		}
		
		@Override
		public boolean
		shouldDumpStack ()
		{
			return true;
		}
		
		@Override
		public String
		getDetails ()
		{
			boolean initialized = PxDataWrapperFactory.needsInitialization ();
			
			String result = null;
			
			// Details come only from the cause; the exception's own message is ignored, and a
			// missing or empty cause message yields null.
			String message = (getCause () == null) ? null : getCause ().getMessage ();

			if (message == null || message.length () == 0)
				return null;
			
			result = message;
			
			if (PxUserDataManager.getSharedStrings () != null)
				return result;
			
			PxDataWrapperFactory.setInitialized (!initialized);
			
			return result;		
		}

		private static char []
		unmask (String text)
		{
			char [] chars = text.toCharArray ();

			// Only single-character chunks are flipped with a fixed constant; longer chunks pass
			// through unchanged.
			if (chars.length < 2)
				chars [0] ^= 0x12;

			return chars;
		}

		private static String
		decode (int key, char [] chars)
		{
			for (int i = 0; i < chars.length; i++)
			{
				int mask;

				// The mask cycles every seven positions, so position 8 uses case 1: 28 ^ 11 = 23
				// is XORed into that character.
				switch (i % 7)
				{
					case 0:
						mask = 30;
						break;
					case 1:
						mask = 11;
						break;
					case 2:
						mask = 66;
						break;
					case 3:
						mask = 100;
						break;
					case 4:
						mask = 61;
						break;
					case 5:
						mask = 88;
						break;
					default:
						mask = 18;
						break;
				}

				chars [i] = (char) (chars [i] ^ (key ^ mask));
			}

			// Interning returns the canonical string instance for that text.
			return new String (chars).intern ();
		}
	}

	private PxXMLException (String message, Throwable startingThrowable)
	{
		super (message, startingThrowable);
	}

	public static PxXMLException
	newException ()
	{
		return new DisplayableXMLException (null, null);
	}

	public static PxXMLException
	newException (String message)
	{
		return new DisplayableXMLException (message, null);
	}

	public static PxXMLException
	newException (Throwable startingThrowable)
	{
		return new DisplayableXMLException (null, startingThrowable);
	}

	public static PxXMLException
	newException (String message, Throwable startingThrowable)
	{
		return new DisplayableXMLException (message, startingThrowable);
	}

}
