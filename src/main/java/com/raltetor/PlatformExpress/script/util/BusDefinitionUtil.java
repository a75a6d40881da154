package com.raltetor.PlatformExpress.script.util;

import com.raltetor.px.xml.access.abstraction.PxAbstractionDefinitionXml;
import com.raltetor.px.xml.access.abstraction.PxAbstractionPortXml;
import com.raltetor.px.xml.access.abstraction.PxAbstractionTransactionalXml;
import com.raltetor.px.xml.access.abstraction.PxAbstractionWireXml;
import com.raltetor.px.xml.access.abstraction.PxServiceTypeXml;
import com.raltetor.px.xml.access.abstraction.PxTransactionalPortOnSystemXml;
import com.raltetor.px.xml.access.abstraction.PxTransactionalPortXml;
import com.raltetor.px.xml.access.abstraction.PxTransactionalQualifierXml;
import com.raltetor.px.xml.access.abstraction.PxTypeNameXml;
import com.raltetor.px.xml.access.abstraction.PxWirePortOnSystemXml;
import com.raltetor.px.xml.access.abstraction.PxWirePortXml;
import com.raltetor.px.xml.access.abstraction.PxWireQualifierXml;
import com.raltetor.px.xml.access.component.model.PxPortXml;
import com.raltetor.px.xml.access.component.model.PxWireXml;

import java.util.ArrayList;
import java.util.List;

/**
 * This class represents a utility class that provides utility methods
 * for Bus Definition.
 */
public class BusDefinitionUtil {

	private BusDefinitionUtil() {
		// Not to be instantiated
	}

	/**
	 * Returns a description of the given Bus Definition's Ports.
	 * 
	 * @param busDefinitionPath Path to a Bus Definition file.
	 * 
	 * @return String containing a description for each port of the given
	 * Bus Definition.
	 */
	public static String getPorts(String busDefinitionPath) {
		
		PxAbstractionDefinitionXml busDefXml = IpxactObjectUtil.getAbstractionDefinitionXmlFromPath(busDefinitionPath);
		if (busDefXml == null)
			return null;

		List<String> portInformationList = new ArrayList<String>();

		PxAbstractionPortXml[] ports = busDefXml.getPorts();
		for (PxAbstractionPortXml port : ports) {
			portInformationList.add(describePort(port));
		}
		return IpxactObjectUtil.toListString(portInformationList);
	}
	
	/**
	 * Returns a description of an Abstraction Port contained in a Bus Definition.
	 * 
	 * @param port Abstraction Port of a Bus Definition.
	 * 
	 * @return String containing a description of the given Abstraction Port.
	 */
	private static String describePort(PxAbstractionPortXml port) {
		List<String> portInfo = new ArrayList<String>();

		portInfo.add(port.getLogicalName());
		portInfo.add(port.getPortStyleType().toString());
		
		if (port.getPortStyleType().equals(PxPortXml.PortStyle.wire)) {
			PxAbstractionWireXml wire = (PxAbstractionWireXml)port.getPortStyle();
			PxWireQualifierXml qualifier = wire.getQualifier();
			if (qualifier == null)
				portInfo.add(describeQualifier(false, false, false, false));
			else
				portInfo.add(describeQualifier(qualifier.isAddress(), qualifier.isData(), qualifier.isClock(), qualifier.isReset()));
			portInfo.add(describeWirePortsOnSystem(wire.getOnSystem()));
			portInfo.add(describeWirePort(wire.getOnMaster(), null));
			portInfo.add(describeWirePort(wire.getOnSlave(), null));
		}
		else {
			PxAbstractionTransactionalXml transactional = (PxAbstractionTransactionalXml)port.getPortStyle();
			PxTransactionalQualifierXml qualifier = transactional.getQualifier();
			if (qualifier == null)
				portInfo.add(describeQualifier(false, false, false, false));
			else
				portInfo.add(describeQualifier(qualifier.isAddress(), qualifier.isData(), false, false));
			portInfo.add(describeTransactionalPortsOnSystem(transactional.getOnSystem()));
			portInfo.add(describeTransactionalPort(transactional.getOnMaster(), null));
			portInfo.add(describeTransactionalPort(transactional.getOnSlave(), null));
		}
		
		return IpxactObjectUtil.toListString(portInfo);
	}

	/**
	 * Returns a description of an Abstraction Definition qualifier.
	 * 
	 * @param address Whether or not the Qualifier is an address.
	 * @param data Whether or not the Qualifier is data.
	 * @param clock Whether or not the Qualifier is a clock.
	 * @param reset Whether or not the Qualifier is a reset.
	 * 
	 * @return String containing a description of the Abstraction Definition qualifier.
	 */
	private static String describeQualifier(boolean address, boolean data, boolean clock, boolean reset) {
		List<String> qualifierInfo = new ArrayList<String>();

		if (address)
			qualifierInfo.add(literals[3]);

		if (data)
			qualifierInfo.add(literals[2]);

		if (clock)
			qualifierInfo.add(literals[1]);

		if (reset)
			qualifierInfo.add(literals[4]);

		return IpxactObjectUtil.toListString(qualifierInfo);
	}

	/**
	 * Returns descriptive information about the given array of Wire type Ports OnSystem element.
	 *
	 * @param onSystem Array of Wire type Ports OnSystem to get information about.
	 *
	 * @return String containing descriptive information for the given array of Wire type Ports OnSystem
	 */
	private static String describeWirePortsOnSystem(PxWirePortOnSystemXml[] onSystem) {
		List<String> onSystemInfo = new ArrayList<String>();

		for (PxWirePortOnSystemXml current : onSystem) {
			onSystemInfo.add(describeWirePort(current,current.getGroup()));
		}

		return IpxactObjectUtil.toListString(onSystemInfo);
	}

