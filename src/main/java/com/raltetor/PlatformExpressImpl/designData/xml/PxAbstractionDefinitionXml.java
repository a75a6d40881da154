package com.raltetor.PlatformExpressImpl.designData.xml;

import com.raltetor.PlatformExpress.common.identifier.SpiritObjectTypes;
import com.raltetor.PlatformExpress.common.identifier.VLNVT;
import com.raltetor.PlatformExpress.common.identifier.VLNVTFactory;
import com.raltetor.PlatformExpress.design.PxDesignException;
import com.raltetor.PlatformExpress.project.PxProject;
import com.raltetor.PlatformExpress.xml.PxDataNode;
import com.raltetor.PlatformExpress.xml.PxDataWrapperFactory;
import com.raltetor.PlatformExpress.xml.PxElement;
import com.raltetor.PlatformExpressImpl.designData.xml.rtl.RTLLogicalPortXml;
import com.raltetor.PlatformExpressImpl.designData.xml.spirit.PxSpiritUtils;
import com.raltetor.PlatformExpressImpl.designData.xml.tlm.TLMLogicalPortXml;
import com.raltetor.PlatformExpressImpl.project.PxDirectoriesImpl;
import com.raltetor.PlatformExpressImpl.project.PxUpdateListener;

import java.util.HashMap;
import java.util.LinkedHashMap;

public class PxAbstractionDefinitionXml {

	private VLNVT identifier;
	private LinkedHashMap<String, PxLogicalPinXml> logicalPins;
	private PxDataNode dataNode;
	private boolean addressable = false;
	private VLNVT extendedDefinition;

	private static final String nameKey;
	private static final String busTypeKey;
	private static final String vendorKey;
	private static final String typeKey;
	private static final String[] strings;

	/* Decodes the packed string table. */
	static {
		String[] decoded = new String[17];
		int count = 0;
		String packed = "";
		int length = "".length();
		char chunkLength = '\u000b';
		int pos = -1;
		while (true) {
			pos++;
			decoded[count++] = decode(104, toChars(packed.substring(pos, pos + chunkLength)));
			if ((pos += chunkLength) >= length)
				break;
			chunkLength = packed.charAt(pos);
		}
		packed = "";
		length = "".length();
		chunkLength = '\u0015';
		pos = -1;
		while (true) {
			pos++;
			decoded[count++] = decode(125, toChars(packed.substring(pos, pos + chunkLength)));
			if ((pos += chunkLength) >= length)
				break;
			chunkLength = packed.charAt(pos);
		}
		strings = decoded;
		busTypeKey = strings[2];
		nameKey = strings[0];
		vendorKey = strings[11];
		typeKey = strings[14];
	}

	public static PxAbstractionDefinitionXml getAbtstractionDefinitionXml(
			PxProject project, VLNVT vlnvt) throws PxDesignException {
		if (definitionCache == null)
			definitionCache = new HashMap<PxProject, HashMap<VLNVT, PxAbstractionDefinitionXml>>();

		HashMap<VLNVT, PxAbstractionDefinitionXml> projectMap;
		projectMap = definitionCache.get(project);

		if (projectMap == null) {
			projectMap = new HashMap<VLNVT, PxAbstractionDefinitionXml>();
			definitionCache.put(project, projectMap);
			((PxDirectoriesImpl) project.getPxDirectories())
					.addUpdateListener(new PxUpdateListener() {

						public void updated(Object updatedObj) {
							PxAbstractionDefinitionXml.definitionCache.clear();

						}

					});
		}

		PxAbstractionDefinitionXml definition;
		definition = projectMap.get(vlnvt);

		if (definition == null) {
			definition = new PxAbstractionDefinitionXml(project, vlnvt);
			projectMap.put(vlnvt, definition);
		}

		return definition;

	}

	/**
	 * Private Constructor.
	 */
	private PxAbstractionDefinitionXml(PxProject project, VLNVT vlnvt)
			throws PxDesignException {
		this.identifier = PxDirectoriesImpl.findAbstractionDefinition(project,
				vlnvt);
		if (this.identifier == null)
			throw PxDesignException.newException(strings[5] + vlnvt);

		loadData(project);
	}

	public VLNVT getIdentifier() {
		return this.identifier;
	}

	/** Returns the array containing the logical ports for the abstraction definition **/
	public PxLogicalPinXml[] getLogicalPinsXml() {
		return this.logicalPins.values().toArray(
				new PxLogicalPinXml[this.logicalPins.values().size()]);
	}

	/**
	 * Return the logical port corresponding to the specified port name If there
	 * is no logical port corresponding to that name, return null
	 */
	public PxLogicalPinXml getLogicalPinXml(String name) {
		return this.logicalPins.get(name);
	}

