/*
 * Root of a SPIRIT 1.5 design document, bound to the design element. It holds the design's
 * four-part identifier, then optional containers for component instances, interconnections, ad hoc
 * connections and hierarchical connections, then vendor extensions, in the order propOrder fixes.
 * Each container is its own object with a lazily created list inside. Code that reads a design
 * must therefore allow for a null container, but never for a null list within one. Nested classes
 * model hierarchical connections: each links a bus interface of the design, named by interfaceRef,
 * to an interface of a component instance.
 */
package com.raltetor.px.impl.jaxb.spirit1_5;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A SPIRIT 1.5 design: component instances and the connections between them.
 */
@XmlRootElement(name = "design")
@XmlType(name = "", propOrder = { "vendor", "library", "name", "version", "componentInstances",
		"interconnections", "adHocConnections", "hierConnections", "vendorExtensions" })
public class GenSPDesignXmlImpl {

	// vendor, library, name and version together identify the design. Each is a required element,
	// but the setters accept null.
	@XmlElement(required = true)
	protected String vendor;
	@XmlElement(required = true)
	protected String library;
	@XmlElement(required = true)
	protected String name;
	@XmlElement(required = true)
	protected String version;
	// Each container stays null until it is set, because these getters never create one. Callers
	// must test for null before reaching the list inside.
	protected GenSPComponentInstancesXmlImpl componentInstances;
	protected GenSPInterconnectionsXmlImpl interconnections;
	protected GenSPAdHocConnectionsXmlImpl adHocConnections;
	protected GenSPHierConnectionsXmlImpl hierConnections;
	protected GenSPVendorExtensionsXmlImpl vendorExtensions;

	/** Returns the vendor of the design's identifier. */
	public String getVendor() {
		return vendor;
	}

	/** Sets the vendor of the design's identifier. */
	public void setVendor(String value) {
		this.vendor = value;
	}

	/** Returns the library of the design's identifier. */
	public String getLibrary() {
		return library;
	}

	/** Sets the library of the design's identifier. */
	public void setLibrary(String value) {
		this.library = value;
	}

	/** Returns the name of the design's identifier. */
	public String getName() {
		return name;
	}

	/** Sets the name of the design's identifier. */
	public void setName(String value) {
		this.name = value;
	}

	/** Returns the version of the design's identifier. */
	public String getVersion() {
		return version;
	}

	/** Sets the version of the design's identifier. */
	public void setVersion(String value) {
		this.version = value;
	}

	/** Returns the component instances, or null when the design has none. */
	public GenSPComponentInstancesXmlImpl getComponentInstances() {
		return componentInstances;
	}

	/** Sets the component instances. */
	public void setComponentInstances(GenSPComponentInstancesXmlImpl value) {
		this.componentInstances = value;
	}

	/** Returns the interconnections, or null when the design has none. */
	public GenSPInterconnectionsXmlImpl getInterconnections() {
		return interconnections;
	}

	/** Sets the interconnections. */
	public void setInterconnections(GenSPInterconnectionsXmlImpl value) {
		this.interconnections = value;
	}

	/** Returns the ad hoc connections, or null when the design has none. */
	public GenSPAdHocConnectionsXmlImpl getAdHocConnections() {
		return adHocConnections;
	}

	/** Sets the ad hoc connections. */
	public void setAdHocConnections(GenSPAdHocConnectionsXmlImpl value) {
		this.adHocConnections = value;
	}

	/** Returns the hierarchical connections, or null when the design has none. */
	public GenSPHierConnectionsXmlImpl getHierConnections() {
		return hierConnections;
	}

	/** Sets the hierarchical connections. */
	public void setHierConnections(GenSPHierConnectionsXmlImpl value) {
		this.hierConnections = value;
	}

	/** Returns the vendor extensions, or null when the design has none. */
	public GenSPVendorExtensionsXmlImpl getVendorExtensions() {
		return vendorExtensions;
	}

	/** Sets the vendor extensions. */
	public void setVendorExtensions(GenSPVendorExtensionsXmlImpl value) {
		this.vendorExtensions = value;
	}

	/**
	 * The hierarchical connections of a design.
	 */
	@XmlType(name = "", propOrder = { "hierConnection" })
	public static class GenSPHierConnectionsXmlImpl {

		// Created on the first getHierConnection call and returned live; there is no setter, so
		// entries go in through the returned list.
		protected List<GenSPHierConnectionXmlImpl> hierConnection;

		/** Returns the live list of hierarchical connections. */
		public List<GenSPHierConnectionXmlImpl> getHierConnection() {
			if (hierConnection == null) {
				hierConnection = new ArrayList<GenSPHierConnectionXmlImpl>();
			}
			return this.hierConnection;
		}

		/**
		 * A bus interface of the design exported from a bus interface of a component instance.
		 */
		@XmlType(name = "", propOrder = { "_interface" })
		public static class GenSPHierConnectionXmlImpl {

			// The field is named _interface because interface is a Java keyword. @XmlElement
			// restores the element name interface, while propOrder refers to the Java field name.
			@XmlElement(name = "interface", required = true)
			protected GenSPInterfaceXmlImpl _interface;
			// A required attribute naming a bus interface of the design itself, whereas _interface
			// points at an interface of a component instance.
			@XmlAttribute(name = "interfaceRef", namespace = "http://www.spiritconsortium.org/XMLSchema/SPIRIT/1.5", required = true)
			protected String interfaceRef;

			/** Returns the component instance's bus interface. */
			public GenSPInterfaceXmlImpl getInterface() {
				return _interface;
			}

			/** Sets the component instance's bus interface. */
			public void setInterface(GenSPInterfaceXmlImpl value) {
				this._interface = value;
			}

			/** Returns the name of the design's bus interface. */
			public String getInterfaceRef() {
				return interfaceRef;
			}

			/** Sets the name of the design's bus interface. */
			public void setInterfaceRef(String value) {
				this.interfaceRef = value;
			}
		}
	}
}
