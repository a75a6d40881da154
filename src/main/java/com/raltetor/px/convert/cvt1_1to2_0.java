package com.raltetor.px.convert;

import com.raltetor.PlatformExpress.common.identifier.PxObjectTypes;
import com.raltetor.PlatformExpress.common.identifier.SpiritObjectTypes;
import com.raltetor.PlatformExpress.common.identifier.VLNVT;
import com.raltetor.PlatformExpress.common.identifier.VLNVTFactory;
import com.raltetor.PlatformExpress.common.log.PxLog;
import com.raltetor.px.common.XMLDocument;
import com.raltetor.px.common.utility.StringUtility;
import com.raltetor.px.design.PxProperty;
import com.raltetor.px.locator.Locator;

import java.io.File;

public class cvt1_1to2_0 extends ConverterDialog {
    private static final String[] strings;

    public cvt1_1to2_0() {
        super();
    }

    public cvt1_1to2_0(String[] args) {
        super(args, strings[48], strings[26], strings[39]);
    }

    /*
     * Log the document being converted and set its schema location.
     */
    private boolean writeDocument(XMLDocument document, String oldSchemaLocation) {
        logInfo(strings[57] + document.getPathname() + strings[13]
                + getDocumentVersion(document) + "");
        document.setSchema(strings[31] + oldSchemaLocation + strings[15]);
        return true;
    }

    /*
     * Set the vendor, library and name of the given VLNVT as attributes of the
     * property and clear the property value.
     */
    private void setVlnvtAttributes(PxProperty property, VLNVT vlnvt) {
        property.newAttribute(strings[62], vlnvt.getVendor());
        property.newAttribute(strings[9], vlnvt.getLibrary());
        property.newAttribute(strings[42], vlnvt.getName());
        property.setValue("");
    }

    /*
     * Convert the bus properties in this XMLDocument selected by the given Xpath.
     */
    private boolean convertBusProperties(XMLDocument document, String busPropertiesPath) {
        boolean test = ConverterDialog.isTestMode();
        PxProperty[] busProperties = PxProperty.getPxPropertyArray(
                XMLDocument.selectNodeList(document.getRoot(), busPropertiesPath), document);
        if (busProperties == null) {
            logDebug(strings[7]);
            return true;
        }
        logDebug(strings[45] + busProperties.length + strings[14]);
        int busPropertyIndex = 0;
        // Unless the flag is set, the first property is handled before the bounds check.
        if (!test || busPropertyIndex < busProperties.length) {
            do {
                PxProperty busProperty = busProperties[busPropertyIndex];
                VLNVT vlnvt = findBusDefinition(busProperty.getValue());
                if (vlnvt == null) {
                    logError(strings[21] + busProperty.getValue() + strings[44]);
                    return false;
                }
                setVlnvtAttributes(busProperty, vlnvt);
                busPropertyIndex++;
            } while (busPropertyIndex < busProperties.length);
        }
        return true;
    }

    /*
     * Walk the properties selected by the given Xpath without changing them.
     */
    private boolean verifyNodes(XMLDocument document, String nodes) {
        PxProperty[] properties = PxProperty.getPxPropertyArray(XMLDocument.selectNodeList(document.getRoot(),
                nodes), document);
        boolean live = ConverterDialog.isLive();
        if (properties == null) {
            return true;
        }
        int i = 0;
        // When the flag is set, the first property is read before the bounds check.
        if (live || i < properties.length) {
            do {
                PxProperty property = properties[i];
                i++;
            } while (i < properties.length);
        }
        return true;
    }

    /*
     * For each property selected by a fixed Xpath, add a child property holding
     * its attribute value below the property found by path.
     */
    private void ensureChildProperties(XMLDocument document) {
        logDebug(strings[0]);
        boolean live = ConverterDialog.isLive();
        String xPath = strings[53];
        PxProperty[] properties = PxProperty.getPxPropertyArray(
                XMLDocument.selectNodeList(document.getRoot(), xPath), document);
        if (properties != null) {
            PxProperty root = new PxProperty(document.getRoot());
            PxProperty xpaths = root.getPropertyByPath(strings[17]);
            if (xpaths != null) {
                PxProperty selectProperty = xpaths.getChildProperty(strings[40]);
                boolean xpathIsSelectProperty = selectProperty != null;
                logDebug(strings[33] + properties.length + strings[10]);
                int i = 0;
                // When the flag is set, the first property is handled before the bounds check.
                if (live || i < properties.length) {
                    do {
                        PxProperty childProperty;
                        if (xpathIsSelectProperty) {
                            childProperty = new PxProperty(strings[36], xpaths.getChildProperty(strings[55]), true);
                            if (live) {
                                childProperty = new PxProperty(strings[63], xpaths);
                            }
                        } else {
                            childProperty = new PxProperty(strings[63], xpaths);
                        }
                        String value = properties[i].getAttributeValue(strings[52]);
                        childProperty.setValue(value);
                        i++;
                    } while (i < properties.length);
                }
                if (!live) {
                    return;
                }
            }
            logDebug(strings[51]);
        }
    }

