package com.raltetor.px.common;

import com.raltetor.px.common.utility.StringUtility;

import javax.xml.transform.TransformerException;

import org.apache.xpath.XPathContext;
import org.apache.xpath.functions.FuncExtFunction;
import org.apache.xpath.objects.XBoolean;
import org.apache.xpath.objects.XNumber;
import org.apache.xpath.objects.XObject;

/**
 * <p/>
 * XPath 1.0 does not define any power functions. So to work around that,
 * XPathSpiritQualifiedExtensions.pow( base , power ) and XPathSpiritQualifiedExtensions.log(
 * base, power ) are defined here.
 */
public class XPathSpiritQualifiedExtensions {

	public static class containsToken extends FuncExtFunction {
		private final static String[] containsTokenStrings;

		static {
			int nLength;
			int i;
			int nSubStringLength;
			int nDecodeKey;

			// the length of each following chunk is stored in the char right after the previous chunk
			i = 0;
			nLength = "".length();
			nSubStringLength = (int)'\r';
			nDecodeKey = (int)4;
			containsTokenStrings = new String[3];
			int nStartOfSubString = -1;
			while (true) {
				nStartOfSubString++;
				containsTokenStrings[i++]=decodeString(nDecodeKey, toChars("".substring(nStartOfSubString, nStartOfSubString+nSubStringLength)));
				if ((nStartOfSubString += nSubStringLength) >= nLength) {
					break;
				}
				nSubStringLength = (int)"".charAt(nStartOfSubString);
			}
		}


		public containsToken()
			{ super(containsTokenStrings[1], containsTokenStrings[0], containsToken.class.hashCode()); } 


	/**
	* @see FuncExtFunction#execute(XPathContext)
	*/
		@Override
		public XObject execute(XPathContext context)
			   throws TransformerException {
			boolean controlFlag = XMLDocument.getControlFlag();
			   String string, token;
			
			Boolean result = null;
		
			Assert.pxAssert( getArgCount() == 2 , containsTokenStrings[2] + getArgCount());
			
			string = getArg(0).execute(context).str();
			token = getArg(1).execute(context).str();
		
			int from = 0;
			while ( result == null ) {
				int tokenIndex = from > string.length() ? -1 : string.indexOf(token, from);
				
				if (tokenIndex == -1) {
					result = Boolean.FALSE;
					if ( controlFlag ) continue;
				}						
				if (tokenIndex == 0 || Character.isWhitespace(string.charAt(tokenIndex - 1))) {
					// token found at beginning, or preceded by whitespace.
					if (string.length() - tokenIndex > token.length()) {
						if (Character.isWhitespace(string.charAt(tokenIndex + token.length()))) {
							// also followed by whitespace
							result = Boolean.TRUE;
						if ( controlFlag ) continue;
						}
					}
					else {
						//token went all the way to the end of the string.
						result = Boolean.TRUE;
						if ( controlFlag ) continue;
					}
				}
		
				//something was found, but the token wasn't surrounded by whitespace.
				//loop around to re-evaluate the rest of the string.
				from = tokenIndex + 1;
			}
			
			return new XBoolean( result );
		} 


			private static TransformerException rethrow( TransformerException cause ) { return cause; } 

	/**
	* Returns the chars of the given string; a single-char string
	* is XOR'd with a fixed mask.
	*/
			private static char[] toChars( String source ) {
			
			char destination[] = source.toCharArray();
			
			if ( destination.length < 2 ) { destination[0] ^= (char)93; }
			
			return destination;
		} 

	/**
	* XORs each char with the key and a mask that depends on its position.
	*/
			private static String decodeString( int key , char[] source ) {
			int end = source.length;
			
			for ( int i = 0 ; i < end ; i++ ) { 
				switch ( i%7 ) { 
					case 0: { source[i] ^= key ^ 35 ; break; }
					case 1: { source[i] ^= key ^ 7 ; break; }
					case 2: { source[i] ^= key ^ 60 ; break; }
					case 3: { source[i] ^= key ^ 1 ; break; }
					case 4: { source[i] ^= key ^ 10 ; break; }
					case 5: { source[i] ^= key ^ 11 ; break; }
					default: { source[i] ^= key ^ 93 ; break; }
				}
			}
			
			return new String(source).intern();
		} } 





