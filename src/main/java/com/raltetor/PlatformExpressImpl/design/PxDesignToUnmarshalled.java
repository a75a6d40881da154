/*
 * Converts an in-memory design into a tree of XML binding objects for a SPIRIT design document,
 * without serializing it. createUnmarshalled creates the root design object and passes it through
 * a fixed series of write steps: identifier, component instances, interconnections, highest ids,
 * settings, hierarchical connections, then ad-hoc connections. Most steps leave their section
 * unset when the source data is empty, so the output carries no empty elements. Several steps
 * append to the design's shared vendor-extension list, so their call order sets the order there:
 * mirror indices from the interconnection step come first, then highest ids, then settings. Two
 * factories built once in the static initializer are shared by every method.
 */
package com.raltetor.PlatformExpressImpl.design;

import com.raltetor.PlatformExpress.common.identifier.VLNVT;
import com.raltetor.PlatformExpress.common.log.PxLog;
import com.raltetor.PlatformExpress.common.xmldata.XmlElementNS;
import com.raltetor.PlatformExpress.common.xmldata.XmlQName;
import com.raltetor.PlatformExpress.common.xmldata.support.XmlFactory;
import com.raltetor.PlatformExpress.configurable.PxConfigurable;
import com.raltetor.PlatformExpress.configurable.PxConfigurationElement;
import com.raltetor.PlatformExpress.design.PxAdhocConnection;
import com.raltetor.PlatformExpress.design.PxBusInterface;
import com.raltetor.PlatformExpress.design.PxBusInterfaceTemplate;
import com.raltetor.PlatformExpress.design.PxComponent;
import com.raltetor.PlatformExpress.design.PxDesignException;
import com.raltetor.PlatformExpress.design.PxDesignSettings;
import com.raltetor.PlatformExpress.design.PxExternalPortReference;
import com.raltetor.PlatformExpress.design.PxInternalPortReference;
import com.raltetor.px.impl.jaxb.ip4_5.GenIPMirrorIndicesXmlImpl;
import com.raltetor.px.impl.jaxb.ip4_5.GenIPMirrorIndicesXmlImpl.GenIPMirrorIndexXmlImpl;
import com.raltetor.px.impl.jaxb.ip4_5.GenIPPersistentDataTypeXmlImpl;
import com.raltetor.px.impl.jaxb.ip4_5.GenIPSettingsXmlImpl;
import com.raltetor.px.impl.jaxb.ip4_5.GenIPUniqueComponentIdsXmlImpl;
import com.raltetor.px.impl.jaxb.ip4_5.GenIPUniqueComponentIdsXmlImpl.GenIPHighestIdXmlImpl;
import com.raltetor.px.impl.jaxb.spirit1_5.GenSPAdHocConnectionXmlImpl;
import com.raltetor.px.impl.jaxb.spirit1_5.GenSPAdHocConnectionXmlImpl.GenSPExternalPortReferenceXmlImpl;
import com.raltetor.px.impl.jaxb.spirit1_5.GenSPAdHocConnectionXmlImpl.GenSPInternalPortReferenceXmlImpl;
import com.raltetor.px.impl.jaxb.spirit1_5.GenSPAdHocConnectionsXmlImpl;
import com.raltetor.px.impl.jaxb.spirit1_5.GenSPComponentInstanceXmlImpl;
import com.raltetor.px.impl.jaxb.spirit1_5.GenSPComponentInstancesXmlImpl;
import com.raltetor.px.impl.jaxb.spirit1_5.GenSPConfigurableElementValueXmlImpl;
import com.raltetor.px.impl.jaxb.spirit1_5.GenSPConfigurableElementValuesXmlImpl;
import com.raltetor.px.impl.jaxb.spirit1_5.GenSPDesignXmlImpl;
import com.raltetor.px.impl.jaxb.spirit1_5.GenSPDesignXmlImpl.GenSPHierConnectionsXmlImpl;
import com.raltetor.px.impl.jaxb.spirit1_5.GenSPDesignXmlImpl.GenSPHierConnectionsXmlImpl.GenSPHierConnectionXmlImpl;
import com.raltetor.px.impl.jaxb.spirit1_5.GenSPHierInterfaceXmlImpl;
import com.raltetor.px.impl.jaxb.spirit1_5.GenSPInterconnectionXmlImpl;
import com.raltetor.px.impl.jaxb.spirit1_5.GenSPInterconnectionsXmlImpl;
import com.raltetor.px.impl.jaxb.spirit1_5.GenSPInterfaceXmlImpl;
import com.raltetor.px.impl.jaxb.spirit1_5.GenSPLibraryRefTypeXmlImpl;
import com.raltetor.px.impl.jaxb.spirit1_5.GenSPMonitorInterconnectionXmlImpl;
import com.raltetor.px.impl.jaxb.spirit1_5.GenSPVendorExtensionsXmlImpl;
import com.raltetor.px.impl.jaxb.spirit1_5.ObjectFactory;
import com.raltetor.px.xml.access.common.PxConfigurabilityDescriptor;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Stateless helper: every member is static, so it is used without creating an instance and keeps
 * no per-design state between calls.
 */
