package com.raltetor.px.design;

import com.raltetor.PlatformExpress.common.log.PxLog;
import com.raltetor.PlatformExpress.common.xmldata.XmlEditElementNS;
import com.raltetor.PlatformExpress.common.xmldata.XmlElementNS;
import com.raltetor.PlatformExpress.configurable.PxConfigurationException;
import com.raltetor.PlatformExpress.design.PxComponent;
import com.raltetor.PlatformExpress.design.PxComponentAddressSpace;
import com.raltetor.PlatformExpress.design.PxDesignException;
import com.raltetor.PlatformExpress.design.PxFileSet;
import com.raltetor.PlatformExpress.xml.PxElement;
import com.raltetor.PlatformExpressImpl.design.PxComponentII;
import com.raltetor.PlatformExpressImpl.design.PxExecutableImageII;
import com.raltetor.PlatformExpressImpl.design.PxToolsetII;
import com.raltetor.PlatformExpressImpl.design.PxToolsetImpl;
import com.raltetor.PlatformExpressImpl.designData.xml.PxExecutableImageXml;
import com.raltetor.PlatformExpressImpl.designData.xml.PxToolsetXml;
import com.raltetor.PlatformExpressImpl.designData.xml.spirit.PxSpiritUtils;
import com.raltetor.PlatformExpressImpl.util.PxParameterListImpl;
import com.raltetor.PlatformExpressImpl.xml.PxElementImpl;
import com.raltetor.px.common.utility.StringUtility;

import java.util.ArrayList;

import org.w3c.dom.Element;

/**
 * Encapsulates the persistent data for an ExecutableImage element.
 * 
 */
public class ExecutableImage implements PersistentDataTags, PxExecutableImageII {

    /**
     * Persistent xml repersentation that this class abstracts.
     */
    PxExecutableImageXml imageXml = null;

    /** Xml element under which all persistent data should be written to. */
    PxElement element = null;

    private PxParameterListImpl parameterList;

    private PxComponent component;

    private String prefix;

    final String fixedText;

    com.raltetor.px.xml.access.component.addressspace.PxExecutableImageXml staticData;

    /** Decoded string table used by this class. */
    private static final String[] STRINGS;

