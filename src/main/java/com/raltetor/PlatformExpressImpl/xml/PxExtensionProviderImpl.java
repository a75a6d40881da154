/*
 * Supplies Xalan with extension functions for one namespace by mapping a function name to a public
 * nested class of XPathSpiritQualifiedExtensions that extends FuncExtFunction.
 * extFunction(FuncExtFunction, Vector) finds the class in a static per-namespace cache, creates a
 * fresh instance, binds the argument expressions by position and runs it with the XPathContext
 * stored by setContext, so setContext must be called first. The availability checks return false
 * and the name-based extFunction returns null.
 */
package com.raltetor.PlatformExpressImpl.xml;

import com.raltetor.PlatformExpress.common.log.PxLog;
import com.raltetor.px.common.XPathSpiritQualifiedExtensions;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import org.apache.xpath.Expression;
import org.apache.xpath.ExtensionsProvider;
import org.apache.xpath.XPathContext;
import org.apache.xpath.functions.FuncExtFunction;
import org.apache.xpath.functions.WrongNumberArgsException;

public class PxExtensionProviderImpl implements ExtensionsProvider {

  private XPathContext context;

  // shared by all
  private static Map<String, Map<String, Class>> functionCache = new HashMap<String, Map<String, Class>>();

  /**
   * Builds the name-to-class map for a namespace. For extensionNamespace it holds each public
   * member class from Class.getClasses that is assignable to FuncExtFunction, keyed by simple
   * name; any other namespace gets an empty map, which the caller still caches so the scan is not
   * repeated.
   */
  private Map<String, Class> loadExtensionFunctions( String namespace ) {
    Map<String, Class> cache = new HashMap<String, Class>();
    
    if( extensionNamespace.equals( namespace ) ) {
      for (Class c : (XPathSpiritQualifiedExtensions.class).getClasses()) {
        if (FuncExtFunction.class.isAssignableFrom(c))
          cache.put(c.getSimpleName(), c);
      } // for Class
    } // if ns match
    
    return( cache );
  }

  public void setContext( XPathContext context ) {
    this.context = context;
  }

  public boolean functionAvailable( String ns, String fName )
                                   throws javax.xml.transform.TransformerException {
    return( false );
  }

  public boolean elementAvailable( String ns, String elemName )
                                  throws javax.xml.transform.TransformerException {
    return( false );
  }

  public Object extFunction( String ns, String funcName, Vector argVec, Object methodKey )
                            throws javax.xml.transform.TransformerException {
    return( null );
  }

  public Object extFunction( FuncExtFunction extFunction, Vector argVec )
                            throws javax.xml.transform.TransformerException {
    // bind the function to the right class
	String ns = extFunction.getNamespace();
    String sigKey = extFunction.getFunctionName();

    // cache/memoize the Class refs
    Map<String, Class> cache = functionCache.get( ns );
    if( cache == null ) {
      cache = loadExtensionFunctions( ns );
      functionCache.put( ns, cache );
    }
    // Lookup is by bare function name, so a call to 'foo' needs a nested class named exactly foo;
    // with no match the result stays null.
    Class c = cache.get( sigKey );

    // execute the function, if found
    Object result = null;
    if( c != null ) {
      FuncExtFunction func = null;
      try {
        // Each call gets a new instance, so arguments bound to one call are not carried into the
        // next.
        func = (FuncExtFunction) c.newInstance();
      } catch( InstantiationException ex ) {
        PxLog.exception( this, ex );
      } catch( IllegalAccessException ex ) {
        PxLog.exception( this, ex );
      }

      // set the function arguments and execute() XPathSpirit extension functions
      setArguments( argVec, func );
      result = func.execute( context );
    }

    return( result );

  }

  /**
   * Arguments are bound in vector order from index 0, and each must be an Expression. A
   * WrongNumberArgsException is logged and the remaining arguments are still set.
   */
  private void setArguments( Vector<? extends Object> argVec, FuncExtFunction func ) {
    int count = 0;
    for (Object argExpr : argVec ) {
      try {
        func.setArg( (Expression) argExpr, count );
      } catch( WrongNumberArgsException ex ) {
        PxLog.exception( this, ex );
      }
      count++;
    }
  }

  /**
   * Namespace whose functions this provider serves, decoded once at class load and compared by
   * equals against each call's namespace.
   */
  private static final String extensionNamespace = decodeString( toScrambledChars( "" ) );

  private static char[] toScrambledChars( String message ) {
    char[] chars = message.toCharArray();
    if( chars.length < 2 ) {
      // Only a one-character input is altered, XORed with 58; longer inputs reach decodeString
      // unchanged.
      chars[0] ^= 58;
    }
    return chars;
  }

  /**
   * Salt is fixed at 11 and the mask is chosen by index modulo 7, so index 3 is XORed with 31 ^
   * 11; the result is interned.
   */
  private static String decodeString( char[] chars ) {
    int salt = 11;
    char mask = 0;
    for( int i = 0, len = chars.length; i < len; i++ ) {
      switch( i % 7 ) {
        case 0:
          mask = 83;
          break;
        case 1:
          mask = 3;
          break;
        case 2:
          mask = 5;
          break;
        case 3:
          mask = 31;
          break;
        case 4:
          mask = 96;
          break;
        case 5:
          mask = 56;
          break;
        default:
          mask = 58;
      }
      chars[i] ^= mask ^ salt;
    }
    return new String( chars ).intern();
  }
}
