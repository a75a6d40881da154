package com.raltetor.PlatformExpressImpl.design;

import com.raltetor.PlatformExpress.common.identifier.VLNVT;
import com.raltetor.PlatformExpress.common.log.PxLog;
import com.raltetor.PlatformExpress.design.PxAdhocConnection;
import com.raltetor.PlatformExpress.design.PxBusInterface;
import com.raltetor.PlatformExpress.design.PxChannel;
import com.raltetor.PlatformExpress.design.PxComponent;
import com.raltetor.PlatformExpress.design.PxComponentAddressSpace;
import com.raltetor.PlatformExpress.design.PxDesign;
import com.raltetor.PlatformExpress.design.PxDesignException;
import com.raltetor.PlatformExpress.design.PxExternalPortReference;
import com.raltetor.PlatformExpress.design.PxInternalPortReference;
import com.raltetor.PlatformExpress.design.PxPort;
import com.raltetor.PlatformExpress.design.PxView;
import com.raltetor.PlatformExpress.xml.PxElement;
import com.raltetor.PlatformExpressII.design.PxDesignConfiguration;
import com.raltetor.PlatformExpressII.hdlstyles.HdlStyleIdentifierFactory;
import com.raltetor.PlatformExpressImpl.configSupport.PxConfiguratorsData;
import com.raltetor.PlatformExpressImpl.designData.UnmarshalledDesign;
import com.raltetor.PlatformExpressImpl.designData.xml.PxComponentXml;
import com.raltetor.PlatformExpressImpl.designData.xml.PxDesignObjectXml;
import com.raltetor.PlatformExpressImpl.powerdomain.DefaultDesignPowerDomain;
import com.raltetor.PlatformExpressImpl.powerdomain.PxComponentPowerDomain;
import com.raltetor.PlatformExpressImpl.powerdomain.PxComponentPowerDomainImpl;
import com.raltetor.PlatformExpressImpl.powerdomain.PxDesignPowerDomain;
import com.raltetor.PlatformExpressImpl.powerdomain.PxDesignPowerDomainImpl;
import com.raltetor.PlatformExpressImpl.powerdomain.PxPDI;
import com.raltetor.PlatformExpressImpl.powerdomain.PxPDIImpl;
import com.raltetor.PlatformExpressImpl.xml.PxDataWrapperFactoryImpl;
import com.raltetor.px.common.Assert;
import com.raltetor.px.common.utility.StringUtility;
import com.raltetor.px.design.ComponentDocument;
import com.raltetor.px.design.PropertyStructureException;
import com.raltetor.px.design.PxProperty;
import com.raltetor.px.design.VEnvIdentifier;
import com.raltetor.px.impl.jaxb.spirit1_5.GenSPDesignXmlImpl;
import com.raltetor.px.impl.jaxb.spirit1_5.GenSPInterfaceXmlImpl;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PxDesignInstance
				extends PxComponentImpl
				implements DesignVariables, PxCommonDesign
{

	private LinkedHashMap<String, PxAdhocConnection> adhocConnections = null;

	private PxConfiguratorsData configurators = null;

	/**
	 * Marks if a hierarchical design has been invalidated.
	 */
	private boolean valid = true;

	private Map verificationEnvironments;

	private LinkedHashMap<String, PxBusInterface> hierConnections = new LinkedHashMap<String, PxBusInterface>();

	private Map<String, PxComponentAddressSpace> addressSpaces;

	private PxChannel2[] channels;

	private PxInterconnectionsImpl interconnections;

	private ArrayList<PxDesignPowerDomainImpl> designPowerDomains;
	private PxPDI[] designPDIs;

	private PxHierComponentImpl hierComponent;

	@Override
	protected PxComponent getParentComponent() {
		return hierComponent;
	}

	@Override
	public void postSubComponentInitialization() throws PxDesignException {
		noopInit();
		initConfigurators();
	}

	private void initConfigurators() {
		configurators = new PxConfiguratorsData(
				this,
				((PxProjectImpl) getProject()).getProjectLocator());
	}

	public PxDesignInstance(UnmarshalledDesign design_,
							PxHierComponentImpl hierComponent,
							PxComponent parent,
							boolean parentIsDesign,
							String displayName,
							String instanceName)
	throws PropertyStructureException, PxDesignException {
		this.hierComponent = hierComponent;
		initFromUnmarshalledDesign(		design_,
							parent,
							hierComponent,
							displayName,
							instanceName);

	}

	@Override
	void reset() {
		super.reset();
		clearCaches();
	}

	private void initFromDesign(PxComponent parent,
								UnmarshalledDesign design_,
								String displayName,
								String instanceName)
	throws PropertyStructureException {

		reset();

		setIdentifier(design_.getIdentifier());
		setParent(parent);
		clearCaches();
		initConfigurators();
		((AdhocContainerImpl) getContainer()).initialize();
	}

	/**
	 * Gets the hierarchical connections defined for this design object.
	 *
	 * @return Map of interface names to bus interfaces.
	 *
	 */
	public Map<String, PxBusInterface> getHierConnections() {
		if (hierConnections == null) {
			hierConnections = new LinkedHashMap<String, PxBusInterface>();
			initHierConnections();
		}
		return hierConnections;
	}

	/**
	 * Initializes the hierarchical connections of the design. <br/>
	 * For a design made before 4.0 every unconnected bus interface of a
	 * subcomponent is added first; then the hierarchical connections stored
	 * in the design are added.
	 */
	public void initHierConnections() {
		PxUserDataManager[] managers = PxDesignObjectImpl.getManagers();
		if (getUnmarshalledDesign() == null)
		{
			return;
		}
		if (getUnmarshalledDesign().isPre4_0Design())
		{
			for (PxComponent subC : getAllSubcomponents())
			{
				for (PxBusInterface bus : subC.getBusInterfaces())
				{
					if (!bus.isConnected())
					{
						String index = bus.getOwner().getDisplayName()
								+ ""
								+ bus.getName();
						hierConnections.put(index, bus);
					}
				}
			}
		}
		for (Iterator iterator = getUnmarshalledDesign().getHierConnections().iterator(); iterator.hasNext();)
		{
			GenSPDesignXmlImpl.GenSPHierConnectionsXmlImpl.GenSPHierConnectionXmlImpl hierConn = (GenSPDesignXmlImpl.GenSPHierConnectionsXmlImpl.GenSPHierConnectionXmlImpl) iterator.next();
			GenSPInterfaceXmlImpl genSPInterfaceXml = hierConn.getInterface();
			PxComponent comp = getSubComponent(genSPInterfaceXml.getComponentRef());
			PxBusInterface[] busInterfaces = comp.getAllBusInterfaces();
			int count = busInterfaces.length;
			for (int index = 0; index < count; index++)
			{
				PxBusInterface pxBusInterface = busInterfaces[index];
				if (pxBusInterface.getName().equals(genSPInterfaceXml.getBusRef()))
				{
					hierConnections.put(hierConn.getInterfaceRef(), pxBusInterface);
					break;
				}
			}
		}
	}

	@Override
	void initFromUnmarshalledDesign(UnmarshalledDesign design_, PxComponent pdParent, PxComponent parent, String displayName, String instanceName)
	throws PropertyStructureException, PxDesignException {

		super.initFromUnmarshalledDesign(design_,
						  pdParent,
						  parent,
						  displayName,
						  instanceName);

		initFromDesign(	pdParent,
						design_,
						displayName,
						instanceName);
	}

	/**
	 * Registers a subcomponent to the design with the specified name.
	 *
	 * @param name_ The name of the subcomponent.
	 * @param component_ The PxComponent of the subcomponent.
	 */
	@Override
	protected void registerSubComponent(final String name_, PxComponent component_) {

		super.registerSubComponent(name_, component_);
	}

	/**
	 * Marks the design invalid if the parent design is valid.
	 */
	@Override
	protected void markInvalid() {

		if (parentIsValid()) {
			valid = false;
		}

		super.markInvalid();
	}

	/**
	 * Gets the interconnections of this design, creating them on first use.
	 *
	 * @return The interconnections of this design.
	 */
	@Override
	public PxInterconnectionsImpl getInterconnections() {
		if (interconnections == null)
			interconnections = new PxInterconnectionsImpl(this);
		return interconnections;
	}

	/**
	 * Initializes the design's interconnections from the unmarshalled design.
	 * @throws PxDesignException
	 */
	@Override
	public void initializeInterconnections() throws PxDesignException {
		interconnections = new PxInterconnectionsImpl(this);
		interconnections.initialize(this.getUnmarshalledDesign());
	}

	/**
	 * Gets the Bus Connection for the given Bus Interface on a Subcomponent of
	 * this design.
	 *
	 * @param busInterface_ The Bus Interface whose connection is desired.
	 *
	 * @return The bus interface connected to this Bus Interface.
	 *
	 */
	@Override
	public PxBusInterface getConnection(PxBusInterface busInterface_) {

		return getInterconnections().getConnection(busInterface_);
	}

	public List<PxInterconnectionImpl> getInterConnectionsList(){
		return getInterconnections().getConnections();
	}

	@Override
	public int getType() {
		return 2;
	}

	@Override
	public PxDesignPowerDomain[] getDesignPDs() {

		ensurePowerDomains();

		return designPowerDomains.toArray(new PxDesignPowerDomain[designPowerDomains.size()]);
	}

	@Override
	public PxDesignPowerDomain getDesignPD(String name) {

		PxDesignPowerDomain[] array = getDesignPDs();
		PxUserDataManager[] managers = PxDesignObjectImpl.getManagers();

		for (PxDesignPowerDomain pd : array)
			if (name.equals(pd.getID()))
				return pd;

		return null;
	}

	private void ensurePowerDomains() {
		PxUserDataManager[] managers = PxDesignObjectImpl.getManagers();
		if (designPowerDomains == null) {

			ArrayList list = new ArrayList();

			PxElement[] elements = PxDataWrapperFactoryImpl.getElement(getPersistentData()).getElements(messages[8]);
			for (PxElement s : elements)
			{
				PxDesignPowerDomainImpl ddp = new PxDesignPowerDomainImpl(this, s);
				list.add(ddp);
			}

			list.add(new DefaultDesignPowerDomain(this));

			designPowerDomains = list;
		}
	}

	@Override
	public boolean requiresTransform() {

		return false;
	}

	@Override
	public PxPDI[] getDesignPDIs() {

		return refreshPDIs(false);
	}

	private PxPDI[] refreshPDIs(boolean force) {

		loadPDIs(force);

		return designPDIs;
	}

	private void loadPDIs(boolean force) {

		if (this.designPDIs == null)
			this.designPDIs = PxPDIImpl.loadPDIsFromDOM(this);

		this.designPDIs = PxPDIImpl.getAvailablePDIs(this, this.designPDIs, force);
	}

	/**
	 * Return an array of component power domain objects. <br/>
	 * A power domain is created for each bus interface and for each port not
	 * connected through a bus interface whose owning component has a
	 * component level power domain containing it.
	 *
	 * @return An array of PxComponentPowerDomain objects describing the power
	 * intent for the component.
	 */
	public PxComponentPowerDomain[] getHDComponentPowerDomains() {
		PxUserDataManager[] managers = PxDesignObjectImpl.getManagers();

		ArrayList<PxComponentPowerDomain> hdList;
		PxPort[] array;
		hdList = new ArrayList<PxComponentPowerDomain>();

		Collection<PxPort> ports;
		ports = new ArrayList<PxPort>();
		ports.addAll(getPorts());
		for (PxBusInterface bi : getAllBusInterfaces()) {

			for (PxComponentPowerDomain powerDomain : ((PxComponentII) bi
					.getInnermostInterface().getOwner()).getComponentPDs()) {

				if (new ArrayList<PxBusInterface>(Arrays.asList(powerDomain
						.getBusInterfaces())).contains(bi
						.getInnermostInterface())) {

					PxBusInterface[] biA = { bi };
					array = new PxPort[] {};

					hdList.add(new PxComponentPowerDomainImpl(
							this.getDisplayName() + '_' + bi.getName()
									+ messages[9], powerDomain.getConstraints(), this,
							biA, array));
					break;

				}

			}

			for (PxPort port : bi.getConnectedPhysicalPorts()) {

				if (ports.contains(port))
					ports.remove(port);

			}

		}

		for (PxPort port : ports) {

			PxComponentPowerDomain[] componentPDs = ((PxComponentII) port
					.getOwner()).getComponentPDs();
			PxPort localPort = port.getOwner().getPort(port.getName());

			for (PxComponentPowerDomain powerDomain : componentPDs) {

				if (new ArrayList<Object>(Arrays.asList(powerDomain.getPorts()))
						.contains(localPort)) {

					PxBusInterface[] biA = {};
					array = new PxPort[] { port };

					hdList.add(new PxComponentPowerDomainImpl(this
							.getDisplayName()
							+ '_' + port.getName() + messages[1], powerDomain
							.getConstraints(), this, biA, array));
					break;

				}

			}

		}
		return hdList.toArray(new PxComponentPowerDomain[0]);
	}

	@Override
	public PxDesign getEditable() {
		PxDesign projDesign = null;

		try {
			projDesign = getProject().openDesign(getIdentifier());
		} catch(PxDesignException pxde) {
			Assert.pxAssert(false, messages[3]
					+ getIdentifier().getName() + messages[4]
					+ getIdentifier() + messages[0] + pxde.getMessage());
		}

		return projDesign;
	}

	@Override
	public String getObjectLocation() {
		File loc = new File(getEditable().getDesignDirectory().getDesignDirectory());
		return loc.getAbsolutePath();
	}

	@Override
	public PersistentDesignData getPersistentDesignData() {
		return ((PxDesignImpl) getEditable()).getPersistentDesignData();
	}

	@Override
	public PxComponentXml getComponentXmlObject() {
		return null;
	}

	@Override
	public Object getEditableDataNode() {
		return null;
	}

	@Override
	public PxBusInterface addErroredBusInterface(String name, VLNVT vlnvt,
												 String abstractionName) {

		try {
			return new PxBusInterfaceError(hierComponent, vlnvt, name, abstractionName);
		} catch (PxDesignException pde) {
			PxLog.error(this, messages[6] + name + messages[2] + getDisplayName() +
					messages[7] + pde.getMessage());
		}

		return null;
	}

	@Override
	public ComponentDocument getOldImplDoc() {
		return getDocument();
	}

	@Override
	public boolean isValid() {
		return valid;
	}

	private void clearCaches() {
		hierConnections = null;
		channels = null;
		super.refreshPortList();
		verificationEnvironments = null;
		addressSpaces = null;
		configurators = null;
	}

	private void noopInit(){

	}

	@Override
	public boolean isHierarchical() {
		return true;
	}

	@Override
	public boolean isExported(PxBusInterface busInterface_) {

		// First, determine if the Interface is owned by a subcomponent of design
		if (busInterface_ == null)
			return false;
		if (!isSubComponent(busInterface_.getOwner()))
			return false;

		// Then determine if bus is exported by "this design"
		return getHierConnections().containsValue(busInterface_);
	}

	/**
	 * Determines if the component in question is a sub-component of this
	 * design. Checks based on instance name.
	 * 
	 * @param component_
	 *            The component to be tested.
	 * @return <code>true</code> if the component is a subcomponent of this
	 *         design.
	 */
	private boolean isSubComponent(PxComponent component_) {

		return getSubComponent(component_.getInstanceName()) == component_;
	}

	@Override
	public PxConfiguratorsData getConfigurators() {
		return configurators;
	}

	@Override
	public PxProperty getConfigurableRoot() {
		return this.getProperties();
	}

	@Override
	public String getUniqueIdentifier() {
		return getDisplayName();
	}

	@Override
	public String getConfigurableType() {
		return messages[5];
	}

	@Override
	public String getModelName() {
		return ((PxDesignImpl)getEditable()).getDesignName();
	}

	@Override
	public PxComponentAddressSpace[] getAddressSpaces(){
		Collection<PxComponentAddressSpace> values = getAddressSpaceMap().values();
		return values.toArray(new PxComponentAddressSpace[values.size()]);
	}

	@Override
	public PxComponentAddressSpace getAddressSpace(String name){
		return getAddressSpaceMap().get(name);
	}

	private Map<String, PxComponentAddressSpace> getAddressSpaceMap(){
		PxUserDataManager[] managers = PxDesignObjectImpl.getManagers();
		if (addressSpaces == null){
			Map<String, PxComponentAddressSpace> newList = new LinkedHashMap<String, PxComponentAddressSpace>();
			PxBusInterface[] masters = getBusInterfaces();
			if (masters != null && masters.length > 0){

				for (PxBusInterface master : masters){
					PxComponentAddressSpace addressSpace = master.getAddressSpace();
					if (addressSpace != null){
						String hierName = PxHierUtilities.getHierNameForName(addressSpace.getOwner(), addressSpace.getName());
						newList.put(hierName, addressSpace);
					}
				}
			}
			addressSpaces = newList;
		}
		return addressSpaces;
	}

	/**
	 * Returns an array of the design's Views.
	 *
	 * @return the array of design's views.
	 */
	@Override
	public PxView[] getViews() {
		Collection<PxView> values = getViewMap().values();
		return values.toArray(new PxView[values.size()]);
	}

	@Override
	protected Map getViewMap(){
		if (verificationEnvironments == null){
			verificationEnvironments = PxHierUtilities.getVerificationEnvironmentsMap(hierComponent);
		}
		return verificationEnvironments;
	}

	@Override
	public void setCurrentVerificationEnvironment(String env) {
		PxUserDataManager[] managers = PxDesignObjectImpl.getManagers();
		super.setCurrentVerificationEnvironment(env);
		PxComponent[] subComponents = getSubcomponents();
		for (PxComponent component : subComponents) {
			((PxComponentII)component).setCurrentVerificationEnvironment("");
		}
		if (StringUtility.isValidNonWhiteString(env)){
			PxViewImpl currConfView = (PxViewImpl)this.getCurrentView();
			VEnvIdentifier vIdentifier = null;
			if (currConfView != null) {
				vIdentifier = currConfView.getVenvIdentifier();
			}
			PxComponent[] components = subComponents;
			int count = components.length;
			for (int index = 0; index < count; index++)
			{
				PxComponent component = components[index];
				if (vIdentifier != null) {
					PxView compatibleModel = ((PxComponentII)component).getCompatibleModel(HdlStyleIdentifierFactory.getHdlStyleIdentifier(vIdentifier.getEnvIdentifiers()[0], vIdentifier.getLanguage()));
					((PxComponentII)component).setCurrentVerificationEnvironment(((PxViewImpl)compatibleModel).getRefId());
				}
			}
		}
	}

	@Override
	public PxDesignImpl getDesignImpl() {
		return (PxDesignImpl) getEditable();
	}

	@Override
	public PxChannel[] getChannels() {
		return new PxChannel[0];
	}

	@Override
	public boolean isDesignInstance() {
		return true;
	}

	@Override
	PxDesignObjectXml getDesignObjectXml() {
		return this.getComponentXmlObject();
	}

	/**
	 * Returns an adhoc connection attached to a design object.
	 *
	 * @return The requested adhoc connection; <code>null</code> if no such connection exists.
	 */
	@Override
	public PxAdhocConnection getAdhocConnection(String name) {
		return getAdhocConnectionMap().get(name);
	}
	
	
	private void populateAdhocConnections(LinkedHashMap<String, PxAdhocConnection> adhocMap){
		PxUserDataManager[] managers = PxDesignObjectImpl.getManagers();
		Iterator iterator = getEditable().getAdhocConnections().iterator();
		do
		{
			if (!iterator.hasNext())
				return;
			PxAdhocConnection conn = (PxAdhocConnection) iterator.next();
			try
			{
				PxAdhocConnectionImpl adConn = new PxAdhocConnectionImpl(conn.getName(), this);
				if (StringUtility.isValidNonWhiteString(conn.getDescription()))
					adConn.setDescription(conn.getDescription());
				try {
					if (StringUtility.isValidNonWhiteString(conn.getDisplayName()))
						adConn.setDisplayName(conn.getDisplayName());
				}
				catch(PxDesignException e) {
					throw e;
				}
				try {
					if (StringUtility.isValidNonWhiteString(conn.getTiedValue()))
						adConn.setTiedValue(conn.getTiedValue());
				} catch (PxDesignException e) {
					throw e;
				}
				Iterator internalIterator = conn.getInternalPortReferences().iterator();
				do
				{
					if (!internalIterator.hasNext())
						break;
					PxInternalPortReference ipr = (PxInternalPortReference) internalIterator.next();
					adConn.storeInternalPortReference(ipr.getComponentReference(), ipr.getPort().getName(), ipr.getLeft(), ipr.getRight());
				}while(true);
				Iterator externalIterator = conn.getExternalPortReferences().iterator();
				do
				{
					if (!externalIterator.hasNext())
						break;
					PxExternalPortReference epr = (PxExternalPortReference) externalIterator.next();
					adConn.storeExternalPortReference(epr.getName(), epr.getLeft(), epr.getRight());
				}
				while(true);
				adhocMap.put(adConn.getName(), adConn);
			}
			catch(PxDesignException e)
			{
				new RuntimeException(e);
			}
		}while(true);
	}
	
	
	private Map<String, PxAdhocConnection> getAdhocConnectionMap(){
		if (adhocConnections == null){
			adhocConnections = new LinkedHashMap<String, PxAdhocConnection>();
			populateAdhocConnections(adhocConnections);
		}
		return adhocConnections;
	}
	
	
	@Override
	public List<PxAdhocConnection> getAdhocConnections(){
		List<PxAdhocConnection> connections = new ArrayList<PxAdhocConnection>();
		connections.addAll(Collections.unmodifiableCollection(getAdhocConnectionMap().values()));
		return connections;
	}
	
	
	/**
	 * Returns an adhoc connection nets object owned by design.
	 * @return The adhoc connection nets object.
	 */
	@Override
	public PxAdhocConnectionNets getAdhocConnectionsNets() throws PxDesignException{
		PxAdhocConnectionNets nets = new PxAdhocConnectionNets(this);
		if (nets.getNetsLog().hasErrors())
			throw PxDesignException.newException(nets.getNetsLog().getErrors().get(0));
		return nets;
	}

	@Override
	public PxDesignConfiguration getDesignConfig() {
		return ((PxDesignImpl) getEditable()).getDesignConfig();
	}

	@Override
	public void initAdhocConnections() throws PxDesignException
	{
		// adhoc connections are created on demand
	}


	private static final String[] messages;

	static {
		String[] decoded = new String[10];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		char segmentLength = '\u0004';
		int pos = -1;
		int key = 16;
		boolean secondPart = false;
		// each segment is preceded by its length; two packed strings with different keys
		while (true) {
			pos++;
			String segment = packed.substring(pos, pos + segmentLength);
			decoded[count++] = decodeString(key, toXorChars(segment));
			if ((pos += segmentLength) < packedLength) {
				segmentLength = packed.charAt(pos);
				continue;
			}
			if (secondPart)
				break;
			packed = "";
			packedLength = "".length();
			segmentLength = '\u001e';
			pos = -1;
			key = 107;
			secondPart = true;
		}
		messages = decoded;
	}

	private static String decodeString(int n, char[] data) {

		int dataLen = data.length;
		for (int i = 0; i < dataLen; i++) {
			char c = data[i];

			int mask = 0;
			switch (i % 7) {
			case 0: mask = 0x1c; break;
			case 1: mask = 0x2b; break;
			case 2: mask = 0x74; break;
			case 3: mask = 0x10; break;
			case 4: mask = 0x02; break;
			case 5: mask = 0x76; break;
			case 6: mask = 0x0f; break;
			}
			data[i] = (char)(c ^ (n ^ mask));
		}

		return new String(data).intern();
	}

	private static char[] toXorChars(String s) {

		char[] ret = s.toCharArray();

		if (ret.length < 2)
			ret[0] ^= 0xf;

		return
						ret;
	}


}
