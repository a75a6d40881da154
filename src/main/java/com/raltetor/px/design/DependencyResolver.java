/*
 * Freezes a parsed document and builds, per document, an XPath evaluator that records dependency
 * elements. restrict makes the tree read-only and collects elements whose ComponentDocument key
 * equals a fixed value. It builds a DependentText for each of them and leaves the last one in
 * currentElement. The evaluator is cached in XPathDocData. Its synchronized evalXPath first
 * evaluates the element after currentElement whenever no XPath context exists, then runs the
 * requested expression. reset drops the context so the next call repeats that first step. Log
 * messages and the cache key come from a string table built at class load.
 */
package com.raltetor.px.design;

import com.raltetor.PlatformExpress.common.log.PxLog;
import com.raltetor.PlatformExpress.xml.PxXMLException;
import com.raltetor.PlatformExpressImpl.xml.ContextResolverImpl;
import com.raltetor.PlatformExpressImpl.xml.PxExtensionProviderImpl;
import com.raltetor.PlatformExpressImpl.xml.PxXPathBase;
import com.raltetor.PlatformExpressImpl.xml.XPathDocData;
import com.raltetor.px.common.NodeTest;
import com.raltetor.px.common.XMLDocument;

import org.apache.xerces.dom.ElementImpl;
import org.apache.xpath.XPathContext;
import org.apache.xpath.objects.XObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public
class DependencyResolver extends PxXPathBase
{
	/**
	 * Cache key for the evaluator, taken from slot 1 of the string table.
	 */
	static final String specialXPathKey;

	static public void
	restrict( Document theDoc)
	throws PropertyStructureException
	{
		// setReadOnly(true, true) makes the document element and all its descendants read-only
		// before the scan.
		Element newRootDE = theDoc.getDocumentElement();
		if( newRootDE != null)
		{
			((ElementImpl)newRootDE).setReadOnly( true, true);
		}

		Element[] ancestors = XMLDocument.filterDescendents( newRootDE, new NodeTest()
		{
			// Computed once, when the anonymous filter class is initialized.
			static final private String expectedValue = decodeValue( 40, toMaskedChars( ""));

			@Override
			public boolean
			filter( Element theObject)
			{
				// equals is called on the fixed value, so a null key gives false instead of
				// throwing.
				String userData = ComponentDocument.getElementKey( theObject);
				return expectedValue.equals( userData);
			}

			private static char[]
			toMaskedChars( String s)
			{
				char ca[] = s.toCharArray();
				if( ca.length < 2)
					ca[ 0] ^= 0x7d;
				return ca;
			}

			private static String
			decodeValue( int z, char[] ca)
			{
				// XORs each character in place with z ^ mask, picking mask by position n % 7; for
				// example, position 8 uses mask 104, so with z = 40 the character is XORed with
				// 64.
				for( int n = 0, l = ca.length; ;)
				{
					if( l <= n)
						return new String( ca).intern();
					int mask;
					switch( n % 7)
					{
						case 0: mask = 85; break;
						case 1: mask = 104; break;
						case 2: mask = 89; break;
						case 3: mask = 67; break;
						case 4: mask = 103; break;
						case 5: mask = 1; break;
						default: mask = 125; break;
					}
					ca[ n] = ( char)( ca[ n] ^ ( z ^ mask));
					n++;
				}
			}
		});

		// With no match, no evaluator is looked up or created.
		if( ancestors.length > 0) 
		{
			XPathDocData docData = XPathDocData.getData( theDoc);
			DependencyResolver depencyResolverXPath = ( DependencyResolver) docData.getSpecialXPath( strings5[4]);

			// Created on first need and stored, so later calls for the same document reuse it.
			if( depencyResolverXPath == null) 
			{
				depencyResolverXPath = new DependencyResolver();
				docData.putSpecialXPath( strings5[1], depencyResolverXPath);
			}

			// The flag stays set for the whole loop, and the finally block clears it even if a
			// constructor throws.
			depencyResolverXPath.inProgress = true;
			try
			{
				for( int i=0, length=ancestors.length; i<length; i++) 
				{
					Element nextAncestor = ancestors[i];
					// Only the constructor's effect is wanted; the object is not kept.
					new ComponentDocument.DependentText( nextAncestor);
					depencyResolverXPath.currentElement = nextAncestor;
				}
			}
			finally
			{
				depencyResolverXPath.inProgress = false;
			}
		}
	}

	boolean
	isInProgress()
	{
		return inProgress;
	}

	private
	DependencyResolver()
	{
		// Private, so restrict is the only place that creates instances.
		super( new ContextResolverImpl());
	}

