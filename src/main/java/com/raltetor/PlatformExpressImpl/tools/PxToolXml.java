/*
 * Represents one tool read from an XML file. loadTools parses the file and wraps each child
 * element of the root as a PxToolXml. Each tool takes its name from an attribute and builds a
 * parameter list, a configuration map and default file builders from that element. copy makes a
 * new instance over the same element, with fresh parameter and configuration wrappers and rebuilt
 * builders. Equality and hashing use only the name. A tool belongs to no design or component, and
 * its design identifier finds it again as PxToolsFactory's current tool for a design.
 */
package com.raltetor.PlatformExpressImpl.tools;

import com.raltetor.PlatformExpress.common.xmldata.support.XmlFactory;
import com.raltetor.PlatformExpress.configurable.PxConfigEditingContext;
import com.raltetor.PlatformExpress.configurable.PxConfigurationElement;
import com.raltetor.PlatformExpress.design.PxFileBuilder;
import com.raltetor.PlatformExpress.util.PxParameterList;
import com.raltetor.PlatformExpress.xml.PxElement;
import com.raltetor.PlatformExpress.xml.PxXMLException;
import com.raltetor.PlatformExpressImpl.configurable.ConfigurationMap;
import com.raltetor.PlatformExpressImpl.design.PxComponentII;
import com.raltetor.PlatformExpressImpl.design.PxDesignImpl;
import com.raltetor.PlatformExpressImpl.design.PxDesignObjectIdentifier;
import com.raltetor.PlatformExpressImpl.design.PxEditableDesignObject;
import com.raltetor.PlatformExpressImpl.design.PxUserDataManager;
import com.raltetor.PlatformExpressImpl.hdlstyles.HdlStyleXml;
import com.raltetor.PlatformExpressImpl.util.PxParameterListImpl;
import com.raltetor.PlatformExpressImpl.xml.PxDataWrapperFactoryImpl;
import com.raltetor.PlatformExpressImpl.xml.PxElementImpl;
import com.raltetor.px.design.ComponentDocument;
import com.raltetor.px.xml.access.common.PxConfigurabilityDescriptor;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;
import org.xml.sax.SAXException;

public class PxToolXml implements PxTool, PxEditableDesignObject {
    /**
     * The wrapped XML element, which an instance shares with every copy made from it.
     */
    private final PxElementImpl element;
    /**
     * Source file and px directory, kept so that resolvePath can resolve paths relative to where
     * the tool was defined.
     */
    private final String filePath;
    private final String pxPath;
    private final String name;
    private final PxParameterList parameters;
    /**
     * Built once in the constructor from the element's builder children; the no-argument
     * getDefaultBuilders returns this same array.
     */
    private final PxFileBuilder[] defaultBuilders;
    private final ConfigurationMap configurationMap;
    /**
     * Stays null until setEditingContext is called; getConfigEditor returns it as it is.
     */
    private PxConfigEditingContext editingContext;
    /**
     * Created on the first call to getDesignIdentifier.
     */
    private PxDesignObjectIdentifier designIdentifier;
    private static final String[] strings;

    // Decodes the string table: each packed run holds chunks, every chunk after the first preceded by its length
    static {
        String[] decoded = new String[6];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        int chunkLength = 4;
        int key = 57;
        int position = 0;
        boolean lastRun = false;

        while (true) {
            // Same two-run chunk decoding as the factory classes, with starting chunk lengths 4
            // and 4 and keys 57 then 111, filling six slots.
            decoded[count++] = decode(key, toChars(packed.substring(position, position + chunkLength)));
            position += chunkLength;
            if (position < packedLength) {
                chunkLength = packed.charAt(position);
                position++;
                continue;
            }
            if (lastRun) {
                break;
            }
            lastRun = true;
            packed = "";
            packedLength = "".length();
            chunkLength = 4;
            key = 111;
            position = 0;
        }

        strings = decoded;
    }

