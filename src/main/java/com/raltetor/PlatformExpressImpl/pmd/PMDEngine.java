/*
 * Reads a component XML document and, when a platform metadata description (PMD) applies, rewrites
 * the document with that PMD's updates and records which PMD was used. readComponentXML loads and
 * identifies the component, then calls resolvePmdVlnvt, which uses selectPMD and
 * containsAllMatches to pick a candidate. applyPmdToComponent then runs applyPmdChanges, which
 * reparses the document after each update, and tags the result with the PMD's vendor, library and
 * name. All text keys come from a static string table built in the class initializer, which also
 * sets the shared inverted flag to true before any method can run.
 */
package com.raltetor.PlatformExpressImpl.pmd;

import com.raltetor.PlatformExpress.common.identifier.SpiritObjectTypes;
import com.raltetor.PlatformExpress.common.identifier.VLNVT;
import com.raltetor.PlatformExpress.common.identifier.VLNVTFactory;
import com.raltetor.PlatformExpress.common.log.PxLog;
import com.raltetor.PlatformExpress.design.PxDesign;
import com.raltetor.PlatformExpress.project.PxDirectories;
import com.raltetor.PlatformExpress.xml.PxDataWrapperFactory;
import com.raltetor.PlatformExpress.xml.PxElement;
import com.raltetor.PlatformExpress.xml.PxXMLException;
import com.raltetor.PlatformExpressImpl.design.PxDesignImpl;
import com.raltetor.PlatformExpressImpl.design.PxProjectImpl;
import com.raltetor.PlatformExpressImpl.design.PxUserDataManager;
import com.raltetor.PlatformExpressImpl.designData.xml.PxComponentXml;
import com.raltetor.PlatformExpressImpl.designData.xml.spirit.PxSpiritUtils;
import com.raltetor.PlatformExpressImpl.xml.DocumentLocation;
import com.raltetor.PlatformExpressImpl.xml.PxDataWrapperFactoryImpl;
import com.raltetor.PlatformExpressImpl.xml.PxElementImpl;
import com.raltetor.PlatformExpressImpl.xml.XMLUtil;
import com.raltetor.px.common.XMLDocument;
import com.raltetor.px.common.utility.StringUtility;
import com.raltetor.px.design.ComponentDocument;
import com.raltetor.px.design.PropertyStructureException;
import com.raltetor.px.design.PxProperty;
import com.raltetor.px.impl.common.identifier.VLNVTFactoryImpl;
import com.raltetor.px.locator.Locator;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

import org.apache.xerces.dom.ElementImpl;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

public final class PMDEngine {

    /**
     * Tag name of the element that records the applied PMD; it is taken from entry 27 of the
     * string table during class initialization.
     */
    public static final String PMD_ELEMENT_NAME;

    /**
     * Built in the static initializer from a string-table entry; applyPmdChanges casts it to the
     * implementation factory to wrap the PMD root element.
     */
    private static final PxDataWrapperFactory wrapperFactory;

    /**
     * Process-wide mode switch read through isNotInverted; the static initializer sets it to true,
     * so the not-inverted branches run only after setInverted(false).
     */
    private static boolean inverted;

    /**
     * Holds the 44 decoded text entries used as element names, attribute names and log and error
     * messages throughout the class.
     */
    private static final String[] strings;


    private static VLNVT selectPMD( PxDesign design
                                  , VLNVT[] unselected_pmds
                                  )
    {
        // Returns the first candidate whose requirements the design meets, or null when there is
        // no design, no candidates, or no candidate qualifies.
        if (design == null)
           return null;
        if (unselected_pmds == null || unselected_pmds.length < 1)
            return null;
        logDebug( strings[14] );
        for (VLNVT vlnvt : unselected_pmds) {
            // The project locator gives each candidate's list of required objects; candidates are
            // tried in array order, so an earlier match wins.
            VLNVT[] pmd_vlnvts = (VLNVT[]) Locator.getProjectLocator(design.getProject()).getInformation(vlnvt, strings[31]);
            // A candidate that lists no requirements is accepted at once, without checking the
            // design.
            if (pmd_vlnvts == null || pmd_vlnvts.length < 1)
                return vlnvt;
            if (containsAllMatches(pmd_vlnvts, design)) {
                return vlnvt;
            }
        }
        return null;
    }