	public static class pow extends FuncExtFunction {
		private final static String[] powStrings;

		static {
			int nLength;
			int i;
			int nSubStringLength;
			int nDecodeKey;

			// the length of each following chunk is stored in the char right after the previous chunk
			i = 0;
			nLength = "".length();
			nSubStringLength = (int)':';
			nDecodeKey = (int)9;
			powStrings = new String[3];
			int nStartOfSubString = -1;
			while (true) {
				nStartOfSubString++;
				powStrings[i++]=decodeString(nDecodeKey, toChars("".substring(nStartOfSubString, nStartOfSubString+nSubStringLength)));
				if ((nStartOfSubString += nSubStringLength) >= nLength) {
					break;
				}
				nSubStringLength = (int)"".charAt(nStartOfSubString);
			}
		}


		public pow()
			{ super(powStrings[0], powStrings[1], pow.class.hashCode()); } 


	/**
	* @see org.apache.xpath.functions.Function#execute(XPathContext)
	*/
		@Override
		public XObject execute(XPathContext context)
			   throws TransformerException {
			double base, pow; 
		
			Assert.pxAssert( getArgCount() == 2 , powStrings[2] + getArgCount());
		
			base = getArg(0).execute(context).num();
			pow = getArg(1).execute(context).num();
		
			return new XNumber( Math.pow( base, pow ) );
		}

			private static TransformerException rethrow( TransformerException cause ) { return cause; } 

	/**
	* Returns the chars of the given string; a single-char string
	* is XOR'd with a fixed mask.
	*/
			private static char[] toChars( String source ) {
			
			char destination[] = source.toCharArray();
			
			if ( destination.length < 2 ) { destination[0] ^= (char)49; }
			
			return destination;
		} 

	/**
	* XORs each char with the key and a mask that depends on its position.
	*/
			private static String decodeString( int key , char[] source ) {
			int end = source.length;
			
			for ( int i = 0 ; i < end ; i++ ) { 
				switch ( i%7 ) { 
					case 0: { source[i] ^= key ^ 106 ; break; }
					case 1: { source[i] ^= key ^ 25 ; break; }
					case 2: { source[i] ^= key ^ 57 ; break; }
					case 3: { source[i] ^= key ^ 61 ; break; }
					case 4: { source[i] ^= key ^ 62 ; break; }
					case 5: { source[i] ^= key ^ 44 ; break; }
					default: { source[i] ^= key ^ 49 ; break; }
				}
			}
			
			return new String(source).intern();
		} } 

	public static class log extends FuncExtFunction {
		private final static String[] logStrings;

		static {
			int nLength;
			int i;
			int nSubStringLength;
			int nDecodeKey;

			// the length of each following chunk is stored in the char right after the previous chunk
			i = 0;
			nLength = "".length();
			nSubStringLength = (int)'\u0003';
			nDecodeKey = (int)99;
			logStrings = new String[3];
			int nStartOfSubString = -1;
			while (true) {
				nStartOfSubString++;
				logStrings[i++]=decodeString(nDecodeKey, toChars("".substring(nStartOfSubString, nStartOfSubString+nSubStringLength)));
				if ((nStartOfSubString += nSubStringLength) >= nLength) {
					break;
				}
				nSubStringLength = (int)"".charAt(nStartOfSubString);
			}
		}


		public log()
			{ super(logStrings[2], logStrings[0], log.class.hashCode()); } 


	/**
	* @see org.apache.xpath.functions.Function#execute(XPathContext)
	*/
		@Override
		public XObject execute(XPathContext context)
			   throws TransformerException {
			double base, power; 
		
			Assert.pxAssert( getArgCount() == 2 , logStrings[1] + getArgCount());
		
			base = getArg(0).execute(context).num();
			power = getArg(1).execute(context).num();
		
			return new XNumber( Math.log(power) / Math.log(base) );
		}

