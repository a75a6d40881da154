package com.raltetor.PlatformExpressImpl.designData.xml;

import com.raltetor.PlatformExpress.design.PxBusInterface;
import com.raltetor.px.xml.access.component.busifc.PxPortMapXml;
import com.raltetor.px.xml.access.component.model.PxPortXml;

import java.util.ArrayList;
import java.util.List;

public class PxAbstractPortXml {

	public static final String nameProperty;
	public static final String displayNameProperty;
	public static final String descriptionProperty;
	private final PxPortXml port;

	public PxAbstractPortXml(PxPortXml port) {
		this.port = port;
	}

	public String getName() {
		return this.port.getName();
	}

	public String getDisplayName() {
		return this.port.getDisplayName();
	}

	public String getDescription() {
		return this.port.getDescription();
	}

	public String getMethodology() {
		if (PxPortXml.PortStyle.transactional
				.equals(this.port.getStyle()))
			return strings[2];
		return strings[0];

	}

	public PxAbstractPortXml getXml() {
		return this;
	}

	/**
	 * Returns the list of logical ports mapped to the specified physical
	 * port.
	 */
    public static String[] getMappedLogicalPortNames(final PxBusInterface busIfc, final String physicalPortName) {
    	final ArrayList<String> retVal = new ArrayList<>();

        for (final PxPortMapXml portMap : busIfc.getStaticData().getPortMaps()) {
            if (physicalPortName.equals(portMap.getPhysicalPortName()) == true) {
                retVal.add(portMap.getLogicalPortName());
            }
        }

        return retVal.toArray(new String[retVal.size()]);
    }


	public PxPortXml getRoot() {
		return this.port;
	}

	private static final String[] strings;

	/* Decodes the packed string table. */
	static {
		String[] decoded = new String[5];
		int count = 0;
		String packed = "";
		int length = "".length();
		char chunkLength = '\u0003';
		int pos = -1;
		while (true) {
			pos++;
			decoded[count++] = decode(58, toChars(packed.substring(pos, pos + chunkLength)));
			if ((pos += chunkLength) >= length)
				break;
			chunkLength = packed.charAt(pos);
		}
		packed = "";
		length = "".length();
		chunkLength = '\u000b';
		pos = -1;
		while (true) {
			pos++;
			decoded[count++] = decode(76, toChars(packed.substring(pos, pos + chunkLength)));
			if ((pos += chunkLength) >= length)
				break;
			chunkLength = packed.charAt(pos);
		}
		strings = decoded;
		displayNameProperty = strings[1];
		nameProperty = strings[4];
		descriptionProperty = strings[3];
	}

	private static char[] toChars(String text) {
		char[] chars = text.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x71;
		}
		return chars;
	}

	/** XORs each character with the key and a position dependent mask. */
	private static String decode(int key, char[] chars) {
		for (int index = 0; index < chars.length; index++) {
			int mask;
			switch (index % 7) {
			case 0:
				mask = 35;
				break;
			case 1:
				mask = 43;
				break;
			case 2:
				mask = 17;
				break;
			case 3:
				mask = 122;
				break;
			case 4:
				mask = 50;
				break;
			case 5:
				mask = 6;
				break;
			default:
				mask = 113;
				break;
			}
			chars[index] = (char) (chars[index] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}

	public List<PxTypeDefXml> getTypeDefsXml() {
		return null;
	}
}
