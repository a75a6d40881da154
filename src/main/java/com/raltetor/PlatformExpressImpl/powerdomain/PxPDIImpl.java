package com.raltetor.PlatformExpressImpl.powerdomain;

import com.raltetor.PlatformExpress.adhoc.AdhocComponent;
import com.raltetor.PlatformExpress.adhoc.AdhocContainerFactory;
import com.raltetor.PlatformExpress.adhoc.AdhocPort;
import com.raltetor.PlatformExpress.common.identifier.PxObjectTypes;
import com.raltetor.PlatformExpress.common.identifier.SpiritObjectTypes;
import com.raltetor.PlatformExpress.common.identifier.VLNVT;
import com.raltetor.PlatformExpress.common.identifier.VLNVTFactory;
import com.raltetor.PlatformExpress.common.log.PxLog;
import com.raltetor.PlatformExpress.design.PxBusInterface;
import com.raltetor.PlatformExpress.design.PxComponent;
import com.raltetor.PlatformExpress.design.PxDesign;
import com.raltetor.PlatformExpress.design.PxDesignException;
import com.raltetor.PlatformExpress.design.PxPort;
import com.raltetor.PlatformExpress.xml.PxElement;
import com.raltetor.PlatformExpressImpl.design.AdhocComponentImpl;
import com.raltetor.PlatformExpressImpl.design.AdhocContainerImpl;
import com.raltetor.PlatformExpressImpl.design.PxCommonDesign;
import com.raltetor.PlatformExpressImpl.design.PxComponentImpl;
import com.raltetor.PlatformExpressImpl.design.PxDesignII;
import com.raltetor.PlatformExpressImpl.design.PxProjectImpl;
import com.raltetor.PlatformExpressImpl.rtl.RTLPortImpl;
import com.raltetor.PlatformExpressImpl.xml.PxDataWrapperFactoryImpl;
import com.raltetor.PlatformExpressImpl.xml.PxElementImpl;
import com.raltetor.px.common.Assert;
import com.raltetor.px.impl.common.identifier.VLNVTFactoryImpl;
import com.raltetor.px.locator.Locator;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.w3c.dom.Element;

public class PxPDIImpl implements PxPDI {
	private final PxDesignPowerDomain connectedDPDs[];
	private VLNVT template = null;
	private AdhocComponent adhocComponent = null;

    private static final String[] strings;

    static {
        String[] decoded = new String[51];
        int count = 0;
        String encoded = "";
        int length = encoded.length();
        char chunkLength = '\u001c';
        int position = -1;
        outer: while (true) {
            int key = 21;
            position++;
            String chunk = encoded.substring(position, position + chunkLength);
            int pass = -1;
            while (true) {
                String deciphered = decode(key, toCharArray(chunk));
                switch (pass) {
                case 0:
                    decoded[count++] = deciphered;
                    if ((position += chunkLength) < length) {
                        chunkLength = encoded.charAt(position);
                        break;
                    }
                    break outer;
                default:
                    decoded[count++] = deciphered;
                    if ((position += chunkLength) < length) {
                        chunkLength = encoded.charAt(position);
                        continue outer;
                    }
                    encoded = "";
                    length = encoded.length();
                    chunkLength = '\u0003';
                    position = -1;
                    break;
                }
                key = 42;
                position++;
                chunk = encoded.substring(position, position + chunkLength);
                pass = 0;
            }
        }
        strings = decoded;
    }
    
	private static final String domainKey = strings[48];
	private static final String templateKey = strings[45];
	private static final String connectionKey = strings[7];
	private static final String pdiElementName = strings[33];

	public static final VLNVT PDI_IDENTIFIER = VLNVTFactory.getVLNVTIdentifier(strings[9], strings[13], 
											  	strings[49], strings[35],
											  	SpiritObjectTypes.COMPONENT.toString());
	
