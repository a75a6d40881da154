package com.raltetor.PlatformExpressImpl.designData;

import com.raltetor.PlatformExpress.common.identifier.VLNVT;
import com.raltetor.PlatformExpress.common.identifier.VLNVTFactory;
import com.raltetor.PlatformExpress.common.log.PxLog;
import com.raltetor.PlatformExpress.design.PxBusInterface;
import com.raltetor.PlatformExpress.design.PxComponent;
import com.raltetor.PlatformExpress.design.PxDesign;
import com.raltetor.PlatformExpress.design.PxDesignException;
import com.raltetor.PlatformExpress.design.PxDesignPart;
import com.raltetor.PlatformExpress.design.PxPort;
import com.raltetor.PlatformExpress.design.PxSignalMap;
import com.raltetor.PlatformExpress.design.PxVector;
import com.raltetor.PlatformExpress.design.driver.PxDriver;
import com.raltetor.PlatformExpress.design.rtl.RTLPort;
import com.raltetor.PlatformExpress.design.tlm.TLMPortService;
import com.raltetor.PlatformExpress.project.PxDirectories;
import com.raltetor.PlatformExpressImpl.design.PxCommonDesign;
import com.raltetor.PlatformExpressImpl.design.PxDesignImpl;
import com.raltetor.PlatformExpressImpl.design.PxHierUtilities;
import com.raltetor.PlatformExpressImpl.design.driver.PxDefaultValueDriverImpl;
import com.raltetor.PlatformExpressImpl.tlm.ExportedTlmAdhocSignal;
import com.raltetor.px.common.utility.StringUtility;
import com.raltetor.px.impl.jaxb.spirit1_5.GenSPBusInterfaceTypeXmlImpl;
import com.raltetor.px.impl.jaxb.spirit1_5.GenSPBusInterfacesXmlImpl;
import com.raltetor.px.impl.jaxb.spirit1_5.GenSPComponentPortDirectionTypeXmlImpl;
import com.raltetor.px.impl.jaxb.spirit1_5.GenSPComponentTypeXmlImpl;
import com.raltetor.px.impl.jaxb.spirit1_5.GenSPDefaultValueXmlImpl;
import com.raltetor.px.impl.jaxb.spirit1_5.GenSPDriverTypeXmlImpl;
import com.raltetor.px.impl.jaxb.spirit1_5.GenSPFormatTypeXmlImpl;
import com.raltetor.px.impl.jaxb.spirit1_5.GenSPLibraryRefTypeXmlImpl;
import com.raltetor.px.impl.jaxb.spirit1_5.GenSPModelTypeXmlImpl;
import com.raltetor.px.impl.jaxb.spirit1_5.GenSPPortTransactionalTypeXmlImpl;
import com.raltetor.px.impl.jaxb.spirit1_5.GenSPPortTypeXmlImpl;
import com.raltetor.px.impl.jaxb.spirit1_5.GenSPPortWireTypeXmlImpl;
import com.raltetor.px.impl.jaxb.spirit1_5.GenSPRangeTypeTypeXmlImpl;
import com.raltetor.px.impl.jaxb.spirit1_5.GenSPResolveTypeXmlImpl;
import com.raltetor.px.impl.jaxb.spirit1_5.GenSPVectorXmlImpl;
import com.raltetor.px.impl.jaxb.spirit1_5.GenSPViewTypeXmlImpl;
import com.raltetor.px.impl.jaxb.spirit1_5.ObjectFactory;
import com.raltetor.px.impl.xml.edit.common.internal.CommonAttributesEdit;
import com.raltetor.px.lm.handler.LibraryHandlerEdit;
import com.raltetor.px.lm.handler.LibraryHandlerFactory;
import com.raltetor.px.lm.identifier.LibraryId;
import com.raltetor.px.lm.identifier.LibraryIdFactory;
import com.raltetor.px.lm.manager.LibraryManagerException;
import com.raltetor.px.xml.access.common.PxConfigurabilityDescriptor;
import com.raltetor.px.xml.access.component.busifc.PxBusInterfaceRoleMirrorSlave;
import com.raltetor.px.xml.access.component.busifc.PxBusInterfaceRoleMonitor;
import com.raltetor.px.xml.access.component.busifc.PxRemapAddress;
import com.raltetor.px.xml.edit.common.XmlEditUtilities;