	private void
	evalNextElement()
	throws PxXMLException
	{
		// Evaluate the first following element found walking up from the current one
		Element nextAncestor = currentElement;
		// Example: the current element has no next sibling but its parent does; the loop moves to
		// the parent and evaluates that sibling.
		for( ; nextAncestor != null;)
		{
			Element childEl = XMLDocument.getNextElement( nextAncestor);
			if( childEl != null) // has psibling
			{
				evalElement( childEl);
				return;
			}
			nextAncestor = XMLDocument.getParentElement( nextAncestor);
		}
		// Nothing follows it anywhere up the tree: evaluate the current element itself
		if( currentElement != null)
			evalElement( currentElement);
	}

	private void
	evalElement( Element theElement)
	throws PxXMLException
	{
		inProgress = true;
		try
		{
			// Runs an empty expression on the element, with inProgress set only while it runs.
			super.evalXPath( theElement, "");
		}
		finally
		{
			inProgress = false;
		}
	}

	@Override
	public synchronized XObject
	evalXPath( Node contextNode, String xpathExpression)
	throws PxXMLException  
	{
		PxLog.syncLog( this, true, strings5[2]);
		// xpathContext is null before createContext first runs and after reset.
		if( xpathContext == null)
		{
			evalNextElement();
		}

		// Now do xpath on the element
		try
		{
			// The finally block logs the exit even when evaluation throws.
			return super.evalXPath( contextNode, xpathExpression);
		}
		finally
		{
			PxLog.syncLog( this, false, strings5[5]);
		}
	}

	@Override
	protected XPathContext
	createContext()
	{
		// One context is reused for every evaluation until reset clears it.
		if( xpathContext == null)
		{
         	PxExtensionProviderImpl pxExtensionProvider = new PxExtensionProviderImpl();
			xpathContext = new XPathContext( pxExtensionProvider);
    		// The provider and the context refer to each other.
    		pxExtensionProvider.setContext( xpathContext);
		}
		return xpathContext;
	}

	@Override
	public synchronized void
	reset()
	{
		PxLog.syncLog( this, true, strings5[3]);

		xpathContext = null;

		PxLog.syncLog( this, false, strings5[0]);
	}

	static final private String[] strings5;
	static
	{
		String[] strings = new String[6];
		int strNdx = 0;

		String encoded = "";
		int encodedLength = "".length();
		// Each chunk's length is the character just before it, apart from the first chunk, whose
		// length is given here.
		char chunkLength = '\u0018';
		int startNdx = -1;
		l1:
		for( ;;)
		{
			int decodeKey = 101;
			startNdx++;
			String chunkString = encoded.substring( startNdx, startNdx + chunkLength);

			for( int mode = -1; ;)
			{
				String decoded = decodeString12( decodeKey, toXorChars( chunkString));
				strings[ strNdx++] = decoded;
				// mode is -1 while reading the first table, decoded with key 101, and 0 in the
				// second, decoded with key 103; the loop ends after the second table.
				if( mode == 0)
				{
					if( ( startNdx += chunkLength) >= encodedLength)
						break l1;
					chunkLength = encoded.charAt( startNdx);
				}
				else
				{
					if( ( startNdx += chunkLength) < encodedLength)
					{
						chunkLength = encoded.charAt( startNdx);
						continue l1;
					}
					// switch over to the second encoded table
					encoded = "";
					encodedLength = "".length();
					chunkLength = '\u0013';
					startNdx = -1;
				}
				decodeKey = 103;
				startNdx++;
				chunkString = encoded.substring( startNdx, startNdx + chunkLength);
				mode = 0;
			}
		}
		strings5 = strings;
		specialXPathKey = strings5[1];
	}

	/**
	 * The last element handled by restrict; evalNextElement starts its walk here.
	 */
	private Element currentElement;

	private XPathContext xpathContext;

	private static String
	decodeString12( int z, char[] ca)
	{
		// Same scheme as decodeValue with other masks; for example, position 3 with key 101 XORs
		// with 101 ^ 91 = 62.
		for( int n = 0, l = ca.length; ;)
		{
			if( l <= n)
				return new String( ca).intern();
			int mask;
			switch( n % 7)
			{
				case 0: mask = 59; break;
				case 1: mask = 54; break;
				case 2: mask = 7; break;
				case 3: mask = 91; break;
				case 4: mask = 15; break;
				case 5: mask = 7; break;
				default: mask = 113; break;
			}
			ca[ n] = ( char)( ca[ n] ^ ( z ^ mask));
			n++;
		}
	}

	private static char[]
	toXorChars( String s)
	{
		char ca[] = s.toCharArray();
		// A one-character string is also XORed with 0x71 first.
		if( ca.length < 2)
			ca[ 0] = ( char)(ca[ 0] ^ 0x71);
		return ca;
	}

	/**
	 * Set during restrict's loop and during evalElement; read through isInProgress.
	 */
	private boolean inProgress;

}
