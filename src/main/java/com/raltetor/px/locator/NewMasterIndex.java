/*
 * Keeps a cached index file for each configured library and merges them into lookups of objects by
 * module name. Loading a library checks its cached index's version and modification stamp,
 * rebuilds and rewrites it through the indexer when it is missing, outdated or stale, then stores
 * the parsed per-module object arrays and per-object information maps in three parallel lists kept
 * in library order. The name lookup and the information map are built lazily from those lists and
 * reset whenever the library set changes. Earlier libraries win: their objects come first in each
 * name's list and their information is used first.
 */
package com.raltetor.px.locator;

import com.raltetor.PlatformExpress.common.identifier.VLNVT;
import com.raltetor.PlatformExpress.common.log.PxLog;
import com.raltetor.PlatformExpress.xml.PxElement;
import com.raltetor.PlatformExpressII.locator.PxIndexerException;
import com.raltetor.PlatformExpressImpl.locator.IndexInformationMap;
import com.raltetor.PlatformExpressImpl.locator.PxNewIndexer;
import com.raltetor.PlatformExpressImpl.xml.PxDataWrapperFactoryImpl;
import com.raltetor.PlatformExpressImpl.xml.PxElementImpl;
import com.raltetor.px.common.PxHome;
import com.raltetor.px.common.SchemaVersion;
import com.raltetor.px.common.utility.StringUtility;
import com.raltetor.px.lm.handler.LibraryHandler;
import com.raltetor.px.lm.handler.LibraryHandlerFactory;
import com.raltetor.px.lm.identifier.LibraryId;
import com.raltetor.px.lm.identifier.LibraryIdFactory;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.xml.sax.SAXException;

public class NewMasterIndex 
{
    public static final String LIBRARY_PATH;
    private static final String INDEX_ROOT_TAG;
     public static final String INDEX_FILE_NAME;
     public static final String COMPONENT_DIR;
     public static final String CLASS_DIR;
    private static final String STAMP_ATTRIBUTE;
     public static final String LIBRARY_DIR;
    private static final String INDEX_VERSION_ATTRIBUTE;
    
    /**
     * Index i of libraryIds, objectMaps and informationSources always describes the same library,
     * so every insertion must touch all three at the same position.
     */
    private List<LibraryId> libraryIds;
    private List<Map<String, VLNVT[]>> objectMaps;
    /**
     * Lazy cache from module name to deduplicated objects across all libraries; null means it must
     * be rebuilt from objectMaps.
     */
    private Map<String, List<VLNVT>> objectsByName;
    static final String schemaTag;
    /**
     * Lazy cache built by getInformationMap; null until first requested and after clearCaches.
     */
    private IndexInformationMap informationMap;
    private List<Collection<Map<VLNVT, Map<String, Object>>>> informationSources;
    
    public static void main(String[] args) 
    {
    }

    public static int run(String[] args)
    {   
        return 0;
    }

    /**
     * Always rebuilds and rewrites the index, ignoring version and stamp. A missing library is
     * only logged, so index creation is still attempted afterwards.
     */
    static void indexLibrary(String libName) throws Exception
    {
        LibraryId libraryId = LibraryIdFactory.getLibraryId(libName);
        LibraryHandler libHandler = LibraryHandlerFactory.getLibraryHandler(libraryId);
        try {
            if (!libHandler.isLibraryPresent()) 
                    {
                            PxLog.error(null, strings[9] + libName + strings[20]);
                    }
        } catch(Exception e) { throw toException(e); }

            PxElement indexData = PxNewIndexer.createIndex(libraryId);
            writeIndex(indexData, indexFilePath(libHandler), libHandler.getLibraryModificationStamp());
    }
    
    /**
     * Failures reported as a PxIndexerException are only logged, so the instance still serves
     * whichever libraries loaded before or after the failing ones.
     */
    public NewMasterIndex(String[] libraries)
    {
        try 
        {
            loadLibraries(libraries);
        } catch (PxIndexerException e) 
        { PxLog.error(this, e.getMessage()); }
    }
    
