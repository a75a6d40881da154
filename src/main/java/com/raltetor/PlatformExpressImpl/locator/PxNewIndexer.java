package com.raltetor.PlatformExpressImpl.locator;

import com.raltetor.PlatformExpress.common.identifier.PxObjectTypes;
import com.raltetor.PlatformExpress.common.identifier.SpiritObjectTypes;
import com.raltetor.PlatformExpress.common.identifier.VLNVT;
import com.raltetor.PlatformExpress.common.identifier.VLNVTFactory;
import com.raltetor.PlatformExpress.common.log.PxLog;
import com.raltetor.PlatformExpress.xml.PxDataWrapperFactory;
import com.raltetor.PlatformExpress.xml.PxElement;
import com.raltetor.PlatformExpressII.locator.PxIndexerException;
import com.raltetor.PlatformExpressImpl.locator.informationproviders.PxLibraryInformationProvidersFactory;
import com.raltetor.PlatformExpressImpl.xml.PxElementImpl;
import com.raltetor.px.common.XMLDocument;
import com.raltetor.px.common.utility.StringUtility;
import com.raltetor.px.lm.handler.LibraryHandler;
import com.raltetor.px.lm.handler.LibraryHandlerFactory;
import com.raltetor.px.lm.identifier.LibraryId;
import com.raltetor.px.lm.identifier.LmDocumentId;
import com.raltetor.px.lm.manager.LibraryManagerException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;

/**
 * This class is used for creation of the index and retrieval of object
 * information of a library.
 */
public class PxNewIndexer {

    /**
     * Used to create index for all the objects in the library.
     */
    public static PxElement createIndex(LibraryId libraryId) throws LibraryManagerException {

        LibraryHandler libraryHandler = LibraryHandlerFactory.getLibraryHandler(libraryId);
        List objectIds = libraryHandler.getObjectsIds();

        HashMap objectsByType = new HashMap();
        ArrayList knownTypes = new ArrayList(); //List of supported object types in library

        PxElement index = dataWrapperFactory.newWrapper(lookupStrings[4]);

        for (SpiritObjectTypes type : SpiritObjectTypes.values()) {
            knownTypes.add(type.toString());
        }

        for (PxObjectTypes type : PxObjectTypes.values()) {
            knownTypes.add(type.toString());
        }

        for (Iterator iterator = objectIds.iterator(); iterator.hasNext();) {
            VLNVT vlnvt = (VLNVT) iterator.next();
            String objectType = vlnvt.getType();
            if (knownTypes.contains(objectType)) {
                if (!objectsByType.containsKey(objectType)) {
                    objectsByType.put(objectType, new ArrayList());
                }
                ((ArrayList) objectsByType.get(objectType)).add(vlnvt);
            }
        }

        //create index for all the supported objects for the library
        if (objectsByType != null && !objectsByType.isEmpty()) {
            for (Iterator iterator = knownTypes.iterator(); iterator.hasNext();) {
                String objectType = (String) iterator.next();
                ArrayList vlnvts = (ArrayList) objectsByType.get(objectType);
                if (vlnvts != null && !vlnvts.isEmpty()) {
                    for (Iterator iterator2 = vlnvts.iterator(); iterator2.hasNext();) {
                        VLNVT vlnvt = (VLNVT) iterator2.next();
                        LmDocumentId docId;
                        PxElement library_object;

                        //read the source file of the individual object
                        try {
                          docId = (LmDocumentId) libraryHandler.getDocumentsByVLNVT(vlnvt).get(0);
                          library_object = ObjectReader.readLibraryObject(libraryHandler.getPhysicalFilePath(docId));

                        } catch (PxIndexerException ex) {
                          PxLog.error(libraryHandler, lookupStrings[19]+ vlnvt + lookupStrings[17] + libraryHandler.getLibraryId() + lookupStrings[2] + ex.getMessage());
                          continue;
                        } catch (Throwable t) {
                          PxLog.logFileOnly(libraryHandler, StringUtility.getStackTrace(t));
                          PxLog.error(libraryHandler, lookupStrings[13] + vlnvt + lookupStrings[11] + libraryHandler.getLibraryId() + lookupStrings[18] + t.getMessage());
                          continue;
                        }

                        //Run the rule checkers of the object type.
                        try {
                          runRuleCheckers(objectType, library_object);
                        } catch (PxIndexerException ex) {
                          PxLog.error(null, lookupStrings[12] + vlnvt + lookupStrings[11] + libraryHandler.getLibraryId() + lookupStrings[3] + ex.getMessage());
                          continue;
                        }

                        //create index
                        PxElement objectElement = addIndexEntry(index, objectType, docId.getFileLocation(), library_object);
                        //store object specific information.
                        PxLibraryObjectInformationProvider[] informationProviders = PxLibraryInformationProvidersFactory.getProviders(objectType);
                        if (informationProviders != null) {
                            for (PxLibraryObjectInformationProvider informationProvider : informationProviders) {
                                if (informationProvider != null) {
                                    informationProvider.write(library_object, objectElement);
                                }
                            }
                        }
                    }
                }
            }
        }
        return index;
    }

