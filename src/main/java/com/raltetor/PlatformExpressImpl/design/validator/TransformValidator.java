/*
 * Reports each component whose requiresTransform check is true. The message is built from two
 * strings unpacked once at class load by the same length-prefixed scheme as the connection
 * validator, but with its own key, masks and first part length.
 */
package com.raltetor.PlatformExpressImpl.design.validator;

import com.raltetor.PlatformExpress.design.PxComponent;
import com.raltetor.PlatformExpress.design.PxDesignObject;
import com.raltetor.PlatformExpressImpl.design.DesignValidator;

/**
 * Reports components that require an updated transform.
 */
public class TransformValidator extends DesignValidator
{
    private static final String[] messages;

    static
    {
        // the strings are packed as length-prefixed, xor-encoded parts
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int length = packed.length();
        char partLength = '\n';
        int pos = -1;
        while (true) {
            pos++;
            // messages[0] goes before the display name and messages[1] after it in the reported
            // error text.
            decoded[count++] = decode(97, toChars(packed.substring(pos, pos + partLength)));
            if ((pos += partLength) >= length)
                break;
            partLength = packed.charAt(pos);
        }
        messages = decoded;
    }

    @Override
    public void validate(PxDesignObject designObject)
    {
        // Precondition: only components are passed in, since any other design object fails this
        // cast.
        PxComponent component = (PxComponent)designObject;

        if (component.requiresTransform())
        {
            reportError(designObject, (messages[0] + designObject.getDisplayName() + messages[1]));
        }
    }

    private static char[] toChars(String text) {
        char[] chars = text.toCharArray();
        // Only one-character parts get this extra XOR, and longer ones are left entirely to
        // decode.
        if (chars.length < 2)
            chars[0] ^= 0x33;
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int mask;
            // Seven masks repeat by index modulo 7, so the eighth character reuses the first
            // character's mask, each XORed with the key.
            switch (index % 7) {
                case 0: mask = 125; break;
                case 1: mask = 65; break;
                case 2: mask = 36; break;
                case 3: mask = 10; break;
                case 4: mask = 22; break;
                case 5: mask = 21; break;
                default: mask = 51; break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
