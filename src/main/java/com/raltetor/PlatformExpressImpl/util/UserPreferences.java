package com.raltetor.PlatformExpressImpl.util;

import com.raltetor.PlatformExpress.common.log.PxLog;
import com.raltetor.PlatformExpress.common.xmldata.support.XmlFactory;
import com.raltetor.PlatformExpress.configurable.PxConfigEditingContext;
import com.raltetor.PlatformExpress.configurable.PxConfigurable;
import com.raltetor.PlatformExpress.configurable.PxConfigurationElement;
import com.raltetor.PlatformExpress.design.PxDesign;
import com.raltetor.PlatformExpress.xml.PxElement;
import com.raltetor.PlatformExpressII.configurable.PxConfigUtility;
import com.raltetor.PlatformExpressII.design.PxComponentUtilities;
import com.raltetor.PlatformExpressImpl.configSupport.PxConfiguratorsData;
import com.raltetor.PlatformExpressImpl.configurable.ConfigurationMap;
import com.raltetor.PlatformExpressImpl.design.Configurable;
import com.raltetor.PlatformExpressImpl.xml.PxDataWrapperFactoryImpl;
import com.raltetor.px.common.Assert;
import com.raltetor.px.common.PxHome;
import com.raltetor.px.common.utility.StringUtility;
import com.raltetor.px.design.ComponentDocument;
import com.raltetor.px.design.PropertyStructureException;
import com.raltetor.px.design.PxProperty;
import com.raltetor.px.internal.common.xmldata.XmlFormattingWriter;
import com.raltetor.px.locator.Locator;
import com.raltetor.px.xml.access.common.PxConfigurabilityDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/**
 * Singleton holding the user preferences together with the default project
 * and design settings, loaded from the settings folders.
 */
public class UserPreferences implements Configurable, PxConfigurable {

    public static UserPreferences getUserPreferences() {
        if (instance == null) {
            instance = new UserPreferences();
        }
        return instance;
    }

    private static UserPreferences instance;

    private PxConfiguratorsData configurators;

    private UserPreferences() {
        configurators = null;
        PxLog.debug(this, strings[38]);
        loadDocuments();
        loadSettings();
        configurators = new PxConfiguratorsData(this, Locator.getDefault());
    }

    private ComponentDocument preferencesDoc;

    private ComponentDocument projectDoc;

    public ComponentDocument getPreferencesDoc() {
        return preferencesDoc;
    }

    private ComponentDocument defaultDesignDoc;

    public ComponentDocument getDefaultDesignSettings() {
        ComponentDocument c;
        if (defaultDesignDoc == null) {
            PxLog.warn(this, strings[54]);
            c = loadDocument(strings[11]);
            fillSettingsDocument(loadSettingsProperty(strings[11]), null,
                    c);
        } else {
            c = new ComponentDocument(defaultDesignDoc.cloneDoc());
            fillSettingsDocument(loadSettingsProperty(strings[11]), null,
                    c);
        }
        return c;
    }

    public ConfigurationMap getDefaultDesignSettings(PxConfigurable forConfigurable) {
        return new ConfigurationMap(defaultDesignMap, forConfigurable, true);
    }

    public void saveSettings(PxDesign design) {
        PxLog.debug(this, strings[51]);
        createSettingsProperty(design.getDesignSettings(),
                strings[56],
                strings[11]);
    }

    void saveDocuments() {
        PxLog.debug(this, strings[6]);
        createSettingsProperty(preferencesDoc,
                strings[30], strings[40]);
        saveConfigurable(configurationMap, strings[30], strings[40]);
    }

    private Object newImpl;

    @Override
    public PxProperty getConfigurableRoot() {
        return new PxProperty(preferencesDoc);
    }

    @Override
    public String getUniqueIdentifier() {
        return strings[21];
    }

    @Override
    public String getConfigurableType() {
        return strings[58];
    }

    @Override
    public PxConfiguratorsData getConfigurators() {
        if (configurators == null) {
            configurators = new PxConfiguratorsData(this, Locator.getDefault());
        }
        return configurators;
    }

    @Override
    public Locator getLocator() {
        return Locator.getDefault();
    }

    public Object getNewImpl() {
        return newImpl;
    }

    public void setNewImpl(Object impl) {
        newImpl = impl;
    }

