package com.raltetor.PlatformExpressImpl.design;

import com.raltetor.PlatformExpress.common.log.PxLog;
import com.raltetor.PlatformExpress.common.xmldata.XmlEditElementNS;
import com.raltetor.PlatformExpress.common.xmldata.XmlElementNS;
import com.raltetor.PlatformExpress.configurable.PxConfigurationException;
import com.raltetor.PlatformExpress.design.PxAbstractBusInterface;
import com.raltetor.PlatformExpress.design.PxAbstractor;
import com.raltetor.PlatformExpress.design.PxAddressBlock;
import com.raltetor.PlatformExpress.design.PxBusInterface;
import com.raltetor.PlatformExpress.design.PxBusInterfaceTemplate;
import com.raltetor.PlatformExpress.design.PxChannel;
import com.raltetor.PlatformExpress.design.PxChannelAddressSpace;
import com.raltetor.PlatformExpress.design.PxComponent;
import com.raltetor.PlatformExpress.design.PxDesignException;
import com.raltetor.PlatformExpress.design.PxLogicalPort;
import com.raltetor.PlatformExpress.design.PxPort;
import com.raltetor.PlatformExpress.design.PxSignalMap;
import com.raltetor.PlatformExpress.xml.PxElement;
import com.raltetor.PlatformExpressII.design.PxDesignConfiguration;
import com.raltetor.PlatformExpressImpl.script.ScriptRecorder;
import com.raltetor.PlatformExpressImpl.xml.PxDataWrapperFactoryImpl;
import com.raltetor.px.common.Assert;
import com.raltetor.px.common.utility.StringUtility;
import com.raltetor.px.xml.access.component.busifc.PxBusInterfaceXml;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * Implements a BusInterfaceTemplate
 * 
 * 
 */
