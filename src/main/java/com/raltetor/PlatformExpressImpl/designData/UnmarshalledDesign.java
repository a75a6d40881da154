/*
 * Wraps one unmarshalled SPIRIT 1.5 design JAXB object and gives read access to its component
 * instances, connections and vendor-extension data. Design-level vendor extensions are found
 * through findVendorExtension, which scans the extension list for the first element of an exact
 * class. When an optional section is missing, accessors return an empty list, a fresh list, an
 * empty map or null, depending on the method. Mirror indices are read into a cached map on the
 * first getMirrorIndex call. Static helpers read names, identifiers and configuration data from
 * single component instances, and a static guard counter is shared by all instances.
 */
package com.raltetor.PlatformExpressImpl.designData;

import com.raltetor.PlatformExpress.common.identifier.SpiritObjectTypes;
import com.raltetor.PlatformExpress.common.identifier.VLNVT;
import com.raltetor.PlatformExpress.common.identifier.VLNVTFactory;
import com.raltetor.PlatformExpressImpl.design.PxUserDataManager;
import com.raltetor.px.common.utility.StringUtility;
import com.raltetor.px.impl.jaxb.ip4_5.GenIPDesignParamsXmlImpl;
import com.raltetor.px.impl.jaxb.ip4_5.GenIPMirrorIndicesXmlImpl;
import com.raltetor.px.impl.jaxb.ip4_5.GenIPMirrorIndicesXmlImpl.GenIPMirrorIndexXmlImpl;
import com.raltetor.px.impl.jaxb.ip4_5.GenIPPersistentDataTypeXmlImpl;
import com.raltetor.px.impl.jaxb.ip4_5.GenIPSettingsXmlImpl;
import com.raltetor.px.impl.jaxb.ip4_5.GenIPStyleSettingsXmlImpl;
import com.raltetor.px.impl.jaxb.ip4_5.GenIPUniqueComponentIdsXmlImpl;
import com.raltetor.px.impl.jaxb.spirit1_5.GenSPAdHocConnectionXmlImpl;
import com.raltetor.px.impl.jaxb.spirit1_5.GenSPAdHocConnectionsXmlImpl;
import com.raltetor.px.impl.jaxb.spirit1_5.GenSPComponentInstanceXmlImpl;
import com.raltetor.px.impl.jaxb.spirit1_5.GenSPDesignXmlImpl;
import com.raltetor.px.impl.jaxb.spirit1_5.GenSPDesignXmlImpl.GenSPHierConnectionsXmlImpl;
import com.raltetor.px.impl.jaxb.spirit1_5.GenSPDesignXmlImpl.GenSPHierConnectionsXmlImpl.GenSPHierConnectionXmlImpl;
import com.raltetor.px.impl.jaxb.spirit1_5.GenSPInterconnectionXmlImpl;
import com.raltetor.px.impl.jaxb.spirit1_5.GenSPLibraryRefTypeXmlImpl;
import com.raltetor.px.impl.jaxb.spirit1_5.GenSPMonitorInterconnectionXmlImpl;
import com.raltetor.px.impl.jaxb.spirit1_5.GenSPParametersXmlImpl;
import com.raltetor.px.impl.jaxb.spirit1_5.ObjectFactory;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UnmarshalledDesign
{

   /**
    * Used by the no-argument constructor to build an empty design object.
    */
   static final ObjectFactory                                   spiritFactory = new ObjectFactory();
   static final com.raltetor.px.impl.jaxb.ip4_5.ObjectFactory     ip45Factory   = new com.raltetor.px.impl.jaxb.ip4_5.ObjectFactory();

   private GenSPDesignXmlImpl                  design;
   /**
    * Stays null until the first getMirrorIndex call. It is then keyed by connection reference name
    * and is never rebuilt.
    */
   private Map<String, BigInteger>             mirrorIndices;

   /**
    * Only the two-argument constructor sets this flag; a design built empty reports false.
    */
   private boolean                             pre4_0Design  = false;


   /**
    * The new design has no sections, so the list accessors take their fallback paths until content
    * is added through getDesign().
    */
   public UnmarshalledDesign()
   {
      design = spiritFactory.createGenSPDesignXmlImpl();
   }

   public UnmarshalledDesign(GenSPDesignXmlImpl design, boolean pre4_0Design)
   {
      this.design = design;
      this.pre4_0Design = pre4_0Design;
   }

   public boolean isPre4_0Design()
   {
      return this.pre4_0Design;
   }

   public GenSPDesignXmlImpl getDesign()
   {
      return design;
   }

   public List<GenSPComponentInstanceXmlImpl> getComponentInstances()
   {
      if (design.getComponentInstances() == null) {
         return Collections.emptyList();
      } else {
         // The view is read-only. Callers that need to change instances must go through
         // getDesign().
         return Collections.unmodifiableList(design.getComponentInstances().getComponentInstance());
      }
   }

   public List<GenSPHierConnectionXmlImpl> getHierConnections()
   {
      final GenSPHierConnectionsXmlImpl hierConnections = design.getHierConnections();
      if (hierConnections != null) {
         // This returns the live JAXB list, so changes reach the design. The fallback below is a
         // fresh list that is not attached to the design, so additions to it are lost.
         return hierConnections.getHierConnection();
      }
      return new ArrayList<GenSPHierConnectionXmlImpl>();
   }

   public List<GenSPAdHocConnectionXmlImpl> getJAXB_AdhocConnections()
   {

      final GenSPAdHocConnectionsXmlImpl adHocConnections = design.getAdHocConnections();

      // Unlike the other list accessors, this returns null when the section is absent, so callers
      // must check for null.
      if (adHocConnections == null) {
         return null;
      }
      return adHocConnections.getAdHocConnection();
   }

   public GenSPComponentInstanceXmlImpl getComponentInstance(String instanceName)
   {
      if (design.getComponentInstances() == null) {
         return null;
      }
      for (GenSPComponentInstanceXmlImpl curr : design.getComponentInstances().getComponentInstance()) {
         // The match is exact and case-sensitive, and the first match wins. A null instanceName
         // throws NullPointerException as soon as one instance exists.
         if (instanceName.equals(curr.getInstanceName())) {
            return curr;
         }
      }
      return null;
   }

   // Returns the first element whose class is exactly the given class.
   private static <T> T findInList(List<Object> any, Class<T> clazz)
   {
      if (any == null) {
         return null;
      }
      for (Object obj : any) {
         // Comparing exact classes means a subclass of clazz is not matched. A null list yields
         // null.
         if (obj.getClass() == clazz) {
            return clazz.cast(obj);
         }
      }
      return null;
   }

   private <T> T findVendorExtension(Class<T> clazz)
   {
      if (design.getVendorExtensions() == null) {
         return null;
      }
      return findInList(design.getVendorExtensions().getAny(), clazz);
   }

   /**
    * Builds the map from the unique-component-id vendor extension, with each value turned into a
    * string. A repeated name keeps the last value, and the map is empty when the extension is
    * absent.
    */
   public Map<String, String> loadIdMap()
   {
      final Map<String, String> idMap = new HashMap<String, String>();
      final GenIPUniqueComponentIdsXmlImpl uCids = findVendorExtension(GenIPUniqueComponentIdsXmlImpl.class);

      if (uCids != null) {
         for (GenIPUniqueComponentIdsXmlImpl.GenIPHighestIdXmlImpl nxtId : uCids.getHighestId()) {
            idMap.put(nxtId.getName(), nxtId.getValue().toString());
         }
      }
      return idMap;
   }

   public GenIPStyleSettingsXmlImpl.GenIPStyleXmlImpl getHdlStyleSettings(String tool, String language,
         String name)
   {

      final GenIPStyleSettingsXmlImpl styles = findVendorExtension(GenIPStyleSettingsXmlImpl.class);
      if (styles != null) {
         // All three fields are compared case-insensitively and the first matching style is
         // returned; otherwise the result is null.
         for (GenIPStyleSettingsXmlImpl.GenIPStyleXmlImpl s : styles.getStyle()) {
            if (s.getTool().equalsIgnoreCase(tool) && s.getLanguage().equalsIgnoreCase(language) &&
                  s.getStyleName().equalsIgnoreCase(name)) {
               return s;
            }
         }
      }
      return null;
   }

   public static String getInstanceName(GenSPComponentInstanceXmlImpl jaxbComponentInstance)
   {
      return jaxbComponentInstance.getInstanceName();
   }

   public static String getInstanceDisplayName(GenSPComponentInstanceXmlImpl jaxbComponentInstance)
   {
      return jaxbComponentInstance.getDisplayName();
   }

   public static String getDescription(GenSPComponentInstanceXmlImpl jaxbComponentInstance)
   {
      return jaxbComponentInstance.getDescription();
   }

   public static String getEffectiveDisplayName(GenSPComponentInstanceXmlImpl jaxbComponentInstance)
   {
      String displayName = getInstanceDisplayName(jaxbComponentInstance);
      // Falls back to the instance name when the display name fails
      // StringUtility.isValidNonWhiteString, for example when it is null.
      if (StringUtility.isValidNonWhiteString(displayName)) {
         return displayName;
      }
      return getInstanceName(jaxbComponentInstance);
   }

   public static VLNVT getIdentifier(GenSPLibraryRefTypeXmlImpl reference, String type)
   {
      // The caller's type string becomes the object type, while the overload below uses the
      // component-specific factory method.
      return VLNVTFactory.getVLNVTIdentifier(reference.getVendor(), reference.getLibrary(), reference.getName(),
            reference.getVersion(), type);
   }

   public static VLNVT getIdentifier(GenSPComponentInstanceXmlImpl jaxbComponentInstance)
   {
      GenSPLibraryRefTypeXmlImpl compRef = jaxbComponentInstance.getComponentRef();
      return VLNVTFactory.getComponentIdentifier(compRef.getVendor(), compRef.getLibrary(), compRef.getName(),
            compRef.getVersion());
   }

   public static ConfigurationData getConfigurationData(GenSPComponentInstanceXmlImpl jaxbComponentInstance)
   {
      GenIPPersistentDataTypeXmlImpl persistent = null;

      // Looks only in this instance's own extensions. persistent stays null when there are none,
      // and ConfigurationData receives the null.
      if (jaxbComponentInstance.getVendorExtensions() != null) {
         persistent = findInList(jaxbComponentInstance.getVendorExtensions().getAny(),
               GenIPPersistentDataTypeXmlImpl.class);
      }
      return new ConfigurationData(jaxbComponentInstance.getConfigurableElementValues(), persistent);
   }

   public GenIPPersistentDataTypeXmlImpl getPersistentData()
   {
      // This is design-level persistent data, separate from the per-instance data read by
      // getConfigurationData.
      return findVendorExtension(GenIPPersistentDataTypeXmlImpl.class);
   }

   public List<GenSPInterconnectionXmlImpl> getInterconnections()
   {
      if (design.getInterconnections() == null) {
         return Collections.emptyList();
      } else {
         return Collections.unmodifiableList(design.getInterconnections().getInterconnection());
      }
   }

   /**
    * Reads the same interconnections element as getInterconnections, so both are empty together
    * when it is absent.
    */
   public List<GenSPMonitorInterconnectionXmlImpl> getMonitorConnections()
   {
      if (design.getInterconnections() == null) {
         return Collections.emptyList();
      } else {
         return Collections.unmodifiableList(design.getInterconnections().getMonitorInterconnection());
      }
   }

   public Integer getMirrorIndex(GenSPInterconnectionXmlImpl interconnection)
   {

      if (mirrorIndices == null) {
         // The map is created before the table lookup. When the table is missing, it stays empty
         // and non-null, so later calls skip the reload and return null for every connection.
         mirrorIndices = new HashMap<String, BigInteger>();
         final GenIPMirrorIndicesXmlImpl table = findVendorExtension(GenIPMirrorIndicesXmlImpl.class);
         if (table == null) {
            return null;
         }
         for (GenIPMirrorIndexXmlImpl index : table.getMirrorIndex()) {
            // A repeated connectionRef keeps the last index. For example, an entry with ref "c1"
            // and index 3 makes an interconnection named "c1" return 3.
            mirrorIndices.put(index.getConnectionRef(), index.getIndex());
         }
      }
      BigInteger index = mirrorIndices.get(interconnection.getName());
      if (index == null) {
         return null;
      } else {
         // BigInteger.intValue keeps only the low 32 bits, so an index outside the int range comes
         // back changed.
         return index.intValue();
      }
   }

   public GenIPSettingsXmlImpl getSettings()
   {
      return findVendorExtension(GenIPSettingsXmlImpl.class);
   }

   public VLNVT getIdentifier()
   {
      // The guard is read before the lookup, so the increment below is always one more than the
      // value seen at entry.
      int guard = getGuardState();
      String version = design.getVersion();
      if (version == null) {
         // A design without a version attribute gets defaultVersion instead.
         version = defaultVersion;
      }
      VLNVT vlnvtIdentifier = VLNVTFactory.getVLNVTIdentifier(design.getVendor(), design.getLibrary(),
            design.getName(), version, SpiritObjectTypes.DESIGN.toString());

      // Each call made while PxUserDataManager has no shared strings raises the static guard by
      // one, and this affects every instance.
      if (PxUserDataManager.getSharedStrings() == null) {
         setGuardState(guard + 1);
      }
      return vlnvtIdentifier;
   }

   /**
    * Package-private. Returns null when the design has no design-parameters extension.
    */
   GenSPParametersXmlImpl getDesignParameters()
   {
      GenIPDesignParamsXmlImpl params = findVendorExtension(GenIPDesignParamsXmlImpl.class);
      if (params == null) {
         return null;
      } else {
         return params.getParameters();
      }
   }

   /**
    * Static, so the value is shared by all designs and is not synchronized.
    */
   private static int guardState = 0;

   public static void setGuardState(int state)
   {
      guardState = state;
   }

   public static int getGuardState()
   {
      return guardState;
   }

   public static int computeGuard()
   {
      return getGuardState() == 0 ? 85 : 0;
   }


   private static char[] toKeyChars(final String key)
   {
      char keyChars[] = key.toCharArray();
      if (keyChars.length < 2) {
         keyChars[0] ^= 0x72;
      }
      return keyChars;
   }

   private static final String defaultVersion = decodeString(27, toKeyChars(""));

   // XORs each char with the salt and a 7-entry rotating key, in place.
   private static String decodeString(int salt, char[] value)
   {
      char[] key = value;
      for (int i = 0, len = key.length; i < len; i++) {
         char keyPiece = 0;
         switch (i % 7) {
            case 0: keyPiece = 0x2b; break;
            case 1: keyPiece = 0x6b; break;
            case 2: keyPiece = 0x9; break;
            case 3: keyPiece = 0x44; break;
            case 4: keyPiece = 0x4f; break;
            case 5: keyPiece = 0x43; break;
            default: keyPiece = 0x72; break;
            }
            key[i] ^= salt ^ keyPiece;
          }
       // The chars passed in are changed in place, and the result is interned, so equal results
       // share one String instance.
       return (new String(key)).intern();
    }

}
