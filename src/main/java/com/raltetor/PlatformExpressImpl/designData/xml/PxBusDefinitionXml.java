/*
 * Loads bus-definition library data into per-project cached objects that expose addressability,
 * master and slave capacities, an overlap flag, guide data and the bus definition this one
 * extends. getBusDefinitionXml is the only way to get an instance: it reuses one keyed by project
 * and requested identifier, or builds one whose constructor resolves the identifier and reads the
 * XML at once. Resolving an extends reference calls back into the same cache, so parent
 * definitions are loaded and cached along the way. A directory update clears every cached entry,
 * and remove drops one project's entries.
 */
package com.raltetor.PlatformExpressImpl.designData.xml;

import com.raltetor.PlatformExpress.common.identifier.SpiritObjectTypes;
import com.raltetor.PlatformExpress.common.identifier.VLNVT;
import com.raltetor.PlatformExpress.design.PxDesignException;
import com.raltetor.PlatformExpress.project.PxProject;
import com.raltetor.PlatformExpress.xml.PxDataNode;
import com.raltetor.PlatformExpress.xml.PxDataWrapperFactory;
import com.raltetor.PlatformExpress.xml.PxElement;
import com.raltetor.PlatformExpress.xml.PxSchemaDefs;
import com.raltetor.PlatformExpressImpl.configSupport.PxConfiguratorsData;
import com.raltetor.PlatformExpressImpl.design.DesignAccess;
import com.raltetor.PlatformExpressImpl.design.PxPersistentDataElementNames;
import com.raltetor.PlatformExpressImpl.design.PxProjectImpl;
import com.raltetor.PlatformExpressImpl.designData.xml.spirit.PxSpiritUtils;
import com.raltetor.PlatformExpressImpl.project.PxDirectoriesImpl;
import com.raltetor.PlatformExpressImpl.project.PxUpdateListener;
import com.raltetor.px.design.PxProperty;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.w3c.dom.Element;

public class PxBusDefinitionXml implements PxPersistentDataElementNames, PxSchemaDefs {

   /**
    * Two-level cache keyed first by project, then by requested identifier; created lazily on the
    * first lookup and shared by all projects.
    */
   private static HashMap<PxProject, HashMap<VLNVT, PxBusDefinitionXml>> cacheByProject = null;

   /**
    * Returns the cached instance or constructs and stores one; a failed construction throws and
    * stores nothing for that id. The first lookup for a project also registers a directory update
    * listener.
    */
   public static PxBusDefinitionXml getBusDefinitionXml(PxProject project, VLNVT id) throws PxDesignException {
      if (cacheByProject == null) {
         cacheByProject = new HashMap<PxProject, HashMap<VLNVT, PxBusDefinitionXml>>();
      }
      HashMap<VLNVT, PxBusDefinitionXml> cache = cacheByProject.get(project);
      if (cache == null) {
         cache = new HashMap<VLNVT, PxBusDefinitionXml>();
         cacheByProject.put(project, cache);
         ((PxDirectoriesImpl)project.getPxDirectories()).addUpdateListener(
            new PxUpdateListener() {
               @Override
               public void updated(Object object) {
                  // Clears the caches of every project, not only the one that registered this
                  // listener; the next lookup for any project recreates its map and registers a
                  // further listener.
                  cacheByProject.clear();
               }
            }
         );
      }
      PxBusDefinitionXml busDefinitionXml = cache.get(id);
      if (busDefinitionXml == null) {
         busDefinitionXml = new PxBusDefinitionXml(project, id);
         cache.put(id, busDefinitionXml);
      }
      return busDefinitionXml;
   }

   /**
    * Finds direct children only: if B extends A and C extends B, asking for A yields just B,
    * because each candidate's own extendsXml is compared, not its chain. Loading every candidate
    * also fills the cache for all bus definitions in the project.
    */
   public static VLNVT[] getExtendedBusDefIds(PxProject project, VLNVT extendingBusDefId) {
      List<VLNVT> l = new ArrayList<VLNVT>();
      for (VLNVT candidate : project.getPxDirectories().getIdentifiers(SpiritObjectTypes.BUS_DEFINITION.toString())) {
         PxBusDefinitionXml busDefXml;
         try {
            busDefXml = PxBusDefinitionXml.getBusDefinitionXml(project, candidate);
         } catch (PxDesignException ex) {
            // Rethrows as unchecked, carrying over only the message, not the original exception as
            // cause.
            throw new RuntimeException(ex.getMessage());
         }
         PxBusDefinitionXml extendsXml = busDefXml.getExtendsXml();
         if (extendsXml != null && extendsXml.getIdentifier().equals(extendingBusDefId)) {
            l.add(candidate);
         }
      }
      return l.toArray(new VLNVT[l.size()]);
   }