import java.io.File;
import java.io.InputStream;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.bind.JAXBElement;

public class HCCreatorImpl {
	private static final String hierSuffix;
	private static final String mainLibraryName;
	private static final String componentNameKey;
	private static final ObjectFactory objectFactory;
	private static final String[] strings;

	static{
		// The constants are packed into two segments of length-prefixed chunks, each segment decoded with its own key
		final String[] decoded = new String[23];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		char chunkLength = '\u0003';
		int key = 38;
		boolean lastSegment = false;
		int index = -1;
		while (true) {
			index++;
			decoded[count++] = decodeString(key, toMaskedChars(packed.substring(index, index + chunkLength)));
			if ((index += chunkLength) < packedLength) {
				chunkLength = packed.charAt(index);
				continue;
			}
			if (lastSegment) {
				break;
			}
			packed = "";
			packedLength = "".length();
			chunkLength = '\u0019';
			key = 22;
			index = -1;
			lastSegment = true;
		}
		strings = decoded;
        componentNameKey = strings[11];
        hierSuffix = strings[5];
        mainLibraryName = strings[1];
		objectFactory = JAXBUtilities.getFactory();
	}

    public static void createHC(final PxDesign hierDesign) throws PxDesignException {
    	createHC(null, hierDesign, null);
    }
    
    public static void createHC(final PxDesign design, final String componentName) throws PxDesignException {
    	if (componentName == null) {
    		createHC(null, design, null);
    	} else {
    		final VLNVT vlnvt = design.getIdentifier();
    		final VLNVT id = VLNVTFactory.getComponentIdentifier(vlnvt.getVendor(), 
    				vlnvt.getLibrary(), componentName, vlnvt.getVersion());
    		createHC(id, design, null);
    	}
    }
    	
    public static void createHC(final VLNVT hcIdentifier, PxDesign hierDesign, String hcLibrary) throws PxDesignException {
    	if (hierDesign == null) {
    		throw PxDesignException.newException(strings[6]);
    	}

    	// If the user specifies the new component's VLNVT, use it. Otherwise, create one
    	VLNVT newID = hcIdentifier;
    	if (newID == null) {
    		newID = buildHierVlnvt(hierDesign);
    	}

        ((PxDesignImpl)hierDesign).synchronizeUnmarshalled();

    	PxLog.info(null, strings[4]);
    	PxLog.info(null, strings[10] + newID + strings[20] + 
        hierDesign.getDisplayName() + strings[8]);

    	final JAXBElement<GenSPComponentTypeXmlImpl> component = createComponentElement(newID, hierDesign);

    	// Create input stream, need for library manager
    	InputStream is = JAXBUtilities.writeToStream(component);
    	if (is == null) {
    		throw PxDesignException.newException(strings[13]);
    	}

    	// write (add) component to library
      	String libLocation = addToLibrary(hcLibrary, hierDesign.getProject().getProjectLocation(), is, newID);

      	final PxDirectories pxDirs = hierDesign.getProject().getPxDirectories();
  		final String[] pxPath = pxDirs.getPxPaths();
  		
  		// Add new HC's folder to the Platform Express Configuration settings path
  		
  		// If the new library path does not currently exist in the Platform Express settings,
  		// add it directly
  		if (!(pxPath.length > 0 && Arrays.asList(pxPath).contains(libLocation))) {
  	  		PxLog.info(null, strings[16] + libLocation + strings[17]);
  			// Apply the update to the Platform Express Configuration settings
  	  		pxDirs.extendPxPath(libLocation);
  		} else {
  			// The new library location already exists in the Platform Express
  			// settings, so the current paths are applied again.
  			PxLog.info(null, strings[15]);
  	  		pxDirs.setPxPaths(pxPath);
  		}
  		
        PxLog.info(null, strings[19]);
      	PxLog.info(null, strings[9]);
    }
    
