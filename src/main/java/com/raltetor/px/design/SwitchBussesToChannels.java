/*
 * Rewrites design files so that, for each bus type, the direct master-to-slave interconnections go
 * through one instance of a compatible library channel. convertDesigns builds one locator over the
 * given library and the PX home and runs a fresh converter for each design. The converter groups
 * the interconnections by bus type in order of first appearance and calls insertChannel for each
 * group. That call adds a channel instance and replaces each connection it can take with two new
 * ones, one to a mirrored master and one to a mirrored slave interface of the channel. Library
 * component documents are read through a per-design cache shared by the bus-interface lookups and
 * the channel reading. New elements take the namespace and prefix of the design root.
 */
package com.raltetor.px.design;

import com.raltetor.PlatformExpress.common.identifier.SpiritObjectTypes;
import com.raltetor.PlatformExpress.common.identifier.VLNVT;
import com.raltetor.PlatformExpress.common.identifier.VLNVTFactory;
import com.raltetor.PlatformExpress.common.log.PxLog;
import com.raltetor.px.common.XMLDocument;
import com.raltetor.px.locator.PxNewLocator;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/**
 * Rewrites designs so that their buses go through channels: the direct connections between a master and a
 * slave interface of a bus type are replaced, for each bus type, by an instance of a channel component of the
 * libraries that is compatible with that bus, connected to the master through one of its mirrored master
 * interfaces and to the slave through one of its mirrored slave interfaces. Connections that no channel can
 * take are kept as they are.
 */
public final class SwitchBussesToChannels {

	/**
	 * Resolves component references and compatible channels to library objects and their file
	 * paths.
	 */
	private final PxNewLocator locator;
	private final Element root;
	/**
	 * Caches each component's document root by identifier. Unreadable components are cached as
	 * null, so they are read and logged only once per design.
	 */
	private final Map<VLNVT, Element> components = new HashMap<VLNVT, Element>();

	private SwitchBussesToChannels(PxNewLocator locator, Element root) {
		this.locator = locator;
		this.root = root;
	}

	/**
	 * Converts each design and writes it, under its own file name, into the output directory.
	 *
	 * @param library the library searched for channels and components, before the PX home
	 * @param designPaths the files of the designs
	 * @param outputDirectory the directory the converted designs are written to
	 */
	public static void convertDesigns(String library, List<String> designPaths, String outputDirectory) {
		// The given library is put ahead of the PX home, so its components are found first.
		PxNewLocator locator = new PxNewLocator(PxNewLocator.getPathsWithPxHome(new String[] { library }));
		File output = new File(outputDirectory);
		// If the directory neither exists nor can be made, no design is converted.
		if (!output.isDirectory() && !output.mkdirs()) {
			PxLog.error(null, "Cannot create the output directory " + output);
			return;
		}
		for (String path : designPaths) {
			try {
				XMLDocument design = new XMLDocument(path);
				// A new converter per design means the component cache and root never carry over
				// between designs.
				int channels = new SwitchBussesToChannels(locator, design.getRoot()).convert();
				File target = new File(output, new File(path).getName());
				design.write(target.getPath());
				PxLog.info(null, "Design " + path + ": " + channels + " channel(s) inserted, written to " + target);
			} catch (SAXException | IOException | RuntimeException e) {
				PxLog.error(null, "Cannot convert design " + path + ": " + e.getMessage());
			}
		}
	}

	/** Replaces the bus connections of the design by channels; returns the number of channels inserted. */
	private int convert() {
		Element connections = XMLDocument.getChildElement(root, "interconnections");
		if (connections == null)
			return 0;
		// Keeps bus types in order of first appearance, so channel instances are added in that
		// order.
		Map<VLNVT, List<Element>> connectionsByBus = new LinkedHashMap<VLNVT, List<Element>>();
		for (Element connection : XMLDocument.getChildElements(connections, "interconnection")) {
			Element[] ends = XMLDocument.getChildElements(connection, "activeInterface");
			// Only connections with exactly two ends are grouped, and the bus type is taken from
			// the first end's bus interface alone.
			Element busInterface = ends.length == 2 ? busInterface(ends[0]) : null;
			Element busType = busInterface == null ? null : XMLDocument.getChildElement(busInterface, "busType");
			if (busType != null)
				connectionsByBus.computeIfAbsent(reference(busType, SpiritObjectTypes.BUS_DEFINITION),
						key -> new ArrayList<Element>()).add(connection);
		}
		int inserted = 0;
		// Counts only the bus types whose channel took at least one connection.
		for (Map.Entry<VLNVT, List<Element>> bus : connectionsByBus.entrySet()) {
			if (insertChannel(bus.getKey(), bus.getValue(), connections))
				inserted++;
		}
		return inserted;
	}