public class PxBusInterfaceTemplateImpl extends PxBusInterfaceImpl implements
		PxBusInterfaceTemplate {

	private int capacity;
	private ArrayList<PxBusInterface> derivedInterfaces = new ArrayList<PxBusInterface>();

	private static final String EXTRA_ATTRIBUTE_NAME;

	private static final String DERIVED_CONTAINER_NAME;

	private static final String DERIVED_CONTAINER_ALIAS;

	private static final String ARRAY_ELEMENT_NAME;

	private static final String NAMESPACE_NAME;

	PxBusInterfaceTemplateImpl(PxElement element, PxComponent owner,
			PxBusInterfaceXml staticData) throws PxDesignException {
		super(element, owner, staticData);
		capacity = 0;
		String capStr = PxChannelImpl.getDataElement(element).getAttribute(
				strings[16]);
		if (StringUtility.isValidString(capStr))
			capacity = Integer.parseInt(capStr);
	}

	public int getCapacity() {
		PxChannel connectingMChannel = getConnectingChannel();
		Assert
				.pxAssert(connectingMChannel, strings[2] + this);
		int cVal = 0;
		if (connectingMChannel instanceof PxChannel2) {
			PxChannel2 pxChan2 = (PxChannel2) connectingMChannel;
			int role = getRole();
			if (role == MASTER)
				cVal = pxChan2.getMasterCapacity();
			else if (role == SLAVE)
				cVal = pxChan2.getSlaveCapacity();
		}
		if (capacity == 0)
			return cVal;
		if (cVal == 0)
			return capacity;
		return Math.min(capacity, cVal);
	}

	/**
	 * Get the derived interfaces based on this template. Removed derived
	 * interfaces leave no entry in the returned array.
	 * 
	 * @see PxBusInterfaceTemplate#getDerivedInterfaces()
	 */
	public PxBusInterface[] getDerivedInterfaces() {
		ArrayList<PxBusInterface> interfaces = new ArrayList<PxBusInterface>();
		Iterator<PxBusInterface> i = derivedInterfaces.iterator();
		while (i.hasNext()) {
			PxBusInterface pbi = i.next();
			if (pbi != null) {
				interfaces.add(pbi);
			}
		}
		return interfaces
				.toArray(new PxBusInterface[interfaces.size()]);
	}

	public int getRemainingCapacity() {
		if (getCapacity() == 0)
			return -1;
		return this.getCapacity()
				- ((PxBusInterfaceTemplate) getInnermostInterface())
						.getDerivedInterfaces().length;
	}

	/**
	 * Adds a mirror to the customized design contained inside the mirrored
	 * instance into which this template connects. The new mirror will be added
	 * as a bus interface to the connecting channel of this template. The
	 * newly created derived mirror is added at the given position.
	 * 
	 * @param pbi
	 *            mirrored bus interface
	 * @param position
	 *            position at which the new derivation is to be added.
	 * 
	 * @exception PxDesignException
	 *                the position is already taken by another derivation
	 */
	public PxBusInterface addMirror(PxBusInterface pbi, int position)
			throws PxDesignException {
		ScriptRecorder
				.record(new String[] {
						strings[11],
						ScriptRecorder.quote(getOwner().getDisplayName()),
						ScriptRecorder.quote(getName()),
						Integer.toString(position),
						pbi == null ? null : ScriptRecorder.quote(pbi.getOwner()
								.getDisplayName()),
						pbi == null ? null : ScriptRecorder.quote(pbi
								.getName()) });
		for (int size = derivedInterfaces.size(); position >= size; size++)
			derivedInterfaces.add(null);
		if (derivedInterfaces.get(position) != null)
			throw PxDesignException.newException(this
					+ strings[6] + position);
		PxBusInterface ref = null;

		// create a new interface derivation on this template and add it to the
		// template interfaces. The interface derivation contains the same name
		// and stuff like the template and the access to the mirrored bus
		// interface.
		ref = new BusInterfaceDerivation(pbi, this, position);

		// insert the ref to the designated location in the list rather than
		// just adding at the end
		derivedInterfaces.set(position, ref);

		((PxChannel2) getConnectingChannel()).addBusInterface(ref);

		return ref;
	}

	/**
	 * Adds a mirror to the customized design contained inside the mirrored
	 * instance into which this template connects. The new mirror takes the
	 * first free position, or is appended if there is none.
	 * 
	 * @param pbi
	 *            mirrored bus interface
	 * 
	 * @exception PxDesignException
	 *                something is wrong with the new derivation
	 */
	public PxBusInterface addMirror(PxBusInterface pbi)
			throws PxDesignException {
		int position = derivedInterfaces.size();

		int i = 0;
		for (Iterator<PxBusInterface> iterator = derivedInterfaces.iterator(); iterator
				.hasNext();) {
			PxBusInterface element = iterator.next();
			if (element == null) {
				position = i;
				break;
			}
			i++;
		}
		return addMirror(pbi, position);
	}

	/**
	 * The mirror will be removed from the connecting channel and from the
	 * persistent properties of the owner. The mirrored bus interface must
	 * already be unconnected.
	 * 
	 * @param ref
	 *            derived bus interface
	 * 
	 * @return false if the bus interface is not derived from this template;
	 *         true otherwise
	 * 
	 * @exception PxDesignException
	 *                the derived bus interface is still connected
	 */
	public boolean removeDerivedMirror(PxBusInterface ref)
			throws PxDesignException {
		if (unlinkDerivation(ref))
			return false;
		((PxChannel2) getConnectingChannel()).removeBusInterface(ref);
		try {
			// remove from persistent properties
			XmlEditElementNS elem = getOwnerDesign().editStructure(getOwner(),
					strings[13], strings[10], strings[0], true);
			XmlEditElementNS[] array = elem.getChildEditElements(strings[5],
					strings[7]);
			XmlEditElementNS toRemove = null;
			for (int i = 0, cnt = array.length; i < cnt; i++) {
				XmlEditElementNS element = array[i];
				if (ref.getInstanceName().equals(
						element.getAttribute(strings[3],
								strings[7]))) {
					toRemove = element;
					break;
				}
			}
			if (toRemove != null) {
				elem.removeChild(toRemove);
			}
		} catch (PxConfigurationException pce) {
			PxLog.exception(null, pce);
		}
		return true;
	}

	/**
	 * Detaches the given interface from this template and, if both have inner
	 * interfaces, the inner derivation from the inner template. The interface
	 * must not be connected to anything.
	 * 
	 * @param derivedInterface
	 * @return true if the interface is not derived from this template
	 */
	private boolean unlinkDerivation(PxBusInterface derivedInterface)
			throws PxDesignException {
		int index = derivedInterfaces.indexOf(derivedInterface);
		if (index == -1)
			return true;
		if (derivedInterface.getConnectedBusInterface() != null) {
			throw PxDesignException.newException(strings[12]
					+ derivedInterface.getName() + strings[14] + derivedInterface.getConnectedBusInterface().getName());
		}
		derivedInterfaces.set(index, null);

		if (getInnerInterface() == null)
			return false;
		if (derivedInterface.getInnerInterface() == null)
			return false;
		((PxBusInterfaceTemplateImpl) getInnerInterface())
				.unlinkDerivation(derivedInterface.getInnerInterface());
		return false;
	}

	/**
	 * Finds the index for a derived interface.
	 */
	public int getIndex(PxBusInterface derivedInterface)
			throws PxDesignException {
		PxBusInterface array[] = derivedInterfaces
				.toArray(new PxBusInterface[derivedInterfaces.size()]);
		for (int i = 0; i < array.length; i++) {
			if (derivedInterface == array[i])
				return i;
		}
		throw PxDesignException.newException(derivedInterface
				+ strings[8] + this);
	}

	/**
	 * Returns the PxBusInterface at the position index.
	 * 
	 * @param index
	 *            An integer representing position
	 * 
	 * @return PxBusInterface at index position in array; null if no
	 *         PxBusInterface at index.
	 */
	public PxBusInterface getDerivedBusInterface(int index) {
		PxBusInterface returnBi = null;
		if (index < derivedInterfaces.size()) {
			returnBi = derivedInterfaces.get(index);
		}
		return returnBi;
	}

	/**
	 * Returns true. This should belong to PxBusInterface only. A PxBusInterface
	 * could be a mirror in which case it could contain a derived interface (not
	 * mirror itself). Templates always contain derived interfaces but a
	 * non-mirror interface never contain derived interfaces.
	 */
	public boolean isTemplate() {
		return true;
	}

	// ----------------------------------------------------------------------------
	// a derivation of the same interface on a customizable template design
	public class BusInterfaceDerivation extends PxBusInterfaceImpl {

		private String templateId;
		private String templateInstanceName;
		private long range = 0;
		private long[] remapAddresses = null;
		private String[] remapStates = new String[1];
		private PxDesignObjectIdentifier sourceId;
		private PxComponent parentInstance;
		private int index;
		private static final String[] derivationStrings;

		BusInterfaceDerivation(PxBusInterface sourceInterface,
				PxBusInterfaceTemplate template, int index)
				throws PxDesignException {
			super(PxDataWrapperFactoryImpl.getElement(template), template
					.getOwner(), template.getStaticData());
			initFrom(sourceInterface, template, index);
		}

		private void initFrom(PxBusInterface sourceInterface,
				PxBusInterfaceTemplate template, int index) {
			templateId = template.getId();

			// keep a reference to the instance within which the derived
			// interface is being created. This is used to resolve the
			// accessibility of the instance which hosts this interface.
			templateInstanceName = template.getOwner().getInstanceName();
			sourceId = ((PxEditableDesignObject) sourceInterface)
					.getDesignIdentifier();
			parentInstance = getParentInstance();
			this.index = index;

			super.setConnectingChannel(template.getConnectingChannel());

			XmlElementNS compAttrs = getOwner().getPersistentData(
					derivationStrings[0], derivationStrings[9]);
			if (compAttrs == null)
				return;
			XmlElementNS[] children = compAttrs.getChildElements(
					derivationStrings[5], derivationStrings[6]);
			for (int i = 0, cnt = children.length; i < cnt; i++) {
				XmlElementNS element = children[i];
				if (getInstanceName()
						.equals(
								element.getAttribute(derivationStrings[4],
										derivationStrings[6]))) {
					remapAddresses = new long[1];
					remapAddresses[0] = Long
							.parseLong(element.getAttribute(
									derivationStrings[2], derivationStrings[6]));
					range = Long.parseLong(element.getAttribute(
							derivationStrings[1], derivationStrings[6]));
				}
			}
		}

		public PxSignalMap[] getSignalMaps() {
			// look through the logical ports of the template's abstraction
			// definition and find the physical ports of the source mapped to
			// them. Create a signal map for each such connection between pins.
			ArrayList<PxSignalMap> pMap = new ArrayList<PxSignalMap>();
			PxBusInterface sourceBusInterface = getSource();
			try {
				PxLogicalPort[] ports = getTemplate()
						.getAbstractionDefinition().getLogicalPorts();
				for (int i = 0; i < ports.length; i++) {
					String logicalPort = ports[i].getName();
					ArrayList<PxPort> connectedPortsList = new ArrayList<PxPort>();
					connectedPortsList.addAll(sourceBusInterface
							.getMappedSignals(logicalPort));
					Iterator<PxPort> itr = toPinReflections(
							connectedPortsList).iterator();
					while (itr.hasNext()) {
						PxPort type = itr.next();
						pMap.add(new PxSignalMapImpl(type.getName(),
								logicalPort, null, null, getOwner()));
					}
				}
			} catch (PxDesignException e) {
				e.printStackTrace();
			}
			return pMap.toArray(new PxSignalMap[pMap.size()]);
		}

		@Override
		public Collection<PxPort> getConnectedPhysicalPorts() {
			return collectConnectedPorts(null);
		}

		private Collection<PxPort> collectConnectedPorts(String logicalPort) {
			ArrayList<PxPort> ports = new ArrayList<PxPort>();
			PxBusInterface sourceInterface = getSource();
			try {
				PxLogicalPort[] lps = getTemplate().getAbstractionDefinition()
						.getLogicalPorts();
				for (int i = 0; i < lps.length; i++) {
					PxLogicalPort lp = lps[i];
					String name = lp.getName();
					if (logicalPort != null && !logicalPort.equals(name))
						continue;
					ports.addAll(sourceInterface
							.getMappedSignals(name));
				}
			} catch (PxDesignException e) {
				e.printStackTrace();
			}
			return toPinReflections(ports);
		}

		/**
		 * Will look for a Abstractor whose VLNV matches the VLNV of the
		 * interface. If the abstractor is not found the actual physical ports
		 * are simply reflected upwards. If an abstractor is found the method
		 * will (for all logical ports of the abstractor) find the connected
		 * physical ports. For each of these a PinReflection is created and
		 * returned.
		 */
		public Collection<PxPort> getAbstracorAwareConnectedPorts() {
			List<PxAbstractor> abstractors = findAbstractors();
			if (abstractors != null && !abstractors.isEmpty()) {
				PxAbstractor constraint = abstractors.get(0);
				PxAbstractBusInterface[] busInterfaces = constraint
						.getBusInterfaces();
				for (int i = 0; i < busInterfaces.length; i++) {
					PxAbstractBusInterface abstractBusInterface = busInterfaces[i];
					if (abstractBusInterface.getAbstractionId().equals(
							getAbstractionId())) {
						return toPinReflections((((PxAbstractorImpl.PxAbstractorBusInterfaceImpl) abstractBusInterface)
								.getConnectedPhysicalPorts()));
					}
				}
			}
			return getConnectedPhysicalPorts();
		}

		private List<PxAbstractor> findAbstractors() {
			String nctName = getNearestDesign().getInterconnections()
					.getInterconnectionName(this);
			List<PxAbstractor> abstractors = null;
			PxDesignConfiguration design = getNearestDesign()
					.getDesignConfig();
			if (design != null) {
				abstractors = design.getInterconnectionConfiguration(nctName);
			}
			return abstractors;
		}

		/**
		 * @param logicalPort
		 *            The logical port whose physical ports are fetched
		 * @return The physical ports mapped to a logical port, taken from a
		 *         matching abstractor if there is one, otherwise from the
		 *         source interface.
		 */
		public Collection<PxPort> getMappedSignals(String logicalPort) {
			List<PxAbstractor> abstractors = findAbstractors();
			if (abstractors != null && !abstractors.isEmpty()) {
				PxAbstractor abs = abstractors.get(0);
				PxAbstractBusInterface[] abstractBusInterfaces = abs
						.getBusInterfaces();
				for (int i = 0; i < abstractBusInterfaces.length; i++) {
					PxAbstractBusInterface ai = abstractBusInterfaces[i];
					if (ai.getAbstractionId().equals(getAbstractionId())) {
						return toPinReflections((((PxAbstractorImpl.PxAbstractorBusInterfaceImpl) ai)
								.getConnectedPorts(logicalPort)));
					}
				}
			}
			return collectConnectedPorts(logicalPort);
		}

		private Collection<PxPort> toPinReflections(
				Collection<PxPort> connectedPortsList) {
			List<PxPort> ports = new ArrayList<PxPort>(
					connectedPortsList.size());
			for (Iterator<PxPort> itr = connectedPortsList.iterator(); itr
					.hasNext();) {
				PxPort type = itr.next();
				ports.add(new PinReflection(type, this, type.getStaticData(),
						getOwner().getDisplayName(), true));
			}
			return ports;
		}

		// //////////////////////////////
		// PxBusInterfaceTemplate Methods
		// //////////////////////////////

		/**
		 * Returns the PxBusInterface to and from which this interface mirrors
		 * 
		 * @return PxBusInterfaceTemplate
		 */
		public PxBusInterfaceTemplate getTemplate() {
			return (PxBusInterfaceTemplate) parentInstance.getSubComponent(
					templateInstanceName).getBusInterface(templateId);
		}

		// //////////////////////////////////
		// PxBusInterface Methods
		// //////////////////////////////////

		public boolean isTemplate() {
			return false;
		}

		/**
		 * Returns the name assigned to this bus interface inside an customizable
		 * template. This is constructed after the name of the original template
		 * with the addition of the position of this derivation among the array
		 * of derivations.
		 * 
		 * @return String name
		 */
		public String getName() {
			return super.getName() + "" + index;
		}

		public String getBaseName() {
			return super.getName();
		}

		public PxBusInterface getSource() {
			return (PxBusInterface) sourceId
					.getDesignObject((PxDesignImpl) parentInstance
							.getRootDesign());
		}

		public void setBaseAddresses(long range, long[] addresses,
				String[] states) {
			this.range = range;
			remapAddresses = addresses;
			remapStates = states;
			try {
				XmlEditElementNS remapData = getOwnerDesign().editStructure(
						getOwner(), derivationStrings[7], derivationStrings[6],
						derivationStrings[3], true);
				XmlEditElementNS[] content = remapData.getChildEditElements(
						derivationStrings[2], derivationStrings[6]);
				boolean found = false;
				for (int i = 0; i < content.length; i++) {
					XmlEditElementNS element = content[i];
					if (getInstanceName().equals(
							element.getAttribute(derivationStrings[8],
									derivationStrings[6]))) {
						element
								.setAttribute(
										derivationStrings[2],
										derivationStrings[6],
										derivationStrings[12],
										Long.toString(addresses[0]));
						element
								.setAttribute(
										derivationStrings[10], derivationStrings[6],
										derivationStrings[12],
										Long.toString(range));
						found = true;
						break;
					}
				}
				if (!found) {
					XmlEditElementNS newly = remapData.addChild(
							derivationStrings[2], derivationStrings[6],
							derivationStrings[12]);
					newly.setAttribute(derivationStrings[8], derivationStrings[6],
							derivationStrings[12], getInstanceName());
					newly
							.setAttribute(derivationStrings[2], derivationStrings[6],
									derivationStrings[12], Long.toString(addresses[0]));
					newly.setAttribute(derivationStrings[10], derivationStrings[6],
							derivationStrings[12], Long.toString(range));
				}
			} catch (PxConfigurationException pce) {
				PxLog.exception(null, pce);
			}
		}

		public long getRange() {
			PxBusInterfaceII src = (PxBusInterfaceII) getSource();
			src.toString();
			long lastRange = src.getRange();

			if (lastRange > 0)
				range = lastRange;

			if (range > 0)
				return range;

			return 0;
		}

		public long[] getRemapAddresses() {
			if (remapAddresses == null) {
				// do the configuration
				long baseAddress = findAvailableAddress(getRange());
				remapAddresses = new long[] { baseAddress };
			}
			return remapAddresses;
		}

		public String[] getRemapStates() {
			return remapStates;
		}

		public int getIndex() {
			return index;
		}

		/**
		 * Set the sourceId with mirrored bus interface.
		 */
		public void updateSourceId(PxBusInterface replacement) {
			sourceId = ((PxEditableDesignObject) replacement)
					.getDesignIdentifier();
		}

		/**
		 * Find some chunk of the local memory which hasn't been allocated to
		 * any other bus interface on this slave.
		 * 
		 * @return long
		 */
		private long findAvailableAddress(long size) {
			PxChannelAddressSpace space = getConnectingChannel()
					.getAddressSpace();
			if (space == null)
				return 0;
			long addressRange = space.getRange();
			if (size == 0)
				size = addressRange / 32;
			int split = 2;
			long gap = addressRange / split;

			// not big enough => not available
			while (gap >= size) {

				// don't bother trying too small sections
				if (gap < size)
					return 0;

				// try each of the "split" segments
				for (int i = 0; i < split; i++) {

					// where do we want to try
					long address = i * gap;

					// debug
					if (address >= addressRange)
						System.out.println(derivationStrings[11]);

					// overlaps with some other address block => can't use it
					boolean overlap = overlapsAddressBlock(address, size);
					if (!overlap)
						return address;
				}

				// double the number of segments
				split *= 2;
				gap = addressRange / split;
			}
			return 0;
		}

		/**
		 * Does some block overlap a specific range of physical memory. Blocks
		 * of the connected bus interface are skipped. Condition for a
		 * non-overlap:
		 * 
		 * <pre>
		 * startAddress + 	size &lt;= otherAddress
		 * startAddress &gt;= 	otherAddress + otherSize
		 * </pre>
		 */
		private boolean overlapsAddressBlock(long startAddress, long size) {
			PxAddressBlock[] blocks = getConnectingChannel().getAddressSpace()
					.getAddressBlocks();
			for (int i = 0; i < blocks.length; i++) {
				PxAddressBlock ad = blocks[i];
				long otherAddress = ad.getAddress();
				long otherSize = ad.getHeight();

				// whose block is this
				PxBusInterface other = ad.getBusInterface();
				if (other != null && other.equals(getConnectedBusInterface()))
					continue;

				// do they overlap?
				boolean overlap = true;
				if (startAddress + size <= otherAddress)
					overlap = false;
				else if (startAddress >= (otherAddress + otherSize))
					overlap = false;
				if (overlap)
					return true;
			}
			return false;
		}

		private static char[] unmaskDerivation(String s) {
			char[] chars = s.toCharArray();
			if (chars.length < 2) {
				chars[0] ^= 0x74;
			}
			return chars;
		}

		private static String decodeDerivation(int key, char[] chars) {
			for (int i = 0; i < chars.length; i++) {
				int mask;
				switch (i % 7) {
				case 0:
					mask = 48;
					break;
				case 1:
					mask = 19;
					break;
				case 2:
					mask = 103;
					break;
				case 3:
					mask = 114;
					break;
				case 4:
					mask = 59;
					break;
				case 5:
					mask = 3;
					break;
				default:
					mask = 116;
					break;
				}
				chars[i] = (char) (chars[i] ^ (key ^ mask));
			}
			return new String(chars).intern();
		}

		static {
			String[] decoded = new String[13];
			int count = 0;
			String encoded = "";
			int length = "".length();
			char chunk = '\u0014';
			int pos = -1;
			outer: while (true) {
				int key = 35;
				pos++;
				String piece = encoded.substring(pos, pos + chunk);
				int stage = -1;
				while (true) {
					String value = decodeDerivation(key, unmaskDerivation(piece));
					switch (stage) {
					case 0:
						decoded[count++] = value;
						if ((pos += chunk) < length) {
							chunk = encoded.charAt(pos);
							break;
						}
						derivationStrings = decoded;
						break outer;
					default:
						decoded[count++] = value;
						if ((pos += chunk) < length) {
							chunk = encoded.charAt(pos);
							continue outer;
						}
						encoded = "";
						length = "".length();
						chunk = '\u0003';
						pos = -1;
						break;
					}
					key = 125;
					pos++;
					piece = encoded.substring(pos, pos + chunk);
					stage = 0;
				}
			}
		}
	}

	private static char[] unmask(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x2b;
		}
		return chars;
	}

	private static String decode(int key, char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 7) {
			case 0:
				mask = 77;
				break;
			case 1:
				mask = 94;
				break;
			case 2:
				mask = 44;
				break;
			case 3:
				mask = 65;
				break;
			case 4:
				mask = 82;
				break;
			case 5:
				mask = 36;
				break;
			default:
				mask = 43;
				break;
			}
			chars[i] = (char) (chars[i] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}

	private static final String[] strings;
	static {
		String[] decoded = new String[17];
		int count = 0;
		String encoded = "";
		int length = "".length();
		char chunk = '\u0002';
		int pos = -1;
		outer: while (true) {
			int key = 22;
			pos++;
			String piece = encoded.substring(pos, pos + chunk);
			int stage = -1;
			while (true) {
				String value = decode(key, unmask(piece));
				switch (stage) {
				case 0:
					decoded[count++] = value;
					if ((pos += chunk) < length) {
						chunk = encoded.charAt(pos);
						break;
					}
					strings = decoded;
					DERIVED_CONTAINER_NAME = strings[15];
					DERIVED_CONTAINER_ALIAS = strings[15];
					ARRAY_ELEMENT_NAME = strings[1];
					EXTRA_ATTRIBUTE_NAME = strings[4];
					NAMESPACE_NAME = strings[9];
					break outer;
				default:
					decoded[count++] = value;
					if ((pos += chunk) < length) {
						chunk = encoded.charAt(pos);
						continue outer;
					}
					encoded = "";
					length = "".length();
					chunk = '\u000b';
					pos = -1;
					break;
				}
				key = 32;
				pos++;
				piece = encoded.substring(pos, pos + chunk);
				stage = 0;
			}
		}
	}
}
