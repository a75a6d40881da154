package com.raltetor.px.internal.xpath.eval.functions;

import com.raltetor.px.internal.xpath.eval.DependencyExpressionException;
import com.raltetor.px.internal.xpath.eval.XPFunctionContext;
import com.raltetor.px.internal.xpath.eval.XPNumber;
import com.raltetor.px.internal.xpath.eval.XPValue;

public class XPCeiling extends AbstractXPFunction
{
    public static final String FUNCTION_NAME;

    protected String getFunctionName()
    {
        return strings[1];
    }

    public XPValue evaluate(XPFunctionContext fc)
    throws DependencyExpressionException
    {
        checkArgCount(fc, 1);
        String value = evalStringArg(fc, 0);
        
        try {
            return new XPNumber(Math.ceil(Double.parseDouble(value)));
        } catch (NumberFormatException e) {
            return new XPNumber(Double.NaN);
        }
    }
    
    private static  char[] decodeChars(String s) { 
    char[] ca = s.toCharArray();
    if (ca.length < 2) { ca[0] ^= 88; }
    return ca;
  }

  private static String decodeString(int mask, char[] ca) {
    for (int i = 0; i < ca.length; i++) {
      int key = 0;
      switch (i%7) {
        case 0: key = 9; break;
        case 1: key = 26; break;
        case 2: key = 97; break;
        case 3: key = 44; break;
        case 4: key = 25; break;
        case 5: key = 57; break;
        default: key = 88;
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
    char chunkLength = '\u0007';
    int pos = -1;
    /* each chunk is prefixed by its length */
    while (true) {
      pos++;
      work[j++] = decodeString(78, decodeChars(coded.substring(pos, pos + chunkLength)));
      if ((pos += chunkLength) >= length) break;
      chunkLength = coded.charAt(pos);
    }
    strings = work;
    FUNCTION_NAME = strings[0];
  }
  
}
