package com.raltetor.px.locator;

import com.raltetor.PlatformExpress.common.identifier.SpiritObjectTypes;
import com.raltetor.PlatformExpress.common.identifier.VLNVT;
import com.raltetor.PlatformExpress.common.identifier.VLNVTFactory;
import com.raltetor.PlatformExpress.common.log.PxLog;
import com.raltetor.PlatformExpress.xml.PxElement;
import com.raltetor.PlatformExpressImpl.design.PxUserDataManager;
import com.raltetor.PlatformExpressImpl.designData.xml.PxBusInterfaceXml;
import com.raltetor.PlatformExpressImpl.designData.xml.PxComponentXml;
import com.raltetor.PlatformExpressImpl.xml.PxDataWrapperFactoryImpl;
import com.raltetor.px.common.XMLDocument;
import com.raltetor.px.common.XPathAccelerator;
import com.raltetor.px.common.utility.StringUtility;
import com.raltetor.px.common.utility.VersionCompare;
import com.raltetor.px.impl.common.identifier.VLNVTFactoryImpl;

import java.io.File;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Element;

public final class LibraryComponent {

    public boolean isDesign() {
        return isDesign;
    }

    public VLNVT getIdentifier() {
        return VLNVTFactory.getComponentIdentifier(vendor, logicalLibraryName, componentName, version);
    }

    static PxBusInterfaceXml.BusInterfaceReference readBusInterfaceReference(PxElement ifcElement) {
        boolean flowFlag = Locator.isFlowFlagSet();
        VLNVT busType = VLNVTFactoryImpl.getVLNVTIdentifier((Element) ifcElement.getDataNode(),
                SpiritObjectTypes.BUS_DEFINITION.toString());
        String role = ifcElement.getAttribute(strings[13]);
        String busIfcName = ifcElement.getAttribute(strings[39]);
        String sysGroup = ifcElement.getAttribute(strings[23]);

        String connection = ifcElement.getAttribute(strings[42]);

        boolean monitor = Boolean.parseBoolean(ifcElement.getAttribute(strings[30]));
        boolean isTemplate = Boolean.parseBoolean(ifcElement.getAttribute(strings[22]));

        PxElement[] bridges = ifcElement.getChildElements(strings[9]);
        String[] bridgePort = new String[bridges.length];
        // when the flow flag is clear the first pass runs before the bound is tested
        boolean skipFirstCheck = !flowFlag;
        for (int i = 0; skipFirstCheck || i < bridges.length; i++) {
            skipFirstCheck = false;
            bridgePort[i] = bridges[i].getAttribute(strings[26]);
        }

        Element abstractorRef = (Element) ifcElement.getChildElement(strings[24]).getDataNode();
        VLNVT absType = VLNVTFactoryImpl.getVLNVTIdentifier(abstractorRef,
                SpiritObjectTypes.ABSTRACTION_DEF.toString());

        PxBusInterfaceXml.BusInterfaceRole busIfcRole = new PxBusInterfaceXml.BusInterfaceRole(role, monitor,
                sysGroup, isTemplate);
        return new PxBusInterfaceXml.BusInterfaceReference(busType,
                absType, connection, busIfcName, bridgePort, busIfcRole);
    }

    static void writeBusInterfaceReference(PxBusInterfaceXml.BusInterfaceReference busInterface, Element parentElement,
            XMLDocument xmlDocument) {
        Element bier = xmlDocument.addChildElement(strings[1], parentElement);

        boolean flowFlag = Locator.isFlowFlagSet();

        // with the flow flag clear the empty attribute is written as well
        if (StringUtility.isValidString(busInterface.getBusType().getVendor())) {
            bier.setAttributeNS(null, strings[8], busInterface.getBusType().getVendor());
            if (!flowFlag) {
                bier.setAttributeNS(null, strings[41], "");
            }
        } else {
            bier.setAttributeNS(null, strings[41], "");
        }

        if (StringUtility.isValidString(busInterface.getBusType().getLibrary())) {
            bier.setAttributeNS(null, strings[2], busInterface.getBusType().getLibrary());
            if (!flowFlag) {
                bier.setAttributeNS(null, strings[28], "");
            }
        } else {
            bier.setAttributeNS(null, strings[28], "");
        }

        if (StringUtility.isValidString(busInterface.getBusType().getName())) {
            bier.setAttributeNS(null, strings[25], busInterface.getBusType().getName());
            if (!flowFlag) {
                bier.setAttributeNS(null, strings[25], "");
            }
        } else {
            bier.setAttributeNS(null, strings[25], "");
        }

        String version = busInterface.getBusType().getVersion();
        if (version != null && StringUtility.isValidString(version.toString())) {
            bier.setAttributeNS(null, strings[16], version.toString());
        }

        bier.setAttributeNS(null, strings[43], busInterface.getRole().getRoleString());
        bier.setAttributeNS(null, strings[10], busInterface.getConnection());
        bier.setAttributeNS(null, strings[33], busInterface.getBusIfcName());
        bier.setAttributeNS(null, strings[7], (new Boolean(busInterface.getRole().isMonitor())).toString());
        bier.setAttributeNS(null, strings[21], (new Boolean(busInterface.getRole().isTemplate())).toString());
        String sysgrp = busInterface.getRole().getSystemGroup();
        if (StringUtility.isValidNonWhiteString(sysgrp)) {
            bier.setAttributeNS(null, strings[19], sysgrp);
        }

        boolean skipFirstCheck = !flowFlag;
        for (int b = 0; skipFirstCheck || b < busInterface.getBridges().length; b++) {
            skipFirstCheck = false;
            String bridge = busInterface.getBridges()[b];
            Element bridgeElement = xmlDocument.addChildElement(strings[4], bier);
            bridgeElement.setAttributeNS(null, strings[38], bridge);
        }

        if (PxUserDataManager.getSharedStrings() == null) {
            Locator.setFlowFlag(!flowFlag);
        }
    }

