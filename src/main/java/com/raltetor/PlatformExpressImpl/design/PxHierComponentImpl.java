/*
 * Models a component whose current view carries a hierarchy reference, so that it stands for a
 * whole nested design rather than a leaf block. It resolves the referenced design and wraps it in
 * a PxDesignInstance, which then answers the model name, HDL language, inner bus interfaces, adhoc
 * connections and persistent data. The instance is built in initialize, which is reached through
 * postSubComponentInitialization after the subcomponents exist. Changing the verification
 * environment drops the instance, and the next initialize can rebuild it. Many leaf queries are
 * overridden to return empty arrays, null or false, because file sets, address spaces, power
 * domains and guides belong to the nested design.
 */
package com.raltetor.PlatformExpressImpl.design;

import com.raltetor.PlatformExpress.common.identifier.VLNVT;
import com.raltetor.PlatformExpress.common.log.PxLog;
import com.raltetor.PlatformExpress.common.xmldata.XmlElementNS;
import com.raltetor.PlatformExpress.common.xmldata.XmlQName;
import com.raltetor.PlatformExpress.configurable.PxConfigurationException;
import com.raltetor.PlatformExpress.configurable.PxStructureConfigurable;
import com.raltetor.PlatformExpress.design.PxAdhocConnection;
import com.raltetor.PlatformExpress.design.PxBusInterface;
import com.raltetor.PlatformExpress.design.PxChannel;
import com.raltetor.PlatformExpress.design.PxComponent;
import com.raltetor.PlatformExpress.design.PxComponentAddressSpace;
import com.raltetor.PlatformExpress.design.PxDesign;
import com.raltetor.PlatformExpress.design.PxDesignException;
import com.raltetor.PlatformExpress.design.PxDesignPart;
import com.raltetor.PlatformExpress.design.PxFile;
import com.raltetor.PlatformExpress.design.PxFileSet;
import com.raltetor.PlatformExpress.design.PxView;
import com.raltetor.PlatformExpress.project.PxProject;
import com.raltetor.PlatformExpress.project.PxProjectFactory;
import com.raltetor.PlatformExpress.xml.PxElement;
import com.raltetor.PlatformExpressII.design.PxGuide;
import com.raltetor.PlatformExpressImpl.configurable.PxStructContextNotify;
import com.raltetor.PlatformExpressImpl.configurable.StructuredConfigMap;
import com.raltetor.PlatformExpressImpl.designData.UnmarshalledDesign;
import com.raltetor.PlatformExpressImpl.powerdomain.PxComponentPowerDomain;
import com.raltetor.PlatformExpressImpl.tools.PxLanguagesFactory;
import com.raltetor.px.design.PropertyStructureException;
import com.raltetor.px.xml.access.component.PxComponentXml;

import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.xml.sax.SAXException;

public class PxHierComponentImpl extends PxComponentImpl implements PxStructContextNotify {

	/**
	 * Built by initialize and disposed by setCurrentVerificationEnvironment; while it is non-null,
	 * getCurrentModel returns null, which stops initialize from opening the design a second time.
	 */
	private PxDesignInstance designInstance;
	/**
	 * Set by initialize even when the referenced design cannot be opened, so isDesignInstance can
	 * be true while designInstance is still null.
	 */
	private VLNVT hierarchyRef;

