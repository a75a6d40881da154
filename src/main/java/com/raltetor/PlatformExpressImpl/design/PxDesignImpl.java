/*
 * Models a design as a component whose subcomponents, interconnections and adhoc connections are
 * built either from a design file or from an empty unmarshalled design. It also carries the
 * design's settings, a lazily created configuration, the persistent data DOM and the power
 * domains. Every edit goes through the nested DesignEditor, which takes the write lock, opens an
 * undo edit, applies the change, records its undo and redo, and queues an event and validators on
 * the changed object. Pending notifications and validators run only when the outermost edit ends.
 * save writes the objects and persistent data back to the design file.
 */
package com.raltetor.PlatformExpressImpl.design;

import com.raltetor.PlatformExpress.common.identifier.VLNVT;
import com.raltetor.PlatformExpress.common.identifier.VLNVTFactory;
import com.raltetor.PlatformExpress.common.log.PxLog;
import com.raltetor.PlatformExpress.common.xmldata.XmlEditElementNS;
import com.raltetor.PlatformExpress.common.xmldata.XmlElementNS;
import com.raltetor.PlatformExpress.configurable.PxConfigurationElement;
import com.raltetor.PlatformExpress.configurable.PxConfigurationException;
import com.raltetor.PlatformExpress.configurable.PxStructureConfigurable;
import com.raltetor.PlatformExpress.design.PxAdhocConnection;
import com.raltetor.PlatformExpress.design.PxBusInterface;
import com.raltetor.PlatformExpress.design.PxComponent;
import com.raltetor.PlatformExpress.design.PxDesign;
import com.raltetor.PlatformExpress.design.PxDesignException;
import com.raltetor.PlatformExpress.design.PxDesignObject;
import com.raltetor.PlatformExpress.design.PxDesignPart;
import com.raltetor.PlatformExpress.design.PxPort;
import com.raltetor.PlatformExpress.design.rtl.RTLPort;
import com.raltetor.PlatformExpress.design.tlm.TLMPort;
import com.raltetor.PlatformExpress.project.PxDesignDirectory;
import com.raltetor.PlatformExpress.project.PxProject;
import com.raltetor.PlatformExpress.xml.PxDataNode;
import com.raltetor.PlatformExpress.xml.PxElement;
import com.raltetor.PlatformExpressII.configurable.PxEditConfigurationElement;
import com.raltetor.PlatformExpressII.design.PxComponentUtilities;
import com.raltetor.PlatformExpressImpl.configurable.PxStructContextNotify;
import com.raltetor.PlatformExpressImpl.configurable.StructuredConfigMap;
import com.raltetor.PlatformExpressImpl.design.validator.HookValidator;
import com.raltetor.PlatformExpressImpl.design.validator.RequiredConnectionValidator;
import com.raltetor.PlatformExpressImpl.design.validator.TransformValidator;
import com.raltetor.PlatformExpressImpl.designData.DesignReader;
import com.raltetor.PlatformExpressImpl.designData.JAXBUtilities;
import com.raltetor.PlatformExpressImpl.designData.UnmarshalledDesign;
import com.raltetor.PlatformExpressImpl.powerdomain.DefaultDesignPowerDomain;
import com.raltetor.PlatformExpressImpl.powerdomain.PxDesignPowerDomain;
import com.raltetor.PlatformExpressImpl.powerdomain.PxDesignPowerDomainImpl;
import com.raltetor.PlatformExpressImpl.powerdomain.PxPDI;
import com.raltetor.PlatformExpressImpl.powerdomain.PxPDIImpl;
import com.raltetor.PlatformExpressImpl.project.PxDesignDirectoryImpl;
import com.raltetor.PlatformExpressImpl.util.NameValidityChecker;
import com.raltetor.PlatformExpressImpl.xml.PxDataWrapperFactoryImpl;
import com.raltetor.px.common.XMLDocument;
import com.raltetor.px.design.PropertyStructureException;
import com.raltetor.px.design.PxProperty;
import com.raltetor.px.impl.jaxb.ip4_5.GenIPPersistentDataTypeXmlImpl;
import com.raltetor.px.impl.jaxb.spirit1_5.GenSPDesignXmlImpl;
import com.raltetor.px.impl.jaxb.spirit1_5.GenSPVendorExtensionsXmlImpl;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * The root of a design: the design file read into component instances, interconnections, adhoc
 * and hierarchical connections, with the settings, configuration and persistent data of the
 * design. Changes go through the design's editor, which locks the design, records undo
 * information and notifies the listeners once the change is complete.
 */