	/** Inserts a channel for the connections of a bus type; returns false if no channel could be used. */
	private boolean insertChannel(VLNVT busType, List<Element> busConnections, Element connections) {
		VLNVT[] channels = locator.getCompatibleChannels(busType);
		// The first compatible channel is the only one tried; an unreadable one counts as none.
		Element channel = channels == null || channels.length == 0 ? null : component(channels[0]);
		if (channel == null) {
			PxLog.warn(null, "No channel for bus " + busType + " in the libraries: its connections are kept");
			return false;
		}
		List<String> mirroredMasters = new ArrayList<String>();
		List<String> mirroredSlaves = new ArrayList<String>();
		for (Element busInterface : busInterfaces(channel)) {
			String name = XMLDocument.getChildValue(busInterface, "name");
			// An interface holding both markers is counted as a mirrored master only; one with
			// neither is ignored.
			if (XMLDocument.getChildElement(busInterface, "mirroredMaster") != null)
				mirroredMasters.add(name);
			else if (XMLDocument.getChildElement(busInterface, "mirroredSlave") != null)
				mirroredSlaves.add(name);
		}
		// The instance is added before any connection is checked; it is taken out again at the end
		// if none was moved. For bus "AHB", the name is "AHB_channel", or "AHB_channel1" if that
		// is taken.
		String instanceName = addInstance(channels[0], busType.getName() + "_channel");
		boolean used = false;
		for (Element connection : busConnections) {
			Element[] ends = XMLDocument.getChildElements(connection, "activeInterface");
			// The master is whichever end has the master role. If neither has it, master is null
			// and the check below keeps the connection.
			Element master = hasRole(ends[0], "master") ? ends[0] : hasRole(ends[1], "master") ? ends[1] : null;
			Element slave = master == ends[0] ? ends[1] : ends[0];
			// Each moved connection uses up one mirrored master and one mirrored slave. A channel
			// with two of each takes two connections, and a third is kept as it is.
			if (master == null || !hasRole(slave, "slave") || mirroredMasters.isEmpty() || mirroredSlaves.isEmpty()) {
				PxLog.warn(null, "Connection " + XMLDocument.getChildValue(connection, "name") + " is kept: channel "
						+ channels[0] + " has no free interface for it");
				continue;
			}
			String name = XMLDocument.getChildValue(connection, "name");
			// A connection "c1" becomes "c1_master" and "c1_slave", each pairing a copy of the
			// original end with a channel interface taken from the front of its list.
			addConnection(connections, name + "_master", master, instanceName, mirroredMasters.remove(0));
			addConnection(connections, name + "_slave", slave, instanceName, mirroredSlaves.remove(0));
			// Removal from the DOM does not disturb the loop, which iterates a separate Java list.
			connections.removeChild(connection);
			used = true;
		}
		if (!used)
			XMLDocument.remove(instance(instanceName));
		return used;
	}

	/** Returns the bus interface of the component instance that an active interface refers to, or null. */
	private Element busInterface(Element activeInterface) {
		// The active interface's componentRef attribute is matched against the instance names of
		// the design.
		Element instance = instance(XMLDocument.getAttribute(activeInterface, "componentRef"));
		Element componentRef = instance == null ? null : XMLDocument.getChildElement(instance, "componentRef");
		// The instance's reference is resolved by the locator to a library component, whose
		// document gives the bus interfaces.
		VLNVT found = componentRef == null ? null : locator.findComponent(reference(componentRef,
				SpiritObjectTypes.COMPONENT));
		Element component = found == null ? null : component(found);
		String busRef = XMLDocument.getAttribute(activeInterface, "busRef");
		for (Element busInterface : component == null ? new Element[0] : busInterfaces(component))
			if (busRef != null && busRef.equals(XMLDocument.getChildValue(busInterface, "name")))
				return busInterface;
		return null;
	}

