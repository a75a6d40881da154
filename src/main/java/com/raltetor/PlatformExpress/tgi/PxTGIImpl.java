package com.raltetor.PlatformExpress.tgi;

import com.raltetor.PlatformExpress.common.identifier.SpiritObjectTypes;
import com.raltetor.PlatformExpress.common.identifier.VLNVT;
import com.raltetor.PlatformExpress.common.identifier.VLNVTFactory;
import com.raltetor.PlatformExpress.common.log.PxLog;
import com.raltetor.PlatformExpress.configurable.PxConfigurable;
import com.raltetor.PlatformExpress.configurable.PxConfigurationElement;
import com.raltetor.PlatformExpress.design.PxAbstractor;
import com.raltetor.PlatformExpress.design.PxAdhocConnection;
import com.raltetor.PlatformExpress.design.PxBusInterface;
import com.raltetor.PlatformExpress.design.PxChannel;
import com.raltetor.PlatformExpress.design.PxComponent;
import com.raltetor.PlatformExpress.design.PxComponentAddressSpace;
import com.raltetor.PlatformExpress.design.PxDesign;
import com.raltetor.PlatformExpress.design.PxExternalPortReference;
import com.raltetor.PlatformExpress.design.PxFile;
import com.raltetor.PlatformExpress.design.PxFileSet;
import com.raltetor.PlatformExpress.design.PxInternalPortReference;
import com.raltetor.PlatformExpress.design.PxPort;
import com.raltetor.PlatformExpress.xml.PxDataNode;
import com.raltetor.PlatformExpress.xml.PxElement;
import com.raltetor.PlatformExpressII.configurable.PxEditConfigurationElement;
import com.raltetor.PlatformExpressImpl.design.PxCommonDesign;
import com.raltetor.PlatformExpressImpl.design.PxDesignImpl;
import com.raltetor.PlatformExpressImpl.design.PxInterconnectionImpl;
import com.raltetor.PlatformExpressImpl.design.PxMonitorConnectionImpl;
import com.raltetor.PlatformExpressImpl.design.PxNameGroupImpl;
import com.raltetor.PlatformExpressImpl.project.PxTGI;
import com.raltetor.PlatformExpressImpl.xml.PxDataWrapperFactoryImpl;
import com.raltetor.px.impl.jaxb.spirit1_5.GenSPHierInterfaceXmlImpl;
import com.raltetor.px.impl.jaxb.spirit1_5.GenSPInterconnectionXmlImpl;
import com.raltetor.px.impl.jaxb.spirit1_5.GenSPInterconnectionsXmlImpl;
import com.raltetor.px.impl.jaxb.spirit1_5.GenSPInterfaceXmlImpl;
import com.raltetor.px.impl.jaxb.spirit1_5.GenSPMonitorInterconnectionXmlImpl;
import com.raltetor.px.impl.xml.access.common.PxConfigurabilityDescriptorImpl;
import com.raltetor.px.impl.xml.access.common.PxSpiritObjectImpl;
import com.raltetor.px.lm.identifier.LibraryIdFactory;
import com.raltetor.px.locator.Locator;

import java.io.File;
import java.io.StringReader;
import java.io.StringWriter;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.rmi.RemoteException;
import java.rmi.server.ExportException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.ws.Holder;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * The TGI server of one design: the remote interface through which generators read and change the
 * design. Identifiers handed out name the objects of the design model (the design, its component
 * instances, interconnections, adhoc and hierarchical connections, configurable elements,
 * abstractor instances) and the IP-XACT elements of their data (ports, bus interfaces, memory
 * maps, registers, file sets, views, ...), which are read and written through the static XML data
 * of the design objects. An identifier the server did not hand out is reported as the failure
 * mode asks: a warning by default, an error or a failure that also disables the server.
 */
public class PxTGIImpl implements PxTGI {

	private static final String SPIRIT_NS = PxSpiritObjectImpl.SPIRIT_NS;
	private static final String[] NO_IDS = new String[0];
	private static final Map<PxDesignImpl, PxTGIImpl> servers = new IdentityHashMap<PxDesignImpl, PxTGIImpl>();

	private final PxDesignImpl design;
	private final Map<String, Object> objects = new HashMap<String, Object>();
	private final Map<Object, String> identifiers = new HashMap<Object, String>();
	private final Map<VLNVT, Element> definitions = new HashMap<VLNVT, Element>();
	private final Map<String, String> errors = new HashMap<String, String>();
	private final Map<String, Integer> warnings = new HashMap<String, Integer>();
	private long counter;
	private volatile boolean enabled = true;
	private ApiFailureMode failureMode;
	private String location;
	private Registry registry;
	private boolean registryCreated;
	private PxTGI stub;

	/** Reads or changes the object an identifier names. */
	private interface Access<T, R> {
		/** Returns the result of the access. */
		R apply(T object) throws Exception;
	}

	/** A bus interface of a subcomponent exported by the design under a name. */
	private static final class HierConnection {
		final String name;
		final PxBusInterface busInterface;

		HierConnection(String name, PxBusInterface busInterface) {
			this.name = name;
			this.busInterface = busInterface;
		}

		@Override
		public boolean equals(Object other) {
			return other instanceof HierConnection && name.equals(((HierConnection) other).name)
					&& busInterface == ((HierConnection) other).busInterface;
		}

		@Override
		public int hashCode() {
			return name.hashCode();
		}
	}

	private PxTGIImpl(PxDesignImpl design) {
		this.design = design;
	}

	/**
	 * Returns the TGI server of a design, created on first use. It is exported by init or
	 * initInternal.
	 */
	public static synchronized PxTGIImpl instance(PxDesignImpl design) throws RemoteException {
		PxTGIImpl server = servers.get(design);
		if (server == null) {
			server = new PxTGIImpl(design);
			servers.put(design, server);
		}
		return server;
	}

	// ---------------------------------------------------------------- identifier registry

	/** Returns the identifier of an object, handing out a new one for an object not seen before. */
	synchronized String id(Object object) {
		if (object == null) {
			return null;
		}
		String id = identifiers.get(object);
		if (id == null) {
			String kind = object instanceof Element ? ((Element) object).getLocalName() : object.getClass().getSimpleName();
			id = kind + '_' + ++counter;
			identifiers.put(object, id);
			objects.put(id, object);
		}
		return id;
	}

	/** Returns the identifiers of objects. */
	String[] ids(Collection<?> list) {
		String[] result = new String[list.size()];
		int i = 0;
		for (Object object : list) {
			result[i++] = id(object);
		}
		return result;
	}

	/** Returns the identifiers of objects. */
	String[] ids(Object[] array) {
		return array == null ? NO_IDS : ids(Arrays.asList(array));
	}

	private synchronized Object peek(String id) {
		return id == null ? null : objects.get(id);
	}

	private synchronized void forget(Object object) {
		objects.remove(identifiers.remove(object));
	}

	/** Returns the object an identifier names; an unknown identifier is reported as the failure mode asks. */
	synchronized Object get(String id) throws RemoteException {
		if (!enabled) {
			throw new RemoteException("The TGI is disabled");
		}
		Object object = peek(id);
		if (object == null) {
			failure(id, "Unknown TGI identifier: " + id);
		}
		return object;
	}

	/** Returns the object of a type an identifier names, or null after a reported failure. */
	<T> T get(String id, Class<T> type) throws RemoteException {
		Object object = get(id);
		if (object == null || type.isInstance(object)) {
			return type.cast(object);
		}
		failure(id, "The TGI identifier " + id + " does not name a " + type.getSimpleName());
		return null;
	}

	/** Applies an access to the object of a type an identifier names; failures are reported and give null. */
	<T, R> R read(String id, Class<T> type, Access<T, R> access) throws RemoteException {
		T object = get(id, type);
		if (object == null) {
			return null;
		}
		try {
			return access.apply(object);
		}
		catch (RemoteException e) {
			throw e;
		}
		catch (Exception e) {
			failure(id, "The TGI call on " + id + " failed: " + e);
			return null;
		}
	}

	/** Applies a change to the object of a type an identifier names; tells whether it was made. */
	private <T> boolean change(String id, Class<T> type, Access<T, Boolean> change) throws RemoteException {
		return Boolean.TRUE.equals(read(id, type, change));
	}

	/** Reports a failure on an identifier: logged and counted as a warning, or recorded and thrown as an error. */
	synchronized void failure(String id, String message) throws RemoteException {
		String key = String.valueOf(id);
		if (failureMode == null || failureMode.equals(ApiFailureMode.warning)) {
			warnings.merge(key, 1, Integer::sum);
			PxLog.warn(this, message);
			return;
		}
		errors.put(key, message);
		PxLog.error(this, message);
		if (failureMode.equals(ApiFailureMode.fail)) {
			enabled = false;
		}
		throw new RemoteException(message);
	}

	/** Tells whether a text is given: neither null nor empty. */
	private static boolean given(String text) {
		return text != null && !text.isEmpty();
	}

	private static BigInteger status(boolean done) {
		return done ? BigInteger.ZERO : BigInteger.ONE;
	}

	// ---------------------------------------------------------------- XML data of the objects

	/** Returns the IP-XACT element holding the data of an object. */
	Element elementOf(Object object) throws Exception {
		Object data = object instanceof PxComponent ? ((PxComponent) object).getStaticData()
				: object instanceof PxBusInterface ? ((PxBusInterface) object).getStaticData()
				: object instanceof PxPort ? ((PxPort) object).getStaticData()
				: object instanceof PxChannel ? ((PxChannel) object).getStaticData()
				: object instanceof PxComponentAddressSpace ? ((PxComponentAddressSpace) object).getStaticData()
				: object instanceof PxFileSet ? ((PxFileSet) object).getStaticData()
				: object instanceof PxFile ? ((PxFile) object).getStaticData()
				: object instanceof PxAbstractor ? ((PxAbstractor) object).getStaticData()
				: object instanceof VLNVT ? definition((VLNVT) object)
				: object instanceof PxDataNode ? ((PxDataNode) object).getDataNode() : object;
		if (data instanceof PxSpiritObjectImpl) {
			data = ((PxSpiritObjectImpl) data).getElement();
		}
		if (!(data instanceof Element)) {
			throw new IllegalArgumentException("no IP-XACT data");
		}
		return (Element) data;
	}

	private Element elementOrNull(Object object) {
		try {
			return elementOf(object);
		}
		catch (Exception e) {
			return null;
		}
	}

	/** Returns the root element of the library object with an identifier, read once. */
	private synchronized Element definition(VLNVT identifier) throws Exception {
		Element root = definitions.get(identifier);
		if (root == null) {
			String path = locator().getObjectPath(identifier);
			if (path == null) {
				throw new IllegalArgumentException("no library object " + identifier);
			}
			root = PxSpiritObjectImpl.newDocumentBuilder().parse(new File(path)).getDocumentElement();
			definitions.put(identifier, root);
		}
		return root;
	}

	private Locator locator() {
		return Locator.getProjectLocator(design == null ? null : design.getProject());
	}