    /**
     * Returns true when at least one library was not already loaded; libraries already in
     * libraryIds are skipped and add nothing.
     */
    public boolean extendIndex(String[] libraries, boolean addToFront) throws Exception
    {
        boolean modified = false;
        int i = 0;
        if (addToFront)
        {
            // Iterating backwards while inserting each at position 0 keeps the given order at the
            // front: with [X] loaded and [A, B] given, B gives [B, X], then A gives [A, B, X].
            for (i = libraries.length - 1; i >= 0; --i) 
            {
                LibraryId libraryId = LibraryIdFactory.getLibraryId(libraries[i]);
                modified |= addLibrary(libraryId, addToFront);
            }
        }
        else
        {
            for (String path: libraries) 
            {
                LibraryId libraryId = LibraryIdFactory.getLibraryId(path);
                modified |= updateLibrary(libraryId);
            }
        }
        // The caches are only reset when something was added, so unchanged calls keep the already
        // built lookups.
        try { if (modified) { clearCaches(); } } catch(Exception e1) { throw toException(e1); }
        return modified;
    }

    public void setPaths(String[] libraries)  {
        try 
        {
            loadLibraries(libraries);
        } catch (PxIndexerException e) 
        { PxLog.error(this, e.getMessage()); }
    }

    /**
     * When the name is unknown the shared empty list is returned; otherwise the list is the
     * cache's own list, not a copy.
     */
    public List<VLNVT> getObjects(String moduleName) {
        List<VLNVT> list = getObjectsByName().get(moduleName);
        return list != null ? list : EMPTY_OBJECTS;
    }

    /**
     * An object listed under several module names appears once per name in the result.
     */
    public VLNVT[] getAllObjects() {
        List<VLNVT> objects = new ArrayList<VLNVT>();
        for (Map.Entry<String, List<VLNVT>> entry : getObjectsByName().entrySet()) 
            objects.addAll(entry.getValue());
        return objects.toArray(new VLNVT[objects.size()]);
    }

    private void loadLibraries(String[] paths) throws PxIndexerException
    {
        try {
            // Caches are reset before the lists are replaced, so no lookup built from the previous
            // library set survives.
            clearCaches();
           this.objectMaps = new ArrayList<Map<String, VLNVT[]>>(paths.length);
           this.libraryIds = new ArrayList<LibraryId>(paths.length);
           this.informationSources = new ArrayList<Collection<Map<VLNVT, Map<String, Object>>>>();
           // Per-library failures are collected instead of thrown, so one bad library does not
           // stop the others from loading; all messages are reported together at the end.
           String errors = "";
           for (String path : paths) {
               LibraryId libraryId = LibraryIdFactory.getLibraryId(path);
               try  { updateLibrary(libraryId); } catch (Exception e) { errors += strings[26] + libraryId + strings[18] + e.getMessage() + "\n"; PxLog.exception(null, e); } 
           }
           if (errors.length() > 0)  throw new PxIndexerException(strings[5] + errors);
        } catch(Exception e1) { throw sneakyThrow(e1); }
   }