public class PxDesignToUnmarshalled {
    
    /**
     * Builds the design-schema binding objects (design, instances, connections, vendor-extension
     * containers) used throughout the class.
     */
    static final ObjectFactory spiritFactory;
    /**
     * Builds the binding objects stored inside vendor extensions (settings, mirror indices,
     * highest ids, persistent data); it is fully qualified because both factory classes are named
     * ObjectFactory.
     */
    static final com.raltetor.px.impl.jaxb.ip4_5.ObjectFactory ipFactory;
    
    // Log message fragments, decoded from a length-prefixed packed string.
    private static final String[] messages;

    static {
        // The array has room for exactly two fragments, the two that writeAdHocConnections joins
        // around a connection name; a packed string holding more parts would overrun it.
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        // Length of the first part; each later part's length is read from the character just
        // before it.
        char partLength = '\u0016';
        // Starts at -1 so the increment at the top of the loop lands on position 0 for the first
        // part; for later parts the same increment steps past the length character.
        int pos = -1;
        while (true) {
            pos++;
            // For a first part of 22 characters, positions 0 to 21 are decoded; pos then moves to
            // 22, whose character gives the next length, and the next pass starts reading at 23.
            String message = xorDecrypt(47, toXoredChars(packed.substring(pos, pos + partLength)));
            decoded[count++] = message;
            if ((pos += partLength) >= packedLength) {
                break;
            }
            partLength = packed.charAt(pos);
        }
        messages = decoded;
        spiritFactory = new ObjectFactory();
        ipFactory = new com.raltetor.px.impl.jaxb.ip4_5.ObjectFactory();
    }
    
    /**
     * Returns the root object without marshalling it. The design itself is passed alongside its
     * subcomponents because data contributions for each instance are looked up on the design,
     * keyed by that instance.
     */
    public static GenSPDesignXmlImpl createUnmarshalled(PxDesignImpl design) {
        GenSPDesignXmlImpl unDesign = spiritFactory.createGenSPDesignXmlImpl();
        writeVlnv(unDesign, design.getIdentifier());
        PxComponent[] subcomponents = design.getSubcomponents();
        writeComponentInstances(unDesign, subcomponents, design);
        writeInterconnections(unDesign, design.getInterconnections());
        Map<String, String> highestIds = design.getHighestIds();
        writeHighestIds(unDesign, highestIds);
        writeSettings(unDesign, design.getDesignSettings());
        writeHierConnections(unDesign, design.getHierConnections());
        writeAdHocConnections(unDesign, design.getAdhocConnections());
        return unDesign;
    }