    public static PxToolXml[] loadTools(String filePath, String pxPath) throws PxXMLException {
        // Read up front; while state is 0 this is 92, so skipBoundCheck below starts false.
        int checkValue = PxLanguagesFactory.getCheckValue();
        PxElement root;
        try {
            // I/O and parse failures are both rethrown as PxXMLException, with the file path and
            // the cause's message between decoded fragments and the original exception kept as the
            // cause.
            root = PxDataWrapperFactoryImpl.getElement(filePath);
        } catch (IOException e) {
            throw PxXMLException.newException(new StringBuilder(strings[1]).append(filePath).append(strings[0])
                    .append(e.getMessage()).toString(), e);
        } catch (SAXException e) {
            throw PxXMLException.newException(new StringBuilder(strings[5]).append(filePath).append(strings[4])
                    .append(e.getMessage()).toString(), e);
        }
        // Every child of the root becomes a tool whatever its tag, and the array keeps document
        // order.
        PxElement[] children = root.getChildElements();
        PxToolXml[] tools = new PxToolXml[children.length];
        // the bound check before the first child is skipped when the check value is zero
        boolean skipBoundCheck = checkValue == 0;
        // Only when the check value is zero is PxUserDataManager given a fresh array of three null
        // strings.
        if (skipBoundCheck) {
            PxUserDataManager.setSharedStrings(new String[3]);
        }
        for (int index = 0; skipBoundCheck || index < children.length; index++) {
            skipBoundCheck = false;
            // All tools from one file share filePath and pxPath, which later feed resolvePath.
            tools[index] = new PxToolXml(children[index], filePath, pxPath);
        }
        return tools;
    }

    public static PxToolXml copy(PxToolXml tool) {
        return new PxToolXml(tool);
    }

    private PxToolXml(PxToolXml tool) {
        // Element, paths and name are shared with the source tool, while the parameter list and
        // configuration map are rebuilt over the same DOM element with this copy as owner.
        this.element = tool.element;
        this.filePath = tool.filePath;
        this.pxPath = tool.pxPath;
        this.name = tool.name;
        this.parameters = new PxParameterListImpl((Element) this.element.getDataNode(), this);
        this.configurationMap = new ConfigurationMap(
                XmlFactory.newDomReferenceNS((Element) this.element.getDataNode()), this);
        // Must come last, because buildFileBuilders reads element and configurationMap, which are
        // assigned above.
        this.defaultBuilders = this.buildFileBuilders();
    }

    private PxToolXml(PxElement element, String filePath, String pxPath) {
        this.element = (PxElementImpl) element;
        this.filePath = filePath;
        this.pxPath = pxPath;
        // The name comes from the attribute named by decoded entry 3; equals, hashCode and
        // toString all depend on it.
        this.name = element.getAttribute(strings[3]);
        this.parameters = new PxParameterListImpl((Element) element.getDataNode(), this);
        this.configurationMap = new ConfigurationMap(
                XmlFactory.newDomReferenceNS((Element) this.element.getDataNode()), this);
        // Same ordering rule as the copy constructor: the builders need the element and the
        // configuration map.
        this.defaultBuilders = this.buildFileBuilders();
    }

    private PxFileBuilder[] buildFileBuilders() {
        // Hands the element's children named by decoded entry 2, together with this tool's
        // configuration map, to HdlStyleXml.initFileBuilder.
        return HdlStyleXml.initFileBuilder(this.element.getChildElements(strings[2]), this.configurationMap);
    }

    @Override
    public String getName() {
        return this.name;
    }

    @Override
    public PxFileBuilder[] getDefaultBuilders() {
        return this.defaultBuilders;
    }

    @Override
    public PxFileBuilder[] getDefaultBuilders(String fileType) {
        // While state is 0 this is 92, so skipBoundCheck below starts false and every builder
        // index is checked.
        int checkValue = PxLanguagesFactory.getCheckValue();
        ArrayList list = new ArrayList();
        PxFileBuilder[] builders = this.getDefaultBuilders();
        // the bound check before the first builder is skipped when the check value is zero
        boolean skipBoundCheck = checkValue == 0;
        for (int index = 0; skipBoundCheck || index < builders.length; index++) {
            skipBoundCheck = false;
            PxFileBuilder builder = builders[index];
            // File types match ignoring case; a null fileType throws, and no match gives an empty
            // array. Each call builds a new array.
            if (fileType.equalsIgnoreCase(builder.getFileType())) {
                list.add(builder);
            }
        }
        return (PxFileBuilder[]) list.toArray(new PxFileBuilder[list.size()]);
    }

    @Override
    public PxParameterList getParameters() {
        return this.parameters;
    }

    @Override
    public String resolvePath(String path) {
        // Delegates with this tool's source file and px directory, so relative paths resolve
        // against the tool's own definition.
        return HdlStyleXml.resolvePath(path, this.filePath, this.pxPath);
    }

