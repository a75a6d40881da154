package com.raltetor.PlatformExpress.script.util;

import com.raltetor.PlatformExpress.common.identifier.VLNVT;
import com.raltetor.PlatformExpress.common.log.PxLog;
import com.raltetor.px.xml.access.PxSpiritObjectFactory;
import com.raltetor.px.xml.access.common.PxAttributeXml;
import com.raltetor.px.xml.access.common.PxNameValueXml;
import com.raltetor.px.xml.access.component.PxComponentXml;
import com.raltetor.px.xml.access.component.busifc.PxBusInterfaceRoleXml;
import com.raltetor.px.xml.access.component.busifc.PxBusInterfaceXml;
import com.raltetor.px.xml.access.component.busifc.PxPortMapXml;
import com.raltetor.px.xml.access.component.common.PxVectorXml;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

/**
 * This class represents a utility class that provides utility methods
 * for Bus Interface.
 */
public class BusInterfaceUtil {

    private BusInterfaceUtil() {

    }

    /**
     * Returns a description of the specified Port Maps for a Bus Interface.
     *
     * @param componentPath Path to a Component file.
     * @param busInterfaceName Name of the Bus Interface.
     * @return String containing a description of the specified Port Maps.
     */
    public static String getPortMaps(String componentPath, String busInterfaceName) {
        String result = null;
        PxBusInterfaceXml busInterfaceXml = findBusInterface(componentPath, busInterfaceName);
        if (busInterfaceXml != null)
            result = describePortMaps(busInterfaceXml);
        return result;
    }

    /**
     * Returns a description of the specified Bus Interface.
     *
     * @param componentPath Path to a Component file.
     * @param busInterfaceName Name of the Bus Interface.
     * @return String containing a description of the specified Bus Interface.
     */
    public static String getBusInterface(String componentPath, String busInterfaceName) {
        String result = null;
        PxBusInterfaceXml busInterfaceXml = findBusInterface(componentPath, busInterfaceName);
        if (busInterfaceXml != null)
            result = describeBusInterface(busInterfaceXml);
        return result;
    }

    /**
     * Returns the specified Bus Interface.
     *
     * @param componentPath Path to a Component file.
     * @param busInterfaceName Name of the Bus Interface.
     * @return Specified Bus Interface.
     */
    private static PxBusInterfaceXml findBusInterface(String componentPath, String busInterfaceName) {
        PxBusInterfaceXml busInterface = null;
        try {
            PxComponentXml componentXml = (PxComponentXml) PxSpiritObjectFactory.readSpiritObject(new FileInputStream(componentPath), null);
            PxBusInterfaceXml[] busInterfaces = componentXml.getBusInterfaces();
            for (PxBusInterfaceXml busIfc : busInterfaces)
                if (busIfc.getName().equals(busInterfaceName)) {
                    busInterface = busIfc;
                    break;
                }
        } catch (FileNotFoundException e) {
            PxLog.error(null, literals[0] + e.getMessage());
        }
        return busInterface;
    }

    /**
     * Returns a description of the specified Bus Interface.
     *
     * @param busInterfaceXml Bus Interface.
     * @return String containing a description of the specified Bus Interface.
     */
    static String describeBusInterface(PxBusInterfaceXml busInterfaceXml) {
        List<String> busInterfaceInfo = new ArrayList<String>();

        String name = busInterfaceXml.getName();
        PxBusInterfaceRoleXml busMode = busInterfaceXml.getBusInterfaceMode();
        VLNVT abstractionType = busInterfaceXml.getAbstractionType();
        VLNVT busType = busInterfaceXml.getBusType();

        busInterfaceInfo.add(name);
        busInterfaceInfo.add(busMode.getRole().toString());
        busInterfaceInfo.add(IpxactObjectUtil.getVlnvList(abstractionType));
        busInterfaceInfo.add(IpxactObjectUtil.getVlnvList(busType));

        PxNameValueXml[] parameters = busInterfaceXml.getParameters();
        List<String> parametersInfo = new ArrayList<String>();
        for (PxNameValueXml param : parameters)
            parametersInfo.add(IpxactObjectUtil.toNameValueString(param));
        busInterfaceInfo.add(IpxactObjectUtil.toListString(parametersInfo));

        Boolean interModelOnly = Boolean.valueOf(false);
        for (PxAttributeXml attribute : busInterfaceXml.getAttributes())
            if (attribute.getName().equals(literals[1])) {
                interModelOnly = Boolean.valueOf(attribute.getValue());
                break;
            }
        busInterfaceInfo.add(IpxactObjectUtil.toValueString(interModelOnly.toString()));

        return IpxactObjectUtil.toListString(busInterfaceInfo);
    }