	private PxPDIImpl(PxDesignPowerDomain dpd1, PxDesignPowerDomain dpd2) {
		connectedDPDs = new PxDesignPowerDomain[2];
		connectedDPDs[0] = dpd1;
		connectedDPDs[1] = dpd2;
	}

	/**
	 * Loads a PDI from the persistent data of the given PDI component.
	 * 
	 * @param design
	 * @param component
	 */
	private PxPDIImpl(PxCommonDesign design, PxComponent component) {
		PxElement element = PxDataWrapperFactoryImpl.getElement(component.getPersistentData()).getElement(strings[23]);
		Assert.pxAssert(element != null, strings[17]);
		VLNVT vlnvtIdentifier = VLNVTFactoryImpl.getVLNVTIdentifier((Element)element.getDataNode(), PxObjectTypes.PDI.toString());
		Locator locator = ((PxProjectImpl)component.getProject()).getProjectLocator();
		
		VLNVT vlnvt = locator.findPDITemplate(vlnvtIdentifier);
		Assert.pxAssert(vlnvt, strings[42] + vlnvtIdentifier.toString() + strings[5]);
		template = vlnvt;
		PxElement pxElements[] = element.getElements(strings[27]);
		Assert.pxAssert(pxElements.length == 2,
				strings[3] + template.toString() + strings[11] + pxElements.length + "");
		connectedDPDs = new PxDesignPowerDomain[2];
		connectedDPDs[0] = design.getDesignPD(pxElements[0].getAttribute(domainKey));
		Assert.pxAssert(connectedDPDs[0], strings[25]);
		connectedDPDs[1] = design.getDesignPD(pxElements[1].getAttribute(domainKey));
		Assert.pxAssert(connectedDPDs[1], strings[36]);
		AdhocComponent components[] = AdhocContainerFactory.getContainer((PxComponent)design).getComponents();
		for (AdhocComponent component2:components) {
			if (((AdhocComponentImpl)component2).getComponent().equals(component)) {
				adhocComponent = component2;
				break;
			}
		}
		Assert.pxAssert(adhocComponent, strings[32] + getName() + strings[0]);
	}

	public String getName() {
		return buildName(strings[2]);
	}
	
	private String buildName(String connectionString) {
		return connectedDPDs[0].getName() + connectionString + connectedDPDs[1].getName();
	}
	
	private String defaultName() {
		return buildName("");
	}
	
	public AdhocComponent getAdhocComponent() {
		return adhocComponent;
	}
	
	private void rebuildPorts() throws PxDesignException {
		removeAdhocPorts();
		createSignalPorts();
	}
	
	/**
	 * Create the HDL template file for the language of the template.
	 * 
	 */
	private void createTemplates() throws PxDesignException {
		Locator locator = ((PxProjectImpl)connectedDPDs[0].getOwner().getProject()).getProjectLocator();
		String language = (String)locator.getInformation(template, strings[29]);
		
		((AdhocComponentImpl)adhocComponent).setLang(language);
		if (language.equalsIgnoreCase(strings[46]))
			adhocComponent.createTemplateFile(defaultName() + strings[37], true);
		else if (language.equalsIgnoreCase(strings[24]))
			adhocComponent.createTemplateFile(defaultName() + strings[30], true);
	}
	
	private void removeAdhocPorts() {
		removePorts(adhocComponent.getPorts(), connectedDPDs[0].getOwner());
	}
	
	private static void removePorts(AdhocPort ports[], PxCommonDesign design) {
		if (design != null) {
			try {
				for (AdhocPort port:ports) {
					port.removeConnections();
					port.remove();
				}
			}
			catch(PxDesignException pde) {
				PxLog.exception(null, pde);
			}
		}
	}
	