    private static boolean containsAllMatches( VLNVT[] pmd_vlnvts
                                             , PxDesign design
                                             )
    {
        // Every listed object must have a match in the design; one missing match rejects the
        // candidate, and an empty list counts as satisfied.
        if (pmd_vlnvts == null || pmd_vlnvts.length < 1)
            return true;
        for (VLNVT pmd_vlnvt : pmd_vlnvts) {
            if (((PxDesignImpl) design).containsMatch(pmd_vlnvt) == null)
                return false;
        }
        return true;
    }


    private static Document applyPmdChanges
                                    ( Document doc
                                    , VLNVT selected_pmd_ID
                                    , PxDesign design
                                    ) throws PxXMLException
    {
        String filePath = null;
        PxElement pmd_elem;
        // Loads the PMD file from the locator path and wraps its root element so its update
        // children can be queried.
        try
           { filePath = Locator.getProjectLocator(design.getProject()).getObjectPath(selected_pmd_ID);
             PxProperty file_prop = new PxProperty(filePath);
             Element org_pmd_doc_elem = file_prop.getElement();
             pmd_elem
                = ((PxDataWrapperFactoryImpl) wrapperFactory).newWrapper( org_pmd_doc_elem
                                                                       );
           }
        catch(SAXException e)
           { throw PxXMLException.newException(strings[39]
                                               + filePath + '\'' + StringUtility.newline
                                               + e.getMessage()
                                              );
           }
        catch(IOException e)
           { throw PxXMLException.newException(strings[32]
                                               + filePath + '\'' + StringUtility.newline
                                               + e.getMessage()
                                              );
           }
        // Each child element found here becomes one PmdElementUpdate bound to this PMD id, kept in
        // document order.
        PxElement[] updates = pmd_elem.getElements(strings[36]);
        PmdElementUpdate[] element_updates = null;
        if (updates != null && updates.length > 0) {
            element_updates
               = new PmdElementUpdate[updates.length];
            for (int i = 0; i < updates.length; ++i) {
                element_updates[i]
                   = new PmdElementUpdate(updates[i], selected_pmd_ID);
            }
        }
        // A PMD with no update elements leaves the component document unchanged and returns the
        // same object.
        if (element_updates == null || element_updates.length <= 0) {
            return doc;
        }
        // Every update result is written out and parsed again before the next one.
        Document result_doc
           = reparseDocument(element_updates[0].apply( doc
                                                     , design
                                                     ));
        // Updates are chained: each one is applied to the reparsed output of the one before it, so
        // the order of elements in the PMD file matters.
        for (int i = 1; i < element_updates.length; ++i) {
            PmdElementUpdate next_element_update = element_updates[i];
            result_doc
               = reparseDocument(next_element_update
                    .apply( result_doc
                          , design
                          ));
        }
        return result_doc;
    }


    private static Document reparseDocument(Document doc)
    {
        // Serializes the document to an in-memory byte buffer and parses those bytes into a fresh
        // Document, which becomes the input for the next step.
        ByteArrayOutputStream output_stream = new ByteArrayOutputStream();
        XMLDocument tempXMLDocument = new XMLDocument(doc);
        tempXMLDocument.write(output_stream);
        XMLDocument xml_doc;
        try
           { xml_doc
                = new XMLDocument
                     ( new ByteArrayInputStream(output_stream.toByteArray())
                     , 2
                     );
           }
        catch (SAXException exp)
           { throw PxXMLException
                    .newException(strings[10]
                                 , exp
                                 );
           }
        catch (IOException exp)
           { throw PxXMLException
                    .newException(strings[13]
                                 , exp
                                 );
           }
        return xml_doc.getDoc();
    }


    public static org.w3c.dom.Element readComponentXML
                                            ( String xml_file
                                            , VLNVT pmd_id
                                            , PxDesign design
                                            , boolean pmd_flag
                                            ) throws SAXException
                                                   , IOException
                                                   , PropertyStructureException
    {
        // Same as the five-argument form with keep_restricted false, so the returned document is
        // always restricted.
        return readComponentXML( xml_file
                               , pmd_id
                               , design
                               , pmd_flag
                               , false
                               );
    }