	/**
	 * Five message texts, filled once in the static initializer and picked by index in the logging
	 * and exception paths below.
	 */
	static final private String[] messageTable;
	static {
		String[] decodedStrings = new String[5];
		int count = 0;
		String encoded = "";
		int encodedLength = ""
				.length();
		char chunkLength = '7';
		int offset = -1;
		outer: while (true) {
			int key = 9;
			offset++;
			String chunk = encoded.substring(offset, offset + chunkLength);
			int pass = -1;
			while (true) {
				String decoded = decodeChars(key, prepareChars(chunk));
				switch (pass) {
					case 0:
						decodedStrings[count++] = decoded;
						if ((offset += chunkLength) < encodedLength) {
							chunkLength = encoded.charAt(offset);
							break;
						}
						messageTable = decodedStrings;
						break outer;
					default:
						decodedStrings[count++] = decoded;
						if ((offset += chunkLength) < encodedLength) {
							chunkLength = encoded.charAt(offset);
							continue outer;
						}
						// second block of encoded strings
						encoded = "";
						encodedLength = ""
								.length();
						chunkLength = '$';
						offset = -1;
						break;
				}
				key = 64;
				offset++;
				chunk = encoded.substring(offset, offset + chunkLength);
				pass = 0;
			}
		}
	}

	public PxHierComponentImpl(PxElement structuredEle, PxComponent parentComp, boolean recurse,
			String viewName, String vendor, PxComponentXml xmlValue) 
	throws PropertyStructureException, PxDesignException {
		super(structuredEle, parentComp, recurse, viewName, vendor, xmlValue);
	}

	@Override
	void initFromXml(com.raltetor.PlatformExpressImpl.designData.xml.PxComponentXml jaxbComponent, PxComponent parentComp, 
			String viewName, String vendor, boolean recurse, PxComponentXml xmlValue) 
	throws PropertyStructureException, PxDesignException {
		// Always passes false for recurse, so the parent does not build child components from this
		// element; the children come from the design instance instead.
		super.initFromXml(jaxbComponent, parentComp, viewName, vendor, false, xmlValue);
	}

	public PxDesignInstance getCurrentSelectedInstance() {
		return designInstance;
	}


