package com.raltetor.PlatformExpressImpl.designData.xml;

import com.raltetor.PlatformExpress.common.xmldata.XmlEditElementNS;
import com.raltetor.PlatformExpress.common.xmldata.XmlElementNS;
import com.raltetor.PlatformExpress.configurable.PxConfigurationException;
import com.raltetor.PlatformExpress.design.PxComponent;
import com.raltetor.PlatformExpress.design.PxComponentAddressSpace;
import com.raltetor.PlatformExpress.design.PxDesign;
import com.raltetor.PlatformExpress.design.PxFileSet;
import com.raltetor.PlatformExpress.xml.PxElement;
import com.raltetor.PlatformExpressImpl.design.PxComponentAddressSpaceII;
import com.raltetor.PlatformExpressImpl.design.PxDesignImpl;
import com.raltetor.PlatformExpressImpl.design.PxExecutableImageII;
import com.raltetor.PlatformExpressImpl.designData.xml.spirit.PxSpiritUtils;
import com.raltetor.PlatformExpressImpl.xml.PxDataWrapperFactoryImpl;
import com.raltetor.PlatformExpressImpl.xml.PxElementImpl;
import com.raltetor.px.common.utility.StringUtility;

import java.util.ArrayList;

/**
 * An XML delegation class for PxExecutableImage objects
 */
public class PxExecutableImageXml {
    
    private String prefix = STRINGS[0];
    private PxElement element = null;
    private static final String sharedConstant;
    private PxToolsetXml toolset = null;
    
    private final String elementTag = STRINGS[5];
    private final String attributeTag = STRINGS[15];
    private final String nameTag = STRINGS[7];
    private final String typeTag = STRINGS[14];
    private final String refTag = STRINGS[22];
    
    public static final String EXECUTABLE_IMAGE;
    
    String id = null;
    String imageType = null;
    PxElement[] fileSetElements = new PxElement[0];
    private static final String sessionKeyPrefix;
    private PxElement root = null;
    
    private static final String[] STRINGS;

    // Decodes the string table used throughout this class.
    static {
        String[] decoded = new String[29];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        int chunkLength = '\u0003';
        int offset = -1;
        while (true) {
            offset++;
            decoded[count++] = decode(107, prepare(data.substring(offset, offset + chunkLength)));
            if ((offset += chunkLength) >= dataLength) {
                break;
            }
            chunkLength = data.charAt(offset);
        }
        data = "";
        dataLength = "".length();
        chunkLength = '2';
        offset = -1;
        while (true) {
            offset++;
            decoded[count++] = decode(85, prepare(data.substring(offset, offset + chunkLength)));
            if ((offset += chunkLength) >= dataLength) {
                break;
            }
            chunkLength = data.charAt(offset);
        }
        STRINGS = decoded;
        sessionKeyPrefix = STRINGS[25];
        sharedConstant = STRINGS[21];
        EXECUTABLE_IMAGE = STRINGS[13];
    }
    
    /**
     * Input constructor
     * @param en - current element
     * @param ldm - delegating PxExecutableImage
     */
	private String name;
	private com.raltetor.px.xml.access.component.addressspace.PxExecutableImageXml access;
    public PxExecutableImageXml(PxElement en, 
    		com.raltetor.px.xml.access.component.addressspace.PxExecutableImageXml ldm, PxComponent owner) {
        access = ldm;
        element = null;
        prefix = PxSpiritUtils.getRecognizedPrefix(en);
        toolset = new PxToolsetXml(en.getElement(prefix+STRINGS[20]), 
                access.getLanguageTools(), owner);
    }
    /**
     * Returns the langauge tool set used for building this executable image
     * @return PxToolsetXml
     */
    public PxToolsetXml getToolset() {
        return toolset;
    }
    /**
     * Returns the id of this object
     */
    public String getId() {
        if (StringUtility.isValidNonWhiteString(id))
            return id;
        if(element != null)
            id = element.getAttribute(prefix+STRINGS[28]);
        else
            id = access.getId();
        return id;
    }
    /**
     * Returns the name of this object
     */
    public String getName() {
        if (StringUtility.isValidNonWhiteString(name))
            return name;
        if(element != null)
            name = element.getChildValue(prefix+STRINGS[16]);
        else
            name = access.getName();
        return name;
    }
    /**
     * Returns the type of image being built
     */
    public String getImageType() {
        if (StringUtility.isValidNonWhiteString(imageType))
            return imageType;
        if(element != null)
            imageType = element.getAttribute(prefix+STRINGS[18]);
        else
            imageType = access.getImageType();
        return imageType;
    }
    /**
     * Returns an array of PxElements that represent filsetRefs
     * @return PxElement[]
     */
    public PxElement[] getFileSetRefs() {
        if(fileSetElements.length >0)
            return fileSetElements;
        PxElement fse = element.getChildElement(prefix+STRINGS[17]);
        if(fse == null)
            return new PxElement[0];
        fileSetElements = fse.getChildElements(prefix+STRINGS[24]);
        return fileSetElements;
    }
    
    /**
     * Return the root of this object.
     */
    public PxElement getRoot() {
        if(root == null)
        	root = PxDataWrapperFactoryImpl.getElement(((PxElementImpl)element).getDoc().getRoot());
        return root;
    }
    /**
     * Returns an array of file sets
     * @return PxFileSet[]
     */
    public PxFileSet[] getFileSets(PxComponent comp) {
        String[] fileSetRefIds;
        if(element != null) {
        	PxElement[] fileSetRefElements = getFileSetRefs();
        	fileSetRefIds = new String[fileSetRefElements.length];
        	for(int i=0; i<fileSetRefElements.length;i++) 
	        	fileSetRefIds[i] = fileSetRefElements[i].getValue();
        } else {
        	fileSetRefIds = access.getFileSetRefs();
        }
        
        ArrayList list = new ArrayList();
        for(int i=0;i<fileSetRefIds.length;i++){
            list.add(comp.getFileSet(fileSetRefIds[i]));
        }
        return (PxFileSet[])list.toArray(new PxFileSet[list.size()]);     
    }
    
