package com.raltetor.px.internal.xpath.eval;

import java.util.Collections;
import java.util.List;

public class XPBoolean implements XPValue
{
    private boolean value;
    
    public XPBoolean(boolean value)
    {
        this.value = value;
    }

    public Boolean toBoolean()
    {
        return this.value;
    }

    public List<XPValue> toList()
    {
        return Collections.singletonList(this);
    }

    public Number toNumber()
    {
        return this.value ? new Double(1.0) : new Double(0.0);
    }

    public String toString()
    {
        return this.value ? names[0] : names[1];
    }

    public XPBoolean toXPBoolean()
    {
        return this;
    }

    public XPNumber toXPNumber()
    {
        return new XPNumber(this.toNumber());
    }

    public XPSequence toXPSequence()
    {
        return new XPSequence(this);
    }

    public XPString toXPString()
    {
        return new XPString(this.toString());
    }
    
    private static char[] decodeChars(String s) { 
    char[] ca = s.toCharArray();
    if (ca.length < 2) { ca[0] ^= 48; }
    return ca;
  }

  private static String decodeString(int mask, char[] ca) {
    for (int i = 0; i < ca.length; i++) {
      int key = 0;
      switch (i%7) {
        case 0: key = 3; break;
        case 1: key = 35; break;
        case 2: key = 77; break;
        case 3: key = 15; break;
        case 4: key = 79; break;
        case 5: key = 70; break;
        default: key = 48;
      }
      ca[i] ^= (mask ^ key);
    }
    return new String(ca).intern();
  }


  private static final String [] names; static {
    String[] work = new String[2];
    int j = 0;
    String coded = "";
    int length = "".length();
    char chunkLength = '\u0004';
    int pos = -1;
    /* each chunk is prefixed by its length */
    while (true) {
      pos++;
      work[j++] = decodeString(1, decodeChars(coded.substring(pos, pos + chunkLength)));
      if ((pos += chunkLength) >= length) break;
      chunkLength = coded.charAt(pos);
    }
    names = work;
  }
        
}
