/*
 * Provides a displayable platform design exception with an optional message and a fixed title that
 * is decoded once from a packed string when the class loads.
 */
package com.raltetor.px.design;

import com.raltetor.px.common.AbstractDisplayableException;

/**
 * A displayable platform design exception.
 * 
 */
public class PlatformDesignExceptions extends AbstractDisplayableException {

    /**
     * Because this runs during class initialization, every instance returns the same interned
     * title from getTitle.
     */
    private static final String title = decode(30, toChars(""));

    /**
     * The default constructor.
     */
    public PlatformDesignExceptions(){
    }
    
    public PlatformDesignExceptions(String mesg){
        super(mesg);
    }

    /**
     * {@inheritDoc} 
     */
    @Override
    public String getTitle() {
        return title;
    }

    private static char[] toChars(String text) {
        char[] chars = text.toCharArray();
        // Text of one character is XORed with 0x20 before the per-index masks apply.
        if (chars.length < 2) {
            chars[0] ^= 0x20;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 92;
                    break;
                case 1:
                    mask = 15;
                    break;
                case 2:
                    mask = 35;
                    break;
                case 3:
                    mask = 42;
                    break;
                case 4:
                    mask = 6;
                    break;
                case 5:
                    mask = 32;
                    break;
                default:
                    mask = 32;
                    break;
            }
            // The masks cycle by index mod 7, and case 5 and default share 32, so with key 30 at
            // index 0 the effective XOR is 30 ^ 92 = 66.
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

}
