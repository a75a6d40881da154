package com.raltetor.PlatformExpressImpl.configSupport;

import com.raltetor.PlatformExpress.common.log.PxLog;
import com.raltetor.PlatformExpressImpl.design.PxUserDataManager;
import com.raltetor.px.common.XMLDocument;
import com.raltetor.px.design.PxProperty;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

/**
 * Class that holds information about a Configurator Property.
 */
public class ConfiguratorProperty {

    private PxProperty property;

    public ConfiguratorProperty(PxProperty property) {
        this.property = property;
    }

    protected ConfiguratorProperty() {
    }

    /**
     * Returns the type of the property.
     */
    public String getType() {
        return (property == null) ? null : property.getChildValue(_strings_[14]);
    }

    /**
     * Returns the class name that implements the functionality of the property;
     */
    public String getJavaClass() {
        return (property == null) ? null : property.getChildValue(_strings_[12]);
    }

    /**
     * Returns the list of toolkits of this property, or null if there is no property.
     */
    public List<Toolkit> getToolkits() {
        boolean prototypeState = PxConfiguratorsData.getStateFlag();

        if (property == null)
            return null;

        List<Toolkit> toolkitList = new ArrayList<Toolkit>();

        PxProperty[] toolkitProps = property.getChildProperties(_strings_[5]);
        for (PxProperty next : toolkitProps) {
            String name = next.getChildValue(_strings_[9]);
            String className = next.getChildValue(_strings_[11]);
            String toolkitLevel = next.getChildValue(_strings_[10]);

            toolkitList.add(new Toolkit(name, toolkitLevel, className));
        }

        return toolkitList;
    }



    /**
     * If the property element has a presentation sub-element
     * it returns its label.
     * Otherwise it returns null.
     */
    public String getDisplayLabel() {
        PxProperty presentation = getPresentation();
        return (presentation == null) ? null : new PresentationData(presentation.getElement()).getLabel();
    }

    /**
     * If the property element has a presentation sub-element
     * it returns its menu label.
     * Otherwise it returns null.
     */
    public String getMenuDisplayLabel() {
        PxProperty presentationProperty = getPresentation();
        return (presentationProperty == null)
            ? null : new PresentationData(presentationProperty.getElement()).getLabel(_strings_[0]);
    }

    /**
     * Returns the presentation sub-element, if found.
     */
    public PxProperty getPresentation() {
        return (property == null) ? null : property.getChildProperty(_strings_[2]);
    }

    /**
     * Returns the parameter child properties, or null if there is no property.
     */
    public PxProperty[] getParameters() {
        return (property == null) ? null : property.getChildProperties(_strings_[21]);
    }

    /**
     * Returns the value of this named parameter, or null if no such parameter is found.
     */
    public String getParameter(String parameterName) {
        if (property == null)
            return null;
        Element ret = (Element) XMLDocument.selectSingleNode(
            property.getElement(), _strings_[17] + parameterName + _strings_[1]);
        return (ret == null) ? null : XMLDocument.getValue(ret);
    }

    /**
     * Returns the owner type given by the parent property.
     */
    public String getOwnerType() {
        return (property == null) ? null
            : property.getParentProperty().getAttributeValue(_strings_[7]);
    }

    /**
     * Returns whether this configurator property applies on creation.
     */
    public boolean isOnCreation() {
        return (property == null) ? false
            : (_strings_[19].equals(property.getAttributeValue(_strings_[15])));
    }

    public PxProperty getProperty() {
        return property;
    }

    public boolean isHookConfigurator() {
        return _strings_[3].equals(property.getName());
    }

    public boolean isInitOnCreation() {
        String attributeValue = property.getAttributeValue(_strings_[20]);
        return _strings_[19].equals(attributeValue);
    }

    public boolean isTransform() {
        return (property == null) ? false
            : (_strings_[18].equals(property.getAttributeValue(_strings_[4])));
    }

    /**
     * Returns whether or not this configurator prop is exportable.
     *
     * @return true if the associated configurator should be exported;
     * otherwise false.
     */
    public boolean isExportable() {
        if (property.getChildProperty(_strings_[6]) != null)
        	return true;

        return false;
    }

    /**
     * Returns whether or not this configurator prop is default
     */
    public boolean isDefaultConfigurator() {
        if (property.getChildProperty(_strings_[8]) != null)
        	return true;

        return false;
    }

    /**
     * Returns the toolkit to be used for this configuration property.
     * <p>
     * Returns the toolkit whose name matches Toolkit.getPreferedToolkit().
     * Otherwise the first supported toolkit is returned.
     * If there is no supported toolkit, an error is logged and null is returned.
     *
     * @return the selected toolkit, or null.
     */
    public Toolkit getSelectedToolkit() {
        List<Toolkit> supportedToolkits = new ArrayList<Toolkit>();

        boolean prototypeState = PxConfiguratorsData.getStateFlag();
        for (Toolkit next : getToolkits()) {
            if(Toolkit.getPreferedToolkit().equals(next.getName())) {
                return next;
            }

            if (Toolkit.isSupportedToolkit(next.getName())) {
                supportedToolkits.add(next);
            }
        }
        if (supportedToolkits.size() > 0) {
            return supportedToolkits.get(0);
        } else {
            PxLog.error(this, _strings_[16] + getType() + _strings_[13]);
            if( PxUserDataManager.getSharedStrings() == null)
                PxConfiguratorsData.setStateFlag(!prototypeState);
            return null;
        }
    }

    static private final String[] _strings_;

    // Decodes the masked string table.
    static {
        String[] decoded = new String[22];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0004';
        int pos = -1;
        outer: while (true) {
            int key = 70;
            pos++;
            String chunk = packed.substring(pos, pos + chunkLength);
            int section = -1;
            while (true) {
                String value = decode(key, toChars(chunk));
                switch (section) {
                    case 0:
                        decoded[count++] = value;
                        if ((pos += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(pos);
                            break;
                        }
                        _strings_ = decoded;
                        break outer;
                    default:
                        decoded[count++] = value;
                        if ((pos += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(pos);
                            continue outer;
                        }
                        packed = "";
                        packedLength = "".length();
                        chunkLength = '\n';
                        pos = -1;
                        break;
                }
                key = 15;
                pos++;
                chunk = packed.substring(pos, pos + chunkLength);
                section = 0;
            }
        }
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x1f;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 65;
                    break;
                case 1:
                    mask = 10;
                    break;
                case 2:
                    mask = 86;
                    break;
                case 3:
                    mask = 103;
                    break;
                case 4:
                    mask = 97;
                    break;
                case 5:
                    mask = 21;
                    break;
                default:
                    mask = 31;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
