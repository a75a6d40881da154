/*
 * Hands out AdhocContainer objects for a PxComponent by passing the call to AdhocContainerImpl. It
 * also holds a static PxUserDataManager array that other classes read and replace through the
 * getter and setter.
 */
package com.raltetor.PlatformExpress.adhoc;

import com.raltetor.PlatformExpress.design.PxComponent;
import com.raltetor.PlatformExpressImpl.design.AdhocContainerImpl;
import com.raltetor.PlatformExpressImpl.design.PxUserDataManager;

/**
 * Factory used to create AdhocContainer objects.
 **/
public final class AdhocContainerFactory {
 
    private static PxUserDataManager[] managers;
 
   static {
      // The field is still null when this block runs, so loading the class always leaves a
      // two-slot array in place.
      if (getManagers() == null) {
         setManagers(new PxUserDataManager[2]);
      }
   }
 /**
 * private constructor
 */
private AdhocContainerFactory() {}



    /**
     * Gets an AdhocContainer for the PxComponent parameter.
     **/
    public static AdhocContainer getContainer(PxComponent hostComponent) {
	return AdhocContainerImpl.getContainer(hostComponent);
    }

    public static void setManagers(PxUserDataManager[] managers) {
        AdhocContainerFactory.managers = managers;
    }

    public static PxUserDataManager[] getManagers() {
        return managers;
    }
}