	@Override
	public boolean isDesignInstance() {
		if (hierarchyRef != null) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public boolean getIgnoreAddressOffsets() {
		return false;
	}

	@Override
	public PxBusInterface getConnection(PxBusInterface busIf) {
		return null; //TODO can a hier instance have a connection?
	}

	@Override
	public PxBusInterface[] getConnectedMonitors(PxBusInterface busIf) {
		return new PxBusInterface[0]; //TODO can a hier instance have a connection?
	}

	@Override
	public void dump(PrintStream out, int indentLevel) {
		super.dump(out, indentLevel);
	}

	/** return current view, return null if the hierBlock is design instance.
	 */
	@Override
	public PxView getCurrentModel() {
		if (designInstance == null) {
			return super.getCurrentModel();
		} else {
			return null;
		}
	}

	/**
	 * Keeps the design instance only when the new view has a hierarchy reference equal to the
	 * current one. In every other case the instance is disposed and both fields are cleared, so
	 * the next initialize opens the reference again.
	 */
	@Override
	public void setCurrentVerificationEnvironment(String vEnv) {
		PxUserDataManager[] pUDM = PxDesignObjectImpl.getManagers();
		super.setCurrentVerificationEnvironment(vEnv);
		PxView v = getCurrentView();
		// Assumes every view of this component is a PxViewImpl; any other view type fails with a
		// ClassCastException here.
		VLNVT currentHierarchyRef = ((PxViewImpl) v).getHierarchyRef();
		if (currentHierarchyRef != null) {
			// No hierarchy reference was ever resolved, so there is no instance to keep or
			// dispose.
			if (hierarchyRef == null) {
				return;
			}
			if (hierarchyRef.equals(currentHierarchyRef)) {
				if (pUDM == null) {
					return;
				}
			}
		}
		if (designInstance != null) {
			designInstance.dispose();
			designInstance = null;
			hierarchyRef = null;
		}
	}

	@Override
	public int getType() {
		// Fixed type code for this class; callers compare it against the other component types.
		return 4;
	}

	@Override
	public String getModelName() {
		if (designInstance != null) {
			return designInstance.getModelName();
		} else {
			return super.getModelName();
		}
	}
	
	/** get the design instance's design hdl parameters.
	 */
	@Override
	public PxElement[] getHdlParameters() {
		return new PxElement[0];
	}

	@Override
	public PxFile[] getLibraries() {
		return new PxFile[0];
	}

	@Override
	public String getHdlLanguage() throws PxDesignException {
		// The language comes from the nested design's current HDL style, not from this component's
		// view.
		if (designInstance != null) {
			return designInstance.getDesignConfig().getCurrentHdlStyleId().getLanguage();
		} else {
			return super.getHdlLanguage();
		}
	}

	/* (non-Javadoc)
	 * @see com.raltetor.PlatformExpressImpl.design.PxComponentImpl#initialize()
	 */
	@Override
	public void initialize() throws PropertyStructureException, PxDesignException {
		//Open design model specified by the hierarchy reference.
		PxUserDataManager[] pUDM = PxDesignObjectImpl.getManagers();
		PxView v = getCurrentModel();
		if (v != null) {
			hierarchyRef = ((PxViewImpl) v).getHierarchyRef();
			if (hierarchyRef != null) {
				PxDesign hierarchyRefDesign;
				try {
					// Tries the owning project first; if it throws, openHierarchyDesign searches
					// the project that lies next to this component's data on disk.
					hierarchyRefDesign = getProject().openDesign(hierarchyRef);
				} catch (PxDesignException pxDE1) {
					hierarchyRefDesign = openHierarchyDesign(hierarchyRef);
				}
				if (hierarchyRefDesign != null) {
					UnmarshalledDesign ud = ((PxDesignImpl) hierarchyRefDesign).getUnmarshalledDesign();
					// The instance gets this component as its hier node, plus the parent instance
					// and this component's display and instance names, so paths inside it are
					// rooted here.
					this.designInstance = new PxDesignInstance(ud, this, getParentInstance(), true, this.getDisplayName(), getInstanceName());
					try {
						// Parse or read failures are only printed, and post-initialization still
						// runs on whatever subcomponents were created.
						this.designInstance.instantiateSubcomponents(ud);
					} catch (SAXException se) {
						se.printStackTrace();
					} catch (IOException ioe) {
						ioe.printStackTrace();
					}
					this.designInstance.postSubComponentInitialization();
				}
				// A null design means both lookups failed; the error names the hierarchy reference
				// that could not be opened.
				if (hierarchyRefDesign == null || pUDM != null) {
					PxLog.error(this, messageTable[3] + hierarchyRef + "");
				}
			}
		}
		super.initialize();
	}

	/**
	 * Returns null on any failure, which initialize then logs. The project root is found by
	 * climbing seven parent directories up from this component's object path. A design opened that
	 * way is registered with the owning project, so later lookups by the same reference can find
	 * it there.
	 */
	PxDesign openHierarchyDesign(VLNVT typeRef) {
		PxDesign openDesign = null;
		try {
			String compDir = getDesign().getProject().getPxDirectories().getObjectPath(getIdentifier());
			File compDirFile = new File(compDir);
			File vendorDir = compDirFile.getParentFile().getParentFile().getParentFile().
			getParentFile().getParentFile().getParentFile().getParentFile();
			PxProject owner = getDesign().getProject();
			PxProject newProject = PxProjectFactory.openProject(vendorDir.getAbsolutePath());
			openDesign = newProject.openDesign(typeRef);
			// Register the opened design with this design's project
			((PxProjectImpl)owner).registerOpenedDesign(typeRef, openDesign);
		}
		catch (Exception ignore) {

		}
		return openDesign;
	}

	/**
	 * Collects the channels connected to the inner side of each bus interface. Each channel is
	 * wrapped once in a PxChannel2Impl for this component.
	 */
	@Override
	protected void createChannels(){
		PxChannel2 chansInUse[];
		PxUserDataManager[] pUDM = PxDesignObjectImpl.getManagers();
		List<PxChannel2> chans = new ArrayList<PxChannel2>();
		List<PxChannel2> ccList = new ArrayList<PxChannel2>();
		Iterator<?> iter = getBusInterfaceMap().values().iterator();

		// first, get all connected channels:
		boolean skipCheck = pUDM != null;
		while(skipCheck || iter.hasNext()){
			skipCheck = false;
			PxBusInterface ele = (PxBusInterface) iter.next();
			PxChannel connectingChannel = ele.getInnerInterface().getConnectingChannel();
			// ccList keeps duplicates out, because several interfaces can share one channel.
			if(connectingChannel != null && !(ccList.contains(connectingChannel))) {
				ccList.add((PxChannel2) connectingChannel);
				try {
					chans.add(new PxChannel2Impl(this, (PxChannel2) connectingChannel));
				}
				catch (PxDesignException e) {
					// A channel that fails to wrap is logged with this component's display name
					// and left out, and the loop goes on to the next interface.
					PxLog.error(this, messageTable[4] + this.getDisplayName() + messageTable[1] + e.getMessage());
				}
			}
		}
		chansInUse = chans.toArray(new PxChannel2[chans.size()]);
		setChannels(chansInUse);
	}

	@Override
	public PxDesign getEditable() {
		return null;
	}

	@Override
	public PxFileSet[] getFileSets() {
		return new PxFileSet[0];
	}

	@Override
	public PxFileSet getFileSet(String fType) {
		return null;
	}

	@Override
	public PxComponentAddressSpace[] getAddressSpaces() {
		return new PxComponentAddressSpace[0];
	}

	@Override
	public boolean isHierarchical() {
		// A component counts as hierarchical exactly when a hierarchy reference was resolved.
		return isDesignInstance();
	}

	/** get whether the component should be transformed in order to simplify generation implementation.
	 * */
	@Override
	public boolean requiresTransform() {
		return false;
	}

	@Override
	public boolean isMacroComponent() {
		return false;
	}

	/** Do this method after all of the subComponents are initialized
	 * @throws PxDesignException */
	@Override
	public void postSubComponentInitialization() throws PxDesignException {
		PxUserDataManager[] pUDM = PxDesignObjectImpl.getManagers();
		try {
			initialize();
		} catch (PropertyStructureException e1) {
			throw PxDesignException.newException(e1.getMessage());
		}
		if (designInstance != null) {
			//initialize design instance's interfaces and ports. must do after
			//the initialization of sub components.
			getBusInterfaces(); //call just for creating the hier BusInterfaces.
			getPorts(); //call just for creating the hier Ports.
			// Connections are set up after the interfaces and ports, since they link to those
			// objects.
			initializeConnections();
			if (pUDM == null) {
				return;
			}
		}
		super.postSubComponentInitialization();
	}

	/** Get the PDs of a component.
	 * */
	@Override
	public PxComponentPowerDomain[] getComponentPDs() {
		return new PxComponentPowerDomain[0];
	}

	@Override
	public PxInterfaceMapII[] getReplacementMap() {
		return new PxInterfaceMapII[0];
	}

	@Override
	public boolean isError() {
		return false;
	}

	@Override
	public void dispose() {
		super.dispose();
	}

	@Override
	public PxGuide[] getGuides() {
		return new PxGuide[0];
	}

	/**
	 * Looks the name up in the design instance's hier connection map; returns null when there is
	 * no instance or no entry with that name.
	 */
	public PxBusInterface getInnerInterface(String name) {
		PxBusInterface hierConn = null;
		if (designInstance != null) {
			hierConn = designInstance.getHierConnections().get(name);
		}
		return hierConn;
	}
	
	/**
	 * With a design instance, the language is the design's current language from
	 * PxLanguagesFactory; otherwise it is the current view's own language.
	 */
	public String getLanguage() {
		if (designInstance != null) {
			return PxLanguagesFactory.getCurrentLanguage(this.getDesign()).getName();
		}
		return getCurrentView().getLanguage();
	}

	/**
	 * Get the PxAdhocConnectionNets for each hier node if it has adhoc connections source or
	 * sinked to design instance's internal components.
	 */
	public PxAdhocConnectionNets getAdhocConnectionsNets() throws PxDesignException {
		// Null means there is no design instance, which is different from an empty net set.
		PxAdhocConnectionNets pacn = null;
		if (designInstance != null) {
			pacn = designInstance.getAdhocConnectionsNets();
		}
		return pacn;
	}

	/** Get PxAdhocConnection by name specified matching the internal component instance.
	 *  @return the PxAdhocConnection for connected with the specified hier node.
	 */
	public PxAdhocConnection getAdhocConnection(String name) {
		PxAdhocConnection pac = null;
		if (designInstance != null) {
			pac = designInstance.getAdhocConnection(name);
		}
		return pac;
	}

	@Override
	public PersistentDesignData getPersistentDesignData() {
		if (designInstance != null) {
			return designInstance.getPersistentDesignData();
		} else {
			return null;
		}
	}

	/**
	 * Return a List of XmlQNames corresponding to all of the structured
	 * data elements that may be contributed by this object. 
	 * 
	 * @return List of XmlQNames which are valid contributors
	 * 
	 * @see PxStructureConfigurable
	 */
	@Override
	public Collection<XmlQName> getDataContributions(
			PxStructureConfigurable attributeChangeIface) {
		// A missing map yields an empty list rather than null, so callers can always iterate the
		// result.
		StructuredConfigMap qnameValues = getStructuredConfigMap(attributeChangeIface, false);
		if (qnameValues == null)
			return Collections.emptyList();
		return qnameValues.getStructuredElementNames();
	}

	/**
	 * Identify the object that matches a PxStructureConfigurable  
	 * 
	 * @param point 
	 * @return the object as an editable design object.
	 * @throws PxConfigurationException if the object is not a part of this design or is not editable
	 * @see PxStructureConfigurable
	 */
	private PxEditableDesignObject findEditableObject(
			PxStructureConfigurable point) throws PxConfigurationException {
		if(!(point instanceof PxDesignPart) || ((PxDesignPart)point).getDesign() != getDesign())
		{
			throw PxConfigurationException.newException(MessageFormat.format(messageTable[0], point));
		}
		if (point instanceof PxEditableDesignObject)
		{
			return (PxEditableDesignObject) point;
		}
		throw PxConfigurationException.newException(MessageFormat.format(messageTable[2], point));
	}


	@Override
	public void postStructureChange(PxStructureConfigurable attributeChangeIface, XmlElementNS eleQName)  throws Exception {
		PxEditableDesignObject referencedObject = findEditableObject(attributeChangeIface);
		getEditor().afterStructureChange(referencedObject, eleQName.getName(), eleQName.getNamespaceURL());
	}
	
	
	@Override
	public void preStructureChange(PxStructureConfigurable attributeChangeIface, XmlElementNS eleQName) throws Exception {
		PxEditableDesignObject referencedObject = findEditableObject(attributeChangeIface);
		getEditor().beforeStructureChange(referencedObject, eleQName.getName(), eleQName.getNamespaceURL());
	}

	/**
	 * Flips the first character with a fixed value, but only for chunks shorter than two
	 * characters; longer chunks are returned unchanged.
	 */
	private static char[] prepareChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x73;
		}
		return chars;
	}

	/**
	 * XORs each character with the key combined with one of seven masks, picked by position modulo
	 * 7, and interns the result. The array passed in is changed in place.
	 */
	private static String decodeChars(int key, char[] chars) {
		for (int index = 0; index < chars.length; index++) {
			int mask;
			switch (index % 7) {
				case 0:
					mask = 34;
					break;
				case 1:
					mask = 1;
					break;
				case 2:
					mask = 95;
					break;
				case 3:
					mask = 53;
					break;
				case 4:
					mask = 117;
					break;
				case 5:
					mask = 5;
					break;
				default:
					mask = 115;
					break;
			}
			chars[index] = (char) (chars[index] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}
	
}