	/**
	 * A role is present when the bus interface has a child element of that name, such as master or
	 * slave.
	 */
	private boolean hasRole(Element activeInterface, String role) {
		Element busInterface = busInterface(activeInterface);
		return busInterface != null && XMLDocument.getChildElement(busInterface, role) != null;
	}

	private static Element[] busInterfaces(Element component) {
		Element list = XMLDocument.getChildElement(component, "busInterfaces");
		return list == null ? new Element[0] : XMLDocument.getChildElements(list, "busInterface");
	}

	/** Returns the root element of the document of a library component, or null if it cannot be read. */
	private Element component(VLNVT vlnvt) {
		// containsKey is tested rather than get, so cached null entries are not read again.
		if (!components.containsKey(vlnvt)) {
			String path = locator.getObjectPath(vlnvt);
			Element component = null;
			try {
				component = path == null ? null : new XMLDocument(path).getRoot();
			} catch (SAXException | IOException e) {
				PxLog.error(null, "Cannot read component " + vlnvt + ": " + e.getMessage());
			}
			components.put(vlnvt, component);
		}
		return components.get(vlnvt);
	}

	private Element instance(String instanceName) {
		Element instances = XMLDocument.getChildElement(root, "componentInstances");
		for (Element instance : instances == null ? new Element[0]
				: XMLDocument.getChildElements(instances, "componentInstance"))
			if (instanceName != null && instanceName.equals(XMLDocument.getChildValue(instance, "instanceName")))
				return instance;
		return null;
	}

	/** Adds an instance of the component under a name not used yet in the design; returns the name. */
	private String addInstance(VLNVT component, String baseName) {
		String name = baseName;
		// Tries baseName, then baseName1, baseName2 and so on until no instance has that name.
		for (int i = 1; instance(name) != null; i++)
			name = baseName + i;
		Element instances = XMLDocument.getChildElement(root, "componentInstances");
		if (instances == null)
			instances = (Element) root.insertBefore(newElement("componentInstances"),
					XMLDocument.getChildElement(root, "interconnections"));
		Element instance = (Element) instances.appendChild(newElement("componentInstance"));
		instance.appendChild(newElement("instanceName")).setTextContent(name);
		Element reference = (Element) instance.appendChild(newElement("componentRef"));
		setAttribute(reference, "vendor", component.getVendor());
		setAttribute(reference, "library", component.getLibrary());
		setAttribute(reference, "name", component.getName());
		setAttribute(reference, "version", component.getVersion());
		return name;
	}

	private void addConnection(Element connections, String name, Element end, String channel, String channelInterface) {
		Element connection = (Element) connections.appendChild(newElement("interconnection"));
		connection.appendChild(newElement("name")).setTextContent(name);
		// A deep copy of the end is used, so the original connection can be removed with its own
		// end.
		connection.appendChild(end.cloneNode(true));
		Element channelEnd = (Element) connection.appendChild(newElement("activeInterface"));
		// The channel end refers to the new instance by its instance name.
		setAttribute(channelEnd, "componentRef", channel);
		setAttribute(channelEnd, "busRef", channelInterface);
	}

	/** Creates an element of the design's namespace, with the design's prefix. */
	private Element newElement(String localName) {
		// With root prefix "x", the local name "name" becomes "x:name" in the root's namespace;
		// with no prefix, the name stays unqualified in that namespace.
		return root.getOwnerDocument().createElementNS(root.getNamespaceURI(), qualified(localName));
	}

	private void setAttribute(Element element, String localName, String value) {
		// Null values are skipped, so a reference with a missing part gets no attribute for it.
		if (value != null)
			element.setAttributeNS(root.getNamespaceURI(), qualified(localName), value);
	}

	private String qualified(String localName) {
		return root.getPrefix() == null ? localName : root.getPrefix() + ":" + localName;
	}

	private static VLNVT reference(Element element, SpiritObjectTypes type) {
		// The four reference attributes plus the object type form the identifier used for the
		// lookups and as the cache key.
		return VLNVTFactory.getVLNVTIdentifier(XMLDocument.getAttribute(element, "vendor"),
				XMLDocument.getAttribute(element, "library"), XMLDocument.getAttribute(element, "name"),
				XMLDocument.getAttribute(element, "version"), type.toString());
	}
}
