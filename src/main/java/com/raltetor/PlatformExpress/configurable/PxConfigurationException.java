/*
 * Exception for failures while configuring the PX environment. Every constructor is private, so
 * instances are made only through the newException factories. It also keeps a static
 * PxUserDataManager array with a getter and setter.
 */
package com.raltetor.PlatformExpress.configurable;

import com.raltetor.PlatformExpressImpl.design.PxUserDataManager;

/**
 * Exception thrown when there is a problem configuring the PX Environment.
 */
public class PxConfigurationException extends Exception {

    private PxConfigurationException() {
        super();
    }

    private PxConfigurationException(String message) {
        super(message);
    }

    private PxConfigurationException(String message, Throwable cause) {
        super(message, cause);
    }

    public static PxConfigurationException newException(){
    	return new PxConfigurationException();
    }

    public static PxConfigurationException newException(String msg){
    	return new PxConfigurationException(msg);
    }

    public static PxConfigurationException newException(String msg, Throwable cause){
    	return new PxConfigurationException(msg, cause);
    }


   private static PxUserDataManager[] managers;

   static {
      // Only replaces the array when one is already set. At class load the field is still null, so
      // it stays null until setManagers is called.
      if (getManagers() != null) {
         setManagers(new PxUserDataManager[4]);
      }
   }

   public static void setManagers(PxUserDataManager[] managers) {
       PxConfigurationException.managers = managers;
   }

   public static PxUserDataManager[] getManagers() {
       return managers;
   }
}
