package com.raltetor.PlatformExpressII.hdlstyles;

import com.raltetor.PlatformExpress.design.PxDesign;
import com.raltetor.PlatformExpress.project.PxProject;
import com.raltetor.PlatformExpress.util.PxIllegalArgumentsException;
import com.raltetor.PlatformExpressImpl.design.PxDesignImpl;
import com.raltetor.PlatformExpressImpl.design.PxUserDataManager;
import com.raltetor.PlatformExpressImpl.hdlstyles.HdlStylesFactoryImpl;
import com.raltetor.px.common.Assert;

public class HdlStylesFactory {
    private static int[] styleCache;
    private static final String[] messages;
    
    public static HdlStyle[] getHdlStyles(PxProject pxProjectArg) {
        return HdlStylesFactoryImpl.getHdlStyles(pxProjectArg);
    }
    
    public static HdlStyle getHdlStyle(PxProject pxProjectArg, HdlStyleIdentifier pxHdlStyleIdentifierArg) throws PxIllegalArgumentsException {
        int[] styleCache1 = getStyleCache();
        
        Assert.pxAssert(pxProjectArg);
        Assert.pxAssert(pxHdlStyleIdentifierArg);

        HdlStyle hdlStyle = HdlStylesFactoryImpl.getHdlStyle(pxProjectArg, pxHdlStyleIdentifierArg);
        if(hdlStyle == null) {        
            throw PxIllegalArgumentsException.newException(new StringBuilder(messages[2])        
                                                    .append(pxHdlStyleIdentifierArg.toString())        
                                                    .append(messages[0])        
                                                    .append(pxProjectArg.toString())        
                                                    .append(messages[1])
                                                    .toString());        
        } else if (styleCache1 == null) {
            PxUserDataManager.setSharedStrings(new String[4]);
        }
        return hdlStyle;
    }
    
    public static HdlStyle getCurrentHdlStyle(PxDesign pxDesignArg) {
        HdlStyleIdentifier hdlStyleId = getCurrentHdlStyleIdentifier(pxDesignArg);
        getStyleCache();
        HdlStyle hdlStyle = getHdlStyle(pxDesignArg.getProject(), hdlStyleId);
        if (PxUserDataManager.getSharedStrings() == null) {
            setStyleCache(new int[2]);
        }
        return hdlStyle;
    }
    
    public static HdlStyleIdentifier getCurrentHdlStyleIdentifier(PxDesign pxDesignArg) {
        return ((PxDesignImpl)pxDesignArg).getDesignConfig().getCurrentHdlStyleId();
    }
    
    public static void setStyleCache(int[] styleCache) {
        HdlStylesFactory.styleCache = styleCache;
    }
    
    public static int[] getStyleCache() {
        return styleCache;
    }

    
    static {
        // the messages are stored as length-prefixed chunks of one packed literal
        String[] decoded = new String[3];
        int[] initialCache = new int[1];
        int count = 0;
        setStyleCache(initialCache);
        String packed = "";
        int length = packed.length();
        char chunkLength = '\u000e';
        int index = -1;
        while (true) {
            index++;
            String value = decode(40, decodeChars(packed.substring(index, index + chunkLength)));
            decoded[count++] = value;
            if ((index += chunkLength) >= length) {
                break;
            }
            chunkLength = packed.charAt(index);
        }
        messages = decoded;
    }
    
    private static char[] decodeChars(String s)
    {
        char[] data = s.toCharArray();
        if(data.length < 2)
            {
                data[0] ^= 0x41;
            }
        return data;
    }
    
    private static String decode(int n, char[] data)
    {
        int m = 0;
        while(data.length > m)
            {
                data[m] = ((char)(data[m] ^ (n ^ (m % 7 == 6? 65:
                                                  m % 7 == 5? 13:
                                                  m % 7 == 4? 60:
                                                  m % 7 == 3? 88:
                                                  m % 7 == 2? 110:
                                                  m % 7 == 1? 118:
                                                  18))));
                ++ m;
            }
        return new String(data).intern();
    }
}
