package com.raltetor.PlatformExpressImpl.configSupport;

import com.raltetor.PlatformExpress.common.identifier.SpiritObjectTypes;
import com.raltetor.PlatformExpress.common.identifier.VLNVT;
import com.raltetor.PlatformExpress.common.identifier.VLNVTFactory;
import com.raltetor.PlatformExpress.common.log.PxLog;
import com.raltetor.PlatformExpress.design.PxComponent;
import com.raltetor.PlatformExpress.design.PxDesign;
import com.raltetor.PlatformExpress.xml.PxDataNode;
import com.raltetor.PlatformExpress.xml.PxElement;
import com.raltetor.PlatformExpress.xml.PxXMLReaderException;
import com.raltetor.PlatformExpressII.design.PxGuide;
import com.raltetor.PlatformExpressImpl.design.Configurable;
import com.raltetor.PlatformExpressImpl.design.PxComponentII;
import com.raltetor.PlatformExpressImpl.design.PxDesignError;
import com.raltetor.PlatformExpressImpl.design.PxGuideII;
import com.raltetor.PlatformExpressImpl.design.PxHierComponentImpl;
import com.raltetor.PlatformExpressImpl.designData.xml.spirit.PxSpiritUtils;
import com.raltetor.PlatformExpressImpl.util.UserPreferences;
import com.raltetor.PlatformExpressImpl.xml.PxDataNodeImpl;
import com.raltetor.PlatformExpressImpl.xml.PxDataWrapperFactoryImpl;
import com.raltetor.px.common.XMLDocument;
import com.raltetor.px.common.utility.StringUtility;
import com.raltetor.px.design.Guided;
import com.raltetor.px.design.PxProperty;
import com.raltetor.px.locator.Locator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.TreeMap;
import java.util.TreeSet;

import org.w3c.dom.Element;

public class PxConfiguratorsData {
    private static Element[] emptyElements;
    private Configurable owner;
    private PxProperty definitionProperty;
    private String configurableType;

    private ConfiguratorHolder[] configurators;
    private Object[] configuratorObjects;
    private ConfiguratorProperty[] configuratorProperties;
    private Element[] hookElements;

    private static class ConfiguratorHolder {
        HookLink firstLink;
        ConfiguratorProperty configProperty;
        Object configObject;
        boolean initialized;
        Boolean onCreation;
        String type;

        private static final String[] holderStrings;

        // Decodes the string table of this class.
        static {
            String[] decoded = new String[4];
            int count = 0;
            String encoded = "";
            int length = "".length();
            char chunkLength = '\u0006';
            int position = -1;
            outer: while (true) {
                int seed = 99;
                position++;
                String chunk = encoded.substring(position, position + chunkLength);
                int stage = -1;
                while (true) {
                    String value = decodeHolderString(seed, holderChars(chunk));
                    switch (stage) {
                        case 0:
                            decoded[count++] = value;
                            if ((position += chunkLength) < length) {
                                chunkLength = encoded.charAt(position);
                                break;
                            }
                            holderStrings = decoded;
                            break outer;
                        default:
                            decoded[count++] = value;
                            if ((position += chunkLength) < length) {
                                chunkLength = encoded.charAt(position);
                                continue outer;
                            }
                            encoded = "";
                            length = "".length();
                            chunkLength = '\u0002';
                            position = -1;
                            break;
                    }
                    seed = 80;
                    position++;
                    chunk = encoded.substring(position, position + chunkLength);
                    stage = 0;
                }
            }
        }

        private static char[] holderChars(final String s) {
            final char[] charArray = s.toCharArray();
            if (charArray.length < 2) {
                charArray[0] ^= 0x16;
            }
            return charArray;
        }

        private static String decodeHolderString(final int seed, final char[] array) {
            for (int index = 0; index < array.length; index++) {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 43;
                        break;
                    case 1:
                        key = 60;
                        break;
                    case 2:
                        key = 114;
                        break;
                    case 3:
                        key = 74;
                        break;
                    case 4:
                        key = 61;
                        break;
                    case 5:
                        key = 104;
                        break;
                    default:
                        key = 22;
                        break;
                }
                array[index] = (char) (array[index] ^ (seed ^ key));
            }
            return new String(array).intern();
        }

        ConfiguratorHolder(final HookLink link) {
            super();
            firstLink = link;
        }

