package com.raltetor.PlatformExpress.project;

import com.raltetor.px.common.DisplayableExceptionIfc;

/**
 * This class is thrown when an error occurs in the PxProjectFactory class.
 * @see com.raltetor.PlatformExpress.project.PxProjectFactory
 */
public class PxProjectException extends Exception
{	
	private PxProjectException()
	{
		super();
	}

	private PxProjectException(String msg, Throwable t)
	{
		super(msg,t);
	}

	/**
	 * Returns a new instance of PxProjectException 
	 * @return PxProjectException object
	 */
	public static PxProjectException newException()
	{
		return new PxProjectExceptionImpl();
	}

	/**
	 * Returns a new instance of PxProjectException with given string
	 * @param msg Details message of the exception
	 * @return PxProjectException object
	 */
	public static PxProjectException newException(String msg)
	{
		return new PxProjectExceptionImpl(msg);
	}

	/**
	 * Returns a new instance of PxProjectException
	 * @param msg Message string
	 * @param t Throwable object
	 * @return PxProjectException object
	 */
	public static PxProjectException newException(String msg, Throwable t)
	{
		return new PxProjectExceptionImpl(msg,t);
	}

	/**
	 * Sets the shared string array.
	 * @param ss the new array
	 */
	public static void setStrings(String[] ss)
	{
		strings = ss;
	}

	private static String[] strings;

	public static String[] getStrings()
	{
		return strings;
	}

	static 
	{
		if (PxProjectException.getStrings()!=null)
			PxProjectException.setStrings(new String[2]);
	}

	private static class PxProjectExceptionImpl extends PxProjectException implements DisplayableExceptionIfc
	{
		public PxProjectExceptionImpl()
		{
			super();
		}

		public PxProjectExceptionImpl(String msg)
		{
			super(msg,null);
		}

		public PxProjectExceptionImpl(String msg, Throwable t)
		{
			super(msg,t);
		}

		public String getTitle() 
		{
			return title;
		}
		
		public boolean shouldDumpStack()
		{
			return false;
		}

		public String getDetails() 
		{
			return null;
		}
		
		private static final String title = decodeString(118,decodeChars(""));

	    /**
	     * Converts the encoded string to chars; a single char is xor-ed.
	     */
	    private static char[] decodeChars(String s) {
	    	char[] res;
	    	res = s.toCharArray();
			if(res.length < 2) res[0] = (char)((char)res[0] ^ 53);
			return res;
	    }
	    
		private static String decodeString(int k, char[] key) {
	        char[] c=key;
	        int i, length = key.length;
	        
	        for (i = 0; i < length; i++) {
	            switch (i%7) {
	            case 0:
	                c[i] =(char)(k^(c[i]^45));
	                break;
	            case 1:
	                c[i] =(char)(k^(c[i]^73));
	                break;
	            case 2:
	                c[i] =(char)(k^(c[i]^21));
	                break;
	            case 3:
	                c[i] =(char)(k^(c[i]^48));
	                break;
	            case 4:
	                c[i] =(char)(k^(c[i]^109));
	                break;
	            case 5:
	                c[i] =(char)(k^(c[i]^24));
	                break;
	            default:
	                c[i] =(char)(k^(c[i]^53));
	                break;
	            }
	            
	        }
	        
	        return new String(key).intern();
	    }
	}
	
}
