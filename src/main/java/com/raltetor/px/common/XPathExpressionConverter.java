package com.raltetor.px.common;

import com.raltetor.PlatformExpress.xml.PxSchemaDefs;

import java.util.HashMap;

/**
 * Converts an XPath expression by prepending a namespace prefix
 * to names, using the element and attribute prefix tables.
 */
public class XPathExpressionConverter implements PxSchemaDefs
{
	private String    expression;
	private StringBuffer token;
	private StringBuffer output;
	private boolean      elementMode;
	private boolean      attributeMode;
	private int          position;
	private int          length;

	/**
	 * Fills the element prefix table; it currently has no entries.
	 */
	private static void initElementPrefixes()
	{
	}

	/**
	 * Fills the attribute prefix table.
	 */
	private static void initAttributePrefixes()
	{
		attributePrefixes.put(keywords[ 3 ], "");
	}

	private static HashMap elementPrefixes = null;
	private static HashMap attributePrefixes = null;

	private static HashMap getElementPrefixes()
	{
		if (elementPrefixes == null)
		{
			elementPrefixes = new HashMap();
			initElementPrefixes();
		}
		return elementPrefixes;
	}

	private static HashMap getAttributePrefixes()
	{
		if (attributePrefixes == null)
		{
			attributePrefixes = new HashMap();
			initAttributePrefixes();
		}
		return attributePrefixes;
	}

	public static String convertExpression(String expr)
	{
		return new XPathExpressionConverter().convert(expr);
	}

	/**
	 * The expression is scanned for names, which are copied to the
	 * output with the prefix from the applicable table.
	 */
	public String convert(String expr)
	{
		expression = expr;
		length = expr.length();
		token = null;
		clearAttributeMode();
		output = new StringBuffer(length);
		position = 0;
		atStart = true;
		convertLoop();
		return output.toString();
	}

	private void convertLoop()
	{
		while (position < length)
		{
			char ch = expression.charAt(position++);
			if (isNameStart(ch))
				startName(ch);
			else if (ch == '\'' || ch == '\"')
				copyQuoted(ch);
			else if (ch == '@')
				handleAt(ch);
			else
			{
				if (isOperatorChar(ch))
					atStart = true;
				output.append(ch);
			}
		}
	}

	private static boolean isNameStart(char ch)
	{
		return Character.isLetter(ch) || ch == '_';
	}

	private static boolean isOperatorChar(char ch)
	{
		return ch == '/'
		    || ch == '|'
		    || ch == '+'
		    || ch == '-'
		    || ch == '='
		    || ch == '<'
		    || ch == '>'
		    || ch == '('
		    || ch == '[';
	}

	/**
	 * First name character has been read.
	 */
	private void startName(char firstChar)
	{
		token = new StringBuffer();
		token.append(firstChar);
		readName();
	}

	/**
	 * Collect remaining characters of a name.
	 * The name ends at the first character that is neither
	 * a letter, a digit, '.', '-' nor '_'. That character is
	 * handed on to endToken.
	 */
	private void readName()
	{
		while (position < length)
		{
			char ch = expression.charAt(position++);
			if (Character.isLetterOrDigit(ch)
				|| ch == '.'
				|| ch == '-'
				|| ch == '_')
			{
				token.append(ch);
			}
			else
			{
				endToken(ch); // inserts ch itself
				return;
			}
		}
		endToken(EOS_CHAR);
	}

	private final static char EOS_CHAR = 0;

	private char peekChar()
	{
		if (position < length)
			return expression.charAt(position);
		else
			return EOS_CHAR;
	}

	private void handleAt(char ch)
	{
		output.append(ch);
		if (classifyToken(peekChar()) == kindName)
		{
			elementMode = true;
			attributeMode = false;
		}
	}

	private final int kindNone = 0;
	private final int kindFunction = 1;
	private final int kindKeyword = 2;
	private final int kindAxis = 3;
	private final int kindName = 4;