    public ComponentDocument getDefaultProjectSettings() {
        if (projectDoc == null) {
            PxLog.warn(this, strings[63]);
        }
        ComponentDocument doc = loadDocument(strings[43]);
        fillSettingsDocument(loadSettingsProperty(strings[43]), null, doc);
        return doc;
    }

    /**
     * Fills the documents from the saved settings files, writing new files
     * where none could be loaded.
     */
    private void loadSettings() {
        PxProperty tmp;
        tmp = loadSettingsProperty(strings[32]);

        if (tmp == null) {
            saveConfigurable(this, strings[45], strings[40]);
        } else {
            fillSettingsDocument(tmp, this, preferencesDoc);
        }

        PxProperty prop = loadSettingsProperty(strings[28]);
        if (prop == null) {
            prop = createSettingsProperty(projectDoc, strings[29], strings[43]);
        }
        fillSettingsDocument(prop, null, projectDoc);

        tmp = loadSettingsProperty(strings[7]);
        if (tmp == null) {
            saveConfigurable(defaultDesignMap, strings[49],
                    strings[11]);
        } else {
            fillSettingsDocument(tmp, defaultDesignMap, defaultDesignDoc);
        }

    }

    /**
     * Loads a settings file from the user settings folder.
     * @return the root property of the loaded file, or null if it could not be read
     */
    private PxProperty loadSettingsProperty(String fileToLoad) {
        fileToLoad =
                PxHome.getSettingsPath(1) + File.separator
                        + fileToLoad;
        PxLog.debug(this, strings[5] + fileToLoad);
        PxProperty result = null;
        try {
            ComponentDocument doc =
                    new ComponentDocument(fileToLoad, PxHome.getPxHomePath());
            result = new PxProperty(doc);

        } catch (SAXException ex) {
            PxLog.warn(null,
                    strings[33] + fileToLoad
                            + ""
                            + StringUtility.newline + ex.getMessage());

        } catch (IOException ex) {
            PxLog.info(null,
                    strings[57] + fileToLoad
                            + ""
                            + StringUtility.newline + ex.getMessage());
        }
        return result;
    }

    /**
     * Applies the configuration values stored under a settings property to a
     * configurable or a document.
     */
    public static void fillSettingsDocument(
                                            PxProperty properties, PxConfigurable preferences,
                                            ComponentDocument doc) {

        Assert.pxAssert(properties, strings[35]);
        Assert.pxAssert((doc != null) || (preferences != null), strings[20]);
        PxProperty configProp = properties.getChildProperty(strings[59]);
        if (configProp == null) {
            PxLog.debug(null, strings[41]);
            return;
        }
        PxProperty[] children = configProp.getChildProperties();
        PxElement[] clientStorage = new PxElement[children.length];
        for (int i = 0; i < children.length; i++) {
            clientStorage[i] =
                    PxDataWrapperFactoryImpl.getElement(children[i]
                            .getElement());
        }
        PxComponentUtilities.setConfiguredData(clientStorage, preferences, doc,
                null);
    }

    /**
     * Loads the settings XML documents
     */
    private void loadDocuments() {
        PxLog.debug(this, strings[25]);
        // load the user preferences
        preferencesDoc = loadDocument(strings[40]);
        if (preferencesDoc == null) {
            PxLog.error(this, strings[10]);
        } else {
            configurationMap =
                    new ConfigurationMap(
                            XmlFactory.newDomReferenceNS(preferencesDoc
                                    .getRoot()), this);
        }

        // load the default project settings
        projectDoc = loadDocument(strings[43]);
        if (projectDoc == null) {
            PxLog.fatal(this, strings[15]);
            throw new RuntimeException(strings[55]);
        }

        // load the default design settings
        defaultDesignDoc = loadDocument(strings[11]);
        if (defaultDesignDoc == null) {
            PxLog.fatal(this, strings[42]);
            throw new RuntimeException(strings[61]);
        }
        defaultDesignMap =
                new ConfigurationMap(XmlFactory.newDomReferenceNS(defaultDesignDoc
                        .getRoot()), null);
    }