    /*
     * If the user doesn't specify a hierarchy component VLNVT, build one
     */
    private static VLNVT buildHierVlnvt(PxDesign hierDesign) {
    	final VLNVT vlnvt = hierDesign.getIdentifier();
        String vendor = vlnvt.getVendor();
        String library = vlnvt.getLibrary();
        String name = vlnvt.getName() + strings[3];
        String version = vlnvt.getVersion();

        return (VLNVTFactory.getComponentIdentifier(vendor, library, name, version));
    } 
  
	@SuppressWarnings("unchecked")
	private static JAXBElement<GenSPComponentTypeXmlImpl> createComponentElement(VLNVT identifier, PxDesign hierDesign) {
		final JAXBElement<GenSPComponentTypeXmlImpl> componentElement;
		final GenSPComponentTypeXmlImpl componentType ;

		componentType = objectFactory.createGenSPComponentTypeXmlImpl();
		componentElement = objectFactory.createComponent(componentType);
		
		XmlEditUtilities.setVLNVT(componentType, identifier);
		
    	addBusInterfaces(hierDesign, componentType);
    	
    	// Add model section
    	GenSPModelTypeXmlImpl model = addModel(componentType, hierDesign.getIdentifier());

    	// Add ports section only if we have adhoc ports to add.
    	// First, collect all ports we need to export to the new HC
    	List<PxPort> hcPorts = new ArrayList<PxPort>();
    	Map<String, PxBusInterface> allHierConnections = ((PxDesignImpl)hierDesign).getHierConnections();
    	Iterator<String> shellBusIfcsKeyIter = allHierConnections.keySet().iterator();
    	while (shellBusIfcsKeyIter.hasNext()) {
    		final PxBusInterface eachOuterBusIfc = allHierConnections.get(shellBusIfcsKeyIter.next()).getOuterInterface();
    		final PxComponent element = eachOuterBusIfc.getOwner();
    		final PxSignalMap[] aMaps = eachOuterBusIfc.getSignalMaps();
    		for (PxSignalMap eachMap : aMaps) {
    			final PxPort anAdHocPort = element.getPort(eachMap.getComponentSignalName());
    			if (!hcPorts.contains(anAdHocPort)) {
    				hcPorts.add(anAdHocPort);
    			}
    		}
    	}
    	
    	// Now add any and all adhoc connections to the list of ports to export
    	PxHierUtilities.addAdhocConnectionExportedPorts((PxCommonDesign)hierDesign, hcPorts);

		// For each port left in the HC, add a similar port to the HC in the component.xml
		if (hcPorts.size() > 0) {
			GenSPModelTypeXmlImpl.GenSPPortsXmlImpl ports;

			ports = objectFactory.createGenSPModelTypeXmlImplGenSPPortsXmlImpl();
			model.setPorts(ports);
			 
		
			List<GenSPPortTypeXmlImpl> port = ports.getPort();
			Iterator<PxPort> iter = hcPorts.iterator();
			while (iter.hasNext()) {
				PxPort exportedPort = iter.next();
				GenSPPortTypeXmlImpl portAttr = objectFactory.createGenSPPortTypeXmlImpl();
				port.add(portAttr);
				portAttr.setName(exportedPort.getName());
				if (strings[0].equals(exportedPort.getMethodology())) {
					GenSPPortWireTypeXmlImpl wire = objectFactory.createGenSPPortWireTypeXmlImpl();
					portAttr.setWire(wire);
					RTLPort exportedRTLPort = (RTLPort)exportedPort;
					wire.setDirection(GenSPComponentPortDirectionTypeXmlImpl.fromValue((exportedRTLPort).getDirection().toString().toLowerCase()));
					PxVector vector = exportedRTLPort.getVector();
					if (vector != null) {
						wire.setVector(createVectorXml(vector));
					}
					PxDriver exportedPortDriver = exportedRTLPort.getDriver();
					// Driver type 3 is a default value driver
					if (exportedPortDriver != null &&
						exportedPortDriver.getType() == 3) {
						GenSPDriverTypeXmlImpl genSPDriver = objectFactory.createGenSPDriverTypeXmlImpl();
						GenSPDefaultValueXmlImpl genSPDefaultValue = objectFactory.createGenSPDefaultValueXmlImpl();
						genSPDriver.setDefaultValue(genSPDefaultValue);
						PxDefaultValueDriverImpl defaultDriver = (PxDefaultValueDriverImpl)exportedPortDriver;
						/* 
						 * Apply configurability to genSPDefaultValue. To distinguish it from other configurables, use
						 * instance name to form a prefix and prepend it to the configurable's id
						 */
						final String idPrefix = exportedRTLPort.getOwner().getInstanceName() + '_';
						applyConfigurability(defaultDriver.getStaticData(), genSPDefaultValue, idPrefix);
						genSPDefaultValue.setValue(defaultDriver.getDefaultValue());
						wire.setDriver(genSPDriver);
					}
				} else if (strings[7].equals(exportedPort.getMethodology())) {
					GenSPPortTransactionalTypeXmlImpl tlmPortXml = objectFactory.createGenSPPortTransactionalTypeXmlImpl();
					GenSPPortTransactionalTypeXmlImpl.GenSPServiceXmlImpl portSvcXml = objectFactory.createGenSPPortTransactionalTypeXmlImplGenSPServiceXmlImpl();
					TLMPortService.Initiative svcInitiative = TLMPortService.Initiative.both; 
					ExportedTlmAdhocSignal tlmPort = (ExportedTlmAdhocSignal)exportedPort;
					if (null != tlmPort.getPortService()) {
						svcInitiative = tlmPort.getPortService().getInitiative();
					}
					portSvcXml.setInitiative(svcInitiative.toString());
					tlmPortXml.setService(portSvcXml);
					portAttr.setTransactional(tlmPortXml);
				}
			}
		}

		return componentElement;
	}
	
