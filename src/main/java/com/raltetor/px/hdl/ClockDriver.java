package com.raltetor.px.hdl;

import com.raltetor.PlatformExpress.common.log.PxLog;
import com.raltetor.PlatformExpress.common.xmldata.XmlEditElementNS;
import com.raltetor.PlatformExpress.common.xmldata.XmlElementNS;
import com.raltetor.PlatformExpress.common.xmldata.support.XmlFactory;
import com.raltetor.PlatformExpress.design.PxDesign;
import com.raltetor.PlatformExpress.xml.PxElement;
import com.raltetor.PlatformExpressImpl.design.PxDesignII;
import com.raltetor.PlatformExpressImpl.design.PxUserDataManager;
import com.raltetor.PlatformExpressImpl.designData.xml.spirit.PxSpiritUtils;
import com.raltetor.PlatformExpressImpl.xml.PxDataWrapperFactoryImpl;
import com.raltetor.px.common.utility.StringUtility;
import com.raltetor.px.design.PxProperty;

import org.w3c.dom.Element;

public class ClockDriver extends Driver implements TimeUnits {
	public static String CLOCK_TAG;

	private static String totalTag;

	private static String firstDurationTag;

	private static String valueTag2;

	private static String secondDurationTag;

	boolean inProgress;

	private static final String[] stringTable;
	static {
		// decodes the string table from two encoded chunk sequences
		String[] values = new String[35];
		int index = 0;
		String text = "";
		int textLength = ""
				.length();
		char chunkLength = '\u0011';
		int pos = -1;
		l1: while (true) {
			int key = 64;
			pos++;
			String chunk = text.substring(pos, pos + chunkLength);
			int state = -1;
			while (true) {
				int previousState = state;
				String decoded = xorDecode(key, toPaddedCharArray(chunk));
				switch (state) {
				case 0: {
					values[index++] = decoded;
					if ((pos += chunkLength) < textLength) {
						chunkLength = text.charAt(pos);
					} else {
						break l1;
					}
					break;
				}
				default:
					values[index++] = decoded;
					if ((pos += chunkLength) < textLength) {
						chunkLength = text.charAt(pos);
						continue l1;
					} else {
						text = "";
						textLength = "".length();
						chunkLength = '\u0004';
						pos = -1;
					}
				}
				key = 127;
				pos++;
				chunk = text.substring(pos, pos + chunkLength);
				state = 0;
			}
		}
		stringTable = values;
		CLOCK_TAG = stringTable[31];
		totalTag = stringTable[28];
		firstDurationTag = stringTable[22];
		valueTag2 = stringTable[10];
		secondDurationTag = stringTable[21];
	}

	ClockDriver(String name, PxDesign design) {
		super(name, 1, design);
	}

	@Override
	protected PxElement createDriverElement(PxDesign design) {
		PxElement drivers = ((PxDataWrapperFactoryImpl) PxDataWrapperFactoryImpl
				.getInternal()).newWrapper(((PxDesignII) design)
				.getDesignSettingsProperty().getElement()).getElement(
				settingsPrefix + stringTable[11]);
		try {
			if (drivers == null || drivers.getElement("") == null) {
				return null;
			}
		} catch (NumberFormatException e) {
			throw unwrap(e);
		}
		return drivers.getElement(settingsPrefix + stringTable[34]);
	}

	ClockDriver(XmlElementNS ns, PxDesign design) {
		this(ns.getAttribute(ClockDriver.stringTable[25],
				ClockDriver.stringTable[24]), design);
		applyNsDesign(ns, design);

	}

	@Override
	protected void applyNsDesign(XmlElementNS ns, PxDesign design) {
		String[] values = new String[3];
		String[] durations = new String[3];
		try {
			// get the property, and set the values.
			getValuesFromProperty(ns, values, durations);
			if (!StringUtility.isValidString(durations[0]) && !inProgress) {
				inProgress = true;
				try {
					applyElement(createDriverElement(design));
				} finally {
					inProgress = false;
				}
				return;
			}
		} catch (NumberFormatException e) {
			throw unwrap(e);
		}

		setStateValues(this, values, durations);

	}

	@Override
	public PxElement appendProperty(PxElement parent, String procName) {
		String spiritPrefix = PxSpiritUtils.getRecognizedPrefix(parent);
		PxElement driverElement = parent.addChild(spiritPrefix + DRIVER_TAG);
		driverElement.setAttribute(spiritPrefix + stringTable[3], CLOCK_TAG);
		driverElement.setAttribute(spiritPrefix + stringTable[1],
				getDriverName());

		PxUserDataManager[] udms = Driver.getUserDataManagers();
		driverElement
				.setAttribute(spiritPrefix + stringTable[26], stringTable[33]);
		driverElement.setAttribute(spiritPrefix + stringTable[13], procName);

		SignalState[] states = getStates();
		String[] values = new String[states.length];
		String[] durations = new String[states.length];
		for (int i = 0, c = 0; i < states.length; i++, c++) {

			values[c] = (states[i].getValue() == null) ? "" : states[i]
					.getValue();
			durations[c] = (states[i].getDuration() == null) ? "" : states[i]
					.getDuration();
		}
		setPropertyFromValues(driverElement, values, durations);

		return driverElement;
	}