    /**
     * Convenience function that attempts to load an XML document out of the global settings location.
     */
    static ComponentDocument loadDocument(String partialPath) {

        String fileToLoad =
                PxHome.getSettingsPath(2) + File.separator
                        + partialPath;
        ComponentDocument xmlDoc = null;
        try {
            xmlDoc = new ComponentDocument(fileToLoad, 2, PxHome.getPxHomePath());
            xmlDoc.restrict();

        } catch (SAXException ex) {
            PxLog.warn(null,
                    strings[27] + fileToLoad + ""
                            + StringUtility.newline + ex.getMessage());
            return null;
        } catch (IOException ex) {
            PxLog.warn(null,
                    strings[62] + fileToLoad + ""
                            + StringUtility.newline + ex.getMessage());
            return null;
        } catch (PropertyStructureException ex) {
            PxLog.warn(null,
                    strings[48] + fileToLoad + ""
                            + StringUtility.newline + ex.getMessage());
        }
        return xmlDoc;
    }

    /**
     * Writes the configured elements of a configurable to a settings XML document stored in the User settings location.
     * @param configurable the configurable whose configured elements are written
     * @param startNode the name of the root element of the document
     * @param fileToWrite the relative path for where the document will be saved
     */
    static void saveConfigurable(
                                 PxConfigurable configurable, String startNode,
                                 String fileToWrite) {
        Assert.pxAssert(configurable, strings[9]);
        Assert.pxAssert(StringUtility.isValidString(startNode), strings[26]);
        Assert.pxAssert(StringUtility.isValidString(fileToWrite), strings[24]);
        fileToWrite =
                PxHome.getSettingsPath(1) + File.separator
                        + fileToWrite;

        writeConfiguration(configurable, fileToWrite, startNode);
    }

    /**
     * Wrapper function to create a property that contains a document rooted at a single root node element.
     * @param doc the configuration document
     * @param nodeName the name of the root node
     * @param filePath the output file to write to (relative)
     * @return the property representing the root of the document
     */
    static PxProperty createSettingsProperty(ComponentDocument doc,
            String nodeName, String filePath) {
        Assert.pxAssert(doc, strings[1]);
        Assert.pxAssert(StringUtility.isValidString(nodeName), strings[3]);
        Assert.pxAssert(StringUtility.isValidString(filePath), strings[4]);

        PxProperty prop =
                new PxProperty(strings[16] + nodeName, null);
        copyModifiedElements(doc, prop);
        String settingsFile =
                PxHome.getSettingsPath(1) + File.separator
                        + filePath;
        PxLog.info(null, strings[53] + filePath + strings[12] +
                PxHome.getSettingsPath(1));

        try {
            prop.getDoc().write(settingsFile);
        } catch (IOException ex) {
            PxLog.error(null,
                    strings[44] + settingsFile + "" + StringUtility.newline
                            + ex.getMessage());
        }
        return prop;
    }

    private static XMLOutputFactory xmlOutputFactory = null;

    /**
     * Writes the configured elements of a configurable to the given XML file.
     */
    static void writeConfiguration(
                                   PxConfigurable configurable, String filePath,
                                   String rootName) {
        try {
            FileOutputStream os = new FileOutputStream(filePath);
            try {
                if (xmlOutputFactory == null) {
                    xmlOutputFactory = XMLOutputFactory.newInstance();
                    xmlOutputFactory.setProperty(strings[2],
                            true);
                }
                XMLStreamWriter writer =
                        new XmlFormattingWriter(xmlOutputFactory.createXMLStreamWriter(
                                os, strings[36]), 4);
                PxConfigurationElement[] elements =
                        PxConfigUtility.getConfiguredElements(configurable);
                writer.writeStartDocument(strings[60],
                        strings[31]);
                writer.writeStartElement(strings[18],
                        rootName, strings[17]);
                if (elements.length == 0) {
                    writer.writeEmptyElement(strings[8],
                            strings[52],
                            strings[50]);
                } else {
                    writer.writeStartElement(strings[8],
                            strings[52],
                            strings[50]);
                    for (PxConfigurationElement elem : elements) {
                        writer.writeStartElement(strings[8],
                                strings[39],
                                strings[50]);
                        writer.writeAttribute(strings[8],
                                strings[50],
                                strings[0],
                                elem.getStaticData().getId());
                        writer.writeCharacters(elem.getValue());
                        writer.writeEndElement();
                    }
                    writer.writeEndElement();
                }
                writer.writeEndElement();
                writer.writeEndDocument();
                writer.close();
            } catch (XMLStreamException ex) {
                PxLog.error(null,
                        strings[46] + filePath + ""
                                + StringUtility.newline + ex.getMessage());
            }
        } catch (FileNotFoundException ex) {
            PxLog.error(null,
                    strings[44] + filePath + "" + StringUtility.newline
                            + ex.getMessage());
        }

    }