    /*
     * Return the VLNVT for the bus definition with the given name property, or null
     * if not found.
     */
    private VLNVT findBusDefinition(String busName) {
        Locator locator = Locator.getDefault();
        VLNVT vlnvt = locator.findBus(VLNVTFactory.getVLNVTIdentifier(null, null, busName, null,
                SpiritObjectTypes.BUS_DEFINITION.toString()));
        if (vlnvt == null) {
            logError(strings[49] + busName + strings[30]);
            return null;
        }
        return vlnvt;
    }

    /*
     * The value of each property selected by the given Xpath is a file pathname.
     * The VLNVT read from that file is added as three new child properties and
     * the original property value is set to the empty string.
     */
    private boolean expandVlnvtProperties(XMLDocument document, String designs) {
        boolean test = ConverterDialog.isTestMode();
        logDebug(strings[27]);
        PxProperty[] properties = PxProperty.getPxPropertyArray(
                XMLDocument.selectNodeList(document.getRoot(), designs), document);
        if (properties == null) {
            logDebug(strings[47]);
            return true;
        }
        VLNVT vlnvt = null;
        for (int i = 0; i < properties.length; i++) {
            PxProperty design = properties[i];
            String pathname = design.getValue();
            vlnvt = readVlnvtFromFile(pathname);
            design.setValue(""); //$NON-NLS-1$
            if (vlnvt != null) {
                PxProperty vendor = new PxProperty(strings[59], design);
                vendor.newAttribute(strings[46], strings[23]);
                vendor.setValue(vlnvt.getVendor());
                PxProperty library = new PxProperty(strings[61], design);
                library.newAttribute(strings[42], strings[65]);
                library.setValue(vlnvt.getLibrary());
                PxProperty name = new PxProperty(strings[61], design);
                name.newAttribute(strings[42], strings[42]);
                name.setValue(vlnvt.getName());
                // Without the flag the warnings below are logged as well.
                if (test) {
                    continue;
                }
            }
            PxLog.warn(null, strings[2] + pathname + strings[20]);
            PxLog.warn(null, strings[58]);
        }
        return true;
    }

    /*
     * Read the decoder VLNVT from the file at the given pathname, or return null.
     */
    private VLNVT readVlnvtFromFile(String pathname) {
        logDebug(strings[25] + pathname);
        if (null == pathname) {
            return null;
        }
        File decoderFile = new File(pathname);
        if (!decoderFile.canRead()) {
            logError(strings[38] + pathname + strings[29]);
            return null;
        }
        XMLDocument document = openDocument(decoderFile);
        if (null == document) {
            return null;
        }
        PxProperty root = new PxProperty(document.getRoot());
        String vendor = root.getChildValue(strings[62]);
        String library = root.getChildValue(strings[9]);
        String name = root.getChildValue(strings[42]);
        if (StringUtility.isValidString(vendor) && StringUtility.isValidString(library)
                && StringUtility.isValidString(name)) {
            return VLNVTFactory.getVLNVTIdentifier(vendor, library, name, null,
                    PxObjectTypes.DECODER.toString());
        }
        return null;
    }

    @Override
    protected XMLDocument convertType2(XMLDocument document) {
        if (!writeDocument(document, formats[TYPE_2])) {
            return null;
        }
        PxProperty designRoot = new PxProperty(document);
        // Move the value of the selected child property into a new property and remove it.
        PxProperty nameProperty = designRoot.getChildProperty(strings[37]);
        PxProperty newNameProperty = new PxProperty(strings[42], nameProperty, true);
        newNameProperty.setValue(nameProperty.getValue());
        nameProperty.remove();
        // Replace the value of the selected property with the VLNVT of the bus
        // definition it names.
        PxProperty busProperty = designRoot.getChildProperty(strings[34]);
        if (busProperty != null) {
            VLNVT vlnvt = findBusDefinition(busProperty.getValue());
            if (vlnvt == null) {
                return null;
            }
            setVlnvtAttributes(busProperty, vlnvt);
        }
        // Clear the value of this child property if it has one.
        PxProperty diagramProperty = designRoot.getChildProperty(strings[4]);
        if ((diagramProperty != null) && StringUtility.isValidString(diagramProperty.getValue())) {
            diagramProperty.setValue(""); //$NON-NLS-1$
        }
        return document;
    }

    @Override
    protected XMLDocument convertType3(XMLDocument document) {
        if (!writeDocument(document, formats[TYPE_3])) {
            return null;
        }
        // Replace the value of the selected property with the VLNVT of the bus
        // definition it names.
        PxProperty busProperty = new PxProperty(document.getChildElement(strings[12]));
        VLNVT vlnvt = findBusDefinition(busProperty.getValue());
        if (vlnvt == null) {
            return null;
        }
        setVlnvtAttributes(busProperty, vlnvt);
        return document;
    }