	/**
	 * Classifies the name that ends with the given character.
	 * Whitespace after the name is skipped. A following '(' marks a
	 * function, "::" followed by a name gives kindKeyword, a single
	 * colon followed by a name gives kindAxis and a following name
	 * gives kindName. If it cannot be classified, kindNone is returned.
	 */
	private int classifyToken(char terminator)
	{
		int kind = kindNone;
		boolean foundColon = false;
		boolean foundDoubleColon = false;
		char ch = terminator;
		for (int i = position; ch != EOS_CHAR;
			ch = i < length ? expression.charAt(i++) : EOS_CHAR)
		{
			if (Character.isWhitespace(ch))
				continue;
			if (foundColon)
			{
				if (ch == ':')
				{
					foundColon = false;
					foundDoubleColon = true;
					kind = kindKeyword;
				}
				else if (isNameStart(ch))
					return kind;
			}
			else if (foundDoubleColon)
			{
				if (isNameStart(ch))
					return kind;
				else
					return kindNone;
			}
			else
			{
				if (ch == '(')
					return kindFunction;
				else if (ch == ':')
				{
					foundColon = true;
					kind = kindAxis;
				}
				else if (isNameStart(ch))
					return kindName;
				else
					return kindNone;
			}
		}
		return kindNone;
	}

	/**
	 * The token holds a name. Depending on its classification it is
	 * copied unchanged or written with the prefix from the applicable
	 * table, and element and attribute mode are updated.
	 */
	private void endToken(char terminator)
	{
		switch (classifyToken(terminator))
		{
		default:
			if (!atStart)
			{
				flushToken();
				atStart = true;
			}
			else
			{
				if (attributeMode)
				{
					flushToken();
				}
				else if (elementMode)
				{
					appendPrefixed(getAttributePrefixes());
				}
				else
				{
					appendPrefixed(getElementPrefixes());
				}
				atStart = false;
			}
			clearAttributeMode();
			break;
		case kindAxis:
			elementMode = false;
			attributeMode = true;
			flushToken();
			break;
		case kindKeyword:
			String word = token.toString();
			if (keywords[ 1 ].equals(word))
			{
				elementMode = true;
				attributeMode = false;
			}
			else if (keywords[ 2 ].equals(word))
			{
				elementMode = false;
				attributeMode = true;
			}
			else
				clearAttributeMode();
			flushToken();
			break;
		case kindFunction:
			flushToken();
			clearAttributeMode();
			break;
		}
		if (terminator != EOS_CHAR)
		{
			output.append(terminator);
			if (isOperatorChar(terminator))
				atStart = true;
		}
	}

	private boolean atStart;

	private void flushToken()
	{
		output.append(token);
		token = null;
	}

	private void clearAttributeMode()
	{
		elementMode = false;
		attributeMode = false;
	}

	private void copyQuoted(char delimiter)
	{
		atStart = false;
		output.append(delimiter);
		boolean inEscape = false;
		while (position < length)
		{
			char ch = expression.charAt(position++);
			if (inEscape)
			{
				inEscape = false; // and copy one more char
			}
			else if (ch == '\\')
			{
				inEscape = true;
			}
			else
			{
				if (ch == delimiter)
				{
					output.append(ch);
					return;
				}
			}
			output.append(ch);
		}
	}

	private void appendPrefixed(HashMap map)
	{
		String prefix = (String) map.get(token.toString());
		if (prefix == null)
			prefix = keywords[ 0 ];
		if (!"".equals(prefix))
			output.append(prefix).append(':');
		flushToken();
		clearAttributeMode();
	}
	
	private   static final String   keywords[];
	static
	{
		String keys[] = new String [ 4 ];
		int count = 0;
		String data = "";
		int dataLength = data.length ();
		int chunkLength = 2;
		int key = '`';
		boolean lastPart = false;
		for (int index = -1;;)
		{
			index++;
			String chunk = data.substring (index, index + chunkLength);
			char chars[] = chunk.toCharArray ();
			if (chars.length < 2) chars [ 0 ] ^= '\'';
			int mask = 0;
			for (int n = chars.length, j = 0; n > j; j++)
			{
				switch (j % 7)
				{
				case 0: mask = ';';
					break;
				case 1: mask = '#';
					break;
				case 2: mask = 'Y';
					break;
				case 3: mask = 'U';
					break;
				case 4: mask = '.';
					break;
				case 5: mask = '\"';
					break;
				default:  mask = '\'';
					break;
				}
				chars [ j ] ^= (char) (key ^ mask);
			}
			keys [ count++ ] = new String (chars).intern ();
			if ((index += chunkLength) < dataLength)
			{
				chunkLength = data.charAt (index);
				continue;
			}
			if (lastPart) break;
			// second part of the encoded data uses a different key
			data = "";
			dataLength = data.length ();
			chunkLength = 9;
			index = -1;
			key = ';';
			lastPart = true;
		}
		keywords = keys;
	}
}