    public static org.w3c.dom.Element readComponentXML
                                            ( String xml_file
                                            , VLNVT pmd_id
                                            , PxDesign design
                                            , boolean pmd_flag
                                            , boolean keep_restricted
                                            ) throws SAXException
                                                   , IOException
                                                   , PropertyStructureException
    {
        logDebug(strings[6] + xml_file);
        // Resolves xml_file against the project search path and returns the wrapped root element
        // of the component document.
        PxElement doc_elem = PxDataWrapperFactoryImpl.getElement
                                    ( xml_file
                                    , 26
                                    , Locator.getProjectLocator(design.getProject()).getSearchPath()
                                    );
        boolean not_inverted = isNotInverted();
        String ns_prefix = PxSpiritUtils.getRecognizedPrefix(doc_elem);
        // Builds the component identity from four child values, each looked up under the namespace
        // prefix the root element uses, with the component object type.
        VLNVT doc_vlnvt
           = VLNVTFactory.getVLNVTIdentifier
                             ( doc_elem.getChildValue(ns_prefix + strings[34])
                             , doc_elem.getChildValue(ns_prefix + strings[15])
                             , doc_elem.getChildValue(ns_prefix + strings[4])
                             , doc_elem.getChildValue(ns_prefix + strings[17])
                             , SpiritObjectTypes.COMPONENT.toString()
                             );
        // Pre-processing is run after the identity values are read and before any PMD is resolved
        // or applied.
        PxSpiritUtils.spiritPreProcessing(doc_elem);
        logDebug(strings[5] + doc_vlnvt);
        // Returns null when no PMD applies; may throw IOException when an explicitly requested PMD
        // cannot be found.
        VLNVT pmd_vlnvt
           = resolvePmdVlnvt
                ( pmd_id
                , doc_vlnvt
                , pmd_flag
                , design
                );
        if (pmd_vlnvt != null) {
            logInfo
                (   strings[29]
                  + pmd_vlnvt + strings[20] + doc_vlnvt
                );
            doc_elem = applyPmdToComponent( pmd_vlnvt
                                          , doc_elem
                                          , design
                                          );
            // Only in not-inverted mode are the shared strings reset and the PMD-applied document
            // restricted again; in inverted mode the restriction set inside applyPmdToComponent is
            // the only one.
            if (not_inverted) {
                PxUserDataManager.setSharedStrings(new String[2]);
                if (!keep_restricted) {
                    ((PxElementImpl) doc_elem).getDoc().restrict();
                }
            }
        } else {
            // Without a PMD the loaded document is restricted unless the caller asked to keep it
            // unrestricted.
            if (!keep_restricted) {
                ((PxElementImpl) doc_elem).getDoc().restrict();
            }
        }
        // The caller receives the underlying DOM element, not the wrapper.
        return (org.w3c.dom.Element) doc_elem.getDataNode();
    }


    private static PxElement applyPmdToComponent( VLNVT pmd_vlnvt
                                                , PxElement doc_elem
                                                , PxDesign design
                                                ) throws PropertyStructureException
    {
        boolean not_inverted = isNotInverted();
        // The source location is captured from the original root before the changes, then linked
        // to the new document, because applyPmdChanges returns a different Document instance after
        // any update.
        DocumentLocation docLoc
           = DocumentLocation
                .getDocumentLocation((Element) doc_elem.getDataNode());
        Document org_doc = ((PxElementImpl) doc_elem).getDoc().getDoc();
        Document pmd_applied_doc
           = applyPmdChanges(org_doc, pmd_vlnvt, design);
        docLoc.link(pmd_applied_doc);
        // The rewritten document is restricted before the metadata element is added, which is why
        // protection may need lifting below.
        new ComponentDocument(pmd_applied_doc).restrict();
        doc_elem
           = PxDataWrapperFactoryImpl.getElement(pmd_applied_doc.getDocumentElement());
        String ns_prefix = PxSpiritUtils.getRecognizedPrefix(doc_elem);
        // For a recognized namespace the metadata parent is looked up under a child of the root;
        // in not-inverted mode the root itself is used instead.
        PxElement root_spirit_elem
           = PxSpiritUtils.isSpirit(doc_elem)
                ? doc_elem.getChildElement(strings[3])
                : doc_elem;
        if (not_inverted) {
            root_spirit_elem = doc_elem;
        }
        PxElement ven_ext_root
           = root_spirit_elem
                .getChildElement(strings[12]);
        PxElement plt_meta_data
           = ven_ext_root
                .getChildElement(ns_prefix + PMDEngine.PMD_ELEMENT_NAME);
        // When the metadata element is missing and its parent is read-only, protection is lifted
        // only long enough to add the element and set its attributes, then restored.
        boolean unprotected = false;
        if (   plt_meta_data == null
            && ((ElementImpl) ven_ext_root.getDataNode()).getReadOnly()
           )
           { XMLUtil.unprotect(ven_ext_root);
             unprotected = true;
           }
        if (plt_meta_data == null) {
            plt_meta_data = ven_ext_root.addChild
               (PMDEngine.PMD_ELEMENT_NAME);
        }
        // Records the PMD's vendor, library and name as three attributes; the version is not
        // stored.
        plt_meta_data.setAttribute(strings[28], pmd_vlnvt.getVendor());
        plt_meta_data.setAttribute(strings[18], pmd_vlnvt.getLibrary());
        plt_meta_data.setAttribute(strings[1],  pmd_vlnvt.getName());
        if (unprotected) {
            XMLUtil.reprotect(ven_ext_root);
        }
        return doc_elem;
    }