   /**
    * Appends the library at the end of the search order.
    */
   private boolean updateLibrary(LibraryId libraryId) throws Exception
   {   return addLibrary(libraryId, false); }
    private boolean addLibrary(LibraryId libraryId, boolean addToFront) throws Exception
    {
           boolean modified = false;

              // A library already loaded is left untouched and reported as unmodified.
              if (!this.libraryIds.contains(libraryId)) 
              {
                   LibraryHandler libHandler = LibraryHandlerFactory.getLibraryHandler(libraryId);
                    // The handler is refreshed before the stamp is read, so staleness is judged
                    // against the library's current state.
                    libHandler.refreshLibraryHandler();
                    PxElement indexData = loadIndex(libHandler);
                    boolean indexUpdateNeeded = isIndexOutdated(indexData);
                    long libraryModificationStamp = libHandler.getLibraryModificationStamp();
                    boolean indexStale = isIndexStale(indexData, libraryModificationStamp);
                    
                       if (null != indexData && indexUpdateNeeded)        
                       PxLog.warn(this, strings[17] + libraryId.getLibraryLocation() + strings[0]); 
                       
                       if (null != indexData && indexStale && !indexUpdateNeeded)        
                       PxLog.warn(this, strings[14] + libraryId.getLibraryLocation() + strings[11]); 

                       // A missing, outdated or stale index is rebuilt, and the rewritten file
                       // carries the stamp read above for the next load to compare against.
                       if (null == indexData || indexUpdateNeeded || indexStale)
                       {
                               PxLog.warn(this, strings[19] + libraryId.getLibraryLocation() + strings[10]);
                                indexData = PxNewIndexer.createIndex(libraryId);
                                writeIndex(indexData, indexFilePath(libHandler), libraryModificationStamp);
                       }
                       
                // The element in memory is parsed, whether it came from disk or was just rebuilt;
                // -1 means append.
                storeIndex(libraryId, PxNewIndexer.readIndex(indexData), addToFront ? 0 : -1);
                modified = true;
              }
              return modified;
    }
    /**
     * The index counts as stale when it is absent, has no usable stamp, or its stamp is older than
     * the library's: stored 1000 against library 1200 is stale, while equal stamps are not. A
     * non-numeric stamp makes parseLong throw, which is rethrown unchanged.
     */
    private static boolean isIndexStale(PxElement indexData, long libModificationStamp) 
    {   
            try 
            {
                if (indexData == null)
                    return true;
                String indexModificationStamp = indexData.getAttribute(strings[29]);
                         if (!StringUtility.isValidNonWhiteString(indexModificationStamp))
                            return true;
                 if (Long.parseLong(indexModificationStamp) < libModificationStamp)
                    return true;
                return false;
            } catch(Exception e) { throw sneakyThrow(e); }
    }
   /**
    * Modules with null or empty data are dropped, so every array stored in objectMaps has at least
    * one object. The information source kept is the values view of the parsed map.
    */
   private void storeIndex(LibraryId libraryId, Map<String, Map<VLNVT, Map<String, Object>>> indexData, int index)
    { 
           Set<String> moduleNames = indexData.keySet();
           Map<String, VLNVT[]> info = new HashMap<String, VLNVT[]>();
           for (Iterator<String> iterator = moduleNames.iterator(); iterator.hasNext(); ) {
                   String name = iterator.next();
                   Map<VLNVT, Map<String, Object>> data = indexData.get(name);
                   if (data == null || data.isEmpty()) {
                           continue;
                   }
                   Set<VLNVT> keys = data.keySet();
                   info.put(name, keys.toArray(new VLNVT[keys.size()]));
           }
            if (index < 0) {
                                libraryIds.add(libraryId);
                                objectMaps.add(info);
                                informationSources.add(indexData.values());
            } else {
                        libraryIds.add(index, libraryId);
                        objectMaps.add(index, info);
                        informationSources.add(index, indexData.values());
            }
    }
    private static PxElement loadIndex(LibraryHandler libHandler) throws Exception 
    {
         String path = indexFilePath(libHandler);
        File indexFile = new File(path); 
        File dir = indexFile.getParentFile();
        // The index directory is created here, so a later writeIndex to the same path finds its
        // parent directory.
        if (!dir.exists()) dir.mkdirs();
         try  {
           // An absent or unreadable file yields null, which addLibrary treats as a reason to
           // rebuild.
           if (!indexFile.canRead()) {
               return null; 
          }
          return PxDataWrapperFactoryImpl.getElement(indexFile.getAbsolutePath(), 0, null); 
        } catch (SAXException e) { throw new PxIndexerException(strings[7] + indexFile.getAbsolutePath() + strings[2] + e.getMessage());
        }
        catch (IOException e) { throw new PxIndexerException(strings[22] + indexFile.getAbsolutePath() + strings[18] + e.getMessage()); }
    }
     /**
      * The file name joins the handler id, the hash of the library location and the library name,
      * so libraries sharing a name at different locations get separate files. The hash may be
      * negative: handler id 2, hash -123 and name lib give 2-123lib, followed by the fixed suffix.
      */
     private static String indexFilePath(LibraryHandler libHandler) throws Exception
    {
            LibraryId libId = libHandler.getLibraryId();
                 String type = libId.getHandlerId() + "";
                 String hash = libId.getLibraryLocation().hashCode() + "";
                 String name = libHandler.getLibraryName();
                 String indexFileName = type + hash + name;
                 return getIndexDir() + File.separatorChar + indexFileName + strings[28];
    }
    public static String getIndexDir() throws Exception 
   {
      String home = PxHome.getDotPxrc(1);
                return home + File.separatorChar + strings[15];
    }
    /**
     * The version and stamp attributes are set before writing, so the next isIndexOutdated and
     * isIndexStale checks on this file see them.
     */
    private static void writeIndex(PxElement root, String path, long stamp) throws FileNotFoundException
    {
                root.setAttribute(INDEX_VERSION_ATTRIBUTE, INDEX_ROOT_TAG);
                root.setAttribute(STAMP_ATTRIBUTE, String.valueOf(stamp));
                ((PxElementImpl)root).getDoc().setSchema(schemaTag);
            root.write(new FileOutputStream(new File(path)));
    }
    /**
     * For each object, the sources are searched in library order, and the first map holding
     * information for it supplies it. Each stored value must be a HashMap because of the cast
     * below.
     */
    public IndexInformationMap getInformationMap()
    {
        try {
        if (informationMap == null) 
        {
            informationMap = new IndexInformationMap();
             VLNVT[] objects = getAllObjects();
             for (VLNVT object : objects) 
             {
                 if (null == informationMap.getInformation(object))
                 {
                     for (Collection<Map<VLNVT, Map<String, Object>>> infoSources : informationSources) 
                     {
                         // Stops scanning later libraries once an earlier library has supplied the
                         // object's information.
                         if (null != informationMap.getInformation(object))
                             break;
                         // the first source that knows the object provides its information
                         for (Map<VLNVT, Map<String, Object>> map : infoSources) 
                         {
                             HashMap<String, Object> objectInfo = (HashMap<String, Object>) map.get(object);
                             if (objectInfo != null) 
                             {
                                 informationMap.setInformation(object, objectInfo);
                                 break;
                             }
                         }
                     }
                 }
            } 
        }
        return informationMap;
        } catch (Exception e) { throw sneakyThrow(e); }
    }