public class PxDesignImpl extends PxComponentImpl
		implements PxDesign, PxDesignII, PxCommonDesign, PxStructContextNotify {

	/** Change type: subcomponents added or removed. */
	static final int SUBCOMPONENTS_CHANGED = 0;
	/** Change type: a subcomponent was added. */
	static final int CHILD_ADDED = 2;
	/** Change type: an object was removed from the design. */
	static final int REMOVED = 3;
	/** Change type: structured configuration data changed. */
	static final int STRUCTURE_CHANGED = 5;
	/** Change type: adhoc connections changed. */
	static final int CONNECTIONS_CHANGED = 6;

	/**
	 * Null for a design read or created on its own.
	 */
	private PxProject project;
	private PxDesignDirectory designDirectory;
	private PxDesignSettingsImpl settings;
	private PxDesignConfigurationImpl configuration;
	private PersistentDesignData persistentDesignData;
	/**
	 * Maps each generated-name prefix to its highest suffix as text; filled from the file when the
	 * design is read, and handed out live by getHighestIds.
	 */
	private Map<String, String> highestIds = new LinkedHashMap<String, String>();
	/**
	 * Built on the first getDesignPDs call and kept from then on; no shown code resets it.
	 */
	private List<PxDesignPowerDomain> designPowerDomains;
	/**
	 * Loaded once from the DOM, then filtered again on every getDesignPDIs call.
	 */
	private PxPDI[] designPDIs;
	private EditorGroup editorGroup;
	private DesignEditor editor;
	/**
	 * Milliseconds; touch keeps it strictly increasing even when the clock has not moved.
	 */
	private long modificationStamp;
	/**
	 * Set when a change happens while loading, or when an adhoc connection fails validation on
	 * load; save clears it.
	 */
	private boolean internallyModified;
	/**
	 * True only while instantiateSubcomponents runs; it makes touch mark the design as internally
	 * modified.
	 */
	private boolean loading;
	/**
	 * Objects waiting for notification: index 0 for the primary event queue, 1 for the secondary
	 * one. Linked sets drop duplicates and keep the order in which objects were first scheduled.
	 */
	private final Set<PxDesignObject>[] pendingNotifications = newPendingSets();
	/**
	 * Collects the validators registered by the objects changed in the current edit; runValidators
	 * runs and clears them.
	 */
	private final DesignValidatorRegistry validatorRegistry = new DesignValidatorRegistry();

	/**
	 * Creates a new, empty design in a project.
	 *
	 * @param project the project owning the design, or null
	 * @param vlnvt the identifier of the design
	 * @throws PxDesignException if the design can not be created
	 */
	public PxDesignImpl(PxProject project, VLNVT vlnvt) throws PxDesignException {
		this.project = project;
		try {
			// Starts from an empty unmarshalled design and passes the VLNVT name for both name
			// arguments.
			initFromUnmarshalledDesign(new UnmarshalledDesign(), null, null, vlnvt.getName(), vlnvt.getName());
		}
		catch (PropertyStructureException e) {
			// Wraps the structure error so that callers only handle PxDesignException.
			throw PxDesignException.newException(e.getMessage(), e);
		}
		// Set after initialization, so it takes precedence over any identifier the empty design
		// gave.
		setIdentifier(vlnvt);
		// A design without a project gets a null location.
		designDirectory = new PxDesignDirectoryImpl(this, project == null ? null : project.getProjectLocation());
		settings = new PxDesignSettingsImpl(this, null);
		persistentDesignData = new PersistentDesignData(this);
		// Gives the new design a fresh stamp; loading is false here, so internallyModified stays
		// false.
		touch();
		PxDesignUtil.register(this);
		// Only a PxProjectImpl is told about the new design; the reading constructor does not do
		// this.
		if (project instanceof PxProjectImpl) {
			((PxProjectImpl) project).addDesign(this);
		}
	}

	/**
	 * Reads a design from its file.
	 *
	 * @param project the project owning the design, or null for a design read on its own
	 * @param path the design file, or the directory holding it
	 * @throws PropertyStructureException if the persistent data of the design is not as expected
	 * @throws SAXException if the design file is not a valid design
	 * @throws IOException if the design file can not be read
	 * @throws PxDesignException if the design can not be created
	 */
	public PxDesignImpl(PxProject project, String path)
			throws PropertyStructureException, SAXException, IOException, PxDesignException {
		this.project = project;
		File file = new File(path);
		// A directory path is resolved to the design file inside it.
		File designFile = file.isDirectory() ? new File(PxDesignDirectoryImpl.getDesignFilePath(file.getPath())) : file;
		GenSPDesignXmlImpl xml;
		// try-with-resources closes the stream even when the conversion throws.
		try (InputStream in = new FileInputStream(designFile)) {
			xml = DesignReader.convertDesign(in);
		}
		UnmarshalledDesign design = new UnmarshalledDesign(xml, false);
		String name = design.getIdentifier().getName();
		initFromUnmarshalledDesign(design, null, null, name, name);
		// Without a project, the directory holding the file becomes the design location; with a
		// project, the location is derived from the project location.
		String directory = designFile.getAbsoluteFile().getParent();
		designDirectory = project == null ? new PxDesignDirectoryImpl(this, directory)
				: new PxDesignDirectoryImpl(this, project.getProjectLocation());
		settings = new PxDesignSettingsImpl(this, design.getSettings());
		persistentDesignData = new PersistentDesignData(this);
		// The node is created with its initial children first, then refilled from the saved data
		// when there is any.
		readPersistentData(design.getPersistentData());
		highestIds.putAll(design.loadIdMap());
		// The stamp starts at the file date; touch is not called here, so a freshly read design
		// keeps exactly that value.
		modificationStamp = designFile.lastModified();
		PxDesignUtil.register(this);
	}

	private void readPersistentData(GenIPPersistentDataTypeXmlImpl data) {
		// With no saved data, the fresh node keeps its initial children.
		if (data == null) {
			return;
		}
		Element root = (Element) persistentDesignData.getDataNode();
		Document document = root.getOwnerDocument();
		// the saved data holds every child of the root, the initial ones included
		while (root.getFirstChild() != null) {
			root.removeChild(root.getFirstChild());
		}
		for (Object any : data.getAny()) {
			// Entries that are not DOM nodes are skipped.
			if (any instanceof Node) {
				// A DOM node cannot be appended to a different document, so each saved node is
				// deep-copied into this node's document with importNode.
				root.appendChild(document.importNode((Node) any, true));
			}
		}
	}

	@SuppressWarnings("unchecked")
	private static Set<PxDesignObject>[] newPendingSets() {
		// Arrays of a generic type cannot be created directly, so a raw array is built and cast;
		// its two slots match the modes of scheduleNotification.
		return new Set[] {new LinkedHashSet<PxDesignObject>(), new LinkedHashSet<PxDesignObject>()};
	}

	@Override
	public void instantiateSubcomponents(UnmarshalledDesign design)
			throws PropertyStructureException, PxDesignException, SAXException, IOException {
		// While this flag is set, every touch marks the design as internally modified.
		loading = true;
		try {
			super.instantiateSubcomponents(design);
			for (PxAdhocConnection connection : getAdhocConnections()) {
				// Adhoc connections that failed validation while being read are logged, and the
				// design is flagged as differing from its file.
				if (((PxAdhocConnectionImpl) connection).getValidationError() != null) {
					PxLog.warn(this, ((PxAdhocConnectionImpl) connection).getValidationError());
					internallyModified = true;
				}
			}
		}
		finally {
			// Reset in finally, so a failed load does not leave later edits counted as internal.
			loading = false;
		}
	}

	// ---------------------------------------------------------------- identity

	@Override
	public PxProject getProject() {
		return project;
	}

	@Override
	public int getType() {
		return 3;
	}

	/**
	 * Returns the name of the design.
	 */
	public String getDesignName() {
		return getIdentifier().getName();
	}

	@Override
	public PxDesign getEditable() {
		return this;
	}

	@Override
	public PxDesignImpl getDesignImpl() {
		return this;
	}

	/**
	 * Tells whether the design was read on its own, outside any project.
	 */
	public boolean isOldDesignNoProject() {
		return project == null;
	}

	@Override
	public PxDesignDirectory getDesignDirectory() {
		return designDirectory;
	}

	@Override
	public String getObjectLocation() {
		// The location is always the directory of the current design directory object, so it
		// changes when rename or adoptProjectDirectory replaces that object.
		return designDirectory.getDesignDirectory();
	}

	@Override
	public String getLocation() {
		return getObjectLocation();
	}

	/**
	 * Gives the design a new name; its directory becomes the one of that name in its project.
	 *
	 * @throws PxDesignException if the name is not a valid design name
	 */
	void rename(String name) throws PxDesignException {
		// A null project checks only that the name is valid, not that it is unique in the project.
		checkDesignName(null, name);
		VLNVT id = getIdentifier();
		// Vendor, library, version and type are kept; only the name changes.
		setIdentifier(VLNVTFactory.getVLNVTIdentifier(id.getVendor(), id.getLibrary(), name, id.getVersion(),
				id.getType()));
		setNameAndDescription(name, getDescription());
		// Without a project the directory object stays unchanged.
		if (project != null) {
			designDirectory = new PxDesignDirectoryImpl(this, project.getProjectLocation());
		}
	}

	/**
	 * Moves the design into the project and location of another design.
	 */
	public void adoptProjectDirectory(PxDesignImpl other) {
		project = other.getProject();
		// Takes the other design's directory path as it is, instead of deriving it from the
		// project location.
		designDirectory = new PxDesignDirectoryImpl(this, other.getDesignDirectory().getDesignDirectory(), true);
	}

	/**
	 * Checks that a name can be given to a new design of the project.
	 *
	 * @throws PxDesignException if the name is invalid or already used in the project
	 */
	public static void checkDesignName(PxProject project, String name) throws PxDesignException {
		// Any result other than VALID_NAME is rejected.
		if (NameValidityChecker.isDesignName(name) != VALID_NAME) {
			throw PxDesignException.newException("Invalid design name: " + name);
		}
		if (project == null) {
			return;
		}
		for (VLNVT id : project.getDesignIds()) {
			// The comparison is case-sensitive and uses names only; vendor, library and version
			// are not compared.
			if (name.equals(id.getName())) {
				throw PxDesignException.newException("The project already has a design named " + name);
			}
		}
	}

	/**
	 * Returns the component of an editable design that a component stands for: the component
	 * itself if its design is editable, else the component of the same name in the editable
	 * design of its nearest design.
	 */
	public static PxComponent getEditableComponent(PxComponent component) {
		// A component with no nearest design, or one already in an editable design, is returned as
		// it is. Otherwise the match is looked up by instance name in the editable counterpart,
		// giving null when there is none.
		PxCommonDesign nearest = ((PxDesignObjectII) component).getNearestDesign();
		if (nearest == null || nearest instanceof PxDesignImpl) {
			return component;
		}
		PxDesign editable = ((PxComponent) nearest).getEditable();
		return editable == null ? null : editable.getSubComponent(component.getInstanceName());
	}

	/**
	 * Returns the first component of the design, at any level, whose identifier matches the
	 * given pattern as the locator matches the patterns of platform meta-data: each field a
	 * regular expression, an empty or "*" field matching anything.
	 */
	public PxComponent containsMatch(VLNVT pattern) {
		for (PxComponent component : getAllSubcomponents()) {
			VLNVT id = component.getIdentifier();
			// The pattern is cast to VLNVTImpl. Components without an identifier are skipped, and
			// the first match in getAllSubcomponents order wins.
			if (id != null && ((com.raltetor.px.impl.common.identifier.VLNVTImpl) pattern).matches(id)) {
				return component;
			}
		}
		return null;
	}

	// ---------------------------------------------------------------- settings and configuration

	@Override
	public PxDesignSettingsImpl getDesignSettings() {
		return settings;
	}

	@Override
	public PxProperty getDesignSettingsProperty() {
		return settings.getProperty();
	}

	/**
	 * Returns the configuration of the design: its HDL style and verification environment.
	 */
	@Override
	public PxDesignConfigurationImpl getDesignConfig() {
		// Created on first use with a null style and environment, so both are resolved from the
		// project; setDesignConfig can replace it.
		if (configuration == null) {
			configuration = new PxDesignConfigurationImpl(this, null, null);
		}
		return configuration;
	}

	void setDesignConfig(PxDesignConfigurationImpl configuration) {
		this.configuration = configuration;
	}

	@Override
	public PersistentDesignData getPersistentDesignData() {
		return persistentDesignData;
	}

	/**
	 * Returns the persistent data of the design.
	 */
	@Override
	public PxDataNode getPersistentData() {
		return persistentDesignData;
	}

	/**
	 * Returns the highest numeric suffix used so far for each generated name prefix.
	 */
	public Map<String, String> getHighestIds() {
		return highestIds;
	}

	// ---------------------------------------------------------------- hierarchy and connections

	/**
	 * Returns the interfaces of subcomponents exported by the design, by exported name.
	 */
	public Map<String, PxBusInterface> getHierConnections() {
		// Same map as getBusInterfaceMap, under the name used for hierarchical connections.
		return getBusInterfaceMap();
	}

	/**
	 * Returns the power domains of the design: those stored in its persistent data and the
	 * default one.
	 */
	@Override
	public PxDesignPowerDomain[] getDesignPDs() {
		// On the first call, adds one domain per powerDomain child of the persistent data in
		// document order, then the default domain last. The result therefore always holds at least
		// that one.
		if (designPowerDomains == null) {
			designPowerDomains = new ArrayList<PxDesignPowerDomain>();
			PxElement data = PxDataWrapperFactoryImpl.getElement(persistentDesignData);
			if (data != null) {
				for (PxElement domain : data.getChildElements("powerDomain")) {
					designPowerDomains.add(new PxDesignPowerDomainImpl(this, domain));
				}
			}
			designPowerDomains.add(new DefaultDesignPowerDomain(this));
		}
		// A new array on each call, so callers cannot change the cached list through it.
		return designPowerDomains.toArray(new PxDesignPowerDomain[designPowerDomains.size()]);
	}

	/**
	 * Returns the power domain of the given id, or null.
	 */
	@Override
	public PxDesignPowerDomain getDesignPD(String name) {
		for (PxDesignPowerDomain domain : getDesignPDs()) {
			// Linear search by ID; name must not be null.
			if (name.equals(domain.getID())) {
				return domain;
			}
		}
		return null;
	}

	@Override
	public PxPDI[] getDesignPDIs() {
		// Loaded from the DOM once. Each call then filters the cached array through
		// getAvailablePDIs and stores the result, so the next call starts from the filtered array.
		if (designPDIs == null) {
			designPDIs = PxPDIImpl.loadPDIsFromDOM(this);
		}
		designPDIs = PxPDIImpl.getAvailablePDIs(this, designPDIs, false);
		return designPDIs;
	}

	// ---------------------------------------------------------------- structured data

	@Override
	public XmlEditElementNS editStructure(PxComponent component, String root, String element, String namespace,
			boolean create) throws PxConfigurationException {
		// With create false and no map for the component, null is returned and no map is created.
		StructuredConfigMap map = getStructuredConfigMap(component, create);
		return map == null ? null : map.editStructure(root, element, namespace, create);
	}

	/**
	 * Replaces the structured data of the given name held for a configurable.
	 *
	 * @param data the new data, or null to remove it
	 * @throws PxConfigurationException if the data can not be stored
	 */
	public void setDataContribution(PxStructureConfigurable configurable, String name, String namespace,
			XmlElementNS data) throws PxConfigurationException {
		StructuredConfigMap map = getStructuredConfigMap(configurable, true);
		// Removing before adding makes the data replace any entry of the same name and namespace;
		// with null data the entry is only removed.
		map.removeStructure(name, namespace);
		if (data != null) {
			map.addStructureData(data);
		}
		// Only design objects get a STRUCTURE_CHANGED event, on their primary queue.
		if (configurable instanceof PxDesignObjectImpl) {
			((PxDesignObjectImpl) configurable).getEventQueue(0).queueEvent(STRUCTURE_CHANGED);
		}
	}

	/**
	 * Replaces the structured data of the given name held for a configurable, as
	 * {@link #setDataContribution(PxStructureConfigurable, String, String, XmlElementNS)}.
	 *
	 * @throws PxConfigurationException if the data can not be stored
	 */
	public void setPersistentData(PxStructureConfigurable configurable, String name, String namespace,
			XmlElementNS data) throws PxConfigurationException {
		setDataContribution(configurable, name, namespace, data);
	}

	@Override
	public void preStructureChange(PxStructureConfigurable configurable, XmlElementNS element) throws Exception {
		// Opens an editor edit that only postStructureChange closes. Calls must come in pairs, or
		// the edit depth stays raised and the write lock stays held.
		getEditor().beforeStructureChange(editableObject(configurable), element.getName(), element.getNamespaceURL());
	}

	@Override
	public void postStructureChange(PxStructureConfigurable configurable, XmlElementNS element) throws Exception {
		getEditor().afterStructureChange(editableObject(configurable), element.getName(), element.getNamespaceURL());
	}

	private PxEditableDesignObject editableObject(PxStructureConfigurable configurable) throws PxConfigurationException {
		// Rejected when the object is not editable, or when it is a design part that belongs to
		// another design; a part with no design is accepted.
		if (!(configurable instanceof PxEditableDesignObject) || (configurable instanceof PxDesignPart
				&& ((PxDesignPart) configurable).getDesign() != null && ((PxDesignPart) configurable).getDesign() != this)) {
			throw PxConfigurationException.newException(configurable + " is not an editable object of " + getDisplayName());
		}
		return (PxEditableDesignObject) configurable;
	}

	// ---------------------------------------------------------------- edits

	@Override
	public PxAdhocConnection createAdhocConnection(String name) throws PxDesignException {
		// The name clash is checked before the edit, so nothing is recorded when it fails.
		if (getAdhocConnection(name) != null) {
			throw PxDesignException.newException("The design already has an adhoc connection named " + name);
		}
		final PxAdhocConnectionImpl connection = new PxAdhocConnectionImpl(name, this);
		// Undo removes the connection; redo runs this change again and puts the same object back.
		getEditor().run("Create adhoc connection " + name, () -> {
			putAdhocConnection(connection);
			return connection;
		}, () -> removeAdhocConnection(connection), CONNECTIONS_CHANGED, this);
		return connection;
	}

	/**
	 * Adds an instance of a library component to the design. The instance name is made unique
	 * among the subcomponents; the configuration gives values to configurable elements by id.
	 *
	 * @param identifier the library component
	 * @param instanceName the wanted instance name
	 * @param configuration values of configurable elements, or null
	 * @return the instance added
	 * @throws PxDesignException if the component can not be instantiated
	 */
	@Override
	public PxComponent addComponent(VLNVT identifier, String instanceName, Map<String, String> configuration)
			throws PxDesignException {
		String name = instanceName;
		// The requested name is kept unless it is taken; only then is a unique label generated
		// from the instance names of all current subcomponents.
		if (getSubComponent(name) != null) {
			List<String> names = new ArrayList<String>();
			for (PxComponent sub : getSubcomponents()) {
				names.add(sub.getInstanceName());
			}
			name = PxComponentUtilities.generateUniqueInstanceLabel(instanceName, names.toArray(new String[names.size()]),
					null);
		}
		return addInstance(newInstance(identifier, name, configuration));
	}

	/**
	 * Instantiates a library component under an instance name, with values of its configurable
	 * elements; the instance is not yet added to the design.
	 */
	private PxComponent newInstance(VLNVT identifier, String name, Map<String, String> configuration)
			throws PxDesignException {
		final PxComponent component;
		try {
			// The checked load failures become a PxDesignException whose message names the
			// component identifier.
			component = loadComponent(identifier, name, null, null);
		}
		catch (PropertyStructureException | SAXException | IOException e) {
			throw PxDesignException.newException("The component " + identifier + " can not be instantiated: "
					+ e.getMessage(), e);
		}
		if (configuration != null) {
			for (Map.Entry<String, String> value : configuration.entrySet()) {
				PxConfigurationElement element = component.getConfigurationElement(value.getKey());
				// Keys that do not name an editable configuration element are ignored.
				if (element instanceof PxEditConfigurationElement) {
					((PxEditConfigurationElement) element).storeValue(value.getValue());
				}
			}
		}
		return component;
	}

	/**
	 * Adds an instance to the design as one undoable edit.
	 */
	private PxComponent addInstance(final PxComponent component) throws PxDesignException {
		final String added = component.getInstanceName();
		// Registration and the CHILD_ADDED event happen inside the edit; undo only unregisters the
		// name.
		getEditor().run("Add " + added, () -> {
			registerSubComponent(added, component);
			getEventQueue(0).queueEvent(CHILD_ADDED, (PxDesignObjectImpl) component);
			return component;
		}, () -> unregisterSubComponent(added), SUBCOMPONENTS_CHANGED, this);
		// Post-initialization runs after run returns, so it is not part of the undoable change and
		// is not repeated by redo.
		if (component instanceof PxComponentImpl) {
			((PxComponentImpl) component).postSubComponentInitialization();
		}
		return component;
	}

	@Override
	public void remove(final PxComponent component) throws PxDesignException {
		// An identity check: another component with the same instance name is rejected.
		if (getSubComponent(component.getInstanceName()) != component) {
			throw PxDesignException.newException(component.getDisplayName() + " is not a component of " + getDisplayName());
		}
		// Connections are captured before the edit, so undo restores exactly those connections.
		final List<PxInterconnectionImpl> connections = getInterconnections().getConnections(component);
		getEditor().run("Remove " + component.getDisplayName(), () -> {
			unregisterSubComponent(component.getInstanceName());
			getInterconnections().removeConnections(connections);
			if (component instanceof PxDesignObjectImpl) {
				((PxDesignObjectImpl) component).getEventQueue(0).queueEvent(REMOVED);
			}
			return null;
		}, () -> {
			registerSubComponent(component.getInstanceName(), component);
			getInterconnections().addConnections(connections);
		}, SUBCOMPONENTS_CHANGED, this);
		// The component is marked invalid after the edit returns, outside the recorded change.
		if (component instanceof PxComponentImpl) {
			((PxComponentImpl) component).markInvalid();
		}
	}

	/**
	 * Replaces a subcomponent by an instance of another library component under the same
	 * instance name: the bus interfaces of the two are matched, each connection of a matched
	 * interface goes to its match, and the matches stay as the replacement map of the new
	 * instance.
	 *
	 * @param original the subcomponent replaced
	 * @param identifier the library component of the new instance
	 * @param configuration values of configurable elements of the new instance, or null
	 * @return the new instance
	 * @throws PxDesignException if the original is not a subcomponent, or the new instance can not be created
	 */
	public PxComponent replace(final PxComponent original, VLNVT identifier, Map<String, String> configuration)
			throws PxDesignException {
		// Everything is prepared before any change. For each existing connection of the original
		// and each interface match, when the connection's other end for the matched original
		// interface exists, a new connection runs from that end to the replacement interface. For
		// example, original port m0 connected to x, with match m0 to n0, gives a new connection x
		// to n0.
		final PxComponent replacement = newInstance(identifier, original.getInstanceName(), configuration);
		final PxInterfaceMapII[] matches = InterfaceMatch.matchInterfaces(original, replacement);
		final List<PxInterconnectionImpl> connections = new ArrayList<PxInterconnectionImpl>();
		for (PxInterconnectionImpl connection : getInterconnections().getConnections(original)) {
			for (PxInterfaceMapII match : matches) {
				PxBusInterface other = connection.getOtherEnd(match.getOriginalBusInterface());
				if (other != null) {
					connections.add(new PxInterconnectionImpl(connection.getNameGroupImpl(), other,
							match.getReplacementBusInterface()));
				}
			}
		}
		// The outer edit records no undo action of its own; the nested remove, add and connect
		// edits record theirs. Because these are nested, notifications and validators run once,
		// when this outer edit ends.
		return getEditor().run("Replace " + original.getDisplayName(), () -> {
			remove(original);
			addInstance(replacement);
			return getEditor().run("Connect " + replacement.getInstanceName(), () -> {
				getInterconnections().addConnections(connections);
				((PxComponentImpl) replacement).replacementMap = matches;
				return replacement;
			}, () -> getInterconnections().removeConnections(connections), CONNECTIONS_CHANGED, this);
		}, null, SUBCOMPONENTS_CHANGED, this);
	}

	/**
	 * Returns the editor applying the changes of this design.
	 */
	@Override
	DesignEditor getEditor() {
		if (editor == null) {
			editor = new DesignEditor(this);
		}
		return editor;
	}

	/**
	 * Returns the editor group sharing the undo managers of this design.
	 */
	EditorGroup getEditorGroup() {
		if (editorGroup == null) {
			editorGroup = new EditorGroup(this);
		}
		return editorGroup;
	}

	/**
	 * Schedules the notification of the listeners of an object of the design. The listeners are
	 * notified once the current edit ends, or at once outside an edit.
	 *
	 * @param mode the event queue of the object: 0 primary, 1 secondary
	 */
	public void scheduleNotification(int mode, PxDesignObject object) {
		// Every scheduled notification advances the modification stamp.
		touch();
		// Any mode other than 0 goes to the secondary set.
		pendingNotifications[mode == 0 ? 0 : 1].add(object);
		// Outside an edit the notification fires at once; inside one it waits until the outermost
		// edit ends.
		if (!getEditor().isEditing()) {
			fireNotifications();
		}
	}

	void fireNotifications() {
		// The primary set is flushed before the secondary one.
		for (int mode = 0; mode < pendingNotifications.length; mode++) {
			// The set is copied and cleared before firing, so objects scheduled by listeners
			// during firing do not change the set being iterated.
			List<PxDesignObject> objects = new ArrayList<PxDesignObject>(pendingNotifications[mode]);
			pendingNotifications[mode].clear();
			for (PxDesignObject object : objects) {
				// Every scheduled object is cast to PxDesignObjectImpl, so only such objects may
				// be scheduled.
				EventQueue queue = ((PxDesignObjectImpl) object).getEventQueue(mode);
				// Objects without a queue for this mode are skipped.
				if (queue != null) {
					queue.fireChanges(false);
				}
			}
		}
	}

	/**
	 * Registers the validators that check the kind of an object changed by the current edit; they
	 * run when the edit ends.
	 */
	void registerValidators(PxDesignObjectImpl object) {
		// Bus interfaces get two validators and other components get one; any other kind of object
		// registers none.
		if (object instanceof PxBusInterface) {
			validatorRegistry.register(object, HookValidator.class);
			validatorRegistry.register(object, RequiredConnectionValidator.class);
		}
		else if (object instanceof PxComponent) {
			validatorRegistry.register(object, TransformValidator.class);
		}
	}

	/**
	 * Runs the validators registered during the edit that ends, once.
	 *
	 * @throws PxDesignException with the errors of the first validator that finds some
	 */
	void runValidators() throws PxDesignException {
		try {
			validatorRegistry.runValidators();
		}
		finally {
			// Cleared even when a validator throws, so the next edit starts with an empty
			// registry.
			validatorRegistry.clear();
		}
	}

	/**
	 * Returns the time of the last change of the design: the date of its file when it was read,
	 * or the time of the last edit since.
	 */
	public long getModificationStamp() {
		return modificationStamp;
	}

	/**
	 * Tells whether the design was changed while it was read, to repair inconsistent data.
	 */
	public boolean wasInternallyModified() {
		return internallyModified;
	}

	private void touch() {
		if (loading) {
			internallyModified = true;
		}
		// For example, with a stamp of 1000, a clock of 1000 gives 1001 and a clock of 2000 gives
		// 2000. Stamps thus stay strictly increasing even for several changes within one
		// millisecond.
		modificationStamp = Math.max(System.currentTimeMillis(), modificationStamp + 1);
	}

	// ---------------------------------------------------------------- saving

	/**
	 * Rebuilds the unmarshalled design from the objects of the design.
	 */
	public void synchronizeUnmarshalled() {
		// Replaces the unmarshalled design with one built from the current objects, without
		// writing a file.
		setUnmarshalledDesign(new UnmarshalledDesign(PxDesignToUnmarshalled.createUnmarshalled(this), false));
	}

	/**
	 * Writes the design to its file in the design directory.
	 *
	 * @throws PxDesignException if the design can not be written
	 */
	public void save() throws PxDesignException {
		GenSPDesignXmlImpl xml = PxDesignToUnmarshalled.createUnmarshalled(this);
		GenIPPersistentDataTypeXmlImpl data = new com.raltetor.px.impl.jaxb.ip4_5.ObjectFactory()
				.createGenIPPersistentDataTypeXmlImpl();
		Element root = (Element) persistentDesignData.getDataNode();
		// Each child element of the persistent data node is added as it is.
		for (Element child : XMLDocument.getChildElements(root)) {
			data.getAny().add(child);
		}
		// Vendor extensions are created or extended only when there is persistent data to store.
		if (!data.getAny().isEmpty()) {
			if (xml.getVendorExtensions() == null) {
				xml.setVendorExtensions(JAXBUtilities.getFactory().createGenSPVendorExtensionsXmlImpl());
			}
			GenSPVendorExtensionsXmlImpl extensions = xml.getVendorExtensions();
			extensions.getAny().add(data);
		}
		InputStream in = JAXBUtilities.writeToStream(xml);
		// A null stream means serialization failed; nothing is written then.
		if (in == null) {
			throw PxDesignException.newException("The design " + getDesignName() + " can not be written");
		}
		File directory = new File(getObjectLocation());
		// The result of mkdirs is not checked; if the directory is still missing, opening the
		// output stream throws an IOException, which is reported as a PxDesignException.
		directory.mkdirs();
		File file = new File(PxDesignDirectoryImpl.getDesignFilePath(directory.getPath()));
		// Both streams are closed by try-with-resources, including when the copy fails.
		try (InputStream source = in; OutputStream out = new FileOutputStream(file)) {
			source.transferTo(out);
		}
		catch (IOException e) {
			throw PxDesignException.newException(e.getMessage(), e);
		}
		// After a successful write, the unmarshalled form matches the file, the stamp takes the
		// file date and the internal modification flag clears.
		setUnmarshalledDesign(new UnmarshalledDesign(xml, false));
		modificationStamp = file.lastModified();
		internallyModified = false;
	}

	// ---------------------------------------------------------------- identification

	@Override
	public PxDesignObjectIdentifier getDesignIdentifier() {
		return new DesignIdentifier();
	}

	/**
	 * Returns the identifier of the design described by the given element.
	 */
	static PxDesignObjectIdentifier identifierFromElement(PxElement element) {
		// The element is not read; every call returns an identifier equal to every other
		// DesignIdentifier.
		return new DesignIdentifier();
	}

	/**
	 * Identifies the root design itself.
	 */
	private static final class DesignIdentifier implements PxDesignObjectIdentifier {

		@Override
		public PxEditableDesignObject getDesignObject(PxDesignImpl design) {
			return design;
		}

		@Override
		public String getPresentationName(PxDesignImpl design) {
			return design.getDisplayName();
		}

		@Override
		public boolean equals(Object other) {
			// Equality depends only on the class, and the hash code matches it, so identifiers
			// from different calls are interchangeable as map keys.
			return other instanceof DesignIdentifier;
		}

		@Override
		public int hashCode() {
			return DesignIdentifier.class.hashCode();
		}
	}

	/**
	 * Applies the changes of a design: each change runs under the write lock of the design, is
	 * recorded by the undo manager of the editor group with the action that reverts it, and the
	 * listeners are notified once the outermost change ends.
	 */
	static final class DesignEditor {

		/** A change of the design. */
		interface Change<T> {
			/** Applies the change and returns its result. */
			T apply() throws PxDesignException;
		}

		private final PxDesignImpl design;
		/**
		 * One lock per editor, and so per design, since the design creates only one editor.
		 */
		private final DesignLock lock = new DesignLock();
		/**
		 * The nesting count of open edits; notifications and validators run only when it drops
		 * back to 0.
		 */
		private int depth;
		/**
		 * ConfigSets recorded by beforeStructureChange, keyed by the changed object, until
		 * afterStructureChange takes them out.
		 */
		private Map<Object, ConfigSet> structureSets;

		DesignEditor(PxDesignImpl design) {
			this.design = design;
		}

		boolean isEditing() {
			return depth > 0;
		}

		/**
		 * Applies a change as one undoable edit.
		 *
		 * @param presentation the name of the edit
		 * @param change the change
		 * @param undo the action reverting the change, or null if it can not be undone
		 * @param changeType the type of the change event queued on the changed object
		 * @param changed the object changed
		 * @return the result of the change
		 * @throws PxDesignException if the change fails; nothing is recorded then
		 */
		<T> T run(String presentation, Change<T> change, Runnable undo, int changeType, PxDesignObjectImpl changed)
				throws PxDesignException {
			PxUndoManagerImpl undoManager = beginEdit(presentation);
			try {
				// If apply throws, no undo is recorded and no event is queued, but finally still
				// closes the undo edit and the editor edit.
				T result = change.apply();
				if (undo != null) {
					// Redo runs the same change again. It runs as a Runnable, which cannot throw
					// the checked PxDesignException, so a failure is only logged.
					undoManager.addEdit(undo, () -> {
						try {
							change.apply();
						}
						catch (PxDesignException e) {
							PxLog.exception(design, e);
						}
					});
				}
				// With a null changed object, no event is queued and no validator is registered.
				if (changed != null) {
					changed.getEventQueue(0).queueEvent(changeType);
					design.registerValidators(changed);
				}
				return result;
			}
			finally {
				// The undo edit closes before endEdit. A validator error thrown from endEdit
				// therefore comes after the change is already applied and recorded.
				undoManager.endEdit();
				endEdit();
			}
		}

		/**
		 * Takes the write lock and opens an undoable edit of the given name; returns the undo manager.
		 */
		private PxUndoManagerImpl beginEdit(String presentation) throws PxDesignException {
			// The lock is taken before depth rises; every beginEdit must be matched by exactly one
			// endEdit.
			lock.acquireWrite();
			depth++;
			PxUndoManagerImpl undoManager = design.getEditorGroup().getUndoManager();
			undoManager.beginEdit(presentation);
			return undoManager;
		}

		/**
		 * Releases the write lock; the listeners are notified and the validators run once the
		 * outermost edit ends.
		 *
		 * @throws PxDesignException if a validator finds errors in the objects changed
		 */
		private void endEdit() throws PxDesignException {
			// The lock is released before listeners run. Notifications fire before validators, so
			// listeners see the change even when a validator then throws.
			depth--;
			lock.releaseWrite();
			if (depth == 0) {
				design.fireNotifications();
				design.runValidators();
			}
		}

		void addAdhocExternalPortReference(final String name, final Integer left, final Integer right,
				final PxAdhocConnectionImpl connection) throws PxDesignException {
			// Undo looks up the stored reference by name and bounds when it runs, not when the
			// edit is made.
			run("Add " + name + " to " + connection.getName(), () -> {
				// With no bounds, a plain reference is stored; if either bound is given, the
				// ranged form is used and receives a null for any missing bound.
				if (left == null && right == null) {
					connection.storeExternalReference(name);
				}
				else {
					connection.storeRangedExternalReference(name, left, right);
				}
				return null;
			}, () -> connection.removeExternalEntry(findExternal(connection, name, left, right)),
					CONNECTIONS_CHANGED, connection);
		}

		void removeAdhocExternalPortReference(final String name, final Integer left, final Integer right,
				final PxAdhocConnectionImpl connection) throws PxDesignException {
			// Checked before the edit, so a missing reference fails without opening one.
			if (findExternal(connection, name, left, right) == null) {
				throw PxDesignException.newException(name + " is not a port of " + connection.getName());
			}
			// Undo stores the reference back in ranged form with the same bounds, even when they
			// are null.
			run("Remove " + name + " from " + connection.getName(),
					() -> connection.removeExternalEntry(findExternal(connection, name, left, right)),
					() -> connection.storeRangedExternalReference(name, left, right), CONNECTIONS_CHANGED, connection);
		}

		void addAdhocInternalPortReference(final String componentName, final String portName, final Integer left,
				final Integer right, final PxAdhocConnectionImpl connection) throws PxDesignException {
			// The port is resolved before the edit; an unknown component or port throws before
			// anything changes.
			final PxPort port = findPort(componentName, portName);
			run("Add " + componentName + "." + portName + " to " + connection.getName(), () -> {
				// Any port that is not a TLMPort is cast to RTLPort.
				if (port instanceof TLMPort) {
					connection.storeTlmInternalReference((TLMPort) port);
				}
				else {
					connection.storeRtlInternalReference((RTLPort) port, left, right);
				}
				return null;
			}, () -> connection.removeInternalEntry(findInternal(connection, componentName, portName, left, right)),
					CONNECTIONS_CHANGED, connection);
		}

		void removeAdhocInternalPortReference(final String componentName, final String portName, final Integer left,
				final Integer right, final PxAdhocConnectionImpl connection) throws PxDesignException {
			if (findInternal(connection, componentName, portName, left, right) == null) {
				throw PxDesignException.newException(componentName + "." + portName + " is not a port of "
						+ connection.getName());
			}
			run("Remove " + componentName + "." + portName + " from " + connection.getName(),
					() -> connection.removeInternalEntry(findInternal(connection, componentName, portName, left, right)),
					() -> connection.storeInternalPortReference(componentName, portName, left, right),
					CONNECTIONS_CHANGED, connection);
		}

		void setAdhocConnectionDescription(final String description, final PxAdhocConnectionImpl connection)
				throws PxDesignException {
			// The old value is read now, before the edit, so undo stores it back.
			setAdhocConnectionValue("description", description, connection.getDescription(), connection::applyDescription,
					connection);
		}

		void setAdhocConnectionDisplayName(final String displayName, final PxAdhocConnectionImpl connection)
				throws PxDesignException {
			setAdhocConnectionValue("display name", displayName, connection.getDisplayName(), connection::applyDisplayName,
					connection);
		}

		void setAdhocConnectionTiedValue(final String value, final PxAdhocConnectionImpl connection)
				throws PxDesignException {
			setAdhocConnectionValue("tied value", value, connection.getTiedValue(), connection::storeTiedValue, connection);
		}

		/**
		 * Stores a value of an adhoc connection as one undoable edit that stores the old value back.
		 */
		private void setAdhocConnectionValue(String what, String value, String old, Consumer<String> store,
				PxAdhocConnectionImpl connection) throws PxDesignException {
			// The same consumer stores the new value for the change and the old value for the
			// undo.
			run("Set " + what + " of " + connection.getName(), () -> {
				store.accept(value);
				return null;
			}, () -> store.accept(old), CONNECTIONS_CHANGED, connection);
		}

		/**
		 * Records the structured data of an object before it changes, so that the change can be
		 * undone.
		 */
		void beforeStructureChange(PxEditableDesignObject object, String name, String namespace) throws PxDesignException {
			// Opens an edit without closing it; afterStructureChange closes it.
			beginEdit("Change " + name);
			// The ConfigSet is registered with the named structure only when the object is a
			// structure configurable.
			ConfigSet set = new ConfigSet(object);
			if (object instanceof PxStructureConfigurable) {
				set.registerStructConfig(name, namespace, (PxStructureConfigurable) object);
			}
			if (structureSets == null) {
				structureSets = new LinkedHashMap<Object, ConfigSet>();
			}
			// A second call for the same object before its afterStructureChange replaces the
			// earlier set.
			structureSets.put(object, set);
		}

		/**
		 * Records the undo of a structured data change and notifies the change.
		 */
		void afterStructureChange(PxEditableDesignObject object, String name, String namespace)
				throws PxDesignException {
			try {
				// Without a matching earlier call, the set is null: no undo is recorded, but the
				// event is still queued and the edit is still closed.
				final ConfigSet set = structureSets == null ? null : structureSets.remove(object);
				PxUndoManagerImpl undoManager = design.getEditorGroup().getUndoManager();
				if (set != null) {
					// The same action serves as both undo and redo.
					undoManager.addEdit(() -> set.applyTo(design), () -> set.applyTo(design));
				}
				if (object instanceof PxDesignObjectImpl) {
					((PxDesignObjectImpl) object).getEventQueue(0).queueConfigEvent(STRUCTURE_CHANGED, set);
					design.registerValidators((PxDesignObjectImpl) object);
				}
				undoManager.endEdit();
			}
			finally {
				// Always closes the editor edit opened by beforeStructureChange, releasing the
				// lock and, at depth 0, firing notifications and validators.
				endEdit();
			}
		}

		private PxPort findPort(String componentName, String portName) throws PxDesignException {
			PxComponent component = design.getSubComponent(componentName);
			// A missing component and a missing port give the same error.
			PxPort port = component == null ? null : component.getPort(portName);
			if (port == null) {
				throw PxDesignException.newException("No port " + portName + " on " + componentName);
			}
			return port;
		}

		private static com.raltetor.PlatformExpress.design.PxExternalPortReference findExternal(
				PxAdhocConnectionImpl connection, String name, Integer left, Integer right) {
			for (com.raltetor.PlatformExpress.design.PxExternalPortReference ref : connection.getExternalPortReferences()) {
				// Bounds are compared null-safely, so a reference without bounds matches only a
				// null left and a null right.
				if (name.equals(ref.getName()) && equal(left, ref.getLeft()) && equal(right, ref.getRight())) {
					return ref;
				}
			}
			return null;
		}

		private static com.raltetor.PlatformExpress.design.PxInternalPortReference findInternal(
				PxAdhocConnectionImpl connection, String componentName, String portName, Integer left, Integer right) {
			for (com.raltetor.PlatformExpress.design.PxInternalPortReference ref : connection.getInternalPortReferences()) {
				if (componentName.equals(ref.getComponentReference()) && portName.equals(ref.getName())
						&& equal(left, ref.getLeft()) && equal(right, ref.getRight())) {
					return ref;
				}
			}
			return null;
		}

		private static boolean equal(Integer a, Integer b) {
			// Two nulls are equal; a null and a number are not.
			return a == null ? b == null : a.equals(b);
		}
	}
}
