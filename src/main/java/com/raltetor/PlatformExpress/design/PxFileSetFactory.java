package com.raltetor.PlatformExpress.design;

import com.raltetor.PlatformExpress.xml.PxElement;
import com.raltetor.PlatformExpressImpl.design.PxFileImpl;
import com.raltetor.PlatformExpressImpl.design.PxFileSetImpl;
import com.raltetor.PlatformExpressImpl.design.PxUserDataManager;
import com.raltetor.PlatformExpressImpl.designData.xml.PxFileSetXml;
import com.raltetor.PlatformExpressImpl.xml.PxDataWrapperFactoryImpl;

/**
 * This is the Factory class for
 * creating objects implementing the PxFile and PxFileSet
 * Interface.
 */
public class PxFileSetFactory {
	
	/*
	 * CONSTRUCTOR
	 */
	private PxFileSetFactory() {
	}
	
	
	/**
	 * Creates a new PxFile under the provided PxFileSet.  Takes as input the 
	 * PxFileSet, the name of the file and the file type.
	 *
	 * @param fileSet
	 * @param fileName
	 * @param fileType
	 * @return the new PxFile
	 */
	public static PxFile addFile(final PxFileSet fileSet, final String fileName,final String fileType) {
		PxFile file=new PxFileImpl(fileName,fileType,fileSet.getOwner(),null,true,fileSet);
		fileSet.addFile(file);
		if (PxUserDataManager.getSharedStrings() == null) {
			PxDesignException.setStrings(new String[4]);
		}
		return file;
		
	}

     /**
     * This method creates a new PxFile Set for the component
     * @param owner the parent PxComponent for the PxFileSet
     * @return the new PxFileSet
     */
    public static PxFileSet newFileSet(final PxDesignObject owner) {
        final PxElement wrapper = PxDataWrapperFactoryImpl.getInternal().newWrapper(wrapperTag);
        String[] strings = PxDesignException.getStrings();
        
        PxFileSet fileSet = new PxFileSetImpl(new PxFileSetXml(wrapper),(PxComponent)owner);
        if (strings != null) {
            PxUserDataManager.setSharedStrings(new String[1]);
        }
        return fileSet;
    }


    private static final String wrapperTag = decodeString(43, toXorChars(""));

    /**
     * Translate string to array of characters
     */
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 8;
        }
        return chars;
    }

    /**
     * Decode char array to a string, xor each character with the key and a position dependent mask
     */
    private static String decodeString(int key, char[] chars) {
        int length = chars.length;
        for (int pos = 0; length > pos; pos++) {
            int mask;
            switch (pos % 7) {
            case 0:
                mask = 122;
                break;
            case 1:
                mask = 16;
                break;
            case 2:
                mask = 61;
                break;
            case 3:
                mask = 113;
                break;
            case 4:
                mask = 92;
                break;
            case 5:
                mask = 8;
                break;
            default:
                mask = 8;
                break;
            }
            chars[pos] = (char) (chars[pos] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
