/*
 * Supplies PxXPathBase with an XPathContext that is reused across evaluations but held only
 * through a SoftReference. The garbage collector may reclaim it under memory pressure, and the
 * next call then builds a new one. reset drops the reference, so the next evaluation also starts
 * with a fresh context.
 */
package com.raltetor.PlatformExpressImpl.xml;

import com.raltetor.PlatformExpress.common.log.PxLog;
import com.raltetor.PlatformExpress.xml.PxPrefixResolver;

import java.lang.ref.SoftReference;

import org.apache.xpath.XPathContext;

public class PxXPathImpl
extends PxXPathBase {
    /**
     * Null before the first evaluation and after reset; get() returns null once the context is
     * reclaimed.
     */
    SoftReference contextRef;
    /**
     * Holds the entry and exit log texts used by reset.
     */
    private static final String[] strings;

    // Decodes the string table; after the first chunk, each chunk is preceded by a char holding its length.
    static {
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0011';
        int offset = -1;
        while (true) {
            ++offset;
            String value = decodeString(22, decodeChars(packed.substring(offset, offset + chunkLength)));
            decoded[count++] = value;
            if ((offset += chunkLength) >= packedLength) {
                break;
            }
            chunkLength = packed.charAt(offset);
        }
        strings = decoded;
    }

    private static char[] decodeChars(String string) {
        char[] arrc = string.toCharArray();
        if (arrc.length < 2) {
            arrc[0] ^= 0x4e;
        }
        return arrc;
    }

    private static String decodeString(int key, char[] arrc) {
        int n = arrc.length;
        int index = 0;
        do {
            if (n <= index) return new String(arrc).intern();
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 50;
                    break;
                case 1:
                    mask = 54;
                    break;
                case 2:
                    mask = 79;
                    break;
                case 3:
                    mask = 54;
                    break;
                case 4:
                    mask = 95;
                    break;
                case 5:
                    mask = 81;
                    break;
                default:
                    mask = 78;
                    break;
            }
            arrc[index] = (char)(arrc[index] ^ (key ^ mask));
            ++index;
        } while (true);
    }

    public PxXPathImpl(PxPrefixResolver pxPrefixResolver) {
        super(pxPrefixResolver);
    }

    @Override
    protected XPathContext createContext() {
        XPathContext xPathContext = null;
        // A reference that was never set and one that was cleared both fall through to building a
        // new context.
        if (this.contextRef != null) {
            xPathContext = (XPathContext)this.contextRef.get();
        }
        if (xPathContext == null) {
            xPathContext = new XPathContext();
            // Each new context gets a new reference, replacing any cleared one.
            this.contextRef = new SoftReference(xPathContext);
        }
        return xPathContext;
    }

    @Override
    public synchronized void reset() {
        // Read once, so the entry and exit log calls are both made or both skipped; logging
        // happens only at mask 2 or below.
        int logMask = PxLog.getLogMask();
        if (logMask <= 2) {
            PxLog.syncLog(this, true, strings[0]);
        }
        // Because reset is synchronized like the evaluation methods, it cannot clear the context
        // in the middle of an evaluation on this instance.
        this.contextRef = null;
        if (logMask <= 2) {
            PxLog.syncLog(this, false, strings[1]);
        }
    }

}
