/*
 * Provides C-style assertion checks in which every pxAssert overload reduces its argument to a
 * boolean and passes it to the two-argument boolean form: an int passes when non-zero, and an
 * object passes when non-null. A failing check increments a shared static counter, prints the
 * current stack trace to standard output, and then throws a RuntimeException whose message is a
 * fixed prefix followed by the caller's text. Callers can read and reset the counter through its
 * getter and setter.
 */
package com.raltetor.px.common;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/**
 * this class provides assertions.<br>
 * use similar to the assert macro in standard c<br>
 * <br>
 * debug code:<br>
 * Assert.pxAssert ( x == 5 ) ;<br>
 * Assert.pxAssert ( x == 5, "x must be 5 in this case" ) ;<br>
 */
public class Assert {
    /**
     * The private constructor blocks instantiation, so the class is used only through its static
     * methods.
     */
    private Assert() {
    }

    public static void pxAssert(boolean passes) {
        pxAssert(passes, ""); //$NON-NLS-1$
    }

    /**
     * Counts failed assertions since the last reset; only the failing branch of pxAssert changes
     * it.
     */
    private static int assertCount = 0;

    public static int getAssertCount() {
        return assertCount;
    }

    public static void setAssertCount(final int assertCount) {
        Assert.assertCount = assertCount;
    }

    public static void pxAssert(final boolean passes, final String msg) {
        if (!passes) {
            // The count is raised before the throw, so a failure is still recorded when the caller
            // catches the exception.
            assertCount++;
            System.out.println(captureStackTrace());
            throw new RuntimeException(messagePrefix + msg);
        }
    }

    public static void pxAssert(final int num) {
        pxAssert(num, ""); //$NON-NLS-1$
    }

    public static void pxAssert(final int num, final String msg) {
        // Zero fails; any other value, including negatives, passes.
        pxAssert(num != 0, msg);
    }

    public static void pxAssert(final Object obj, final String msg) {
        pxAssert(obj != null, msg);
    }

    public static void pxAssert(final Object obj) {
        pxAssert(obj != null);
    }

    private static final String messagePrefix = decodeString(37, toXorChars("")); //$NON-NLS-1$

    private static String captureStackTrace() {
        // The Throwable is never thrown and only records the call stack, so the printed trace
        // begins with captureStackTrace and the pxAssert frames above the caller.
        final Throwable thrwbl = new Throwable();
        final ByteArrayOutputStream stream = new ByteArrayOutputStream();
        thrwbl.printStackTrace(new PrintStream(stream));
        return stream.toString();
    }

    private static char[] toXorChars(final String s) {
        final char[] temp = s.toCharArray();
        if (temp.length < 2) {
            temp[0] ^= 9;
        }
        return temp;
    }

    private static String decodeString(int ikey, final char[] data) {
        int length = data.length;
        // xor each char with the key and a value depending on its position
        for (int i = 0; i < length; i++) {
            int key;
            switch (i % 7) {
            case 0:
                key = 122;
                break;
            case 1:
                key = 10;
                break;
            case 2:
                key = 69;
                break;
            case 3:
                key = 28;
                break;
            case 4:
                key = 107;
                break;
            case 5:
                key = 15;
                break;
            default:
                key = 9;
                break;
            }
            data[i] ^= (ikey ^ key);
        }
        return new String(data).intern();
    }

}
