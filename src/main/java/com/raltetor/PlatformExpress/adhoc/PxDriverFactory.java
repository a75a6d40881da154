package com.raltetor.PlatformExpress.adhoc;

import com.raltetor.PlatformExpress.design.driver.PxDriver;
import com.raltetor.PlatformExpress.util.PxIllegalArgumentsException;
import com.raltetor.PlatformExpressImpl.design.PxUserDataManager;
import com.raltetor.px.hdl.PxDriverFactoryII;
import com.raltetor.px.hdl.TimeUnits;

/**
 * A class that is used to build clock, single shot and fixed value drivers,
 * after determining that the values passed are correct.
 **/

public class PxDriverFactory {

   /**
    * Time unit constant for femto seconds.
    */
   public static final String UNIT_FEMTO_SEC;

   /**
    * Time unit constant for pico seconds.
    */
   public static final String UNIT_PICO_SEC;

   /**
    * Time unit constant for nano seconds.
    */
   public static final String UNIT_NANO_SEC;

   /**
    * Time unit constant for micro seconds.
    */
   public static final String UNIT_MICRO_SEC;

   /**
    * Time unit constant for milli seconds.
    */
   public static final String UNIT_MILLI_SEC;

   /**
    * Time unit constant for seconds.
    */
   public static final String UNIT_SEC;

   /**
    * Generated reference to static string constants
    */
   private static final String[] decodedStrings;

   static {
      String[] strings = new String[15];
      int index = 0;

      String encoded = "";
      int totalLength = "".length();
      int chunkLength = 11;
      int pos = -1;
      outer:
      for(;;) {
         int key = 121;
         pos++;
         String chunk = encoded.substring(pos, pos + chunkLength);
         int state = -1;
         for(;;) {
            String decoded = decodeString(key, toXorChars(chunk));
            switch(state) {
               case 0:
                  strings[index++] = decoded;
                  pos += chunkLength;
                  if(pos < totalLength) {
                     chunkLength = encoded.charAt(pos);
                     break;
                  }
                  break outer;

               default:
                  strings[index++] = decoded;
                  pos += chunkLength;
                  if(pos < totalLength) {
                     chunkLength = encoded.charAt(pos);
                     continue outer;
                  }
                  // first block done, switch to the second encoded block
                  encoded = "";
                  totalLength = "".length();
                  chunkLength = 11;
                  pos = -1;
                  break;
            }
            key = 100;
            pos++;
            chunk = encoded.substring(pos, pos + chunkLength);
            state = 0;
         }
      }
      decodedStrings = strings;
      
      
      
      UNIT_PICO_SEC = decodedStrings[9];
      UNIT_NANO_SEC = decodedStrings[8];
      UNIT_MICRO_SEC = decodedStrings[4];
      UNIT_MILLI_SEC = decodedStrings[14];
      UNIT_FEMTO_SEC = decodedStrings[1];
      UNIT_SEC = decodedStrings[3];
   }

   /**
    * Create a PxDriver object to be used as a clock driver.
    *
    * @param frequency
    * @param jitter
    * @param dutyCycle
    * @param freqTimeUnit One of the UNIT_ constants
    * @param driverValue
    * @return A PxDriver object to be used as a clock driver.
    * @throws PxIllegalArgumentsException
    *            Thrown if a parameter fails validation
    **/
   public static PxDriver createClockDriver(double frequency, double jitter,
         double dutyCycle, String freqTimeUnit, String driverValue)
         throws PxIllegalArgumentsException {
      PxUserDataManager[] tmpManagers = AdhocContainerFactory
            .getManagers();
      String[] tmpDecodedStr = decodedStrings;
      PxDriverFactoryII.validateTime(frequency, tmpDecodedStr[7]);
      try {
         PxDriverFactoryII.validateTime(jitter, tmpDecodedStr[5]);
         PxDriverFactoryII.validateTime(dutyCycle, tmpDecodedStr[12]);

         PxDriverFactoryII.validateDriverValue(driverValue, tmpDecodedStr[6]);
         PxDriverFactoryII.validateTimeUnit(freqTimeUnit, tmpDecodedStr[11]);
         PxDriver rval = PxDriverFactoryII.createDriver(
               1, frequency, freqTimeUnit, jitter,
               freqTimeUnit, dutyCycle, freqTimeUnit, driverValue);
         if (tmpManagers == null) {
            PxUserDataManager.setSharedStrings(new String[5]);
         }
         return rval;
      } catch (PxIllegalArgumentsException e) {
         throw unwrap(e);
      }
   }

   /**
    * Build a PxDriver object to be used as a single shot signal.
    *
    * @param firstUpTime
    * @param duration
    * @param timeUnit One of the UNIT_ constants
    * @param driverValue
    * @return A PxDriver object to be used as a single shot signal.
    * @throws PxIllegalArgumentsException
    *            Thrown if a parameter fails validation
    **/
   public static PxDriver createSingleShotDriver(double firstUpTime,
         double duration, String timeUnit, String driverValue)
         throws PxIllegalArgumentsException {
      PxUserDataManager[] tmpManagers = AdhocContainerFactory
            .getManagers();
      String[] tmpDecodedStr = decodedStrings;
      PxDriverFactoryII.validateTime(firstUpTime, tmpDecodedStr[10]);
      PxDriverFactoryII.validateTime(duration, tmpDecodedStr[2]);
      try {
         PxDriverFactoryII.validateDriverValue(driverValue, tmpDecodedStr[13]);
         PxDriverFactoryII.validateTimeUnit(timeUnit, tmpDecodedStr[0]);
         PxDriver rval = PxDriverFactoryII.createDriver(
               2, firstUpTime, timeUnit,
               duration, timeUnit, -1, TimeUnits.timeUnits[2],
               driverValue);
         if (PxUserDataManager.getSharedStrings() == null) {
            AdhocContainerFactory.setManagers(new PxUserDataManager[5]);
         }
         return rval;

      } catch (PxIllegalArgumentsException e) {
         throw unwrap(e);
      }
   }

   /**
    * Build a PxDriver object that drives a fixed value.
    * @param driverValue the value to drive
    * @return A PxDriver object to be used as a fixed value driver.
    **/

   public static PxDriver createFixedValueDriver(String driverValue) {
      String tUnit = TimeUnits.timeUnits[2];
      return PxDriverFactoryII.createDriver(3, -1,
            tUnit, -1, tUnit, -1, tUnit, driverValue);

   }

   /**
    * Returns the given exception unchanged.
    */
   private static PxIllegalArgumentsException unwrap(
         PxIllegalArgumentsException e) {
      return e;
   }

   /**
    * Translate string to array of characters
    */
   private static char[] toXorChars(String s) {
      char[] chars = s.toCharArray();
      if (chars.length < 2) {
         chars[0] ^= 0x6b;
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
            mask = 38;
            break;
         case 1:
            mask = 82;
            break;
         case 2:
            mask = 118;
            break;
         case 3:
            mask = 31;
            break;
         case 4:
            mask = 56;
            break;
         case 5:
            mask = 15;
            break;
         default:
            mask = 107;
            break;
         }
         chars[pos] = (char) (chars[pos] ^ (key ^ mask));
      }

      return new String(chars).intern();
   }
}
