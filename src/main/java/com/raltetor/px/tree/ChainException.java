/*
 * Carries a source and a target RangeNode together with a message taken from a static table. The
 * static initializer splits one packed string into length-prefixed chunks and XOR-decodes each
 * chunk into MESSAGES. The two-argument constructor uses entry 1, and the three-argument
 * constructor appends its detail text to entry 0.
 */
package com.raltetor.px.tree;

public class ChainException extends Exception {
    private RangeNode source;
    private RangeNode target;

    /**
     * Filled once by the static initializer: index 0 is a prefix for a detail text, and index 1 is
     * a complete message.
     */
    private static final String[] MESSAGES;

    static {
        String[] decoded = new String[2];
        int i = 0;
        String s = "";
        int length = s.length();
        char chunkLength = 31;
        int pos = -1;
        // Each chunk is preceded by its length; the first chunk has a fixed length.
        while (true) {
            // Skips each length character. Because pos starts at -1, the first chunk is s[0,31).
            // pos then becomes 31, the char there sets the next length, and this increment starts
            // that chunk at 32.
            pos++;
            String message = decode(76, charsOf(s.substring(pos, pos + chunkLength)));
            decoded[i++] = message;
            if ((pos += chunkLength) >= length) {
                break;
            }
            chunkLength = s.charAt(pos);
        }
        MESSAGES = decoded;
    }

    ChainException(RangeNode source, RangeNode target) {
        super(MESSAGES[1]);
        this.source = source;
        this.target = target;
    }

    ChainException(RangeNode source, RangeNode target, String detail) {
        super(new StringBuilder( MESSAGES[0] ). append( detail ).toString());
        this.source = source;
        this.target = target;
    }

    public RangeNode getSource() { return source; }

    public RangeNode getTarget() { return target; }
    
    private static char[] charsOf(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            // A chunk of only one character gets an extra XOR with 0x50 before decode applies the
            // key cycle.
            chars[0] = (char)(chars[0] ^ 0x50);
        }
        return chars;
    }
    
    private static String decode(int seed, char[] chars) {
        int length = chars.length;
        for (int index = 0; index < length; index++) {
            int key;
            // The keys repeat every seven characters, so index 7 reuses 99; each key is XORed with
            // the seed before use.
            switch (index % 7) {
                case 0:
                    key = 99;
                    break;
                case 1:
                    key = 43;
                    break;
                case 2:
                    key = 37;
                    break;
                case 3:
                    key = 46;
                    break;
                case 4:
                    key = 12;
                    break;
                case 5:
                    key = 54;
                    break;
                default:
                    key = 80;
                    break;
            }
            chars[index] = (char)(chars[index] ^ (seed ^ key));
        }
        return new String(chars).intern();
    }

}
