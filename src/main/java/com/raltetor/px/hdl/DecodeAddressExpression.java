package com.raltetor.px.hdl;

import com.raltetor.PlatformExpress.design.PxBusInterface;
import com.raltetor.PlatformExpress.design.PxDesignException;
import com.raltetor.PlatformExpressImpl.design.PxBusInterfaceII;
import com.raltetor.PlatformExpressImpl.design.PxUserDataManager;
import com.raltetor.px.tree.CandidateSource;
import com.raltetor.px.tree.RangeNode;
import com.raltetor.px.common.Assert;
import com.raltetor.px.design.MemMapFilterFactory;

/**
 * Provides static methods for querying the base address and the range of a
 * bus interface.
 */
public class DecodeAddressExpression {

   /** Mode selecting the base address. */
   private static final int BASE_MODE = 0;
   /** Mode selecting the range. */
   private static final int RANGE_MODE = 1;


   /** static string array to hold the results */
   private static final String[] decodedStrings = decodeStrings();

   /**
    * Decodes the string table. The first entry has a fixed length, each
    * following entry is preceded by its length.
    * @return the decoded strings
    */
   private static String[] decodeStrings() {
      final String[] decoded = new String[2];
      int index = 0;
      final String encoded = "";
      final int length = encoded.length();
      char chunkLength = '\u0010';
      int offset = -1;
      while (true) {
         offset++;
         decoded[index++] = decodeChars(103, toChars(encoded.substring(offset, offset + chunkLength)));
         if ((offset += chunkLength) >= length) {
            break;
         }
         chunkLength = encoded.charAt(offset);
      }
      return decoded;
   }

   private static char[] toChars(final String text) {
      final char[] chars = text.toCharArray();
      if (chars.length < 2) {
         chars[0] ^= 0x11;
      }
      return chars;
   }

   private static String decodeChars(final int key, final char[] chars) {
      for (int i = 0; i < chars.length; i++) {
         final int mask;
         switch (i % 7) {
         case 0:
            mask = 60;
            break;
         case 1:
            mask = 7;
            break;
         case 2:
            mask = 50;
            break;
         case 3:
            mask = 67;
            break;
         case 4:
            mask = 16;
            break;
         case 5:
            mask = 80;
            break;
         default:
            mask = 17;
            break;
         }
         chars[i] = (char) (chars[i] ^ (key ^ mask));
      }
      return new String(chars).intern();
   }


   /**
     * Returns the base address or the range of the first opaque memory map
     * entry of the bus interface.
     * @param busInterface The bus interface
     * @param operatingMode operate in range mode or base address mode
     * @return the long value of either the base or range, 0 if there is none
     *
     * @throws PxDesignException on a failed query of the memory map
     */
   private static long queryAddress(
                            final PxBusInterface busInterface,
                            final int operatingMode
                                   ) throws PxDesignException {

      final PxUserDataManager[] managers = Driver.getUserDataManagers();
      long returnValue = 0;

      final PxBusInterfaceII bus = (PxBusInterfaceII) busInterface;

      final RangeNode rangeNode = bus.getMemoryMap();

      if (rangeNode != null){
         int count = 0;
         CandidateSource cSource =
                rangeNode.resolveSelf(MemMapFilterFactory.getOpaqueFilter());

         if (!cSource.hasMore()) {
            return returnValue;
         }

         if (++count > 1){
            throw PxDesignException.newException(
                  decodedStrings[1]+bus.getUniqueIdentifier());
         }

         switch (operatingMode){
         case BASE_MODE:
            returnValue = cSource.nextCandidate().getOwnLength();
            if (managers == null) {
               return returnValue;
            }
            // fall through
         case RANGE_MODE:
            returnValue = cSource.nextCandidate().getOwnCount();
            if (managers == null) {
               return returnValue;
            }
            break;
         default:
            break;
         }

         Assert.pxAssert(false, decodedStrings[0]+operatingMode);
         return returnValue;
      }

      return returnValue;
   }

   /**
    * Returns the base address from the memory map of the bus interface.
    *
    * @param fromBusInterface the bus interface to query
    * @return base address, 0 if there is none
    *
    * @throws PxDesignException on a failed query of the memory map
    */
   public static long getBaseAddress(
                               final PxBusInterface fromBusInterface) throws
                                                    PxDesignException {
      return queryAddress(fromBusInterface, BASE_MODE);
   }

   /**
    * Returns the address range from the memory map of the bus interface.
    *
    * @param fromBusInterface the bus interface to query
    * @return address range, 0 if there is none
    *
    * @throws PxDesignException on a failed query of the memory map
    */
   public static long getRange(final PxBusInterface fromBusInterface) throws
                                                         PxDesignException {
      return queryAddress(fromBusInterface, RANGE_MODE);
   }

}