    /**
     * Returns a description of the specified Port Maps.
     *
     * @param busInterfaceXml Bus Interface.
     * @return String containing a description of the specified Port Maps.
     */
    private static String describePortMaps(PxBusInterfaceXml busInterfaceXml) {
        List<String> portMapsInfo = new ArrayList<String>();
        PxPortMapXml[] portMaps = busInterfaceXml.getPortMaps();
        for (PxPortMapXml portMap : portMaps) {
            List<String> portMapInfo = new ArrayList<String>();
            portMapInfo.add(portMap.getLogicalPortName());
            portMapInfo.add(IpxactObjectUtil.toVectorString(portMap.getLogicalVector()));
            portMapInfo.add(portMap.getPhysicalPortName());
            portMapInfo.add(IpxactObjectUtil.toVectorString(portMap.getPhysicalVector()));
            portMapsInfo.add(IpxactObjectUtil.toListString(portMapInfo));
        }
        return IpxactObjectUtil.toListString(portMapsInfo);
    }

    /**
     * Returns the port width in a particular Port Map element of a Bus Interface.
     *
     * @param busInterfaceXml Bus Interface.
     * @param logicalName Name of the logical port.
     * @return String representing the port width.
     */
    public static String getPortWidth(PxBusInterfaceXml busInterfaceXml, String logicalName) {
        if (logicalName == null) {
            return null;
        }
        for(PxPortMapXml portMap :busInterfaceXml.getPortMaps())
        {
            if (portMap.getLogicalPortName().equals(logicalName)) {
                if (portMap.getLogicalVector() == null)
                    return "";

                PxVectorXml vector = portMap.getLogicalVector();
                int left = vector.getLeft().getIntValue();
                int right = vector.getRight().getIntValue();
                if (left >= right)
                    return Integer.toString((left - right) + 1);
                else
                    return Integer.toString((right - left) + 1);
            }
        }
        return null;
    }

    /**
     * Returns the Parameter Value for a Name Value Pair on a Bus Interface.
     *
     * @param busInterfaceXml Bus Interface.
     * @param parameterName Name of the Parameter.
     * @return Parameter Value of a Name Value Pair on a Bus Interface.
     */
    public static String getParameterValue(PxBusInterfaceXml busInterfaceXml, String parameterName) {
        if (busInterfaceXml == null) {
            return null;
        }
        PxNameValueXml[] nameValuePairs = busInterfaceXml.getParameters();
        if (nameValuePairs == null)
            return null;
        for (PxNameValueXml nameValuePair : nameValuePairs) {
            if (parameterName.equals(nameValuePair.getName()))
                return nameValuePair.getValue().getDefaultString();
        }
        return null;
    }

    private static final String[] literals;

    // Decodes the string table at class load
    static {
        String[] decrypted = new String[2];
        int count = 0;
        String encrypted = "";
        int encryptedLength = "".length();
        char chunkLength = '\u0014';
        int index = -1;
        while (true) {
            index++;
            String plainArg = decryptString(52, prepareChars(encrypted.substring(index, index + chunkLength)));
            decrypted[count++] = plainArg;
            if ((index += chunkLength) >= encryptedLength) {
                break;
            }
            chunkLength = encrypted.charAt(index);
        }
        literals = decrypted;
    }
    private static char[] prepareChars(String encString) {
        char[] encChars = encString.toCharArray();
        if (encChars.length<2)
            encChars[0]^=21;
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
                    keephashes = 60;
                    break;
                }
                case 1: {
                    keephashes = 99;
                    break;
                }
                case 2: {
                    keephashes = 70;
                    break;
                }
                case 3: {
                    keephashes = 42;
                    break;
                }
                case 4: {
                    keephashes = 89;
                    break;
                }
                case 5: {
                    keephashes = 41;
                    break;
                }
                default: {
                    keephashes = 21;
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
