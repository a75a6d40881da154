package com.raltetor.PlatformExpressImpl.design;

import com.raltetor.PlatformExpress.common.log.PxLog;
import com.raltetor.PlatformExpress.common.xmldata.XmlElementNS;
import com.raltetor.PlatformExpress.common.xmldata.XmlQName;
import com.raltetor.PlatformExpress.common.xmldata.support.XmlFactory;
import com.raltetor.PlatformExpress.configurable.PxConfigurable;
import com.raltetor.PlatformExpress.configurable.PxConfigurationElement;
import com.raltetor.PlatformExpress.configurable.PxConfigurationException;
import com.raltetor.PlatformExpress.configurable.PxStructureConfigurable;
import com.raltetor.PlatformExpress.design.PxDesignException;
import com.raltetor.PlatformExpress.xml.PxDataNode;
import com.raltetor.PlatformExpress.xml.PxElement;
import com.raltetor.PlatformExpressII.configurable.PxEditConfigurationElement;
import com.raltetor.PlatformExpressImpl.xml.PxDataWrapperFactoryImpl;
import com.raltetor.PlatformExpressImpl.xml.PxElementImpl;
import com.raltetor.PlatformExpressImpl.xml.PxModifiedElement;
import com.raltetor.px.internal.common.xmldata.XmlQNameBase;

import java.text.MessageFormat;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Used to maintain a set of configuration data for a complete or partially configured object.
 */
class ConfigSet {

    private class ValueConfig {
        private String id;
        private String value;

        ValueConfig(PxConfigurationElement config) {
            id = config.getStaticData().getId();
            if (config.isConfigured())
                value = config.getValue();
        }

        ValueConfig(PxElement pref) throws PxDesignException {
            id = pref.getAttribute(strs[1]);
            if (id == null)
                throw PxDesignException.newException(strs[2]);
            value = pref.getAttribute(strs[0]);
        }

        String getId() { return id; }
        String getValue() { return value; }

        void setValue(String val) {
            value = val;
        }
        private static final  String[] strs;

        // strings are stored encoded and decoded once when the class is loaded
        static {
            String[] decoded = new String[3];
            int count = 0;
            String packed = "";
            char segmentLength = '\u0005';
            int pos = -1;
            while (true) {
                pos++;
                decoded[count++] = decode(110, toChars(packed.substring(pos, pos + segmentLength)));
                pos += segmentLength;
                if (pos >= packed.length())
                    break;
                segmentLength = packed.charAt(pos);
            }
            strs = decoded;
        }

        private static String decode(int keyInt, char[] encrypted) {
            for (int i = 0, l = encrypted.length; i < l; i++) {
                int mask;
                switch(i%7) {
                    case 0: mask = 104; break;
                    case 1: mask = 86; break;
                    case 2: mask = 27; break;
                    case 3: mask = 55; break;
                    case 4: mask = 122; break;
                    case 5: mask = 67; break;
                    default: mask = 66; break;
                }
                encrypted[i] = (char) (encrypted[i] ^ (keyInt ^ mask));
            }
            return new String(encrypted).intern();
        }

        private static char[] toChars(String str) {
            char[] encrypted = str.toCharArray();
            if (encrypted.length < 2)
                encrypted[0] ^= 0x42;
            return encrypted;
        }
    }

    private class StructConfig {
        private XmlElementNS data;

        StructConfig(XmlElementNS data) {
            if (data != null)
                this.data = XmlFactory.newCopyNS(data);
        }

        XmlElementNS getData() { return data; }
        void setData(XmlElementNS data) {
            this.data = data;
        }
    }

    private PxElement rootElement;
    private Map<XmlQName, StructConfig> structConfigs;
    private Map<String, ValueConfig> valueConfigs;
    HashMap<String, PxModifiedElement> modifiedElements;
    final String suffix= strings[6];
    PxDesignObjectIdentifier identifier;
    PxEditableDesignObject designObject;

