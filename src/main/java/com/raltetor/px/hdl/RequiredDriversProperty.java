package com.raltetor.px.hdl;

import com.raltetor.PlatformExpress.common.log.PxLog;
import com.raltetor.PlatformExpress.common.xmldata.XmlEditElementNS;
import com.raltetor.PlatformExpress.common.xmldata.XmlElementNS;
import com.raltetor.PlatformExpress.configurable.PxConfigurationException;
import com.raltetor.PlatformExpress.design.PxComponent;
import com.raltetor.PlatformExpress.design.PxDesign;
import com.raltetor.PlatformExpress.xml.PxSchemaDefs;

import java.util.List;

public class RequiredDriversProperty implements PxSchemaDefs {
    private static final String driverTag;
    
    public static String REQUIRED_DRIVERS_TAG;
    
    public static String PERSISTENT_TAG;
    
    private XmlElementNS driversElement;
    
    public RequiredDriversProperty(PxComponent component) {
        try {
            PxDesign design = component.getDesign();
            driversElement = design.editStructure(component, strings[5], strings[7],
                                                  strings[6], true);
        } catch (PxConfigurationException ex) {
            PxLog.exception(this, ex);
        }
    }
    
    public void addDriver(Driver driver, String script) {
        if (driver == null) {
            PxLog.debug(this, strings[13]);
            return;
        }
        
        PxLog.debug(this, strings[9] + driver.getName());
        
        XmlElementNS driverElement = getDriver(driver.getDriverName(), script);
        if (driverElement != null) {
            PxLog.debug(this, strings[2]);
            return;
        }
        
        driver.appendProperty((XmlEditElementNS)driversElement, script);
    }
    
    public void removeDriver(PxDriverII driverII, String script) {
        if (driverII == null) {
            PxLog.debug(this, strings[14]);
            return;
        }
        
        String name = driverII.getDriverName();
        
        XmlEditElementNS driverElement = (XmlEditElementNS)getDriver(name, script);
        if (driverElement == null) {
            return;
        }
        
        driverElement.getParentEditElementNS().removeChild(driverElement);
        PxLog.debug(this, strings[16] + name + strings[3]);
    }
    
    public String[] getDriverNames() {
        XmlElementNS[] elements = driversElement.getChildElementsNS();
        String[] names = new String[elements.length];
        for (int i = 0; i < names.length; i++) {
            XmlElementNS elementNS = elements[i];
            names[i] = elementNS.getAttribute(strings[1], strings[7]);
        }
        
        return names;
    }
    
    public XmlElementNS[] getDriverProperties() {
        if (driversElement == null) {
            return new XmlElementNS[0];
        }
        
        return ((XmlEditElementNS)driversElement).getChildEditElementsNS();
    }
    
    public XmlElementNS getDriver(String driverName, String script) { 
        
        XmlElementNS[] driverELs = getDriverProperties();
        for (XmlElementNS driverEl : driverELs) {
            String name = driverEl.getAttribute(strings[8], strings[11]);
            String scriptAttr = driverEl.getAttribute(strings[15], strings[7]);
            if(driverName.equals(name) && script.equals(scriptAttr)) {
                return driverEl;
            }
        }
        
        return null;
    }
    
    public void removeOwner(List<String> scriptList) {
        XmlEditElementNS[] driverELs = (XmlEditElementNS[])getDriverProperties();
        for (XmlEditElementNS driverEl : driverELs) {
            String scriptAttr = driverEl.getAttribute(strings[12], strings[7]);

            if (scriptAttr == null || scriptList.contains(scriptAttr) == false) {
              driverEl.getParentEditElementNS().removeChild(driverEl);
            }
        }
    }
    
    private static final String[] strings;

    // Decodes the obfuscated string table and sets the tag constants from it
    static {
        String[] decoded = new String[17];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\u0019';
        int position = -1;
        outer: while (true) {
            int key = 45;
            position++;
            String chunk = encoded.substring(position, position + chunkLength);
            int stage = -1;
            while (true) {
                String value = decodeString(key, toXorChars(chunk));
                switch (stage) {
                    case 0:
                        decoded[count++] = value;
                        if ((position += chunkLength) < encodedLength) {
                            chunkLength = encoded.charAt(position);
                            break;
                        }
                        strings = decoded;
                        driverTag = strings[10];
                        REQUIRED_DRIVERS_TAG = strings[4];
                        PERSISTENT_TAG = strings[0];
                        break outer;
                    default:
                        decoded[count++] = value;
                        if ((position += chunkLength) < encodedLength) {
                            chunkLength = encoded.charAt(position);
                            continue outer;
                        }
                        encoded = "";
                        encodedLength = "".length();
                        chunkLength = '\u0005';
                        position = -1;
                        break;
                }
                key = 127;
                position++;
                chunk = encoded.substring(position, position + chunkLength);
                stage = 0;
            }
        }
    }

    private static char[] toXorChars(String inStr) {
        char[] in = inStr.toCharArray();
        if (in.length < 2) {
            in[0] ^= 0x6d;
        }
        return in;
    }

    private static String decodeString(int key, char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 24;
                    break;
                case 1:
                    mask = 100;
                    break;
                case 2:
                    mask = 16;
                    break;
                case 3:
                    mask = 36;
                    break;
                case 4:
                    mask = 39;
                    break;
                case 5:
                    mask = 119;
                    break;
                default:
                    mask = 109;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
