package com.raltetor.PlatformExpressImpl.powerdomain;

import com.raltetor.PlatformExpress.xml.PxElement;

/**
 * A power domain, which contains a name and a PxPDConstraints object.
 * The name will be passed into the constructor. The constraints will be either passed into the constructor or read
 * from an element.
 */
public class PxPowerDomainImpl implements PxPowerDomain {

	/**
	 * The name of the power domain
	 */
	protected String name;

	/**
	 * The constraints of the power domaind
	 */
	private PxPDConstraints constraints;

	/**
	 * Construct an empty power domain.
	 */
	protected PxPowerDomainImpl() {
		
	}

	/**
	 * Construct a power domain.
	 * @param name the name of the power domain.
	 * @param constraints constraints of the power domain.
	 */
	public PxPowerDomainImpl(String name, PxPDConstraints constraints) {
		this.name = name;
		this.constraints = constraints;
	}

	/**
	 * Construct a power domain.
	 * @param pdElem element representation of a power domain.
	 */
	public PxPowerDomainImpl(PxElement pdElem) {
		constraints = new PxPDConstraintsImpl(pdElem);
		name = pdElem.getAttribute(nameAttr);
	}
	
	@Override
	public PxPDConstraints getConstraints() {
		return constraints;
	}

	/**
	 * Get the name of the power domain.
	 * @return name of the power domain.
	 */
	@Override
	public String getName() {
		return name;
	}

	private static final String nameAttr;
	static {
		setStrings(new String[4]);
		nameAttr = deobfuscate(29, truncate(""));
	}

	private static String[] strings;

	public static void setStrings(String[] strings) {
		PxPowerDomainImpl.strings = strings;
	}

	public static String[] getStrings() {
		return strings;
	}

	/**
	 * Converts an encoded string to characters, masking a single character.
	 */
	private static char[] truncate(String s) {
		char[] cryptic = s.toCharArray();
		if (cryptic.length < 2) {
			cryptic[0] ^= 0x10;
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
				mask = 45;
				break;
			case 1:
				mask = 34;
				break;
			case 2:
				mask = 97;
				break;
			case 3:
				mask = 22;
				break;
			case 4:
				mask = 41;
				break;
			case 5:
				mask = 37;
				break;
			default:
				mask = 16;
				break;
			}
			chars[index] = (char) (chars[index] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}
	
}
