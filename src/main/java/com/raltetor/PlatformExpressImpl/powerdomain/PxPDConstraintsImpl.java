package com.raltetor.PlatformExpressImpl.powerdomain;

import com.raltetor.PlatformExpress.util.PxIllegalArgumentsException;
import com.raltetor.PlatformExpress.xml.PxElement;

/**
 * 	Power Domain Constraints that define Constraints on a PxPowerDomains at Design.  
 *  It has different properies like scalable , switchable , Min/Max voltage etc.
 */
public class PxPDConstraintsImpl implements PxDesignPDConstraints {

	/** A flag for this power domain whether it is scalable or not */
	private boolean scalable;
	/** A flag for this power rail whether it is switchable or not */
	private boolean switchable;
	/** The minimum voltage of this power domain */
	private float minVoltage;
	/** The maximum voltage of this power domain */
	private float maxVoltage;

	/**
	 * @param switchable - a flag to specify whether this power domain is switchable.
	 * @param scalable - a flag to specify whether this power domain is scalable.
	 * @param minVoltage - the minimum voltage supported by this domain
	 * @param maxVoltage - the maximum voltage supported by this domain
	 */
	public PxPDConstraintsImpl(boolean switchable, boolean scalable, float minVoltage, float maxVoltage) {
		this.scalable = scalable;
		this.switchable = switchable;
		this.minVoltage = minVoltage;
		this.maxVoltage = maxVoltage;
	}

	public PxPDConstraintsImpl(PxElement constraintElement) {
		populate(this, constraintElement); // populate the values for this constraint
	}

	private static final String[] lookupNames;
	static {
		final String[] atts = new String[12];
		int count = 0;
		String values = "";
		int length = "".length();
		char chunkLength = '"';
		int pos = -1;
		decode: while (true) {
			int key = 119;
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
					chunkLength = '\r';
					pos = -1;
					break;
				}
				key = 4;
				pos++;
				chunk = values.substring(pos, pos + chunkLength);
				stage = 0;
			}
		}
	}

	private PxPDConstraintsImpl() {
	}

	static PxPDConstraints fromElement(PxElement constraintElement) {
		PxPDConstraintsImpl constraint = new PxPDConstraintsImpl();
		populate(constraint, constraintElement); // populate the values for this constraint
		return constraint;
	}

	private static void populate(PxPDConstraintsImpl constraint,
			PxElement constraintElement) {
		constraint.switchable = Boolean.valueOf(constraintElement.getValue(lookupNames[11]));
		constraint.scalable = Boolean.valueOf(constraintElement.getValue(lookupNames[9]));

		// read the voltage element; the maximum is only read for scalable domains
		PxElement voltageElem = constraintElement.getElement(lookupNames[3]);
		constraint.minVoltage = Float.parseFloat(voltageElem.getAttribute(lookupNames[6]));
		if (constraint.scalable) {
			String maxVoltageStr = voltageElem.getAttribute(lookupNames[10]);
			constraint.maxVoltage = Float.parseFloat(maxVoltageStr);
		} else {
			constraint.maxVoltage = constraint.minVoltage;
		}

	}

	/**
	 * Flag for this power rail whether it is scalabel or not
	 */
	@Override
	public boolean isScalable() {
		return scalable;
	}

	/**
	 * Flag for this power rail whether it is switchable or not
	 */
	@Override
	public boolean isSwitchable() {
		return switchable;
	}

	/**
	 * @return the minimum voltage supported by this domain
	 */
	@Override
	public float getMinVoltage() {
		return minVoltage;
	}

	/**
	 * @return the maximum voltage supported by this domain
	 */
	@Override
	public float getMaxVoltage() {
		return maxVoltage;
	}

	@Override
	public void setScalable(boolean scalable) {
		this.scalable = scalable;
	}

	@Override
	public void setSwitchable(boolean switchable) {
		this.switchable = switchable;
	}

	@Override
	public void setMinVoltage(float value) {
		this.minVoltage = value;
	}

	@Override
	public void setMaxVoltage(float value) {
		this.maxVoltage = value;
	}

	/**
	 * Copy the constraint parameters from a read only constraint.
	 * @param templateConstraints the constraints used as a template
	 */
	void copyFrom(PxPDConstraints templateConstraints) {
		this.setSwitchable(templateConstraints.isSwitchable());
		this.setScalable(templateConstraints.isScalable());

		this.setMaxVoltage(templateConstraints.getMaxVoltage());
		this.setMinVoltage(templateConstraints.getMinVoltage());
	}

	public void validateConstraints() throws PxIllegalArgumentsException {
	    // validate voltage levels
        if (isScalable() && (getMinVoltage() > getMaxVoltage())) {
            throw PxIllegalArgumentsException.newException(lookupNames[2] + getMinVoltage()
            		+ lookupNames[0] + getMaxVoltage() + lookupNames[5]);
        }
    }
	
	@Override
	public String toString() {
		return lookupNames[7] + scalable + lookupNames[4] + switchable + lookupNames[8] + minVoltage + lookupNames[1] + maxVoltage + "";
	}

	/**
	 * Converts an encoded string to characters, masking a single character.
	 */
	private static char[] truncate(String s) {
		char[] cryptic = s.toCharArray();
		if (cryptic.length < 2) {
			cryptic[0] ^= 0x15;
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
				mask = 48;
				break;
			case 1:
				mask = 125;
				break;
			case 2:
				mask = 86;
				break;
			case 3:
				mask = 110;
				break;
			case 4:
				mask = 8;
				break;
			case 5:
				mask = 88;
				break;
			default:
				mask = 21;
				break;
			}
			chars[index] = (char) (chars[index] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}
}