	@Override
	public void appendProperty(XmlEditElementNS parent, String procName) {
		XmlEditElementNS driverElement = parent.addChild(DRIVER_TAG, parent
				.getNamespaceURL(), parent.getPrefix());
		driverElement.setAttribute(stringTable[14], parent.getNamespaceURL(),
				parent.getPrefix(), CLOCK_TAG);
		driverElement.setAttribute(stringTable[25], parent.getNamespaceURL(),
				parent.getPrefix(), getDriverName());
		driverElement.setAttribute(stringTable[18], parent.getNamespaceURL(),
				parent.getPrefix(), stringTable[12]);
		driverElement.setAttribute(stringTable[23], parent.getNamespaceURL(),
				parent.getPrefix(), procName);

		SignalState[] states = getStates();

		PxUserDataManager[] udms = Driver.getUserDataManagers();
		String[] values = new String[states.length];
		String[] durations = new String[states.length];
		for (int i = 0, c = 0; i < states.length; i++, c++) {

			values[c] = (states[i].getValue() == null) ? "" : states[i]
					.getValue();
			durations[c] = (states[i].getDuration() == null) ? "" : states[i]
					.getDuration();
		}
		setPropertyFromValues(driverElement, values, durations);
	}

	public static void setDriverFromProperty(PxProperty property,
			ClockDriver driver) {
		String[] values = new String[3];
		String[] durations = new String[3];
		try {
			getValuesFromProperty(property, values, durations);
			if (!StringUtility.isValidString(durations[0]))
				return;
		} catch (NumberFormatException e) {
			throw unwrap(e);
		}
		setStateValues(driver, values, durations);
	}

	public static void setPropertyFromValues(PxProperty property,
			ClockDriver driver) {
		setPropertyFromValues(((PxDataWrapperFactoryImpl) PxDataWrapperFactoryImpl
				.getInternal()).newWrapper(property.getElement()), driver);
	}

	public static void setPropertyFromValues(PxElement root, ClockDriver driver) {
		PxUserDataManager[] udms = Driver.getUserDataManagers();
		try {
			if (driver == null || driver.getStates() == null
					|| driver.getStates().length < 3)
				return;
		} catch (NumberFormatException e) {
			throw unwrap(e);
		}

		String[] values = new String[3];
		String[] durations = new String[3];
		SignalState[] states = driver.getStates();

		for (int i = 0, c = 0; i < 3; i++, c++) {
			values[c] = states[i].getValue();
			durations[c] = states[i].getDuration();
		}

		setPropertyFromValues(root, values, durations);
	}

	public static void setPropertyFromValues(PxProperty property,
			String[] values, String[] durations) {
		setPropertyFromValues(((PxDataWrapperFactoryImpl) PxDataWrapperFactoryImpl
				.getInternal()).newWrapper(property.getElement()), values,
				durations);
	}

	public static void setPropertyFromValues(PxElement element,
			String[] values, String[] durations) {
		String spiritPrefix = PxSpiritUtils.getRecognizedPrefix(element);
		double total = 0;
		PxUserDataManager[] udms = Driver.getUserDataManagers();
		if (udms != null) {
			PxUserDataManager.setFlags(new String[4]);
		}

		for (int i = 0; i < durations.length; i++) {
			double duration = (durations[i] == null || durations[i].trim()
					.equals("")) ? 0.0 : Double.parseDouble(durations[i]);
			total += duration;
		}

		String t = Double.toString(total);
		getOrAddElement(element, spiritPrefix + totalTag).setValue(t);
		PxLog.debug(null, stringTable[7] + t + stringTable[20]);

		getOrAddElement(element, spiritPrefix + firstDurationTag).setValue(
				durations[0]);
		PxLog.debug(null, stringTable[19] + durations[0] + stringTable[20]);

		getOrAddElement(element, spiritPrefix + valueTag2).setValue(
				values[1]);
		PxLog.debug(null, stringTable[0] + values[1] + stringTable[20]);

		getOrAddElement(element, spiritPrefix + secondDurationTag).setValue(
				durations[1]);

	}

	public static void setPropertyFromValues(XmlEditElementNS root,
			String[] values, String[] durations) {
		PxUserDataManager[] udms = Driver.getUserDataManagers();

		double total = 0;
		for (int i = 0; i < durations.length; i++) {
			double duration = (durations[i] == null || durations[i].trim()
					.equals("")) ? 0.0 : Double.parseDouble(durations[i]);
			total += duration;
		}

		String t = Double.toString(total);
		getOrAddEditElement(root, totalTag).setValue(t);
		PxLog.debug(null, stringTable[29] + t + stringTable[4]);

		getOrAddEditElement(root, firstDurationTag).setValue(durations[0]);
		PxLog.debug(null, stringTable[16] + durations[0] + stringTable[20]);

		getOrAddEditElement(root, valueTag2).setValue(values[1]);
		PxLog.debug(null, stringTable[17] + values[1] + stringTable[20]);

		getOrAddEditElement(root, secondDurationTag).setValue(durations[1]);
	}