    /**
     * Libraries are merged in list order, so each name's list holds the earlier libraries' objects
     * first.
     */
    private Map<String, List<VLNVT>> getObjectsByName() 
    {
        if (objectsByName == null)
        {
            objectsByName = new HashMap<String, List<VLNVT>>();
            for (Iterator<Map<String, VLNVT[]>> iterator = objectMaps.iterator(); iterator.hasNext(); ) 
            {
                Map<String, VLNVT[]> map = iterator.next();
                for (Iterator<String> nameIterator = map.keySet().iterator(); nameIterator.hasNext(); ) 
                {
                    String moduleName = nameIterator.next();
                    addObjectsForName(map, objectsByName, moduleName);
                }
            }
        }
        return objectsByName;
    }

    private static void addObjectsForName(Map<String, VLNVT[]> mapByName, Map<String, List<VLNVT>> result, String moduleName) 
    {
            VLNVT[] objects = mapByName.get(moduleName);
            if (objects.length != 0) {
                List<VLNVT> list = result.get(moduleName);
                if (list == null) {
                    list = new ArrayList<VLNVT>();
                    result.put(moduleName, list);
                }
                for (VLNVT object : objects) {
                    // A linear contains check keeps each object once per name even when several
                    // libraries list it.
                    if (!list.contains(object)) {
                        list.add(object);
                    }
                }
            }
    }

    /**
     * Both caches are rebuilt lazily on their next access.
     */
    private void clearCaches() 
    {
        this.objectsByName = null;
        this.informationMap = null;
    }

