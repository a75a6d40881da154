/*
 * Wraps each model parameter of a hardware component in a read-only record of its name, data type,
 * usage type, value format and value. Two static factories build one wrapper per parameter, kept
 * in the same order as the input array. The private constructor keeps the configurable and copies
 * the parameter's fields, resolving the value string through PxConfigUtility at that moment.
 * getValue later prefers the live configuration element named by the value id and falls back to
 * that copied string.
 */
package com.raltetor.PlatformExpressImpl.designData.xml;

import com.raltetor.PlatformExpress.configurable.PxConfigurable;
import com.raltetor.PlatformExpress.configurable.PxConfigurationElement;
import com.raltetor.PlatformExpress.design.PxComponent;
import com.raltetor.PlatformExpressII.configurable.PxConfigUtility;
import com.raltetor.px.common.utility.StringUtility;
import com.raltetor.px.xml.access.common.PxConfigurabilityDescriptor;
import com.raltetor.px.xml.access.common.PxModelParameter;

public class PxHwParameterXml {

    /**
     * Returns null when the component is null or its model reports a null parameter array; the
     * component itself is passed on as the configurable that each wrapper reads values from.
     */
    public static PxHwParameterXml[] getHdlParameters(PxComponent component) {

        boolean uninitialized = PxDesignObjectXml.isUninitialized();

        if (component == null) {
            return null;
        }
        PxModelParameter[] pxParameters = component.getStaticData()
                .getModel().getParameters();
        if (pxParameters == null) {
            return null;
        }
        PxHwParameterXml[] result = new PxHwParameterXml[pxParameters.length];
        int i = 0;
        // with the flag set, the first entry is filled before the bounds check
        if (uninitialized) {
            result[i] = new PxHwParameterXml(pxParameters[i], component);
            i++;
        }
        for (; i < pxParameters.length; i++) {
            result[i] = new PxHwParameterXml(pxParameters[i], component);
        }
        return result;
    }

    /**
     * Unlike the component overload, the caller supplies the parameter array and the configurable
     * separately; a null array yields null.
     */
    public static PxHwParameterXml[] getHdlParameters(
            PxModelParameter[] pxParameters, PxConfigurable configurable) {

        boolean initialized = PxDesignObjectXml.isInitialized();

        if (pxParameters == null) {
            return null;
        }
        PxHwParameterXml[] result = new PxHwParameterXml[pxParameters.length];
        int i = 0;
        // with the flag cleared, the first entry is filled before the bounds check
        if (!initialized) {
            result[i] = new PxHwParameterXml(pxParameters[i], configurable);
            i++;
        }
        for (; i < pxParameters.length; i++) {
            result[i] = new PxHwParameterXml(pxParameters[i], configurable);
        }
        return result;
    }

    /**
     * The value string is resolved once here, so getValue may later return something newer than
     * this copy; valueFormat stays null when the descriptor has no format.
     */
    private PxHwParameterXml(PxModelParameter parameter,
            PxConfigurable configurable) {
        this.configurable = configurable;

        PxConfigurabilityDescriptor value = parameter.getValue();
        valueId = value.getId();
        name = parameter.getName();
        String valueString = PxConfigUtility
                .getStringValue(configurable, value);
        this.value = valueString;
        PxConfigurabilityDescriptor.Format format = value.getFormat();
        valueFormat = (format != null ? format.toString() : null);
        dataType = parameter.getDataType();
        usageType = parameter.getUsageType().toString();
    }

    /**
     * Kept so that getValue can re-read the current configuration instead of relying only on the
     * copy taken at construction.
     */
    private final PxConfigurable configurable;
    private final String valueId;
    private final String name;
    private final String dataType;
    private final String usageType;
    private final String value;
    private String valueFormat;

    public String getName() {
        return name;
    }

    public String getDataType() {
        return dataType;
    }

    public String getValueFormat() {
        return valueFormat;
    }

    /**
     * A blank or null valueId, or no element with that id, returns the copied value; for example,
     * if the copy is "16" but the element now holds "32", this returns "32".
     */
    public String getValue() {
        if (StringUtility.isValidNonWhiteString(valueId)) {
            PxConfigurationElement element = configurable
                    .getConfigurationElement(valueId);
            if (element != null) {
                return element.getValue();
            }
        }
        return value;
    }

    public String getUsageType() {
        return usageType;
    }

}