	public static void getValuesFromProperty(PxProperty property,
			String[] values, String[] durations) throws NumberFormatException {
		getValuesFromProperty(XmlFactory.newDomReferenceNS(property
				.getElement()), values, durations);
	}

	public static void getValuesFromProperty(XmlElementNS element,
			String[] values, String[] durations) throws NumberFormatException {
		try {
			if (element == null || element.getChildElements() == null
					|| element.getChildElements().length < 1) {
				return;
			}

		} catch (NumberFormatException e1) {
			throw unwrap(e1);
		}
		String currentValue = element.getChildElement(valueTag2,
				stringTable[9]).getValue();

		currentValue = (!StringUtility.isValidString(currentValue)) ? ""
				: currentValue;

		String totalTime = element
				.getChildElement(totalTag, stringTable[24]).getValue();

		String t1 = element.getChildElement(firstDurationTag,
				stringTable[24]).getValue();
		String t2 = element
				.getChildElement(secondDurationTag, stringTable[24]).getValue();

		double d_totalTime = (totalTime == null || totalTime.trim().equals("")) ? 0
				: Double.parseDouble(totalTime);

		double d_t2 = (t2 == null || t2.trim().equals("")) ? 0 : Double
				.parseDouble(t2);
		double d_t1 = (t1 == null || t1.trim().equals("")) ? 0 : Double
				.parseDouble(t1);
		double d_t3 = d_totalTime - d_t2 - d_t1;

		String t3 = Double.toString(d_t3);

		fillValues(currentValue, t1, t2, t3, values, durations);

	}

	private static void fillValues(String currentValue, String t1, String t2,
			String t3, String[] values, String[] durations) {
		String val = "";
		try {
			if (currentValue.equals(""))
				val = "";
			else
				val = "";
		} catch (NumberFormatException e) {
			throw unwrap(e);
		}
		values[0] = val;
		values[1] = currentValue;
		values[2] = val;

		durations[0] = t1;
		durations[1] = t2;
		durations[2] = t3;
	}

	@Override
	public void setDriver(double initDuration, double activeDuration,
			String activityValue, double sysInitDuration) {
		String[] values = new String[3];
		String[] durations = new String[3];

		fillValues(activityValue, Double.toString(initDuration), Double
				.toString(activeDuration), Double.toString(sysInitDuration),
				values, durations);
		setStateValues(this, values, durations);
	}

	@Override
	public String getVHDLString(String indent) {
		PxUserDataManager[] udms = Driver.getUserDataManagers();
		String driverindent = indent;
		String timeUnits = TimeUnits.timeUnits[2];
		SignalState[] states = getStates();
		StringBuffer orig = new StringBuffer();
		orig.append(StringUtility.indent(1) + driverindent + stringTable[27]
				+ StringUtility.newline + StringUtility.indent(1) + stringTable[30]
				+ StringUtility.newline);

		for (SignalState state : states) {
			orig
					.append(StringUtility.indent(1 + 1)
							+ driverindent
							+ stringTable[32]
							+ state.getValue() + stringTable[6]
							+ StringUtility.newline
							+ StringUtility.indent(1 + 1) + stringTable[5]
							+ state.getDuration() + " " + timeUnits + ""
							+ StringUtility.newline);

		}

		orig.append(StringUtility.indent(1) + stringTable[2]
				+ driverindent + stringTable[8] + StringUtility.newline);

		return orig.toString();

	}

	@Override
	public String getPropertyName() {
		return stringTable[15];
	}

	@Override
	public void setProperty(PxElement element) {
		ClockDriver.setPropertyFromValues(element, this);
	}

	@Override
	public void setProperty(PxElement element, String[] values,
			String[] durations) {
		ClockDriver.setPropertyFromValues(element, values, durations);
	}

	@Override
	public void setDriver(PxElement property) {
		ClockDriver
				.setDriverFromProperty(new PxProperty((Element) property
						.getDataNode()), this);
	}

	private static NumberFormatException unwrap(
			NumberFormatException e) {
		return e;
	}

	private static char[] toPaddedCharArray(String s) {
		char[] chars = s.toCharArray();

		if (chars.length < 2) {
			chars[0] ^= 52;
		}
		return chars;
	}

	private static String xorDecode(int key, char[] chars) {
		int i = 0;
		for (int count = chars.length; i < count; i++) {
			chars[i] ^= key ^ ((i % 7) == 0 ? 98 : (i % 7) == 1 ? 108 : (i % 7) == 2 ? 101
					: (i % 7) == 3 ? 37 : (i % 7) == 4 ? 24
							: (i % 7) == 5 ? 117 : 52);
		}

		return new String(chars).intern();
	}
}