	/**
	 * Copies the configurability attributes of a descriptor to an XML element.
	 * @param aSrc The descriptor supplying id, resolve, format, min, max, order, rangeType, dependency and config groups
	 * @param aDest The XML element receiving the attributes
	 * @param idPrefix The prefix to prepend to the id. 
	 */
	private static void applyConfigurability(PxConfigurabilityDescriptor aSrc, CommonAttributesEdit aDest, final String idPrefix) {
    	
    	final String ID = aSrc.getId();
    	if (StringUtility.isValidNonWhiteString(ID)) {
    		aDest.setId(idPrefix + ID);
    	}
    	final PxConfigurabilityDescriptor.Resolve resolve = aSrc.getResolve();
    	if (resolve != null) {
    		aDest.setResolve(GenSPResolveTypeXmlImpl.fromValue(resolve.toString()));
    	}
    	
    	final PxConfigurabilityDescriptor.Format format = aSrc.getFormat();
    	if (format != null) {
    		aDest.setFormat(GenSPFormatTypeXmlImpl.fromValue(format.toString()));
    	}

    	final Number max = aSrc.getMaximum();
    	if (max != null) {
    		aDest.setMaximum(String.valueOf(max));
    	}

    	final Number min = aSrc.getMinimum();
    	if (min != null) {
    		aDest.setMinimum(String.valueOf(min));
    	}

    	final Float order = aSrc.getOrder();
    	if (order != null) {
    		aDest.setOrder(order);
    	}

    	final PxConfigurabilityDescriptor.RangeType rangeType = aSrc.getRangeType();
    	if (rangeType != null) {
    		aDest.setRangeType(GenSPRangeTypeTypeXmlImpl.fromValue(rangeType.toString()));
    	}

    	final String dependency = aSrc.getDependency();
    	if (StringUtility.isValidNonWhiteString(dependency)) {
    		aDest.setDependency(dependency);
    	}
    	
    	final Set<String> groups = aSrc.getConfigGroups();
    	if ((groups != null) && (groups.size() > 0 )) {
    		aDest.getConfigGroups().addAll(groups);
    	}
	}

    private static GenSPVectorXmlImpl createVectorXml(PxVector vector) {
    	return (GenSPVectorXmlImpl)createVectorElement(vector, false);
    }
	
