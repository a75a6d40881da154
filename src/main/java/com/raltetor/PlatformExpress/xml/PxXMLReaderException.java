package com.raltetor.PlatformExpress.xml;

import com.raltetor.PlatformExpressImpl.design.PxUserDataManager;
import com.raltetor.px.common.DisplayableExceptionIfc;

import org.xml.sax.SAXParseException;

public class PxXMLReaderException
	extends Exception
{	
	private static class DisplayableXMLReaderException extends PxXMLReaderException implements DisplayableExceptionIfc
	{
		private static final String [] TITLES;

		// The titles are stored encoded and decoded when the class loads.
		static
		{
			String [] titles = new String [2];
			int index = 0;
			String packed = "";
			int length = packed.length ();
			char chunkLength = '\u000e';
			int offset = -1;

			while (true)
			{
				offset++;
				String title = decode (106, unmask (packed.substring (offset, offset + chunkLength)));
				titles [index++] = title;

				if ((offset += chunkLength) >= length)
					break;

				chunkLength = packed.charAt (offset);
			}

			TITLES = titles;
		}
		
		DisplayableXMLReaderException (String message, Throwable startingThrowable)
		{
			super (message, startingThrowable);
		}
		
		@Override
		public String
		getTitle ()
		{
			if (getCause () instanceof SAXParseException)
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
			
			String message = (getCause () == null) ? null : getCause ().getMessage ();

			if (message == null || message.length () == 0)
				return null;
			
			result = message;
			
			if (initialized)
				PxUserDataManager.setSharedStrings (new String [3]);
			
			return result;
		}

		private static char []
		unmask (String text)
		{
			char [] chars = text.toCharArray ();

			if (chars.length < 2)
				chars [0] ^= 0x4b;

			return chars;
		}

		private static String
		decode (int key, char [] chars)
		{
			for (int i = 0; i < chars.length; i++)
			{
				int mask;

				switch (i % 7)
				{
					case 0:
						mask = 95;
						break;
					case 1:
						mask = 49;
						break;
					case 2:
						mask = 65;
						break;
					case 3:
						mask = 117;
						break;
					case 4:
						mask = 91;
						break;
					case 5:
						mask = 25;
						break;
					default:
						mask = 75;
						break;
				}

				chars [i] = (char) (chars [i] ^ (key ^ mask));
			}

			return new String (chars).intern ();
		}
		
	}
	
	private PxXMLReaderException (String message, Throwable startingThrowable)
	{
		super (message, startingThrowable);
	}

	public static PxXMLReaderException
	newException ()
	{
		return new DisplayableXMLReaderException (null, null);
	}

	public static PxXMLReaderException
	newException (String message)
	{
		return new DisplayableXMLReaderException (message, null);
	}

	public static PxXMLReaderException
	newException (Throwable startingThrowable)
	{
		return new DisplayableXMLReaderException (null, startingThrowable);
	}

	public static PxXMLReaderException
	newException (String message, Throwable startingThrowable)
	{
		return new DisplayableXMLReaderException (message, startingThrowable);
	}
	
}
