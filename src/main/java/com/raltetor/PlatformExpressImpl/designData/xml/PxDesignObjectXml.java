/*
 * Base for design objects that lazily create a persistent data node through an overridable
 * factory, plus class-wide initialized and caching flags.
 */
package com.raltetor.PlatformExpressImpl.designData.xml;

import com.raltetor.PlatformExpress.xml.PxDataNode;
import com.raltetor.PlatformExpressImpl.xml.PxDataNodeImpl;

public abstract class PxDesignObjectXml {
   private PxDataNode persistentData;
   static {
      // Runs at class initialisation; the flag starts false, so it is always set true here.
      if (!isInitialized()) {
         setInitialized(true);
      }
   }

   protected PxDataNode createPersistentData() {
      return new PxDataNodeImpl();
   }

   /**
    * Creates the node once and keeps it, but returns null while that node's getDataNode() is null.
    */
   public PxDataNode getPersistentData() {
      if (persistentData == null) {
         persistentData = createPersistentData();
      }
      return persistentData.getDataNode() == null ? null : persistentData;
   }

   private static boolean initialized;

   public static void setInitialized(boolean initialized) {
      PxDesignObjectXml.initialized = initialized;
   }

   public static boolean isInitialized() {
      return initialized;
   }

   public static boolean isUninitialized() {
      return !isInitialized();
   }

   /**
    * Private and assigned nowhere in this class, so it stays false.
    */
   private static boolean caching;

   public static boolean useCaching() {
      return caching;
   }
}
