/*
 * Marks a PxDesignException as a cancel by giving it a private CancelException cause, and later
 * recognises such exceptions by that cause. Because CancelException is private, only this class
 * can create one, so only exceptions whose cause came from newCancel test as cancelled.
 */
package com.raltetor.PlatformExpressImpl.design;

import com.raltetor.PlatformExpress.design.PxDesignException;

public class PxCancelUtility {
   
    /**
     * Message shared by every cancel exception, produced once when the class loads.
     */
    private static final String cancelMessage = decode(47, toChars(""));

    private static class CancelException extends Exception {}

    /**
     * @return a new cancel exception
     */
    public static PxDesignException newCancel() {
        return PxDesignException.newException(cancelMessage, new CancelException());
    }

    /**
     * @param exception
     * @return true if the exception is a cancel exception
     */
    public static boolean isCancelled(PxDesignException exception) {
        Throwable cause = exception.getCause();
        // An exception with no cause, or with a cause of any other type, is not a cancel.
        return cause == null ? false : cause instanceof CancelException;
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x10;
        }
        return chars;
    }

    /**
     * XORs each character with the key combined with a mask picked by position modulo seven, then
     * interns the result.
     */
    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 20;
                    break;
                case 1:
                    mask = 84;
                    break;
                case 2:
                    mask = 18;
                    break;
                case 3:
                    mask = 112;
                    break;
                case 4:
                    mask = 16;
                    break;
                case 5:
                    mask = 18;
                    break;
                default:
                    mask = 16;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

}