    @Override
    public String toString() {
        return this.name;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof PxToolXml)) {
            return false;
        }
        PxToolXml tool = (PxToolXml) other;
        // Only names are compared, so tools from different files or elements that share a name are
        // equal, which matches hashCode.
        return this.name.equals(tool.name);
    }

    @Override
    public int hashCode() {
        return this.name.hashCode();
    }

    @Override
    public List<PxConfigurationElement> getConfigurationElements() {
        // Every configuration query goes to the map built over this tool's element.
        return this.configurationMap.getConfigurationElements();
    }

    @Override
    public PxConfigurationElement getConfigurationElement(PxConfigurabilityDescriptor descriptor) {
        return this.configurationMap.getConfigurationElement(descriptor);
    }

    @Override
    public Map<String, PxConfigurabilityDescriptor> getConfigIDMap() {
        return this.configurationMap.getConfigIDMap();
    }

    @Override
    public PxConfigurationElement getConfigurationElement(String id) {
        return this.configurationMap.getConfigurationElement(id);
    }

    @Override
    public PxConfigEditingContext getConfigEditor() {
        return this.editingContext;
    }

    public void setEditingContext(PxConfigEditingContext editingContext) {
        this.editingContext = editingContext;
    }

    @Override
    public PxDesignImpl getDesignImpl() {
        // A tool has no owning design, old implementation document or parent component, so these
        // three methods return null.
        return null;
    }

    @Override
    public PxDesignObjectIdentifier getDesignIdentifier() {
        // Created on first use; every PxToolIdentifier equals every other, so which instance is
        // kept does not change comparisons.
        if (this.designIdentifier == null) {
            this.designIdentifier = new PxToolIdentifier();
        }
        return this.designIdentifier;
    }

    @Override
    public ComponentDocument getOldImplDoc() {
        return null;
    }

    @Override
    public PxComponentII getParentImpl() {
        return null;
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            // A one-char chunk gets an extra XOR with 0x65 first.
            chars[0] ^= 0x65;
        }
        return chars;
    }

    /**
     * Seven-step cyclic XOR with this class's masks; with key 57, index 0 uses 57 ^ 113 = 72.
     */
    private static String decode(int key, char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 113;
                    break;
                case 1:
                    mask = 54;
                    break;
                case 2:
                    mask = 119;
                    break;
                case 3:
                    mask = 18;
                    break;
                case 4:
                    mask = 6;
                    break;
                case 5:
                    mask = 23;
                    break;
                default:
                    mask = 101;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

    /**
     * Holds no reference to a tool; it asks PxToolsFactory for the design's current tool each
     * time, and the cast requires that tool to be a PxToolXml.
     */
    private static class PxToolIdentifier implements PxDesignObjectIdentifier {
        /**
         * Decoded once with key 56 when the nested class initializes, and returned for every
         * design.
         */
        private static final String presentationName = decode(56, toChars(""));

        @Override
        public PxEditableDesignObject getDesignObject(PxDesignImpl design) {
            return (PxToolXml) PxToolsFactory.getCurrentTool(design);
        }

        @Override
        public String getPresentationName(PxDesignImpl design) {
            return presentationName;
        }

        @Override
        public int hashCode() {
            // Hash and equality depend only on the class, so all instances are interchangeable as
            // map keys.
            return this.getClass().hashCode();
        }

        @Override
        public boolean equals(Object other) {
            if (other == null) {
                return false;
            }
            return this.getClass().equals(other.getClass());
        }

        private static char[] toChars(String s) {
            char[] chars = s.toCharArray();
            if (chars.length < 2) {
                // A one-char chunk gets an extra XOR with 0x50 first.
                chars[0] ^= 0x50;
            }
            return chars;
        }

        /**
         * This nested class's own mask cycle; with key 56, index 0 uses 56 ^ 83 = 107.
         */
        private static String decode(int key, char[] chars) {
            for (int index = 0; index < chars.length; index++) {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 83;
                        break;
                    case 1:
                        mask = 66;
                        break;
                    case 2:
                        mask = 56;
                        break;
                    case 3:
                        mask = 36;
                        break;
                    case 4:
                        mask = 90;
                        break;
                    case 5:
                        mask = 11;
                        break;
                    default:
                        mask = 80;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
            }
            return new String(chars).intern();
        }
    }
}