    static void writeChannelReference(PxComponentXml.ChannelReference channel, Element parentElement,
            XMLDocument xmlDocument) {
        Element chRefElement = xmlDocument.addChildElement(strings[27], parentElement);
        chRefElement.setAttributeNS(null, strings[25], channel.getName());

        boolean flowFlag = Locator.isFlowFlagSet();

        String[] busIfs = channel.getBusInterfaces();
        boolean skipFirstCheck = !flowFlag;
        for (int i = 0; skipFirstCheck || i < busIfs.length; i++) {
            skipFirstCheck = false;
            String ifcRefName = busIfs[i];
            Element childElement = xmlDocument.addChildElement(strings[3], chRefElement);
            childElement.setAttributeNS(null, strings[25], ifcRefName);
        }
    }

    static void writeAbstractorReference(PxComponentXml.AbstractorReference abstractor, Element parentElement,
            XMLDocument xmlDocument) {
        Element abstrElement = xmlDocument.addChildElement(strings[32], parentElement);
        abstrElement.setAttributeNS(null, strings[25], abstractor.getName());

        boolean flowFlag = Locator.isFlowFlagClear();

        String[] busIfs = abstractor.getBusInterfaces();
        boolean skipFirstCheck = flowFlag;
        for (int i = 0; skipFirstCheck || i < busIfs.length; i++) {
            skipFirstCheck = false;
            String ifcRefName = busIfs[i];
            Element childElement = xmlDocument.addChildElement(strings[3], abstrElement);
            childElement.setAttributeNS(null, strings[25], ifcRefName);
        }
    }

    static PxComponentXml.ChannelReference readChannelReference(PxElement channelRefElement) {
        String chName = channelRefElement.getAttribute(strings[17]);
        boolean flowFlag = Locator.isFlowFlagSet();

        PxElement[] busIfcRefElements = channelRefElement.getChildElements(strings[14]);
        String[] busIfcRefs = new String[busIfcRefElements.length];
        boolean skipFirstCheck = !flowFlag;
        for (int i = 0; skipFirstCheck || i < busIfcRefElements.length; i++) {
            skipFirstCheck = false;
            busIfcRefs[i] = busIfcRefElements[i].getAttribute(strings[25]);
        }
        return new PxComponentXml.ChannelReference(chName, busIfcRefs);
    }

    static PxComponentXml.AbstractorReference readAbstractorReference(PxElement abstrRefElement) {
        String abstrName = abstrRefElement.getAttribute(strings[25]);
        PxElement[] busIfcRefElements = abstrRefElement.getChildElements(strings[3]);
        boolean flowFlag = Locator.isFlowFlagClear();

        String[] busIfcRefs = new String[busIfcRefElements.length];
        boolean skipFirstCheck = flowFlag;
        for (int i = 0; skipFirstCheck || i < busIfcRefElements.length; i++) {
            skipFirstCheck = false;
            busIfcRefs[i] = busIfcRefElements[i].getAttribute(strings[25]);
        }

        return new PxComponentXml.AbstractorReference(abstrName, busIfcRefs);
    }