	private void createSignalPorts() throws PxDesignException {
		ExternalSignal externalSignals[] = getExternalSignals();
		PxComponent component = getComponent();
		PxDesignPowerDomain dpds[] = getConnectedDPDs();
		// keeps the last matched port when a signal has no port of its name
		PxPort signalPorts[] = null;
		for (ExternalSignal signal:externalSignals) {
			createPort(signal);
		}
		for (ExternalSignal signal:externalSignals) {
			String dpdName = signal.getDomain();
			AdhocPort ports[] = adhocComponent.getPorts();
			for (PxPort temp:ports) {
				if (temp.getName().equals(signal.getName())) {
					signalPorts = new PxPort[] {temp};
					break;
				}
			}
			
			if (dpdName.equalsIgnoreCase(strings[8])) {
				if (!dpds[0].getName().equals(strings[40])) {
					ExternalSignalComponentPD compPD = new ExternalSignalComponentPD(signal.getName() + strings[44] + 
							 											component.getDisplayName(), dpds[0].getConstraints(),
							 											component, dpds[0], new PxBusInterface[0], signalPorts);
					((PxComponentImpl)component).addComponentPD(compPD);
					compPD.save();
					try {
						dpds[0].addComponentPD(compPD);
						((PxDesignPowerDomainImpl)dpds[0]).save();
					}
					catch(PxDesignException dse) {
						PxLog.exception(this, dse);
						System.out.println(dse.getMessage());
					}
				}
				else {
					ExternalSignalComponentPD compPD = new ExternalSignalComponentPD(signal.getName() + strings[12] + 
																						component.getDisplayName(), 
																						DefaultDesignPowerDomain.getDefaultDPDConstraints(),
																	 					component, null, new PxBusInterface[0],
																	 					signalPorts);
					((PxComponentImpl)component).addComponentPD(compPD);
					compPD.save();
				}
			}
			else if (dpdName.equalsIgnoreCase(strings[47])) {
				if (!dpds[1].getName().equals(strings[38])) {
					ExternalSignalComponentPD compPD = new ExternalSignalComponentPD(signal.getName() + strings[31] + 
							 											component.getDisplayName(), dpds[1].getConstraints(),
							 											component, dpds[1], new PxBusInterface[0], signalPorts);
					((PxComponentImpl)component).addComponentPD(compPD);
					compPD.save();
					try {
						dpds[1].addComponentPD(compPD);
						((PxDesignPowerDomainImpl)dpds[1]).save();
					}
					catch(PxDesignException dse) {
						PxLog.exception(this, dse);
						System.out.println(dse.getMessage());
					}
				}
				else {
					ExternalSignalComponentPD compPD = new ExternalSignalComponentPD(signal.getName() + strings[34] + 
																						component.getDisplayName(), 
																						DefaultDesignPowerDomain.getDefaultDPDConstraints(),
																	 					component, null, new PxBusInterface[0],
																	 					signalPorts);
					((PxComponentImpl)component).addComponentPD(compPD);
					compPD.save();
				}
			}
			else if (dpdName.equalsIgnoreCase(strings[19])) {
				ExternalSignalComponentPD compPD = new ExternalSignalComponentPD(signal.getName() + strings[34] + 
						 													component.getDisplayName(), 
						 													DefaultDesignPowerDomain.getDefaultDPDConstraints(),
						 													component, null, new PxBusInterface[0], signalPorts);
				((PxComponentImpl)component).addComponentPD(compPD);
				compPD.save();
			}
		}
	}
	
	private void createPort(ExternalSignal signal) throws PxDesignException {
		adhocComponent.createPort(signal.getName(), 0, signal.getWidth(), signal.getDirection());
	}
	
	private ExternalSignal[] getExternalSignals() {
		Assert.pxAssert(template, strings[28] + template.toString() + strings[1]);
		Locator locator = ((PxProjectImpl)connectedDPDs[0].getOwner().getProject()).getProjectLocator();
		return (ExternalSignal[])locator.getInformation(template, strings[6]);
	}
	
	private void createAdhocComponent() throws PxDesignException {
		if (adhocComponent == null) {
			adhocComponent = ((AdhocContainerImpl)AdhocContainerFactory.getContainer((PxComponent)connectedDPDs[0].getOwner()))
					.createComponent(defaultName(), defaultName() + strings[16], true);
			saveConnections();
		}
	}
	
