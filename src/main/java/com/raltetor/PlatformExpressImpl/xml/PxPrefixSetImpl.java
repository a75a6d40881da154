/*
 * Keeps a mutable map from prefixes to namespace URIs and exposes it to Xalan XPath compilation
 * through a PrefixResolver view. Every mutation drops the cached resolver, and getResolver
 * rebuilds it on demand; the resolver looks prefixes up in the live map either way. Equality and
 * hashing follow the map contents, which lets intern() keep one canonical instance per distinct
 * mapping in a static table shared by all sets.
 */
package com.raltetor.PlatformExpressImpl.xml;

import com.raltetor.PlatformExpress.common.log.PxLog;
import com.raltetor.PlatformExpress.xml.PxPrefixSet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.xml.utils.PrefixResolver;
import org.w3c.dom.Node;

public class PxPrefixSetImpl
implements PxPrefixSet,
PxPrefixResolverInternal {
    /**
     * Prefix keys to namespace URI values.
     */
    private HashMap prefixes = new HashMap();
    /**
     * Canonical sets keyed by themselves; nothing in this class removes entries.
     */
    private static HashMap interned = new HashMap();
    private PrefixResolver resolver;

    @Override
    public String addPrefix(String prefix, String namespace) {
        this.resolver = null;
        // Returns the namespace previously bound to the prefix, or null if there was none.
        return (String)this.prefixes.put(prefix, namespace);
    }

    @Override
    public String removePrefix(String prefix) {
        this.resolver = null;
        return (String)this.prefixes.remove(prefix);
    }

    @Override
    public String getNS(String prefix) {
        return (String)this.prefixes.get(prefix);
    }

    @Override
    public String[] getPrefixes() {
        return (String[])this.prefixes.keySet().toArray(new String[0]);
    }

    @Override
    public String[] getPrefixes(String namespace) {
        // Scans every entry and collects the prefixes whose value equals namespace; the result is
        // empty when none match, and a null namespace throws NullPointerException from equals.
        ArrayList arrayList = new ArrayList(this.prefixes.size());
        Iterator iterator = this.prefixes.entrySet().iterator();
        do {
            if (!iterator.hasNext()) {
                return (String[])arrayList.toArray(new String[arrayList.size()]);
            }
            Map.Entry entry = (Map.Entry)iterator.next();
            if (!namespace.equals(entry.getValue())) continue;
            arrayList.add(entry.getKey());
        } while (true);
    }

    @Override
    public PrefixResolver getResolver(Node node) {
        try {
            // The node is ignored, so one resolver serves every node.
            if (this.resolver == null) {
                this.resolver = new Resolver();
            }
            return this.resolver;
        }
        catch (RuntimeException runtimeException) {
            throw runtimeException;
        }
    }

    @Override
    public Object clone() {
        try {
            // The result of super.clone is discarded; the copy is built below with a shallow copy
            // of the map, and its resolver starts null so it is rebuilt on demand.
            super.clone();
        }
        catch (CloneNotSupportedException cloneNotSupportedException) {
            PxLog.exception(this, cloneNotSupportedException);
        }
        PxPrefixSetImpl pxPrefixSetImpl = new PxPrefixSetImpl();
        pxPrefixSetImpl.prefixes = (HashMap)this.prefixes.clone();
        return pxPrefixSetImpl;
    }

    @Override
    public boolean equals(Object object) {
        try {
            // A null or foreign argument raises NullPointerException or ClassCastException, and
            // both are reported as false.
            return ((PxPrefixSetImpl)object).prefixes.equals(this.prefixes);
        }
        catch (RuntimeException runtimeException) {
            return false;
        }
    }

    @Override
    public int hashCode() {
        return this.prefixes.hashCode();
    }

    @Override
    public PxPrefixResolverInternal intern() {
        // The first set with a given mapping becomes canonical and is returned for every later
        // equal set.
        PxPrefixResolverInternal pxPrefixResolverInternal = (PxPrefixResolverInternal)interned.get(this);
        if (pxPrefixResolverInternal == null) {
            interned.put(this, this);
            pxPrefixResolverInternal = this;
        }
        return pxPrefixResolverInternal;
    }

    /**
     * Answers each prefix with a lookup in the enclosing set, ignoring the node; it reports no
     * base identifier and declines null prefixes.
     */
    private class Resolver
    implements PrefixResolver {
        public String getNamespaceForPrefix(String prefix) {
            return PxPrefixSetImpl.this.getNS(prefix);
        }

        @Override
        public String getNamespaceForPrefix(String prefix, Node node) {
            return PxPrefixSetImpl.this.getNS(prefix);
        }

        public String getBaseIdentifier() {
            return null;
        }

        public boolean handlesNullPrefixes() {
            return false;
        }
    }

}
