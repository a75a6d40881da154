/*
 * Helpers for collecting attributes as PxAttributeXml objects in a caller-supplied list, either
 * from a map keyed by QName or from single name, namespace and value triples. It also logs a
 * warning when a SAX parser factory cannot take a schema; the message is decoded once, when the
 * class initializes.
 */
package com.raltetor.PlatformExpressImpl.designData;

import com.raltetor.PlatformExpress.common.log.PxLog;
import com.raltetor.px.xml.access.common.PxAttributeXml;

import java.util.List;
import java.util.Map;

import javax.xml.namespace.QName;

public class JavaxXmlUtility
{
    /**
     * Holds the values given to its constructor; this class has no setters, so they stay as
     * constructed.
     */
    static private class PxAttributeXmlImpl implements PxAttributeXml
    {
        private String name;        private String nameSpace;
        private String value;
        PxAttributeXmlImpl(String name, String nameSpace, String value)
        {
        this.name = name;            this.nameSpace = nameSpace;            this.value = value;
        }
        @Override
        public String getName()
        {
            return name;
        }public String getNameSpace()
        {
            return nameSpace;
        }
        @Override
        public String getValue()
        {
            return value;
        }
    }
    /**
     * While false, each call below logs the warning again.
     */
    static private boolean suppressSchemaWarning;
    public static void logSAXSchemaNonSupportError(Object owner)
    {
        if(!suppressSchemaWarning)
        {
            PxLog.warn(owner, schemaNonSupportMessage);
        }
    }
        
        /**
         * Adds one entry per map entry, in the map's iteration order. The name is the QName's
         * local part; any prefix is dropped, and a QName without a namespace yields an empty
         * namespace string.
         */
        public static void addAttributeExtensionsToList(
            final List<PxAttributeXml> list, final Map<QName, String> attrs)
        {
            for (Map.Entry<QName, String> entry : attrs.entrySet())
            {
                list.add(new PxAttributeXmlImpl(entry.getKey().getLocalPart(),
                    entry.getKey().getNamespaceURI(), entry.getValue()));
            }
        }
        
        public static void addAttributeToList(
        final List<PxAttributeXml> list, String tag, String nameSpace,final String value)
        {
            list.add(new PxAttributeXmlImpl(tag, nameSpace, value));
        }
    /**
     * Only a one-char text has its char XORed with 6.
     */
    static private char[] unmask(String text)
    {
        char[] chars = text.toCharArray();
        if (chars.length < 2)
        {
            chars[0] ^= 6;
        }
        return chars;
    }
    /**
     * The index starts at -1 and is advanced before the bound check, so every position from 0 to
     * length-1 is processed once. For example, key 16 at index 0 gives mask 16 ^ 76 = 92.
     */
    static private String decode(int key, char[] chars)
    {
        int index = -1;
        int length =
                chars.length;
        for (;;)
        {
            index++;
            if (index >= length)
            {
                break;
            }
            int mask = key;
            char current = chars[index];
            switch (index % 7)
            {
            case 0:
                mask ^= 76;
                break;
            case 1:
                mask ^= 68;
                break;
            case 2:
                mask ^= 59;
                break;
            case 3:
                mask ^= 29;
                break;
            case 4:
                mask ^= 105;
                break;
            case 5:
                mask ^= 126;
                break;
            default:
                mask ^= 6;
            }
            chars[index] =
                    (char)
                    (current ^
                     mask);
        }
        return new String(chars).intern();
    }
        /**
         * Built when the class initializes, using decode with key 16.
         */
        private static final String schemaNonSupportMessage = (
            JavaxXmlUtility.decode(16,
                                                      JavaxXmlUtility.unmask(""))
        );
}
