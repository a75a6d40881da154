/*
 * Exception for messages from the Design API. Every instance is the private PxDesignExceptionImpl
 * subclass, created through the newException factories, so callers also get its
 * DisplayableExceptionIfc title, stack-dump and details answers. It also keeps a static string
 * array with a getter and setter.
 */
package com.raltetor.PlatformExpress.design;

import com.raltetor.px.common.DisplayableExceptionIfc;

/**
 * Exception class used to deliver messages from the Design API.
 *
 */
public class PxDesignException extends Exception{

	/**
	 * Subclass that adds display data: a fixed title decoded once at class load, no stack dump and
	 * no details.
	 */
	private static class PxDesignExceptionImpl extends PxDesignException implements DisplayableExceptionIfc{

		private static final String title = decodeString(127, toXorChars(""));

		public PxDesignExceptionImpl() {
            super();
        }

        /**
         * Uses the two-argument outer constructor with a null cause, since the outer class has no
         * message-only constructor.
         */
        public PxDesignExceptionImpl(String message) {
            super(message, null);
        }

        public PxDesignExceptionImpl(String message, Throwable cause) {
            super(message, cause);
        }

        @Override
        public String getTitle() {
            return title;
        }

        @Override
        public boolean shouldDumpStack() {
            return false;
        }

        @Override
        public String getDetails() {
            return null;
        }

        /**
         * Translate string to array of characters
         */
        private static char[] toXorChars(String s) {
            char[] chars = s.toCharArray();
            if (chars.length < 2) {
                chars[0] ^= 0xb;
            }
            return chars;
        }

        /**
         * Decode char array to a string, xor each character with the key and a position dependent mask
         */
        private static String decodeString(int key, char[] chars) {
            int length = chars.length;
            // Each character is XORed with the key XORed with a mask picked by position mod 7, so
            // the masks repeat every seven characters. For key 127 at position 0 the factor is 127
            // ^ 45 = 82.
            for (int pos = 0; length > pos; pos++) {
                int mask;
                switch (pos % 7) {
                case 0:
                    mask = 45;
                    break;
                case 1:
                    mask = 70;
                    break;
                case 2:
                    mask = 4;
                    break;
                case 3:
                    mask = 94;
                    break;
                case 4:
                    mask = 71;
                    break;
                case 5:
                    mask = 52;
                    break;
                default:
                    mask = 11;
                    break;
                }
                chars[pos] = (char) (chars[pos] ^ (key ^ mask));
            }
            // Interning returns the pooled instance, so equal decoded strings share one object.
            return new String(chars).intern();
        }

	}

    private PxDesignException() {
        super();
    }

    private PxDesignException(String message, Throwable cause) {
        super(message, cause);
    }


    public static PxDesignException newException(){
    	return new PxDesignExceptionImpl();
    }

    public static PxDesignException newException(String msg){
    	return new PxDesignExceptionImpl(msg);
    }

    public static PxDesignException newException(String msg, Throwable cause){
    	return new PxDesignExceptionImpl(msg, cause);
    }

   private static String[]  strings;

   static {
      // Only swaps in a new array when one is already present. At class load the field is still
      // null, so nothing changes here.
      if (getStrings() != null) {
         setStrings(new String[2]);
      }
   }

   public static void setStrings(String[] strings) {
        PxDesignException.strings = strings;
   }

   public static String[] getStrings() {
        return strings;
   }
}