    /**
     * Populate adHocConnection
     * @param dspec
     * @param adhocConnections
     */
    private static void writeAdHocConnections(GenSPDesignXmlImpl dspec,
            Collection<PxAdhocConnection> adhocConnections) {
        // The collection must not be null; an empty one adds no ad-hoc element at all.
        if (adhocConnections.isEmpty()) {
            return;
        }
        GenSPAdHocConnectionsXmlImpl adhocs = spiritFactory.createGenSPAdHocConnectionsXmlImpl();
        List<GenSPAdHocConnectionXmlImpl> aList = adhocs.getAdHocConnection();
        for (PxAdhocConnection adhoc : adhocConnections) {
            // A connection with no internal port reference is logged with its name between the two
            // decoded fragments and skipped, so it never reaches the output.
            if (adhoc.getInternalPortReferences().isEmpty()) {
                PxLog.error(null, messages[0] + adhoc.getName() + messages[1]);
                continue;
            }
            
            GenSPAdHocConnectionXmlImpl unmaAdhoc = spiritFactory.createGenSPAdHocConnectionXmlImpl();
            List<GenSPAdHocConnectionXmlImpl.GenSPExternalPortReferenceXmlImpl> ePorts;
            ePorts = new ArrayList<GenSPAdHocConnectionXmlImpl.GenSPExternalPortReferenceXmlImpl>();
            unmaAdhoc.setDescription(adhoc.getDescription());
            unmaAdhoc.setDisplayName(adhoc.getDisplayName());
            unmaAdhoc.setName(adhoc.getName());
            unmaAdhoc.setTiedValue(adhoc.getTiedValue());
            
            List<GenSPExternalPortReferenceXmlImpl> unEp = unmaAdhoc.getExternalPortReference();
            for (PxExternalPortReference ep : adhoc.getExternalPortReferences()) {
                GenSPExternalPortReferenceXmlImpl unep = spiritFactory.createGenSPAdHocConnectionXmlImplGenSPExternalPortReferenceXmlImpl();
                // Left and right are optional bit bounds: null leaves the field unset, while a
                // value such as 7 is stored as BigInteger 7 via its int value.
                if (ep.getLeft() == null) {
                    unep.setLeft(null);
                }
                else {
                    unep.setLeft(BigInteger.valueOf(ep.getLeft().intValue()));
                }
                if (ep.getRight() == null) {
                    unep.setRight(null);
                }
                else {
                    unep.setRight(BigInteger.valueOf(ep.getRight().intValue()));
                }
                unep.setPortRef(ep.getName());
                unEp.add(unep);
            }
            
            
            // Every internal reference records the owning component instance as well as the port,
            // unlike external references, which name only the port.
            List<GenSPInternalPortReferenceXmlImpl> unIP = unmaAdhoc.getInternalPortReference();
            for (PxInternalPortReference ip : adhoc.getInternalPortReferences()) {
                GenSPInternalPortReferenceXmlImpl unip = spiritFactory.createGenSPAdHocConnectionXmlImplGenSPInternalPortReferenceXmlImpl();
                if (ip.getLeft() == null) {
                    unip.setLeft(null);
                }
                else {
                    unip.setLeft(BigInteger.valueOf(ip.getLeft().intValue()));
                }
                if (ip.getRight() == null) {
                    unip.setRight(null);
                }
                else {
                    unip.setRight(BigInteger.valueOf(ip.getRight().intValue()));
                }
                unip.setComponentRef(ip.getComponentReference());
                unip.setPortRef(ip.getName());
                unIP.add(unip);
            }
            aList.add(unmaAdhoc);
        }
        // If every connection was skipped for lacking internal references, the empty container is
        // dropped rather than attached.
        if (adhocs.getAdHocConnection().isEmpty()) {
            return;
        }
        dspec.setAdHocConnections(adhocs);
    }
    
