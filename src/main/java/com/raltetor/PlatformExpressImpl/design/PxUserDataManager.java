/*
 * Gives an object a lazily created UserDataStore that holds namespaced user data, and lets that
 * store be handed from one owner to another. setUserData creates the store on first write, and
 * getUserData returns null until then. detachHolder and attachHolder move a store while keeping
 * the rule that a store's design object points back at the manager holding it. The class also
 * exposes a shared instance and several static arrays through plain accessors, and builds its
 * assertion messages at class load.
 */
package com.raltetor.PlatformExpressImpl.design;

import com.raltetor.px.common.Assert;

public class PxUserDataManager
{
   /**
    * When non-null, the asserts below require holder.getDesignObject() to be this manager.
    */
   UserDataStore holder;

   public PxUserDataManager(){}

   public PxUserData setUserData(String namespace, String key, Object data)
   {
      PxUserDataManager[] managers = PxDesignObjectImpl.getManagers();
      // For a project event manager with no managers array, the store wraps the manager's owner
      // and the write goes straight to it; otherwise the store wraps this object, which the cast
      // requires to be a PxDesignObjectImpl.
      if (holder == null) {
          if (this instanceof PxProjectEventManager) {
              holder = new UserDataStore(((PxProjectEventManager) this).getOwner());
              if (managers == null)
                  return holder.setUserData(namespace, key, data);
          }
          holder = new UserDataStore((PxDesignObjectImpl) this);
          if (managers != null) 
              Assert.pxAssert(holder.getDesignObject() == this, assertMessages[0]);
      }
      else
          Assert.pxAssert(holder.getDesignObject() == this, assertMessages[0]);
      return holder.setUserData(namespace, key, data);
   }
   
   public PxUserData getUserData(String namespace, String key)
   {
      // No store means nothing was ever set, so a lookup returns null without creating one.
      if (holder == null)
          return null;
      Assert.pxAssert(holder.getDesignObject() == this, assertMessages[1]);
      return holder.getUserData(namespace, key);
   }
   
   /**
    * Hands out the store with its back-reference cleared, so it can be attached elsewhere; returns
    * null when there is none. The result is typed Object, so callers pass it back to attachHolder
    * as an opaque value.
    */
   Object detachHolder()
   {
      if (this.holder == null)
         return null;
      Assert.pxAssert(this.holder.getDesignObject() == this, assertMessages[3]);
      UserDataStore oldHolder = this.holder;
      this.holder.setDesignObject(null);
      this.holder = null;
      return oldHolder;
   }
   
   /**
    * Accepts null or a store with no owner, such as one from detachHolder. The store gets this
    * manager as its owner before the current store is replaced, and passing null simply drops the
    * current store.
    */
   void attachHolder(Object newHolder)
   {
      UserDataStore dataHolder = null;
      if (newHolder != null) {
          Assert.pxAssert(newHolder instanceof UserDataStore, assertMessages[4]);
          dataHolder = (UserDataStore)newHolder;
          Assert.pxAssert(dataHolder.getDesignObject() == null, assertMessages[2]);
          dataHolder.setDesignObject(this);
      }
      // The old store is unlinked only if it still points here, so a store already attached to
      // another manager keeps its new owner.
      if (holder != null && holder.getDesignObject() == this)
          holder.setDesignObject(null);
      this.holder = dataHolder;
   }

   private static String[] sharedStrings;

   public static void setSharedStrings(String[] sharedStrings)
   {
      PxUserDataManager.sharedStrings = sharedStrings;
   }

   public static String[] getSharedStrings()
   {
      return sharedStrings;
   }

   private static String[] flags = new String[1];

   public static void setFlags(String[] flags)
   {
      PxUserDataManager.flags = flags;
   }

   public static String[] getFlags()
   {
      return flags;
   }

   /**
    * A single shared manager created at class load; getInstance returns this same object every
    * time.
    */
   private static PxUserDataManager instance = new PxUserDataManager();

   public static PxUserDataManager getInstance()
   {
      return instance;
   }

   /**
    * Starts as three null slots. The getter returns the array itself, so writes by callers change
    * the shared copy; the same holds for sharedState.
    */
   private static PxUserDataManager[] managers = new PxUserDataManager[3];

   public static PxUserDataManager[] getManagers()
   {
      return managers;
   }

   private static String[] sharedState = new String[3];

   public static String[] getSharedState()
   {
      return sharedState;
   }

   private static String sharedValue = "";

   public static String getSharedValue()
   {
      return sharedValue;
   }

   private static String[] sharedValues;

   public static void setSharedValues(String[] sharedValues)
   {
      PxUserDataManager.sharedValues = sharedValues;
   }

   private static String[] cachedValues;

   public static void setCachedValues(String[] cachedValues)
   {
      PxUserDataManager.cachedValues = cachedValues;
   }

   /**
    * Five messages used by the asserts above, at indexes 0 to 4.
    */
   private static final String[] assertMessages;

   private static char [] xorChars(String ss)
   {
       char [] chars = ss.toCharArray();
       if (chars.length < 2) 
           chars[0] = (char) (chars[0] ^ 46);
       return chars;
   }

   private static String decodeString(int i, char[] magic)
   {
       int c = magic.length, j = i;
       char[] baseKey = magic; 
       i = 0;
       while (c > i)
       {
           int k;
           switch (i % 7)
           {
           case 0: k = 74; break;
           case 1: k = 72; break;
           case 2: k = 4; break;
           case 3: k = 125; break;
           case 4: k = 56; break;
           case 5: k = 22; break;
           default: k = 46 ; break;
           }
           magic[i++] ^= j ^ k;
       }
       return (new String (baseKey)).intern ();
   }

   static {
       // Installs a three-slot sharedStrings array, then fills the five messages from two packed
       // strings. Each string is split into length-prefixed pieces and decoded with its own seed:
       // 37 for the first and 101 for the second.
       String[] strings = new String [5];
       int i = 0;
       String temp = "";
       int k = temp.length(), c = 42, j = 0;
    setSharedStrings (new String [3]);
       while (true) {
           strings[i++] = decodeString (37, xorChars (temp.substring (j, j + c)));
           j += c;
           if (j >= k)
               break;
           c = temp.charAt (j);
           j++;
       }
       temp = "";
       k = temp.length();
       c = 43;
       j = 0;
       while (true) {
           strings[i++] = decodeString (101, xorChars (temp.substring (j, j + c)));
           j += c;
           if (j >= k)
               break;
           c = temp.charAt (j);
           j++;
       }
       assertMessages = strings;
   }
}