	/** The function read all the relevant data for this abstraction definition **/
	private void loadData(PxProject project) throws PxDesignException {
		/*
		 * Read logical ports, addressable flag, extends and bus type
		 */
		this.dataNode = project.getPxDirectories().readLibraryData(identifier);
		PxElement root = PxDataWrapperFactory.newInstance(strings[4])
				.newWrapper(this.dataNode);

		this.logicalPins = new LinkedHashMap<String, PxLogicalPinXml>();

		String _name = PxSpiritUtils.getRecognizedPrefix(root);

		PxElement _portsElement = root.getChildElement(strings[12]);
		PxElement[] _portList = _portsElement != null ? _portsElement
				.getChildElements(strings[16])
				: new PxElement[0];

		for (PxElement _portElement : _portList) {
			PxLogicalPinXml _logicalPin;
			if (PxLogicalPinXml.isRTL(_portElement)) {
				_logicalPin = new RTLLogicalPortXml(_portElement);

				if (((RTLLogicalPortXml) _logicalPin).isAddress()) {
					this.addressable = true;
				}

			} else

				_logicalPin = PxLogicalPinXml.isTLM(_portElement) ? new TLMLogicalPortXml(
						_portElement)
						: new PxLogicalPinXml(_portElement);

			logicalPins.put(_logicalPin.getName(), _logicalPin);
		}

		if (!isAddressable())
			addressable = readBooleanElement(root, "" + _name
					+ strings[15] + strings[3] + _name + strings[13]);

		PxElement extendsElement = root.getChildElement(_name
				+ strings[6]);
		if (extendsElement != null) {
			extendedDefinition = readVlnvt(extendsElement,
					SpiritObjectTypes.ABSTRACTION_DEF.toString());

		}

		PxElement busTypeElement = root.getChildElement(_name
				+ strings[7]);
		busType = readVlnvt(busTypeElement, SpiritObjectTypes.BUS_DEFINITION
				.toString());

	}

	private VLNVT readVlnvt(PxElement extendsElement, String type) {
		String _ns = extendsElement.getNamespaceURI();
		String vendor = extendsElement.getAttribute(_ns,
				strings[9]);
		String library = extendsElement.getAttribute(_ns,
				strings[10]);
		String name = extendsElement.getAttribute(_ns,
				strings[8]);
		String version = extendsElement.getAttribute(_ns,
				strings[1]);
		return VLNVTFactory.getVLNVTIdentifier(vendor, library, name, version,
				type);
	}

	/** Returns the data node representing the abstraction definition */
	public Object getDataNode() {
		return this.dataNode;
	}

	/** Returns true if the definition is addressable */
	public boolean isAddressable() {
		return addressable;
	}

	/** Returns the VLNV of the parent AbstractionDefinition. */
	public VLNVT getExtends() {

		return extendedDefinition;
	}

	/** Returns Boolean value for the specified element name in xpath**/
	private static boolean readBooleanElement(PxElement root, String elementName) {
		boolean result = Boolean.FALSE.booleanValue();
		PxElement _element = root.getElement(elementName);
		if (_element != null)
			result = Boolean.valueOf(_element.getValue()).booleanValue();

		return result;
	}

	public int hashCode() {
		return 29 + getIdentifier().hashCode();

	}

	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null || getClass() != obj.getClass())
			return false;
		PxAbstractionDefinitionXml other = (PxAbstractionDefinitionXml) obj;
		if (!identifier.equals(other.identifier))
			return false;
		else
			return true;
	}

	private static HashMap<PxProject, HashMap<VLNVT, PxAbstractionDefinitionXml>> definitionCache;

	/** Removes the cached definitions of the specified project **/
	public static void remove(PxProject project) {
		if (definitionCache != null)
			definitionCache.remove(project);
	}

	/** Returns the bus type for this abstraction definition **/
	public VLNVT getBusType() {
		return busType;
	}

	private VLNVT busType;

	private static char[] toChars(String text) {
		char[] chars = text.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x23;
		}
		return chars;
	}

	/** XORs each character with the key and a position dependent mask. */
	private static String decode(int key, char[] chars) {
		for (int index = 0; index < chars.length; index++) {
			int mask;
			switch (index % 7) {
			case 0:
				mask = 114;
				break;
			case 1:
				mask = 28;
				break;
			case 2:
				mask = 63;
				break;
			case 3:
				mask = 18;
				break;
			case 4:
				mask = 90;
				break;
			case 5:
				mask = 88;
				break;
			default:
				mask = 35;
				break;
			}
			chars[index] = (char) (chars[index] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}
}
