package com.raltetor.PlatformExpressImpl.designData.xml;

import com.raltetor.PlatformExpress.xml.PxElement;
import com.raltetor.PlatformExpressImpl.designData.xml.spirit.PxSpiritUtils;
import com.raltetor.px.common.Assert;
import com.raltetor.px.common.utility.StringUtility;

public class PxLogicalPinXml {

    private String name;
    private boolean requiresDriver;
    private boolean clock;
    private boolean reset;
    private boolean fixed;
    private boolean reservedFlag;
    private boolean extraFlag;
    PxElement element;
    private String prefix;

    public PxLogicalPinXml(PxElement pin) {
        reservedFlag = false;
        requiresDriver = false;
        clock = false;
        reset = false;
        fixed = false;
        extraFlag = false;

        element = pin;
        prefix = PxSpiritUtils.getRecognizedPrefix(pin);
        Assert.pxAssert(prefix.length() > 1);
        name = pin.getChildValue(prefix + keys[12]);
        String driver = prefix + keys[3];

        PxElement tied = pin.getElement(prefix + keys[1]);
        if (tied != null)
            requiresDriver = Boolean.valueOf(tied.getChildValue(driver))
                    .booleanValue();
        if (requiresDriver) {
            PxElement childElement = tied.getChildElement(driver);
            if (childElement != null) {
                String v = childElement.getAttribute(prefix + keys[11]);
                if (StringUtility.isValidString(v)) {
                    clock = v.equals(keys[6]);
                    reset = v.equals(keys[0]);
                    fixed = v.equals(keys[5]);
                }
            }
        }

    }

    public String getName() {
        return name;
    }

    public boolean requiresDriver() {
        return requiresDriver;
    }

    public boolean isClock() {
        return clock;
    }

    public boolean isReset() {
        return reset;
    }

    public boolean isFixed() {
        return fixed;
    }

    public Object getDataNode() {
        return element.getDataNode();
    }

    public String getMethodology() {
        if (element.getChildElement(prefix + keys[14]) != null)
            return keys[17];
        if (element.getChildElement(prefix + keys[2]) != null)
            return keys[18];
        return "";
    }

    public PxLogicalPinXml getXml() {
        return this;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object)
            return true;
        if (!(object instanceof PxLogicalPinXml))
            return false;
        PxLogicalPinXml other = (PxLogicalPinXml) object;
        if (reservedFlag != other.reservedFlag)
            return false;
        if (clock != other.clock)
            return false;
        if (extraFlag != other.extraFlag)
            return false;
        if (fixed != other.fixed)
            return false;
        if (reset != other.reset)
            return false;
        if (requiresDriver != other.requiresDriver)
            return false;
        if (!name.equals(other.name))
            return false;
        return true;
    }

    @Override
    public int hashCode() {
        int result = name.hashCode();
        result = 29 * result + (requiresDriver ? 1 : 0);
        result = 29 * result + (clock ? 1 : 0);
        result = 29 * result + (reset ? 1 : 0);
        result = 29 * result + (fixed ? 1 : 0);
        result = 29 * result + (reservedFlag ? 1 : 0);
        result = 29 * result + (extraFlag ? 1 : 0);
        return result;
    }

    public static boolean isRTL(PxElement lPin) {
        PxElement rtlElement = lPin.getChildElement(keys[15]);
        return rtlElement != null;
    }

    public static boolean isTLM(PxElement lPin) {
        PxElement tlmElement = lPin.getChildElement(keys[9]);
        return tlmElement != null;
    }

    private static final String KEY_7;
    private static final String KEY_4;
    private static final String KEY_8;
    private static final String KEY_16;
    private static final String KEY_10;
    private static final String KEY_13;
    private static final String[] keys;

    // Decodes the obfuscated string table
    static {
        String[] decoded = new String[19];
        int index = 0;
        String data = "";
        int length = "".length();
        char chunk = '\n';
        int pos = -1;
        outer: while (true) {
            int key = 11;
            pos++;
            String piece = data.substring(pos, pos + chunk);
            int state = -1;
            while (true) {
                String value = decodeString(key, toCharBuffer(piece));
                switch (state) {
                case 0:
                    decoded[index++] = value;
                    if ((pos += chunk) < length) {
                        chunk = data.charAt(pos);
                        break;
                    }
                    keys = decoded;
                    KEY_8 = keys[8];
                    KEY_13 = keys[13];
                    KEY_7 = keys[7];
                    KEY_10 = keys[10];
                    KEY_4 = keys[4];
                    KEY_16 = keys[16];
                    break outer;
                default:
                    decoded[index++] = value;
                    if ((pos += chunk) < length) {
                        chunk = data.charAt(pos);
                        continue outer;
                    }
                    data = "";
                    length = "".length();
                    chunk = '\u0003';
                    pos = -1;
                    break;
                }
                key = 38;
                pos++;
                piece = data.substring(pos, pos + chunk);
                state = 0;
            }
        }
    }

    private static char[] toCharBuffer(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x35;
        }
        return chars;
    }

    private static String decodeString(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            chars[i] = ((char) (chars[i]
                    ^ key ^ (i % 7 == 0 ? 'S' : i % 7 == 1 ? '\003'
                            : i % 7 == 2 ? 'E' : i % 7 == 3 ? 'q'
                                    : i % 7 == 4 ? 'i' : i % 7 == 5 ? '\003'
                                            : '5')));
        }
        return new String(chars).intern();
    }
}
