package com.raltetor.PlatformExpressImpl.powerdomain;

import com.raltetor.PlatformExpress.adhoc.AdhocContainerFactory;
import com.raltetor.PlatformExpress.design.PxBusInterface;
import com.raltetor.PlatformExpress.design.PxComponent;
import com.raltetor.PlatformExpress.design.PxPort;
import com.raltetor.PlatformExpress.xml.PxElement;
import com.raltetor.PlatformExpressImpl.design.AdhocContainerImpl;

/**
 * Implementation of a component power domain
 */
public class PxComponentPowerDomainImpl extends PxPowerDomainImpl implements PxComponentPowerDomain {

	/** The owner of the power domain. */
	private PxComponent owner;
	/** The parent power domain, can be null */
	private PxDesignPowerDomain parent;
	/** The buses in this power domain */
	private PxBusInterface[] busInterfaces;
	/** The ports in this power domain */
	private PxPort[] ports;

	/**
	 * Creates a component power domain with the specified parameters
	 * @param name the name of the power domain.
	 * @param constraints the power domain constraints.
	 * @param owner the owner of the power domain.
	 * @param busInterfaces the buses associated with this power domain.
	 * @param ports the ports associated with this power domain.
	 */
	public PxComponentPowerDomainImpl(String name, PxPDConstraints constraints, PxComponent owner, PxBusInterface[] busInterfaces, PxPort[] ports){
		super(name, constraints);
		this.owner = owner;
		this.busInterfaces = busInterfaces;
		this.ports = ports;
	}

	/**
	 * Default constructor.
	 */
	protected PxComponentPowerDomainImpl() {
		super();
	}

	/**
	 * Creates a component power domain from the specified {@see PxElement}. 
	 * @param pdElem the PxElement representing the power domain information
	 * @param owner the component that owns this power domain.
	 */
	public PxComponentPowerDomainImpl(PxElement pdElem, PxComponent owner) {
		super(pdElem);
		this.owner = owner;

		PxElement[] busElems = pdElem.getElements(lookupNames[2]);
		if (busElems != null) {
			busInterfaces = new PxBusInterface[busElems.length];
			for (int i = 0; i < busElems.length; i++) {
				String busName = busElems[i].getAttribute(lookupNames[0]);
				PxBusInterface bus = owner.getBusInterface(busName);
				busInterfaces[i] = bus;
			}
		}

		PxElement[] portElems = pdElem.getElements(lookupNames[3]);
		if (portElems != null) {
			ports = new PxPort[portElems.length];
			for (int i = 0; i < portElems.length; i++) {
				String portName = portElems[i].getAttribute(lookupNames[1]);
				PxPort port;
				if (PxPDIImpl.isPDIComponent(owner)) {
					// if the owner is a PDI, then it should resolve against the adhoc variant
					AdhocContainerImpl container = (AdhocContainerImpl) AdhocContainerFactory.getContainer(owner.getRootDesign());
					port = container.getAdhocComponent(owner.getInstanceName()).getPort(portName);
				} else {
					port = owner.getPort(portName);
				}
				ports[i] = port;
			}
		}
	}

	@Override
	public PxComponent getOwner() {
		return owner;
	}

	@Override
	public PxDesignPowerDomain getParent() {
		return parent;
	}

	@Override
	public PxBusInterface[] getBusInterfaces() {
		return busInterfaces;
	}

	@Override
	public PxPort[] getPorts() {
		return ports;
	}

	@Override
	public String toString() {
		return owner.getDisplayName() + "" + getName() + " " + getConstraints().toString();
	}

	@Override
	public boolean equals(Object other) {
		if (!(other instanceof PxComponentPowerDomainImpl)) {
			return false;
		}
		PxComponentPowerDomainImpl o = (PxComponentPowerDomainImpl)other;
		if (owner != null ? !owner.equals(o.owner) : o.owner != null) {
			return false;
		}
		if (!getName().equals(o.getName())) {
			return false;
		}
		return true;
	}

	private static final String[] lookupNames;
	static {
		final String[] atts = new String[4];
		int count = 0;
		String values = "";
		int length = "".length();
		char chunkLength = '\u0012';
		int pos = -1;
		decode: while (true) {
			int key = 106;
			pos++;
			String chunk = values.substring(pos, pos + chunkLength);
			int stage = -1;
			while (true) {
				String decoded = deobfuscate(key, truncate(chunk));
				switch (stage) {
				case 0:
					atts[count++] = decoded;
					if ((pos += chunkLength) < length) {
						chunkLength = values.charAt(pos);
						break;
					}
					lookupNames = atts;
					break decode;
				default:
					atts[count++] = decoded;
					if ((pos += chunkLength) < length) {
						chunkLength = values.charAt(pos);
						continue decode;
					}
					values = "";
					length = "".length();
					chunkLength = '#';
					pos = -1;
					break;
				}
				key = 28;
				pos++;
				chunk = values.substring(pos, pos + chunkLength);
				stage = 0;
			}
		}
	}

	/**
	 * Converts an encoded string to characters, masking a single character.
	 */
	private static char[] truncate(String s) {
		char[] cryptic = s.toCharArray();
		if (cryptic.length < 2) {
			cryptic[0] ^= 0x7a;
		}
		return cryptic;
	}

	/**
	 * Decodes an encrypted string constant.
	 */
	private static String deobfuscate(int key, char[] chars) {
		for (int index = 0; index < chars.length; index++) {
			int mask;
			switch (index % 7) {
			case 0:
				mask = 124;
				break;
			case 1:
				mask = 123;
				break;
			case 2:
				mask = 38;
				break;
			case 3:
				mask = 106;
				break;
			case 4:
				mask = 44;
				break;
			case 5:
				mask = 111;
				break;
			default:
				mask = 122;
				break;
			}
			chars[index] = (char) (chars[index] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}
}
