/*
 * Builds prefix-to-namespace sets for XPath evaluation. The factory hands out empty sets and
 * context resolvers. It can also build a default set by reflection over the public fields of a
 * class whose name is read from the string table. In that default set, each field whose name
 * starts with one marker supplies a namespace, and the field whose name starts with a second
 * marker and has the same remaining suffix supplies the prefix bound to it. getDefaultResolver
 * builds that set on first use, interns it through PxPrefixResolverInternal and caches it in a
 * static field for later calls.
 */
package com.raltetor.PlatformExpressImpl.xml;

import com.raltetor.PlatformExpress.xml.PxPrefixResolver;
import com.raltetor.PlatformExpress.xml.PxPrefixResolverFactory;
import com.raltetor.PlatformExpress.xml.PxPrefixSet;

import java.lang.reflect.Field;
import java.util.HashMap;

public class PxPrefixResolverFactoryImpl
extends PxPrefixResolverFactory {
    /**
     * Cached, interned default set; stays null until getDefaultResolver first succeeds.
     */
    private static PxPrefixSet defaultResolver;
    /**
     * Index 2 is used as a class name, and indexes 0 and 1 as field-name markers in
     * newDefaultResolver.
     */
    private static final String[] strings;

    // Decodes the string table; after the first chunk, each chunk is preceded by a char holding its length.
    static {
        String[] decoded = new String[3];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\n';
        // Starting at -1 lets the pre-increment land on the first chunk's first char. On later
        // passes the increment steps over the length char read at the end of the previous pass: a
        // chunk of length 10 at offset 0 spans 0 to 9, its successor's length sits at 10, and the
        // next chunk starts at 11.
        int offset = -1;
        while (true) {
            ++offset;
            String value = decodeString(32, decodeChars(packed.substring(offset, offset + chunkLength)));
            decoded[count++] = value;
            // The loop ends once the running offset reaches the end of the packed text; otherwise
            // the char at that offset gives the next chunk's length.
            if ((offset += chunkLength) >= packedLength) {
                break;
            }
            chunkLength = packed.charAt(offset);
        }
        strings = decoded;
    }

    /**
     * Only single-char inputs get an extra XOR with a fixed constant, applied before the
     * positional XOR in decodeString; longer inputs pass through unchanged.
     */
    private static char[] decodeChars(String string) {
        char[] arrc = string.toCharArray();
        if (arrc.length < 2) {
            arrc[0] ^= 0x6d;
        }
        return arrc;
    }

    /**
     * Each char is XORed with key ^ mask, where mask cycles through seven constants by index % 7,
     * so positions 0 and 7 share a mask; the result is interned.
     */
    private static String decodeString(int key, char[] arrc) {
        int n = arrc.length;
        int index = 0;
        do {
            if (n <= index) return new String(arrc).intern();
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 107;
                    break;
                case 1:
                    mask = 79;
                    break;
                case 2:
                    mask = 17;
                    break;
                case 3:
                    mask = 88;
                    break;
                case 4:
                    mask = 6;
                    break;
                case 5:
                    mask = 41;
                    break;
                default:
                    mask = 109;
                    break;
            }
            arrc[index] = (char)(arrc[index] ^ (key ^ mask));
            ++index;
        } while (true);
    }

    // Throws the given throwable without having to declare it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        // T is inferred as RuntimeException at the call site, so the compiler demands no throws
        // clause; the RuntimeException return type only lets callers write throw rethrow(...).
        throw (T)throwable;
    }

    @Override
    public PxPrefixSet newDefaultResolver() {
        // Each call builds a fresh set; only getDefaultResolver caches one.
        PxPrefixSet pxPrefixSet = new PxPrefixSetImpl();
        Class constantsClass;
        try {
            constantsClass = Class.forName(strings[2]);
        }
        catch (ClassNotFoundException classNotFoundException) {
            // A missing class surfaces as an unchecked exception wrapping the
            // ClassNotFoundException.
            throw new RuntimeException(classNotFoundException);
        }
        // getFields returns public fields only, including inherited ones, in no specified order.
        Field[] fields = constantsClass.getFields();
        // Maps the suffix after the namespace marker to that field's value; the second pass casts
        // each value to String.
        HashMap hashMap = new HashMap();
        // First pass: namespace constants, keyed by the rest of the field name
        String namespaceFieldStart = strings[0];
        int namespaceStartLength = namespaceFieldStart.length();
        for (int index = 0; index < fields.length; ++index) {
            Field field = fields[index];
            String name = field.getName();
            if (name.startsWith(namespaceFieldStart)) {
                try {
                    // Passing null reads the field as a static field.
                    hashMap.put(name.substring(namespaceStartLength), field.get(null));
                }
                catch (IllegalAccessException illegalAccessException) {
                    // inaccessible fields are skipped
                }
            }
        }
        // Second pass: prefix constants, paired with the namespace of the same name suffix
        String prefixFieldStart = strings[1];
        int prefixStartLength = prefixFieldStart.length();
        for (int index = 0; index < fields.length; ++index) {
            Field field = fields[index];
            String name = field.getName();
            if (name.startsWith(prefixFieldStart)) {
                // A prefix field and a namespace field pair up when the text after their markers
                // is the same; a prefix field with no namespace partner is skipped.
                String namespace = (String)hashMap.get(name.substring(prefixStartLength));
                if (namespace == null) {
                    continue;
                }
                try {
                    // addPrefix overwrites an existing binding, so if two fields yield the same
                    // prefix, the one reached later in getFields order wins.
                    pxPrefixSet.addPrefix((String)field.get(null), namespace);
                }
                catch (IllegalAccessException illegalAccessException) {
                    // inaccessible fields are skipped
                }
            }
        }
        return pxPrefixSet;
    }

    @Override
    public PxPrefixSet newPrefixSet() {
        return new PxPrefixSetImpl();
    }

    @Override
    public PxPrefixResolver newContextPrefixResolver() {
        return new ContextResolverImpl();
    }

    /**
     * intern may return an equal set that was interned earlier, so the cached object need not be
     * the one just built; later calls return the cache without reflecting again.
     */
    public static PxPrefixSet getDefaultResolver() {
        try {
            try {
                if (PxPrefixResolverFactoryImpl.defaultResolver == null) {
                    PxPrefixResolverFactoryImpl.defaultResolver = (PxPrefixSet)((PxPrefixResolverInternal)new PxPrefixResolverFactoryImpl().newDefaultResolver()).intern();
                }
                return defaultResolver;
            }
            catch (RuntimeException runtimeException) {
                throw runtimeException;
            }
        }
        catch (Throwable throwable) {
            // Checked throwables pass through unwrapped, though the method declares none.
            throw PxPrefixResolverFactoryImpl.rethrow(throwable);
        }
    }

}