    static {
        String[] decoded = new String[35];
        int count = 0;
        String packed = "";
        int packedLength = ""
                .length();
        char chunkLength = '\u0002';
        int pos = -1;
        outer: while (true) {
            int key = 41;
            pos++;
            String chunk = packed.substring(pos, pos + chunkLength);
            int phase = -1;
            while (true) {
                String value = decode(key, toChars(chunk));
                switch (phase) {
                    case 0:
                        decoded[count++] = value;
                        if ((pos += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(pos);
                            break;
                        }
                        STRINGS = decoded;
                        break outer;
                    default:
                        decoded[count++] = value;
                        if ((pos += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(pos);
                            continue outer;
                        }
                        // switch to the second packed table
                        packed = "";
                        packedLength = ""
                                .length();
                        chunkLength = '\u0005';
                        pos = -1;
                        break;
                }
                key = 6;
                pos++;
                chunk = packed.substring(pos, pos + chunkLength);
                phase = 0;
            }
        }
    }

    /**
     * @param element 
     * @param staticData 
     * @param component 
     * 
     */
    public ExecutableImage(PxElement element,
            com.raltetor.px.xml.access.component.addressspace.PxExecutableImageXml staticData,
            PxComponent component) {
        prefix = STRINGS[28];
        fixedText = STRINGS[1];
        this.element = element;
        imageXml = new PxExecutableImageXml(this.element, staticData,
                component);
        this.staticData = staticData;
        this.component = component;
        this.prefix = PxSpiritUtils.getRecognizedPrefix(element);
    }

    // Parsing methods:
    /**
     * Returns the ID.
     * 
     * @return
     */
    @Override
    public String getId() {
        return imageXml.getId();
    }

    /**
     * Returns the name given to this image.
     * 
     * @return
     */
    @Override
    public String getName() {
        return imageXml.getName();
    }

    /**
     * Returns the type of image.
     * 
     * @return
     */
    @Override
    public String getImageType() {
        return imageXml.getImageType();
    }

    /**
     * Returns the static data representing this executable image.
     * 
     * @return
     */
    @Override
    public com.raltetor.px.xml.access.component.addressspace.PxExecutableImageXml getStaticData() {
        return staticData;
    }

    /**
     * Returns an array containing all of the file sets associated with an
     * image.
     * 
     * @return PxFileSet[] array of file sets
     */
    @Override
    public PxFileSet[] getFileSets() {
        return imageXml.getFileSets(this.component);
    }

    /**
     * Returns the toolset associated with this image.
     * 
     * @return
     */
    @Override
    public PxToolsetII getToolset() {
        PxToolsetXml toolset = imageXml.getToolset();
        return new PxToolsetImpl(toolset);
    }

    public PxElement getElement() {
        return element;
    }

    /**
     * @return the parameterList
     */
    private PxParameterListImpl getParameterList() {
        if (parameterList == null) {
            parameterList = new PxParameterListImpl(((Element) element.getDataNode()), this.component);
        }
        return parameterList;
    }

    public String getParameter(String key) {
        return getParameterList().getParameter(key);
    }

    /**
     * Returns the ID of the executable image to be included in the place
     * holder's location identified by placeId. If this place holder is not
     * selected, empty string is returned. If the place can not be resolved,
     * <code>null</code> is returned.
     * 
     * @param placeId
     *            ID of the place holder
     * @param cmp
     *            component containing this place
     * @return ID if selected, <code>""</code> (empty string) if not selected.
     */
    public static String getImageId(String placeId, PxComponent cmp) throws NullPointerException {
        // Where is the selected one for this place holder?
        PxElement parent = ((PxComponentII) cmp).getPersistentInstanceData().getChildElement(STRINGS[32]);
        if (parent == null) {
            // There is no selected executable image, empty string is returned.
            return "";
        }
        PxElement place = parent.getElement(STRINGS[11] + placeId + STRINGS[14]);
        if (place != null) {
            // Get selected image ID
            PxElement img = place.getChildElement(STRINGS[20]);
            return img.getAttribute(STRINGS[24]);
        }
        // Null should be returned if the placeId can not be resolved
        return null;
    }

    /**
     * Returns the executable image property for this object.
     * 
     * @param addrSpace
     *            the address space that contains this executable image
     */
    public static PxProperty getImageProperty(PxComponentAddressSpace addrSpace) throws NullPointerException {
        PxProperty prop = ((PxComponentII) addrSpace.getOwner()).getProperties();
        String path = prop.getPrefix() + "";

        PxProperty rootProp = new PxProperty((Element) ((PxComponentII) addrSpace.getOwner())
                .getPersistentInstanceData().getDataNode());
        PxProperty item = rootProp.getChildProperty(STRINGS[2]);
        if (item == null) {
            return prop.getPropertyByPath(STRINGS[27] + path + STRINGS[4] + STRINGS[19]);
        }
        // dig down based on the address space name:
        PxProperty instance = item.getPropertyByPath(STRINGS[5] + addrSpace.getName()
                + STRINGS[31]);
        instance = instance.getChildProperty(STRINGS[18]);
        String instanceId = instance.getAttributeValue(STRINGS[0]);
        PxProperty prp = null;
        if (StringUtility.isValidNonWhiteString(instanceId)) {
           prp = item.getPropertyByPath(STRINGS[16] + instanceId
                    + STRINGS[14]);
           if (prp != null) {
              return prp;
           }
           prp = prop.resolveId(instanceId);
           return prp;
        } else {
            prp = prop.getPropertyByPath(STRINGS[27] + path + STRINGS[8] + STRINGS[17]);
            return prp;
        }
    }

    /**
     * Returns the IDs of all child elements of the placeholder identified by
     * placeId in the component cmp.
     * 
     * @param placeId
     *            Id of the place inside cmp
     * @param cmp
     *            component which has this place
     * @return
     */
    public static String[] getIDs(String placeId, PxComponent cmp) {
        PxElement element = ((PxComponentII) cmp).getElement();
        int[] decodeT = PropertyStructureException.getDecodeTable();
        String prefix = PxSpiritUtils.getRecognizedPrefix(element);
        PxElement place = element.getElement(STRINGS[15]
                + prefix + STRINGS[30]
                + prefix + STRINGS[22] + placeId + STRINGS[12]);
        if (place != null) {
            PxElement[] places = place.getChildElements(prefix
                    + STRINGS[33]);
            ArrayList ids = new ArrayList();
            PxElement[] placeArray;
            // without a decode table the first entry is read before the bound check
            for (int i = 0, n = (placeArray = places).length; (decodeT == null && i == 0)
                    || i < n; i++) {
               String docID = placeArray[i].getAttribute(prefix + STRINGS[3]);
                ids.add(docID);
            }
            return (String[]) ids.toArray(new String[] {});
        }
        return new String[] {};
    }

    /**
     * Sets the selected executable image for a placeholder inside the component[cmp].
     * 
     * @param prefer - ID of the placeholder
     * @param cmp - component containing the placeholder
     * @param placeId - ID of the executable image to select
     * @return always true
     */
    public static boolean setSelectedExecutableImage(String prefer, PxComponent cmp,
            String placeId) {
        PxElement element = ((PxComponentII) cmp).getElement();
        int[] decodeT = PropertyStructureException.getDecodeTable();
        String prefix = PxSpiritUtils.getRecognizedPrefix(element);
        PxElement placeHolder = element
                .resolveId(prefix + placeId);
        PxElement root = ((PxComponentII) cmp).getPersistentInstanceData();
        String pxPrefix = PxSpiritUtils.getRecognizedPrefix(root);
        PxElement selectExecImg = root.getChildElement(pxPrefix
                + STRINGS[26]);
        XmlElementNS phChoice = cmp.getPersistentData(STRINGS[26], STRINGS[34]);
        if(phChoice == null){
            try{
               // new decision point add it to the data file.
               phChoice = cmp.getDesign().editStructure(cmp, STRINGS[26], STRINGS[21], STRINGS[25], true);
               ((XmlEditElementNS) phChoice).addChild(STRINGS[10], STRINGS[21], STRINGS[9])
                   .setAttribute(STRINGS[13], STRINGS[21], STRINGS[9], prefer);
            }catch(PxConfigurationException e1){
               PxLog.exception(null, e1);
               if (decodeT == null) {
                  phChoice.getChildElement(STRINGS[7], STRINGS[9]).getChildElement(STRINGS[18], STRINGS[21]);
               }
            }
        } else {
           phChoice.getChildElement(STRINGS[7], STRINGS[9]).getChildElement(STRINGS[18], STRINGS[21]);
        } 
        
        PxElement plament = null;
        if (selectExecImg == null) {
            plament = root
                    .addChild(pxPrefix + STRINGS[26]).addChild(pxPrefix
                    + STRINGS[7]);
            plament.setAttribute(STRINGS[23], prefer);
        } else {
            plament = selectExecImg.getChildElement(pxPrefix
                    + STRINGS[7]);

            PxElement oldSlectdImage = plament.getChildElement(pxPrefix
                    + STRINGS[18]);
            oldSlectdImage.remove();
        }

        plament = plament.addChild(pxPrefix
                + STRINGS[18]);
        plament.setAttribute(STRINGS[0], placeId);
        plament.setAttribute(STRINGS[6], placeHolder.getAttribute(STRINGS[29]));
        PxElementImpl.copyElement(placeHolder, plament);
        return true;
    }

    public String[] getParameterNames() {
        return getParameterList().getParameterNames();
    }

    public void setParameter(String parameterName, String value)
            throws PxDesignException {
        getParameterList().setParameter(parameterName, value);
    }

    private static char[] toChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x36;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 91;
                    break;
                case 1:
                    mask = 31;
                    break;
                case 2:
                    mask = 69;
                    break;
                case 3:
                    mask = 97;
                    break;
                case 4:
                    mask = 70;
                    break;
                case 5:
                    mask = 102;
                    break;
                default:
                    mask = 54;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
