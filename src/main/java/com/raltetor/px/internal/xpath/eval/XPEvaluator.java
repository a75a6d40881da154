package com.raltetor.px.internal.xpath.eval;

import com.raltetor.PlatformExpress.configurable.PxConfigurable;

import javax.xml.namespace.NamespaceContext;

/**
 * Abstract superclass of evaluators that evaluate an expression
 * in the context of a configurable.
 *
 */
public abstract class XPEvaluator
{
    /**
     * Guards against recursive evaluation on the same thread.
     */
    private ThreadLocal<Boolean> inProgress = new ThreadLocal<Boolean>();

    /**
     * Evaluate in the context of a configurable, without a
     * namespace context.
     */
    public final XPValue evaluate(PxConfigurable context) throws DependencyExpressionException
    {
        return evaluate(context, null);
    }

    /**
     * Evaluate in the context of a configurable.  The passed-in
     * namespace context is used to establish scoping for the use of
     * prefixes to namespaces.
     */
    public final XPValue evaluate(PxConfigurable context, NamespaceContext nc) 
        throws DependencyExpressionException
    {
        try
        {
            if (inProgress.get() == Boolean.TRUE)
            {
                throw new DependencyExpressionException(recursionMessage);
            }
        } 
        catch (DependencyExpressionException t)
        {
            throw rethrow(t);
        }

        inProgress.set(true);
        try
        {
            return evaluateInternal(context, nc);
        }
        finally
        {
	    inProgress.remove();
        }
    }

    /**
     * Evaluate in the context of a configurable.  The passed-in
     * namespace context is used to establish scoping for the use of
     * prefixes to namespaces.
     */
    protected abstract XPValue evaluateInternal(PxConfigurable context, NamespaceContext nc) 
        throws DependencyExpressionException;
     
    /**
     * Enables and disables expression evaluation.
     * @param b True if enabling expressions, false otherwise.
     */
    public static void setEnabled(boolean b) 
    { 
      enabled = b; 
    }

    /**
     * Reports if expressions are enabled.
     * @return true if enabled, false otherwise.
     */
    public static boolean isEnabled() { return enabled; }
    
    /**
     * Reports if expressions are disabled.
     * @return true if disabled, false otherwise.
     */
    public static boolean isDisabled() 
    { 
      if (isEnabled()) return false;
      return true; 
    }
    
    

    private static boolean enabled = true;

    private static final String recursionMessage;
    static {
      recursionMessage = decodeString(92, decodeChars(""));
    }

    private static DependencyExpressionException rethrow(DependencyExpressionException t)
    {
        return t;
    }

    private static  char[] decodeChars(String s) { 
    char[] ca = s.toCharArray();
    if (ca.length < 2) { ca[0] ^= 27; }
    return ca;
  }

  private static String decodeString(int mask, char[] ca) {
    for (int i = 0; i < ca.length; i++) {
      int key = 0;
      switch (i%7) {
        case 0: key = 56; break;
        case 1: key = 32; break;
        case 2: key = 98; break;
        case 3: key = 57; break;
        case 4: key = 61; break;
        case 5: key = 61; break;
        default: key = 27;
      }
      ca[i] ^= (mask ^ key);
    }
    return new String(ca).intern();
  }
}