    private static VLNVT resolvePmdVlnvt( VLNVT pmd_vlnvt
                                        , VLNVT doc_vlnvt
                                        , boolean pmd_flag
                                        , PxDesign design
                                        ) throws IOException
    {
        VLNVT resolved_pmd_vlnvt = null;
        Locator locator
           = Locator.getProjectLocator(design.getProject());
        logDebug(strings[43]);
        // With pmd_flag set, any explicit pmd_vlnvt is ignored and compatible PMDs are searched by
        // pattern from the component's identity.
        if (pmd_flag) {
            VLNVT[] unselected_pmds
               = locator.findCompatiblePMDwPattern(doc_vlnvt);
            if (unselected_pmds == null || unselected_pmds.length < 1) {
                logDebug(strings[22]);
                return null;
            }
            logDebug( strings[35] + unselected_pmds.length
                    + strings[33]
                    );
            // May still be null if no compatible candidate fits the design, in which case no PMD
            // is applied.
            resolved_pmd_vlnvt = selectPMD( design
                                          , unselected_pmds
                                          );
            if (resolved_pmd_vlnvt != null) {
                logDebug( strings[23] + resolved_pmd_vlnvt
                        + strings[0]
                        );
            }
        }
        else if (pmd_vlnvt != null) {
            logDebug( strings[11] + pmd_vlnvt
                    + strings[16]
                    );
            // An explicitly named PMD must resolve through the locator; otherwise loading fails
            // with an IOException naming the requested id.
            resolved_pmd_vlnvt
                = locator.findPlatformMetaData(pmd_vlnvt);
            if (resolved_pmd_vlnvt == null) {
                throw new IOException(  strings[19]
                                      + pmd_vlnvt.toString()
                                      + strings[26]
                                     );
            }
        }
        else {
            // Neither automatic selection nor an explicit id was given, so the result stays null.
            logDebug(strings[8]);
        }
        return resolved_pmd_vlnvt;
    }


    public static VLNVT getSelectedPMD(PxElement elem) {
        String[] parent_elem_names = new String[]
                                        { strings[24]
                                        , strings[21]
                                        };
        PxElement pmd_ref_elem = null;
        // Searches children under either of two parent names and takes the first whose text child
        // carries the expected attribute value.
        PxElement[] parent_elems = PxComponentXml.getChildElements( elem
                                                                  , parent_elem_names
                                                                  );
        for (PxElement parent_elem : parent_elems) {
            PxElement text_elem
               = parent_elem
                    .getChildElement(strings[41]);
            if (   text_elem != null
                && strings[40].equals(text_elem.getAttribute(strings[9]))
               )
               { pmd_ref_elem = text_elem;
                 break;
               }
        }
        if (pmd_ref_elem == null) {
            return null;
        }
        else {
            // The identifier is built from three values of the matching element with a null
            // version and the PMD object type.
            return VLNVTFactory.getVLNVTIdentifier
                      ( pmd_ref_elem.getValue(strings[42])
                      , pmd_ref_elem.getValue(strings[2])
                      , pmd_ref_elem.getValue(strings[7])
                      , null
                      , SpiritObjectTypes.PMD.toString()
                      );
        }
    }