   private VLNVT identifier;
   /**
    * Both capacities stay 0 when their element is absent.
    */
   private int masterCapacity;
   private int slaveCapacity;
   private boolean addressable = false;
   private boolean overlap = false;
   /**
    * Parent bus definition, or null when the XML has no extends element.
    */
   private PxBusDefinitionXml extendsXml;
   private PxDataNode dataNode ;
   private PxConfiguratorsData guideData;
   private boolean guideLoaded=false;

   /**
    * The cache key is the identifier passed in, whereas getIdentifier, equals and hashCode use the
    * value returned by findBusDefinition. A null result fails with the requested id in the
    * message.
    */
   private PxBusDefinitionXml(PxProject project, VLNVT identifier) throws PxDesignException {
      this.identifier = PxDirectoriesImpl.findBusDefinition(project, identifier);
      if (this.identifier == null) {
         throw PxDesignException.newException(stringTable[20] + identifier);
      }
      this.loadData(project);
   }

   public VLNVT getIdentifier() {
      return identifier;
   }

   public PxBusDefinitionXml getExtendsXml() {
      return this.extendsXml;
   }

   /**
    * Element paths are built by putting the prefix recognised on the root element before each path
    * segment, so every segment carries the prefix the root itself uses.
    */
   private void loadData(PxProject project) throws PxDesignException {
      dataNode = project.getPxDirectories().readLibraryData(identifier);
      PxDataWrapperFactory wrapperFactory = PxDataWrapperFactory.newInstance(stringTable[18]);
      PxElement busDefEl = wrapperFactory.newWrapper(dataNode);
      String busDefPrefix = PxSpiritUtils.getRecognizedPrefix(busDefEl);
      // addressable is still false during construction, so the value is always read here.
      if (!addressable) {
         addressable = readBooleanValue(busDefEl, "" + busDefPrefix + stringTable[19] + "" + busDefPrefix + stringTable[6]);
      }
      // A present but non-integer value makes readIntValue throw NumberFormatException.
      slaveCapacity = readIntValue(busDefEl, "" + busDefPrefix + stringTable[14] + "" + busDefPrefix + stringTable[2]);
      masterCapacity = readIntValue(busDefEl, "" + busDefPrefix + stringTable[14] + "" + busDefPrefix + stringTable[0]);
      String eventPrefix = stringTable[13];
      // Unlike the other fields, this path uses a fixed prefix from the table instead of the
      // recognised one and is read directly through getBoolean.
      overlap = busDefEl.getBoolean(stringTable[3] + eventPrefix + stringTable[10] + "" + eventPrefix + stringTable[15] + stringTable[8]);
      PxElement extendsElm = busDefEl.getElement("" + busDefPrefix + stringTable[14] + "" + busDefPrefix + stringTable[1]);
      if (extendsElm != null) {
         try {
            String[] vln = DesignAccess.getLibraryRef(extendsElm);
            VLNVT busDefId = DesignAccess.getLibraryRefBusDefinitionId(project, vln);
            // A reference that resolves to no bus definition is reported with its parts and this
            // definition's identifier.
            if (busDefId == null) {
               throw PxDesignException.newException(
                     stringTable[16] +
                     Arrays.asList(vln) + stringTable[5] +
                     identifier + stringTable[9]);
            }
            // Goes through the cache, so the parent, and recursively its own parent, is built and
            // stored before this instance is.
            extendsXml = getBusDefinitionXml(project, busDefId);
         } catch (PxDesignException ex) {
             // Any failure while resolving the parent is rethrown with this definition's
             // identifier prepended, the original message on the next line.
             throw PxDesignException.newException(stringTable[12] + this.getIdentifier() + "\n" + ex.getMessage());
         }
      }
      if (!guideLoaded){
         // Guide data is built from the raw DOM element beneath the data node and the project's
         // locator; the cast requires the project to be a PxProjectImpl.
         this.guideData=new PxConfiguratorsData(stringTable[17], new PxProperty((Element)dataNode.getDataNode()),((PxProjectImpl)(project)).getProjectLocator());
      }
   }



   public boolean isOverlap() {
      return overlap;
   }

   /**
    * A missing element yields false; otherwise Boolean.valueOf gives true only for text equal to
    * true ignoring case, and any other text is false.
    */
   private static boolean readBooleanValue(PxElement objEl, String elementDesignator) {
      boolean flag = false;
      PxElement element = objEl.getElement(elementDesignator);
      if (element != null) {
         String val = element.getValue();
         flag = Boolean.valueOf(val);
      }
      return flag;
   }

