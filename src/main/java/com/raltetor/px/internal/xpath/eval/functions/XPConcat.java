package com.raltetor.px.internal.xpath.eval.functions;

import com.raltetor.px.internal.xpath.eval.DependencyExpressionException;
import com.raltetor.px.internal.xpath.eval.XPFunctionContext;
import com.raltetor.px.internal.xpath.eval.XPString;
import com.raltetor.px.internal.xpath.eval.XPValue;

public class XPConcat extends AbstractXPFunction
{
    public static final String FUNCTION_NAME;
        
    protected String getFunctionName()
    {
        return strings[1];
    }

    public XPValue evaluate(XPFunctionContext fc)
    throws DependencyExpressionException
    {
        int offset = AbstractXPFunction.getOffset();
        int ac = fc.getArgCount();
        StringBuilder sb = new StringBuilder();
        int i = 0;
        /* with a nonzero offset the first argument is appended before the count is checked */
        boolean check = offset == 0;
        while (true)
        {
            if (check)
            {
                if (i >= ac)
                    return new XPString(sb.toString());
                check = false;
                continue;
            }
            /* concatenate the string value of the argument */
            sb.append(fc.evalArg(i).toString());
            i++;
            check = true;
        }
    }

    private static  char[] decodeChars(String s) { 
    char[] ca = s.toCharArray();
    if (ca.length < 2) { ca[0] ^= 25; }
    return ca;
  }

  private static String decodeString(int mask, char[] ca) {
    for (int i = 0; i < ca.length; i++) {
      int key = 0;
      switch (i%7) {
        case 0: key = 58; break;
        case 1: key = 48; break;
        case 2: key = 42; break;
        case 3: key = 2; break;
        case 4: key = 39; break;
        case 5: key = 31; break;
        default: key = 25;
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
    char chunkLength = '\u0006';
    int pos = -1;
    /* each chunk is prefixed by its length */
    while (true) {
      pos++;
      work[j++] = decodeString(39, decodeChars(coded.substring(pos, pos + chunkLength)));
      if ((pos += chunkLength) >= length) break;
      chunkLength = coded.charAt(pos);
    }
    strings = work;
    FUNCTION_NAME = strings[0];
  }
}