    /**
     * write hierarchical connections
     * @param unDesign
     * @param hcs
     */
    private static void writeHierConnections(GenSPDesignXmlImpl unDesign,
            Map<String, PxBusInterface> hcs) {

        // A null or empty map leaves the hierarchical-connections section out.
        if (hcs == null || hcs.size() <=0 ) {
            return;
        }
        
        GenSPHierConnectionsXmlImpl unConnections = 
            spiritFactory.createGenSPDesignXmlImplGenSPHierConnectionsXmlImpl();
        // Each key becomes the interfaceRef of one hierarchical connection, and its bus interface
        // supplies the component instance name and bus name through makeIfc; output order follows
        // the map's iteration order.
        for (String s : hcs.keySet()) {
            PxBusInterface pbi = hcs.get(s);
            GenSPHierConnectionXmlImpl unhc = 
            spiritFactory.createGenSPDesignXmlImplGenSPHierConnectionsXmlImplGenSPHierConnectionXmlImpl();
            unhc.setInterfaceRef(s);
            unhc.setInterface(PxDesignToUnmarshalled.makeIfc(pbi));
            unConnections.getHierConnection().add(unhc);
        }
        unDesign.setHierConnections(unConnections);
    }

    /**
     * Writes SPIRIT design settings to Unmarshalled settings
     * 
     * @param unDesign unmarshalled design
     * @param designSettings PX design settings
     */
    private static void writeSettings(GenSPDesignXmlImpl unDesign,
            PxDesignSettings designSettings) {
        // The settings object is attached as a vendor extension only when at least one configured
        // value exists; otherwise it is discarded and the design gets no settings entry.
        GenIPSettingsXmlImpl ipSettings = ipFactory.createGenIPSettingsXmlImpl();
        GenSPConfigurableElementValuesXmlImpl elValues = 
            createConfigurableElementValues(designSettings);
        if (hasConfigurableElementValues(elValues)) {
            ipSettings.setConfigurableElementValues(elValues);
            addVendorExtension(unDesign, ipSettings);
        }
    }

    /**
     * Returns true if elValues has configurable element values
     * @param elValues
     * @return Returns true if elValues has configurable element values
     */
    private static boolean hasConfigurableElementValues(
            GenSPConfigurableElementValuesXmlImpl elValues) {
        List<GenSPConfigurableElementValueXmlImpl> configurableElementValue =
            elValues.getConfigurableElementValue();
        // Treats a missing list the same as an empty one, so the caller never attaches a settings
        // object without values.
        if (configurableElementValue == null) {
            return false;
        }
        return configurableElementValue.size() > 0;
    }

    /**
     * Create configurable element values
     * @param configurable
     * @return Returns configurable element values
     */
    private static GenSPConfigurableElementValuesXmlImpl 
    createConfigurableElementValues(PxConfigurable configurable) {
        // Always returns a container, possibly empty; callers decide whether to attach it, which
        // is why writeSettings checks it first.
        List<PxConfigurationElement> configurationElements =
            configurable.getConfigurationElements();
        GenSPConfigurableElementValuesXmlImpl elementValues;
        elementValues = spiritFactory.createGenSPConfigurableElementValuesXmlImpl();
        for (PxConfigurationElement element : configurationElements) {
            // Elements that were never configured are left out, so only explicit values are
            // persisted, each keyed by the id from its static descriptor.
            if (!element.isConfigured()) {
                continue;
            }
            GenSPConfigurableElementValueXmlImpl elementValue;
            elementValue = spiritFactory.createGenSPConfigurableElementValueXmlImpl();
            PxConfigurabilityDescriptor staticData = element.getStaticData();
            elementValue.setReferenceId(staticData.getId());
            elementValue.setValue(element.getValue());
            elementValues.getConfigurableElementValue().add(elementValue);
        }
        return elementValues;
    }

    /**
     * Adds a vendor extension to unmaDesign
     * @param unmaDesign
     * @param extension
     */
    private static void addVendorExtension( final GenSPDesignXmlImpl unmaDesign,
                                                    final Object extension) {
        // The extension container is created on first use, so a design with no extension data has
        // none; later calls append to the same list, so call order decides entry order.
        GenSPVendorExtensionsXmlImpl extensions = unmaDesign.getVendorExtensions();
        if (extensions == null) {
            extensions = spiritFactory.createGenSPVendorExtensionsXmlImpl();
            unmaDesign.setVendorExtensions(extensions);
        }
        extensions.getAny().add(extension);
    }
    

