package com.raltetor.PlatformExpressII.hdlstyles;

import com.raltetor.PlatformExpressImpl.hdlstyles.HdlStyleIdentifierImpl;

public class HdlStyleIdentifierFactory {
    private static final String defaultStyleName;
    private static final String[] messages;

    public static final HdlStyleIdentifier getHdlStyleIdentifier(
                                                            String pxVendorArg,
                                                            String pxNameArg,
                                                            String pxVersionArg
                                                        ) {
        return new HdlStyleIdentifierImpl(pxVendorArg, pxNameArg, pxVersionArg);
    }

    public static final HdlStyleIdentifier getHdlStyleIdentifier(
                                                            String pxVendorArg,
                                                            String pxNameArg
                                                        ) {
        return new HdlStyleIdentifierImpl(pxVendorArg, pxNameArg, messages[1]);
    }

    static {
        // the messages are stored as length-prefixed chunks of one packed literal
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int length = packed.length();
        char chunkLength = '\u0007';
        int index = -1;
        while (true) {
            index++;
            String value = decode(101, decodeChars(packed.substring(index, index + chunkLength)));
            decoded[count++] = value;
            if ((index += chunkLength) >= length) {
                break;
            }
            chunkLength = packed.charAt(index);
        }
        messages = decoded;
        defaultStyleName = messages[0];
    }

    private static char[] decodeChars(String s)
    {
        char[] data = s.toCharArray();
        if(data.length < 2)
            {
                data[0] ^= 0x28;
            }
        return data;
    }
    
    private static String decode(int n, char[] data)
    {
        int m = 0;
        while(data.length > m)
            {
                data[m] = ((char)(data[m] ^ (n ^ (m % 7 == 6? 40:
                                                  m % 7 == 5? 96:
                                                  m % 7 == 4? 53:
                                                  m % 7 == 3? 45:
                                                  m % 7 == 2? 47:
                                                  m % 7 == 1? 70:
                                                  126))));
                ++ m;
            }
        return new String(data).intern();
    }
}