	/**
	 * Returns the elements at the end of a path of SPIRIT local names separated by '/': every match
	 * of each step; a step may list names separated by '|' or be '*'; a path starting with '//'
	 * starts with the descendants of the first name; an '@' step names an attribute and is skipped.
	 */
	static List<Element> elements(Element element, String path) {
		List<Element> found = new ArrayList<Element>(Collections.singletonList(element));
		boolean descendants = path.startsWith("//");
		for (String step : path.split("/")) {
			if (step.isEmpty() || step.startsWith("@")) {
				continue;
			}
			List<String> names = Arrays.asList(step.split("\\|"));
			List<Element> next = new ArrayList<Element>();
			for (Element parent : found) {
				if (descendants) {
					for (String name : names) {
						NodeList list = parent.getElementsByTagNameNS(SPIRIT_NS, name);
						for (int i = 0; i < list.getLength(); i++) {
							next.add((Element) list.item(i));
						}
					}
					continue;
				}
				for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling()) {
					if (child instanceof Element && SPIRIT_NS.equals(child.getNamespaceURI())
							&& (step.equals("*") || names.contains(child.getLocalName()))) {
						next.add((Element) child);
					}
				}
			}
			descendants = false;
			found = next;
		}
		return found;
	}

	/** Returns the values at the end of a path: texts of elements, or attributes for a final '@' step. */
	static String[] values(Element element, String path) {
		int at = path.lastIndexOf('@');
		List<Element> found = elements(element, path);
		String[] result = new String[found.size()];
		for (int i = 0; i < result.length; i++) {
			result[i] = at >= 0 ? attribute(found.get(i), path.substring(at + 1)) : reference(found.get(i));
		}
		return result;
	}

	/** Returns the first value at the end of a path, or null. */
	static String value(Element element, String path) {
		String[] found = values(element, path);
		return found.length == 0 ? null : found[0];
	}

	private static String attribute(Element element, String name) {
		String value = PxSpiritObjectImpl.attribute(element, name);
		return value != null || !element.hasAttribute(name) ? value : element.getAttribute(name);
	}

	private static String reference(Element element) {
		List<Element> local = elements(element, "localName");
		return PxSpiritObjectImpl.text(local.isEmpty() ? element : local.get(0));
	}

	/** Sets the value at the end of a path, creating the missing elements. */
	static void put(Element element, String value, String path) {
		Element target = element;
		String attribute = null;
		for (String step : path.split("/")) {
			if (step.startsWith("@")) {
				attribute = step.substring(1);
			}
			else if (!step.isEmpty()) {
				List<Element> found = elements(target, step);
				target = found.isEmpty() ? append(target, step.split("\\|")[0]) : found.get(0);
			}
		}
		if (attribute != null && value == null) {
			target.removeAttributeNS(SPIRIT_NS, attribute);
		}
		else if (attribute != null) {
			target.setAttributeNS(SPIRIT_NS, prefix(target) + attribute, value);
		}
		else {
			target.setTextContent(value);
		}
	}

	private static Element append(Node parent, String name) {
		Document document = parent instanceof Document ? (Document) parent : parent.getOwnerDocument();
		return (Element) parent.appendChild(document.createElementNS(SPIRIT_NS,
				(parent instanceof Element ? prefix((Element) parent) : "spirit:") + name));
	}

	private static String prefix(Element element) {
		return element.getPrefix() == null ? "" : element.getPrefix() + ':';
	}

	private static Element root(Element element) {
		return element.getOwnerDocument().getDocumentElement();
	}

	private static BigInteger number(String text) {
		Long value = PxConfigurabilityDescriptorImpl.toLong(text);
		return value == null ? null : BigInteger.valueOf(value);
	}

	private String text(String id, String path) throws RemoteException {
		return read(id, Object.class, object -> value(elementOf(object), path));
	}

	private String[] texts(String id, String path) throws RemoteException {
		return read(id, Object.class, object -> values(elementOf(object), path));
	}

	private boolean flag(String id, String path) throws RemoteException {
		return "true".equals(text(id, path));
	}

	private BigInteger number(String id, String path) throws RemoteException {
		return number(text(id, path));
	}

	private float decimal(String id, String path) throws RemoteException {
		Float value = read(id, Object.class, object -> {
			String text = value(elementOf(object), path);
			return text == null ? 0f : Float.parseFloat(text);
		});
		return value == null ? 0f : value;
	}

	private BigInteger[] numbers(String id, String path) throws RemoteException {
		return read(id, Object.class, object -> {
			String[] found = values(elementOf(object), path);
			BigInteger[] result = new BigInteger[found.length];
			for (int i = 0; i < result.length; i++) {
				result[i] = number(found[i]);
			}
			return result;
		});
	}

	/** Returns the left and right bounds held by the element at a path, or null when there is none. */
	private BigInteger[] range(String id, String path) throws RemoteException {
		return read(id, Object.class, object -> {
			List<Element> found = elements(elementOf(object), path);
			return found.isEmpty() ? null : new BigInteger[] {number(value(found.get(0), "left")),
				number(value(found.get(0), "right"))};
		});
	}

	private boolean setRange(String id, String path, BigInteger[] range) throws RemoteException {
		return change(id, Object.class, object -> {
			String left = range[0].toString(), right = range[1].toString();
			put(elementOf(object), left, path + "/left");
			put(elementOf(object), right, path + "/right");
			return true;
		});
	}

	private boolean set(String id, String value, String path) throws RemoteException {
		return change(id, Object.class, object -> {
			put(elementOf(object), value, path);
			return true;
		});
	}

	private String childId(String id, String path) throws RemoteException {
		String[] found = childIds(id, path);
		return found == null || found.length == 0 ? null : found[0];
	}

	private String[] childIds(String id, String path) throws RemoteException {
		return read(id, Object.class, object -> ids(elements(elementOf(object), path)));
	}

	/** Returns the identifiers of the elements at a path whose name is a given one, or all without a name. */
	private String[] childIds(String id, String path, String name) throws RemoteException {
		return read(id, Object.class, object -> {
			List<Element> found = elements(elementOf(object), path);
			if (given(name)) {
				found.removeIf(element -> !name.equals(value(element, "name")));
			}
			return ids(found);
		});
	}

	/**
	 * Returns the identifiers of the elements under the document root at a target path whose key
	 * value is one of the names held at a reference path.
	 */
	private String[] refIds(String id, String refPath, String targetPath, String keyPath) throws RemoteException {
		return read(id, Object.class, object -> {
			Element element = elementOf(object);
			List<String> names = Arrays.asList(values(element, refPath));
			List<Element> found = elements(root(element), targetPath);
			found.removeIf(target -> !names.contains(value(target, keyPath)));
			return ids(found);
		});
	}

	private String[] refIds(String id, String refPath, String targetPath) throws RemoteException {
		return refIds(id, refPath, targetPath, "name");
	}

	private String refId(String id, String refPath, String targetPath) throws RemoteException {
		String[] found = refIds(id, refPath, targetPath);
		return found == null || found.length == 0 ? null : found[0];
	}

	/** Returns the vendor, library, name and version of an identifier. */
	static String[] vlnv(VLNVT identifier) {
		return identifier == null ? null
				: new String[] {identifier.getVendor(), identifier.getLibrary(), identifier.getName(), identifier.getVersion()};
	}

	/** Returns the vendor, library, name and version held by the attributes or children of the element at a path. */
	static String[] vlnv(Element element, String path) {
		List<Element> found = elements(element, path);
		if (found.isEmpty()) {
			return null;
		}
		Element target = found.get(0);
		String[] parts = {"vendor", "library", "name", "version"};
		for (int i = 0; i < parts.length; i++) {
			parts[i] = attribute(target, "vendor") != null ? attribute(target, parts[i]) : value(target, parts[i]);
		}
		return parts;
	}

	private String[] vlnv(String id, String path) throws RemoteException {
		return read(id, Object.class, object -> vlnv(elementOf(object), path));
	}

	/** Returns the identifier given by vendor, library, name, version and an optional type. */
	static VLNVT vlnvt(String[] parts, String type) {
		String[] all = Arrays.copyOf(parts, 5);
		return VLNVTFactory.getVLNVTIdentifier(all[0], all[1], all[2], all[3], all[4] == null ? type : all[4]);
	}

	private String[] identity(String id) throws RemoteException {
		return read(id, Object.class, object -> object instanceof PxComponent ? vlnv(((PxComponent) object).getIdentifier())
				: object instanceof PxAbstractor ? vlnv(((PxAbstractor) object).getIdentifier())
				: object instanceof VLNVT ? vlnv((VLNVT) object) : vlnv(elementOf(object), ""));
	}

	private String kind(String id) throws RemoteException {
		return read(id, Object.class, object -> object instanceof Element ? ((Element) object).getLocalName()
				: object.getClass().getSimpleName());
	}

	private static Element parse(String xml) throws Exception {
		return PxSpiritObjectImpl.newDocumentBuilder().parse(new InputSource(new StringReader(xml))).getDocumentElement();
	}

	private static String toXml(Node node) throws Exception {
		Transformer transformer = TransformerFactory.newInstance().newTransformer();
		transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
		StringWriter out = new StringWriter();
		transformer.transform(new DOMSource(node), new StreamResult(out));
		return out.toString();
	}

	/** Returns the XML of an instance: its name, the library object it refers to and its configured values. */
	private static String instanceXml(String tag, String refTag, String name, VLNVT ref, PxConfigurable values)
			throws Exception {
		Document document = PxSpiritObjectImpl.newDocumentBuilder().newDocument();
		Element instance = append(document, tag);
		instance.setAttributeNS("http://www.w3.org/2000/xmlns/", "xmlns:spirit", SPIRIT_NS);
		put(instance, name, "instanceName");
		Element reference = append(instance, refTag);
		String[] parts = vlnv(ref);
		String[] names = {"vendor", "library", "name", "version"};
		for (int i = 0; i < names.length; i++) {
			put(reference, parts[i], "@" + names[i]);
		}
		Element list = append(instance, "configurableElementValues");
		for (Map.Entry<String, String> entry : configuration(values).entrySet()) {
			Element element = append(list, "configurableElementValue");
			put(element, entry.getKey(), "@referenceId");
			element.setTextContent(entry.getValue());
		}
		return toXml(document);
	}

	/** Returns the configured values of a configurable object by configurable element id. */
	private static Map<String, String> configuration(PxConfigurable configurable) {
		Map<String, String> result = new LinkedHashMap<String, String>();
		for (PxConfigurationElement element : configurable.getConfigurationElements()) {
			if (element.isConfigured() && element.getStaticData() != null) {
				result.put(element.getStaticData().getId(), element.getValue());
			}
		}
		return result;
	}

	// ---------------------------------------------------------------- design model helpers

	private static PxComponent instance(PxComponent design, String name) {
		PxComponent component = design.getSubComponent(name);
		if (component == null) {
			throw new IllegalArgumentException("no component instance " + name + " in " + design.getDisplayName());
		}
		return component;
	}

	private static PxBusInterface busInterface(PxComponent design, String instance, String name) {
		PxBusInterface busInterface = instance(design, instance).getBusInterface(name);
		if (busInterface == null) {
			throw new IllegalArgumentException("no bus interface " + name + " on " + instance);
		}
		return busInterface;
	}

	private static boolean isEnd(PxBusInterface busInterface, String instance, String name) {
		return busInterface.getOwner().getInstanceName().equals(instance)
				&& (!given(name) || busInterface.getName().equals(name));
	}

	/** Returns the instance names and interface names of the interfaces joined by a connection. */
	private static String[] interfaces(Object connection) {
		List<PxBusInterface> ends = new ArrayList<PxBusInterface>();
		if (connection instanceof PxInterconnectionImpl) {
			ends.addAll(Arrays.asList(((PxInterconnectionImpl) connection).getConnections()));
		}
		else {
			ends.add(((PxMonitorConnectionImpl) connection).getMonitoredActiveInterface());
			ends.addAll(((PxMonitorConnectionImpl) connection).getMonitors());
		}
		String[] result = new String[ends.size() * 2];
		for (int i = 0; i < ends.size(); i++) {
			result[2 * i] = ends.get(i).getOwner().getInstanceName();
			result[2 * i + 1] = ends.get(i).getName();
		}
		return result;
	}

	/**
	 * Edits the interconnections (or the monitor connections) of a design, each as its name and
	 * the interfaces it joins (the monitored interface first), and stores the result in the
	 * design's data before the design reads its connections again.
	 */
	private boolean editConnections(String did, boolean monitors, Access<Map<String, List<PxBusInterface>>, Boolean> edit)
			throws RemoteException {
		return change(did, PxDesignImpl.class, design -> {
			Map<String, List<PxBusInterface>> connections = new LinkedHashMap<String, List<PxBusInterface>>();
			Map<String, List<PxBusInterface>> monitored = new LinkedHashMap<String, List<PxBusInterface>>();
			Map<String, PxNameGroupImpl> names = new HashMap<String, PxNameGroupImpl>();
			for (PxInterconnectionImpl connection : design.getInterconnections().getConnections()) {
				connections.put(connection.getName(), new ArrayList<PxBusInterface>(Arrays.asList(connection.getConnections())));
				names.put(connection.getName(), connection.getNameGroupImpl());
			}
			for (PxMonitorConnectionImpl connection : design.getInterconnections().getMonitorConnections()) {
				List<PxBusInterface> ends = new ArrayList<PxBusInterface>(connection.getMonitors());
				ends.add(0, connection.getMonitoredActiveInterface());
				monitored.put(connection.getNameGroupImpl().getName(), ends);
				names.put(connection.getNameGroupImpl().getName(), connection.getNameGroupImpl());
			}
			if (!edit.apply(monitors ? monitored : connections)) {
				return false;
			}
			design.synchronizeUnmarshalled();
			GenSPInterconnectionsXmlImpl xml = new GenSPInterconnectionsXmlImpl();
			for (Map.Entry<String, List<PxBusInterface>> entry : connections.entrySet()) {
				GenSPInterconnectionXmlImpl connection = new GenSPInterconnectionXmlImpl();
				connection.setName(entry.getKey());
				if (names.containsKey(entry.getKey())) {
					connection.setDisplayName(names.get(entry.getKey()).getDisplayName());
					connection.setDescription(names.get(entry.getKey()).getDescription());
				}
				for (PxBusInterface end : entry.getValue()) {
					connection.getActiveInterface().add(reference(end, new GenSPInterfaceXmlImpl()));
				}
				xml.getInterconnection().add(connection);
			}
			for (Map.Entry<String, List<PxBusInterface>> entry : monitored.entrySet()) {
				GenSPMonitorInterconnectionXmlImpl connection = new GenSPMonitorInterconnectionXmlImpl();
				connection.setName(entry.getKey());
				if (names.containsKey(entry.getKey())) {
					connection.setDisplayName(names.get(entry.getKey()).getDisplayName());
					connection.setDescription(names.get(entry.getKey()).getDescription());
				}
				connection.setMonitoredActiveInterface(reference(entry.getValue().get(0), new GenSPHierInterfaceXmlImpl()));
				for (PxBusInterface end : entry.getValue().subList(1, entry.getValue().size())) {
					connection.getMonitorInterface().add(reference(end, new GenSPHierInterfaceXmlImpl()));
				}
				xml.getMonitorInterconnection().add(connection);
			}
			design.getUnmarshalledDesign().getDesign().setInterconnections(xml);
			design.initializeInterconnections();
			return true;
		});
	}

	private static <T extends GenSPInterfaceXmlImpl> T reference(PxBusInterface busInterface, T xml) {
		xml.setComponentRef(busInterface.getOwner().getInstanceName());
		xml.setBusRef(busInterface.getName());
		return xml;
	}

	private String connectionId(String did, boolean monitor, String name) throws RemoteException {
		return read(did, PxCommonDesign.class, design -> {
			for (PxInterconnectionImpl connection : design.getInterconnections().getConnections()) {
				if (!monitor && connection.getName().equals(name)) {
					return id(connection);
				}
			}
			for (PxMonitorConnectionImpl connection : design.getInterconnections().getMonitorConnections()) {
				if (monitor && connection.getNameGroupImpl().getName().equals(name)) {
					return id(connection);
				}
			}
			return null;
		});
	}

	private boolean unexport(String did, Predicate<Map.Entry<String, PxBusInterface>> match) throws RemoteException {
		return change(did, PxDesignImpl.class, design -> design.getHierConnections().entrySet().removeIf(match));
	}

	/** Returns the adhoc connection of a design named by an identifier or by its name. */
	private PxAdhocConnection adhoc(PxDesign design, String key) {
		Object object = peek(key);
		if (object instanceof PxAdhocConnection) {
			return (PxAdhocConnection) object;
		}
		for (PxAdhocConnection connection : design.getAdhocConnections()) {
			if (connection.getName().equals(key)) {
				return connection;
			}
		}
		throw new IllegalArgumentException("no adhoc connection " + key);
	}

	/** Returns the left and right bounds written as "left:right", "[left:right]" or one index. */
	static Integer[] bounds(String range) {
		String text = range == null ? "" : range.replace("[", "").replace("]", "").trim();
		if (text.isEmpty()) {
			return new Integer[2];
		}
		String[] parts = text.split(":");
		return new Integer[] {Integer.valueOf(parts[0].trim()), Integer.valueOf(parts[parts.length - 1].trim())};
	}

	/** Adds a reference to a port of an instance (or of an abstractor instance) or, without instance, to an external port. */
	private void addPortReference(PxDesignImpl design, PxAdhocConnection connection, String instance, String abstractor,
			String port, String range) throws Exception {
		if (!given(port)) {
			return;
		}
		Integer[] bounds = bounds(range);
		if (!given(instance) && !given(abstractor)) {
			connection.addExternalPortReference(port, bounds[0], bounds[1]);
			return;
		}
		Object known = peek(port);
		PxPort target = known instanceof PxPort ? (PxPort) known
				: given(abstractor) ? abstractor(design, abstractor).getPort(port)
				: instance(design, instance).getPort(port);
		if (target == null) {
			throw new IllegalArgumentException("no port " + port);
		}
		connection.addInternalPortReference(target, bounds[0], bounds[1]);
	}

	private static PxAbstractor abstractor(PxDesignImpl design, String name) {
		for (PxInterconnectionImpl connection : design.getInterconnections().getConnections()) {
			for (PxAbstractor abstractor : design.getDesignConfig().getInterconnectionConfiguration(connection.getName())) {
				if (abstractor.getInstanceName().equals(name)) {
					return abstractor;
				}
			}
		}
		throw new IllegalArgumentException("no abstractor instance " + name);
	}

	private static List<String> details(PxExternalPortReference reference) {
		return Arrays.asList(reference.getName(), string(reference.getLeft()), string(reference.getRight()));
	}

	private static String string(Object value) {
		return value == null ? null : value.toString();
	}

	/** Returns the stored abstractor instances of the interconnection configurations of a design. */
	private static List<PxElement> storedAbstractors(PxDesignImpl design, String connection) {
		List<PxElement> result = new ArrayList<PxElement>();
		PxElement root = PxDataWrapperFactoryImpl.getElement(design.getPersistentDesignData());
		for (PxElement configuration : root.getChildElements("interconnectionConfiguration")) {
			if (connection == null || connection.equals(configuration.getAttribute("interconnectionRef"))) {
				result.addAll(Arrays.asList(configuration.getChildElements("abstractorInstance")));
			}
		}
		return result;
	}

	/** Returns the stored element of an abstractor instance named by a model object or a stored element. */
	private PxElement storedAbstractor(Object instance) {
		String name = instance instanceof PxAbstractor ? ((PxAbstractor) instance).getInstanceName() : null;
		for (PxElement stored : storedAbstractors(design, null)) {
			if (stored.getDataNode() == instance || name != null && name.equals(stored.getAttribute("instanceName"))) {
				return stored;
			}
		}
		throw new IllegalArgumentException("no stored abstractor instance " + instance);
	}

	private static void setIdentifier(PxElement element, String[] vlnv) throws Exception {
		String[] names = {"vendor", "library", "name", "version"};
		for (int i = 0; i < names.length; i++) {
			element.setAttribute(names[i], i < vlnv.length ? vlnv[i] : "");
		}
	}

	private PxConfigurationElement unconfigured(PxComponent component) {
		for (PxConfigurationElement element : component.getConfigurationElements()) {
			if (!element.isConfigured()) {
				return element;
			}
		}
		for (PxComponent sub : component.getSubcomponents()) {
			PxConfigurationElement element = unconfigured(sub);
			if (element != null) {
				return element;
			}
		}
		return null;
	}

	private List<PxComponent> allInstances(PxComponent component, List<PxComponent> result) {
		for (PxComponent sub : component.getSubcomponents()) {
			result.add(sub);
			allInstances(sub, result);
		}
		return result;
	}

	// ---------------------------------------------------------------- session

	/** Starts (or finds) the RMI registry at the location given to init and binds a TGI under PX_TGI. */
	@Override
	public synchronized void startRMIRegistry(PxTGI tgi) throws RemoteException {
		if (location == null) {
			throw new RemoteException("No RMI location: the TGI is not initialized");
		}
		if (registry == null) {
			URI uri = URI.create(location.contains("//") ? location : "//" + location);
			int port = uri.getPort() < 0 ? Registry.REGISTRY_PORT : uri.getPort();
			try {
				InetAddress address = InetAddress.getByName(uri.getHost());
				if (address.isLoopbackAddress() || NetworkInterface.getByInetAddress(address) != null) {
					registry = LocateRegistry.createRegistry(port);
					registryCreated = true;
				}
			}
			catch (ExportException e) {
				PxLog.debug(this, "An RMI registry runs at " + location + " already");
			}
			catch (java.io.IOException e) {
				throw new RemoteException("Invalid RMI location " + location, e);
			}
			if (registry == null) {
				registry = LocateRegistry.getRegistry(uri.getHost(), port);
			}
		}
		registry.rebind(PX_TGI, tgi);
	}

	/** Tells whether the server is exported and bound in its registry. */
	@Override
	public synchronized boolean isExported() throws RemoteException {
		return stub != null;
	}

	/** Exports the server and binds it under PX_TGI in the RMI registry at the given location. */
	@Override
	public synchronized boolean initInternal(String rmiLocation) throws RemoteException {
		if (registry != null && !String.valueOf(rmiLocation).equals(location)) {
			close();
		}
		location = rmiLocation;
		try {
			if (stub == null) {
				stub = (PxTGI) UnicastRemoteObject.exportObject(this, 0);
			}
			startRMIRegistry(stub);
			return true;
		}
		catch (RemoteException | IllegalArgumentException e) {
			PxLog.error(this, "The TGI can not be exported at " + rmiLocation + ": " + e.getMessage());
			close();
			return false;
		}
	}

	/** Starts a session: sets the failure mode, enables the server and exports it at the given location. */
	@Override
	public synchronized boolean init(String rmiLocation, ApiFailureMode failureMode, String initCommand) throws RemoteException {
		this.failureMode = failureMode;
		enabled = true;
		if (given(initCommand)) {
			PxLog.info(this, "TGI session of " + initCommand);
		}
		return initInternal(rmiLocation);
	}

	/** Tells whether the server answers calls on identifiers. */
	@Override
	public boolean isTGIEnabled() throws RemoteException {
		return enabled;
	}

	/** Lets the server answer calls on identifiers. */
	@Override
	public void enableTGI() throws RemoteException {
		enabled = true;
	}

	/** Refuses every call on identifiers until the server is enabled again. */
	@Override
	public void disableTGI() throws RemoteException {
		enabled = false;
	}

	/** Returns the last error reported on an identifier, or null. */
	@Override
	public synchronized String getErrorMessage(String eid) throws RemoteException {
		return errors.get(String.valueOf(eid));
	}

	/** Returns the number of warnings reported on an identifier. */
	@Override
	public synchronized BigInteger getWarningCount(String wid) throws RemoteException {
		return BigInteger.valueOf(warnings.getOrDefault(String.valueOf(wid), 0));
	}

	/** Unbinds and unexports the server and the registry it created; returns true if all went. */
	private synchronized boolean close() {
		boolean closed = true;
		try {
			if (registry != null && stub != null) {
				registry.unbind(PX_TGI);
			}
		}
		catch (Exception e) {
			closed = false;
		}
		try {
			if (stub != null) {
				UnicastRemoteObject.unexportObject(this, true);
			}
			if (registryCreated) {
				UnicastRemoteObject.unexportObject(registry, true);
			}
		}
		catch (RemoteException e) {
			closed = false;
		}
		stub = null;
		registry = null;
		registryCreated = false;
		return closed;
	}

	// ---------------------------------------------------------------- names, descriptions, extensions, values

	/** Returns the name of an object: the instance name of instances. */
	@Override
	public String getName(String nid) throws RemoteException {
		return read(nid, Object.class, object -> object instanceof PxComponent ? ((PxComponent) object).getInstanceName()
				: object instanceof PxAbstractor ? ((PxAbstractor) object).getInstanceName()
				: object instanceof PxAdhocConnection ? ((PxAdhocConnection) object).getName()
				: object instanceof PxInterconnectionImpl ? ((PxInterconnectionImpl) object).getName()
				: object instanceof PxMonitorConnectionImpl ? ((PxMonitorConnectionImpl) object).getNameGroupImpl().getName()
				: object instanceof HierConnection ? ((HierConnection) object).name
				: object instanceof PxConfigurationElement ? ((PxConfigurationElement) object).getStaticData().getId()
				: object instanceof VLNVT ? ((VLNVT) object).getName() : value(elementOf(object), "name"));
	}

	/** Returns the display name of an object. */
	@Override
	public String getDisplayName(String did) throws RemoteException {
		return read(did, Object.class, object -> object instanceof PxComponent ? ((PxComponent) object).getDisplayName()
				: object instanceof PxAdhocConnection ? ((PxAdhocConnection) object).getDisplayName()
				: object instanceof PxInterconnectionImpl ? ((PxInterconnectionImpl) object).getNameGroupImpl().getDisplayName()
				: object instanceof PxMonitorConnectionImpl ? ((PxMonitorConnectionImpl) object).getNameGroupImpl().getDisplayName()
				: value(elementOf(object), "displayName"));
	}

	/** Returns the description of an object. */
	@Override
	public String getDescription(String did) throws RemoteException {
		return read(did, Object.class, object -> object instanceof PxAdhocConnection ? ((PxAdhocConnection) object).getDescription()
				: object instanceof PxInterconnectionImpl ? ((PxInterconnectionImpl) object).getNameGroupImpl().getDescription()
				: object instanceof PxMonitorConnectionImpl ? ((PxMonitorConnectionImpl) object).getNameGroupImpl().getDescription()
				: value(elementOf(object), "description"));
	}

	/** Returns the id of an element: the configurable element id, or the id or file id attribute. */
	@Override
	public String getIdValue(String iid) throws RemoteException {
		return read(iid, Object.class, object -> {
			if (object instanceof PxConfigurationElement) {
				return ((PxConfigurationElement) object).getStaticData().getId();
			}
			Element element = elementOf(object);
			return attribute(element, "id") != null ? attribute(element, "id") : attribute(element, "fileId");
		});
	}

	/** Returns the vendor extensions of an element as XML, or null. */
	@Override
	public String getVendorExtensions(String ids) throws RemoteException {
		return read(ids, Object.class, object -> {
			List<Element> found = elements(elementOf(object), "vendorExtensions");
			return found.isEmpty() ? null : toXml(found.get(0));
		});
	}

	/** Replaces the vendor extensions of an element by the given XML (a vendorExtensions element or its content). */
	@Override
	public boolean setVendorExtensions(String ids, String vendorExt) throws RemoteException {
		return change(ids, Object.class, object -> {
			Element element = elementOf(object);
			Element given = (Element) element.getOwnerDocument().importNode(parse(vendorExt), true);
			for (Element old : elements(element, "vendorExtensions")) {
				element.removeChild(old);
			}
			if ("vendorExtensions".equals(given.getLocalName())) {
				element.appendChild(given);
			}
			else {
				append(element, "vendorExtensions").appendChild(given);
			}
			return true;
		});
	}

	/** Returns an attribute of an element by its qualified name, or null. */
	@Override
	public String getVendorAttribute(String vaid, String arName) throws RemoteException {
		return read(vaid, Object.class, object -> elementOf(object).hasAttribute(arName) ? elementOf(object).getAttribute(arName) : null);
	}

	/** Sets an attribute of an element by its qualified name. */
	@Override
	public BigInteger setVendorAttribute(String vaid, String arName, String arVal) throws RemoteException {
		return status(change(vaid, Object.class, object -> {
			elementOf(object).setAttribute(arName, arVal);
			return true;
		}));
	}

	/** Gives the identifier of the first configurable element of the design or its instances that is not configured. */
	@Override
	public String getUnconfiguredID(Holder<String> eid) throws RemoteException {
		return eid.value = read(id(design), PxComponent.class, component -> id(unconfigured(component)));
	}

	/** Returns the id, value, configured state and default value of a configurable element. */
	@Override
	public String[] getConfigurableElementDetails(String it) throws RemoteException {
		return read(it, PxConfigurationElement.class, element -> new String[] {element.getStaticData().getId(), element.getValue(),
			String.valueOf(element.isConfigured()), element.getStaticData().getDefaultString()});
	}

	/** Returns the identifiers of the parameters of an element. */
	@Override
	public String[] getParameterIDs(String parl) throws RemoteException {
		return childIds(parl, "parameters/parameter");
	}

	/** Sets the value of a configurable element or of a parameter. */
	@Override
	public boolean setValue(String ds, String vl) throws RemoteException {
		return change(ds, Object.class, object -> {
			if (object instanceof PxEditConfigurationElement) {
				((PxEditConfigurationElement) object).storeValue(vl);
				return true;
			}
			if (object instanceof PxConfigurationElement) {
				throw new IllegalArgumentException("the configurable element can not be changed");
			}
			Element element = elementOf(object);
			put(element, vl, elements(element, "value").isEmpty() ? "" : "value");
			return true;
		});
	}

	/** Returns the value of a configurable element or of a parameter. */
	@Override
	public String getValue(String ds) throws RemoteException {
		return read(ds, Object.class, object -> {
			if (object instanceof PxConfigurationElement) {
				return ((PxConfigurationElement) object).getValue();
			}
			Element element = elementOf(object);
			return elements(element, "value").isEmpty() ? PxSpiritObjectImpl.text(element) : value(element, "value");
		});
	}

	/** Returns an attribute of the value of a parameter, such as its resolve or format. */
	@Override
	public String getValueAttribute(String vaid, String vl) throws RemoteException {
		return read(vaid, Object.class, object -> {
			Element element = elementOf(object);
			return value(element, (elements(element, "value").isEmpty() ? "" : "value/") + "@" + vl);
		});
	}

	// ---------------------------------------------------------------- hierarchical connections

	/** Returns the identifiers of the interfaces of subcomponents the design exports. */
	@Override
	public String[] getDesignHierConnectionIDs(String phChn_did) throws RemoteException {
		return read(phChn_did, PxDesignImpl.class, design -> {
			List<HierConnection> result = new ArrayList<HierConnection>();
			for (Map.Entry<String, PxBusInterface> entry : design.getHierConnections().entrySet()) {
				result.add(new HierConnection(entry.getKey(), entry.getValue()));
			}
			return ids(result);
		});
	}

	/** Returns the exported name, instance name and interface name of a hierarchical connection. */
	@Override
	public String[] getHierConnectionDetails(String phChn_id) throws RemoteException {
		return read(phChn_id, HierConnection.class, connection -> new String[] {connection.name,
			connection.busInterface.getOwner().getInstanceName(), connection.busInterface.getName()});
	}

	// ---------------------------------------------------------------- ports

	/** Returns the identifier of the type definition of a port. */
	@Override
	public String getPortTypeDefIDs(String phy_pid) throws RemoteException {
		return childId(phy_pid, "//transTypeDef|wireTypeDef");
	}

	/** Returns the access type of a port. */
	@Override
	public String getPortAccessType(String phy_pid) throws RemoteException {
		return text(phy_pid, "access/portAccessType");
	}

	/** Returns the style of a port: wire or transactional. */
	@Override
	public String getPortStyle(String phy_pid) throws RemoteException {
		return read(phy_pid, Object.class, object -> {
			List<Element> found = elements(elementOf(object), "wire|transactional");
			return found.isEmpty() ? null : found.get(0).getLocalName();
		});
	}

	/** Returns the identifier of the service of a transactional port. */
	@Override
	public String getPortServiceID(String phy_pid) throws RemoteException {
		return childId(phy_pid, "transactional/service");
	}

	/** Returns the identifier of the type definition of a transactional port. */
	@Override
	public String getPortTransactionalTypeDefID(String phy_pid) throws RemoteException {
		return childId(phy_pid, "transactional/transTypeDef");
	}

	/** Returns the access handle of a port. */
	@Override
	public String getPortAccessHandle(String phy_pid) throws RemoteException {
		return text(phy_pid, "access/portAccessHandle");
	}

	/** Returns the identifiers of the type definitions of a wire port. */
	@Override
	public String[] getPortWireTypeDefIDs(String phy_pid) throws RemoteException {
		return childIds(phy_pid, "wire/wireTypeDefs/wireTypeDef");
	}

	/** Returns the direction of a wire port. */
	@Override
	public String getPortDirection(String phy_pid) throws RemoteException {
		return text(phy_pid, "wire/direction");
	}

	/** Returns the left and right bounds of a wire port. */
	@Override
	public BigInteger[] getPortRange(String phy_pid) throws RemoteException {
		return range(phy_pid, "wire/vector");
	}

	/** Sets the left and right bounds of a wire port. */
	@Override
	public boolean setPortRange(String phy_pid, BigInteger[] rl) throws RemoteException {
		return setRange(phy_pid, "wire/vector", rl);
	}

	/** Returns the default value driven on a wire port. */
	@Override
	public String getPortDefaultValue(String phy_pid) throws RemoteException {
		return text(phy_pid, "wire/driver/defaultValue");
	}

	/** Sets the default value driven on a wire port. */
	@Override
	public boolean setPortDefaultValue(String phy_pid, String phy_dfv) throws RemoteException {
		return set(phy_pid, phy_dfv, "wire/driver/defaultValue");
	}

	/** Returns the identifier of the clock driver of a wire port. */
	@Override
	public String getPortClockDriverID(String phy_pid) throws RemoteException {
		return childId(phy_pid, "wire/driver/clockDriver");
	}

	/** Returns the left and right bounds of a constraint set. */
	@Override
	public BigInteger[] getPortConstraintSetRange(String phy_pid) throws RemoteException {
		return range(phy_pid, "vector");
	}

	/** Returns the reference name (constraint set id) of a constraint set. */
	@Override
	public String getPortConstraintSetReferenceName(String phy_pid) throws RemoteException {
		return text(phy_pid, "@constraintSetId");
	}

	/** Returns the identifiers of the constraint sets of a wire port. */
	@Override
	public String[] getPortConstraintSetIDs(String phy_pid) throws RemoteException {
		return childIds(phy_pid, "wire/constraintSets/constraintSet");
	}

	/** Returns the identifiers of the drive constraints of a constraint set. */
	@Override
	public String[] getPortConstraintSetDriveConstraintIDs(String phy_pid) throws RemoteException {
		return childIds(phy_pid, "driveConstraint");
	}

	/** Returns the identifiers of the load constraints of a constraint set. */
	@Override
	public String[] getPortConstraintSetLoadConstraintIDs(String phy_pid) throws RemoteException {
		return childIds(phy_pid, "loadConstraint");
	}

	/** Returns the left and right bounds of the driver of a wire port. */
	@Override
	public BigInteger[] getPortConstraintSetDriveretRange(String phy_pid) throws RemoteException {
		return range(phy_pid, "wire/driver/range");
	}

	/** Returns the identifiers of the timing constraints of a constraint set. */
	@Override
	public String[] getPortConstraintSetTimingConstraintIDs(String phy_pid) throws RemoteException {
		return childIds(phy_pid, "timingConstraint");
	}

	/** Returns the identifier of the single shot driver of a wire port. */
	@Override
	public String getPortSingleShotDriverID(String phy_pid) throws RemoteException {
		return childId(phy_pid, "wire/driver/singleShotDriver");
	}

	/** Returns the pulse duration of the single shot driver of a wire port. */
	@Override
	public float getPortSingleShotPulseDuration(String phy_pid) throws RemoteException {
		return decimal(phy_pid, "wire/driver/singleShotDriver/singleShotDuration");
	}

	/** Sets the pulse duration of the single shot driver of a wire port. */
	@Override
	public boolean setPortSingleShotPulseDuration(String phy_pid, float phy_pld) throws RemoteException {
		return set(phy_pid, String.valueOf(phy_pld), "wire/driver/singleShotDriver/singleShotDuration");
	}

	/** Returns the pulse offset of the single shot driver of a wire port. */
	@Override
	public float getPortSingleShotPulseOffset(String phy_pid) throws RemoteException {
		return decimal(phy_pid, "wire/driver/singleShotDriver/singleShotOffset");
	}

	/** Sets the pulse offset of the single shot driver of a wire port. */
	@Override
	public boolean setPortSingleShotPulseOffset(String phy_pid, float phy_plo) throws RemoteException {
		return set(phy_pid, String.valueOf(phy_plo), "wire/driver/singleShotDriver/singleShotOffset");
	}

	/** Returns the pulse value of the single shot driver of a wire port. */
	@Override
	public String getPortSingleShotPulseValue(String phy_pid) throws RemoteException {
		return text(phy_pid, "wire/driver/singleShotDriver/singleShotValue");
	}

	/** Sets the pulse value of the single shot driver of a wire port. */
	@Override
	public boolean setPortSingleShotPulseValue(String phy_pid, String phy_plv) throws RemoteException {
		return set(phy_pid, phy_plv, "wire/driver/singleShotDriver/singleShotValue");
	}

	/** Returns the minimum number of connections of a transactional port. */
	@Override
	public String getPortMinAllowedConnections(String phy_pid) throws RemoteException {
		return text(phy_pid, "transactional/connection/minConnections");
	}

	/** Returns the maximum number of connections of a transactional port. */
	@Override
	public String getPortMaxAllowedConnections(String phy_pid) throws RemoteException {
		return text(phy_pid, "transactional/connection/maxConnections");
	}

	// ---------------------------------------------------------------- component instances and interconnections

	/** Returns the identifiers of the component instances of a design. */
	@Override
	public String[] getDesignComponentInstanceIDs(String comp_inst_did) throws RemoteException {
		return read(comp_inst_did, PxComponent.class, component -> ids(component.getSubcomponents()));
	}

	/** Returns the vendor, library, name and version of the component of an instance. */
	@Override
	public String[] getComponentInstanceVLNV(String comp_inst_id) throws RemoteException {
		return read(comp_inst_id, PxComponent.class, component -> vlnv(component.getIdentifier()));
	}

	/** Returns the instance name of a component instance. */
	@Override
	public String getComponentInstanceName(String comp_inst_id) throws RemoteException {
		return read(comp_inst_id, PxComponent.class, PxComponent::getInstanceName);
	}

	/** Returns the identifier of the component (its IP-XACT data) of an instance. */
	@Override
	public String getComponentInstanceComponentID(String comp_inst_id) throws RemoteException {
		return read(comp_inst_id, PxComponent.class, component -> id(elementOf(component)));
	}

	/** Returns the identifier of the component instance of a design with an instance name, or null. */
	@Override
	public String getComponentInstanceID(String comp_inst_did, String comp_inst_name) throws RemoteException {
		return read(comp_inst_did, PxComponent.class, component -> id(component.getSubComponent(comp_inst_name)));
	}

	/** Returns the identifiers of the configurable elements of a component instance. */
	@Override
	public String[] getComponentInstanceConfigurableElementIDs(String comp_inst_id) throws RemoteException {
		return read(comp_inst_id, PxComponent.class, component -> ids(component.getConfigurationElements()));
	}

	/** Returns the identifiers of the interconnections of a design. */
	@Override
	public String[] getDesignInterconnectionIDs(String did) throws RemoteException {
		return read(did, PxCommonDesign.class, design -> ids(design.getInterconnections().getConnections()));
	}

	/** Returns the instance and interface names of the interfaces an interconnection joins. */
	@Override
	public String[] getInterconnectionActiveInterfaces(String hie_id) throws RemoteException {
		return read(hie_id, PxInterconnectionImpl.class, PxTGIImpl::interfaces);
	}

	/** Returns the identifiers of the abstractor instances configured on an interconnection. */
	@Override
	public String[] getDesignInterconnectionAbstractorInstanceIDs(String did, String ihie_id) throws RemoteException {
		PxCommonDesign owner = get(did, PxCommonDesign.class);
		return owner == null ? null : read(ihie_id, PxInterconnectionImpl.class,
				connection -> ids(owner.getDesignConfig().getInterconnectionConfiguration(connection.getName())));
	}

	/** Returns the identifiers of the constraint sets of a port that a view refers to. */
	@Override
	public String[] getViewPortConstraintSetIDs(String component_idd, String portId) throws RemoteException {
		Element port = read(portId, Object.class, this::elementOf);
		return port == null ? null : read(component_idd, Object.class, object -> {
			List<String> names = Arrays.asList(values(elementOf(object), "constraintSetRef"));
			List<Element> found = elements(port, "wire/constraintSets/constraintSet");
			found.removeIf(set -> !names.contains(attribute(set, "constraintSetId")));
			return ids(found);
		});
	}

	/** Returns the clock name, clock edge and delay type of a timing constraint. */
	@Override
	public String[] getTimingConstraintClockDetails(String clk_id) throws RemoteException {
		return read(clk_id, Object.class, object -> new String[] {value(elementOf(object), "@clockName"),
			value(elementOf(object), "@clockEdge"), value(elementOf(object), "@delayType")});
	}

	/** Returns the value of a timing constraint. */
	@Override
	public float getTimingConstraintValue(String val_id) throws RemoteException {
		return decimal(val_id, "");
	}

	/** Returns the kind (cell function or class) and cell strength of a drive constraint. */
	@Override
	public String[] getDriveConstraintType(String drv_id) throws RemoteException {
		return read(drv_id, Object.class, object -> {
			List<Element> found = elements(elementOf(object), "cellSpecification/cellFunction|cellClass");
			return found.isEmpty() ? null : new String[] {found.get(0).getLocalName(),
				attribute((Element) found.get(0).getParentNode(), "cellStrength")};
		});
	}

	/** Returns the cell function or class of a drive constraint. */
	@Override
	public String getDriveConstraintValue(String drv_id) throws RemoteException {
		return text(drv_id, "cellSpecification/cellFunction|cellClass");
	}

	// ---------------------------------------------------------------- files, file sets, views, images

	/** Returns the identifiers of the file sets a view refers to. */
	@Override
	public String[] getViewFileSetIDs(String viewsetid) throws RemoteException {
		return refIds(viewsetid, "fileSetRef", "fileSets/fileSet");
	}

	/** Returns the name of a file as written (palette mode), or resolved against the directory of its document. */
	@Override
	public String getFileName(String fname, boolean palette_mode) throws RemoteException {
		return read(fname, Object.class, object -> {
			Element element = elementOf(object);
			String name = value(element, "name");
			String base = element.getOwnerDocument().getDocumentURI();
			return palette_mode || name == null || base == null || !base.startsWith("file:") ? name
					: Paths.get(new URI(base)).getParent().resolve(name).toString();
		});
	}

	/** Sets the name of a file. */
	@Override
	public boolean setFileName(String fname, String name) throws RemoteException {
		return set(fname, name, "name");
	}

	/** Returns the dependencies of a file. */
	@Override
	public String[] getFileDependencies(String deps) throws RemoteException {
		return texts(deps, "dependency");
	}

	/** Returns the names a file exports. */
	@Override
	public String[] getFileExportedNames(String expids) throws RemoteException {
		return texts(expids, "exportedName");
	}

	/** Returns the file types and user file types of a file. */
	@Override
	public String[] getFileType(String type) throws RemoteException {
		return texts(type, "fileType|userFileType");
	}

	/** Tells whether a linker command file is enabled. */
	@Override
	public boolean getLinkerCommandFileEnable(String lcid) throws RemoteException {
		return flag(lcid, "enable");
	}

	/** Returns the command line switch of a linker command file. */
	@Override
	public String getLinkerCommandFileLineSwitch(String lcid) throws RemoteException {
		return text(lcid, "commandLineSwitch");
	}

	/** Returns the name of a linker command file. */
	@Override
	public String getLinkerCommandFileName(String lcid) throws RemoteException {
		return text(lcid, "name");
	}

	/** Returns the identifiers of the component generators a linker command file refers to. */
	@Override
	public String[] getLinkerCommandGeneratorIDs(String lcid) throws RemoteException {
		return refIds(lcid, "generatorRef", "componentGenerators/componentGenerator");
	}

	/** Returns the identifiers of the file sets an executable image refers to. */
	@Override
	public String[] getExecutableImageFileSetIDs(String efsidsid) throws RemoteException {
		return refIds(efsidsid, "fileSetRefGroup/fileSetRef", "fileSets/fileSet");
	}

	/** Returns the linker of an executable image. */
	@Override
	public String getExecutableImageLinkerCommand(String exid) throws RemoteException {
		return text(exid, "languageTools/linker");
	}

	/** Returns the identifier of the linker command file of an executable image. */
	@Override
	public String getExecutableImageLinkerCommandFileID(String exid) throws RemoteException {
		return childId(exid, "languageTools/linkerCommandFile");
	}

	/** Returns the linker flags of an executable image. */
	@Override
	public String getExecutableImageLinkerFlags(String exid) throws RemoteException {
		return text(exid, "languageTools/linkerFlags");
	}

	/** Sets the linker flags of an executable image; 0 when done. */
	@Override
	public BigInteger setExecutableImageLinkerFlags(String exid, String flags) throws RemoteException {
		return status(set(exid, flags, "languageTools/linkerFlags"));
	}

	/** Returns the image type of an executable image. */
	@Override
	public String getExecutableImageType(String exid) throws RemoteException {
		return text(exid, "@imageType");
	}

	/** Returns the identifiers of the file builders of an executable image. */
	@Override
	public String[] getExecutableImageFileBuilderIDs(String exid) throws RemoteException {
		return childIds(exid, "languageTools/fileBuilder");
	}

	/** Tells whether an include file has external declarations. */
	@Override
	public boolean getFileHasExternalDeclarations(String fid) throws RemoteException {
		return flag(fid, "isIncludeFile/@externalDeclarations");
	}

	/** Tells whether a file is an include file. */
	@Override
	public boolean getFileIsIncludeFile(String fid) throws RemoteException {
		return flag(fid, "isIncludeFile");
	}

	/** Tells whether the logical name of a file is a default. */
	@Override
	public boolean getFileLogicalNameDefault(String fid) throws RemoteException {
		return flag(fid, "logicalName/@default");
	}

	/** Returns the dependencies of a file set. */
	@Override
	public String[] getFileSetDependencies(String depends) throws RemoteException {
		return texts(depends, "dependency");
	}

	/** Returns the identifiers of the defines of a file. */
	@Override
	public String[] getFileDefineSymbolIDs(String fId) throws RemoteException {
		return childIds(fId, "define");
	}

	/** Returns the logical name of a file. */
	@Override
	public String getFileLogicalName(String fId) throws RemoteException {
		return text(fId, "logicalName");
	}

	/** Returns the image types of a file. */
	@Override
	public String[] getFileImageTypes(String fId) throws RemoteException {
		return texts(fId, "imageType");
	}

	/** Returns the flags of the build command of a file. */
	@Override
	public String getFileBuildCommandFlags(String fId) throws RemoteException {
		return text(fId, "buildCommand/flags");
	}

	/** Sets the flags of the build command of a file. */
	@Override
	public boolean setFileBuildCommandFlags(String fId, String flags) throws RemoteException {
		return set(fId, flags, "buildCommand/flags");
	}

	/** Tells whether the flags of the build command of a file are appended to the default flags. */
	@Override
	public boolean getFileBuildCommandFlagsIsAppend(String fId) throws RemoteException {
		return flag(fId, "buildCommand/flags/@append");
	}

	/** Returns the command of the build command of a file. */
	@Override
	public String getFileBuildCommandName(String fId) throws RemoteException {
		return text(fId, "buildCommand/command");
	}

	/** Sets the command of the build command of a file. */
	@Override
	public boolean setFileBuildCommandName(String fId, String name) throws RemoteException {
		return set(fId, name, "buildCommand/command");
	}

	/** Tells whether the build command of a file replaces the default flags. */
	@Override
	public boolean getFileBuildCommandReplaceDefaultFlags(String fId) throws RemoteException {
		return flag(fId, "buildCommand/replaceDefaultFlags");
	}

	/** Returns the target name of the build command of a file. */
	@Override
	public String getFileBuildCommandTargetName(String fId) throws RemoteException {
		return text(fId, "buildCommand/targetName");
	}

	/** Sets the target name of the build command of a file. */
	@Override
	public boolean setFileBuildCommandTargetName(String fId, String targetName) throws RemoteException {
		return set(fId, targetName, "buildCommand/targetName");
	}

	/** Returns the name of a choice. */
	@Override
	public String getChoiceName(String choice_id) throws RemoteException {
		return text(choice_id, "name");
	}

	/** Returns the identifiers of the enumerations of a choice. */
	@Override
	public String[] getChoiceEnumerationIDs(String enum_lid) throws RemoteException {
		return childIds(enum_lid, "enumeration");
	}

	/** Returns the text shown for an enumeration of a choice. */
	@Override
	public String getChoiceEnumerationText(String enum_id) throws RemoteException {
		return text(enum_id, "@text");
	}

	/** Returns the value of an enumeration of a choice. */
	@Override
	public String getChoiceEnumerationValue(String enum_id) throws RemoteException {
		return text(enum_id, "");
	}

	/** Returns the help text of an enumeration of a choice. */
	@Override
	public String getChoiceEnumerationHelp(String enum_id) throws RemoteException {
		return text(enum_id, "@help");
	}

	/** Returns the data type of a model parameter. */
	@Override
	public String getModelParameterDataType(String modp_id) throws RemoteException {
		return text(modp_id, "@dataType");
	}

	/** Returns the usage type of a model parameter. */
	@Override
	public String getModelParameterUsageType(String modp_id) throws RemoteException {
		return text(modp_id, "@usageType");
	}

	/** Returns the environment identifiers of a view. */
	@Override
	public String[] getViewEnvIdentifiers(String vid) throws RemoteException {
		return texts(vid, "envIdentifier");
	}

	/** Returns the language of a view. */
	@Override
	public String getViewLanguage(String vid) throws RemoteException {
		return text(vid, "language");
	}

	/** Tells whether the language of a view is strict. */
	@Override
	public boolean getViewLanguageIsStrict(String vid) throws RemoteException {
		return flag(vid, "language/@strict");
	}

	/** Returns the model name of a view. */
	@Override
	public String getViewModelName(String vid) throws RemoteException {
		return text(vid, "modelName");
	}

	/** Returns the identifiers of the default file builders of a view. */
	@Override
	public String[] getViewDefaultFileBuilderIDs(String vid) throws RemoteException {
		return childIds(vid, "defaultFileBuilder");
	}

	/** Returns the identifier of the design a hierarchical view refers to. */
	@Override
	public String getViewDesignID(String vid) throws RemoteException {
		return read(vid, Object.class, object -> {
			String[] parts = vlnv(elementOf(object), "hierarchyRef");
			return parts == null ? null : id(vlnvt(parts, SpiritObjectTypes.DESIGN.toString()));
		});
	}

	/** Returns the identifiers of the whitebox element references of a view. */
	@Override
	public String[] getViewWhiteboxElementRefIDs(String vid) throws RemoteException {
		return childIds(vid, "whiteboxElementRefs/whiteboxElementRef");
	}

	/** Returns the identifiers of the register files of an address block. */
	@Override
	public String[] getAddressBlockRegisterFileIDs(String blid) throws RemoteException {
		return childIds(blid, "registerFile");
	}

	/** Returns the identifiers of the source files of a function. */
	@Override
	public String[] getFunctionSourceFileIDs(String fid) throws RemoteException {
		return childIds(fid, "sourceFile");
	}

	/** Returns the file type of a source file of a function. */
	@Override
	public String getFunctionSourceFileType(String fid) throws RemoteException {
		return text(fid, "fileType|userFileType");
	}

	/** Returns the name of a source file of a function. */
	@Override
	public String getFunctionSourceFileName(String fid) throws RemoteException {
		return text(fid, "sourceName");
	}

	/** Returns the entry point of a function. */
	@Override
	public String getFunctionEntryPoint(String fid) throws RemoteException {
		return text(fid, "entryPoint");
	}

	/** Returns the return type of a function. */
	@Override
	public String getFunctionReturnType(String fid) throws RemoteException {
		return text(fid, "returnType");
	}

	/** Returns the identifiers of the arguments of a function. */
	@Override
	public String[] getFunctionArgumentIDs(String fid) throws RemoteException {
		return childIds(fid, "argument");
	}

	/** Returns the data type of an argument of a function. */
	@Override
	public String getFunctionArgumentDataType(String fid) throws RemoteException {
		return text(fid, "@dataType");
	}

	/** Tells whether a function is disabled. */
	@Override
	public boolean getFunctionDisabled(String fid) throws RemoteException {
		return flag(fid, "disabled");
	}

	/** Tells whether a function is replicated. */
	@Override
	public boolean getFunctionReplicate(String fid) throws RemoteException {
		return flag(fid, "@replicate");
	}

	/** Disables or enables a function. */
	@Override
	public boolean setFunctionDisabled(String fid, boolean disab) throws RemoteException {
		return set(fid, String.valueOf(disab), "disabled");
	}

	/** Returns the XML of a component instance: its name, component reference and configured values. */
	@Override
	public String getComponentInstanceXML(String cid) throws RemoteException {
		return read(cid, PxComponent.class, component -> instanceXml("componentInstance", "componentRef",
				component.getInstanceName(), component.getIdentifier(), component));
	}

	/** Returns the identifiers of the whitebox elements of a component. */
	@Override
	public String[] getComponentWhiteboxElementIDs(String cid) throws RemoteException {
		return childIds(cid, "whiteboxElements/whiteboxElement");
	}

	/** Returns the type of a whitebox element. */
	@Override
	public String getWhiteboxElementType(String tr) throws RemoteException {
		return text(tr, "whiteboxType");
	}

	/** Returns the identifier of the whitebox element a whitebox element reference names. */
	@Override
	public String getWhiteboxElementRefID(String tr) throws RemoteException {
		return refId(tr, "@name", "whiteboxElements/whiteboxElement");
	}

	/** Returns the identifier of the register a whitebox element refers to. */
	@Override
	public String getWhiteboxElementRegisterID(String geom) throws RemoteException {
		return refId(geom, "registerRef", "//register");
	}

	/** Returns the identifiers of the registers the whitebox elements of a component refer to. */
	@Override
	public String[] getWhiteboxElementRegisterIDs(String cid) throws RemoteException {
		return refIds(cid, "whiteboxElements/whiteboxElement/registerRef", "//register");
	}

	/** Returns the identifiers of the paths of a whitebox element reference. */
	@Override
	public String[] getWhiteboxRefPathIDs(String rdid) throws RemoteException {
		return childIds(rdid, "whiteboxPath");
	}

	/** Returns the name of a whitebox path. */
	@Override
	public String getWhiteboxRefPathName(String rdid) throws RemoteException {
		return text(rdid, "pathName");
	}

	/** Returns the left and right bounds of a whitebox path. */
	@Override
	public BigInteger[] getWhiteboxRefPathRange(String pdid) throws RemoteException {
		return range(pdid, "");
	}

	// ---------------------------------------------------------------- design topology

	/** Returns the identifier of the design the server serves. */
	@Override
	public String getDesignID(boolean selected) throws RemoteException {
		return id(design);
	}

	/** Returns the vendor, library, name and version of a design. */
	@Override
	public String[] getDesignVLNV(String did) throws RemoteException {
		return read(did, PxComponent.class, component -> vlnv(component.getIdentifier()));
	}

	/** Exports a bus interface of a component instance under a name; returns the identifier of the connection. */
	@Override
	public String addHierConnection(String did, String hid, String chid, String reid) throws RemoteException {
		return read(did, PxDesignImpl.class, design -> {
			PxBusInterface busInterface = busInterface(design, chid, reid);
			design.getHierConnections().put(hid, busInterface);
			return id(new HierConnection(hid, busInterface));
		});
	}

	/**
	 * Creates an adhoc connection (or extends the one of that name) joining the ports of the master
	 * and slave sides, each a port of a component instance, of an abstractor instance, or an
	 * external port without instance; sets its tied value when given.
	 */
	@Override
	public String addAdHocConnection(String did, String conid, String m_inst, String m_iface, String m_abs_inst, String s_inst,
			String s_iface, String s_abs_inst, String tied_value) throws RemoteException {
		return read(did, PxDesignImpl.class, design -> {
			PxAdhocConnection connection = design.getAdhocConnections().stream().anyMatch(c -> c.getName().equals(conid))
					? adhoc(design, conid) : design.createAdhocConnection(conid);
			if (given(tied_value)) {
				connection.setTiedValue(tied_value);
			}
			addPortReference(design, connection, m_inst, m_abs_inst, m_iface, null);
			addPortReference(design, connection, s_inst, s_abs_inst, s_iface, null);
			return id(connection);
		});
	}

	/** Returns the identifiers of the adhoc connections of a design. */
	@Override
	public String[] getDesignAdHocConnectionIDs(String did) throws RemoteException {
		return read(did, PxDesign.class, design -> ids(design.getAdhocConnections()));
	}

	/** Returns the tied value of an adhoc connection. */
	@Override
	public String getAdHocConnectionTiedValue(String ahid) throws RemoteException {
		return read(ahid, PxAdhocConnection.class, PxAdhocConnection::getTiedValue);
	}

	/** Returns the identifiers of the external port references of an adhoc connection. */
	@Override
	public String[] getAdHocConnectionExternalPortReferenceIDs(String ahid) throws RemoteException {
		return read(ahid, PxAdhocConnection.class, connection -> ids(connection.getExternalPortReferences()));
	}

	/** Returns the port name, left and right bound of an external port reference, or of each of a connection. */
	@Override
	public String[] getAdHocConnectionExternalPortDetails(String ahid) throws RemoteException {
		return read(ahid, Object.class, object -> {
			List<String> result = new ArrayList<String>();
			for (Object reference : object instanceof PxAdhocConnection ? ((PxAdhocConnection) object).getExternalPortReferences()
					: Collections.singletonList((PxExternalPortReference) object)) {
				result.addAll(details((PxExternalPortReference) reference));
			}
			return result.toArray(NO_IDS);
		});
	}

	/**
	 * Adds an external port to an adhoc connection: ahip is the port name and ports its range;
	 * with a component instance, its port of that name joins the connection too.
	 */
	@Override
	public String addAdHocExternalPortReference(String did, String ahid, String ahip, String ports, String comp_ins)
			throws RemoteException {
		return read(did, PxDesignImpl.class, design -> {
			PxAdhocConnection connection = adhoc(design, ahid);
			addPortReference(design, connection, null, null, ahip, ports);
			boolean joined = connection.getInternalPortReferences().stream().anyMatch(r -> r.getComponentReference().equals(comp_ins));
			if (given(comp_ins) && !joined) {
				addPortReference(design, connection, comp_ins, null, ahip, null);
			}
			List<PxExternalPortReference> references = connection.getExternalPortReferences();
			return id(references.get(references.size() - 1));
		});
	}

	/** Returns the identifiers of the internal port references of an adhoc connection. */
	@Override
	public String[] getAdHocConnectionInternalPortReferenceIDs(String cid) throws RemoteException {
		return read(cid, PxAdhocConnection.class, connection -> ids(connection.getInternalPortReferences()));
	}

	/** Returns the instance name, port name, left and right bound of an internal port reference. */
	@Override
	public String[] getAdHocConnectionInternalPortReferenceDetails(String iprid) throws RemoteException {
		return read(iprid, PxInternalPortReference.class, reference -> new String[] {reference.getComponentReference(),
			reference.getName(), string(reference.getLeft()), string(reference.getRight())});
	}

	/** Adds a port of a component instance, with an optional range, to an adhoc connection. */
	@Override
	public String addAdHocInternalPortReference(String did, String ahip, String comp_ins, String ipid, String r_range,
			String portaccesstype) throws RemoteException {
		return read(did, PxDesignImpl.class, design -> {
			PxAdhocConnection connection = adhoc(design, ahip);
			addPortReference(design, connection, comp_ins, null, ipid, r_range);
			List<PxInternalPortReference> references = connection.getInternalPortReferences();
			return id(references.get(references.size() - 1));
		});
	}

	/** Removes the references to a port of a component instance from an adhoc connection. */
	@Override
	public boolean removeAdHocInternalPortReference(String did, String conid, String inst, String ip) throws RemoteException {
		return change(did, PxDesignImpl.class, design -> {
			PxAdhocConnection connection = adhoc(design, conid);
			boolean removed = false;
			for (PxInternalPortReference reference : new ArrayList<PxInternalPortReference>(connection.getInternalPortReferences())) {
				if (reference.getComponentReference().equals(inst) && reference.getName().equals(ip)) {
					connection.removeInternalPortRefefence(reference);
					forget(reference);
					removed = true;
				}
			}
			return removed;
		});
	}

	/** Returns the identifiers of the monitor connections of a design. */
	@Override
	public String[] getDesignMonitorInterconnectionIDs(String did) throws RemoteException {
		return read(did, PxCommonDesign.class, design -> ids(design.getInterconnections().getMonitorConnections()));
	}

	/** Returns the instance and interface names of the monitored interface and of the monitors of a connection. */
	@Override
	public String[] getMonitorInterconnectionInterfaces(String conid) throws RemoteException {
		return read(conid, PxMonitorConnectionImpl.class, PxTGIImpl::interfaces);
	}

	/**
	 * Adds an instance of a library component to a design; unless in palette mode, the configurable
	 * element values of the instance XML configure it.
	 */
	@Override
	public String addComponentInstance(String did, String[] vlnv, String instName, String instXML, String palette_mode)
			throws RemoteException {
		return read(did, PxDesign.class, design -> {
			Map<String, String> configuration = new LinkedHashMap<String, String>();
			if (!"true".equalsIgnoreCase(palette_mode) && given(instXML)) {
				for (Element value : elements(parse(instXML), "//configurableElementValue")) {
					configuration.put(attribute(value, "referenceId"), PxSpiritObjectImpl.text(value));
				}
			}
			return id(design.addComponent(vlnvt(vlnv, SpiritObjectTypes.COMPONENT.toString()), instName, configuration));
		});
	}

	/** Removes the export of a bus interface of a component instance under a name. */
	@Override
	public boolean removeHierConnection(String did, String hid, String chid) throws RemoteException {
		return unexport(did, entry -> entry.getKey().equals(hid) && entry.getValue().getOwner().getInstanceName().equals(chid));
	}

	/**
	 * Adds an interconnection between a master and a slave interface; the abstractor instances on
	 * it are configured with appendAbstractorInstance.
	 */
	@Override
	public String addInterconnection(String did, String conid, String m_inst, String m_iface, String s_inst, String s_iface,
			String m_abs_inst, String s_abs_inst) throws RemoteException {
		PxComponent owner = get(did, PxComponent.class);
		boolean added = owner != null && editConnections(did, false, connections -> {
			connections.put(conid, new ArrayList<PxBusInterface>(Arrays.asList(busInterface(owner, m_inst, m_iface),
					busInterface(owner, s_inst, s_iface))));
			return true;
		});
		return added ? connectionId(did, false, conid) : null;
	}

	/** Removes the interconnection of that name, or the one joining the master interface to the slave instance. */
	@Override
	public boolean removeInterconnection(String did, String conid, String m_inst, String m_iface, String s_inst) throws RemoteException {
		return editConnections(did, false, connections -> connections.entrySet().removeIf(entry -> entry.getKey().equals(conid)
				|| entry.getValue().stream().anyMatch(end -> isEnd(end, m_inst, m_iface))
						&& entry.getValue().stream().anyMatch(end -> isEnd(end, s_inst, null))));
	}

	/**
	 * Adds a monitor interface to the monitor connection of that name, created on the master
	 * interface (the slave interface without master).
	 */
	@Override
	public String addMonitorInterconnection(String did, String conid, String m_inst, String m_iface, String mon_inst,
			String mon_iface, String s_inst, String s_iface) throws RemoteException {
		PxComponent owner = get(did, PxComponent.class);
		boolean added = owner != null && editConnections(did, true, connections -> {
			PxBusInterface monitored = given(m_inst) ? busInterface(owner, m_inst, m_iface)
					: busInterface(owner, s_inst, s_iface);
			connections.computeIfAbsent(conid, name -> new ArrayList<PxBusInterface>(Collections.singletonList(monitored)))
					.add(busInterface(owner, mon_inst, mon_iface));
			return true;
		});
		return added ? connectionId(did, true, conid) : null;
	}

	/** Removes the monitors of an instance from the monitor connection of that name or on the master interface. */
	@Override
	public boolean removeMonitorInterconnection(String did, String conid, String m_inst, String m_iface, String mon_inst)
			throws RemoteException {
		return editConnections(did, true, connections -> {
			boolean removed = false;
			for (Iterator<Map.Entry<String, List<PxBusInterface>>> i = connections.entrySet().iterator(); i.hasNext();) {
				Map.Entry<String, List<PxBusInterface>> entry = i.next();
				List<PxBusInterface> ends = entry.getValue();
				if (entry.getKey().equals(conid) || isEnd(ends.get(0), m_inst, m_iface)) {
					removed |= ends.subList(1, ends.size()).removeIf(end -> isEnd(end, mon_inst, null));
					if (ends.size() == 1) {
						i.remove();
					}
				}
			}
			return removed;
		});
	}

	/** Removes a monitor connection as removeMonitorInterconnection and the export of the interface inst.iface. */
	@Override
	public boolean removeHierarchicalMonitorInterconnection(String did, String conid, String inst, String iface, String master_inst,
			String master_iface, String monitor_inst) throws RemoteException {
		boolean removed = removeMonitorInterconnection(did, conid, master_inst, master_iface, monitor_inst);
		return unexport(did, entry -> isEnd(entry.getValue(), inst, iface)) || removed;
	}

	/** Adds a monitor connection as addMonitorInterconnection and exports the monitor interface under hier_iface. */
	@Override
	public String addHierarchicalMonitorInterconnection(String did, String conid, String m_inst, String m_abs_iface, String mon_inst,
			String mon_abs_iface, String s_inst, String s_abs_iface, String s_iface, String hier_iface) throws RemoteException {
		String id = addMonitorInterconnection(did, conid, m_inst, m_abs_iface, mon_inst, mon_abs_iface, s_inst,
				given(s_iface) ? s_iface : s_abs_iface);
		if (id != null && given(hier_iface)) {
			addHierConnection(did, hier_iface, mon_inst, mon_abs_iface);
		}
		return id;
	}

	// ---------------------------------------------------------------- registers, port maps, generators

	/** Returns the dimensions of a register or register file. */
	@Override
	public BigInteger[] getRegisterDimensions(String dim) throws RemoteException {
		return numbers(dim, "dim");
	}

	/** Returns the left and right bounds of the physical port of a port map. */
	@Override
	public BigInteger[] getPortMapRange(String portmapid) throws RemoteException {
		return range(portmapid, "physicalPort/vector");
	}

	/** Sets the left and right bounds of the physical port of a port map. */
	@Override
	public boolean setPortMapRange(String portmapid, BigInteger[] rl) throws RemoteException {
		return setRange(portmapid, "physicalPort/vector", rl);
	}

	/** Returns the identifiers of the fields of a register, or of its field with a given name. */
	@Override
	public String[] getRegisterFieldIDs(String reid, String fid) throws RemoteException {
		return childIds(reid, "field", fid);
	}

	/** Returns the bit offset of a register field. */
	@Override
	public BigInteger getRegisterFieldBitOffset(String fid) throws RemoteException {
		return number(fid, "bitOffset");
	}

	/** Returns the bit width of a register field. */
	@Override
	public BigInteger getRegisterFieldBitWidth(String fid) throws RemoteException {
		return number(fid, "bitWidth");
	}

	/** Sets the bit width of a register field; 0 when done. */
	@Override
	public BigInteger setRegisterFieldBitWidth(String fid, BigInteger bit_width) throws RemoteException {
		return status(set(fid, String.valueOf(bit_width), "bitWidth"));
	}

	/** Returns the dimensions of a register file. */
	@Override
	public BigInteger[] getRegisterFileDimensions(String fid) throws RemoteException {
		return numbers(fid, "dim");
	}

	/** Returns the address offset of a register file. */
	@Override
	public String getRegisterFileAddressOffset(String fid) throws RemoteException {
		return text(fid, "addressOffset");
	}

	/** Returns the identifiers of the registers of a register file. */
	@Override
	public String[] getRegisterFileRegisterIDs(String fid) throws RemoteException {
		return childIds(fid, "register");
	}

	/** Returns the identifiers of the register files of a register file. */
	@Override
	public String[] getRegisterFileRegisterFileIDs(String fid) throws RemoteException {
		return childIds(fid, "registerFile");
	}

	/** Returns the identifiers of the functions of a file set. */
	@Override
	public String[] getFileSetFunctionIDs(String fsid) throws RemoteException {
		return childIds(fsid, "function");
	}

	/** Returns the executable of a generator. */
	@Override
	public String getGeneratorExecutable(String gid) throws RemoteException {
		return text(gid, "generatorExe");
	}

	/** Returns the API type of a generator. */
	@Override
	public String getGeneratorApiType(String gid) throws RemoteException {
		return text(gid, "apiType");
	}

	/** Returns the transport methods of a generator. */
	@Override
	public String[] getGeneratorTransportMethods(String gid) throws RemoteException {
		return texts(gid, "transportMethods/transportMethod");
	}

	/** Returns the file type of a file builder. */
	@Override
	public String getFileBuilderFileType(String fbid) throws RemoteException {
		return text(fbid, "fileType|userFileType");
	}

	/** Returns the command of a file builder. */
	@Override
	public String getFileBuilderCommand(String fbid) throws RemoteException {
		return text(fbid, "command");
	}

	/** Returns the flags of a file builder. */
	@Override
	public String getFileBuilderFlags(String fbid) throws RemoteException {
		return text(fbid, "flags");
	}

	/** Tells whether a file builder replaces the default flags. */
	@Override
	public boolean getFileBuilderReplaceDefaultFlags(String fbid) throws RemoteException {
		return flag(fbid, "replaceDefaultFlags");
	}

	/** Sets whether a file builder replaces the default flags. */
	@Override
	public boolean setFileBuilderReplaceDefaultFlags(String fbid, boolean r_dflt_fl) throws RemoteException {
		return set(fbid, String.valueOf(r_dflt_fl), "replaceDefaultFlags");
	}

	/** Returns the identifier of the component instance of the design whose component defines a generator. */
	@Override
	public String getGeneratorContextComponentInstanceID(String gid) throws RemoteException {
		return read(gid, Object.class, object -> {
			Element root = root(elementOf(object));
			for (PxComponent component : allInstances(design, new ArrayList<PxComponent>())) {
				if (elementOrNull(component) == root) {
					return id(component);
				}
			}
			return null;
		});
	}

	/** Returns the groups of a generator. */
	@Override
	public String[] getGeneratorGroups(String gid) throws RemoteException {
		return texts(gid, "group");
	}

	/** Returns the scope of a generator. */
	@Override
	public String getGeneratorScope(String gid) throws RemoteException {
		return text(gid, "@scope");
	}

	/** Returns the scope of the phase of a generator. */
	@Override
	public String getGeneratorPhaseScope(String gid) throws RemoteException {
		return text(gid, "phase/@scope");
	}

	/** Returns the phase of a generator. */
	@Override
	public float getGeneratorPhase(String gid) throws RemoteException {
		return decimal(gid, "phase");
	}

	/** Tells whether a generator is hidden. */
	@Override
	public boolean getGeneratorIsHidden(String gid) throws RemoteException {
		return flag(gid, "@hidden");
	}

	/** Returns the group name of a file set reference group. */
	@Override
	public String getFileSetGroupName(String fgid) throws RemoteException {
		return text(fgid, "group");
	}

	/** Returns the identifiers of the file sets of a file set reference group. */
	@Override
	public String[] getFileSetGroupFileSetIDs(String fgid) throws RemoteException {
		return refIds(fgid, "fileSetRef", "fileSets/fileSet");
	}

	/** Returns the groups of a file set. */
	@Override
	public String[] getFileSetGroups(String fsid) throws RemoteException {
		return texts(fsid, "group");
	}

	/** Returns the identifiers of the files of a file set. */
	@Override
	public String[] getFileSetFileIDs(String fsid) throws RemoteException {
		return childIds(fsid, "file");
	}

	/** Returns the identifiers of the default file builders of a file set. */
	@Override
	public String[] getFileSetFileBuilderIDs(String fsid) throws RemoteException {
		return childIds(fsid, "defaultFileBuilder");
	}

	/** Returns the count of a load constraint. */
	@Override
	public BigInteger getLoadConstraintCount(String lcid) throws RemoteException {
		return number(lcid, "count");
	}

	/** Returns the kind (cell function or class) and cell strength of a load constraint. */
	@Override
	public String[] getLoadConstraintType(String lcid) throws RemoteException {
		return getDriveConstraintType(lcid);
	}

	/** Returns the cell function or class of a load constraint. */
	@Override
	public String[] getLoadConstraintValue(String lcid) throws RemoteException {
		return texts(lcid, "cellSpecification/cellFunction|cellClass");
	}

	/** Returns the identifiers of the port maps of a bus or abstractor interface. */
	@Override
	public String[] getInterfacePortMapIDs(String ifaceid) throws RemoteException {
		return childIds(ifaceid, "portMaps/portMap");
	}

	/** Returns the identifiers of the logical and physical ports of a port map. */
	@Override
	public String[] getLogicalPhysicalMapIDs(String mapid) throws RemoteException {
		return childIds(mapid, "logicalPort|physicalPort");
	}

	/** Tells whether a whitebox element can be driven. */
	@Override
	public boolean getWhiteboxElementDrivable(String tr) throws RemoteException {
		return flag(tr, "drivable");
	}

	/** Returns the interface mode a monitor interface monitors. */
	@Override
	public String getBusInterfaceMonitorInterfaceMode(String mostid) throws RemoteException {
		return text(mostid, "monitor/@interfaceMode");
	}

	/** Returns the identifiers of the address spaces of a component. */
	@Override
	public String[] getComponentAddressSpaceIDs(String cid) throws RemoteException {
		return childIds(cid, "addressSpaces/addressSpace");
	}

	/** Returns the identifiers of the ports of a component. */
	@Override
	public String[] getComponentPortIDs(String cid) throws RemoteException {
		return childIds(cid, "model/ports/port");
	}

	/** Returns the vendor, library, name and version of a component. */
	@Override
	public String[] getComponentVLNV(String cid) throws RemoteException {
		return identity(cid);
	}

	/** Returns the vendor, library, name and version of the abstraction type of an interface. */
	@Override
	public String[] getInterfaceAbstractionTypeVLNV(String abs_i_id) throws RemoteException {
		return vlnv(abs_i_id, "abstractionType");
	}

	/** Returns the identifier of the bus definition with a vendor, library, name and version in the library. */
	@Override
	public String getBusDefinitionID(String[] vlnv) throws RemoteException {
		return definitionId(vlnv, SpiritObjectTypes.BUS_DEFINITION.toString());
	}

	private String definitionId(String[] vlnv, String type) throws RemoteException {
		VLNVT identifier = vlnvt(vlnv, type);
		if (locator().getObjectPath(identifier) == null) {
			failure(String.valueOf(identifier), "No " + type + " " + identifier + " in the library");
			return null;
		}
		return id(identifier);
	}

	/** Returns the vendor, library, name and version of a bus definition. */
	@Override
	public String[] getBusDefinitionVLNV(String id) throws RemoteException {
		return identity(id);
	}

	/** Returns the identifier of the abstraction definition with a vendor, library, name and version in the library. */
	@Override
	public String getAbstractionDefID(String[] vlnv) throws RemoteException {
		return definitionId(vlnv, SpiritObjectTypes.ABSTRACTION_DEF.toString());
	}

	/** Returns the vendor, library, name and version of the abstraction definition an abstraction definition extends. */
	@Override
	public String[] getAbstractionDefExtends(String abs_id) throws RemoteException {
		return vlnv(abs_id, "extends");
	}

	/** Returns the vendor, library, name and version of the bus type of an abstraction definition. */
	@Override
	public String[] getAbstractionDefBusTypeVLNV(String abs_id) throws RemoteException {
		return vlnv(abs_id, "busType");
	}

	/** Returns the vendor, library, name and version of an abstraction definition. */
	@Override
	public String[] getAbstractionDefVLNV(String id) throws RemoteException {
		return identity(id);
	}

	/** Returns the identifiers of the choices of an abstractor. */
	@Override
	public String[] getAbstractorChoiceIDs(String aid) throws RemoteException {
		return childIds(aid, "choices/choice");
	}

	/** Returns the number of bits of an addressable unit of a memory map. */
	@Override
	public BigInteger getMemoryMapAddressUnitBits(String mapid) throws RemoteException {
		return number(mapid, "addressUnitBits");
	}

	/** Returns the identifier of the first service type definition of a service. */
	@Override
	public String getServiceTypeDefIDs(String serviceid) throws RemoteException {
		return childId(serviceid, "serviceTypeDefs/serviceTypeDef");
	}

	/** Returns the initiative of a service. */
	@Override
	public String[] getServiceInitiative(String serviceid) throws RemoteException {
		return texts(serviceid, "initiative");
	}

	/** Tells whether a bridge is opaque. */
	@Override
	public boolean getBridgeIsOpaque(String bbid) throws RemoteException {
		return flag(bbid, "@opaque");
	}

	/** Returns the identifier of the master interface a bridge refers to. */
	@Override
	public String getBridgeMasterID(String bbid) throws RemoteException {
		return refId(bbid, "@masterRef", "busInterfaces/busInterface");
	}

	/** Tells whether the type of a type definition is constrained. */
	@Override
	public boolean getTypeDefConstrained(String td_id) throws RemoteException {
		return flag(td_id, "typeName/@constrained");
	}

	/** Returns the type definitions of a type definition. */
	@Override
	public String[] getTypeDefTypeDefinitions(String td_id) throws RemoteException {
		return texts(td_id, "typeDefinition");
	}

	/** Returns the type name of a type definition. */
	@Override
	public String getTypeDefTypeName(String td_id) throws RemoteException {
		return text(td_id, "typeName");
	}

	/** Returns the identifiers of the views a type definition applies to. */
	@Override
	public String[] getTypeDefTypeViewIDs(String td_id) throws RemoteException {
		return refIds(td_id, "viewNameRef", "model/views/view");
	}

	/** Tells whether the type of a type definition is implicit. */
	@Override
	public boolean getTypeDefImplicit(String td_id) throws RemoteException {
		return flag(td_id, "typeName/@implicit");
	}

	// ---------------------------------------------------------------- memory

	/** Returns the access of a bank. */
	@Override
	public String getBankAccess(String baid) throws RemoteException {
		return text(baid, "access");
	}

	/** Returns the alignment of a bank. */
	@Override
	public String getBankAlignment(String baid) throws RemoteException {
		return text(baid, "@bankAlignment");
	}

	/** Returns the base address of a bank. */
	@Override
	public String getBankBaseAddress(String baid) throws RemoteException {
		return text(baid, "baseAddress");
	}

	/** Sets the base address of a bank; 0 when done. */
	@Override
	public BigInteger setBankBaseAddress(String baid, String addrval) throws RemoteException {
		return status(set(baid, addrval, "baseAddress"));
	}

	/** Returns the volatility of a bank. */
	@Override
	public String getBankVolatility(String baid) throws RemoteException {
		return text(baid, "volatile");
	}

	/** Returns the usage of a bank. */
	@Override
	public String getBankUsage(String baid) throws RemoteException {
		return text(baid, "usage");
	}

	/** Returns the width of an address space. */
	@Override
	public BigInteger getAddressSpaceWidth(String dbwid) throws RemoteException {
		return number(dbwid, "width");
	}

	/** Sets the width of an address space; 0 when done. */
	@Override
	public BigInteger setAddressSpaceWidth(String dbwid, BigInteger bitWidth) throws RemoteException {
		return status(set(dbwid, String.valueOf(bitWidth), "width"));
	}

	/** Returns the range of an address space. */
	@Override
	public String getAddressSpaceRange(String dbwid) throws RemoteException {
		return text(dbwid, "range");
	}

	/** Sets the range of an address space; 0 when done. */
	@Override
	public BigInteger setAddressSpaceRange(String dbwid, String range) throws RemoteException {
		return status(set(dbwid, range, "range"));
	}

	/** Returns the number of bits of an addressable unit of an address space. */
	@Override
	public BigInteger getAddressSpaceAddressUnitBits(String dbwid) throws RemoteException {
		return number(dbwid, "addressUnitBits");
	}

	/** Returns the base address of a master interface. */
	@Override
	public String getBusInterfaceMasterBaseAddress(String msaid) throws RemoteException {
		return text(msaid, "master/addressSpaceRef/baseAddress");
	}

	/** Sets the base address of a master interface. */
	@Override
	public boolean setBusInterfaceMasterBaseAddress(String msaid, String update) throws RemoteException {
		return set(msaid, update, "master/addressSpaceRef/baseAddress");
	}

	/** Returns the identifier of the address space of a master interface. */
	@Override
	public String getBusInterfaceMasterAddressSpaceID(String msaid) throws RemoteException {
		return refId(msaid, "master/addressSpaceRef/@addressSpaceRef", "addressSpaces/addressSpace");
	}

	/** Returns the identifiers of the ports of an abstraction definition. */
	@Override
	public String[] getAbstractionDefPortIDs(String abs_id) throws RemoteException {
		return childIds(abs_id, "ports/port");
	}

	/** Tells whether a port of an abstraction definition is an address. */
	@Override
	public boolean getAbstractionDefPortIsAddress(String abs_pid) throws RemoteException {
		return flag(abs_pid, "wire|transactional/qualifier/isAddress");
	}

	/** Tells whether a port of an abstraction definition is data. */
	@Override
	public boolean getAbstractionDefPortIsData(String abs_pid) throws RemoteException {
		return flag(abs_pid, "wire|transactional/qualifier/isData");
	}

	/** Tells whether a port of an abstraction definition is a clock. */
	@Override
	public boolean getAbstractionDefPortIsClock(String abs_pid) throws RemoteException {
		return flag(abs_pid, "wire/qualifier/isClock");
	}

	/** Tells whether a port of an abstraction definition is a reset. */
	@Override
	public boolean getAbstractionDefPortIsReset(String abs_pid) throws RemoteException {
		return flag(abs_pid, "wire/qualifier/isReset");
	}

	/** Tells whether a port of an abstraction definition requires a driver. */
	@Override
	public boolean getAbstractionDefPortRequiresDriver(String abs_pid) throws RemoteException {
		return flag(abs_pid, "wire/requiresDriver");
	}

	/** Returns the type of driver a port of an abstraction definition requires. */
	@Override
	public String getAbstractionDefPortRequiredDriverType(String abs_pid) throws RemoteException {
		return text(abs_pid, "wire/requiresDriver/@driverType");
	}

	/** Returns the logical name of a port of an abstraction definition. */
	@Override
	public String getAbstractionDefPortLogicalName(String abs_pid) throws RemoteException {
		return text(abs_pid, "logicalName");
	}

	/** Returns the default value of a port of an abstraction definition. */
	@Override
	public String getAbstractionDefPortDefaultValue(String abs_pid) throws RemoteException {
		return text(abs_pid, "wire/defaultValue");
	}

	/** Returns the identifiers of the mirrored mode constraints of a port of an abstraction definition. */
	@Override
	public String[] getAbstractionDefPortMirroredConstraintIDs(String abs_pid) throws RemoteException {
		return childIds(abs_pid, "//mirroredModeConstraints/*");
	}

	/** Returns the identifiers of the (non-mirrored) mode constraints of a port of an abstraction definition. */
	@Override
	public String[] getAbstractionDefPortNonMirroredConstraintIDs(String abdpn_pid) throws RemoteException {
		return childIds(abdpn_pid, "//modeConstraints/*");
	}

	/** Returns the width of a mode of a port of an abstraction definition. */
	@Override
	public BigInteger getAbstractionDefPortModeBitWidth(String abdpm_pid) throws RemoteException {
		return number(abdpm_pid, "width");
	}

	/** Returns the presence of a mode of a port of an abstraction definition. */
	@Override
	public String getAbstractionDefPortModePresence(String abdpm_pid) throws RemoteException {
		return text(abdpm_pid, "presence");
	}

	/** Returns the system group of a mode of a port of an abstraction definition. */
	@Override
	public String getAbstractionDefPortModeGroup(String abdpm_pid) throws RemoteException {
		return text(abdpm_pid, "group");
	}

	/** Returns the direction of a mode of a port of an abstraction definition. */
	@Override
	public String getAbstractionDefPortModeDirection(String abdpm_pid) throws RemoteException {
		return text(abdpm_pid, "direction");
	}

	/** Returns the identifiers of the modes of a port of an abstraction definition for a role: master, slave or system. */
	@Override
	public String[] getAbstractionDefPortModeID(String abdpm_pid, String re) throws RemoteException {
		String role = !given(re) ? "onMaster|onSlave|onSystem"
				: re.startsWith("on") ? re : "on" + Character.toUpperCase(re.charAt(0)) + re.substring(1);
		return childIds(abdpm_pid, "wire|transactional/" + role);
	}

	/** Returns the identifiers of the modes of a port of an abstraction definition with a direction, or all. */
	@Override
	public String[] getAbstractionDefPortModeIDs(String abdpm_pid, String formal_direction) throws RemoteException {
		return read(abdpm_pid, Object.class, object -> {
			List<Element> found = elements(elementOf(object), "wire|transactional/onMaster|onSlave|onSystem");
			if (given(formal_direction)) {
				found.removeIf(mode -> !formal_direction.equals(value(mode, "direction")));
			}
			return ids(found);
		});
	}

	/** Returns the identifier of the service of a mode of a port of an abstraction definition. */
	@Override
	public String getAbstractionDefPortModeServiceID(String abdpm_pid) throws RemoteException {
		return childId(abdpm_pid, "service");
	}

	/** Returns the identifier of the service of a mode of a port of an abstraction definition. */
	@Override
	public String getAbstractionDefPortModeServiceIDs(String abdpm_pid) throws RemoteException {
		return getAbstractionDefPortModeServiceID(abdpm_pid);
	}

	/** Returns the identifiers of the remap states of a component. */
	@Override
	public String[] getComponentRemapStateIDs(String mcid) throws RemoteException {
		return childIds(mcid, "remapStates/remapState");
	}

	/** Returns the identifiers of the model parameters of a component, or of its parameter with a given name. */
	@Override
	public String[] getComponentModelParameterIDs(String menuid, String sp_mcid_1) throws RemoteException {
		return childIds(menuid, "model/modelParameters/modelParameter", sp_mcid_1);
	}

	/** Returns the identifiers of the remap ports of a remap state. */
	@Override
	public String[] getRemapStatePortIDs(String spid) throws RemoteException {
		return childIds(spid, "remapPorts/remapPort");
	}

	/** Returns the identifier of the port a remap port refers to. */
	@Override
	public String getRemapStatePortPortID(String exid) throws RemoteException {
		return refId(exid, "@portNameRef", "model/ports/port");
	}

	/** Returns the value of a remap port. */
	@Override
	public String getRemapStatePortPortValue(String exid) throws RemoteException {
		return text(exid, "");
	}

	/** Returns the index of a remap port. */
	@Override
	public String getRemapStatePortPortIndex(String exid) throws RemoteException {
		return text(exid, "@portIndex");
	}

	/** Returns the identifier of the master interface a subspace map refers to. */
	@Override
	public String getSubspaceMapMasterID(String phSubid) throws RemoteException {
		return refId(phSubid, "@masterRef", "busInterfaces/busInterface");
	}

	/** Returns the identifier of the segment a subspace map refers to. */
	@Override
	public String getSubspaceMapSegmentID(String shSubid) throws RemoteException {
		return refId(shSubid, "@segmentRef", "//segment");
	}

	/** Returns the base address of a subspace map. */
	@Override
	public String getSubspaceMapBaseAddress(String unitct) throws RemoteException {
		return text(unitct, "baseAddress");
	}

	/** Sets the base address of a subspace map; 0 when done. */
	@Override
	public BigInteger setSubspaceMapBaseAddress(String unitct, String dval) throws RemoteException {
		return status(set(unitct, dval, "baseAddress"));
	}

	/** Returns the width of an address block. */
	@Override
	public BigInteger getAddressBlockWidth(String dbwid) throws RemoteException {
		return number(dbwid, "width");
	}

	/** Sets the width of an address block; 0 when done. */
	@Override
	public BigInteger setAddressBlockWidth(String dbwid, BigInteger bitWidth) throws RemoteException {
		return status(set(dbwid, String.valueOf(bitWidth), "width"));
	}

	/** Returns the base address of an address block. */
	@Override
	public String getAddressBlockBaseAddress(String sbaidal) throws RemoteException {
		return text(sbaidal, "baseAddress");
	}

	/** Sets the base address of an address block; 0 when done. */
	@Override
	public BigInteger setAddressBlockBaseAddress(String sbaidal, String addrval) throws RemoteException {
		return status(set(sbaidal, addrval, "baseAddress"));
	}

	/** Returns the range of an address block. */
	@Override
	public String getAddressBlockRange(String dbwid) throws RemoteException {
		return text(dbwid, "range");
	}

	/** Sets the range of an address block; 0 when done. */
	@Override
	public BigInteger setAddressBlockRange(String dbwid, String ran_expr) throws RemoteException {
		return status(set(dbwid, ran_expr, "range"));
	}

	/** Returns the endianness of an address block. */
	@Override
	public String getAddressBlockEndianness(String ablock_id) throws RemoteException {
		return text(ablock_id, "endianness");
	}

	/** Returns the usage of an address block. */
	@Override
	public String getAddressBlockUsage(String ablock_id) throws RemoteException {
		return text(ablock_id, "usage");
	}

	/** Returns the access of an address block. */
	@Override
	public String getAddressBlockAccess(String ablock_id) throws RemoteException {
		return text(ablock_id, "access");
	}

	/** Returns the volatility of an address block. */
	@Override
	public String getAddressBlockVolatility(String ablock_id) throws RemoteException {
		return text(ablock_id, "volatile");
	}

	/** Returns the identifiers of the registers of an address block. */
	@Override
	public String[] getAddressBlockRegisterIDs(String ablock_id) throws RemoteException {
		return childIds(ablock_id, "register");
	}

	/** Returns the maximum number of masters of a bus definition. */
	@Override
	public BigInteger getBusDefinitionMaxMasters(String scgsnmt) throws RemoteException {
		return number(scgsnmt, "maxMasters");
	}

	/** Returns the maximum number of slaves of a bus definition. */
	@Override
	public BigInteger getBusDefinitionMaxSlaves(String scgsnmt) throws RemoteException {
		return number(scgsnmt, "maxSlaves");
	}

	/** Tells whether a bus definition is addressable. */
	@Override
	public boolean getBusDefinitionIsAddressable(String scgsnmt) throws RemoteException {
		return flag(scgsnmt, "isAddressable");
	}

	/** Tells whether a bus definition allows direct connections. */
	@Override
	public boolean getBusDefinitionDirectConnection(String scgsnmt) throws RemoteException {
		return flag(scgsnmt, "directConnection");
	}

	/** Returns the system group names of a bus definition. */
	@Override
	public String[] getBusDefinitionSystemGroupNames(String scgsnmt) throws RemoteException {
		return texts(scgsnmt, "systemGroupNames/systemGroupName");
	}

	/** Returns the identifiers of the address spaces of a CPU. */
	@Override
	public String[] getCpuAddressSpaceIDs(String cpuid) throws RemoteException {
		return refIds(cpuid, "addressSpaceRef/@addressSpaceRef", "addressSpaces/addressSpace");
	}

	/** Tells whether a register field is testable: true unless its testable element says false. */
	@Override
	public boolean getRegisterFieldTestable(String reid) throws RemoteException {
		return Boolean.TRUE.equals(read(reid, Object.class, object -> !"false".equals(value(elementOf(object), "testable"))));
	}

	/** Returns the test constraint of a register field. */
	@Override
	public String getRegisterFieldTestConstraint(String reid) throws RemoteException {
		return text(reid, "testable/@testConstraint");
	}

	/** Returns the volatility of a register field. */
	@Override
	public String getRegisterFieldVolatility(String reid) throws RemoteException {
		return text(reid, "volatile");
	}

	/** Returns the usage of an enumerated value of a register field. */
	@Override
	public String getRegisterFieldValueUsage(String reid) throws RemoteException {
		return text(reid, "@usage");
	}

	/** Returns the identifiers of the enumerated values of a register field. */
	@Override
	public String[] getRegisterFieldValueIDs(String regfid) throws RemoteException {
		return childIds(regfid, "enumeratedValues/enumeratedValue");
	}

	/** Tells whether a register field is written as read. */
	@Override
	public boolean getRegisterFieldWriteValueConstraintWriteAsRead(String reid) throws RemoteException {
		return flag(reid, "writeValueConstraint/writeAsRead");
	}

	/** Tells whether a register field is written with its enumerated values only. */
	@Override
	public boolean getRegisterFieldWriteValueConstraintUseEnumeratedValues(String reid) throws RemoteException {
		return flag(reid, "writeValueConstraint/useEnumeratedValues");
	}

	/** Returns the minimum and maximum values written to a register field. */
	@Override
	public BigInteger[] getRegisterFieldWriteValueConstraintMinMax(String reid) throws RemoteException {
		return read(reid, Object.class, object -> new BigInteger[] {number(value(elementOf(object), "writeValueConstraint/minimum")),
			number(value(elementOf(object), "writeValueConstraint/maximum"))});
	}

	/** Returns the modified write value of a register field. */
	@Override
	public String getRegisterFieldModifiedWriteValue(String reid) throws RemoteException {
		return text(reid, "modifiedWriteValue");
	}

	/** Returns the groups of an alternate register. */
	@Override
	public String[] getRegisterAlternateGroups(String alt_rid) throws RemoteException {
		return texts(alt_rid, "alternateGroups/alternateGroup");
	}

	/** Returns the access of a register field. */
	@Override
	public String getRegisterFieldAccess(String fid) throws RemoteException {
		return text(fid, "access");
	}

	/** Returns the read action of a register field. */
	@Override
	public String getRegisterFieldReadAction(String fid) throws RemoteException {
		return text(fid, "readAction");
	}

	/** Returns the value of an enumerated value of a register field. */
	@Override
	public String getRegisterFieldValue(String fid) throws RemoteException {
		return text(fid, "value");
	}

	/** Returns the name of an enumerated value of a register field. */
	@Override
	public String getRegisterFieldValueName(String fid) throws RemoteException {
		return text(fid, "name");
	}

	/** Returns the identifiers of the alternate registers of a register. */
	@Override
	public String[] getRegisterAlternateRegisterIDs(String alt_regid) throws RemoteException {
		return childIds(alt_regid, "alternateRegisters/alternateRegister");
	}

	/** Returns the address offset of a register. */
	@Override
	public String getRegisterAddressOffset(String regid) throws RemoteException {
		return text(regid, "addressOffset");
	}

	/** Returns the size of a register. */
	@Override
	public BigInteger getRegisterSize(String regid) throws RemoteException {
		return number(regid, "size");
	}

	/** Returns the access of a register. */
	@Override
	public String getRegisterAccess(String regid) throws RemoteException {
		return text(regid, "access");
	}

	/** Returns the volatility of a register. */
	@Override
	public String getRegisterVolatility(String regid) throws RemoteException {
		return text(regid, "volatile");
	}

	/** Returns the reset mask of a register. */
	@Override
	public String getRegisterResetMask(String regid_1) throws RemoteException {
		return text(regid_1, "reset/mask");
	}

	/** Sets the reset mask of a register; 0 when done. */
	@Override
	public BigInteger setRegisterResetMask(String regid_1, String reset_mask) throws RemoteException {
		return status(set(regid_1, reset_mask, "reset/mask"));
	}

	/** Returns the reset value of a register. */
	@Override
	public String getRegisterResetValue(String regid_1) throws RemoteException {
		return text(regid_1, "reset/value");
	}

	/** Sets the reset value of a register; 0 when done. */
	@Override
	public BigInteger setRegisterResetValue(String regid_1, String reset_val) throws RemoteException {
		return status(set(regid_1, reset_val, "reset/value"));
	}

	/** Sets the size of a register. */
	@Override
	public boolean setRegisterSize(String regid_1, BigInteger size) throws RemoteException {
		return set(regid_1, String.valueOf(size), "size");
	}

	/** Returns the endianness of a bus interface. */
	@Override
	public String getBusInterfaceEndianness(String bkid) throws RemoteException {
		return text(bkid, "endianness");
	}

	/** Tells whether a bus interface must be connected. */
	@Override
	public boolean getBusInterfaceConnectionRequired(String bkid) throws RemoteException {
		return flag(bkid, "connectionRequired");
	}

	/** Returns the range of a mirrored slave interface. */
	@Override
	public String getBusInterfaceMirroredSlaveRange(String msaid) throws RemoteException {
		return text(msaid, "mirroredSlave/baseAddresses/range");
	}

	/** Sets the range of a mirrored slave interface. */
	@Override
	public boolean setBusInterfaceMirroredSlaveRange(String msaid, String range_exp) throws RemoteException {
		return set(msaid, range_exp, "mirroredSlave/baseAddresses/range");
	}

	/** Returns the identifiers of the remap addresses of a mirrored slave interface. */
	@Override
	public String[] getBusInterfaceMirroredSlaveRemapAddressIDs(String msaid) throws RemoteException {
		return childIds(msaid, "mirroredSlave/baseAddresses/remapAddress");
	}

	/** Returns the identifiers of the bridges of a slave interface. */
	@Override
	public String[] getBusInterfaceSlaveBridgeIDs(String sbgid) throws RemoteException {
		return childIds(sbgid, "slave/bridge");
	}

	/** Returns the identifiers of the file set reference groups of a slave interface. */
	@Override
	public String[] getBusInterfaceSlaveFileSetGroupIDs(String sfsgid) throws RemoteException {
		return childIds(sfsgid, "slave/fileSetRefGroup");
	}

	/** Returns the identifier of the memory map of a slave interface. */
	@Override
	public String getBusInterfaceSlaveMemoryMapID(String smmid) throws RemoteException {
		return refId(smmid, "slave/memoryMapRef/@memoryMapRef", "memoryMaps/memoryMap");
	}

	/** Returns the number of bits of an addressable unit of a bus interface. */
	@Override
	public BigInteger getBusInterfaceBitsInLAU(String bkid) throws RemoteException {
		return number(bkid, "bitsInLau");
	}

	/** Returns the system group of a system, mirrored system or monitor interface. */
	@Override
	public String getBusInterfaceGroupName(String phBIGid) throws RemoteException {
		return text(phBIGid, "system|mirroredSystem|monitor/group");
	}

	/** Returns the bit steering of a bus interface. */
	@Override
	public String getBusInterfaceBitSteering(String bkid) throws RemoteException {
		return text(bkid, "bitSteering");
	}

	/** Sets the bit steering of a bus interface. */
	@Override
	public boolean setBusInterfaceBitSteering(String id, String bitSteering) throws RemoteException {
		return set(id, bitSteering, "bitSteering");
	}

	/** Sets the linker of an executable image; 0 when done. */
	@Override
	public BigInteger setExecutableImageLinkerCommand(String id, String command) throws RemoteException {
		return status(set(id, command, "languageTools/linker"));
	}

	/** Returns the type identifier of an address block, register file, register or field. */
	@Override
	public String getTypeIdentifier(String ta_id) throws RemoteException {
		return text(ta_id, "typeIdentifier");
	}

	/** Returns the identifier of the local memory map of an address space. */
	@Override
	public String getAddressSpaceLocalMemoryMapID(String id) throws RemoteException {
		return childId(id, "localMemoryMap");
	}

	/** Returns the identifiers of the executable images of an address space. */
	@Override
	public String[] getExecutableImageIDs(String exmem_did) throws RemoteException {
		return childIds(exmem_did, "executableImage");
	}

	/** Returns the identifiers of the address blocks, banks and subspace maps of a memory map. */
	@Override
	public String[] getMemoryMapElementIDs(String id) throws RemoteException {
		return childIds(id, "addressBlock|bank|subspaceMap");
	}

	/** Returns the kind of an element of a memory map: addressBlock, bank or subspaceMap. */
	@Override
	public String getMemoryMapElementType(String id) throws RemoteException {
		return kind(id);
	}

	/** Returns the identifiers of the remaps of a memory map. */
	@Override
	public String[] getMemoryMapRemapElementIDs(String id) throws RemoteException {
		return childIds(id, "memoryRemap");
	}

	/** Returns the identifier of the remap state of a memory remap. */
	@Override
	public String getMemoryRemapStateID(String id) throws RemoteException {
		return refId(id, "@state", "remapStates/remapState");
	}

	/** Returns the number of bits of an addressable unit of a memory map. */
	@Override
	public BigInteger getMemoryMapBitsInLAU(String mapid) throws RemoteException {
		return number(mapid, "addressUnitBits");
	}

	/** Returns the identifier of the file a function refers to. */
	@Override
	public String getFunctionFileID(String fid) throws RemoteException {
		return read(fid, Object.class, object -> {
			Element function = elementOf(object);
			String ref = value(function, "fileRef");
			for (Element file : elements((Element) function.getParentNode(), "file")) {
				if (attribute(file, "fileId") != null && attribute(file, "fileId").equals(ref)) {
					return id(file);
				}
			}
			return null;
		});
	}

	/** Returns the identifiers of the memory maps of a component. */
	@Override
	public String[] getComponentMemoryMapIDs(String portidcpu) throws RemoteException {
		return childIds(portidcpu, "memoryMaps/memoryMap");
	}

	/** Returns the identifiers of the generators of a component. */
	@Override
	public String[] getComponentGeneratorIDs(String id) throws RemoteException {
		return childIds(id, "componentGenerators/componentGenerator");
	}

	/** Returns the kind of object an identifier names. */
	@Override
	public String getComponentElementType(String id) throws RemoteException {
		return kind(id);
	}

	// ---------------------------------------------------------------- abstractor instances

	/**
	 * Stores an abstractor instance in the configuration of an interconnection, after the instance
	 * named after (or at the end); returns the identifier of the stored instance.
	 */
	@Override
	public String appendAbstractorInstance(String domainID, String name, String[] vlnv, String view, String after, String mode)
			throws RemoteException {
		return read(domainID, PxInterconnectionImpl.class, connection -> {
			PxElement root = PxDataWrapperFactoryImpl.getElement(design.getPersistentDesignData());
			PxElement configuration = null;
			for (PxElement candidate : root.getChildElements("interconnectionConfiguration")) {
				if (connection.getName().equals(candidate.getAttribute("interconnectionRef"))) {
					configuration = candidate;
				}
			}
			if (configuration == null) {
				configuration = root.addChild("interconnectionConfiguration");
				configuration.setAttribute("interconnectionRef", connection.getName());
			}
			List<PxElement> instances = storedAbstractors(design, connection.getName());
			int index = instances.size();
			for (int i = 0; i < instances.size(); i++) {
				if (after != null && after.equals(instances.get(i).getAttribute("instanceName"))) {
					index = i + 1;
				}
			}
			PxElement instance = index < instances.size() ? configuration.insertChild("abstractorInstance", instances.get(index))
					: configuration.addChild("abstractorInstance");
			instance.setAttribute("instanceName", name);
			setIdentifier(instance, vlnv);
			instance.setAttribute("viewName", view == null ? "" : view);
			instance.setAttribute("mode", mode == null ? "" : mode);
			return id(instance.getDataNode());
		});
	}

	/** Makes a stored abstractor instance refer to another abstractor. */
	@Override
	public boolean replaceAbstractorInstance(String domainID, String instanceID, String[] vlnv) throws RemoteException {
		return change(instanceID, Object.class, instance -> {
			setIdentifier(storedAbstractor(instance), vlnv);
			return true;
		});
	}

	/** Removes a stored abstractor instance. */
	@Override
	public boolean removeAbstractorInstance(String domainID) throws RemoteException {
		return change(domainID, Object.class, instance -> {
			storedAbstractor(instance).remove();
			forget(instance);
			return true;
		});
	}

	/** Returns the vendor, library, name and version of the bus type of an interface. */
	@Override
	public String[] getInterfaceBusTypeVLNV(String id) throws RemoteException {
		return vlnv(id, "busType");
	}

	/** Returns the mode of an interface: master, slave, system, mirrored or monitor. */
	@Override
	public String getInterfaceMode(String id) throws RemoteException {
		return read(id, Object.class, object -> {
			List<Element> found = elements(elementOf(object),
					"master|slave|system|mirroredMaster|mirroredSlave|mirroredSystem|monitor|abstractorMode");
			return found.isEmpty() ? null : found.get(0).getLocalName();
		});
	}

	/** Returns the identifiers of the bus interfaces of a channel. */
	@Override
	public String[] getChannelBusInterfaceIDs(String id) throws RemoteException {
		return refIds(id, "busInterfaceRef", "busInterfaces/busInterface");
	}

	/** Returns the vendor, library, name and version of the bus definition a bus definition extends. */
	@Override
	public String[] getBusDefinitionExtends(String id) throws RemoteException {
		return vlnv(id, "extends");
	}

	/** Returns the style of a port of an abstraction definition: wire or transactional. */
	@Override
	public String getAbstractionDefPortStyle(String id) throws RemoteException {
		return getPortStyle(id);
	}

	/** Returns the identifiers of the drive constraints of a port of an abstraction definition. */
	@Override
	public String[] getAbstractionDefPortDriveConstraintIDs(String id) throws RemoteException {
		return childIds(id, "//driveConstraint");
	}

	/** Returns the identifiers of the load constraints of a port of an abstraction definition. */
	@Override
	public String[] getAbstractionDefPortLoadConstraintIDs(String id) throws RemoteException {
		return childIds(id, "//loadConstraint");
	}

	/** Returns the identifiers of the timing constraints of a port of an abstraction definition. */
	@Override
	public String[] getAbstractionDefPortTimingConstraintIDs(String id) throws RemoteException {
		return childIds(id, "//timingConstraint");
	}

	/** Returns the identifier of the first service of a port of an abstraction definition. */
	@Override
	public String getAbstractionDefServiceIDs(String id) throws RemoteException {
		return childId(id, "//service");
	}

	/** Returns the identifiers of the service type definitions of a port of an abstraction definition. */
	@Override
	public String[] getAbstractionDefAbstractionServiceTypeDefIDs(String id) throws RemoteException {
		return childIds(id, "//serviceTypeDef");
	}

	/** Returns the initiative of the first service of a port of an abstraction definition. */
	@Override
	public String getAbstractionDefServiceInitiative(String id) throws RemoteException {
		return text(id, "//initiative");
	}

	/** Returns the instance name of an abstractor instance. */
	@Override
	public String getAbstractorInstanceName(String id) throws RemoteException {
		return read(id, Object.class, object -> object instanceof PxAbstractor ? ((PxAbstractor) object).getInstanceName()
				: value(elementOf(object), "@instanceName"));
	}

	/** Returns the identifier of the abstractor of an abstractor instance. */
	@Override
	public String getAbstractorInstanceAbstractorID(String id) throws RemoteException {
		return read(id, Object.class, object -> id(object instanceof PxAbstractor ? ((PxAbstractor) object).getIdentifier()
				: vlnvt(vlnv(elementOf(object), ""), SpiritObjectTypes.ABSTRACTOR.toString())));
	}

	/** Returns the vendor, library, name and version of the abstractor of an abstractor instance. */
	@Override
	public String[] getAbstractorInstanceVLNV(String id) throws RemoteException {
		return identity(id);
	}

	/** Returns the identifiers of the configurable elements of an abstractor instance. */
	@Override
	public String[] getAbstractorInstanceConfigurableElementIDs(String id) throws RemoteException {
		return read(id, PxAbstractor.class, abstractor -> ids(abstractor.getConfigurationElements()));
	}

	/** Returns the XML of an abstractor instance. */
	@Override
	public String getAbstractorInstanceXML(String id) throws RemoteException {
		return read(id, Object.class, object -> object instanceof PxAbstractor
				? instanceXml("abstractorInstance", "abstractorRef", ((PxAbstractor) object).getInstanceName(),
						((PxAbstractor) object).getIdentifier(), (PxAbstractor) object)
				: toXml(elementOf(object)));
	}

	/** Returns the identifiers of the file sets of an abstractor. */
	@Override
	public String[] getAbstractorFileSetIDs(String id) throws RemoteException {
		return childIds(id, "fileSets/fileSet");
	}

	/** Returns the identifiers of the generators of an abstractor. */
	@Override
	public String[] getAbstractorGeneratorIDs(String id) throws RemoteException {
		return childIds(id, "abstractorGenerators/abstractorGenerator");
	}

	/** Returns the identifiers of the interfaces of an abstractor. */
	@Override
	public String[] getAbstractorAbstractorInterfaceIDs(String id) throws RemoteException {
		return childIds(id, "abstractorInterfaces/abstractorInterface");
	}

	/** Returns the mode of an abstractor. */
	@Override
	public String getAbstractorAbstractorMode(String id) throws RemoteException {
		return text(id, "abstractorMode");
	}

	/** Returns the vendor, library, name and version of the bus type of an abstractor. */
	@Override
	public String[] getAbstractorBusTypeVLNV(String id) throws RemoteException {
		return vlnv(id, "busType");
	}

	/** Tells whether a wire port allows all logical directions. */
	@Override
	public boolean getAllLogicalDirectionsAllowed(String id) throws RemoteException {
		return flag(id, "wire/@allLogicalDirectionsAllowed");
	}

	/** Returns the identifiers of the model parameters of an abstractor, or of its parameter with a given name. */
	@Override
	public String[] getAbstractorModelParameterIDs(String id, String portId) throws RemoteException {
		return childIds(id, "model/modelParameters/modelParameter", portId);
	}

	/** Returns the identifiers of the views of an abstractor, or of the views a port's type definitions refer to. */
	@Override
	public String[] getAbstractorViewIDs(String id, boolean isPort) throws RemoteException {
		return isPort ? refIds(id, "//viewNameRef", "model/views/view")
				: childIds(id, "model/views/view");
	}

	// ---------------------------------------------------------------- clock drivers

	/** Returns the clock name of a clock driver. */
	@Override
	public String getClockDriverName(String id) throws RemoteException {
		return text(id, "@clockName");
	}

	/** Returns the clock source of a clock driver. */
	@Override
	public String getClockDriverSource(String id) throws RemoteException {
		return text(id, "@clockSource");
	}

	/** Returns the period of a clock driver. */
	@Override
	public float getClockDriverPeriod(String id) throws RemoteException {
		return decimal(id, "clockPeriod");
	}

	/** Returns the units of the period of a clock driver. */
	@Override
	public String getClockDriverPeriodUnits(String id) throws RemoteException {
		return text(id, "clockPeriod/@units");
	}

	/** Returns the pulse offset of a clock driver. */
	@Override
	public float getClockDriverPulseOffset(String id) throws RemoteException {
		return decimal(id, "clockPulseOffset");
	}

	/** Returns the units of the pulse offset of a clock driver. */
	@Override
	public String getClockDriverPulseOffsetUnits(String id) throws RemoteException {
		return text(id, "clockPulseOffset/@units");
	}

	/** Returns the pulse value of a clock driver. */
	@Override
	public String getClockDriverPulseValue(String id) throws RemoteException {
		return text(id, "clockPulseValue");
	}

	/** Returns the pulse duration of a clock driver. */
	@Override
	public float getClockDriverPulseDuration(String id) throws RemoteException {
		return decimal(id, "clockPulseDuration");
	}

	/** Returns the units of the pulse duration of a clock driver. */
	@Override
	public String getClockDriverPulseDurationUnits(String id) throws RemoteException {
		return text(id, "clockPulseDuration/@units");
	}

	/** Sets the period of a clock driver. */
	@Override
	public boolean setClockDriverPeriod(String id, float period) throws RemoteException {
		return set(id, String.valueOf(period), "clockPeriod");
	}

	/** Sets the pulse offset of a clock driver. */
	@Override
	public boolean setClockDriverPulseOffset(String id, float pulseOffset) throws RemoteException {
		return set(id, String.valueOf(pulseOffset), "clockPulseOffset");
	}

	/** Sets the pulse value of a clock driver. */
	@Override
	public boolean setClockDriverPulseValue(String id, String pulseValue) throws RemoteException {
		return set(id, pulseValue, "clockPulseValue");
	}

	/** Sets the pulse duration of a clock driver. */
	@Override
	public boolean setClockDriverPulseDuration(String id, float pulseDuration) throws RemoteException {
		return set(id, String.valueOf(pulseDuration), "clockPulseDuration");
	}

	// ---------------------------------------------------------------- general

	/** Logs a message of a generator at its level: error, warning or information. */
	@Override
	public boolean message(String errLevel, String errMsg) throws RemoteException {
		String level = errLevel == null ? "" : errLevel.toLowerCase();
		if (level.startsWith("err") || level.startsWith("fail")) {
			PxLog.error(this, errMsg);
		}
		else if (level.startsWith("warn")) {
			PxLog.warn(this, errMsg);
		}
		else {
			PxLog.info(this, errMsg);
		}
		return true;
	}

	/**
	 * Adds the library of an IP-XACT file to the library list of the design: in front (overriding
	 * an object of the same identifier) when asked, else only if no such object is known.
	 */
	@Override
	public boolean registerVLNV(String file, boolean override) throws RemoteException {
		try {
			File path = new File(file).getAbsoluteFile();
			Element root = PxSpiritObjectImpl.newDocumentBuilder().parse(path).getDocumentElement();
			VLNVT identifier = vlnvt(vlnv(root, ""), root.getLocalName());
			Locator locator = locator();
			if (!override && locator.getObjectPath(identifier) != null) {
				PxLog.warn(this, identifier + " is known already: " + file + " is not registered");
				return false;
			}
			locator.extendPaths(new String[] {path.getParent()}, override);
			if (!LibraryIdFactory.getLibraryId(path.getParent()).getLibraryLocation()
					.equals(locator.getLibraryPath(identifier))) {
				failure(file, "The file " + file + " is not registered: its folder is not a library");
				return false;
			}
			synchronized (this) {
				definitions.remove(identifier);
			}
			return true;
		}
		catch (Exception e) {
			failure(file, "The file " + file + " can not be registered: " + e);
			return false;
		}
	}

	/** Returns the XML of the library object with a vendor, library, name, version (and optional type). */
	@Override
	public String getXMLForVLNV(String[] vlnv) throws RemoteException {
		VLNVT identifier = vlnvt(vlnv, null);
		String path = locator().getObjectPath(identifier);
		try {
			return new String(Files.readAllBytes(Paths.get(path)), "UTF-8");
		}
		catch (Exception e) {
			failure(String.valueOf(identifier), "No XML for " + identifier + ": " + e);
			return null;
		}
	}

	/**
	 * Ends the session with a status (0 for success) and a message: unbinds and unexports the
	 * server and forgets its identifiers; 0 when all went, 1 otherwise.
	 */
	@Override
	public BigInteger end(BigInteger handle, String designer_key) throws RemoteException {
		String text = "TGI session ended" + (designer_key == null ? "" : ": " + designer_key);
		if (handle != null && handle.signum() != 0) {
			PxLog.error(this, text + " (status " + handle + ")");
		}
		else {
			PxLog.info(this, text);
		}
		boolean closed;
		synchronized (this) {
			closed = close();
			enabled = false;
			objects.clear();
			identifiers.clear();
			definitions.clear();
		}
		synchronized (PxTGIImpl.class) {
			servers.remove(design, this);
		}
		return status(closed);
	}

	/** Returns the identifiers of the file sets of a component. */
	@Override
	public String[] getComponentFileSetIDs(String componentID) throws RemoteException {
		return childIds(componentID, "fileSets/fileSet");
	}

	/** Returns the identifiers of the views of a component, or of its local views (without hierarchy reference) only. */
	@Override
	public String[] getComponentViewIDs(String cid, boolean local_only) throws RemoteException {
		return read(cid, Object.class, object -> {
			List<Element> views = elements(elementOf(object), "model/views/view");
			if (local_only) {
				views.removeIf(view -> !elements(view, "hierarchyRef").isEmpty());
			}
			return ids(views);
		});
	}

	/** Removes a component instance from its design. */
	@Override
	public boolean removeComponentInstance(String instID) throws RemoteException {
		return change(instID, PxComponent.class, component -> {
			component.getOwnerDesign().remove(component);
			forget(component);
			return true;
		});
	}

	/** Removes an external port reference, named by its identifier or port name, from an adhoc connection. */
	@Override
	public boolean removeAdHocExternalPortReference(String id, String connID, String instID) throws RemoteException {
		return change(id, PxDesignImpl.class, design -> {
			PxAdhocConnection connection = adhoc(design, connID);
			Object known = peek(instID);
			for (PxExternalPortReference reference : connection.getExternalPortReferences()) {
				if (reference.equals(known) || reference.getName().equals(instID)) {
					connection.removeExternalPortReference(reference);
					forget(reference);
					return true;
				}
			}
			return false;
		});
	}

	/** Sets the name of a linker command file; 0 when done. */
	@Override
	public BigInteger setLinkerCommandFileName(String linkerID, String fname) throws RemoteException {
		return status(set(linkerID, fname, "name"));
	}

	/** Returns the identifiers of the ports of an abstractor. */
	@Override
	public String[] getAbstractorPortIDs(String abstractorID) throws RemoteException {
		return childIds(abstractorID, "model/ports/port");
	}

	/**
	 * Replaces a component instance by an instance of another component with the same name and configured
	 * values; the connections of its bus interfaces go to the matching interfaces of the new instance.
	 */
	@Override
	public boolean replaceComponentInstance(String did, String instID, String[] vlnv) throws RemoteException {
		PxDesignImpl owner = get(did, PxDesignImpl.class);
		return owner != null && change(instID, PxComponent.class, component -> {
			owner.replace(component, vlnvt(vlnv, SpiritObjectTypes.COMPONENT.toString()), configuration(component));
			forget(component);
			return true;
		});
	}

	/** Enables or disables a linker command file; 0 when done. */
	@Override
	public BigInteger setLinkerCommandFileEnable(String lcid, boolean enabled) throws RemoteException {
		return status(set(lcid, String.valueOf(enabled), "enable"));
	}

	/** Sets the command line switch of a linker command file; 0 when done. */
	@Override
	public BigInteger setLinkerCommandFileLineSwitch(String lcid, String lineSwitch) throws RemoteException {
		return status(set(lcid, lineSwitch, "commandLineSwitch"));
	}

	/** Sets the flags of a file builder. */
	@Override
	public boolean setFileBuilderFlags(String abstractorID, String flags) throws RemoteException {
		return set(abstractorID, flags, "flags");
	}

	/** Sets the command of a file builder. */
	@Override
	public boolean setFileBuilderCommand(String abstractorID, String command) throws RemoteException {
		return set(abstractorID, command, "command");
	}

	/** Returns the identifiers of the bus interfaces of a component. */
	@Override
	public String[] getComponentBusInterfaceIDs(String id) throws RemoteException {
		return childIds(id, "busInterfaces/busInterface");
	}

	/** Returns the identifiers of the channels of a component. */
	@Override
	public String[] getComponentChannelIDs(String id) throws RemoteException {
		return childIds(id, "channels/channel");
	}

	/** Returns the identifiers of the CPUs of a component. */
	@Override
	public String[] getComponentCpuIDs(String id) throws RemoteException {
		return childIds(id, "cpus/cpu");
	}

	/** Sets whether the build command of a file replaces the default flags. */
	@Override
	public boolean setFileBuildCommandReplaceDefaultFlags(String fbid, boolean r_dflt_fl) throws RemoteException {
		return set(fbid, String.valueOf(r_dflt_fl), "buildCommand/replaceDefaultFlags");
	}

	/** Returns the identifiers of the segments of an address space. */
	@Override
	public String[] getAddressSpaceSegmentIDs(String tgi_id) throws RemoteException {
		return childIds(tgi_id, "segments/segment");
	}

	/** Returns the identifiers of the other clock drivers of a component. */
	@Override
	public String[] getComponentOtherClockDriverIDs(String tgi_id) throws RemoteException {
		return childIds(tgi_id, "otherClockDrivers/otherClockDriver");
	}

	/** Returns the identifier of the remap state of a remap address. */
	@Override
	public String getRemapAddressRemapStateID(String tgi_id) throws RemoteException {
		return refId(tgi_id, "@state", "remapStates/remapState");
	}

	/** Returns the value of a remap address. */
	@Override
	public String getRemapAddressValue(String tgi_id) throws RemoteException {
		return text(tgi_id, "");
	}

	/** Sets the value of a remap address. */
	@Override
	public boolean setRemapAddressValue(String tgi_id, String value) throws RemoteException {
		return set(tgi_id, value, "");
	}

	/** Sets the range of a register file. */
	@Override
	public boolean setRegisterFileRange(String tgi_id, BigInteger rangeExpr) throws RemoteException {
		return set(tgi_id, String.valueOf(rangeExpr), "range");
	}

	/** Returns the address offset of a segment. */
	@Override
	public String getSegmentAddressOffset(String tgi_id) throws RemoteException {
		return text(tgi_id, "addressOffset");
	}

	/** Returns the range of a register file. */
	@Override
	public BigInteger getRegisterFileRange(String tgi_id) throws RemoteException {
		return number(tgi_id, "range");
	}

	/** Returns the range of a segment. */
	@Override
	public String getSegmentRange(String tgi_id) throws RemoteException {
		return text(tgi_id, "range");
	}

	/** Sets the address offset of a segment; 0 when done. */
	@Override
	public BigInteger setSegmentAddressOffset(String tgi_id, String addrOffset) throws RemoteException {
		return status(set(tgi_id, addrOffset, "addressOffset"));
	}

	/** Sets the range of a segment; 0 when done. */
	@Override
	public BigInteger setSegmentRange(String tgi_id, String range) throws RemoteException {
		return status(set(tgi_id, range, "range"));
	}

	/** Returns the identifiers of the choices of a component. */
	@Override
	public String[] getComponentChoiceIDs(String tgi_id) throws RemoteException {
		return childIds(tgi_id, "choices/choice");
	}
}