    /**
     * Writes VLNV, if applicable
     * 
     * @param unDesign unmarshalled design
     * @param id design VLNV
     */
    private static void writeVlnv(GenSPDesignXmlImpl unDesign, VLNVT id) {
        // Without an identifier the vendor, library, name and version fields stay unset.
        if (id == null) {
            return;
        }
        unDesign.setVendor(id.getVendor());
        unDesign.setLibrary(id.getLibrary());
        unDesign.setName(id.getName());
        unDesign.setVersion(id.getVersion());
    }
    
    /**
     * Populate component instances
     * @param dspec the result unmarshalled data
     * @param subcomponents the subcomponents of the design
     */
    private static void writeComponentInstances(GenSPDesignXmlImpl dspec,
                                                PxComponent[] subcomponents,
                                                PxComponent design) {
        
        // An empty array adds no component-instances section; the array itself must not be null.
        if (subcomponents.length == 0) {
            return;
        }
        GenSPComponentInstancesXmlImpl iSpec = spiritFactory.createGenSPComponentInstancesXmlImpl();
        List<GenSPComponentInstanceXmlImpl> cList = iSpec.getComponentInstance();
        for (PxComponent instance : subcomponents) {
            // Each subcomponent must be a PxComponentImpl, or the cast fails with
            // ClassCastException.
            GenSPComponentInstanceXmlImpl ci = createComponentInstance((PxComponentImpl) instance, design);
            cList.add(ci);
        }
        dspec.setComponentInstances(iSpec);
    }

    
    /**
     * Creates a component instance to be added to component instances in dspec
     * @param instance the PX component instance to be marshalled
     * @param design the design holding the data contributions
     * @return represents the unmarshalled component instance
     */
    private static GenSPComponentInstanceXmlImpl 
        createComponentInstance(PxComponentImpl instance, PxComponent design) {
        
        GenSPComponentInstanceXmlImpl unCi;
        unCi = spiritFactory.createGenSPComponentInstanceXmlImpl();
        
        // The instance name falls back to the display name; when the two end up equal the display
        // name is omitted. For example, a null instance name with display name "cpu0" writes
        // instance name "cpu0" and no display name.
        String instanceName = instance.getInstanceName();
        if (instanceName == null) {
            instanceName = instance.getDisplayName();
        }
        String displayName = instance.getDisplayName();
        // If display name is just the same, we don't write it to file
        if (instanceName.equals(displayName)) {
            displayName = null;
        }
        
        unCi.setInstanceName(instanceName);
        if (displayName != null) {
            unCi.setDisplayName(displayName);
        }
        
        String description = instance.getDescription();
        if (description != null) {
            unCi.setDescription(description);
        }
        
        // Unlike writeVlnv for the design, this step expects every instance to have an identifier,
        // since the component reference is required here.
        VLNVT id = instance.getIdentifier();
        GenSPLibraryRefTypeXmlImpl cref = 
            spiritFactory.createGenSPLibraryRefTypeXmlImpl();
        cref.setVendor(id.getVendor());
        cref.setLibrary(id.getLibrary());
        cref.setName(id.getName());
        cref.setVersion(id.getVersion());
        unCi.setComponentRef(cref);
        
        writeConfigurableElementValues(unCi, instance);
        
        writeDataContributions(unCi, instance, design);
        return unCi;
    }