        ConfiguratorHolder(final ConfiguratorProperty property) {
            super();
            configProperty = property;
        }

        Object initialize(final PxConfigInitializer pxConfigInitializer) throws Exception {
            if (!initialized || pxConfigInitializer.forceReInitialize()) {
                Object source;
                if (configProperty != null) {
                    source = configProperty;
                } else {
                    source = firstLink;
                }
                configObject = pxConfigInitializer.initializeConfigurationObject(source);
                initialized = true;
            }
            return configObject;
        }

        boolean isOnCreation() {
            if (onCreation == null) {
                boolean created = false;
                if (configProperty != null) {
                    created = configProperty.isOnCreation();
                    type = configProperty.getType();
                } else {
                    HookLink hookLink = firstLink;
                    while (hookLink != null && !created) {
                        final ConfiguratorProperty property = new ConfiguratorProperty(hookLink.getConfigProp());
                        created = property.isOnCreation();
                        type = property.getType();
                        hookLink = hookLink.getNext();
                    }
                }
                this.onCreation = created;
            }
            return onCreation;
        }

        String getType() {
            if (type == null) {
                isOnCreation();
            }
            return type;
        }

        String getDescription() {
            String s = holderStrings[1];
            if (configProperty != null) {
                s = s + configProperty.getDisplayLabel() + holderStrings[2] + configProperty.getJavaClass() + holderStrings[3];
            }
            return s + holderStrings[0] + this.getType() + "";
        }
    }


    private static class GuideHolder {
        HookProperty property;
        Object configObject;
        boolean initialized;

        GuideHolder(final HookProperty property) {
            super();
            this.property = property;
        }

        Object initialize(final PxConfigInitializer pxConfigInitializer) throws Exception {
            if (!initialized || pxConfigInitializer.forceReInitialize()) {
                configObject = pxConfigInitializer.initializeConfigurationObject(property);
                initialized = true;
            }
            return configObject;
        }
    }


    private static class ValidatorHolder {
        HookProperty property;
        Object configObject;
        boolean initialized;

        ValidatorHolder(final HookProperty property) {
            super();
            this.property = property;
        }

        Object initialize(final PxConfigInitializer pxConfigInitializer) throws Exception {
            if (!initialized || pxConfigInitializer.forceReInitialize()) {
                configObject = pxConfigInitializer.initializeConfigurationObject(property);
                initialized = true;
            }
            return configObject;
        }
    }

    private LinkedList<GuideHolder> requiredGuideHolders;
    private Object[] requiredGuideObjects;
    private HashMap<String, List<GuideHolder>> guideHolders;
    private LinkedList<ValidatorHolder> requiredValidatorHolders = null;
    private Object[] requiredValidatorObjects = null;
    private HashMap<String, List<ValidatorHolder>> validatorHolders = null;

    private PxGuide[] guides;
    private long modificationStamp;

    private TreeMap<String, Object> propertyMap;
    private TreeMap<String, Object> hookLinkMap;
    private TreeMap<String, ConfiguratorHolder> holderCache;
    private TreeMap<String, Object> hookMap;
    private Object configuratorSet;

    private static boolean stateFlag;

    private static final String[] strings;

    // Decodes the string table.
    static {
        String[] decoded = new String[35];
        int count = 0;
        String encoded = "";
        int length = "".length();
        char chunkLength = '\u0004';
        setStateFlag(false);
        int position = -1;
        outer: while (true) {
            int seed = 100;
            position++;
            String chunk = encoded.substring(position, position + chunkLength);
            int stage = -1;
            while (true) {
                String value = decodeString(seed, seedChars(chunk));
                switch (stage) {
                    case 0:
                        decoded[count++] = value;
                        if ((position += chunkLength) < length) {
                            chunkLength = encoded.charAt(position);
                            break;
                        }
                        strings = decoded;
                        emptyElements = new Element[0];
                        break outer;
                    default:
                        decoded[count++] = value;
                        if ((position += chunkLength) < length) {
                            chunkLength = encoded.charAt(position);
                            continue outer;
                        }
                        encoded = "";
                        length = "".length();
                        chunkLength = '\n';
                        position = -1;
                        break;
                }
                seed = 25;
                position++;
                chunk = encoded.substring(position, position + chunkLength);
                stage = 0;
            }
        }
    }

    public PxConfiguratorsData(final Configurable owner, final Locator locator) {
        super();
        this.owner = owner;
        configurableType = this.owner.getConfigurableType();
        definitionProperty = this.owner.getConfigurableRoot();
        PxLog.debug(this, strings[26] + this.owner.getUniqueIdentifier() + strings[29] + configurableType + "");
        try {
            this.loadConfigurators(locator);
        }
        catch (PxXMLReaderException ex) {
            PxLog.error(this, ex.getMessage());
            PxLog.exception(this, ex);
        }
    }

    public PxConfiguratorsData(final String configurableType, final PxProperty definitionProperty, final Locator locator) {
        super();
        this.configurableType = configurableType;
        this.definitionProperty = definitionProperty;
        try {
            this.loadConfigurators(locator);
        }
        catch (PxXMLReaderException ex) {
            PxLog.error(this, ex.getMessage());
            PxLog.exception(this, ex);
        }
    }

    private void loadConfigurators(final Locator locator) throws PxXMLReaderException {
        Element[] configurators = emptyElements;
        Element[] validators = emptyElements;
        DefaultConfigurators.init(locator);
        if (this.owner != null) {
            configurators = DefaultConfigurators.getConfigurators(configurableType);
        }
        final Element[] guides = DefaultConfigurators.getConfigHooks(configurableType);
        if (this.owner != null) {
            validators = DefaultConfigurators.getValidators(configurableType);
        }
        final Element[] hookConfigurators = DefaultConfigurators.getHookConfigurators(configurableType);
        PxLog.debug(this, strings[30] + configurators.length + strings[31]);
        propertyMap = this.mergeElements(propertyMap, configurators);
        if (hookConfigurators != null) {
            hookMap = this.mergeElements(hookMap, hookConfigurators);
        }
        this.indexGuides(guides);
        this.indexValidators(validators);
        if (definitionProperty != null) {
            this.loadChildConfigurators(definitionProperty, locator);
        }
        if (hookMap != null) {
            hookElements = new Element[hookMap.size()];
            int index = 0;
            final Iterator<Object> iterator = hookMap.values().iterator();
            while (iterator.hasNext()) {
                hookElements[index++] = ((PxProperty) iterator.next()).getElement();
            }
        }
        if (propertyMap == null) {
            PxLog.debug(this, strings[19]);
            this.configurators = new ConfiguratorHolder[0];
            configuratorProperties = new ConfiguratorProperty[0];
            return;
        }
        final Iterator<Object> iterator = propertyMap.values().iterator();
        while (iterator.hasNext()) {
            final PxProperty property = (PxProperty) iterator.next();
            if (strings[25].equals(property.getAttributeValue(strings[33]))) {
                this.ensureConfiguratorsLoaded();
                break;
            }
        }
    }

    private void ensureConfiguratorsLoaded() {
        final int length = this.getConfiguratorProperties().length;
        if (this.configurators == null) {
            this.configurators = new ConfiguratorHolder[length];
            for (int n = 0; n < this.configurators.length; ++n) {
                if (this.configurators[n] == null) {
                    this.createHolder(n);
                }
            }
        }
    }

    private void createHolder(final int n) {
        final ConfiguratorProperty configuratorProperty = this.configuratorProperties[n];
        final String type = configuratorProperty.getType();
        ConfiguratorHolder configuratorHolder = null;
        if (holderCache == null) {
            holderCache = new TreeMap<String, ConfiguratorHolder>();
        } else {
            configuratorHolder = holderCache.get(type);
        }
        if (configuratorHolder == null) {
            if (configuratorProperty.isHookConfigurator()) {
                final HookLink hookLink = ((HookLink) hookLinkMap.get(type)).getFirst();
                configuratorHolder = new ConfiguratorHolder(hookLink);
            } else {
                configuratorHolder = new ConfiguratorHolder(configuratorProperty);
            }
            holderCache.put(type, configuratorHolder);
        }
        configurators[n] = configuratorHolder;
    }

    public Object[] getConfigurators(final PxConfigInitializer pxConfigInitializer) {
        this.ensureConfiguratorsLoaded();
        if (configuratorObjects == null) {
            configuratorObjects = pxConfigInitializer.allocateArray(configurators.length);
            for (int index = 0; index < configurators.length; ++index) {
                try {
                    if (configurators[index] != null) {
                        configuratorObjects[index] = configurators[index].initialize(pxConfigInitializer);
                    }
                }
                catch (Exception ex) {
                    PxLog.error(this, configurators[index].getDescription() + strings[6] + ex.getClass().getName() + strings[0] + ex.getMessage());
                    PxLog.exception(this, ex);
                }
            }
        }
        return configuratorObjects;
    }

    private void loadChildConfigurators(final PxProperty pxProperty, final Locator locator) {
        final PxProperty child = pxProperty.getChildProperty(strings[15]);
        final PxElement pxElement = PxDataWrapperFactoryImpl.getElement(pxProperty.getElement());
        final String recognizedPrefix = PxSpiritUtils.getRecognizedPrefix(pxElement);
        PxElement configElement = pxElement.getChildElement(recognizedPrefix + strings[12]);
        if (configElement == null && strings[9].equals(recognizedPrefix)) {
            final PxElement parentElement = pxElement.getChildElement(recognizedPrefix + strings[27]);
            if (parentElement != null) {
                configElement = parentElement.getChildElement(strings[20]);
            }
        }
        if (child != null) {
            try {
                final Element element = child.getElement();
                String version = XMLDocument.getAttribute(element, strings[22]);
                if (!StringUtility.isValidString(version)) {
                    version = null;
                }
                final VLNVT vlnvt = locator.findBus(VLNVTFactory.getVLNVTIdentifier(XMLDocument.getAttribute(element, strings[11]), XMLDocument.getAttribute(element, strings[28]), XMLDocument.getAttribute(element, strings[23]), version, SpiritObjectTypes.BUS_DEFINITION.toString()));
                this.loadChildConfigurators(new PxProperty(locator.getObjectPath(vlnvt)), locator);
            }
            catch (Exception ex) {
                PxLog.error(null, ex.getMessage() + strings[34] + child.getAttributeValue(strings[23]));
            }
        }
        if (configElement != null) {
            Element[] array = emptyElements;
            if (owner != null) {
                array = DefaultConfigurators.getNamedChildren((Element) configElement.getDataNode());
            }
            PxLog.debug(this, strings[14] + array.length + strings[2]);
            propertyMap = this.mergeElements(propertyMap, array);
            this.indexGuides(XMLDocument.getChildElements((Element) configElement.getDataNode(), strings[32]));
            final Element[] childElements = XMLDocument.getChildElements((Element) configElement.getDataNode(), strings[13]);
            hookMap = this.mergeElements(hookMap, childElements);
            if (owner != null) {
                this.indexValidators(XMLDocument.getChildElements((Element) configElement.getDataNode(), strings[24]));
            }
        }
    }

    private ArrayList<ConfiguratorProperty> getSubcomponentConfigurators() {
        if (!(owner instanceof PxHierComponentImpl)) {
            return new ArrayList<ConfiguratorProperty>(0);
        }
        final PxHierComponentImpl pxHierComponent = (PxHierComponentImpl) owner;
        final ArrayList<ConfiguratorProperty> list = new ArrayList<ConfiguratorProperty>();
        collectExportableProperties(pxHierComponent, list);
        return list;
    }

    private static void collectExportableProperties(final PxComponent pxComponent, final ArrayList<ConfiguratorProperty> list) {
        final PxComponent[] array = pxComponent.getSubcomponents();
        if (array != null && array.length > 0) {
            for (final PxComponent subcomponent : array) {
                final ConfiguratorProperty[] configuratorProperties = ((PxComponentII) subcomponent).getConfigurators().getConfiguratorProperties();
                if (configuratorProperties != null && configuratorProperties.length > 0) {
                    for (ConfiguratorProperty property : configuratorProperties) {
                        if (property.isExportable()) {
                            if (!(property instanceof ExportedConfiguratorProperty)) {
                                property = new ExportedConfiguratorProperty(property.getProperty(), subcomponent);
                            }
                            list.add(property);
                        }
                    }
                }
            }
        }
    }

    public ConfiguratorProperty[] getConfiguratorProperties() {
        this.refreshGuides();
        if (configuratorProperties == null) {
            final ArrayList<ConfiguratorProperty> list = new ArrayList<ConfiguratorProperty>();
            Iterator<Object> iterator = null;
            if (hookLinkMap == null) {
                if (propertyMap != null) {
                    iterator = propertyMap.values().iterator();
                }
            }
            else {
                iterator = hookLinkMap.values().iterator();
            }
            if (iterator != null) {
                while (iterator.hasNext()) {
                    final Object next = iterator.next();
                    PxProperty property;
                    if (next instanceof PxProperty) {
                        property = (PxProperty) next;
                    } else {
                        HookLink link = ((HookLink) next).getFirst();
                        property = link.property;
                        while (link != null) {
                            if (link.guide == null) {
                                property = link.property;
                                break;
                            }
                            link = link.getNext();
                        }
                    }
                    if (strings[7].equals(property.getName())) {
                        list.add(new ExportedConfiguratorProperty(property, owner));
                    } else {
                        list.add(new ConfiguratorProperty(property));
                    }
                }
            }
            list.addAll(this.getSubcomponentConfigurators());
            configuratorProperties = list.toArray(new ConfiguratorProperty[list.size()]);
        }
        return configuratorProperties;
    }

    public Configurable getOwner() {
        return owner;
    }

    private String[] getCreationTypes() {
        this.ensureConfiguratorsLoaded();
        final ArrayList<String> list = new ArrayList<String>();
        final ConfiguratorHolder[] array = configurators;
        for (int i = 0; i < array.length; ++i) {
            final ConfiguratorHolder configurator = array[i];
            if (configurator != null && configurator.isOnCreation()) {
                list.add(configurator.getType());
            }
        }
        return list.toArray(new String[list.size()]);
    }

    private static String getPropertyKey(final PxProperty pxProperty) {
        String childValue = pxProperty.getChildValue(strings[1]);
        if (childValue != null && childValue.length() != 0) {
            final Element element = pxProperty.getElement();
            final Element child = XMLDocument.getChildElement(element, strings[10]);
            String attribute = null;
            if (child != null) {
                attribute = XMLDocument.getAttribute(child, strings[21]);
            }
            if (StringUtility.isValidString(attribute)) {
                childValue = attribute + "" + childValue;
            }
            return childValue;
        }
        PxLog.warn(null, strings[16] + pxProperty.getDoc().getPathname());
        return null;
    }

    private TreeMap<String, Object> mergeElements(final TreeMap<String, Object> treeMap, final Element[] array) {
        return this.mergeProperties(treeMap, PxProperty.getPropertyList(array, null));
    }

    private TreeMap<String, Object> mergeProperties(TreeMap<String, Object> treeMap, final PxProperty[] array) {
        if (array != null && array.length != 0) {
            if (treeMap == null) {
                treeMap = new TreeMap<String, Object>();
            }
            for (final PxProperty pxProperty : array) {
                final String propertyKey = getPropertyKey(pxProperty);
                if (propertyKey != null) {
                    treeMap.put(propertyKey, pxProperty);
                }
            }
            return treeMap;
        }
        PxLog.debug(null, strings[5]);
        return treeMap;
    }

    private void indexGuides(final Element[] array) {
        if (array.length > 0 && guideHolders == null) {
            guideHolders = new HashMap<String, List<GuideHolder>>();
        }
        for (final Element element : array) {
            final HookProperty property = new HookProperty(new PxProperty(element));
            final GuideHolder guideHolder = new GuideHolder(property);
            final String[] types = property.getTypes();
            for (final String key : types) {
                List<GuideHolder> list = guideHolders.get(key);
                if (list == null) {
                    list = new LinkedList<GuideHolder>();
                    guideHolders.put(key, list);
                }
                list.add(guideHolder);
            }
            if (property.isOnCreation()) {
                if (requiredGuideHolders == null) {
                    requiredGuideHolders = new LinkedList<GuideHolder>();
                }
                requiredGuideHolders.add(guideHolder);
            }
        }
    }

    private void indexValidators(final Element[] array) {
        if (array.length > 0 && validatorHolders == null) {
            validatorHolders = new HashMap<String, List<ValidatorHolder>>();
        }
        for (final Element element : array) {
            final HookProperty property = new HookProperty(new PxProperty(element));
            final ValidatorHolder validatorHolder = new ValidatorHolder(property);
            final String[] names = property.getNames();
            for (final String key : names) {
                List<ValidatorHolder> list = validatorHolders.get(key);
                if (list == null) {
                    list = new LinkedList<ValidatorHolder>();
                    validatorHolders.put(key, list);
                }
                list.add(validatorHolder);
            }
            if (property.isOnCreation()) {
                if (requiredValidatorHolders == null) {
                    requiredValidatorHolders = new LinkedList<ValidatorHolder>();
                }
                requiredValidatorHolders.add(validatorHolder);
            }
        }
    }

    public long getModificationStamp() {
        this.refreshGuides();
        return modificationStamp;
    }

    private boolean refreshGuides() {
        if (guides == null) {
            if (this.getOwner() instanceof Guided) {
                guides = ((Guided) this.getOwner()).getGuides();
            } else {
                guides = new PxGuide[0];
            }
        } else {
            if (!(this.getOwner() instanceof Guided)) {
                return false;
            }
            final PxGuide[] currentGuides = ((Guided) this.getOwner()).getGuides();
            if (Arrays.equals(currentGuides, this.guides)) {
                return false;
            }
            this.guides = currentGuides;
        }
        if (!(this.getOwner() instanceof Guided)) {
            return false;
        }
        boolean changed = false;
        final TreeMap<String, Object> map = propertyMap == null ? new TreeMap<String, Object>() : new TreeMap<String, Object>(propertyMap);
        for (final PxGuide pxGuide : this.guides) {
            if (!(pxGuide instanceof PxDesignError)) {
                final PxProperty[] propertyList = PxProperty.getPropertyList(((PxGuideII) pxGuide).getGuideData()
                        .getConfiguratorElements(this.getOwner().getConfigurableType()), null);
                for (final PxProperty property : propertyList) {
                    final String key = getPropertyKey(property);
                    if (key != null) {
                        final HookLink link = new HookLink(property, (PxGuideII) pxGuide);
                        final Object previous = map.put(key, link);
                        if (previous != null) {
                            final String attributeValue = property.getAttributeValue(strings[4]);
                            if (attributeValue == null || attributeValue.length() == 0
                                    || attributeValue.equals(strings[8])) {
                                if (previous instanceof PxProperty) {
                                    link.append((PxProperty) previous);
                                } else {
                                    link.append((HookLink) previous);
                                }
                            } else if (strings[3].equals(attributeValue)) {
                                if (previous instanceof PxProperty) {
                                    link.prepend((PxProperty) previous);
                                } else {
                                    link.prepend((HookLink) previous);
                                }
                            } else if (strings[18].equals(attributeValue)) {
                                if (previous instanceof PxProperty) {
                                    link.append((PxProperty) previous);
                                } else {
                                    link.append((HookLink) previous);
                                }
                            }
                        }
                    }
                }
            }
        }
        final TreeSet<String> retained = hookLinkMap == null ? new TreeSet<String>() : new TreeSet<String>(hookLinkMap.keySet());
        final boolean retainAll = retained.retainAll(map.keySet());
        for (final String key : retained) {
            final Object oldValue = hookLinkMap.get(key);
            final Object newValue = map.get(key);
            if (!(oldValue instanceof HookLink ? ((HookLink) oldValue).equivalent(newValue) : oldValue.equals(newValue))) {
                changed = true;
                if (this.holderCache != null) {
                    this.holderCache.remove(key);
                }
            }
        }
        if (retainAll) {
            final TreeSet<String> dropped = new TreeSet<String>(hookLinkMap.keySet());
            changed = true;
            dropped.removeAll(retained);
            for (final String key : dropped) {
                if (this.holderCache != null) {
                    this.holderCache.remove(key);
                }
            }
        }
        if (!changed) {
            changed = retained.size() < map.size();
        }
        if (changed) {
            this.hookLinkMap = map;
            this.configurators = null;
            configuratorObjects = null;
            configuratorProperties = null;
            ++modificationStamp;
        }
        return changed;
    }

    public Element[] getConfiguratorElements(final String s) {
        if (hookElements == null) {
            return new Element[0];
        }
        final ArrayList<Element> list = new ArrayList<Element>(hookElements.length);
        final Element[] hookElements = this.hookElements;
        for (int i = 0; i < hookElements.length; ++i) {
            final Element element = hookElements[i];
            final String attribute = XMLDocument.getAttribute(element, strings[17]);
            if (attribute.length() == 0 || attribute.equals(s)) {
                list.add(element);
            }
        }
        return list.toArray(new Element[list.size()]);
    }

    public Object[] getConfigurationGuides(final String type, final PxConfigInitializer pxConfigInitializer) {
        if (guideHolders == null) {
            return pxConfigInitializer.allocateArray(0);
        }
        final List<GuideHolder> list = guideHolders.get(type);
        if (list == null) {
            return pxConfigInitializer.allocateArray(0);
        }
        final Iterator<GuideHolder> iterator = list.iterator();
        while (iterator.hasNext()) {
            final GuideHolder guideHolder = iterator.next();
            try {
                guideHolder.initialize(pxConfigInitializer);
            }
            catch (Exception ex) {
                PxLog.error(this, ex.getMessage());
                iterator.remove();
                if (list.isEmpty()) {
                    guideHolders.remove(type);
                }
            }
        }
        final Object[] array = pxConfigInitializer.allocateArray(list.size());
        int n = 0;
        final Iterator<GuideHolder> iterator2 = list.iterator();
        while (iterator2.hasNext()) {
            try {
                array[n++] = iterator2.next().initialize(pxConfigInitializer);
            }
            catch (Exception ex) {
                PxLog.exception(this, ex);
            }
        }
        return array;
    }

    public Object[] getInitialConfigurationGuides(final PxConfigInitializer pxConfigInitializer) {
        this.refreshGuides();
        if (guides != null && guides.length != 0) {
            final String[] creationTypes = getCreationTypes();
            final TreeSet<String> set = new TreeSet<String>();
            for (final String creationType : creationTypes) {
                set.add(creationType);
            }
            final LinkedList<Object> list = new LinkedList<Object>();
            for (final String type : set) {
                final PxGuide[] currentGuides = this.guides;
                for (int j = 0; j < currentGuides.length; ++j) {
                    list.addAll(Arrays.asList(((PxGuideII) currentGuides[j]).getGuideData()
                            .getConfigurationGuides(type, pxConfigInitializer)));
                }
            }
            return list.toArray(pxConfigInitializer.allocateArray(list.size()));
        }
        return pxConfigInitializer.allocateArray(0);
    }

    public Object[] getValidators(final String name, final PxConfigInitializer pxConfigInitializer) {
        final List<ValidatorHolder> list;
        if (validatorHolders == null) {
            list = null;
        } else {
            list = validatorHolders.get(name);
        }
        if (list == null) {
            return pxConfigInitializer.allocateArray(0);
        }
        int n = 0;
        final Iterator<ValidatorHolder> iterator = list.iterator();
        while (iterator.hasNext()) {
            try {
                iterator.next().initialize(pxConfigInitializer);
            }
            catch (Exception ex) {
                System.out.println(ex.getMessage());
                iterator.remove();
            }
        }
        final Object[] array = pxConfigInitializer.allocateArray(list.size());
        final Iterator<ValidatorHolder> iterator2 = list.iterator();
        while (iterator2.hasNext()) {
            try {
                final ValidatorHolder validatorHolder = iterator2.next();
                array[n++] = validatorHolder.initialize(pxConfigInitializer);
            }
            catch (Exception ex) {
                PxLog.exception(this, ex);
            }
        }
        return array;
    }

    public Object[] getRequiredValidationGuides(final PxConfigInitializer pxConfigInitializer) {
        if (requiredGuideObjects == null) {
            if (requiredGuideHolders == null) {
                requiredGuideObjects = pxConfigInitializer.allocateArray(0);
            } else {
                final Iterator<GuideHolder> iterator = requiredGuideHolders.iterator();
                while (iterator.hasNext()) {
                    final GuideHolder guideHolder = iterator.next();
                    try {
                        guideHolder.initialize(pxConfigInitializer);
                    }
                    catch (Exception ex) {
                        PxLog.error(this, ex.getMessage());
                        iterator.remove();
                    }
                }
                requiredGuideObjects = pxConfigInitializer.allocateArray(requiredGuideHolders.size());
                final Iterator<GuideHolder> iterator2 = requiredGuideHolders.iterator();
                int n = 0;
                try {
                    while (iterator2.hasNext()) {
                        final GuideHolder guideHolder = iterator2.next();
                        requiredGuideObjects[n++] = guideHolder.initialize(pxConfigInitializer);
                    }
                }
                catch (Exception ex) {
                    PxLog.exception(this, ex);
                }
                requiredGuideHolders = null;
            }
        }
        return requiredGuideObjects;
    }

    public Object[] getRequiredValidators(final PxConfigInitializer pxConfigInitializer) {
        if (requiredValidatorObjects == null) {
            if (requiredValidatorHolders == null) {
                requiredValidatorObjects = pxConfigInitializer.allocateArray(0);
            } else {
                final Iterator<ValidatorHolder> iterator = requiredValidatorHolders.iterator();
                while (iterator.hasNext()) {
                    final ValidatorHolder validatorHolder = iterator.next();
                    try {
                        validatorHolder.initialize(pxConfigInitializer);
                    }
                    catch (Exception ex) {
                        PxLog.error(this, ex.getMessage());
                        iterator.remove();
                    }
                }
                requiredValidatorObjects = pxConfigInitializer.allocateArray(requiredValidatorHolders.size());
                final Iterator<ValidatorHolder> iterator2 = requiredValidatorHolders.iterator();
                int n = 0;
                try {
                    while (iterator2.hasNext()) {
                        final ValidatorHolder validatorHolder = iterator2.next();
                        requiredValidatorObjects[n++] = validatorHolder.initialize(pxConfigInitializer);
                    }
                }
                catch (Exception ex) {
                    PxLog.exception(this, ex);
                }
                requiredValidatorHolders = null;
            }
        }
        return requiredValidatorObjects;
    }

    public Object getConfiguratorSet(final PxConfigInitializer pxConfigInitializer) {
        if (configuratorSet == null) {
            try {
                configuratorSet = pxConfigInitializer.initializeConfigurationObject(this.getOwner());
            }
            catch (Exception ex) {
                PxLog.error(this, ex.getMessage());
            }
        }
        return configuratorSet;
    }

    public static PxDataNode getDataNode(final Configurable configurable) {
        if (configurable == null) {
            return null;
        }
        if (configurable instanceof PxDesign) {
            final PxDesign pxDesign = (PxDesign)configurable;
            if (pxDesign.getParentInstance() == null) {
                return (PxDataNode)pxDesign.getDesignSettings();
            }
        }
        if (configurable instanceof PxDataNode) {
            return (PxDataNode)configurable;
        }
        if (configurable instanceof UserPreferences) {
            final UserPreferences userPreferences = (UserPreferences)configurable;
            PxDataNode pxDataNode = (PxDataNode)userPreferences.getNewImpl();
            if (pxDataNode == null) {
                pxDataNode = new PxDataNodeImpl(userPreferences.getConfigurableRoot().getElement());
                userPreferences.setNewImpl(pxDataNode);
            }
            return pxDataNode;
        }
        return null;
    }

    public static PxGuide getGuide(final Configurable configurable) {
        final PxDataNode dataNode = getDataNode(configurable);
        if (dataNode instanceof PxGuide) {
            return (PxGuide)dataNode;
        }
        return null;
    }

    public PxProperty getDefinitionProperty() {
        return definitionProperty;
    }

    public static void setStateFlag(final boolean stateFlag) {
        PxConfiguratorsData.stateFlag = stateFlag;
    }

    public static boolean getStateFlag() {
        return stateFlag;
    }

    public static boolean isStateFlagUnset() {
        return !getStateFlag();
    }

    private static char[] seedChars(final String s) {
        final char[] charArray = s.toCharArray();
        if (charArray.length < 2) {
            charArray[0] ^= 0x2c;
        }
        return charArray;
    }

    private static String decodeString(final int seed, final char[] array) {
        for (int index = 0; index < array.length; index++) {
            int key;
            switch (index % 7) {
                case 0:
                    key = 56;
                    break;
                case 1:
                    key = 17;
                    break;
                case 2:
                    key = 86;
                    break;
                case 3:
                    key = 112;
                    break;
                case 4:
                    key = 15;
                    break;
                case 5:
                    key = 106;
                    break;
                default:
                    key = 44;
                    break;
            }
            array[index] = (char) (array[index] ^ (seed ^ key));
        }
        return new String(array).intern();
    }
}