    /**
     * Creates a configuration set from the content of a config set element.
     * @param configSetElement containing pre-config data stored under an editable design object
     * @throws PxDesignException if the tree contents of the given element do not match expected structure/content.
     */ 
    ConfigSet(PxElement configSetElement) throws PxDesignException {
        PxUserDataManager[] managers = PxDesignObjectImpl.getManagers();
        PxElement[] pxElements = configSetElement.getChildElements();
        int length = pxElements.length;
        if (length < 1 || !strings[4].equals(pxElements[0].getLocalName()))
            throw PxDesignException.newException(missingMessage);
        identifier = DesignObjectFactory.createIdentifier(pxElements[0]);
        if (identifier == null)
            throw PxDesignException.newException(strings[0]);

        boolean skipCheck = managers != null;
        for (int i = 1; skipCheck || i < length; i++) {
            skipCheck = false;
            PxElement pref = pxElements[i];
            String name = pref.getLocalName();
            if (strings[2].equals(name)) {
                PxModifiedElement modifiedElement = PxModifiedElement.recreate(pxElements[i]);
                if (modifiedElement == null)
                    throw PxDesignException.newException(strings[15]);
                if (modifiedElements == null)
                    modifiedElements = new HashMap<String, PxModifiedElement>();
                modifiedElements.put(modifiedElement.getId(), modifiedElement);
                if (managers == null)
                    continue;
            }
            if (strings[7].equals(name)) {
                ValueConfig valueConfig = new ValueConfig(pref);
                if (valueConfigs == null)
                    valueConfigs = new HashMap<String, ValueConfig>();
                valueConfigs.put(valueConfig.getId(), valueConfig);
                if (managers == null)
                    continue;
            }
            if (strings[10].equals(name)) {
                // nothing is recorded for this element
            }
        }
    }

    /**
     * @param designObject editable design object modified by this pre-config set
     */
    ConfigSet(PxEditableDesignObject designObject) {
        this.designObject = designObject;
        identifier = designObject.getDesignIdentifier();
    }

    /**
     * @param designObject : owner of the modified element reference
     * @param id : name used to locate a child element to be modified
     */
    boolean registerModifiedElement(PxEditableDesignObject designObject, String id) {
        PxUserDataManager[] managers = PxDesignObjectImpl.getManagers();
        if (! this.designObject.equals(designObject))
            return false;

        if (modifiedElements == null)
            modifiedElements = new HashMap<String, PxModifiedElement>();

        if (modifiedElements.get(id) == null) {
            if (designObject instanceof PxDataNode) {
                PxElement element = PxDataWrapperFactoryImpl.getInternal().newWrapper((PxDataNode) designObject).resolveId(id);
                PxModifiedElement modElement = ((PxElementImpl) element).getModifiedInfo();
                modifiedElements.put(id, modElement);
                if (managers == null)
                    return true;
            }
            return false;
        }
        return true;
    }

    /**
     * @param config : the config element to record
     * @return false if the stored design object in this config set block does not match the
     * config element's owner
     */
    boolean registerValueConfig(PxConfigurationElement config) {
        if (! designObject.equals(config.getOwner()))
            return false;

        String id = config.getStaticData().getId();
        if (valueConfigs == null)
            valueConfigs = new HashMap<String, ValueConfig>();
        if (valueConfigs.get(id) == null) {
            ValueConfig vc = new ValueConfig(config);
            valueConfigs.put(id, vc);
        }
        return true;
    }

    /**
     * Records the current persistent data of the given configurable, unless it is already recorded.
     * @return false if the stored design object in this config set block is not the
     * given configurable
     */
    boolean registerStructConfig(String root, String element, PxStructureConfigurable config) {
        if (! designObject.equals(config))
            return false;

        if (structConfigs == null)
            structConfigs = new HashMap<XmlQName, StructConfig>();

        StructConfig sc = null;
        XmlQNameBase qname = new XmlQNameBase(root, element, null);
        if ((sc = structConfigs.get(qname)) == null) {
            XmlElementNS data = config.getPersistentData(root, element);
            sc = new StructConfig(data); // makes a copy internally
            structConfigs.put(qname, sc);
        }
        return true;
    }

    void clearOwner() {
        designObject = null;
    }