    /**
     * Create the params
     * @param unInstance the result unmarshalled data (instance data)
     * @param instance
     */
    private static void writeConfigurableElementValues(GenSPComponentInstanceXmlImpl unInstance,
                                                       PxComponent instance) {
        
        // The container is created and attached only when the first configured element appears, so
        // instances with no configured values carry no such element.
        GenSPConfigurableElementValuesXmlImpl iSpec = null;
        
        List<PxConfigurationElement> configurationElements = instance.getConfigurationElements();
        for (PxConfigurationElement cE : configurationElements) {
            if (!cE.isConfigured()) {
                continue;
            }
            PxConfigurabilityDescriptor cD = cE.getStaticData();
            GenSPConfigurableElementValueXmlImpl cEV;
            cEV = spiritFactory.createGenSPConfigurableElementValueXmlImpl();
            cEV.setReferenceId(cD.getId());
            cEV.setValue(cE.getValue());
            if (iSpec == null) {
                iSpec = spiritFactory.createGenSPConfigurableElementValuesXmlImpl();
                unInstance.setConfigurableElementValues(iSpec);
            }
            iSpec.getConfigurableElementValue().add(cEV);
        }
    }

    /**
     * Create the dataContributions
     * @param unInstance the result unmarshalled data (instance data)
     * @param instance
     * @param design the design holding the data contributions
     */
    private static void writeDataContributions(GenSPComponentInstanceXmlImpl unInstance,
                                               PxComponent instance,
                                               PxComponent design) {
        
        GenIPPersistentDataTypeXmlImpl iPers = null;
        // Each contribution is named by a qualified name; the design returns the stored element
        // for that instance, local name and namespace.
        List<XmlQName> names = design.getDataContributions(instance);
        for (XmlQName name : names) {
            XmlElementNS dataContribution = 
                design.getDataContribution(
                                instance, 
                                name.getLocalName(), 
                                name.getNamespaceURL());
            // convert data contribution into a document
            // and hang it into persistent data
            if (iPers == null) {
                iPers = ipFactory.createGenIPPersistentDataTypeXmlImpl();
            }
            // Each contribution is copied into its own DOM document so its root element can be
            // placed among the persistent data's arbitrary content.
            Document dataDoc = XmlFactory.newDomDocument(dataContribution);
            Element dataEl = dataDoc.getDocumentElement();
            iPers.getAny().add(dataEl);
        }
        // No contributions means no persistent-data object and no change to the instance's vendor
        // extensions.
        if (iPers == null) {
            return;
        }
        // Reuses any vendor-extension container already on the instance so the persistent data is
        // appended instead of replacing earlier extensions.
        GenSPVendorExtensionsXmlImpl ext = unInstance.getVendorExtensions();
        if (ext == null) {
            ext = spiritFactory.createGenSPVendorExtensionsXmlImpl();
            unInstance.setVendorExtensions(ext);
        }
        ext.getAny().add(iPers);
    }

    
    /**
     * @param mainDesign the design to fill
     * @param connections
     */
    private static void writeInterconnections(GenSPDesignXmlImpl mainDesign,
                                              PxInterconnectionsImpl connections) {
        // A null source or two empty lists leaves the interconnections section out entirely.
        if (connections == null) {
            return;
        }

        List<PxInterconnectionImpl> conns = connections.getConnections();
        List<PxMonitorConnectionImpl> monitors = connections.getMonitorConnections();

        if (conns.isEmpty() && monitors.isEmpty()) {
            // Nothing there, leave connectons out.
            return;
        }

        GenSPInterconnectionsXmlImpl unsConnections = spiritFactory.createGenSPInterconnectionsXmlImpl();
        // The section is attached before it is filled; the lists it exposes are then appended to
        // in place by the two helpers below.
        mainDesign.setInterconnections(unsConnections);
        
        writeInterconnectionList(mainDesign, unsConnections, conns);
        
        writeMonitorConnections(unsConnections, monitors);
    }
    
    /**
     * Creates unmarshalled interface reference PX bus interface.
     * 
     * @param pbi PX bus interface
     * @return unmarshalled ref intfc
     */
    public static GenSPInterfaceXmlImpl 
        makeIfc(PxBusInterface pbi) {

        // Builds the reference form used for interconnection endpoints and hierarchical
        // connections: componentRef is the owning component's instance name and busRef is the bus
        // interface name; the component must be non-null.
        GenSPInterfaceXmlImpl ifc = spiritFactory.createGenSPInterfaceXmlImpl();
        ifc.setComponentRef(pbi.getComponent().getInstanceName());
        ifc.setBusRef(pbi.getName());
        return ifc;
    }
    