    public static VLNVT getSelectedPMD(PxElement[] view_elems) {
        if (view_elems == null || view_elems.length < 1) {
            return null;
        }
        // Returns an identifier for the first non-null view element with the expected local name,
        // read straight from its DOM element; null otherwise.
        for (PxElement view_elem : view_elems) {
            if (   view_elem != null
                && view_elem.getLocalName()
                            .equals(strings[25])
               )
               { Element view_dom_elem = (Element) view_elem.getDataNode();
                 return
                    VLNVTFactoryImpl
                       .getVLNVTIdentifier( view_dom_elem
                                          , SpiritObjectTypes.PMD.toString()
                                          );
               }
        }
        return null;
    }


    public static String resolvePath( VLNVT pmd_vlnvt
                                    , String target_path
                                    , PxDirectories dirs
                                    ) {
        // Absolute paths are returned unchanged without checking that the file exists.
        File target_file = new File(target_path);
        if (target_file.isAbsolute()) {
            return target_path;
        }
        // A relative path is tried first against the PMD file's own directory, then against its
        // library path; for example, with the PMD under lib/x/pmd.xml, a readable lib/x/data.txt
        // wins.
        File pmd_file = new File(dirs.getObjectPath(pmd_vlnvt));
        File parent_dir_file = pmd_file.getParentFile();
        target_file = new File(parent_dir_file, target_path);
        if (target_file.canRead()) {
            return target_file.getAbsolutePath();
        }
        File lib_file = new File(dirs.getLibraryPath(pmd_vlnvt), target_path);
        if (lib_file.canRead()) {
            return lib_file.getAbsolutePath();
        }
        // When neither location is readable, the original relative path is returned as given.
        return target_path;
    }


    /**
     * Both log helpers prepend a fixed table entry and pass a null context to PxLog.
     */
    private static void logInfo(String infoString) {
        PxLog.info(null, strings[30] + infoString);
    }


    private static void logDebug(String debugString) {
        PxLog.debug(null, strings[37] + debugString);
    }

/**
 * Flips the class-wide mode read by readComponentXML and applyPmdToComponent; the value is plain
 * static state shared by all callers.
 */
public static void setInverted(boolean value) { inverted = value; }

public static boolean isInverted() { return inverted; }

public static boolean isNotInverted() { return !inverted; }


    private static char[] toCharArray(String text)
    {
        // Only single-character entries have their character XORed with 0x6c here, in addition to
        // the decoding in decryptChars.
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x6c;
        }
        return chars;
    }


    private static String decryptChars(int key, char[] chars)
    {
        // Each character is XORed with the key combined with one of seven masks chosen by position
        // modulo 7, so index 7 reuses the mask of index 0.
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:  mask = 87;  break;
                case 1:  mask = 83;  break;
                case 2:  mask = 126; break;
                case 3:  mask = 29;  break;
                case 4:  mask = 105; break;
                case 5:  mask = 72;  break;
                default: mask = 108; break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        // Interning makes repeated table entries share one String instance.
        return new String(chars).intern();
    }


    // Decodes the string table from two length-prefixed blocks.
    static {
        // The table has 44 slots; count is the next free slot and advances once per decoded entry.
        String[] s = new String[44];
        int count = 0;
        String tmp = "";
        int n = "".length();
        char j = '\t';
        // Set before anything else, so the class starts in inverted mode.
        setInverted(true);
        int i = -1;
        outer:
        for (;;)
        { int key = 106;
          i++;
          String chunk = tmp.substring(i, i + j);
          int stage = -1;
          for (;;)
          { String value = decryptChars(key, toCharArray(chunk));
            switch (stage)
            { case 0:
                s[count++] = value;
                // In the second block the next length character is read and the inner loop
                // continues with key 99; running out of input ends decoding altogether.
                if ((i += j) < n) { j = tmp.charAt(i); break; }
                break outer;
              default:
                s[count++] = value;
                // While the first block has input, the next length is read and the outer loop
                // restarts; when it ends, decoding switches to the second block with a starting
                // length of 39 characters.
                if ((i += j) < n) { j = tmp.charAt(i); continue outer; }
                tmp = ""; n = "".length();
                j = '\'';
                i = -1;
                break;
            }
            // Every entry after the first block is decoded with key 99.
            key = 99;
            i++;
            chunk = tmp.substring(i, i + j);
            stage = 0;
          }
        }
        // The derived constants are set only after the table is complete, because both read
        // entries from it.
        strings = s;
        PMD_ELEMENT_NAME = strings[27];
        wrapperFactory = PxDataWrapperFactory.newInstance(strings[38]);
    }
}
