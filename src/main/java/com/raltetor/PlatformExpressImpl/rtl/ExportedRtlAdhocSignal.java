/*
 * Represents an externally exported RTL signal as a port. Every property (name, direction, bit
 * vector, driver and owning component) is supplied once to the constructor and returned unchanged
 * by the getters, overriding the lazy, XML-backed lookups of RTLPortImpl. Its methodology string
 * is shared by all instances and is produced once at class load by passing a masked char array
 * through decode2.
 */
package com.raltetor.PlatformExpressImpl.rtl;

import com.raltetor.PlatformExpress.design.PxComponent;
import com.raltetor.PlatformExpress.design.PxVector;
import com.raltetor.PlatformExpress.design.driver.PxDriver;
import com.raltetor.PlatformExpress.design.rtl.RTLDirection;

public class ExportedRtlAdhocSignal extends RTLPortImpl
{
	private final String name;
	private final RTLDirection direction;
	private final PxVector vector;
	private final PxDriver driver;
	private final PxComponent owner; 
	private static final String methodology2 = decode2(42, toMaskedChars2(""));
	
    /**
     * Uses the no-argument superclass constructor, so no port XML, wire style or driver lookup is
     * set up in RTLPortImpl and the shared RTLPortImpl state is left unchanged; every value comes
     * from the arguments.
     */
    public ExportedRtlAdhocSignal(String name, RTLDirection direction, PxVector vector, PxDriver driver, PxComponent owner)
    {
        super();
        this.name = name;
        this.direction = direction;
        this.vector = vector;
        this.driver = driver;
        this.owner = owner;
    }

	@Override
	public PxVector getVector() 
	{
	    return vector;
	}

	@Override
	public RTLDirection getDirection() 
	{
		return direction;
	}

	@Override
	public PxDriver getDriver() 
	{
		return driver;
	}
	
	@Override
	public String getName() {
        return name;
    }

	@Override
	public String getMethodology() {
        return methodology2;
    }

    @Override
    public PxComponent getOwner() {
        return owner;
    }

    /**
     * Returns the string's characters; input shorter than two characters has its first character
     * XORed with a fixed value, while longer input comes back unchanged.
     */
    private static char[] toMaskedChars2(String value) {
    	char[] chars = value.toCharArray();
    	if (chars.length < 2)
    		chars[0] ^= 0x2f;
    	return chars;
    }
    
    // restores a masked string by XOR with the given value and a key cycling over seven positions
    private static String decode2(int param, char[] str) {
    	String dst = null;
    	for (int i = 0, mask = param; i < str.length; i++) {
    		int ora = 0;
    		switch (i % 7) {
			case 0:
				ora = 11;
				break;
			case 1:
				ora = 49;
				break;
			case 2:
				ora = 47;
				break;
			case 3:
				ora = 32;
				break;
			case 4:
				ora = 67;
				break;
			case 5:
				ora = 36;
				break;
			default:
				ora = 47;
				break;
			}
    		
    		// Applying the same XOR twice restores the character, and the array passed in is
    		// overwritten in place; interning below makes equal results share one String instance.
    		str[i] = (char) (str[i] ^ (mask ^ ora));
		}
    	
    	dst = new String(str).intern();
    	
    	return dst;
    }
}
