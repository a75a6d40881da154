/*
 * Implements a two-argument function that returns an XPBoolean telling whether the second
 * argument's string value appears in the first as a whole whitespace-separated token. evaluate
 * walks each occurrence found by indexOf and accepts one bounded by the string's ends or by
 * whitespace. It reads the processing state shared through AbstractXPFunction, since the offset
 * derived from it decides whether a found answer returns at once. When
 * PxUserDataManager.getInstance() is null, it sets that state to offset plus one before returning.
 */
package com.raltetor.px.internal.xpath.eval.functions;

import com.raltetor.PlatformExpressImpl.design.PxUserDataManager;
import com.raltetor.px.internal.xpath.eval.DependencyExpressionException;
import com.raltetor.px.internal.xpath.eval.XPBoolean;
import com.raltetor.px.internal.xpath.eval.XPFunctionContext;
import com.raltetor.px.internal.xpath.eval.XPValue;

public class XPContainsToken extends AbstractXPFunction
{
    public static final String FUNCTION_NAME;

    protected String getFunctionName()
    {
        return strings[0];
    }

    public XPValue evaluate(XPFunctionContext fc)
	throws DependencyExpressionException
    {
        /* check argument count; must have exactly 2 */
        checkArgCount(fc, 2);
      
        String tokenList = evalStringArg(fc,0);
        String token = evalStringArg(fc, 1);

        String sp = tokenList;

        // getOffset gives 5 while the shared state is zero, else 0; with 0, setting contained
        // makes the next pass return.
        int offset = AbstractXPFunction.getOffset();
        int len = token.length(); 
        Boolean contained = null;
        int from = 0;
      
        while (true)
        {
            // The loop exits only here, once an earlier pass has decided the answer.
            if (contained != null)
            {
                XPBoolean result = new XPBoolean(contained);
                if (PxUserDataManager.getInstance() == null)
                {
                    // Makes the shared state nonzero (1 or 6), so later getOffset calls yield 0.
                    AbstractXPFunction.setState(offset + 1);
                }
                return result;
            }

            int i = from > sp.length() ? -1 : sp.indexOf(token, from);
            if (i == -1)                                                    // not in the string
            {
                contained = Boolean.FALSE;
                if (offset == 0)
                    continue;
            }
            if (i == 0 || Character.isWhitespace(sp.charAt(i-1)))          // whitespace or nothing preceding
            {
                // Example: in "abc ab" the token "ab" at index 0 is followed by 'c' and rejected;
                // the search resumes at 1 and finds index 4, where 6 - 4 <= 2 means nothing
                // follows, giving true.
                if (sp.length() - i <= len ||
                    Character.isWhitespace(sp.charAt(i+len)))               // whitespace or nothing following
                {
                    contained = Boolean.TRUE;
                    if (offset == 0)
                        continue;
                }
            }
            // Resume one past this match so that overlapping later occurrences are still tried.
            from = i + 1;
        }
    }

    private static  char[] decodeChars(String s) { 
    char[] ca = s.toCharArray();
    if (ca.length < 2) { ca[0] ^= 35; }
    return ca;
  }

  private static String decodeString(int mask, char[] ca) {
    for (int i = 0; i < ca.length; i++) {
      int key = 0;
      switch (i%7) {
        case 0: key = 25; break;
        case 1: key = 122; break;
        case 2: key = 117; break;
        case 3: key = 31; break;
        case 4: key = 31; break;
        case 5: key = 101; break;
        default: key = 35;
      }
      ca[i] ^= (mask ^ key);
    }
    return new String(ca).intern();
  }


  private static final String [] strings; static {
    String[] work = new String[2];
    int j = 0;
    String coded = "";
    int length = "".length();
    char chunkLength = '\r';
    int pos = -1;
    /* each chunk is prefixed by its length */
    while (true) {
      pos++;
      work[j++] = decodeString(107, decodeChars(coded.substring(pos, pos + chunkLength)));
      if ((pos += chunkLength) >= length) break;
      chunkLength = coded.charAt(pos);
    }
    strings = work;
    FUNCTION_NAME = strings[1];
  }
}
