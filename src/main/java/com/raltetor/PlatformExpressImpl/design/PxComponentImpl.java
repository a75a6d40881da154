/*
 * Builds component instances, and designs, from their library XML and keeps the derived model in
 * lazily built caches: bus interfaces, channels, ports, views, file sets, address spaces and power
 * domains are created on first request, and reset drops them. loadComponent reads a component file
 * and picks the subclass; instantiateSubcomponents registers every instance, builds the
 * interconnections, lets each instance resolve its interface-to-channel links, then reads the ad
 * hoc connections. Only instances that are designs (implement PxCommonDesign) get interconnections
 * and ad hoc connections. The hierarchy is walked through parent links and a name-keyed
 * subcomponent map; validity passes down through markInvalid and is checked upward through
 * parentIsValid.
 */
package com.raltetor.PlatformExpressImpl.design;

import com.raltetor.PlatformExpress.adhoc.AdhocContainer;
import com.raltetor.PlatformExpress.common.identifier.VLNVT;
import com.raltetor.PlatformExpress.common.log.PxLog;
import com.raltetor.PlatformExpress.common.xmldata.XmlElementNS;
import com.raltetor.PlatformExpress.common.xmldata.XmlQName;
import com.raltetor.PlatformExpress.common.xmldata.support.XmlFactory;
import com.raltetor.PlatformExpress.configurable.PxConfigEditingContext;
import com.raltetor.PlatformExpress.configurable.PxConfigurable;
import com.raltetor.PlatformExpress.configurable.PxConfigurationElement;
import com.raltetor.PlatformExpress.configurable.PxStructureConfigurable;
import com.raltetor.PlatformExpress.design.PxAdhocConnection;
import com.raltetor.PlatformExpress.design.PxBusInterface;
import com.raltetor.PlatformExpress.design.PxBusInterfaceTemplate;
import com.raltetor.PlatformExpress.design.PxChannel;
import com.raltetor.PlatformExpress.design.PxComponent;
import com.raltetor.PlatformExpress.design.PxComponentAddressSpace;
import com.raltetor.PlatformExpress.design.PxDesign;
import com.raltetor.PlatformExpress.design.PxDesignException;
import com.raltetor.PlatformExpress.design.PxFile;
import com.raltetor.PlatformExpress.design.PxFileSet;
import com.raltetor.PlatformExpress.design.PxPort;
import com.raltetor.PlatformExpress.design.PxView;
import com.raltetor.PlatformExpress.project.PxProject;
import com.raltetor.PlatformExpress.xml.PxDataNode;
import com.raltetor.PlatformExpress.xml.PxElement;
import com.raltetor.PlatformExpressII.design.PxGuide;
import com.raltetor.PlatformExpressII.hdlstyles.HdlStyleIdentifier;
import com.raltetor.PlatformExpressII.hdlstyles.HdlStylesFactory;
import com.raltetor.PlatformExpressII.hdlstyles.PxModelCompatabilityChecker;
import com.raltetor.PlatformExpressImpl.configSupport.PxConfiguratorsData;
import com.raltetor.PlatformExpressImpl.configurable.ConfigurationMap;
import com.raltetor.PlatformExpressImpl.configurable.PxStructContextNotify;
import com.raltetor.PlatformExpressImpl.configurable.StructuredConfigMap;
import com.raltetor.PlatformExpressImpl.designData.UnmarshalledDesign;
import com.raltetor.PlatformExpressImpl.designData.xml.PxAbstractPortXml;
import com.raltetor.PlatformExpressImpl.designData.xml.PxComponentXml.ChannelReference;
import com.raltetor.PlatformExpressImpl.designData.xml.PxDesignObjectXml;
import com.raltetor.PlatformExpressImpl.designData.xml.PxVerificationEnvironmentXml;
import com.raltetor.PlatformExpressImpl.designData.xml.spirit.PxSpiritUtils;
import com.raltetor.PlatformExpressImpl.powerdomain.DefaultComponentPowerDomain;
import com.raltetor.PlatformExpressImpl.powerdomain.PxComponentPowerDomain;
import com.raltetor.PlatformExpressImpl.powerdomain.PxComponentPowerDomainImpl;
import com.raltetor.PlatformExpressImpl.rtl.RTLPortImpl;
import com.raltetor.PlatformExpressImpl.tlm.TLMPortImpl;
import com.raltetor.PlatformExpressImpl.util.NameValidityChecker;
import com.raltetor.PlatformExpressImpl.xml.PxDataWrapperFactoryImpl;
import com.raltetor.px.common.utility.StringUtility;
import com.raltetor.px.design.ComponentDocument;
import com.raltetor.px.design.ExecutableImage;
import com.raltetor.px.design.Guided;
import com.raltetor.px.design.PropertyStructureException;
import com.raltetor.px.design.PxProperty;
import com.raltetor.px.design.memmap.MemoryMapAddressSpace;
import com.raltetor.px.design.memmap.MemoryMapDataUtil;
import com.raltetor.px.locator.Locator;
import com.raltetor.px.tree.RangeNode;
import com.raltetor.px.tree.VersionTag;
import com.raltetor.px.xml.access.PxSpiritObjectFactory;
import com.raltetor.px.xml.access.common.PxConfigurabilityDescriptor;
import com.raltetor.px.xml.access.component.PxChannelXml;
import com.raltetor.px.xml.access.component.PxComponentXml;
import com.raltetor.px.xml.access.component.addressspace.PxAddressSpaceXml;
import com.raltetor.px.xml.access.component.addressspace.PxExecutableImageXml;
import com.raltetor.px.xml.access.component.busifc.PxBusInterfaceXml;
import com.raltetor.px.xml.access.component.filesets.PxFileSetXml;
import com.raltetor.px.xml.access.component.model.PxHierarchyRefModelRepresentation;
import com.raltetor.px.xml.access.component.model.PxViewXml;

import java.io.File;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import org.w3c.dom.Element;

/**
 * Base of the component instances of a design, and of the designs themselves. A component is
 * read from its library XML; it has bus interfaces, channels, ports, views, configurable
 * elements and, for designs and hierarchical components, subcomponents.
 */