    /**
     * Generate unmarshalled hierarchical interface from PX bus interface.
     * 
     * @param pbi PX bus interface
     * @return unmarshalled hierarchical intfc
     */
    public static GenSPHierInterfaceXmlImpl
            makeHierIfc(PxBusInterface pbi) {
        
        // Same two fields as makeIfc, but in the hierarchical interface type that monitor
        // connections require.
        GenSPHierInterfaceXmlImpl ifc = 
            spiritFactory.createGenSPHierInterfaceXmlImpl();
        ifc.setComponentRef(pbi.getComponent().getInstanceName());
        ifc.setBusRef(pbi.getName());
        return ifc;
    }

    /**
     * Create the mirror indices parent entry in the design.
     * @param unmaDesign the existing marshalled design
     * @return the new index parent entry to design
     */
    private static GenIPMirrorIndicesXmlImpl 
        createMirrorIndices(GenSPDesignXmlImpl unmaDesign) {

        // The new container is registered in the design's vendor extensions at once, so entries
        // added to it later still appear in the output.
        GenIPMirrorIndicesXmlImpl mInds = ipFactory.createGenIPMirrorIndicesXmlImpl();
        addVendorExtension(unmaDesign, mInds);
        return mInds;
    }

    /**
     * Create an integer index entry in the design.
     * @param mInds
     * @param connectionName
     * @param index
     */
    private static void addMirrorIndex(GenIPMirrorIndicesXmlImpl mInds,
            String connectionName, int index) {
        
        // One entry ties a connection name to the template index of one of its endpoints; the int
        // index is stored as a BigInteger.
        GenIPMirrorIndexXmlImpl mInd = 
            ipFactory.createGenIPMirrorIndicesXmlImplGenIPMirrorIndexXmlImpl();
        mInd.setConnectionRef(connectionName);
        mInd.setIndex(BigInteger.valueOf(index));
        mInds.getMirrorIndex().add(mInd);
    }
    
    /**
     * @param mainDesign
     * @param unsConnections
     * @param conns
     */
    private static void writeInterconnectionList( 
                                        GenSPDesignXmlImpl mainDesign,
                                        GenSPInterconnectionsXmlImpl unsConnections,
                                        List<PxInterconnectionImpl> conns) {
    
        // Created on the first endpoint that has an index, so designs whose connections have no
        // indexed endpoints get no mirror-indices extension.
        GenIPMirrorIndicesXmlImpl mInds = null;
        
        for (PxInterconnectionImpl conn : conns) {
            PxBusInterface[] connections = conn.getConnections();
            // Only connections with exactly two endpoints are written; any other count is skipped
            // with no log entry.
            if (connections.length != 2) {
                continue;
            }
            
            GenSPInterconnectionXmlImpl unConn = spiritFactory.createGenSPInterconnectionXmlImpl();
            
            PxNameGroupImpl ng = conn.getNameGroupImpl();
            unConn.setName(ng.getName());
            unConn.setDisplayName(ng.getDisplayName());
            unConn.setDescription(ng.getDescription());
            
            for (PxBusInterface pbi : connections) {
                // Make sure both indices are recorded.
                PxBusInterfaceTemplate pat = pbi.getTemplate();
                unConn.getActiveInterface().add(makeIfc(pbi));
                // -1 means no index: the endpoint has no template, or the template raised
                // PxDesignException. A non-negative index is recorded under the connection name,
                // so a connection "c1" whose ends have indices 0 and 3 yields two entries, both
                // referring to "c1".
                int idx = -1;
                if (pat != null) {
                    try {
                        idx = pat.getIndex(pbi);
                    }
                    catch (PxDesignException e) {
                        // no index, stays -1
                    }
                }
                
                if (idx >= 0) { 
                    if (mInds == null) {
                        mInds = createMirrorIndices(mainDesign);
                    }
                    addMirrorIndex(mInds, ng.getName(), idx);
                }
            }

            unsConnections.getInterconnection().add(unConn);
        }
    }

