package com.raltetor.PlatformExpressImpl.design;

import com.raltetor.PlatformExpress.common.xmldata.XmlQName;
import com.raltetor.PlatformExpress.design.PxDesignObject;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * This is the event that occurs when something changes in the design.
 */
public class PxDesignEventImpl implements PxDesignEvent {
    
    /**
     * The reason the event is issued.
     */
    private int changeType;
    
    /**
     * The object that caused the event.
     */
    private PxDesignObject changedObject;
    
    /**
     * The object that has been added to the design.
     */
    private PxDesignObject addedChild;
    
    /**
     * The names of all the structures that have been changed.
     */
    private Set<XmlQName> changedStructureNames;
    
    /**
     * The names of all the elements that have been changed.
     */
    private Set<String> changedElements;
    
    /**
     * Constructor for the PxDesignEvent.
     * @param changeType - The reason for the change.
     * @param changedObject - The object that has changed.
     */
    public PxDesignEventImpl(int changeType, PxDesignObject changedObject) {
        this(changeType, changedObject, null, null, null);
    }
    
    
    /**
     * 
     * @param changeType
     * @param changedObject
     * @param addedChild
     */
    public PxDesignEventImpl(int changeType, PxDesignObject changedObject, PxDesignObject addedChild) {
        this(changeType, changedObject, addedChild, null, null);
    }
    
    /**
     * Takes the changed element and structure names from the given config set.
     * @param changeType - The reason for the change.
     * @param changedObject - The object that has changed.
     * @param changedActivity - The set that holds the changed names.
     */
    public PxDesignEventImpl(int changeType, PxDesignObject changedObject, ConfigSet changedActivity) {
        this(changeType, changedObject, null, ConfigSet.getValueConfigs(changedActivity), ConfigSet.getStructConfigs(changedActivity));
    }
    
    /**
     * 
     * @param changeType
     * @param changedObject
     * @param addedChild
     * @param changedElementNames
     * @param changedStructureNames
     */
    public PxDesignEventImpl(int changeType,
                             PxDesignObject changedObject,
                             PxDesignObject addedChild,
                             Set<String> changedElementNames,
                             Set<XmlQName> changedStructureNames) {
        this.changeType = changeType;
        this.changedObject = changedObject;
        this.addedChild = addedChild;
        this.changedElements = changedElementNames;
        this.changedStructureNames = changedStructureNames;
    }
    
    
    public int getChangeType() {
        return changeType;
    }
    
    public PxDesignObject getChangedObject() {
        return changedObject;
    }
    
    public PxDesignObject getAddedChild() {
        return addedChild;
    }
    
    
    /**
     * Return the names of all elements that changed.
     */
    public Set<String> getChangedElements() {
        if (changedElements == null) {
            return Collections.emptySet();
        }
        return changedElements;
    }
    
    public Set<XmlQName> getChangedStructureNames() {
        if (changedStructureNames == null) {
            return Collections.emptySet();
        }
        return changedStructureNames;
    }
    
    /**
     * Merge changes in to the changed elements
     * @param names - The element names to merge.
     */
    void mergeChangedElements(Set<String> names) {
        PxUserDataManager[] managers = PxDesignObjectImpl.getManagers();
        if(names == null) {
            return;
        }
        if (changedElements == null) {
            changedElements = names;
            if(managers == null) {
                return;
            }
        }
        changedElements = new HashSet<String>(changedElements);
        changedElements.addAll(names);
    }
    
    /**
     * Merge changes in to the changed structure names
     * @param names - The structure names to merge.
     */
    void mergeChangedStructureNames(Set<XmlQName> names) {
        PxUserDataManager[] managers = PxDesignObjectImpl.getManagers();
        if (names == null) {
            return;
        }
        if (changedStructureNames == null) {
            changedStructureNames = names;
            if(managers == null) {
                return;
            }
        }
        changedStructureNames = new HashSet<XmlQName>(changedStructureNames);
        changedStructureNames.addAll(names);
    }
}