    /**
     * Copies the modified configurable elements of a document into a settings property.
     * @param doc the document with the updated values
     * @param settingsProp the property to save values into
     */
    static void copyModifiedElements(
                                     ComponentDocument doc, PxProperty settingsProp) {
        Assert.pxAssert(doc, strings[37]);
        Assert.pxAssert(settingsProp, strings[34]);
        PxLog.debug(null, strings[64] + settingsProp.getName());
        PxProperty rootProp = new PxProperty(strings[19], settingsProp);
        for (Element e : doc.getModifiedConfigurableElements()) {
            PxProperty prop = new PxProperty(e);
            PxProperty idProp =
                    new PxProperty(strings[23], rootProp);
            idProp.setValue(prop.getValue());
            String id = prop.getAttributeValue(strings[13]);
            Assert.pxAssert(id, strings[65] + prop.getName());
            idProp.getElement().setAttributeNS(strings[50],
                    strings[47], id);
            Element[] added =
                    ComponentDocument.getAddedChildElements(e);
            if ((added != null) && (added.length > 0)) {
                PxLog.warn(null, strings[22] + prop.getName());
            }
        }
    }

    // decoded string constants
    private static final String[] strings;
    private static final String settingsFolder;

    private ConfigurationMap configurationMap;
    private ConfigurationMap defaultDesignMap;
    private static final String xmlVersion;



    @Override
    public com.raltetor.PlatformExpress.configurable.PxConfigurationElement getConfigurationElement(
            String id) {
        if (configurationMap == null) {
            return null;
        }
        return configurationMap.getConfigurationElement(id);
    }

    @Override
    public List<com.raltetor.PlatformExpress.configurable.PxConfigurationElement> getConfigurationElements() {
        if (configurationMap == null) {
            return Collections.emptyList();
        }
        return configurationMap.getConfigurationElements();
    }

    @Override
    public com.raltetor.PlatformExpress.configurable.PxConfigurationElement getConfigurationElement(
            PxConfigurabilityDescriptor el) {
        return configurationMap.getConfigurationElement(el);
    }

    @Override
    public Map<String, PxConfigurabilityDescriptor> getConfigIDMap() {
        return configurationMap.getConfigIDMap();
    }

    @Override
    public PxConfigEditingContext getConfigEditor() {
        return null;
    }

    // Decodes the string constants: two length-prefixed blocks, the first with key 89, the second with key 120
    static {
        String[] decoded = new String[66];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char segmentLength = '\u000b';
        int position = -1;
        outer: while (true) {
            int key = 89;
            position++;
            String segment = data.substring(position, position + segmentLength);
            int pass = -1;
            while (true) {
                String text = decodeString(key, toCharArray(segment));
                switch (pass) {
                case 0:
                    decoded[count++] = text;
                    if ((position += segmentLength) < dataLength) {
                        segmentLength = data.charAt(position);
                        break;
                    }
                    strings = decoded;
                    settingsFolder = decoded[14];
                    xmlVersion = decoded[60];
                    break outer;
                default:
                    decoded[count++] = text;
                    if ((position += segmentLength) < dataLength) {
                        segmentLength = data.charAt(position);
                        continue outer;
                    }
                    data = "";
                    dataLength = data.length();
                    segmentLength = '$';
                    position = -1;
                    break;
                }
                key = 120;
                position++;
                segment = data.substring(position, position + segmentLength);
                pass = 0;
            }
        }
    }

    private static char[] toCharArray(String input) {
        char[] c = input.toCharArray();

        if (c.length < 2) {
            c[0] ^= 0x76;
        }

        return (c);
    }

    private static String decodeString(int key, char[] s) {
        for (int i = 0, length = s.length; i < length; i++) {
            char c = s[i];
            int mask;
            switch (i % 7) {
            case 0:
                mask = 'c';
                break;
            case 1:
                mask = '<';
                break;
            case 2:
                mask = '^';
                break;
            case 3:
                mask = 'P';
                break;
            case 4:
                mask = 'y';
                break;
            case 5:
                mask = '@';
                break;
            default:
                mask = 'v';
                break;
            }
            s[i] =
                    (char) (c ^ (key ^ mask));
        }

        return new String(s).intern();
    }


}