    public static class UnversionedComparator implements Comparator
    {
        @Override
        public int compare(Object o1, Object o2)
        {
            LibraryComponent first = (LibraryComponent)o1;
            LibraryComponent second = (LibraryComponent)o2;
            int comparison = compareNullSafe(first.getVendor(), second.getVendor());
            if (comparison == 0)
                comparison = compareNullSafe(first.getPhysicalLibraryName(), second.getPhysicalLibraryName());
            if (comparison == 0)
                comparison = compareNullSafe(first.getComponentName(), second.getComponentName());
            return comparison;
        }

        private int compareNullSafe(String s1, String s2)
        {
            if (s1 == null)
                s1 = "";
            if (s2 == null)
                s2 = "";
            return s1.compareTo(s2);
        }
    }

    private String componentName = null;
    private final Element componentElement;
    private String directory;
    private String fileName;
    private String componentLocation;
    private File pxPropertyFile;
    private String version = null;
    private boolean core = false;

    private String vendor = null;
    private String logicalLibraryName = null;

    private Element[] fileSetElements;
    private Element[] portElements;
    private Element[] busInterfaceElements;
    private final XPathAccelerator xPath;
    public boolean isDesign = false;

    private final Map busInterfaceMap;
    private final PxComponentXml.ChannelReference[] channels;
    private final PxComponentXml.AbstractorReference[] abstractors;

    LibraryComponent(Element element, XPathAccelerator xPathAccelerator) {
        boolean flowFlag = Locator.isFlowFlagClear();

        // a child element may be passed instead of the component element itself
        Element actualElement = null;
        if (element.getLocalName().equals(strings[37])) {
            actualElement = element;
            element = (Element) element.getParentNode();
        }

        componentElement = element;
        xPath = xPathAccelerator;

        vendor = element.getAttribute(strings[41]);
        logicalLibraryName = element.getAttribute(strings[28]);
        componentName = element.getAttribute(strings[25]);

        String vendorId = element.getAttribute(strings[18]);
        core = strings[31].equals(vendorId);

        String att = element.getAttribute(strings[37]);
        if (StringUtility.isValidString(att)) {
            version = att;
        }

        fileName = element.getAttribute(strings[6]);
        selectLatestElement(element, actualElement);

        pxPropertyFile = null;
        directory = element.getAttribute(strings[15]);
        if (StringUtility.isValidString(directory)) {
            pxPropertyFile = new File(directory, fileName);
        }

        if (pxPropertyFile == null) {
            String message = strings[29] + fileName + strings[20]
                    + StringUtility.newline + strings[34];
            PxLog.error(this, message);
            throw new RuntimeException(message);
        }

        componentLocation = pxPropertyFile.getParent();

        Element[] busIfcElementArray = XMLDocument.getChildElements(componentElement, strings[40]);
        busInterfaceMap = new HashMap(busIfcElementArray.length);

        if (flowFlag) {
            PxUserDataManager.setSharedStrings(new String[1]);
        }

        // when the flow flag is set the first pass runs before the bound is tested
        boolean skipFirstCheck = flowFlag;
        for (int i = 0; skipFirstCheck || i < busIfcElementArray.length; i++) {
            skipFirstCheck = false;
            PxBusInterfaceXml.BusInterfaceReference busIfcRef =
                    readBusInterfaceReference(PxDataWrapperFactoryImpl.getElement(busIfcElementArray[i]));
            busInterfaceMap.put(busIfcRef.getBusIfcName(), busIfcRef);
        }

        // Channels
        Element[] channel = XMLDocument.getChildElements(componentElement, strings[0]);
        channels = new PxComponentXml.ChannelReference[channel.length];

        skipFirstCheck = flowFlag;
        for (int i = 0; skipFirstCheck || i < channel.length; i++) {
            skipFirstCheck = false;
            channels[i] = readChannelReference(PxDataWrapperFactoryImpl.getElement(channel[i]));
        }

        // Abstractors
        Element[] abstractor = XMLDocument.getChildElements(componentElement, strings[5]);
        abstractors = new PxComponentXml.AbstractorReference[abstractor.length];

        skipFirstCheck = flowFlag;
        for (int i = 0; skipFirstCheck || i < abstractor.length; i++) {
            skipFirstCheck = false;
            abstractors[i] = readAbstractorReference(PxDataWrapperFactoryImpl.getElement(abstractor[i]));
        }
    }

    private Element selectLatestElement(Element component, Element parent)
    {
        // the flag does not change the result of this search
        Locator.isFlowFlagSet();

        Element[] versions = Indexer.getChildElementsNamed(component, strings[37]);
        Element version = null;

        if (versions != null && versions.length > 0) {
            if (parent == null) {

                // Select the element with the highest version value
                version = versions[0];
                if (versions.length > 1) {
                    String latestVersion = XMLDocument.getValue(version);
                    for (int i = 1; i < versions.length; i++) {
                        String testVersion = XMLDocument.getValue(versions[i]);
                        int res = VersionCompare.versionCompare(testVersion, latestVersion);
                        if (res > 0) {
                            version = versions[i];
                            latestVersion = testVersion;
                        }
                    }
                }
            } else {
                version = parent;
            }
        } else {
            return parent;
        }

        // Set filename and version
        if (version != null) {
            fileName = version.getAttribute(strings[11]);
            this.version = XMLDocument.getValue(version);
        }
        return version;
    }