	private static void addBusInterfaces(PxDesign hierDesign, GenSPComponentTypeXmlImpl componentType) {
		Map<String, PxBusInterface> busIfcs = ((PxDesignImpl)hierDesign).getHierConnections();
		if (busIfcs.size() > 0) {
			GenSPBusInterfacesXmlImpl busInterfaces = objectFactory.createGenSPBusInterfacesXmlImpl();
			componentType.setBusInterfaces(busInterfaces);
			List<GenSPBusInterfaceTypeXmlImpl> busInterface = busInterfaces.getBusInterface();
			Iterator<String> shellBusIfcsKeyIter = busIfcs.keySet().iterator();
			while (shellBusIfcsKeyIter.hasNext()) {
				String name = shellBusIfcsKeyIter.next();
				PxBusInterface pbi = busIfcs.get(name);
				GenSPBusInterfaceTypeXmlImpl busInterfaceXml = objectFactory.createGenSPBusInterfaceTypeXmlImpl();
				busInterface.add(busInterfaceXml);
				busInterfaceXml.setName(name);
				busInterfaceXml.setBusType(createLibraryRef(pbi.getBusId()));
				VLNVT abstractionTypeVlnvt = pbi.getAbstractionId();
				if (abstractionTypeVlnvt != null) {
					busInterfaceXml.setAbstractionType(createLibraryRef(abstractionTypeVlnvt));
				}
				addInterfaceMode(pbi, busInterfaceXml);
				addPortMaps(pbi, busInterfaceXml);
			}
		}
	}

	/**
	 * Add port mappings defined in the busIfc instance to the new component's busIfc 
	 * @param busIfc
	 * @param busInterfaceXml
	 */
	private static void addPortMaps(PxBusInterface busIfc, GenSPBusInterfaceTypeXmlImpl busInterfaceXml) {
		
		PxSignalMap[] maps = busIfc.getSignalMaps();
		if ((maps != null) && (maps.length > 0)) {
			final PxComponent owner = busIfc.getOwner();
			GenSPBusInterfaceTypeXmlImpl.GenSPPortMapsXmlImpl portMapsXml = objectFactory.createGenSPBusInterfaceTypeXmlImplGenSPPortMapsXmlImpl();
			busInterfaceXml.setPortMaps(portMapsXml);
			List<GenSPBusInterfaceTypeXmlImpl.GenSPPortMapsXmlImpl.GenSPPortMapXmlImpl> portMapXml = portMapsXml.getPortMap();
			for (PxSignalMap eachMap : maps) {
				final GenSPBusInterfaceTypeXmlImpl.GenSPPortMapsXmlImpl.GenSPPortMapXmlImpl xmlPortMap = 
					objectFactory.createGenSPBusInterfaceTypeXmlImplGenSPPortMapsXmlImplGenSPPortMapXmlImpl();
				portMapXml.add(xmlPortMap);

				// Physical port
				final GenSPBusInterfaceTypeXmlImpl.GenSPPortMapsXmlImpl.GenSPPortMapXmlImpl.GenSPPhysicalPortXmlImpl physPort = 
					objectFactory.createGenSPBusInterfaceTypeXmlImplGenSPPortMapsXmlImplGenSPPortMapXmlImplGenSPPhysicalPortXmlImpl();
				xmlPortMap.setPhysicalPort(physPort);
				
				// The physical port takes the new pin name derived from the owner and the component signal
				physPort.setName(PxHierUtilities.getNewPinName(owner, eachMap.getComponentSignalName(), eachMap.getPhysicalVector()));

				// Logical port
				final GenSPBusInterfaceTypeXmlImpl.GenSPPortMapsXmlImpl.GenSPPortMapXmlImpl.GenSPLogicalPortXmlImpl pin = 
					objectFactory.createGenSPBusInterfaceTypeXmlImplGenSPPortMapsXmlImplGenSPPortMapXmlImplGenSPLogicalPortXmlImpl();
				xmlPortMap.setLogicalPort(pin);
				pin.setName(eachMap.getBusSignalName());
				GenSPBusInterfaceTypeXmlImpl.GenSPPortMapsXmlImpl.GenSPPortMapXmlImpl.GenSPLogicalPortXmlImpl.GenSPVectorXmlImpl pinVector = null;
				if (eachMap.getLogicalVector() != null) {
					pinVector = (GenSPBusInterfaceTypeXmlImpl.GenSPPortMapsXmlImpl.GenSPPortMapXmlImpl.GenSPLogicalPortXmlImpl.GenSPVectorXmlImpl) createVectorElement(eachMap.getLogicalVector(), true);
					pin.setVector(pinVector);
				}
			}
		}
	}