   /**
    * A missing element yields 0; text that is not a decimal int makes Integer.parseInt throw
    * NumberFormatException.
    */
   private static int readIntValue(PxElement objEl, String elementDesignator) {
      int value = 0;
      PxElement element = objEl.getElement(elementDesignator);
      if (element != null) {
         String val = element.getValue();
         value = Integer.parseInt(val);
      }
      return value;
   }

   public Object getDataNode() {
      return this.dataNode;
   }


   public boolean isAddressable() {
      return addressable;
   }


   public int getSlaveCapacity() {
      return slaveCapacity;
   }

   public int getMasterCapacity() {
      return masterCapacity;
   }

   @Override
   public int hashCode() {
      // The hash derives only from the resolved identifier, matching equals.
      return 29 + getIdentifier().hashCode();
   }

   @Override
   public boolean equals(Object obj) {
      return obj instanceof PxBusDefinitionXml && this.getIdentifier().equals(((PxBusDefinitionXml)obj).getIdentifier());
   }

   /**
    * Drops one project's cached instances; it does not unregister the directory listener added for
    * that project.
    */
   public static void remove(PxProject project) {
      if (cacheByProject != null) {
         cacheByProject.remove(project);
      }
   }

   public PxConfiguratorsData getGuideData() {
      return this.guideData;
   }

   private static final String[] stringTable;

   // Builds the string table from its encoded form
   static
   {
           // Entries lie back to back, each preceded by one char holding its length, and start++
           // steps over that char; the first length is fixed at 10. Entries from the first source
           // are decoded with mask 79, then ds is replaced by a second source whose first length
           // is 40 and whose entries use mask 106. tempCase -1 marks the first phase (default
           // branch) and 0 the second, where running out of input ends the whole loop.
           String ds = "";
           String[] result = new String[22];
           int idx = 0;
           int len = ds.length();
           int start = -1;
           int count = 10;
           decoding:
           while(true)
           {
                   int mask = 79;
                   start++;
                   String temp = ds.substring(start, start + count);
                   int tempCase = -1;
                   while(true)
                   {
                           String decoded = decodeEntry(mask, toggleShortEntry(temp));
                           switch (tempCase)
                           {
                                   case 0 : result[idx++] = decoded; start += count;
                                           if (start < len)
                                           {
                                                   count = ds.charAt(start);
                                                   break;
                                           }
                                           break decoding;
                                   default : result[idx++] = decoded; start += count;
                                           if (start < len)
                                           {
                                                   count = ds.charAt(start);
                                                   continue decoding;
                                           }
                                           // First source exhausted: switch to the second source,
                                           // restart before its first char, and drop out of the
                                           // switch into the mask-106 read below.
                                           ds = "";
                                           len = ds.length();
                                           start = -1;
                                           count = 40;
                                           break;
                           }
                           mask = 106;
                           start++;
                           temp = ds.substring(start, start + count);
                           tempCase = 0;
                   }
           }
           stringTable = result;
           // Copies of selected entries, taken once the table is complete.
           tableEntry21 = stringTable[21];
           tableEntry11 = stringTable[11];
           tableEntry4 = stringTable[4];
           tableEntry7 = stringTable[7];
           tableEntry14 = stringTable[14];
   }

   /**
    * A single-char entry has that char XORed with 21 before the main decoding; longer entries pass
    * through as their char array.
    */
   private static char[] toggleShortEntry(String entry) {
      char[] dc = entry.toCharArray();
      if (dc.length < 2) dc[0] ^= 21;
      return dc;
   }

   /**
    * Decodes in place: each char is XORed with mask ^ key, where key cycles through seven
    * constants by position, so positions 0, 7 and 14 share a key. For example, position 9 gives 9
    * % 7 = 2, key 58, and with mask 79 the char is XORed with 117. The result is interned, so
    * equal entries share one String instance.
    */
   private static String decodeEntry(int mask, char[] cy) {
      for (int pos = 0; pos < cy.length; pos++) {
         int key;
         switch (pos % 7)
         {
                 case 0 : key = 77; break;
                 case 1 : key = 97; break;
                 case 2 : key = 58; break;
                 case 3 : key = 107; break;
                 case 4 : key = 10; break;
                 case 5 : key = 126; break;
                 default : key = 21; break;
         }
         cy[pos] = (char) (cy[pos] ^ (mask ^ key));
      }
      return new String(cy).intern();
   }

   private static final String tableEntry21;
  
   private static final String tableEntry11;
  
   private static final String tableEntry4;
  
   private static final String tableEntry7;
  
   private static final String tableEntry14;
}