    /**
     * @return the design object that this config set modifies upon calling <code>applyTo(design)</code>
     */
    PxEditableDesignObject getDesignObject(PxDesignImpl design) {
        return identifier.getDesignObject(design);
    }

    /**
     * @return the design object this config set was created for, null after <code>clearOwner()</code>
     */
    PxEditableDesignObject getOwner() {
        return designObject;
    }

    /**
     * @return true if the config set has a modified element or value record
     * with the parameter key, else false
     */
    boolean hasConfig(String targetId) {
        if ( (modifiedElements != null && modifiedElements.get(targetId) != null) )
            return true;
        return (valueConfigs == null ? false : valueConfigs.containsKey(targetId)) ;
    }

    /**
     * Set this config set's configuration data on a (hopefully) matching target design object.
     */
    void applyTo(PxDesignImpl design) {
        PxEditableDesignObject target = identifier.getDesignObject(design);
        if (target instanceof PxDataNode)
            restoreModifiedElements((PxDataNode)target);
        if (target instanceof PxConfigurable)
            restoreValueConfigs((PxConfigurable)target);
        if (target instanceof PxStructureConfigurable)
            restoreStructConfigs(design, (PxStructureConfigurable) target);
    }

    private void restoreModifiedElements(PxDataNode target) {
        PxUserDataManager[] managers = PxDesignObjectImpl.getManagers();
        if (this.modifiedElements == null)
            return;
        PxElement root = PxDataWrapperFactoryImpl.getInternal().newWrapper(target);
        Iterator<Map.Entry<String, PxModifiedElement>> itr = modifiedElements.entrySet().iterator();
        boolean skipCheck = managers != null;
        while (skipCheck || itr.hasNext()) {
            skipCheck = false;
            Map.Entry<String, PxModifiedElement> entry = itr.next();
            String id = entry.getKey();
            PxElement element = root.resolveId(id);
            if (element == null)
                continue;
            PxModifiedElement mod = entry.getValue();
            PxModifiedElement revert = ((PxElementImpl) element).getModifiedInfo();
            mod.restore(target);
            entry.setValue(revert);
        }
    }

    private void restoreValueConfigs(PxConfigurable target) {
        PxUserDataManager[] managers = PxDesignObjectImpl.getManagers();
        if (this.valueConfigs == null)
            return;
        Iterator<ConfigSet.ValueConfig> itr = valueConfigs.values().iterator();
        boolean skipCheck = managers != null;
        while (skipCheck || itr.hasNext()) {
            skipCheck = false;
            ValueConfig vc = itr.next();
            PxConfigurationElement ce = target.getConfigurationElement( vc.getId() );
            if (ce instanceof PxEditConfigurationElement) {
                String revertVal = null;
                if (ce.isConfigured())
                    revertVal = ce.getValue();
                String val = vc.getValue();
                if (val == null) {
                    ((PxEditConfigurationElement) ce).resetValue();
                    if (managers != null)
                        ((PxEditConfigurationElement) ce).storeValue(vc.getValue());
                } else
                    ((PxEditConfigurationElement) ce).storeValue(vc.getValue());
                vc.setValue(revertVal);
            }
        }
    }

    Set<XmlQName> getStructKeys() {
        if (structConfigs == null)
            return null;
        return structConfigs.keySet();
    }

    Set<String> getValueKeys() {
        if (valueConfigs == null)
            return null;
        return valueConfigs.keySet();
    }

    private void restoreStructConfigs(PxDesignImpl design, PxStructureConfigurable target) {
        PxUserDataManager[] managers = PxDesignObjectImpl.getManagers();
        if (this.structConfigs == null)
            return;
        Iterator<Map.Entry<XmlQName, StructConfig>> itr = structConfigs.entrySet().iterator();
        boolean skipCheck = managers != null;
        while (skipCheck || itr.hasNext()) {
            skipCheck = false;
            Map.Entry<XmlQName, ConfigSet.StructConfig> entry = itr.next();
            ConfigSet.StructConfig sc = entry.getValue();
            XmlElementNS data = sc.getData();
            XmlQName key = entry.getKey();
            // copy of the current data, kept so that it can be restored later
            XmlElementNS retainData = design.getDataContribution(target, key.getLocalName(), key.getNamespaceURL());
            if (retainData != null)
                retainData = XmlFactory.newCopyNS(retainData);
            try {
                design.setDataContribution(target, key.getLocalName(), key.getNamespaceURL(), data);
            } catch (PxConfigurationException e1) {
                PxLog.error(this, e1.getMessage());
            }
            sc.setData(retainData);
        }
    }