	/**
	 * Add the interface mode found in busIfc instance to the new component's busIfc 
	 * @param busIfc The busIfc instance that lists the busIfc mode
	 * @param busInterfaceXml The newly built busIfc XML building block
	 */
	private static void addInterfaceMode(PxBusInterface busIfc, GenSPBusInterfaceTypeXmlImpl busInterfaceXml) {
		if (busIfc.isMaster()) {
			GenSPBusInterfaceTypeXmlImpl.GenSPMasterXmlImpl master = objectFactory.createGenSPBusInterfaceTypeXmlImplGenSPMasterXmlImpl();
			busInterfaceXml.setMaster(master);
		} else if (busIfc.isSlave()) {
			GenSPBusInterfaceTypeXmlImpl.GenSPSlaveXmlImpl slave = objectFactory.createGenSPBusInterfaceTypeXmlImplGenSPSlaveXmlImpl();
			busInterfaceXml.setSlave(slave);
		} else if (busIfc.isSystem()) {
			GenSPBusInterfaceTypeXmlImpl.GenSPSystemXmlImpl system = objectFactory.createGenSPBusInterfaceTypeXmlImplGenSPSystemXmlImpl();
			busInterfaceXml.setSystem(system);
			system.setGroup(busIfc.getSystemGroup());
		} else if (busIfc.isMasterMirror()) {
			GenSPBusInterfaceTypeXmlImpl.GenSPMirroredMasterXmlImpl mirroredMaster = objectFactory.createGenSPBusInterfaceTypeXmlImplGenSPMirroredMasterXmlImpl();
			busInterfaceXml.setMirroredMaster(mirroredMaster);
		} else if (busIfc.isSlaveMirror()) {
			addMirroredSlave(busInterfaceXml, busIfc);
		} else if (busIfc.isSystemMirror()) {
			GenSPBusInterfaceTypeXmlImpl.GenSPMirroredSystemXmlImpl mirroredSystem = objectFactory.createGenSPBusInterfaceTypeXmlImplGenSPMirroredSystemXmlImpl();
			mirroredSystem.setGroup(busIfc.getSystemGroup());
			busInterfaceXml.setMirroredSystem(mirroredSystem);
		} else if (busIfc.isMonitor()) {
			GenSPBusInterfaceTypeXmlImpl.GenSPMonitorXmlImpl monitor = objectFactory.createGenSPBusInterfaceTypeXmlImplGenSPMonitorXmlImpl();
            final PxBusInterfaceRoleMonitor role = (PxBusInterfaceRoleMonitor)busIfc.getStaticData().getBusInterfaceMode();
			monitor.setInterfaceMode(role.getBusInterfaceMode().toString());
			if (StringUtility.isValidNonWhiteString(role.getGroup())) {
	    		monitor.setGroup(role.getGroup());
			}
			busInterfaceXml.setMonitor(monitor);
		}
	}