    /**
     * Returns the element of the image selected for the given address space,
     * or null when no image is selected.
     * @param addrSpacePeer
     * @return
     */
    public static PxElement getSelectedImageElement(PxComponentAddressSpace addrSpacePeer) throws NullPointerException {
    	PxElement ownerElem =  PxDataWrapperFactoryImpl.getElement(addrSpacePeer.getOwner());
    	String activeImageId = PxExecutableImageXml.getSelectedImageId(addrSpacePeer.getName(), addrSpacePeer.getOwner());
		if(StringUtility.isValidNonWhiteString(activeImageId)) {
    		PxElement eiElem = ownerElem.getElement(STRINGS[27]+activeImageId+STRINGS[23]);
    		if(eiElem != null) 
    			return eiElem;
    		//Else do a resolveId
    		return ownerElem.resolveId(activeImageId);
    	} else { 
			return null;
		}
    }
     public static  PxExecutableImageII getSelectedImage(PxComponentAddressSpace parentAs)
            throws NullPointerException {
    	PxComponent parentComp = parentAs.getOwner().getParentInstance();
    	PxComponent comp = null;
    	if(parentComp != null )
    		if (!(parentComp instanceof PxDesignImpl))
        		comp = parentComp;
    	if(comp == null)
    		comp =parentAs.getOwner();
        String executableId = getSelectedImageId(parentAs.getName(),comp);
        return getImageById(parentAs, executableId);
    }
     public static  PxExecutableImageII getImageById(PxComponentAddressSpace parentAs, String executableId)
             {

         PxExecutableImageII[] images = ((PxComponentAddressSpaceII)parentAs).getExecutableImages();
         for (int i = 0; i < images.length; i++) {
             if(images[i].getId().equalsIgnoreCase(executableId))
             {
                 return images[i];
             }

         }
         return null;
     }

    /**
     * Looks up the selected image id in the session data first, then in the
     * edited design structure and finally in the persistent data; a found
     * value is cached in the session data.
     */
    public static String getSelectedImageId(String addrSpaceName,PxComponent comp) throws NullPointerException {
        PxComponent parentComp = comp.getParentInstance();
        String activeImageId;
        try {
            if(null!=(activeImageId = (String) comp .getSessionData(sessionKeyPrefix+
            		addrSpaceName))){
            	return activeImageId;
            }else {
            	if(parentComp == null || parentComp instanceof PxDesignImpl)
            		parentComp = comp;
            	PxDesign des = comp.getDesign();
                XmlEditElementNS xmlEditElementNS = des.editStructure(comp, addrSpaceName+STRINGS[10], 
                		STRINGS[6], STRINGS[8], false);
                if (xmlEditElementNS != null) {
                    comp.setSessionData(sessionKeyPrefix
                            + addrSpaceName, xmlEditElementNS.getValue());
                    return   xmlEditElementNS.getValue();
                }
            }
        } catch (PxConfigurationException e) {
            e.printStackTrace();
        }
        XmlElementNS   persistentXmlElementNS = comp.getPersistentData(STRINGS[3], STRINGS[2] );
        if(persistentXmlElementNS==null&& parentComp != comp )  {
            persistentXmlElementNS = parentComp.getPersistentData(STRINGS[9], STRINGS[2] );
        }

        if(persistentXmlElementNS == null )  {
            return "";
        }
        final XmlElementNS[] childElements = persistentXmlElementNS.
        getChildElements(STRINGS[26], STRINGS[2]);
        XmlElementNS toEdit = null;
        for (final XmlElementNS xmlElementNS : childElements) {
            if( addrSpaceName.equals(xmlElementNS.getAttribute(STRINGS[1], STRINGS[2]))) {
                toEdit = xmlElementNS;

            }

        }
        if(toEdit != null ) {

            try {
                final PxDesign design = comp.getDesign();
                final String elemType = addrSpaceName+STRINGS[11];

                XmlEditElementNS xmlEditElementNS = design.editStructure(comp,elemType ,STRINGS[2], STRINGS[19], false );
                XmlElementNS e = toEdit.
                getChildElement(STRINGS[4], STRINGS[2]);
                String value =  e.getAttribute(STRINGS[28], STRINGS[2]);
                if(!StringUtility.isValidNonWhiteString(value)) {
                    return null;
                }

                if(xmlEditElementNS != null) {
                    xmlEditElementNS.setValue(value);
                }
                comp.setSessionData(sessionKeyPrefix+
                		addrSpaceName,value);
                return value;

            } catch (PxConfigurationException e) {
                e.printStackTrace();
            }


        }
        return null;
    }
    	
    
    public static void setSelectedImageId(String addrSpaceName,PxComponent comp, String imageId) throws NullPointerException {
        PxComponent parentComp = comp.getParentInstance();
        if(parentComp == null || parentComp instanceof PxDesignImpl)
            parentComp = comp;
        comp.setSessionData(STRINGS[12]+addrSpaceName, imageId);
    }

    private static char[] prepare(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x1e;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 33;
                    break;
                case 1:
                    mask = 122;
                    break;
                case 2:
                    mask = 86;
                    break;
                case 3:
                    mask = 107;
                    break;
                case 4:
                    mask = 89;
                    break;
                case 5:
                    mask = 26;
                    break;
                default:
                    mask = 30;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