public class PxComponentImpl extends PxLocatableDesignObjectImpl
		implements PxComponent, PxComponentII, Configurable, PxDataNode, Guided {

	/** Separator of the instance names in a hierarchical name. */
	static final String HIERARCHY_SEPARATOR = "/";

	/** What the name checks return for a valid name. */
	static final int VALID_NAME = -2;

	/**
	 * Null for the root design; hierarchical name, root design, project and validity are all
	 * derived by following it.
	 */
	private PxComponent parent;
	/**
	 * Filled from the instance XML on the first getIdentifier call when not set at initialization.
	 */
	private VLNVT identifier;
	private String instanceName;
	/**
	 * May be null or blank; getDisplayName then falls back to the instance name.
	 */
	private String displayName;
	private String description;
	/**
	 * When set, overrides both the model name of the current view and the one in the instance XML.
	 */
	private String modelName;
	/**
	 * Cleared only by markInvalid; isValid also requires every ancestor to be valid.
	 */
	private boolean valid = true;

	/**
	 * Element of the instance: source of the configuration map, of named-child lookups and of the
	 * data node.
	 */
	private PxElement element;
	private ComponentDocument document;
	/**
	 * Description of the instance in its design; when null the instance is backed by an
	 * unmarshalled design and its bus interfaces come from that design's hierarchical connections.
	 */
	private com.raltetor.PlatformExpressImpl.designData.xml.PxComponentXml componentXml;
	/**
	 * Library description; may be null, and every reader checks for that.
	 */
	private PxComponentXml staticData;
	private PxProperty properties;
	private ConfigurationMap configMap;
	private PxConfiguratorsData configurators;
	/**
	 * Transform recorded at initialization; requiresTransform compares the current configuration
	 * against it.
	 */
	private TransformDescriptor appliedTransform;

	/**
	 * Null means not yet built; getBusInterfaceMap builds it and reset or structural changes set
	 * it back to null.
	 */
	private Map<String, PxBusInterface> busInterfaces;
	/**
	 * Set by createChannels or setChannels; getChannels builds it when null.
	 */
	private PxChannel2[] channels;
	private List<PxPort> ports;
	private Map<String, PxView> views;
	private String currentVerificationEnvironment;
	private PxFileSet[] fileSets;
	private Map<String, PxComponentAddressSpace> addressSpaces;
	private List<PxComponentPowerDomain> componentPDs;
	private AdhocContainer container;

	/**
	 * Keyed by instance name in registration order, which getSubcomponents, getAllSubcomponents
	 * and dump keep.
	 */
	private final Map<String, PxComponent> subComponents = new LinkedHashMap<String, PxComponent>();
	/**
	 * Keyed by configurable: the structured data this object stores for each of its subcomponents,
	 * read back through getPersistentData of the child.
	 */
	private final Map<PxStructureConfigurable, StructuredConfigMap> structuredConfigs =
			new LinkedHashMap<PxStructureConfigurable, StructuredConfigMap>();
	/**
	 * Source of the interconnections, ad hoc connections and, when there is no instance XML, the
	 * exported interfaces.
	 */
	private UnmarshalledDesign unmarshalledDesign;
	private PxInterconnectionsImpl interconnections;
	/**
	 * Null until initAdhocConnections or putAdhocConnection; the getters treat null as no
	 * connections.
	 */
	private Map<String, PxAdhocConnection> adhocConnections;
	/** The matches of the bus interfaces with those of the replaced component. */
	PxInterfaceMapII[] replacementMap = new PxInterfaceMapII[0];

	/**
	 * Creates a component that is initialized later, from a design or by a subclass.
	 */
	protected PxComponentImpl() {
	}

	/**
	 * Creates a component instance from the XML of its component.
	 *
	 * @param recordData the root element of the component XML
	 * @param parent the design or component containing the instance
	 * @param recurse whether the subcomponents of the component are instantiated too
	 * @param instanceName the instance name
	 * @param displayName the display name, or null
	 * @param readView the library description of the component
	 * @throws PropertyStructureException if the component XML is not as expected
	 * @throws PxDesignException if the instance can not be created
	 */
	protected PxComponentImpl(PxElement recordData, PxComponent parent, boolean recurse, String instanceName,
			String displayName, PxComponentXml readView) throws PropertyStructureException, PxDesignException {
		// Wraps the record element and library description in an instance XML object and
		// initializes from it.
		initFromXml(new com.raltetor.PlatformExpressImpl.designData.xml.PxComponentXml(recordData, readView),
				parent, instanceName, displayName, recurse, readView);
	}

	/**
	 * Initializes the instance from the XML of its component.
	 */
	void initFromXml(com.raltetor.PlatformExpressImpl.designData.xml.PxComponentXml jaxbComponent, PxComponent parentComp,
			String instance, String display, boolean recurse, PxComponentXml xmlValue)
			throws PropertyStructureException, PxDesignException {
		// Reset first so that reinitializing an existing instance rebuilds its caches from the new
		// XML.
		reset();
		componentXml = jaxbComponent;
		staticData = xmlValue;
		// The element is taken from the wrapper so the instance and its XML object share the same
		// node.
		element = jaxbComponent.getElement();
		setParent(parentComp);
		// componentXml is set just above so the validated name is also written into the instance
		// XML; an invalid name throws before the display name and identifier are set.
		setNameAndDescription(instance, null);
		displayName = display;
		if (xmlValue != null) {
			identifier = xmlValue.getIdentifier();
		}
		// Properties are read only after the instance XML is assigned, since they come from it.
		updateProperties();
		// Built from the library description and the current configuration elements, which builds
		// the configuration map from the element set above.
		appliedTransform = xmlValue == null ? null : new TransformDescriptor(xmlValue, getConfigurationElements());
	}

	/**
	 * Initializes a design-backed instance: its identity comes from the unmarshalled design.
	 *
	 * @param design the unmarshalled design
	 * @param pdParent the parent instance
	 * @param parentComponent the component standing for the design in its parent
	 * @param display the display name
	 * @param instance the instance name
	 */
	void initFromUnmarshalledDesign(UnmarshalledDesign design, PxComponent pdParent, PxComponent parentComponent, String display,
			String instance) throws PropertyStructureException, PxDesignException {
		unmarshalledDesign = design;
		setParent(pdParent);
		identifier = design.getIdentifier();
		// A blank instance name falls back to the name part of the design identifier.
		instanceName = StringUtility.isValidNonWhiteString(instance) ? instance : identifier.getName();
		displayName = display;
	}

	/**
	 * Forgets the derived state of the instance: interfaces, ports, channels, views, subcomponents.
	 */
	void reset() {
		// Each cache is rebuilt by its getter on next use.
		busInterfaces = null;
		channels = null;
		ports = null;
		views = null;
		fileSets = null;
		addressSpaces = null;
		configMap = null;
		interconnections = null;
		adhocConnections = null;
		// Subcomponents are forgotten, not marked invalid.
		subComponents.clear();
	}

	/**
	 * Completes the initialization once the instance is part of its design: creates its bus
	 * interfaces and channels.
	 */
	public void initialize() throws PropertyStructureException, PxDesignException {
		// Bus interfaces are built before channels; channels are created only if none were set,
		// for example by a subclass through setChannels.
		getBusInterfaceMap();
		if (channels == null) {
			createChannels();
		}
	}

	/**
	 * Called once all the subcomponents of the design are initialized: connects the instance.
	 */
	public void postSubComponentInitialization() throws PxDesignException {
		// Runs only after all siblings are initialized, because resolving a link searches the
		// channels of the connected interface's owner.
		initializeConnections();
	}

	/**
	 * Resolves, for each bus interface, the channel it connects to through the design.
	 */
	public void initializeConnections() {
		// For each own interface, the peer's owner is searched for the channel holding the peer;
		// only PxBusInterfaceImpl instances can record the channel, others are skipped.
		for (PxBusInterface busInterface : getBusInterfaceMap().values()) {
			PxBusInterface connected = busInterface.getConnectedBusInterface();
			if (connected == null || !(busInterface instanceof PxBusInterfaceImpl)) {
				continue;
			}
			PxChannel channel = findChannel(connected);
			if (channel != null) {
				((PxBusInterfaceImpl) busInterface).setConnectingChannel(channel);
			}
		}
	}

	private static PxChannel findChannel(PxBusInterface mirror) {
		// A channel matches when the peer is one of its templates or mirrored interfaces; the
		// first matching channel wins, and null means the peer is on no channel.
		for (PxChannel channel : mirror.getOwner().getChannels()) {
			if (Arrays.asList(channel.getBusInterfaceTemplates()).contains(mirror)
					|| Arrays.asList(channel.getMirrorBusInterfaces()).contains(mirror)) {
				return channel;
			}
		}
		return null;
	}

	// ---------------------------------------------------------------- identity

	@Override
	public PxComponent getParentInstance() {
		return parent;
	}

	void setParent(PxComponent parent) {
		this.parent = parent;
	}

	/**
	 * Returns the component this one belongs to, for power domains and hierarchy.
	 */
	protected PxComponent getParentComponent() {
		return getParentInstance();
	}

	@Override
	public VLNVT getIdentifier() {
		// Instances built without a library description get their identifier from the instance XML
		// on first request.
		if (identifier == null && componentXml != null) {
			identifier = componentXml.getIdentifier();
		}
		return identifier;
	}

	void setIdentifier(VLNVT identifier) {
		this.identifier = identifier;
	}

	@Override
	public String getInstanceName() {
		return instanceName;
	}

	@Override
	public String getDisplayName() {
		// A null or whitespace display name falls back to the instance name.
		return StringUtility.isValidNonWhiteString(displayName) ? displayName : instanceName;
	}

	/**
	 * Returns the description of the instance, or null.
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * Sets the instance name and the description.
	 *
	 * @throws PxDesignException if the name is not accepted
	 */
	void setNameAndDescription(String name, String description) throws PxDesignException {
		// Validation comes before any assignment, so a rejected name leaves name, description and
		// XML unchanged.
		if (!acceptName(name)) {
			throw PxDesignException.newException("Invalid instance name: " + name);
		}
		instanceName = name;
		this.description = description;
		if (componentXml != null) {
			componentXml.setInstanceName(name);
		}
	}

	/**
	 * Tells whether the given name is a valid instance name.
	 */
	boolean acceptName(String name) {
		// The checker returns VALID_NAME for an accepted name; any other value rejects it.
		return NameValidityChecker.isName(name) == VALID_NAME;
	}

	@Override
	public String getHierarchicalName() {
		// The root contributes its display name, each level below its instance name: root "top"
		// with child u0 and grandchild u1 gives "top/u0/u1".
		if (parent == null) {
			return getDisplayName();
		}
		return parent.getHierarchicalName() + HIERARCHY_SEPARATOR + getInstanceName();
	}

	@Override
	public PxDesign getRootDesign() {
		if (parent != null) {
			return parent.getRootDesign();
		}
		// A top of hierarchy that is not a design yields null.
		return this instanceof PxDesign ? (PxDesign) this : null;
	}

	@Override
	public PxProject getProject() {
		PxDesign root = getRootDesign();
		// Null both when there is no root design and when this instance is the root design itself.
		return root == null || root == this ? null : root.getProject();
	}

	@Override
	public PxDesign getDesign() {
		// The owning design from the superclass comes first; a design with no owner is its own
		// design.
		PxDesign owner = getOwnerDesign();
		if (owner != null) {
			return owner;
		}
		return this instanceof PxDesign ? (PxDesign) this : null;
	}

	@Override
	public PxDesign getEditable() {
		// Delegates to the nearest enclosing design; null when there is none or when it is this
		// instance.
		PxCommonDesign nearest = getNearestDesign();
		if (nearest == null || nearest == this) {
			return null;
		}
		return ((PxComponent) nearest).getEditable();
	}

	/**
	 * Returns the kind of component: 0 for a plain component.
	 */
	@Override
	public int getType() {
		return 0;
	}

	@Override
	public boolean isValid() {
		// An instance is valid only while it and every ancestor are valid.
		return valid && parentIsValid();
	}

	/**
	 * Tells whether the parent of the instance is still valid.
	 */
	boolean parentIsValid() {
		// The parent must implement PxDesignObjectII.
		return parent == null || ((PxDesignObjectII) parent).isValid();
	}

	/**
	 * Marks the instance and its subcomponents invalid, once they are removed or replaced.
	 */
	protected void markInvalid() {
		// The whole subtree below is marked; the parent is not affected.
		valid = false;
		for (PxComponent sub : subComponents.values()) {
			if (sub instanceof PxComponentImpl) {
				((PxComponentImpl) sub).markInvalid();
			}
		}
	}

	@Override
	public String getValidHdlName() {
		String name = getInstanceName();
		if (name == null) {
			return null;
		}
		// Every character that is not a letter or digit becomes an underscore, and a leading
		// non-letter gets an "i" prefix: "2x-bus" becomes "2x_bus" then "i2x_bus"; an empty name
		// gives "i".
		StringBuilder hdl = new StringBuilder(name.length());
		for (char c : name.toCharArray()) {
			hdl.append(Character.isLetterOrDigit(c) ? c : '_');
		}
		if (hdl.length() == 0 || !Character.isLetter(hdl.charAt(0))) {
			hdl.insert(0, 'i');
		}
		return hdl.toString();
	}

	// ---------------------------------------------------------------- XML and documents

	@Override
	public PxComponentXml getStaticData() {
		return staticData;
	}

	/**
	 * Returns the component XML object of the instance, or null.
	 */
	@Override
	public com.raltetor.PlatformExpressImpl.designData.xml.PxComponentXml getComponentXmlObject() {
		return componentXml;
	}

	PxDesignObjectXml getDesignObjectXml() {
		return getComponentXmlObject();
	}

	@Override
	PxDesignObjectXml getDesignXml() {
		return getDesignObjectXml();
	}

	@Override
	public PxElement getElement() {
		return element;
	}

	@Override
	public ComponentDocument getDocument() {
		// Cached only once a ComponentDocument is found, so a missing document is looked up again
		// on each call.
		if (document == null && componentXml != null && componentXml.getDocument() instanceof ComponentDocument) {
			document = (ComponentDocument) componentXml.getDocument();
		}
		return document;
	}

	@Override
	public ComponentDocument getOldImplDoc() {
		return getDocument();
	}

	@Override
	public Object getDataNode() {
		return element == null ? null : element.getDataNode();
	}

	@Override
	public Object getEditableDataNode() {
		return getDataNode();
	}

	@Override
	public PxElement getPersistentInstanceData() {
		return componentXml == null ? null : componentXml.getPersistentInstanceData();
	}

	@Override
	public PxProperty getProperties() {
		return properties;
	}

	/**
	 * Reloads the properties of the instance from its component XML.
	 */
	public void updateProperties() throws PropertyStructureException {
		// Null when there is no instance XML.
		properties = componentXml == null ? null : componentXml.getProperties();
	}

	@Override
	public String getObjectLocation() {
		ComponentDocument document = getDocument();
		return document == null ? null : document.getPathname();
	}

	@Override
	public String getLocation() {
		String object = getObjectLocation();
		// The directory of the component file, or null without a document.
		return object == null ? null : new File(object).getParent();
	}

	@Override
	public String getLibraryLocation() {
		ComponentDocument document = getDocument();
		return document == null ? null : document.getLibraryLocation();
	}

	/**
	 * Returns the directory holding the data generated for the library component of the
	 * instance: one directory a component, below the design data directory of the root design.
	 */
	public String getGeneratedLibraryDataLocation() {
		VLNVT id = getIdentifier();
		// Path is design data directory, then vendor, library, name and version, each a directory;
		// requires a root design and an identifier.
		return getRootDesign().getDesignDirectory().getDesignDataDirectory() + File.separator
				+ id.getVendor() + File.separator + id.getLibrary() + File.separator + id.getName()
				+ File.separator + id.getVersion();
	}

	@Override
	public String locatePath(String path) {
		// Trimmed first; an absolute path, a relative path that exists from the working directory,
		// or any path of an instance with no location is returned as is, otherwise it is resolved
		// against the component directory, so "rtl/a.v" under "/lib/c" gives "/lib/c/rtl/a.v".
		String trimmed = path.trim();
		File file = new File(trimmed);
		if (file.isAbsolute() || file.exists() || getLocation() == null) {
			return trimmed;
		}
		return new File(getLocation(), trimmed).getAbsolutePath();
	}

	// ---------------------------------------------------------------- configuration

	@Override
	public ConfigurationMap getConfigMap() {
		if (configMap == null) {
			// Built once from the element and kept until reset.
			configMap = newConfigMap(element, this);
		}
		return configMap;
	}

	/**
	 * Returns the map of the configurable elements described in the XML of an element, or an empty
	 * map without element.
	 */
	static ConfigurationMap newConfigMap(PxElement element, PxConfigurable owner) {
		// Without an element the map has no descriptors; otherwise it is read from the element's
		// DOM node, which must be an org.w3c.dom.Element.
		return element == null ? new ConfigurationMap(Collections.<PxConfigurabilityDescriptor>emptyList(),
				new LinkedHashMap<String, PxConfigurabilityDescriptor>(), null, owner)
				: new ConfigurationMap(XmlFactory.newDomReferenceNS((Element) element.getDataNode()), owner);
	}

	@Override
	public List<PxConfigurationElement> getConfigurationElements() {
		return getConfigMap().getConfigurationElements();
	}

	@Override
	public PxConfigurationElement getConfigurationElement(String id) {
		return getConfigMap().getConfigurationElement(id);
	}

	@Override
	public PxConfigurationElement getConfigurationElement(PxConfigurabilityDescriptor descriptor) {
		return getConfigMap().getConfigurationElement(descriptor);
	}

	@Override
	public Map<String, PxConfigurabilityDescriptor> getConfigIDMap() {
		return getConfigMap().getConfigIDMap();
	}

	@Override
	public PxConfigEditingContext getConfigEditor() {
		return getConfigMap().getConfigEditor();
	}

	@Override
	public PxConfiguratorsData getConfigurators() {
		if (configurators == null) {
			// Built once with the project locator and cached.
			configurators = new PxConfiguratorsData(this, getLocator());
		}
		return configurators;
	}

	@Override
	public PxProperty getConfigurableRoot() {
		return getProperties();
	}

	@Override
	public String getUniqueIdentifier() {
		// Because the hierarchical name is the key, renaming or moving an instance changes its
		// identifier.
		return getHierarchicalName();
	}

	@Override
	public String getConfigurableType() {
		VLNVT id = getIdentifier();
		return id == null ? null : id.getType();
	}

	@Override
	public Locator getLocator() {
		return Locator.getProjectLocator(getProject());
	}

	/**
	 * Returns the configuration guides of the instance: its channels, which guide it with the
	 * hooks of their bus definitions.
	 */
	@Override
	public PxGuide[] getGuides() {
		List<PxGuide> guides = new ArrayList<PxGuide>();
		// Only channels implementing PxGuide are kept: PxChannelImpl does, PxChannel2Impl does
		// not.
		for (PxChannel channel : getChannels()) {
			if (channel instanceof PxGuide) {
				guides.add((PxGuide) channel);
			}
		}
		return guides.toArray(new PxGuide[guides.size()]);
	}

	/**
	 * Tells whether the configuration of the instance asks for a transform of its XML other than
	 * the one applied when the instance was created.
	 */
	@Override
	public boolean requiresTransform() {
		// Without a library description no transform is ever required.
		if (staticData == null) {
			return false;
		}
		// When the current configuration asks for no transform, one is required only if a
		// non-empty one was applied; otherwise any difference from the applied descriptor requires
		// one.
		TransformDescriptor current = new TransformDescriptor(staticData, getConfigurationElements());
		if (current.isEmpty()) {
			return appliedTransform != null && !appliedTransform.isEmpty();
		}
		return !current.equals(appliedTransform);
	}

	// ---------------------------------------------------------------- structured data

	/**
	 * Returns the structured data that this design object holds for the given configurable.
	 *
	 * @param configurable the configurable whose data is wanted
	 * @param create whether a missing map is created
	 * @return the map, or null if there is none and none was created
	 */
	public StructuredConfigMap getStructuredConfigMap(PxStructureConfigurable configurable, boolean create) {
		// A missing map is created only on request; the notification context is passed only when
		// this object implements PxStructContextNotify.
		StructuredConfigMap map = structuredConfigs.get(configurable);
		if (map == null && create) {
			map = new StructuredConfigMap(configurable,
					this instanceof PxStructContextNotify ? (PxStructContextNotify) this : null);
			structuredConfigs.put(configurable, map);
		}
		return map;
	}

	/**
	 * Adds structured data read for the given configurable.
	 */
	public void addStructureData(PxStructureConfigurable configurable, XmlElementNS data) {
		getStructuredConfigMap(configurable, true).addStructureData(data);
	}

	/**
	 * Returns the names of the structured data held for the given configurable.
	 */
	public Collection<XmlQName> getDataContributions(PxStructureConfigurable configurable) {
		// Read-only lookup that never creates a map.
		StructuredConfigMap map = getStructuredConfigMap(configurable, false);
		if (map == null) {
			return Collections.emptyList();
		}
		return map.getStructuredElementNames();
	}

	@Override
	public List<XmlQName> getDataContributions(PxComponent component) {
		// Copied so the caller may change the list without touching the map.
		return new ArrayList<XmlQName>(getDataContributions((PxStructureConfigurable) component));
	}

	/**
	 * Returns the structured data of the given name held for the given configurable, or null.
	 */
	public XmlElementNS getDataContribution(PxStructureConfigurable configurable, String name, String namespace) {
		StructuredConfigMap map = getStructuredConfigMap(configurable, false);
		return map == null ? null : map.getPersistentData(name, namespace);
	}

	@Override
	public XmlElementNS getDataContribution(PxComponent component, String name, String namespace) {
		return getDataContribution((PxStructureConfigurable) component, name, namespace);
	}

	@Override
	public XmlElementNS getPersistentData(String root, String namespace) {
		// A component's structured data lives in its parent's map, keyed by the component; the
		// root keeps its own; the holder must be a PxComponentImpl.
		PxComponent holder = parent != null ? parent : this;
		return ((PxComponentImpl) holder).getDataContribution(this, root, namespace);
	}

	// ---------------------------------------------------------------- subcomponents

	@Override
	public PxComponent[] getSubcomponents() {
		return subComponents.values().toArray(new PxComponent[subComponents.size()]);
	}

	@Override
	public PxComponent getSubComponent(String name) {
		// A null name returns null without touching the map.
		return name == null ? null : subComponents.get(name);
	}

	/**
	 * Returns the subcomponents of all levels below this one, depth first.
	 */
	public PxComponent[] getAllSubcomponents() {
		// Pre-order depth first: each child comes before its own descendants, so a with child b,
		// followed by c, gives a, b, c.
		List<PxComponent> all = new ArrayList<PxComponent>();
		for (PxComponent sub : subComponents.values()) {
			all.add(sub);
			if (sub instanceof PxComponentImpl) {
				all.addAll(Arrays.asList(((PxComponentImpl) sub).getAllSubcomponents()));
			}
		}
		return all.toArray(new PxComponent[all.size()]);
	}

	/**
	 * Registers a subcomponent under the given instance name.
	 */
	protected void registerSubComponent(String name, PxComponent component) {
		subComponents.put(name, component);
	}

	/**
	 * Unregisters the subcomponent of the given instance name.
	 *
	 * @return the subcomponent removed, or null
	 */
	PxComponent unregisterSubComponent(String name) {
		// Without instance XML the interfaces come from exported subcomponent interfaces, so the
		// cache is dropped to leave out the removed subcomponent's.
		if (componentXml == null) {
			busInterfaces = null;
		}
		return subComponents.remove(name);
	}

	@Override
	public PxComponent getSubcomponentByOriginalName(String name) {
		PxComponent component = getSubComponent(name);
		if (component != null) {
			return component;
		}
		for (PxComponent sub : subComponents.values()) {
			if (name.equals(sub.getDisplayName())) {
				return sub;
			}
		}
		return null;
	}

	/**
	 * Finds a subcomponent at any level from its hierarchical name.
	 *
	 * @param container the component the name is relative to
	 * @param hierarchicalName instance names separated by '/'
	 * @param includesRoot whether the first name is the name of the container itself
	 * @return the subcomponent, or null
	 */
	public static PxComponent getSubComponentByHierName(PxComponent container, String hierarchicalName,
			boolean includesRoot) {
		// StringTokenizer skips empty tokens, so "top//u0" reads like "top/u0"; with includesRoot,
		// "top/u0/u1" looks up u0 then u1, and the walk stops with null at the first missing name.
		StringTokenizer tokens = new StringTokenizer(hierarchicalName, HIERARCHY_SEPARATOR);
		if (includesRoot && tokens.hasMoreTokens()) {
			tokens.nextToken();
		}
		PxComponent current = container;
		while (current != null && tokens.hasMoreTokens()) {
			current = current.getSubComponent(tokens.nextToken());
		}
		return current;
	}

	/**
	 * Returns the unmarshalled design the instance was read from, or null.
	 */
	public UnmarshalledDesign getUnmarshalledDesign() {
		return unmarshalledDesign;
	}

	void setUnmarshalledDesign(UnmarshalledDesign design) {
		unmarshalledDesign = design;
	}

	/**
	 * Instantiates the subcomponents described in the given design, then their interconnections
	 * and adhoc connections.
	 *
	 * @throws PxDesignException if the design can not be instantiated
	 */
	public void instantiateSubcomponents(UnmarshalledDesign design) throws PropertyStructureException,
			PxDesignException, org.xml.sax.SAXException, java.io.IOException {
		// Earlier subcomponents are dropped without being marked invalid.
		unmarshalledDesign = design;
		subComponents.clear();
		for (com.raltetor.px.impl.jaxb.spirit1_5.GenSPComponentInstanceXmlImpl instance
				: design.getComponentInstances()) {
			// Each instance is loaded and registered under its own instance name; a repeated name
			// replaces the earlier instance.
			PxComponent component = loadInstance(instance);
			registerSubComponent(component.getInstanceName(), component);
			// Configured values from the design are applied only when this object is a design.
			if (this instanceof PxCommonDesign) {
				com.raltetor.PlatformExpressII.design.PxComponentUtilities.setConfiguredData(
						UnmarshalledDesign.getConfigurationData(instance), component, null, false, this,
						component.getInstanceName());
			}
		}
		// Order matters: interconnections need all subcomponents registered, link resolution in
		// postSubComponentInitialization needs the interconnections, and the interface cache is
		// dropped last because exported interfaces depend on the new subcomponents.
		initializeInterconnections();
		for (PxComponent component : getSubcomponents()) {
			if (component instanceof PxComponentImpl) {
				((PxComponentImpl) component).postSubComponentInitialization();
			}
		}
		initAdhocConnections();
		busInterfaces = null;
	}

	/**
	 * Creates the instance described in the design.
	 */
	private PxComponent loadInstance(com.raltetor.px.impl.jaxb.spirit1_5.GenSPComponentInstanceXmlImpl instance)
			throws PropertyStructureException, PxDesignException, org.xml.sax.SAXException, java.io.IOException {
		return loadComponent(UnmarshalledDesign.getIdentifier(instance), UnmarshalledDesign.getInstanceName(instance),
				UnmarshalledDesign.getInstanceDisplayName(instance), UnmarshalledDesign.getDescription(instance));
	}

	/**
	 * Creates an instance of a library component: from its component XML found in the library,
	 * or an error component if the component can not be found.
	 *
	 * @param id the identifier of the component
	 * @param name the instance name
	 * @param display the display name, or null
	 * @param instanceDescription the description of the instance, or null
	 * @return the instance, not yet registered as a subcomponent
	 */
	PxComponent loadComponent(VLNVT id, String name, String display, String instanceDescription)
			throws PropertyStructureException, PxDesignException, org.xml.sax.SAXException, java.io.IOException {
		// A component that the locator cannot place, or whose path is not a file, becomes an error
		// component rather than an exception.
		String path = getLocator().getObjectPath(id);
		if (path == null || !new File(path).isFile()) {
			return new PxComponentError(this, id, "Component " + id + " not found in the library", name,
					instanceDescription);
		}
		String uri = new File(path).toURI().toString();
		PxComponentXml xml;
		// The file is read once only to pick the platform meta-data from its view elements; the
		// component XML is then read again through PMDEngine with that choice, the last argument
		// being true when none was selected.
		try (java.io.InputStream in = new java.io.FileInputStream(path)) {
			xml = (PxComponentXml) PxSpiritObjectFactory.readSpiritObject(in, uri);
		}
		VLNVT pmd = com.raltetor.PlatformExpressImpl.pmd.PMDEngine.getSelectedPMD(getViewElements(xml));
		Element read = com.raltetor.PlatformExpressImpl.pmd.PMDEngine.readComponentXML(path, pmd, getRootDesign(),
				pmd == null);
		// The re-read document gets the file's URI, as the first read had.
		read.getOwnerDocument().setDocumentURI(uri);
		PxElement root = PxDataWrapperFactoryImpl.getElement(read);
		// A platform core is checked first, then a component with a view referring to a design,
		// else a plain component; all are created with recurse true.
		PxComponentImpl component =
				com.raltetor.PlatformExpressImpl.designData.xml.PxComponentXml.isPlatformCore(root)
				? new PxPlatformCoreImpl(root, this, true, name, display, xml)
				: hasHierarchicalView(xml) ? new PxHierComponentImpl(root, this, true, name, display, xml)
				: new PxComponentImpl(root, this, true, name, display, xml);
		// Set directly, bypassing setNameAndDescription, so the instance XML is not updated with
		// it.
		component.description = instanceDescription;
		return component;
	}

	/**
	 * Returns the elements of the views of a component, among which a view selects the platform
	 * meta-data applied to the component.
	 */
	private static PxElement[] getViewElements(PxComponentXml xml) {
		List<PxElement> elements = new ArrayList<PxElement>();
		// A component with no model yields no elements; otherwise the child elements of every view
		// are concatenated in view order.
		if (xml != null && xml.getModel() != null) {
			for (PxViewXml view : xml.getModel().getViews()) {
				elements.addAll(Arrays.asList(PxDataWrapperFactoryImpl.getElement(
						((com.raltetor.px.impl.xml.access.common.PxSpiritObjectImpl) view).getElement()).getChildElements()));
			}
		}
		return elements.toArray(new PxElement[elements.size()]);
	}

	/**
	 * Tells whether a view of the component refers to a design: its instances stand for that design.
	 */
	private static boolean hasHierarchicalView(PxComponentXml xml) {
		if (xml == null || xml.getModel() == null) {
			return false;
		}
		for (PxViewXml view : xml.getModel().getViews()) {
			// Any single view holding a hierarchy reference makes the component hierarchical.
			if (view.getModelRepresentation() instanceof PxHierarchyRefModelRepresentation) {
				return true;
			}
		}
		return false;
	}

	// ---------------------------------------------------------------- connections

	/**
	 * Returns the interconnections between the subcomponents: those of a design are created empty
	 * on first use; null for a leaf component.
	 */
	public PxInterconnectionsImpl getInterconnections() {
		// Designs get an empty set on first request; leaf components keep null.
		if (interconnections == null && this instanceof PxCommonDesign) {
			interconnections = new PxInterconnectionsImpl(this);
		}
		return interconnections;
	}

	/**
	 * Creates the interconnections between the subcomponents from the unmarshalled design.
	 */
	public void initializeInterconnections() throws PxDesignException {
		// Always replaces the existing set; it stays empty when there is no unmarshalled design.
		interconnections = new PxInterconnectionsImpl(this);
		if (unmarshalledDesign != null) {
			interconnections.initialize(unmarshalledDesign);
		}
	}

	/**
	 * Returns the bus interface connected to the given interface of a subcomponent, or null.
	 */
	@Override
	public PxBusInterface getConnection(PxBusInterface busInterface) {
		// Null when no interconnections exist, as for a leaf component.
		return interconnections == null ? null : interconnections.getConnection(busInterface);
	}

	/**
	 * Returns the monitor interfaces connected to the given interface of a subcomponent.
	 */
	@Override
	public PxBusInterface[] getConnectedMonitors(PxBusInterface busInterface) {
		List<PxBusInterface> monitors = new ArrayList<PxBusInterface>();
		if (interconnections != null) {
			for (PxMonitorConnectionImpl monitor : interconnections.getMonitorConnections()) {
				// Matched by identity; monitors of every matching connection are concatenated.
				if (monitor.getMonitoredActiveInterface() == busInterface) {
					monitors.addAll(monitor.getMonitors());
				}
			}
		}
		return monitors.toArray(new PxBusInterface[monitors.size()]);
	}

	/**
	 * Tells whether the given interface of a subcomponent is exported by this component: one of
	 * the design's own interfaces, or the inner interface of one.
	 */
	public boolean isExported(PxBusInterface busInterface) {
		if (busInterface == null) {
			return false;
		}
		for (PxBusInterface own : getBusInterfaceMap().values()) {
			// Matches by identity either an own interface or the inner interface it exports.
			if (own == busInterface || own.getInnerInterface() == busInterface) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Creates the adhoc connections described in the unmarshalled design.
	 */
	public void initAdhocConnections() throws PxDesignException {
		// The map is replaced before the early return, so a leaf or a design without ad hoc data
		// ends with an empty map, not null.
		adhocConnections = new LinkedHashMap<String, PxAdhocConnection>();
		if (unmarshalledDesign == null || unmarshalledDesign.getJAXB_AdhocConnections() == null
				|| !(this instanceof PxCommonDesign)) {
			return;
		}
		for (com.raltetor.px.impl.jaxb.spirit1_5.GenSPAdHocConnectionXmlImpl xml
				: unmarshalledDesign.getJAXB_AdhocConnections()) {
			// Each connection gets its names, tied value and port references, then is validated
			// and adjusted before being stored; a repeated name replaces the earlier connection.
			PxAdhocConnectionImpl connection = new PxAdhocConnectionImpl(xml.getName(), (PxCommonDesign) this);
			connection.applyDisplayName(xml.getDisplayName());
			connection.applyDescription(xml.getDescription());
			connection.storeTiedValue(xml.getTiedValue());
			for (com.raltetor.px.impl.jaxb.spirit1_5.GenSPAdHocConnectionXmlImpl.GenSPInternalPortReferenceXmlImpl ref
					: xml.getInternalPortReference()) {
				connection.storeInternalPortReference(ref.getComponentRef(), ref.getPortRef(),
						toInteger(ref.getLeft()), toInteger(ref.getRight()));
			}
			for (com.raltetor.px.impl.jaxb.spirit1_5.GenSPAdHocConnectionXmlImpl.GenSPExternalPortReferenceXmlImpl ref
					: xml.getExternalPortReference()) {
				connection.storeExternalPortReference(ref.getPortRef(), toInteger(ref.getLeft()),
						toInteger(ref.getRight()));
			}
			connection.validateAndAdjustAdhocConnection();
			adhocConnections.put(connection.getName(), connection);
		}
	}

	private static Integer toInteger(java.math.BigInteger value) {
		// BigInteger.intValue keeps only the low-order 32 bits, so values outside the int range
		// wrap.
		return value == null ? null : Integer.valueOf(value.intValue());
	}

	/**
	 * Returns the adhoc connections of the design.
	 */
	public List<PxAdhocConnection> getAdhocConnections() {
		if (adhocConnections == null) {
			// A copy is returned so callers cannot change the stored connections.
			return new ArrayList<PxAdhocConnection>();
		}
		return new ArrayList<PxAdhocConnection>(adhocConnections.values());
	}

	/**
	 * Returns the adhoc connection of the given name, or null.
	 */
	public PxAdhocConnection getAdhocConnection(String name) {
		return adhocConnections == null ? null : adhocConnections.get(name);
	}

	void putAdhocConnection(PxAdhocConnection connection) {
		// Created on demand; a connection with an existing name replaces it.
		if (adhocConnections == null) {
			adhocConnections = new LinkedHashMap<String, PxAdhocConnection>();
		}
		adhocConnections.put(connection.getName(), connection);
	}

	boolean removeAdhocConnection(PxAdhocConnection connection) {
		// Removal is by name; false when there is no map or no such name.
		return adhocConnections != null && adhocConnections.remove(connection.getName()) != null;
	}

	/**
	 * Returns the nets formed by the adhoc connections of the design.
	 *
	 * @throws PxDesignException if the nets are inconsistent
	 */
	public PxAdhocConnectionNets getAdhocConnectionsNets() throws PxDesignException {
		// The cast requires this object to be a design; only the first logged error is thrown.
		PxAdhocConnectionNets nets = new PxAdhocConnectionNets((PxCommonDesign) this);
		if (nets.getNetsLog().hasErrors()) {
			throw PxDesignException.newException(nets.getNetsLog().getErrors().get(0));
		}
		return nets;
	}

	@Override
	public AdhocContainer getContainer() {
		if (container == null) {
			// Created once and cached.
			container = AdhocContainerImpl.createContainer(this);
		}
		return container;
	}

	// ---------------------------------------------------------------- bus interfaces and channels

	/**
	 * Returns the bus interfaces of the instance by name, creating them on first use.
	 */
	public Map<String, PxBusInterface> getBusInterfaceMap() {
		if (busInterfaces == null) {
			// The map is assigned before it is filled so that addBusInterface, reached when an
			// errored interface is created, writes into this same map instead of building it
			// again.
			busInterfaces = new LinkedHashMap<String, PxBusInterface>();
			if (componentXml != null) {
				List<String> templates = getChannelInterfaceNames();
				for (PxBusInterfaceXml xml : componentXml.getBusInterfaceXmls()) {
					try {
						PxElement busElement = findNamedChild(element, "busInterfaces", "busInterface", xml.getName());
						// Interfaces named by a channel become templates, all others plain
						// interfaces; a failure is logged and a placeholder interface is added
						// under the same name.
						PxBusInterface busInterface = templates.contains(xml.getName())
								? new PxBusInterfaceTemplateImpl(busElement, this, xml)
								: new PxBusInterfaceImpl(busElement, this, xml);
						busInterfaces.put(xml.getName(), busInterface);
					}
					catch (PxDesignException e) {
						PxLog.error(this, "Bus interface " + xml.getName() + " of " + getDisplayName()
								+ " can not be created: " + e.getMessage());
						createBusInterface(xml.getName(), xml.getBusType(), e.getMessage());
					}
				}
			}
			else if (unmarshalledDesign != null) {
				// Without instance XML, the design's exported subcomponent interfaces serve as its
				// own.
				busInterfaces.putAll(readHierConnections());
			}
		}
		return busInterfaces;
	}

	/**
	 * Returns the interfaces of subcomponents that the unmarshalled design exports, by exported
	 * name.
	 */
	private Map<String, PxBusInterface> readHierConnections() {
		Map<String, PxBusInterface> exported = new LinkedHashMap<String, PxBusInterface>();
		for (com.raltetor.px.impl.jaxb.spirit1_5.GenSPDesignXmlImpl.GenSPHierConnectionsXmlImpl.GenSPHierConnectionXmlImpl
				connection : unmarshalledDesign.getHierConnections()) {
			// Each hierarchical connection is resolved to a subcomponent interface; unknown
			// components or interfaces are skipped, and the key is the exported name.
			PxComponent component = getSubComponent(connection.getInterface().getComponentRef());
			PxBusInterface busInterface = component == null ? null
					: component.getBusInterface(connection.getInterface().getBusRef());
			if (busInterface != null) {
				exported.put(connection.getInterfaceRef(), busInterface);
			}
		}
		return exported;
	}

	private List<String> getChannelInterfaceNames() {
		List<String> names = new ArrayList<String>();
		// Names referenced by any channel of the instance XML; a name used by two channels appears
		// twice.
		for (PxElement channel : componentXml.getChannelsElements()) {
			names.addAll(Arrays.asList(new ChannelReference(channel).getBusInterfaces()));
		}
		return names;
	}

	/**
	 * Returns the child of the given list element whose name child has the given value.
	 */
	static PxElement findNamedChild(PxElement parent, String listName, String itemName, String name) {
		if (parent == null) {
			return null;
		}
		// The prefix is taken from the parent so the list, item and name child match its
		// namespace; for example it finds the busInterface whose name child is "m0" under
		// busInterfaces.
		String prefix = PxSpiritUtils.getRecognizedPrefix(parent);
		PxElement list = parent.getChildElement(prefix + listName);
		if (list == null) {
			return null;
		}
		for (PxElement item : list.getChildElements(prefix + itemName)) {
			if (name.equals(item.getChildValue(prefix + "name"))) {
				return item;
			}
		}
		return null;
	}

	/**
	 * Adds a bus interface to the instance.
	 */
	void addBusInterface(PxBusInterface busInterface) {
		if (busInterface != null) {
			// Keyed by name, so an interface with an existing name replaces it; null is ignored.
			getBusInterfaceMap().put(busInterface.getName(), busInterface);
		}
	}

	/**
	 * Creates a bus interface whose definition could not be read, and adds it.
	 *
	 * @param interfaceName the name of the interface
	 * @param busType the bus definition of the interface
	 * @param description why the interface could not be created
	 * @return the interface created, or null
	 */
	PxBusInterface createBusInterface(String interfaceName, VLNVT busType, String description) {
		return addErroredBusInterface(interfaceName, busType, description);
	}

	/**
	 * Creates and adds a bus interface standing for one whose definition could not be read.
	 */
	@Override
	public PxBusInterface addErroredBusInterface(String name, VLNVT vlnvt, String abstractionName) {
		try {
			PxBusInterface busInterface = new PxBusInterfaceError(this, vlnvt, name, abstractionName);
			addBusInterface(busInterface);
			return busInterface;
		}
		catch (PxDesignException e) {
			PxLog.error(this, "Bus interface " + name + " of " + getDisplayName() + " can not be created: "
					+ e.getMessage());
			return null;
		}
	}

	@Override
	public PxBusInterface[] getBusInterfaces() {
		Collection<PxBusInterface> values = getBusInterfaceMap().values();
		return values.toArray(new PxBusInterface[values.size()]);
	}

	@Override
	public PxBusInterface[] getAllBusInterfaces() {
		List<PxBusInterface> all = new ArrayList<PxBusInterface>();
		for (PxBusInterface busInterface : getBusInterfaceMap().values()) {
			all.add(busInterface);
			// Each template is followed by its derived interfaces.
			if (busInterface instanceof PxBusInterfaceTemplate) {
				all.addAll(Arrays.asList(((PxBusInterfaceTemplate) busInterface).getDerivedInterfaces()));
			}
		}
		return all.toArray(new PxBusInterface[all.size()]);
	}

	@Override
	public PxBusInterface getBusInterface(String name) {
		// The direct map is tried first; derived interfaces are found only by scanning all
		// interfaces by name.
		PxBusInterface busInterface = getBusInterfaceMap().get(name);
		if (busInterface != null) {
			return busInterface;
		}
		for (PxBusInterface candidate : getAllBusInterfaces()) {
			if (candidate.getName().equals(name)) {
				return candidate;
			}
		}
		return null;
	}

	/**
	 * Tells whether address offsets of the instance's slave interfaces are ignored.
	 */
	@Override
	public boolean getIgnoreAddressOffsets() {
		return false;
	}

	/**
	 * Creates the channels of the instance from its component XML.
	 */
	protected void createChannels() {
		// One channel per channel element of the instance XML, each given the library channel of
		// the same name, or null when there is none.
		List<PxChannel2> created = new ArrayList<PxChannel2>();
		if (componentXml != null) {
			for (PxElement channelElement : componentXml.getChannelsElements()) {
				ChannelReference reference = new ChannelReference(channelElement);
				created.add(new PxChannelImpl(this, findChannelXml(reference.getName()), reference.getName(),
						reference.getBusInterfaces()));
			}
		}
		setChannels(created.toArray(new PxChannel2[created.size()]));
	}

	private PxChannelXml findChannelXml(String name) {
		if (staticData != null) {
			for (PxChannelXml xml : staticData.getChannels()) {
				if (name.equals(xml.getName())) {
					return xml;
				}
			}
		}
		return null;
	}

	void setChannels(PxChannel2[] channels) {
		this.channels = channels;
	}

	@Override
	public PxChannel[] getChannels() {
		if (channels == null) {
			createChannels();
		}
		// A copy is returned so callers cannot replace entries in the cached array.
		return channels.clone();
	}

	// ---------------------------------------------------------------- ports

	@Override
	public Collection<PxPort> getPorts() {
		if (ports == null) {
			ports = new ArrayList<PxPort>();
			if (componentXml != null) {
				// TLM port XML yields a TLM port; every other port is treated as RTL.
				for (PxAbstractPortXml portXml : componentXml.getSignalList()) {
					if (portXml instanceof com.raltetor.PlatformExpressImpl.designData.xml.tlm.TLMPortXml) {
						ports.add(new TLMPortImpl(this, portXml.getRoot()));
					}
					else {
						ports.add(new RTLPortImpl(this, portXml.getRoot()));
					}
				}
			}
		}
		return ports;
	}

	@Override
	public PxPort getPort(String name) {
		for (PxPort port : getPorts()) {
			if (port.getName().equals(name)) {
				return port;
			}
		}
		return null;
	}

	/**
	 * Adds a port created for an adhoc component.
	 */
	public void addAdhocPort(AdhocPortImpl port) {
		// The port is added to the cached list that getPorts returns.
		getPorts().add(port);
	}

	/**
	 * Forgets the ports, which are created again on next use.
	 */
	void refreshPortList() {
		ports = null;
	}

	// ---------------------------------------------------------------- views

	/**
	 * Returns the views of the instance by reference id.
	 */
	protected Map getViewMap() {
		if (views == null) {
			views = new LinkedHashMap<String, PxView>();
			if (componentXml != null) {
				// Keyed by reference id; a repeated id replaces the earlier view.
				for (PxVerificationEnvironmentXml environment : componentXml.getVerificationEnv()) {
					views.put(environment.getRefId(), new PxViewImpl(environment, this));
				}
			}
		}
		return views;
	}

	/**
	 * Returns the views of the instance.
	 */
	@Override
	public PxView[] getViews() {
		Collection<?> values = getViewMap().values();
		return values.toArray(new PxView[values.size()]);
	}

	@Override
	public PxView getVerificationEnvironment(String id) {
		return (PxView) getViewMap().get(id);
	}

	@Override
	public void setCurrentVerificationEnvironment(String id) {
		currentVerificationEnvironment = id;
	}

	/**
	 * Returns the view selected for the instance: the one set explicitly, else the one stored in
	 * the instance data, else the one compatible with the current HDL style of the design.
	 */
	public PxView getCurrentView() {
		// Preference order: the id set explicitly, then the id stored in the instance XML, used
		// only when a view with that id exists; then the view compatible with the design's HDL
		// style; then the first view; null when there are no views.
		String id = currentVerificationEnvironment;
		if (!StringUtility.isValidNonWhiteString(id) && componentXml != null) {
			id = componentXml.getCurrentSelectedVenvId();
		}
		if (StringUtility.isValidNonWhiteString(id) && getVerificationEnvironment(id) != null) {
			return getVerificationEnvironment(id);
		}
		PxDesign design = getDesign();
		// The HDL style is consulted only when the design is a PxDesignImpl with a project.
		if (design instanceof PxDesignImpl && design.getProject() != null) {
			PxView compatible = getCompatibleModel(HdlStylesFactory.getCurrentHdlStyleIdentifier(design));
			if (compatible != null) {
				return compatible;
			}
		}
		PxView[] all = getViews();
		return all.length == 0 ? null : all[0];
	}

	/**
	 * Returns the current view of the instance.
	 */
	@Override
	public PxView getCurrentModel() {
		return getCurrentView();
	}

	@Override
	public PxView getCompatibleModel(HdlStyleIdentifier identifier) {
		// Without a style identifier or a project no view can be chosen.
		PxProject project = getProject();
		if (identifier == null || project == null) {
			return null;
		}
		PxModelCompatabilityChecker checker = HdlStylesFactory.getHdlStyle(project, identifier)
				.getCompatabilityChecker(getLocator());
		return checker == null ? null : checker.selectEnvironment(identifier, getViews());
	}

	@Override
	public String getModelName() {
		// Explicit name first, then the current view's model name, then the hardware model name of
		// the instance XML.
		if (modelName != null) {
			return modelName;
		}
		PxView view = getCurrentView();
		if (view instanceof PxViewImpl && ((PxViewImpl) view).getModelName() != null) {
			return ((PxViewImpl) view).getModelName();
		}
		return componentXml == null ? null : componentXml.getHwModelName();
	}

	@Override
	public void setModelName(String modelName) {
		this.modelName = modelName;
	}

	/**
	 * Returns the HDL language of the current view.
	 *
	 * @throws PxDesignException if the instance has no view
	 */
	@Override
	public String getHdlLanguage() throws PxDesignException {
		PxView view = getCurrentView();
		if (view == null) {
			throw PxDesignException.newException("No view selected for " + getHierarchicalName());
		}
		return view.getLanguage();
	}

	/**
	 * Returns the HDL parameters of the component.
	 */
	@Override
	public PxElement[] getHdlParameters() {
		return componentXml == null ? new PxElement[0] : componentXml.getHwParameters();
	}

	/**
	 * Returns the files of the file sets of the current view.
	 */
	@Override
	public PxFile[] getLibraries() {
		List<PxFile> files = new ArrayList<PxFile>();
		PxView view = getCurrentView();
		if (view != null) {
			for (PxFileSet fileSet : view.getFileSets()) {
				if (fileSet != null) {
					files.addAll(Arrays.asList(fileSet.getFiles()));
				}
			}
		}
		return files.toArray(new PxFile[files.size()]);
	}

	/**
	 * Tells whether the instance stands for a macro: a component with subcomponents that is not a
	 * design instance.
	 */
	@Override
	public boolean isMacroComponent() {
		return !subComponents.isEmpty() && !isDesignInstance();
	}

	@Override
	public boolean isHierarchical() {
		return false;
	}

	@Override
	public boolean isDesignInstance() {
		return false;
	}

	/**
	 * Returns the matches of the instance's bus interfaces with those of the component it
	 * replaced; none unless it replaced one.
	 */
	@Override
	public PxInterfaceMapII[] getReplacementMap() {
		return replacementMap;
	}

	// ---------------------------------------------------------------- file sets and address spaces

	/**
	 * Returns the file sets of the component.
	 */
	@Override
	public PxFileSet[] getFileSets() {
		if (fileSets == null) {
			// One file set per library file set, in order; none without a library description.
			PxFileSetXml[] xmls = staticData == null ? new PxFileSetXml[0] : staticData.getFileSets();
			fileSets = new PxFileSet[xmls.length];
			for (int i = 0; i < xmls.length; i++) {
				fileSets[i] = new PxFileSetImpl(xmls[i], this);
			}
		}
		return fileSets;
	}

	@Override
	public PxFileSet getFileSet(String id) {
		for (PxFileSet fileSet : getFileSets()) {
			// Matching ignores case; every file set must have an id.
			if (fileSet.getId().equalsIgnoreCase(id)) {
				return fileSet;
			}
		}
		return null;
	}

	/**
	 * Returns the address spaces of the component.
	 */
	@Override
	public PxComponentAddressSpace[] getAddressSpaces() {
		Collection<PxComponentAddressSpace> values = getAddressSpaceMap().values();
		return values.toArray(new PxComponentAddressSpace[values.size()]);
	}

	/**
	 * Returns the address space of the given name, or null.
	 */
	@Override
	public PxComponentAddressSpace getAddressSpace(String name) {
		return getAddressSpaceMap().get(name);
	}

	private Map<String, PxComponentAddressSpace> getAddressSpaceMap() {
		if (addressSpaces == null) {
			addressSpaces = new LinkedHashMap<String, PxComponentAddressSpace>();
			if (staticData != null) {
				for (PxAddressSpaceXml xml : staticData.getAddressSpaces()) {
					addressSpaces.put(xml.getName(), new ComponentAddressSpace(this, xml));
				}
			}
		}
		return addressSpaces;
	}

	// ---------------------------------------------------------------- power domains

	@Override
	public PxComponentPowerDomain[] getComponentPDs() {
		// Domains from the powerDomain children of the persistent instance data come first, then a
		// default domain built from them, always last.
		if (componentPDs == null) {
			componentPDs = new ArrayList<PxComponentPowerDomain>();
			PxElement data = getPersistentInstanceData();
			if (data != null) {
				for (PxElement domain : data.getChildElements("powerDomain")) {
					componentPDs.add(new PxComponentPowerDomainImpl(domain, this));
				}
			}
			componentPDs.add(new DefaultComponentPowerDomain(this,
					componentPDs.toArray(new PxComponentPowerDomain[componentPDs.size()])));
		}
		return componentPDs.toArray(new PxComponentPowerDomain[componentPDs.size()]);
	}

	/**
	 * Adds a power domain to the instance.
	 */
	public void addComponentPD(PxComponentPowerDomain domain) {
		getComponentPDs();
		// Inserted just before the default domain so it stays last: [a, default] becomes [a, new,
		// default].
		componentPDs.add(componentPDs.size() - 1, domain);
	}

	/**
	 * Returns the power domain of the given name of a component, or null.
	 */
	public static PxComponentPowerDomain getCPD(PxComponent component, String name) {
		if (component == null || name == null) {
			return null;
		}
		// The component must implement PxComponentII; the first domain with the name wins.
		for (PxComponentPowerDomain domain : ((PxComponentII) component).getComponentPDs()) {
			if (name.equals(domain.getName())) {
				return domain;
			}
		}
		return null;
	}

	// ---------------------------------------------------------------- editing and identification

	@Override
	public PxDesignImpl getDesignImpl() {
		PxDesign root = getRootDesign();
		return root instanceof PxDesignImpl ? (PxDesignImpl) root : null;
	}

	@Override
	public PxComponentII getParentImpl() {
		return (PxComponentII) parent;
	}

	@Override
	public PxDesignObjectIdentifier getDesignIdentifier() {
		// The root design is identified by an empty path; any other instance by its path below the
		// root.
		return new ComponentIdentifier(getRootDesign() == this ? "" : relativeName(this));
	}

	private static String relativeName(PxComponent component) {
		String name = component.getInstanceName();
		PxComponent up = component.getParentInstance();
		// The loop stops before the root, so its name is left out: top/u0/u1 gives "u0/u1".
		while (up != null && up.getParentInstance() != null) {
			name = up.getInstanceName() + HIERARCHY_SEPARATOR + name;
			up = up.getParentInstance();
		}
		return name;
	}

	/**
	 * Returns the editor applying the changes of the root design.
	 */
	PxDesignImpl.DesignEditor getEditor() {
		PxDesignImpl design = getDesignImpl();
		return design == null ? null : design.getEditor();
	}

	/**
	 * Returns the identifier of the component instance described by the given element.
	 */
	static PxDesignObjectIdentifier identifierFromElement(PxElement element) {
		return new ComponentIdentifier(element.getAttribute(null, "path"));
	}

	/**
	 * Identifies a component instance by its path of instance names from the root design.
	 */
	private static final class ComponentIdentifier implements PxDesignObjectIdentifier {

		private final String path;

		ComponentIdentifier(String path) {
			// A null path becomes empty, which identifies the design itself.
			this.path = path == null ? "" : path;
		}

		@Override
		public PxEditableDesignObject getDesignObject(PxDesignImpl design) {
			// An empty path resolves to the design; any other is walked from the design without a
			// root name, and an object that is not editable gives null.
			Object component = path.length() == 0 ? design : getSubComponentByHierName(design, path, false);
			return component instanceof PxEditableDesignObject ? (PxEditableDesignObject) component : null;
		}

		@Override
		public String getPresentationName(PxDesignImpl design) {
			return path.length() == 0 ? design.getDisplayName() : path;
		}

		@Override
		public boolean equals(Object other) {
			return other instanceof ComponentIdentifier && path.equals(((ComponentIdentifier) other).path);
		}

		@Override
		public int hashCode() {
			return path.hashCode();
		}
	}

	// ---------------------------------------------------------------- persistent design data

	/**
	 * Returns the persistent data of the design this instance stands for, or null.
	 */
	@Override
	public PersistentDesignData getPersistentDesignData() {
		return null;
	}

	/**
	 * Returns the persistent data of the instance; for a design instance, that of its design.
	 */
	@Override
	public PxDataNode getPersistentData() {
		// Only designs consult persistent design data, and fall back to the superclass when there
		// is none.
		PersistentDesignData data = this instanceof PxCommonDesign ? getPersistentDesignData() : null;
		return data != null ? data : super.getPersistentData();
	}

	@Override
	public void dispose() {
		// Subcomponents are disposed before this object.
		for (PxComponent sub : getSubcomponents()) {
			if (sub instanceof PxDesignObjectImpl) {
				((PxDesignObjectImpl) sub).dispose();
			}
		}
		super.dispose();
	}

	/**
	 * Prints the instance, its interfaces, channels and subcomponents.
	 *
	 * @param out the stream printed to
	 * @param indentLevel the indentation of the instance
	 */
	@Override
	public void dump(PrintStream out, int indentLevel) {
		String indent = StringUtility.indent(indentLevel);
		// A header line, each interface with its peer as "-> owner.name", then channels, ports and
		// subcomponents one level deeper.
		out.println(indent + "Component " + getHierarchicalName() + " (" + getIdentifier() + ")");
		for (PxBusInterface busInterface : getBusInterfaces()) {
			PxBusInterface connected = busInterface.getConnectedBusInterface();
			out.println(indent + "  Bus interface " + busInterface.getName()
					+ (connected == null ? "" : " -> " + connected.getOwner().getInstanceName() + "."
							+ connected.getName()));
		}
		for (PxChannel channel : getChannels()) {
			// The cast requires every channel to implement PxChannel2.
			ChannelUtility.dump((PxChannel2) channel, out, indentLevel + 1);
		}
		for (PxPort port : getPorts()) {
			port.dump(out, indentLevel + 1);
		}
		for (PxComponent sub : getSubcomponents()) {
			if (sub instanceof PxComponentImpl) {
				((PxComponentImpl) sub).dump(out, indentLevel + 1);
			}
		}
	}

	/**
	 * An address space of a component, read from its library description.
	 */
	private static final class ComponentAddressSpace extends PxAddressSpaceImpl
			implements PxComponentAddressSpace, PxComponentAddressSpaceII {

		private final PxComponentImpl owner;
		private final PxAddressSpaceXml xml;
		private MemoryMapAddressSpace memoryMap;

		ComponentAddressSpace(PxComponentImpl owner, PxAddressSpaceXml xml) {
			this.owner = owner;
			this.xml = xml;
			// An invalid block size is logged and the range and width are left unset.
			if (xml.getBlockSize() != null) {
				try {
					VersionTag size = MemoryMapDataUtil.toDimension(owner, xml.getBlockSize().getRange(),
							xml.getBlockSize().getWidth());
					setRangeAndWidth(size.getRange(), size.getWidth());
				}
				catch (PropertyStructureException e) {
					PxLog.error(owner, "The size of address space " + xml.getName() + " of "
							+ owner.getDisplayName() + " is invalid: " + e.getMessage());
				}
			}
			if (xml.getAddressUnitBits() != null) {
				try {
					// The address unit bits are resolved as a configurable integer; an invalid
					// number is logged and the unit left unset.
					setLAU(com.raltetor.PlatformExpressII.configurable.PxConfigUtility.getIntegerValue(owner,
							xml.getAddressUnitBits()));
				}
				catch (NumberFormatException e) {
					PxLog.error(owner, "The address unit bits of address space " + xml.getName() + " of "
							+ owner.getDisplayName() + " are invalid: " + e.getMessage());
				}
			}
		}

		@Override
		public String getName() {
			return xml.getName();
		}

		@Override
		public PxComponent getOwner() {
			return owner;
		}

		@Override
		public PxAddressSpaceXml getStaticData() {
			return xml;
		}

		@Override
		public com.raltetor.PlatformExpress.design.PxAddressBlock[] getAddressBlocks(boolean clipped) {
			// Clipped blocks are returned as they are; otherwise each entry of the array is
			// replaced by its unclipped block, which requires every block to be a
			// PxAddressBlockImpl.
			com.raltetor.PlatformExpress.design.PxAddressBlock[] blocks = getAddressBlocks();
			if (clipped) {
				return blocks;
			}
			for (int i = 0; i < blocks.length; i++) {
				blocks[i] = ((PxAddressBlockImpl) blocks[i]).getUnclippedAddressBlock();
			}
			return blocks;
		}

		@Override
		public RangeNode getMemoryMapNode() {
			// Built once; a failure is logged and null returned, and the build is retried on the
			// next call.
			if (memoryMap == null) {
				try {
					memoryMap = new MemoryMapAddressSpace(this);
				}
				catch (PropertyStructureException e) {
					PxLog.exception(this, e);
					return null;
				}
			}
			return memoryMap.getMemoryMapNode();
		}

		@Override
		public PxExecutableImageII[] getExecutableImages() {
			PxExecutableImageXml[] images = xml.getExecutableImages();
			// The element of this space is found by name in the instance element; images are
			// paired with executableImage elements by position, and an image without one gets the
			// space element, or null when the space element is missing.
			PxElement spaceElement = findNamedChild(owner.getElement(), "addressSpaces", "addressSpace", getName());
			String prefix = spaceElement == null ? "" : PxSpiritUtils.getRecognizedPrefix(spaceElement);
			PxElement[] imageElements = spaceElement == null ? new PxElement[0]
					: spaceElement.getChildElements(prefix + "executableImage");
			PxExecutableImageII[] result = new PxExecutableImageII[images.length];
			for (int i = 0; i < images.length; i++) {
				result[i] = new ExecutableImage(i < imageElements.length ? imageElements[i] : spaceElement,
						images[i], owner);
			}
			return result;
		}
	}
}
