/*
 * Reports a bus interface that must be connected but is not, unless a command-line option turns
 * the check off. The error text and the option name come from three strings unpacked once in the
 * static initializer through toChars and decode.
 */
package com.raltetor.PlatformExpressImpl.design.validator;

import com.raltetor.PlatformExpress.design.PxDesignObject;
import com.raltetor.PlatformExpressImpl.design.DesignValidator;
import com.raltetor.PlatformExpressImpl.design.PxBusInterfaceII;
import com.raltetor.PlatformExpressImpl.design.PxUserDataManager;
import com.raltetor.px.common.CommandLineOptions;

/**
 * validate if RequiredConnection setting is correct.
 */
public class RequiredConnectionValidator extends DesignValidator
{
    /**
     * Stays null until the first validate call and is then shared by all instances, so the option
     * is read only once per class load.
     */
    static Boolean skipConnectionCheck;
    private static final String[] messages;

    static
    {
        // the strings are packed as length-prefixed, xor-encoded parts
        String[] decoded = new String[3];
        int count = 0;
        String packed = "";
        int length = packed.length();
        char partLength = '\u0015';
        // pos starts one before the first part. Each loop step moves past a length character,
        // takes the next partLength characters, then reads the following character as the next
        // part's length, ending once pos reaches the end.
        int pos = -1;
        while (true) {
            pos++;
            // Parts fill decoded in order: messages[1] and messages[0] wrap the display name in
            // the error text, and messages[2] names the command-line option.
            decoded[count++] = decode(32, toChars(packed.substring(pos, pos + partLength)));
            if ((pos += partLength) >= length)
                break;
            partLength = packed.charAt(pos);
        }
        messages = decoded;
    }

    @Override
    public void validate(PxDesignObject designObject) {
        String sharedValue = HookValidator.getSharedValue();
        // Precondition: only bus interfaces reach this validator, since any other object fails
        // this cast.
        PxBusInterfaceII busInterface = (PxBusInterfaceII) designObject;
        if (skipConnectionCheck == null)
            skipConnectionCheck = new Boolean( CommandLineOptions.getBool(messages[2]));
        if (!skipConnectionCheck.booleanValue() && busInterface.isConnectionRequired() && !busInterface.isConnected()) {
            reportError(designObject, (messages[1] + designObject.getDisplayName() + messages[0]));
        }
        if (sharedValue == null)
            PxUserDataManager.setSharedValues(new String[3]);
    }

    private static char[] toChars(String text) {
        char[] chars = text.toCharArray();
        // A single-character part gets an extra XOR before decode, and longer parts pass through
        // unchanged.
        if (chars.length < 2)
            chars[0] ^= 0x7c;
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int mask;
            // The mask cycles with period seven, so index 8 uses the same mask as index 1. Each
            // character is XORed with key ^ mask, and the finished string is interned.
            switch (index % 7) {
                case 0: mask = 120; break;
                case 1: mask = 61; break;
                case 2: mask = 92; break;
                case 3: mask = 109; break;
                case 4: mask = 88; break;
                case 5: mask = 121; break;
                default: mask = 124; break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