			private static TransformerException rethrow( TransformerException cause ) { return cause; } 

	/**
	* Returns the chars of the given string; a single-char string
	* is XOR'd with a fixed mask.
	*/
			private static char[] toChars( String source ) {
			
			char destination[] = source.toCharArray();
			
			if ( destination.length < 2 ) { destination[0] ^= (char)68; }
			
			return destination;
		} 

	/**
	* XORs each char with the key and a mask that depends on its position.
	*/
			private static String decodeString( int key , char[] source ) {
			int end = source.length;
			
			for ( int i = 0 ; i < end ; i++ ) { 
				switch ( i%7 ) { 
					case 0: { source[i] ^= key ^ 18 ; break; }
					case 1: { source[i] ^= key ^ 46 ; break; }
					case 2: { source[i] ^= key ^ 109 ; break; }
					case 3: { source[i] ^= key ^ 114 ; break; }
					case 4: { source[i] ^= key ^ 3 ; break; }
					case 5: { source[i] ^= key ^ 73 ; break; }
					default: { source[i] ^= key ^ 68 ; break; }
				}
			}
			
			return new String(source).intern();
		} } 

	public static class decode extends FuncExtFunction {
		private final static String[] decodeStrings;

		static {
			int nLength;
			int i;
			int nSubStringLength;
			int nDecodeKey;

			// the length of each following chunk is stored in the char right after the previous chunk
			i = 0;
			nLength = "".length();
			nSubStringLength = (int)':';
			nDecodeKey = (int)63;
			decodeStrings = new String[3];
			int nStartOfSubString = -1;
			while (true) {
				nStartOfSubString++;
				decodeStrings[i++]=decodeString(nDecodeKey, toChars("".substring(nStartOfSubString, nStartOfSubString+nSubStringLength)));
				if ((nStartOfSubString += nSubStringLength) >= nLength) {
					break;
				}
				nSubStringLength = (int)"".charAt(nStartOfSubString);
			}
		}


		public decode()
			{ super(decodeStrings[0], decodeStrings[1], decode.class.hashCode()); } 


	/**
	* @see FuncExtFunction#execute(XPathContext)
	*/
		@Override
		public XObject execute(XPathContext context)
			   throws TransformerException {
			   String strToDecode;
			
		
			Assert.pxAssert(getArgCount() == 1, decodeStrings[2] + getArgCount() );
		
			strToDecode = getArg(0).execute(context).xstr().toString();
		
			try {
				return new XNumber(StringUtility.convertEngrStringToLong(strToDecode));
			}
			catch (NumberFormatException e) {
				return new XNumber(Double.NaN);
			}
		
		} 


			private static NumberFormatException rethrow( NumberFormatException cause ) { return cause; } 

	/**
	* Returns the chars of the given string; a single-char string
	* is XOR'd with a fixed mask.
	*/
			private static char[] toChars( String source ) {
			
			char destination[] = source.toCharArray();
			
			if ( destination.length < 2 ) { destination[0] ^= (char)23; }
			
			return destination;
		} 

	/**
	* XORs each char with the key and a mask that depends on its position.
	*/
			private static String decodeString( int key , char[] source ) {
			int end = source.length;
			
			for ( int i = 0 ; i < end ; i++ ) { 
				switch ( i%7 ) { 
					case 0: { source[i] ^= key ^ '\n'; break; }
					case 1: { source[i] ^= key ^ '\u001a'; break; }
					case 2: { source[i] ^= key ^ '['; break; }
					case 3: { source[i] ^= key ^ '\u0004'; break; }
					case 4: { source[i] ^= key ^ 'h' ; break; }
					case 5: { source[i] ^= key ^ 'O'; break; }
					default: { source[i] ^= key ^ '\u0017'; break; }
				}
			}
			
			return new String(source).intern();
		} } 


}
