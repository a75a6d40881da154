/*
 * Defines an exception for failed index creation whose title is decoded once, when the class
 * loads, and then shared by every instance. The constructors only pass an optional message on to
 * AbstractDisplayableException, and getTitle returns the shared decoded title.
 */
package com.raltetor.px.locator;

import com.raltetor.px.common.AbstractDisplayableException;

/**
 * IndexCreationException is reported when an index creation fails.
 */

public class IndexCreationException extends AbstractDisplayableException {

    private static final String title;
    
    static {
        // Decoding runs once here with seed 0x36, so getTitle does no work per call.
        title  = decodeString(0x36, prepareChars(""));
    }
    
	/**
	 * Default Constructor
	 * 
	 */
    public IndexCreationException() {
    }

    public IndexCreationException(String message) {
    	super(message);
    }
    
	/**
	 * Returns the title of this exception.
	 */
	@Override
	public String getTitle() {
		return IndexCreationException.title ;
	}

	
	 /**
	  * Only a one-character input is changed, by XOR with 0x57; the array is returned either way.
	  */
	 private static char[] prepareChars(String input)
	    {
	        char out[] = input.toCharArray();
	        if(out.length < 2)
	            out[0] = (char)(out[0] ^ 0x57);
	        return out;
	    }

	    /**
	     * Each character is XOR-ed in place with the seed and a mask picked by its position modulo
	     * 7; with seed 0x36, position 0 uses 0x36 ^ 0x69 = 0x5F.
	     */
	    private static String decodeString(int seed, char input[])
	    {
	        int magicNumber = input.length;
	        for(int i = 0; magicNumber > i; i++)
	            switch(i % 7)
	            {
	            default:
	                break;

	            case 0: // '\0'
	                input[i] = (char)(input[i] ^ seed ^ 0x69);
	                break;

	            case 1: // '\001'
	                input[i] = (char)(input[i] ^ seed ^ 0x70);
	                break;

	            case 2: // '\002'
	                input[i] = (char)(input[i] ^ seed ^ 0x3c);
	                break;

	            case 3: // '\003'
	                input[i] = (char)(input[i] ^ seed ^ 0x17);
	                break;

	            case 4: // '\004'
	                input[i] = (char)(input[i] ^ seed ^ 0x59);
	                break;

	            case 5: // '\005'
	                input[i] = (char)(input[i] ^ seed ^ 0x33);
	                break;

	            case 6: // '\006'
	                input[i] = (char)(input[i] ^ seed ^ 0x57);
	                break;
	            }

	        // Interning makes equal decoded strings the same instance.
	        return (new String(input)).intern();
	    }


}