    public String getComponentName() {
        return componentName;
    }

    public String getPhysicalLibraryName() {
        return new File(getDirectory()).getName();
    }

    public String getVersion() {
        return getIdentifier().getVersion();
    }

    public boolean isCore() {
        return core;
    }

    private String getDirectory() {
        return directory;
    }

    public String getPxPropertyPath() {
        return pxPropertyFile.getAbsolutePath();
    }

    public String getComponentLocation() {
        return componentLocation;
    }

    public Element getComponentElement() {
        return componentElement;
    }

    Element[] getFileSetElements()
    {
        if (fileSetElements == null)
            fileSetElements = XMLDocument.toElements(xPath.selectNodeList(getComponentElement(), strings[12]));
        return fileSetElements;
    }

    Element[] getPortElements()
    {
        if (portElements == null)
            portElements = XMLDocument.toElements(xPath.selectNodeList(getComponentElement(), strings[35]));
        return portElements;
    }

    Element[] getBusInterfaceElements()
    {
        try {
            if (busInterfaceElements == null)
            {
                busInterfaceElements = XMLDocument.getChildElements(getComponentElement(), strings[40]);
            }
        } catch (RuntimeException wrapped) { throw checked(wrapped); }
        return busInterfaceElements;
    }

    public boolean isBridge() {
        return xPath.getXPathTest(getComponentElement(), strings[36]);
    }

    public String getVendor() {
        return vendor;
    }

    public String getLogicalLibraryName() {
        return logicalLibraryName;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        return getPxPropertyPath();
    }

    public PxBusInterfaceXml.BusInterfaceReference getBusInterface(String ifcRefName) {
        return (PxBusInterfaceXml.BusInterfaceReference) busInterfaceMap.get(ifcRefName);
    }

    public PxComponentXml.ChannelReference[] getChannels() {

        return channels;
    }

    public PxBusInterfaceXml.BusInterfaceReference[] getBusInterfaces() {
        return (PxBusInterfaceXml.BusInterfaceReference[]) busInterfaceMap.values()
                .toArray(new PxBusInterfaceXml.BusInterfaceReference[0]);
    }

    public PxComponentXml.AbstractorReference[] getAbstractors() {

        return abstractors;
    }

    private final static String[] strings;

    // Decodes the string table in two passes over the encoded data
    static {
        String[] decoded = new String[44];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char segmentLength = '\u0007';
        int offset = -1;
        outer:
        while (true) {
            int key = 95;
            offset++;
            String segment = data.substring(offset, offset + segmentLength);
            int stage = -1;
            while (true) {
                String value = decryptString(key, keyToChars(segment));
                switch (stage) {
                    case 0:
                        decoded[count++] = value;
                        if ((offset += segmentLength) < dataLength) {
                            segmentLength = data.charAt(offset);
                            break;
                        }
                        strings = decoded;
                        break outer;
                    default:
                        decoded[count++] = value;
                        if ((offset += segmentLength) < dataLength) {
                            segmentLength = data.charAt(offset);
                            continue outer;
                        }
                        data = "";
                        dataLength = "".length();
                        segmentLength = '\u0010';
                        offset = -1;
                        break;
                }
                key = 92;
                offset++;
                segment = data.substring(offset, offset + segmentLength);
                stage = 0;
            }
        }
    }

    private static RuntimeException checked(RuntimeException r) { return r; }

    private static char[] keyToChars(String keyS)
    {
        char[] rc = keyS.toCharArray();
        if (rc.length < 2)
        {
            rc[0] ^= 0x0D;
        }
        return rc;
    }

    private static String decryptString(int key, char cd[])
    {
        int slen = cd.length;
        for (int i = 0; i < slen; i++)
        {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 41;
                    break;
                case 1:
                    mask = 101;
                    break;
                case 2:
                    mask = 91;
                    break;
                case 3:
                    mask = 36;
                    break;
                case 4:
                    mask = 63;
                    break;
                case 5:
                    mask = 43;
                    break;
                default:
                    mask = 13;
                    break;
            }
            cd[i] = (char) (cd[i] ^ (key ^ mask));
        }
        return new String(cd).intern();
    }
}
