package com.raltetor.px.internal.xpath.eval.functions;

import com.raltetor.px.internal.xpath.eval.DependencyExpressionException;
import com.raltetor.px.internal.xpath.eval.XPFunction;
import com.raltetor.px.internal.xpath.eval.XPFunctionContext;

import java.text.MessageFormat;

/**
 * Abstract base class to make function evaluation a little more
 * straightforward.
 *
 */
public abstract class AbstractXPFunction implements XPFunction
{
    /**
     * Tell what function we are implementing.  This is used in
     * error messages.
     */
    protected abstract String getFunctionName();

    /**
     * Verify the number of arguments.
     * 
     * @throws DependencyExpressionException if the number of args is not equal
     * to the number specified.
     */
    protected void checkArgCount(XPFunctionContext fc, int numArgs)
    throws DependencyExpressionException
    {
        DependencyExpressionException ex = null;
        try
	{
	    if (numArgs != fc.getArgCount())
	    {
		String message;
		
		if (numArgs == 1)
		    message = MessageFormat.format(messages[4], getFunctionName(), 
						   fc.getArgCount());
		else 
		    message = MessageFormat.format(messages[2], getFunctionName(), 
						   numArgs, fc.getArgCount());
		if (message != null)
		{
		    ex = new DependencyExpressionException(message);
		    throw ex;
		}
	    }
	}
	catch (DependencyExpressionException t)
	{
	    throw rethrow(t);
	}
    }

    /**
     * This version of checkArgCount verifies that no additional
     * arguments were passed in beyond the necessary count, as specified.
     * 
     * @throws DependencyExpressionException if the number of args is more 
     * than the number specified
     */
    protected void checkNoExtraArgs(XPFunctionContext fc, int numArgs)
      throws DependencyExpressionException
    {
        if (fc.getArgCount() == numArgs+1)
        {
            String message;
            message = MessageFormat.format(messages[5], getFunctionName());
            throw new DependencyExpressionException(message);
        }

        checkArgCount(fc, numArgs);
    }

    /**
     * Evaluates the nth argument and returns its string value.
     * 
     * @throws DependencyExpressionException if the argument cannot be
     * converted to a String.
     */
    protected String evalStringArg(XPFunctionContext fc, int n)
       throws DependencyExpressionException
    {
        String rval = fc.evalArg(n).toString();
        
        if (rval == null)
        {
            String message = MessageFormat.format(messages[3], n, getFunctionName());
            throw new DependencyExpressionException(message);
        }
        return rval;
    }
    
    /**
     * Evaluates the nth argument, returning it as a Number.
     * 
     * @throws DependencyExpressionException if the argument cannot be
     * converted to a number.
     */
    protected Number evalNumberArg(XPFunctionContext fc, int n)
        throws DependencyExpressionException
    {
        Number rval = fc.evalArg(n).toNumber();
        
        if (rval == null)
        {
            String message = MessageFormat.format(messages[0], n, getFunctionName());
            throw new DependencyExpressionException(message);
        }
        return rval;
    }
    
    /**
     * Evaluates the nth argument, returning it as a Boolean.
     * 
     * @throws DependencyExpressionException if the argument cannot be
     * converted to a Boolean.
     */
    protected Boolean evalBooleanArg(XPFunctionContext fc, int n)
        throws DependencyExpressionException
    {
        Boolean rval = fc.evalArg(n).toBoolean();
        
        if (rval == null)
        {
            String message = MessageFormat.format(messages[1], n, getFunctionName());
            throw new DependencyExpressionException(message);
        }
        return rval;
    }

    /**
     * Called to set internal coded processing state.
     * @param newState the new state
     */
    public static void setState(int newState) { state = newState; }

    /**
     * @return the internal coded processing state.
     */
    public static int getState() { return state; }

    /**
     * @return 5 when the state is zero, otherwise 0.
     */
    public static int getOffset()
    {
        return getState() == 0 ? 5 : 0; 
    }

    private static DependencyExpressionException rethrow(DependencyExpressionException t)
    {
        return t;
    }

    private static int state;

    private static final String [] messages; static {
      String[] work = new String[6];
      int j = 0;
      setState(98);
      String coded = "";
      int length = "".length();
      char chunkLength = '2';
      int pos = -1;
      /* each chunk is prefixed by its length */
      while (true) {
        pos++;
        work[j++] = decodeString(68, decodeChars(coded.substring(pos, pos + chunkLength)));
        if ((pos += chunkLength) >= length) break;
        chunkLength = coded.charAt(pos);
      }
      coded = "";
      length = "".length();
      chunkLength = '3';
      pos = -1;
      while (true) {
        pos++;
        work[j++] = decodeString(55, decodeChars(coded.substring(pos, pos + chunkLength)));
        if ((pos += chunkLength) >= length) break;
        chunkLength = coded.charAt(pos);
      }
      messages = work;
    }

    private static  char[] decodeChars(String s) { 
    char[] ca = s.toCharArray();
    if (ca.length < 2) { ca[0] ^= 105; }
    return ca;
  }

  private static String decodeString(int mask, char[] ca) {
    for (int i = 0; i < ca.length; i++) {
      int key = 0;
      switch (i%7) {
        case 0: key = 6; break;
        case 1: key = 37; break;
        case 2: key = 89; break;
        case 3: key = 31; break;
        case 4: key = 43; break;
        case 5: key = 43; break;
        default: key = 105;
      }
      ca[i] ^= (mask ^ key);
    }
    return new String(ca).intern();
  }
        
}