    /**
     * @param unsConnections
     * @param monitors
     */
    private static void writeMonitorConnections(
                                                GenSPInterconnectionsXmlImpl unsConnections,
                                                List<PxMonitorConnectionImpl> monitors) {
        // A monitor connection is written only when it has a monitored active interface and at
        // least one monitor interface; otherwise the object built so far is dropped.
        for (PxMonitorConnectionImpl mon : monitors) {
            GenSPMonitorInterconnectionXmlImpl portIfc = 
                spiritFactory.createGenSPMonitorInterconnectionXmlImpl();
            PxNameGroupImpl ng = mon.getNameGroupImpl();
            portIfc.setName(ng.getName());
            portIfc.setDisplayName(ng.getDisplayName());
            portIfc.setDescription(ng.getDescription());
            PxBusInterface pbi = mon.getMonitoredActiveInterface();
            if (pbi == null) {
                continue;
            }
            portIfc.setMonitoredActiveInterface(makeHierIfc(pbi));
            List<PxBusInterface> tmp = mon.getMonitors();
            if (tmp.isEmpty()) {
                continue;
            }
            for (PxBusInterface mi : tmp) {
                // Monitor interfaces keep the order in which getMonitors returns them.
                portIfc.getMonitorInterface().add(makeHierIfc(mi));
            }
            unsConnections.getMonitorInterconnection().add(portIfc);
        }
    }
    
    private static void writeHighestIds(GenSPDesignXmlImpl unmaDesign,
                          Map<String, String> highestIds) {
        
        // An empty map adds no unique-ids extension; the map must not be null.
        if (highestIds.isEmpty()) {
            return;
        }
        GenIPUniqueComponentIdsXmlImpl hids = ipFactory.createGenIPUniqueComponentIdsXmlImpl();
        for (Map.Entry<String,String> entry : highestIds.entrySet()) {
            BigInteger bi = null;
            // Values that are not whole numbers are skipped: "12" becomes entry 12, while "abc" is
            // dropped. The container is still added even if every value was skipped.
            try {
                bi = new BigInteger(entry.getValue());
            }
            catch (NumberFormatException e) {
                continue;
            }
            GenIPHighestIdXmlImpl hid = ipFactory.createGenIPUniqueComponentIdsXmlImplGenIPHighestIdXmlImpl();
            hid.setName(entry.getKey());
            hid.setValue(bi);
            hids.getHighestId().add(hid);
        }
        addVendorExtension(unmaDesign, hids);
    }

    /**
     * A one-character string has its character XORed with 'T' before the main decoding; longer
     * strings are returned as their unchanged character array, which xorDecrypt then modifies in
     * place.
     */
    private static char[] toXoredChars(String str) {
        char[] tmp = str.toCharArray();
        if (tmp.length < 2) {
            tmp[0] = (char)(tmp[0]^'T');
        }
        return tmp;
    }
    
    /**
     * Decodes data in place with a 7-value key mixed with pos.
     * @param pos
     * @param data
     * @return the decoded, interned string
     */
    private static String xorDecrypt(final int pos, final char[] data) {
        // Each character is XORed with pos combined with one entry of a seven-entry table chosen
        // by the index modulo 7, so index 9 uses the entry for remainder 2. The decoded array is
        // returned as an interned string.
        int key = pos;
        final int keySize = 7;
        final int dataSize = data.length;
        
        for (int i = 0; i < dataSize; ++i) {
            final int k = (key^switch(i%keySize) {
                                    case 0: yield 65;
                                    case 1: yield  19;
                                    case 2: yield  91;
                                    case 3: yield  94;
                                    case 4: yield 105;
                                    case 5: yield 105;
                                    default: yield (int)'T';
                                }); 
            data[i] ^= (char)k;
        }
        return new String(data).intern();
    }

}
