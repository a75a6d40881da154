/*
 * Stores user data for one design object or project in a two-level map from namespace to key to
 * PxUserData. Entries are created by setUserData, and getUserData and removeUserData only look
 * them up. All three treat a null namespace as "" and trim every other one. The owner is held
 * through a weak reference.
 */
package com.raltetor.PlatformExpressImpl.design;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * Holds user data for a design object, keyed by namespace and key.
 */
class UserDataStore
{

    /**
     * A weak reference, so this store does not keep its owner reachable.
     */
    WeakReference designObjectRef;
    HashMap userDataMaps; 

    UserDataStore(PxDesignObjectImpl delegate)
    {
        setDesignObject(delegate);
    }

    UserDataStore(PxProjectImpl assocProject)
    {
        setDesignObject(assocProject);
    }

    PxDesignObjectImpl getDesignObject()
    {
        return designObjectRef == null ?
               null :
               (PxDesignObjectImpl)designObjectRef.get();
    }

    void setDesignObject(Object obj)
    {
        PxUserDataManager[] mgrs = PxDesignObjectImpl.getManagers();

        // Without managers a null owner clears the reference; with managers it is wrapped, and
        // get() then returns null, so getDesignObject gives null either way.
        if (obj == null)
        {
            designObjectRef = null;
            if (mgrs == null) return;
        }

        designObjectRef = new WeakReference(obj);
    }

    PxUserData setUserData(String namespace, String key, Object value)
    {
        PxUserDataManager[] mgrs = PxDesignObjectImpl.getManagers();
        // Namespaces are normalized so that " ui " and "ui" share one map, and get and remove do
        // the same.
        if (namespace == null)
        {
            namespace = "";
            if (mgrs!=null) namespace = namespace.trim();
        }
        else
            namespace = namespace.trim();

        // Maps are created lazily on the first set.
        if (userDataMaps==null) userDataMaps=new HashMap();
        HashMap namespaceMap = (HashMap) userDataMaps.get(namespace);
        if (namespaceMap == null)
        {
            namespaceMap = new HashMap();
            userDataMaps.put(namespace, namespaceMap);
        }

        PxUserData n = (PxUserData) namespaceMap.get(key);
        // A new entry already carries the value; with managers present setValue is still called on
        // it with that same value.
        if (n == null)
        {
            n = new PxUserDataImpl(namespace, key, this, value);
            namespaceMap.put(key, n);
            if (mgrs==null) return n;
        }

        // An existing entry keeps its identity, and only its value changes.
        n.setValue(value);

        return n;
    }

    PxUserData getUserData(String _namespace, String key)
    {
        PxUserDataManager[] mgrs = PxDesignObjectImpl.getManagers();

        String namespace = _namespace;
        if (namespace == null)
        {
            namespace = "";
            if (mgrs!=null)  namespace = namespace.trim();
        }
        else
            namespace = namespace.trim();

        // Lookups never create maps, so reading an unset key leaves the store empty.
        if (userDataMaps==null) return null;
        HashMap namespaceMap = (HashMap) userDataMaps.get(namespace);
        if (namespaceMap == null)
            return null;

        return (PxUserData) namespaceMap.get(key);
    }

    void removeUserData(String namespace, String key) 
    {
        PxUserDataManager[] mgrs = PxDesignObjectImpl.getManagers();

        if (namespace==null) {
            namespace = "";
            if (mgrs!=null)  namespace = namespace.trim();
        } else {
            namespace = namespace.trim();
        }

        if (userDataMaps==null) return;
        HashMap namespaceMap = (HashMap) userDataMaps.get(namespace);
        if (namespaceMap == null)
            return;
        // The namespace map stays in place even when its last key is removed.
        namespaceMap.remove(key);
    }

}