	private void addDomainReference(PxElement connections, PxDesignPowerDomain domain) {
		PxElement element = connections.addChild(strings[43]);
		element.setAttribute(strings[21], domain.getID());
	}
	
	private void saveTemplate() {
		PxElement element = getPDIElement();
		writeTemplateAttributes(template, element);
	}
	
	private PxElement getPDIElement() {
		return PxElementImpl.getChildAndCreate(PxDataWrapperFactoryImpl.getElement(((AdhocComponentImpl)adhocComponent)
				.getComponent().getPersistentData()), pdiElementName);
	}
	
	private static void writeTemplateAttributes(VLNVT identifier, PxElement element) {
		element.setAttribute(strings[22], identifier.getVendor());
		element.setAttribute(strings[50], identifier.getLibrary());
		element.setAttribute(strings[41], identifier.getName());
		element.setAttribute(strings[18], identifier.getVersion().toString());
		element.setAttribute(strings[39], identifier.getType());
	}
	
	@Override
	public PxDesignPowerDomain[] getConnectedDPDs() {
		return connectedDPDs;
	}

	@Override
	public void setTemplate(VLNVT identifier) throws PxDesignException {
		template = Locator.getProjectLocator(connectedDPDs[0].getOwner().getProject()).findPDITemplate(identifier);
		createAdhocComponent();

		rebuildPorts();

		createTemplates();
		saveTemplate();
	}

	private void saveConnections() {
		PxElement element = getPDIElement();
		PxElement connections = element.addChild(strings[20]);
		addDomainReference(connections, getConnectedDPDs()[0]);
		addDomainReference(connections, getConnectedDPDs()[1]);
	}
	
	@Override
	public VLNVT getTemplate() {		
		return template != null ? template : null;
	}

	/**
	 * Return all possible PDI-connections for the given design.
	 * 
	 * @param design
	 * @return the matching existing PDIs and, if requested, new PDIs for the remaining connections
	 */
	public static PxPDI[] getAvailablePDIs(PxCommonDesign design, PxPDI existingPDIs[], boolean requiredOnly) {
		ArrayList<PxPDI> pdiList = new ArrayList<PxPDI>();
		PxDesignPowerDomain domains[] = design.getDesignPDs();
		for (int i = 0;i < domains.length;i++) {
			PxDesignPowerDomain dpd1 = domains[i];
			for (int j = i + 1;j < domains.length;j++) {
				PxDesignPowerDomain dpd2 = domains[j];
				if (hasConnections(dpd1, dpd2, design)) {
					PxPDI pdi = findPDI(dpd1, dpd2, existingPDIs);
					if (pdi == null && requiredOnly)
						pdi = createPDI(dpd1, dpd2);
					if (pdi != null)
						pdiList.add(pdi);
				}
			}
		}
		return pdiList.toArray(new PxPDI[pdiList.size()]);
	}
	
	private static PxPDI findPDI(PxDesignPowerDomain dpd1, PxDesignPowerDomain dpd2, PxPDI[] pdis) {
		if (pdis != null) {
			for (PxPDI pdi:pdis) {
				PxDesignPowerDomain[] dpds = pdi.getConnectedDPDs();
				if (((dpds[0].equals(dpd1)) && (dpds[1].equals(dpd2)) || (dpds[0].equals(dpd2)) && (dpds[1].equals(dpd1)))) {
					return pdi;
				}
			}
		}
		return null;
	}
	
	private static PxPDI createPDI(PxDesignPowerDomain dpd1, PxDesignPowerDomain dpd2) {
		return new PxPDIImpl(dpd1, dpd2);
	}
	
	private static boolean hasConnections(PxDesignPowerDomain dpd1, PxDesignPowerDomain dpd2, PxCommonDesign design) {
		Object connections[] = getConnections(dpd1, dpd2, design, true);
		return connections.length > 0;
	}
	