	private static void addMirroredSlave(GenSPBusInterfaceTypeXmlImpl busInterfaceXml, PxBusInterface busIfc) {
		final GenSPBusInterfaceTypeXmlImpl.GenSPMirroredSlaveXmlImpl mirroredSlave = objectFactory.createGenSPBusInterfaceTypeXmlImplGenSPMirroredSlaveXmlImpl();
		busInterfaceXml.setMirroredSlave(mirroredSlave);
		final PxBusInterfaceRoleMirrorSlave role = (PxBusInterfaceRoleMirrorSlave)busIfc.getStaticData().getBusInterfaceMode();
		if (null != role) {
	        GenSPBusInterfaceTypeXmlImpl.GenSPMirroredSlaveXmlImpl.GenSPBaseAddressesXmlImpl baseAddresses = objectFactory.createGenSPBusInterfaceTypeXmlImplGenSPMirroredSlaveXmlImplGenSPBaseAddressesXmlImpl();
			mirroredSlave.setBaseAddresses(baseAddresses);
			List<GenSPBusInterfaceTypeXmlImpl.GenSPMirroredSlaveXmlImpl.GenSPBaseAddressesXmlImpl.GenSPRemapAddressXmlImpl> remapAddressXml = baseAddresses.getRemapAddress();
			PxRemapAddress[] remapAddresses = role.getRemapAddresses();

			// To distinguish its child configurables from others, form a prefix from
			// the instance name and prepend it to every child configurable's id.
			final String idPrefix = busIfc.getOwner().getInstanceName() + '_';
			// The address remaps
			for (PxRemapAddress eachMap : remapAddresses) {
				GenSPBusInterfaceTypeXmlImpl.GenSPMirroredSlaveXmlImpl.GenSPBaseAddressesXmlImpl.GenSPRemapAddressXmlImpl xmlRemap = 
					objectFactory.createGenSPBusInterfaceTypeXmlImplGenSPMirroredSlaveXmlImplGenSPBaseAddressesXmlImplGenSPRemapAddressXmlImpl();
				remapAddressXml.add(xmlRemap);
				applyConfigurability(eachMap, xmlRemap, idPrefix);
				xmlRemap.setState((eachMap).getState());
				// The value comes from the component's configuration element for this descriptor
	    		xmlRemap.setValue(getConfigValue(busIfc, eachMap));
			}

			// The mirror slave range
			PxConfigurabilityDescriptor range = role.getRange();
			GenSPBusInterfaceTypeXmlImpl.GenSPMirroredSlaveXmlImpl.GenSPBaseAddressesXmlImpl.GenSPRangeXmlImpl xmlRange = 
				objectFactory.createGenSPBusInterfaceTypeXmlImplGenSPMirroredSlaveXmlImplGenSPBaseAddressesXmlImplGenSPRangeXmlImpl();
			baseAddresses.setRange(xmlRange);
			applyConfigurability(range, xmlRange, idPrefix);
    		xmlRange.setValue(getConfigValue(busIfc, range));
		}
	}
	
	private static String getConfigValue(PxDesignPart aPart, PxConfigurabilityDescriptor aDesc) {
		return aPart.getComponent().getConfigurationElement(aDesc).getValue();
	}

	private static Object createVectorElement(PxVector vector, boolean inPortMap) {
		// Convert PxVector to SPIRIT vector element of the type required by its location
		final Object vectorElement;
		if (inPortMap) {
			GenSPBusInterfaceTypeXmlImpl.GenSPPortMapsXmlImpl.GenSPPortMapXmlImpl.GenSPLogicalPortXmlImpl.GenSPVectorXmlImpl vectorXml = null;			
			GenSPBusInterfaceTypeXmlImpl.GenSPPortMapsXmlImpl.GenSPPortMapXmlImpl.GenSPLogicalPortXmlImpl.GenSPVectorXmlImpl.GenSPLeftXmlImpl left = 
					objectFactory.createGenSPBusInterfaceTypeXmlImplGenSPPortMapsXmlImplGenSPPortMapXmlImplGenSPLogicalPortXmlImplGenSPVectorXmlImplGenSPLeftXmlImpl();
			left.setValue(BigInteger.valueOf(vector.getLeftBound()));
			GenSPBusInterfaceTypeXmlImpl.GenSPPortMapsXmlImpl.GenSPPortMapXmlImpl.GenSPLogicalPortXmlImpl.GenSPVectorXmlImpl.GenSPRightXmlImpl right = 
					objectFactory.createGenSPBusInterfaceTypeXmlImplGenSPPortMapsXmlImplGenSPPortMapXmlImplGenSPLogicalPortXmlImplGenSPVectorXmlImplGenSPRightXmlImpl();
			right.setValue(BigInteger.valueOf(vector.getRightBound()));
			vectorXml = objectFactory.createGenSPBusInterfaceTypeXmlImplGenSPPortMapsXmlImplGenSPPortMapXmlImplGenSPLogicalPortXmlImplGenSPVectorXmlImpl();
			vectorXml.setLeft(left);
			vectorXml.setRight(right);
			vectorElement = vectorXml;
		} else {
			GenSPVectorXmlImpl vectorXml = null;
			GenSPVectorXmlImpl.GenSPLeftXmlImpl left = objectFactory.createGenSPVectorXmlImplGenSPLeftXmlImpl();
			left.setValue(BigInteger.valueOf(vector.getLeftBound()));
			GenSPVectorXmlImpl.GenSPRightXmlImpl right = objectFactory.createGenSPVectorXmlImplGenSPRightXmlImpl();
			right.setValue(BigInteger.valueOf(vector.getRightBound()));
			vectorXml = objectFactory.createGenSPVectorXmlImpl();
			vectorXml.setLeft(left);
			vectorXml.setRight(right);
			vectorElement = vectorXml;
		} 
		return vectorElement;
	}

