/*
 * Models one bus interface of a component as a JAXB-bound tree. It names a bus definition and an
 * optional abstraction definition through library references, and carries optional port maps. Its
 * mode is chosen by which of eight mode fields is non-null, and propOrder writes everything in a
 * fixed sequence from name to portMaps. Nested classes give each mode its own element. Master,
 * slave and mirrored master carry no data; system and mirrored system carry a group; monitor
 * carries a group and the watched mode; mirrored slave carries remapped base addresses. Port maps
 * pair a logical port, optionally narrowed by a vector, with one physical port name.
 */
package com.raltetor.px.impl.jaxb.spirit1_5;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A bus interface of a component: its bus and abstraction, its mode and its port maps.
 */
@XmlType(name = "busInterfaceType", propOrder = { "name", "busType", "abstractionType", "master", "slave",
		"system", "mirroredMaster", "mirroredSlave", "mirroredSystem", "monitor", "portMaps" })
public class GenSPBusInterfaceTypeXmlImpl {

	@XmlElement(required = true)
	protected String name;
	// busType is required while abstractionType is optional. Both use the same library reference
	// type, so passing one object to both setters makes the two fields share it.
	@XmlElement(required = true)
	protected GenSPLibraryRefTypeXmlImpl busType;
	protected GenSPLibraryRefTypeXmlImpl abstractionType;
	// Each mode setter writes only its own field and leaves the others as they are. Every non-null
	// mode is written, in propOrder order, so switching mode means setting the old mode back to
	// null.
	protected GenSPMasterXmlImpl master;
	protected GenSPSlaveXmlImpl slave;
	protected GenSPSystemXmlImpl system;
	protected GenSPMirroredMasterXmlImpl mirroredMaster;
	protected GenSPMirroredSlaveXmlImpl mirroredSlave;
	protected GenSPMirroredSystemXmlImpl mirroredSystem;
	protected GenSPMonitorXmlImpl monitor;
	protected GenSPPortMapsXmlImpl portMaps;

	/** Sets the name of the bus interface. */
	public void setName(String value) {
		this.name = value;
	}

	/** Sets the reference to the bus definition. */
	public void setBusType(GenSPLibraryRefTypeXmlImpl value) {
		this.busType = value;
	}

	/** Sets the reference to the abstraction definition. */
	public void setAbstractionType(GenSPLibraryRefTypeXmlImpl value) {
		this.abstractionType = value;
	}

	/** Makes the interface a master. */
	public void setMaster(GenSPMasterXmlImpl value) {
		this.master = value;
	}

	/** Makes the interface a slave. */
	public void setSlave(GenSPSlaveXmlImpl value) {
		this.slave = value;
	}

	/** Makes the interface a system interface. */
	public void setSystem(GenSPSystemXmlImpl value) {
		this.system = value;
	}

	/** Makes the interface a mirrored master. */
	public void setMirroredMaster(GenSPMirroredMasterXmlImpl value) {
		this.mirroredMaster = value;
	}

	/** Makes the interface a mirrored slave. */
	public void setMirroredSlave(GenSPMirroredSlaveXmlImpl value) {
		this.mirroredSlave = value;
	}

	/** Makes the interface a mirrored system interface. */
	public void setMirroredSystem(GenSPMirroredSystemXmlImpl value) {
		this.mirroredSystem = value;
	}

	/** Makes the interface a monitor. */
	public void setMonitor(GenSPMonitorXmlImpl value) {
		this.monitor = value;
	}

	/** Sets the maps of component ports to logical ports. */
	public void setPortMaps(GenSPPortMapsXmlImpl value) {
		this.portMaps = value;
	}

	/**
	 * The master mode of a bus interface.
	 */
	@XmlType(name = "")
	public static class GenSPMasterXmlImpl {
	}

	/**
	 * The slave mode of a bus interface.
	 */
	@XmlType(name = "")
	public static class GenSPSlaveXmlImpl {
	}

	/**
	 * The system mode of a bus interface, in a group of the bus definition.
	 */
	@XmlType(name = "", propOrder = { "group" })
	public static class GenSPSystemXmlImpl {

		// The system group is a required element. setGroup takes any string and never checks it
		// against the groups of the bus definition.
		@XmlElement(required = true)
		protected String group;

		/** Sets the system group. */
		public void setGroup(String value) {
			this.group = value;
		}
	}

	/**
	 * The mirrored master mode of a bus interface.
	 */
	@XmlType(name = "")
	public static class GenSPMirroredMasterXmlImpl {
	}

	/**
	 * The mirrored slave mode of a bus interface, with the addresses it remaps.
	 */
	@XmlType(name = "", propOrder = { "baseAddresses" })
	public static class GenSPMirroredSlaveXmlImpl {

		// This field is optional; when it is null, the mirrored slave element has no baseAddresses
		// child.
		protected GenSPBaseAddressesXmlImpl baseAddresses;

		/** Sets the remapped base addresses and their range. */
		public void setBaseAddresses(GenSPBaseAddressesXmlImpl value) {
			this.baseAddresses = value;
		}

		/**
		 * The base addresses of a mirrored slave, one for each remap state, and their range.
		 */
		@XmlType(name = "", propOrder = { "remapAddress", "range" })
		public static class GenSPBaseAddressesXmlImpl {

			// Holds one remapAddress per remap state, each tagged by its state attribute. The list
			// is required, but it is created lazily by getRemapAddress and has no setter, so
			// entries are added through the returned list.
			@XmlElement(required = true)
			protected List<GenSPRemapAddressXmlImpl> remapAddress;
			// A single required range that covers every remap address in the list.
			@XmlElement(required = true)
			protected GenSPRangeXmlImpl range;