	public static boolean isPDINeeded(PxPDI pdi) {
		if (pdi != null) {
			PxDesignPowerDomain dpds[] = pdi.getConnectedDPDs();
			return hasConnections(dpds[0], dpds[1], dpds[0].getOwner());
		}
		return false;
	}
	
	public static Object[] getPDIConnections(PxPDI pdi) {
		PxDesignPowerDomain dpds[] = pdi.getConnectedDPDs();
		return getConnections(dpds[0], dpds[1], dpds[0].getOwner(), false);
	}
	
	private static Object[] getConnections(PxDesignPowerDomain dpd1, PxDesignPowerDomain dpd2, PxCommonDesign design, boolean reqOnly) {
		ArrayList<Object> connections = new ArrayList<Object>();
		PxComponentPowerDomain componentPDs[] = dpd1.getComponentPDs();
		PxComponentPowerDomain componentPDs2[] = dpd2.getComponentPDs();
		
		if (componentPDs.length > 0 && componentPDs2.length > 0) {
			for (PxComponentPowerDomain domain:componentPDs) {
				for (int i = 0;i < componentPDs2.length;i++) {
					Object pis[] = getComponentConnections(domain, componentPDs2[i], design, reqOnly);
					if (pis.length > 0) {
						if (reqOnly)
							return new Object[1];
						else
							connections.addAll(Arrays.asList(pis));
					}
				}
			}
		}
		return connections.toArray(new Object[connections.size()]);
	}
	
	private static Object[] getComponentConnections(PxComponentPowerDomain cpds1, PxComponentPowerDomain cpds2, PxCommonDesign design, boolean reqOnly) {
		ArrayList<Object> pis = new ArrayList<Object>();
		PxBusInterface interfaces1[] = cpds1.getBusInterfaces();
		PxBusInterface interfaces2[] = cpds2.getBusInterfaces();
		if (interfaces1.length > 0 && interfaces2.length > 0) {
			List<PxBusInterface> interfaceList2 = Arrays.asList(interfaces2);
			for (PxBusInterface interface1:interfaces1) {
				PxBusInterface remoteInterface = interface1.getConnectedBusInterface();
				if (remoteInterface != null && interfaceList2.contains(remoteInterface)) {
					if (reqOnly)
						return new Object[1];
					else {
						pis.add(interface1);
						pis.add(remoteInterface);
					}
				}
			}
		}
		return pis.toArray(new Object[pis.size()]);		
	}

	/**
	 * Add the transmission signals of all PDIs of the design. The ports
	 * of the connected bus interfaces and physical ports are passed as
	 * adhoc ports back to the caller.
	 * @param design
	 * @return list of ad-hoc ports connected to the PDIs
	 */

	public static AdhocPort[] addTransmissionSignals(PxCommonDesign design) throws PxDesignException {
		ArrayList<AdhocPort> adhocPorts = new ArrayList<AdhocPort>();
		PxPDI pdis[] = design.getDesignPDIs();
		for (PxPDI basePdi:pdis) {
			PxPDIImpl pdi = (PxPDIImpl)basePdi;
			AdhocPort ports[] = pdi.addTransmissionSignalsToAdhoc();
			try {
				pdi.createTemplates();
			}
			catch(PxDesignException pde) {
				removeTransmissionSignalsFromAdhoc(adhocPorts.toArray(new AdhocPort[adhocPorts.size()]), design);
				throw pde;
			}
			adhocPorts.addAll(Arrays.asList(ports));
		}
		return adhocPorts.toArray(new AdhocPort[adhocPorts.size()]);
	}
	
	public static void removeTransmissionSignalsFromAdhoc(AdhocPort[] ports, PxCommonDesign design) {
		removePorts(ports, design);
	}
	