	private static GenSPLibraryRefTypeXmlImpl createLibraryRef(VLNVT vlnvt) {
		GenSPLibraryRefTypeXmlImpl busReference = objectFactory.createGenSPLibraryRefTypeXmlImpl();
		busReference.setVendor(vlnvt.getVendor());
		busReference.setLibrary(vlnvt.getLibrary());
		busReference.setName(vlnvt.getName());
		busReference.setVersion(vlnvt.getVersion());
		return busReference;
	}
	
	/**
	 * Add the new component to the library
	 * @param library The library in which to add the new HC (or if not given, a library under the project location)
	 * @param projLocation The project (where the HC originated)
	 * @param is The stream with the serialized HC component
	 * @param newID The new HC identifier to use when adding to library
	 * @throws PxDesignException
	 */
	private static String addToLibrary(String library, String projLocation, InputStream is, VLNVT newID) throws PxDesignException {
		String libraryPath;

		try {
			libraryPath = library;
			if (!StringUtility.isValidNonWhiteString(libraryPath)) {
				libraryPath = resolvePath(projLocation);
			}
			LibraryId libID = LibraryIdFactory.getLibraryId(libraryPath);

			LibraryHandlerEdit libHandler = LibraryHandlerFactory.getEditableLibraryHandler(libID);

			PxLog.info(null, strings[21] + libID.getLibraryLocation() + strings[18]);
			Boolean override = Boolean.TRUE;

			libHandler.addObject(is, newID, override);

		} catch (LibraryManagerException libExcept) {
			throw PxDesignException.newException(strings[22]);
		}
		
		return libraryPath;
	}

	private static String resolvePath(String projLocation) {
		File libFile = new File(projLocation, strings[2]);
		return libFile.getAbsolutePath();
	}

	/**
	 * Add the <model> section to the component XML: a view with its name, envIdentifier
	 * and hierarchyRef.
	 */
	private static GenSPModelTypeXmlImpl addModel(GenSPComponentTypeXmlImpl componentType, VLNVT vlnvt) {
		GenSPModelTypeXmlImpl modelElement = objectFactory.createGenSPModelTypeXmlImpl();
		componentType.setModel(modelElement);
		
		GenSPModelTypeXmlImpl.GenSPViewsXmlImpl viewsElement = objectFactory.createGenSPModelTypeXmlImplGenSPViewsXmlImpl();
		modelElement.setViews(viewsElement);
		
		GenSPViewTypeXmlImpl viewElement = objectFactory.createGenSPViewTypeXmlImpl();
		viewsElement.getView().add(viewElement);
		
		// Add view
		viewElement.setName(strings[14] + vlnvt.getName());
		viewElement.getEnvIdentifier().add(strings[12]);
		
		// Add hierarchyRef
		GenSPLibraryRefTypeXmlImpl hierarchyRefElement = objectFactory.createGenSPLibraryRefTypeXmlImpl();
		VLNVT hcVLNVT = vlnvt;
		XmlEditUtilities.setVLNVT(hierarchyRefElement, hcVLNVT);
		viewElement.setHierarchyRef(hierarchyRefElement);
		
		return modelElement ;		
	}

    private static String decodeString(final int key, char[] packed80) {
        for (int i=0, length=packed80.length; i < length; i++) {
            packed80[i] = (char)(packed80[i] ^ (key ^ positionMask(i)));
        }
        return new String(packed80).intern();
    }

    // Per-position mask, repeating every seven characters
    private static int positionMask(int index) {
        switch (index % 7) {
        case 0:
            return 15;
        case 1:
            return 100;
        case 2:
            return 30;
        case 3:
            return 64;
        case 4:
            return 76;
        case 5:
            return 62;
        default:
            return 70;
        }
    }

    private static char[] toMaskedChars(final String packed) {
        final char[] output = packed.toCharArray();
        if (output.length < 2) output[0] ^= 70;
        return output;
    }
}