    String getDisplayName(PxDesignImpl design) {
        String baseName = identifier.getPresentationName(design);
        if (baseName == null)
            return strings[11];
        return baseName + " " + suffix; //$NON-NLS-1$
    }

    /**
     * Returns an unmodifiable view of the Ids of value key targets of the
     * given config set block
     * @parameter a config set instance
     * @return a set of Id string tokens, null if none
     */
    public static Set<String> getValueConfigs(ConfigSet cs) {
        if (cs == null)
            return null;
        Set<String> valConfigs = cs.getValueKeys();
        if (valConfigs != null)
            valConfigs= Collections.unmodifiableSet(valConfigs);
        return valConfigs;
    }

    /**
     * Returns an unmodifiable view of the XmlQName keys which act as config set targets
     * of the given config set block
     * @parameter a config set instance
     * @return a set of XmlQName key instances, null if none
     */
    public static Set<XmlQName> getStructConfigs(ConfigSet cs) {
        if (cs == null)
            return null;
        Set<XmlQName> structConfigs = cs.getStructKeys();
        if (structConfigs != null)
            structConfigs= Collections.unmodifiableSet(structConfigs);
        return structConfigs;
    }

    boolean hasModifiedElements() {
        boolean mustAdjustSize= false;
        if (modifiedElements == null || modifiedElements.isEmpty())
            return mustAdjustSize;
        else mustAdjustSize= true;
        return mustAdjustSize;
    }

    private static final  String nameKey;
    private static final  String valueKey;
    private static final  String structKey;
    private static final  String unusedText;
    private static final  String noneText;
    private static final  String missingMessage;
    private static final  String defaultText;
    private static final  String elementName;
    private static final  String[] strings;

    // strings are stored encoded in two packed parts and decoded once when the class is loaded
    static {
        String[] decoded = new String[17];
        int count = 0;
        String packed = "";
        char segmentLength = '_';
        boolean lastPart = false;
        while (true) {
            int pos = -1;
            while (true) {
                pos++;
                decoded[count++] = decode(81, toChars(packed.substring(pos, pos + segmentLength)));
                pos += segmentLength;
                if (pos >= packed.length())
                    break;
                segmentLength = packed.charAt(pos);
            }
            if (lastPart)
                break;
            packed = "";
            segmentLength = '`';
            lastPart = true;
        }
        strings = decoded;

        nameKey = strings[12]; //$NON-NLS-1$
        valueKey = strings[8]; //$NON-NLS-1$
        structKey = strings[3]; //$NON-NLS-1$
        elementName = strings[1];
        defaultText = strings[9]; //$NON-NLS-1$
        noneText= strings[16]; //$NON-NLS-1$
        unusedText= strings[13];
        missingMessage= MessageFormat.format(strings[14], new String[]{ strings[5] });
    }

    private static String decode(int keyInt, char[] encrypted) {
        for (int i = 0, l = encrypted.length; i < l; i++) {
            int mask;
            switch(i%7) {
                case 0: mask = 17; break;
                case 1: mask = 72; break;
                case 2: mask = 77; break;
                case 3: mask = 67; break;
                case 4: mask = 99; break;
                case 5: mask = 119; break;
                default: mask = 85; break;
            }
            encrypted[i] = (char) (encrypted[i] ^ (keyInt ^ mask));
        }
        return new String(encrypted).intern();
    }

    private static char[] toChars(String str) {
        char[] encrypted = str.toCharArray();
        if (encrypted.length < 2)
            encrypted[0] ^= 0x55;
        return encrypted;
    }
}