	public AdhocPort[] addTransmissionSignalsToAdhoc() {
		PxLog.debug(this, strings[15] + getName() + strings[4]);
		ArrayList<AdhocPort> adhocPorts = new ArrayList<AdhocPort>();
		Object connections[] = getPDIConnections(this);
		try {
			for (int i = 0;i < connections.length;i++) {
				Object object1 = connections[i];
				Object object2 = connections[++i];
				
				if (object1 instanceof PxBusInterface) {
					Assert.pxAssert(object2 instanceof PxBusInterface,
							strings[10] + object2.getClass().getName() + strings[5]);
					addBusInterfacePorts(object1, adhocPorts);
					addBusInterfacePorts(object2, adhocPorts);
				}
				else if (object1 instanceof PxPort) {
					Assert.pxAssert(object2 instanceof PxPort,
							strings[26] + object2.getClass().getName() + strings[5]);
					adhocPorts.add(createPhysicalPort(object1));
					adhocPorts.add(createPhysicalPort(object2));
				}
				else {
					Assert.pxAssert(false,
							strings[14] + object1.getClass().getName() + strings[5]);
				}
			}
		}
		catch(PxDesignException pde) {
			PxLog.exception(this, pde);
		}
		return adhocPorts.toArray(new AdhocPort[adhocPorts.size()]);
	}
	
	private void addBusInterfacePorts(Object insert, ArrayList<AdhocPort> adhocPorts) throws PxDesignException {
		PxPort ports[] = new ArrayList<PxPort>(((PxBusInterface)insert).getConnectedPhysicalPorts()).toArray(new PxPort[0]);
		for (PxPort port:ports) {
			adhocPorts.add(createPhysicalPort(port));
		}
	}
	
	private AdhocPort createPhysicalPort(Object object) throws PxDesignException {
		RTLPortImpl port = (RTLPortImpl)object;
		return adhocComponent.createPort(port, 0, port.getWidth(), RTLPortImpl.getInverseDirection(port));
	}
	
	public static boolean isConnectedThroughPDI(Object candidate, PxCommonDesign design) {
		PxPDI pdis[] = design.getDesignPDIs();
		for (PxPDI pdi:pdis) {
			PxDesignPowerDomain dpds[] = pdi.getConnectedDPDs();
			ArrayList<?> pdiConnections = new ArrayList<Object>(Arrays.asList(getConnections(dpds[0], dpds[1], design, false)));

			if (pdiConnections.contains(candidate)) {
				return true;
			}
		}
		return false;
	}
	
	public static PxPDI[] loadPDIsFromDOM(PxCommonDesign design) {
		PxComponent components[] = getPDIComponents(design);
		PxPDI pdis[] = new PxPDI[components.length];
		for (int i = 0;i < components.length;i++) {
			PxComponent component = components[i];
			pdis[i] = new PxPDIImpl(design, component);
		}
		return pdis;
	}
	
	/**
	 * @return the subcomponents of the design that are PDI components
	 */
	public static PxComponent[] getPDIComponents(PxCommonDesign parentDesign) {
		ArrayList<PxComponent> pdiComponents = new ArrayList<PxComponent>();
		PxComponent components[] = ((PxComponent)parentDesign).getSubcomponents();
		for (PxComponent component:components) {
			if (isPDIComponent(component))
				pdiComponents.add(component);
		}
		return pdiComponents.toArray(new PxComponent[pdiComponents.size()]);
	}
	
	public static boolean isPDIComponent(PxComponent component) {
		return PDI_IDENTIFIER.equals(component.getIdentifier());
	}
	
	public static PxPDI getPDI(PxComponent component) {
		PxDesign rootDesign = component.getRootDesign();
		PxPDI pdis[] = ((PxDesignII)rootDesign).getDesignPDIs();
		for (PxPDI pdi:pdis) {
			if (((PxPDIImpl)pdi).getComponent().equals(component))
				return pdi;
		}
		return null;
	}
	
	private PxComponent getComponent() {
		return adhocComponent == null ? null : ((AdhocComponentImpl)adhocComponent).getComponent();
	}