	/**
	 * Returns presence, width and direction of a Wire type Port, preceded by
	 * the given element when it is not null. Empty when the port is null.
	 */
	private static String describeWirePort(PxWirePortXml wirePort, String element) {
		List<String> wirePortInfo = new ArrayList<String>();

		if (wirePort != null) {
			if (element != null)
				wirePortInfo.add(element);

			PxTransactionalPortXml.Presence presence = wirePort.getPresence();

			int width = wirePort.getWidth();

			PxWireXml.Direction direction = wirePort.getDirection();

			wirePortInfo.add(IpxactObjectUtil.toValueString(presence != null ? presence.toString() : null));
			wirePortInfo.add(IpxactObjectUtil.toValueString(width > 0 ? Integer.toString(width) : null));
			wirePortInfo.add(IpxactObjectUtil.toValueString(direction != null ? direction.toString() : null));
		}
		return IpxactObjectUtil.toListString(wirePortInfo);
	}

	/**
	 * Returns descriptive information about the given array of Transactional type Ports OnSystem element.
	 *
	 * @param onSystem Array of Transactional type Ports OnSystem to get information about.
	 * @return String containing descriptive information for the given array of Transactional type Ports OnSystem
	 */
	private static String describeTransactionalPortsOnSystem(PxTransactionalPortOnSystemXml[] onSystem) {
		List<String> onSystemInfo = new ArrayList<String>();

		for (PxTransactionalPortOnSystemXml current : onSystem) {
			onSystemInfo.add(describeTransactionalPort(current,current.getGroup()));
		}

		return IpxactObjectUtil.toListString(onSystemInfo);
	}

	/**
	 * Returns presence and service of a Transactional type Port, preceded by
	 * the given element when it is not null. Empty when the port is null.
	 */
	private static String describeTransactionalPort(PxTransactionalPortXml transactionalPort, String element) {
		List<String> transactionalPortInfo = new ArrayList<String>();

		if (transactionalPort != null) {
			if (element != null)
				transactionalPortInfo.add(element);

			PxTransactionalPortXml.Presence presence = transactionalPort.getPresence();

			transactionalPortInfo.add(IpxactObjectUtil.toValueString(presence != null ? presence.toString() : null));
			transactionalPortInfo.add(describeServiceType(transactionalPort.getService()));
		}
		return IpxactObjectUtil.toListString(transactionalPortInfo);
	}

	/**
	 * Returns descriptive information about the given Service Type element.
	 * @param serviceType Service Type to get information about.
	 * @return String containing descriptive information for the given Service Type.
	 */
	private static String describeServiceType(PxServiceTypeXml serviceType) {
		List<String> serviceTypeInfo = new ArrayList<String>();

		serviceTypeInfo.add(serviceType.getInitiative().toString());

		PxTypeNameXml[] typeNames = serviceType.getTypeNames();
		List<String> typeInfo = new ArrayList<String>();
		for (PxTypeNameXml type : typeNames) {
			typeInfo.add(IpxactObjectUtil.toValueString(type.getValue() +
					(type.isImplicit() ? literals[0] : "")));
		}
		serviceTypeInfo.add(IpxactObjectUtil.toListString(typeInfo));

		return IpxactObjectUtil.toListString(serviceTypeInfo);
	}

	private static final String[] literals;

	// Decodes the string table at class load
	static {
		String[] decrypted = new String[5];
		int count = 0;
		String encrypted = "";
		int encryptedLength = "".length();
		char chunkLength = '\u000b';
		int index = -1;
		outer:
		while (true) {
			int key = 89;
			index++;
			String chunk = encrypted.substring(index, index + chunkLength);
			int pass = -1;
			while (true) {
				String plainArg = decryptString(key, prepareChars(chunk));
				switch (pass) {
					case 0:
						decrypted[count++] = plainArg;
						if ((index += chunkLength) < encryptedLength) {
							chunkLength = encrypted.charAt(index);
							break;
						}
						break outer;
					default:
						decrypted[count++] = plainArg;
						if ((index += chunkLength) < encryptedLength) {
							chunkLength = encrypted.charAt(index);
							continue outer;
						}
						encrypted = "";
						encryptedLength = "".length();
						chunkLength = '\t';
						index = -1;
						break;
				}
				key = 116;
				index++;
				chunk = encrypted.substring(index, index + chunkLength);
				pass = 0;
			}
		}
		literals = decrypted;
	}

	private static char[] prepareChars(String encString) {
		char[] encChars = encString.toCharArray();
		if (encChars.length < 2)
			encChars[0] ^= 0x7e;
		return encChars;
	}

	private static String decryptString(int keystream, char[] encChars) {
		int encCharslen = encChars.length;
		int cnt = 0;
		boolean keepLoopingCont = encCharslen > cnt;
		while (keepLoopingCont) {
			char xorElem = encChars[cnt];
			int avecIdx = cnt % 7;
			int keephashes = 0;
			switch (avecIdx) {
				case 0: {
					keephashes = 13;
					break;
				}
				case 1: {
					keephashes = 10;
					break;
				}
				case 2: {
					keephashes = 115;
					break;
				}
				case 3: {
					keephashes = 14;
					break;
				}
				case 4: {
					keephashes = 88;
					break;
				}
				case 5: {
					keephashes = 89;
					break;
				}
				default: {
					keephashes = 126;
				}
			}
			keephashes ^= keystream;
			encChars[cnt] = (char)(xorElem ^ keephashes);
			++cnt;
			keepLoopingCont = encCharslen > cnt;
		}
		return new String(encChars).intern();
	}
}