    /**
     * Reads the object information of all entries of the index, grouped by object type.
     */
    public static Map<String, Map<VLNVT, Map<String, Object>>> readIndex(PxElement indexElement) throws LibraryManagerException {
        Map<String, Map<VLNVT, Map<String, Object>>> data = new HashMap();
        PxElement[] elements = indexElement.getChildElements();
        for (PxElement element : elements) {
            Element rawElement = (Element) element.getDataNode();
            String objectType = element.getLocalName();
            VLNVT vlnvt = VLNVTFactory.getVLNVTIdentifier(XMLDocument.getAttribute(rawElement, lookupStrings[9]), XMLDocument.getAttribute(rawElement, lookupStrings[6]), XMLDocument.getAttribute(rawElement, lookupStrings[1]), XMLDocument.getAttribute(rawElement, lookupStrings[15]), objectType);
            PxLibraryObjectInformationProvider[] informationProviders = PxLibraryInformationProvidersFactory.getProviders(objectType);
            HashMap metaData = new HashMap();
            if (informationProviders != null) {
                for (PxLibraryObjectInformationProvider informationProvider : informationProviders) {
                    metaData.putAll(informationProvider.read(vlnvt, element));
                }
            }

            Map map = (Map) data.get(objectType);
            if (map == null) {
                map = new HashMap();
                data.put(objectType, map);
            }
            map.put(vlnvt, metaData);
        }
        return data;
    }

    private static PxElement addIndexEntry(PxElement topLevel, String type, String xmlPath, PxElement library_object) {
        PxElement objectElement = topLevel.addChild(type);
        objectElement.setAttribute(lookupStrings[10], xmlPath);

        String vendor = getChildValue(library_object, lookupStrings[5]);
        String library = getChildValue(library_object, lookupStrings[16]);
        String name = getChildValue(library_object, lookupStrings[0]);
        String version = getChildValue(library_object, lookupStrings[8]);

        setAttributeIfPresent(objectElement, lookupStrings[9], vendor, xmlPath);
        setAttributeIfPresent(objectElement, lookupStrings[6], library, xmlPath);
        setAttributeIfPresent(objectElement, lookupStrings[1], name, xmlPath);

        //version is optional
        if (version != null) {
            setAttributeIfPresent(objectElement, lookupStrings[15], version, xmlPath);
        }

        return objectElement;
    }

    /**
     * Sets the attribute when the value is not null, otherwise logs a debug message.
     */
    private static void setAttributeIfPresent(PxElement node, String attributeName, String attributeValue, String documentPath) {
        if (attributeValue != null) {
            node.setAttribute(attributeName, attributeValue);
        } else {
            PxLog.debug(null, attributeName + lookupStrings[14] + documentPath);
        }
    }

    private static String getChildValue(PxElement parent, String nodeName) {
        String value = null;
        String namespace = parent.getNamespaceURI();
        PxElement element;
        if (StringUtility.isValidNonWhiteString(namespace)) {
            element = ((PxElementImpl) parent).getChildElement(namespace, nodeName);
        } else {
            element = parent.getChildElement((String) nodeName);
        }

        if (element != null) {
            value = element.getValue();
        }
        return value;
    }

    /**
     * Check whether the object is satisfying the proper rule regarding its
     * elements and attributes.
     *
     * @throws PxIndexerException
     */
    private static void runRuleCheckers(String objectType, PxElement document) throws PxIndexerException {
        PxLibraryObjectRuleChecker[] checkers = RuleCheckerRegistry.getCheckers(objectType);
        if (checkers != null) {
            for (PxLibraryObjectRuleChecker checker : checkers) {
                if (checker != null) {
                    checker.check(document);
                }
            }
        }
    }
    private final static PxDataWrapperFactory dataWrapperFactory;
    private static final String lookupStrings[] = new String[20];

    static {
        String str0 = "";
        int length = str0.length();
        int index = 0;
        char c = '\u0004';
        int key = 25;
        boolean secondPart = false;

        // Each entry is preceded by its length, except the first one of the first part
        for (int i = -1;;) {
            i = i + 1;
            String str0val = str0.substring(i, i + c);
            lookupStrings[index++] = unscrambleString(key, toScrambledChars(str0val));
            i = i + c;
            if (i < length) {
                c = str0.charAt(i);
            } else if (!secondPart) {
                str0 = "";
                length = str0.length();
                c = '[';
                i = -1;
                key = 114;
                secondPart = true;
            } else {
                break;
            }
        }
        dataWrapperFactory = PxDataWrapperFactory.newInstance(lookupStrings[7]);
    }

    // Method for encrypting/decrypting the strings
    private static char[] toScrambledChars(String scrambledText) {
        char scrambledChars[] = scrambledText.toCharArray();
        if (scrambledChars.length < 2) {
            scrambledChars[0] ^= (char) 87L;
        }
        return scrambledChars;
    }

    // Method for encrypting/decrypting the strings
    private static String unscrambleString(int key, char scrambledChars[]) {
        int length = scrambledChars.length;
        for (int position = 0; length > position;) {
            int base;
            switch (position % 7) {
                case 0:
                    base = 31;
                    break;
                case 1:
                    base = 19;
                    break;
                case 2:
                    base = 54;
                    break;
                case 3:
                    base = 74;
                    break;
                case 4:
                    base = 117;
                    break;
                case 5:
                    base = 12;
                    break;
                default:
                    base = 87;
                    break;
            }

            scrambledChars[position] = (char) (scrambledChars[position] ^ (key ^ base));
            ++position;
        }
        return new String(scrambledChars).intern();
    }
}