	public void setHdlBody(String body, String declaration) throws PxDesignException {
		adhocComponent.setVHDLDeclaration(declaration);
		adhocComponent.setBody(body);

		File componentFile = adhocComponent.getTemplateFile();
		try {
			if(componentFile != null)
				adhocComponent.createTemplateFile(componentFile.getAbsolutePath(), true);
		} 
		catch (PxDesignException e) {
			throw e;
		}
	}

    private static char[] toCharArray(String s) {
        char[] chars = s.toCharArray();
        if(chars.length < 2) {
            chars[0] ^= '\1';
        }
        return chars;
    }

    private static String decode(int key,char[] buf) {
        int o = key,l = buf.length,i = 0,b = o;
        char[] p = buf;
        for(;l > i; i++) {
            char[] array = p;
            int index = b;
            char character = p[i];
            switch(i % 7) {
            case 0:
                o = 26;
                break;
            case 1:
                o = 101;
                break;
            case 2:
                o = 93;
                break;
            case 3:
                o= 41;
                break;
            case 4:
                o = 101;
                break;
            case 5:
                o = 9;
                break;
            default:
                o = 1;
                break;
            }
            array[i] = (char)(character ^ (index ^ o));
        }
        String result = new String(p).intern();
        return result;
    }

	public static class ExternalSignal {
		private final String name, direction, domain;
		private final int width;
        private static final String[] strings;

        static {
            String[] decoded = new String[4];
            int count = 0;
            String encoded = "";
            int length = encoded.length();
            char chunkLength = '\u0006';
            int position = -1;
            outer: while (true) {
                int key = 54;
                position++;
                String chunk = encoded.substring(position, position + chunkLength);
                int pass = -1;
                while (true) {
                    String deciphered = decode(key, toCharArray(chunk));
                    switch (pass) {
                    case 0:
                        decoded[count++] = deciphered;
                        if ((position += chunkLength) < length) {
                            chunkLength = encoded.charAt(position);
                            break;
                        }
                        break outer;
                    default:
                        decoded[count++] = deciphered;
                        if ((position += chunkLength) < length) {
                            chunkLength = encoded.charAt(position);
                            continue outer;
                        }
                        encoded = "";
                        length = encoded.length();
                        chunkLength = '\u0005';
                        position = -1;
                        break;
                    }
                    key = 22;
                    position++;
                    chunk = encoded.substring(position, position + chunkLength);
                    pass = 0;
                }
            }
            strings = decoded;
        }
        
		public ExternalSignal(PxElement data) {
			name =  data.getAttribute(strings[1]);
			domain = data.getAttribute(strings[0]);
			width = Integer.parseInt(data.getAttribute(strings[2]));
			direction = data.getAttribute(strings[3]);
		}
		
		public String getName() {
			return name;
		}
		
		public int getWidth() {
			return width;
		}
		
		public String getDirection() {
			return direction;
		}
		
		public String getDomain() {
			return domain;
		}
        
        private static char[] toCharArray(String s) {
            char[] chars = s.toCharArray();
            if(chars.length < 2) {
                chars[0] ^= '\u0052';
            }
            return chars;
        }

        private static String decode(int key,char[] buf) {
            int o = key,l = buf.length,i = 0,b = o;
            char[] p = buf;
            for(;l > i; i++) {
                char[] array = p;
                int index = b;
                char character = p[i];
                switch(i % 7) {
                case 0:
                    o = 20;
                    break;
                case 1:
                    o = 41;
                    break;
                case 2:
                    o = 44;
                    break;
                case 3:
                    o= 14;
                    break;
                case 4:
                    o = 97;
                    break;
                case 5:
                    o = 29;
                    break;
                default:
                    o = 82;
                    break;
                }
                array[i] = (char)(character ^ (index ^ o));
            }
            String result = new String(p).intern();
            return result;
        }

    }

}