    /**
     * An index with no root or no usable version attribute is outdated. A version containing table
     * entry 1 is accepted outright; otherwise the version is compared lexicographically with entry
     * 6, and anything ordering before it is outdated.
     */
    private static boolean isIndexOutdated(PxElement rootElement)
    {   
            try 
            {
           if (rootElement == null)
                   return true; 
             String version = rootElement.getAttribute(strings[25]);
                         if (!StringUtility.isValidNonWhiteString(version))
                            return true;
                if (version.indexOf(strings[1]) > -1) {
                    return false;
                }
             if (version.compareTo(strings[6]) < 0) { return true; }
                return false;
            } catch(Exception e) { throw sneakyThrow(e); }
    }
    
    private static final List<VLNVT> EMPTY_OBJECTS;

    private static final String[] strings;

    // decodes the string table and initialises the constants taken from it
    static {
        // The table holds 30 entries, filled in order by the two decoding runs below.
        String[] decoded = new String[30];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        // Each chunk is preceded by one char whose value is the chunk's length; this holds the
        // first chunk's length.
        char chunkLength = '+';
        int position = -1;
        outer: while (true) {
            // Chunks in the first run are decoded with key 20.
            int key = 20;
            ++position;
            String chunk = encoded.substring(position, position + chunkLength);
            int stage = -1;
            while (true) {
                String value = xorDecodeString(key, toKeyChars(chunk));
                switch (stage) {
                    case 0:
                        decoded[count++] = value;
                        position += chunkLength;
                        // After the last chunk of the second run, the table is complete and the
                        // constants below can be taken from it.
                        if (position < encodedLength) {
                            chunkLength = encoded.charAt(position);
                            break;
                        }

                        strings = decoded;
                        LIBRARY_PATH = strings[3];
                        INDEX_ROOT_TAG = strings[13];
                        INDEX_FILE_NAME = strings[12];
                        COMPONENT_DIR = strings[4];
                        CLASS_DIR = strings[27];
                        STAMP_ATTRIBUTE = strings[21];
                        LIBRARY_DIR = strings[24];
                        INDEX_VERSION_ATTRIBUTE = strings[16];
                        // The schema tag joins entry 8, the current schema version and entry 23.
                        schemaTag = (new StringBuilder(strings[8])).append(SchemaVersion.getCurrent()).append(strings[23]).toString();
                        EMPTY_OBJECTS = new ArrayList<VLNVT>(0);
                        break outer;

                    // In the first run each decoded chunk is stored, and the next length char
                    // restarts the outer loop. When the first encoded text is exhausted, decoding
                    // switches to the second text with a first chunk length of 4.
                    default:
                        decoded[count++] = value;
                        position += chunkLength;
                        if (position < encodedLength) {
                            chunkLength = encoded.charAt(position);
                            continue outer;
                        }

                        encoded = "";
                        encodedLength = "".length();
                        chunkLength = 4;
                        position = -1;
                        break;
                }

                // The second run uses key 123 and stays in the inner loop as stage 0.
                key = 123;
                ++position;
                chunk = encoded.substring(position, position + chunkLength);
                stage = 0;
            }
        }
    }

    // rethrows any throwable without it having to be declared
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static Exception toException(Exception exception) {
        return exception;
    }

    /**
     * A single-char chunk has that char XORed with 94 before the general decoding is applied.
     */
    private static char[] toKeyChars(String chunk) {
        char[] chars = chunk.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 94;
        }

        return chars;
    }

    /**
     * Each char is XORed with key ^ mask, where the mask cycles through seven values by position.
     * For key 20 at position 0 the mask is 30, so the char is XORed with 10; position 7 reuses
     * mask 30. The result is interned.
     */
    private static String xorDecodeString(int key, char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 30;
                    break;
                case 1:
                    mask = 83;
                    break;
                case 2:
                    mask = 25;
                    break;
                case 3:
                    mask = 13;
                    break;
                case 4:
                    mask = 6;
                    break;
                case 5:
                    mask = 97;
                    break;
                default:
                    mask = 94;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }

        return new String(chars).intern();
    }
    
}