    @Override
    protected XMLDocument convertType0(XMLDocument document) {
        if (!writeDocument(document, strings[41])) {
            return null;
        }
        XMLDocument newDocument = convertDocument(document);
        if (newDocument == null) {
            return null;
        }
        PxProperty root = new PxProperty(newDocument.getRoot());
        // Add the property to the root if it is missing.
        if (root.getChildProperty(strings[32]) == null) {
            logDebug(strings[16]);
            PxProperty dataProperty = new PxProperty(strings[32], root);
            dataProperty.newAttribute(strings[8], strings[24]);
            dataProperty.newAttribute(strings[60], strings[32]);
        }
        return newDocument;
    }

    @Override
    protected XMLDocument convertType4(XMLDocument document) {
        if (!writeDocument(document, formats[TYPE_4])) {
            return null;
        }
        XMLDocument newDocument = convertDocument(document);
        if (newDocument == null) {
            return null;
        }
        PxProperty root = new PxProperty(newDocument.getRoot());
        // If the checked property is missing, add a new one next to another child.
        if (root.getChildProperty(strings[50]) == null) {
            logDebug(strings[6]);
            PxProperty nameProperty = root.getChildProperty(strings[11]);
            PxProperty dataProperty = new PxProperty(strings[32], nameProperty, true);
            dataProperty.newAttribute(strings[28], strings[1]);
            dataProperty.newAttribute(strings[35], strings[32]);
        }
        return newDocument;
    }

    @Override
    protected XMLDocument convertType1(XMLDocument document) {
        if (!writeDocument(document, formats[TYPE_1])) {
            return null;
        }
        return convertDocument(document);
    }

    /*
     * Conversion steps shared by several document types.
     */
    private XMLDocument convertDocument(XMLDocument document) {
        String xPath = strings[22];
        logDebug(strings[43]);
        if (!convertBusProperties(document, xPath)) {
            return null;
        }
        xPath = strings[5];
        logDebug(strings[54]);
        if (!convertBusProperties(document, xPath)) {
            return null;
        }
        if (!verifyNodes(document, strings[56])) {
            return null;
        }
        ensureChildProperties(document);
        xPath = strings[3];
        if (!expandVlnvtProperties(document, xPath)) {
            return null;
        }
        return document;
    }

    @Override
    protected XMLDocument convertType5(XMLDocument document) {
        boolean live = ConverterDialog.isLive();
        if (!writeDocument(document, strings[64])) {
            return null;
        }
        PxProperty root = new PxProperty(document.getRoot());
        // Add the missing property, taking its value from another property or,
        // failing that, from the document's file name.
        if (root.getChildProperty(strings[42]) == null) {
            PxProperty siblingProperty = root.getChildProperty(strings[9]);
            PxProperty newProperty = new PxProperty(strings[42], siblingProperty, false);
            PxProperty sourceProperty = root.getPropertyByPath(strings[18]);
            String value;
            if (sourceProperty != null) {
                value = sourceProperty.getValue().trim().replace(' ', '_');
                if (live) {
                    value = new File(document.getPathname()).getName();
                }
            } else {
                value = new File(document.getPathname()).getName();
            }
            newProperty.setValue(value);
        }
        return document;
    }

    /**
     * Construct a cvt1_1to2_0 then run it.
     * 
     * @param args
     *           Command-line arguments.
     */
    public static void main(String[] args) {
        cvt1_1to2_0 converter = new cvt1_1to2_0(args);
        converter.setTitle(strings[19]);
        converter.run();
    }

    static {
        String[] decodedStrings = new String[66];
        int idx = 0;
        String input = "";
        int len = input.length();
        char cb = 41;
        int k = -1;
        int xorBase = 18;
        boolean secondPart = false;
        // Each entry is a length char followed by that many encoded chars;
        // the first block uses key 18, the second key 42.
        while (true) {
            k++;
            decodedStrings[idx++] = xorDecode(xorBase, prepareChars(input.substring(k, k + cb)));
            if ((k += cb) < len) {
                cb = input.charAt(k);
                continue;
            }
            if (secondPart) {
                break;
            }
            input = "";
            len = input.length();
            cb = 9;
            k = -1;
            xorBase = 42;
            secondPart = true;
        }
        strings = decodedStrings;
    }

    private static char[] prepareChars(String str) {
        char[] decodeChars = str.toCharArray();

        if (decodeChars.length < 2) {
            decodeChars[0] ^= 0x52;
        }

        return decodeChars;
    }

    private static String xorDecode(int xorBase, char[] chars) {
        for (int idx = 0; idx < chars.length;) {
            int key = 0;
            switch (idx++ % 7) {
                case 0: key = 0x3c; break;
                case 1: key = 0x3f; break;
                case 2: key = 0x69; break;
                case 3: key = 0x2b; break;
                case 4: key = 0x01; break;
                case 5: key = 0x7d; break;
                default: key = 0x52; break;
            }
            chars[idx - 1] ^= key ^ xorBase;
        }
        return new String(chars).intern();
    }
}