			/** Returns the live list of remap addresses. */
			public List<GenSPRemapAddressXmlImpl> getRemapAddress() {
				if (remapAddress == null) {
					remapAddress = new ArrayList<GenSPRemapAddressXmlImpl>();
				}
				return this.remapAddress;
			}

			/** Sets the range of the remapped addresses. */
			public void setRange(GenSPRangeXmlImpl value) {
				this.range = value;
			}

			/**
			 * A base address, used in the given remap state.
			 */
			@XmlType(name = "")
			public static class GenSPRemapAddressXmlImpl extends ConfigurableValueXmlImpl {

				/**
				 * This is an optional attribute. The address content is inherited from
				 * ConfigurableValueXmlImpl, so this subclass adds only the remap state.
				 */
				@XmlAttribute(name = "state", namespace = "http://www.spiritconsortium.org/XMLSchema/SPIRIT/1.5")
				protected String state;

				/** Sets the remap state the address belongs to. */
				public void setState(String value) {
					this.state = value;
				}
			}

			/**
			 * The range of the remapped addresses.
			 */
			@XmlType(name = "")
			public static class GenSPRangeXmlImpl extends ConfigurableValueXmlImpl {
			}
		}
	}

	/**
	 * The mirrored system mode of a bus interface, in a group of the bus definition.
	 */
	@XmlType(name = "", propOrder = { "group" })
	public static class GenSPMirroredSystemXmlImpl {

		// Same required group element as the system mode, kept in a separate class so that the
		// mirrored system mode gets its own element.
		@XmlElement(required = true)
		protected String group;

		/** Sets the system group. */
		public void setGroup(String value) {
			this.group = value;
		}
	}

	/**
	 * The monitor mode of a bus interface: the mode it watches.
	 */
	@XmlType(name = "", propOrder = { "group" })
	public static class GenSPMonitorXmlImpl {

		// Optional here, unlike in the system and mirrored system modes, where group is required.
		protected String group;
		// The watched mode is a required attribute stored as a free string; nothing here limits it
		// to particular mode names.
		@XmlAttribute(name = "interfaceMode", namespace = "http://www.spiritconsortium.org/XMLSchema/SPIRIT/1.5", required = true)
		protected String interfaceMode;

		/** Sets the system group of the watched interface. */
		public void setGroup(String value) {
			this.group = value;
		}

		/** Sets the mode of the watched interface. */
		public void setInterfaceMode(String value) {
			this.interfaceMode = value;
		}
	}

	/**
	 * The maps of component ports to logical ports of a bus interface.
	 */
	@XmlType(name = "", propOrder = { "portMap" })
	public static class GenSPPortMapsXmlImpl {

		// A required list with no setter. getPortMap creates it on first use, and maps added
		// through the returned list keep their insertion order in the output.
		@XmlElement(required = true)
		protected List<GenSPPortMapXmlImpl> portMap;

		/** Returns the live list of port maps. */
		public List<GenSPPortMapXmlImpl> getPortMap() {
			if (portMap == null) {
				portMap = new ArrayList<GenSPPortMapXmlImpl>();
			}
			return this.portMap;
		}

		/**
		 * A map of one physical port to one logical port.
		 */
		@XmlType(name = "", propOrder = { "logicalPort", "physicalPort" })
		public static class GenSPPortMapXmlImpl {

			// Both sides of a map are required, and propOrder writes logicalPort before
			// physicalPort.
			@XmlElement(required = true)
			protected GenSPLogicalPortXmlImpl logicalPort;
			@XmlElement(required = true)
			protected GenSPPhysicalPortXmlImpl physicalPort;

			/** Sets the logical port. */
			public void setLogicalPort(GenSPLogicalPortXmlImpl value) {
				this.logicalPort = value;
			}

			/** Sets the physical port. */
			public void setPhysicalPort(GenSPPhysicalPortXmlImpl value) {
				this.physicalPort = value;
			}

			/**
			 * A port of the abstraction definition, or a part of it.
			 */
			@XmlType(name = "", propOrder = { "name", "vector" })
			public static class GenSPLogicalPortXmlImpl {

				@XmlElement(required = true)
				protected String name;
				// Optional, and null writes no vector element. Its type is the nested
				// GenSPVectorXmlImpl, which extends the top-level class of the same name. The
				// parent is written fully qualified because the nested class shadows the simple
				// name in this scope.
				protected GenSPVectorXmlImpl vector;

				/** Sets the name of the logical port. */
				public void setName(String value) {
					this.name = value;
				}

				/** Sets the mapped part of the logical port. */
				public void setVector(GenSPVectorXmlImpl value) {
					this.vector = value;
				}

				/**
				 * The bounds of the mapped part of a logical port: a vector, as on a port.
				 */
				@XmlType(name = "")
				public static class GenSPVectorXmlImpl extends com.raltetor.px.impl.jaxb.spirit1_5.GenSPVectorXmlImpl {
				}
			}

			/**
			 * A port of the component.
			 */
			@XmlType(name = "", propOrder = { "name" })
			public static class GenSPPhysicalPortXmlImpl {

				// Only the name of the component port is kept; this side of the map carries no
				// bounds.
				@XmlElement(required = true)
				protected String name;

				/** Sets the name of the component port. */
				public void setName(String value) {
					this.name = value;
				}
			}
		}
	}
}
