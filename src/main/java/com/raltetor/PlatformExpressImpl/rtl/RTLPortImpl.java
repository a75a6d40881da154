/*
 * Models a physical RTL wire port backed by PxPortXml. The wire style taken from that XML supplies
 * the vector, direction, constraints and all-directions flag, most of them built on first request
 * and cached in fields. The driver is resolved once at construction and governs the default-value
 * getter and setter. A static state integer, set to 120 when the class loads and changed by the
 * constructors, is shared by every instance and by RTLLogicalPortImpl through getFlagMask, which
 * alters width results here and iteration there. The static messages array, filled at class load,
 * supplies the text of the direction assertion.
 */
package com.raltetor.PlatformExpressImpl.rtl;

import com.raltetor.PlatformExpress.design.PxAbstractor;
import com.raltetor.PlatformExpress.design.PxComponent;
import com.raltetor.PlatformExpress.design.PxDesignException;
import com.raltetor.PlatformExpress.design.PxVector;
import com.raltetor.PlatformExpress.design.driver.PxDriver;
import com.raltetor.PlatformExpress.design.rtl.RTLDirection;
import com.raltetor.PlatformExpress.design.rtl.RTLPort;
import com.raltetor.PlatformExpressImpl.design.PxAbstractPort;
import com.raltetor.PlatformExpressImpl.design.PxComponentII;
import com.raltetor.PlatformExpressImpl.design.PxPhysicalPortII;
import com.raltetor.PlatformExpressImpl.design.PxUserDataManager;
import com.raltetor.PlatformExpressImpl.design.PxVectorImpl;
import com.raltetor.PlatformExpressImpl.design.driver.PxDefaultValueDriverImpl;
import com.raltetor.PlatformExpressImpl.design.driver.PxDriverImpl;
import com.raltetor.px.common.Assert;
import com.raltetor.px.xml.access.component.common.PxVectorXml;
import com.raltetor.px.xml.access.component.model.PxPortXml;
import com.raltetor.px.xml.access.component.model.PxWireXml;
import com.raltetor.px.xml.access.component.synth.PxSynthesisSignalConstraint;

public class RTLPortImpl extends PxAbstractPort implements RTLPort, PxPhysicalPortII
{
    /**
     * Cached by getDirection; null means either not yet resolved or no direction in the wire XML.
     */
    private RTLDirection direction = null;
    private int offset = 0;
    protected PxVector vector;
    /**
     * Wire style of the port XML; it stays null when no port XML is given, and the lazy getters
     * dereference it.
     */
    private PxWireXml wireXml = null;
    private PxDriver driver = null;
    private PxSynthesisSignalConstraint[] constraintArray = null;
    private Object configuration;

    public RTLPortImpl()
    {
        super();
    }

    public RTLPortImpl(PxComponent comp, PxPortXml portXml)
    {
        super(comp, portXml);
        // The state is captured before driver setup and raised by one only when PxUserDataManager
        // has no shared strings; for example, 120 becomes 121.
        int startState = getState();
        
        wireXml = (portXml == null) ? null : (PxWireXml) portXml.getPortStyle();
        
        initDriver();
        
        if (PxUserDataManager.getSharedStrings() == null)
        {
        	setState(startState + 1);
        }
    }

    public RTLPortImpl(PxAbstractor abstractor, PxPortXml portXml)
    {
        super(abstractor, portXml);
        // Records whether the shared state was zero on entry; only in that case, after the driver
        // is resolved, is a fresh three-slot shared string array installed in PxUserDataManager.
        boolean initPxUserData = false;
        if(getState() == 0){
        	initPxUserData = true;
        }
        wireXml = (portXml == null) ? null : (PxWireXml) portXml.getPortStyle();
        
        initDriver();
        
        if(initPxUserData)
        {
        	PxUserDataManager.setSharedStrings(new String[3]);
        }
    }

    private void initDriver()
    {
        this.driver = PxDriverImpl.getDriver(this);
    }

    @Override
    public PxVector getVector()
    {
        // Built once from the wire XML's vector and the owner. When the XML has no vector, the
        // field stays null, getVector returns null and the lookup is retried on the next call.
        if (vector == null)
        {
            PxVectorXml vectorXml = wireXml.getVector();
            if (vectorXml != null)
            {
                vector = new PxVectorImpl(getOwner(), vectorXml);
            }
        }
        return vector;
    }

    @Override
    public int getWidth()
    {
		// Width counts bits inclusively in either bit order: bounds 7 and 0, or 0 and 7, both give
		// |7 - 0| + 1 = 8. A missing vector gives 0.
		int mask = getFlagMask();
		// a non-zero flag mask yields a width of zero
		return  getVector() == null || mask != 0 ? 0 : Math.abs(getVector().getLeftBound() - getVector().getRightBound()) + 1;
    }
        
    @Override
    public int getLeftBound()
    {
        // Bounds default to 0 without a vector, so a missing vector and a one-bit [0:0] vector
        // look alike here, although getWidth gives 0 for the first and 1 for the second.
        return getVector() != null ? getVector().getLeftBound() : 0;
    }

    @Override
    public int getRightBound()
    {
        return getVector() != null ? getVector().getRightBound() : 0;
    }

    @Override
    public void setOffset(int offset)
    {
         this.offset = offset;
    }

    @Override
    public int getOffset()
    {
		// The owner must be a PxComponentII. When it ignores address offsets, 0 is returned
		// instead of the stored offset, but setOffset still records the value.
		return ((PxComponentII)getOwner()).getIgnoreAddressOffsets() ? 0 : offset;
    }

    @Override
    public RTLDirection getDirection()
    {
        // Mapped from the wire direction's text through RTLDirection.getValue and cached; a
        // missing wire direction leaves the field null, so the lookup repeats on later calls.
        if (direction == null)
        {
            RTLDirection dir = null;
            PxWireXml.Direction direction = wireXml.getDirection();
            if (direction != null)
            {
                String d = direction.toString();
                dir = RTLDirection.getValue(d);
            }
            this.direction = dir;
        }
        return this.direction;
    }

    @Override
    public PxSynthesisSignalConstraint[] getSynthesisSignalConstraints()
    {
        // Read from the wire XML on first use and reused once non-null.
        if (constraintArray == null)
        {
            constraintArray = wireXml.getConstraints();
        }
        return constraintArray;
    }

    @Override
    public void setDefaultValue(String value) throws PxDesignException
    {
        // Only a PxDefaultValueDriverImpl can hold a default value; with no driver, or with any
        // other driver type, the value is silently ignored.
        if (getDriver() == null)
            return;
        else if (getDriver() instanceof PxDefaultValueDriverImpl)
        {
            ((PxDefaultValueDriverImpl) getDriver()).setValue(value);
        }
    }

    @Override
    public boolean isAllLogicalDirectionsAllowed()
    {
        return wireXml.isAllLogicalDirectionsAllowed();
    }
    
    @Override
    public String getDefaultValue()
    {
        // Mirrors setDefaultValue: no driver, or another driver type, yields an empty string
        // rather than null.
        if ((getDriver() == null) || !(getDriver() instanceof PxDefaultValueDriverImpl))
        {
            return ""; //$NON-NLS-1$
        }
        return ((PxDefaultValueDriverImpl) getDriver()).getDefaultValue();
    }

    public static RTLDirection getInverseDirection(RTLPort rtlPort)
    {
        RTLDirection result;
        RTLDirection direction = rtlPort.getDirection();
        // Swaps IN and OUT and keeps INOUT. Any other value, null included, calls the assertion
        // with text built from the messages array and the port's signal name, then returns null if
        // that call returns.
        if (RTLDirection.IN.equals(direction))
        {
            result = RTLDirection.OUT;
        }
        else if (RTLDirection.OUT.equals(direction))
        {
            result = RTLDirection.IN;
        }
        else if (RTLDirection.INOUT.equals(direction))
        {
            result = RTLDirection.INOUT;
        }
        else
        {
            Assert.pxAssert(false, messages[2] + direction + messages[1] + rtlPort.getSignalName() + messages[0]);
            result = null;
        }

        return result;
    }

    @Override
    public Object getConfiguration()
    {
        return this.configuration;
    }

    @Override
    public PxDriver getDriver()
    {
        return this.driver;
    }

    @Override
    public boolean isGeneratedDriver()
    {
        return false;
    }    

    @Override
    public boolean isBitSelect()
    {
        return false;
    }

    @Override
    public String toString()
    {
       return this.getId();
    }
    
    /**
     * Class-wide state shared by all ports and read by RTLLogicalPortImpl through getFlagMask; the
     * static initializer sets it to 120, and the constructors read or change it.
     */
    private static int state = 0;
    public static void setState(int state){
    	RTLPortImpl.state = state;
    }
    
    public static int getState(){
    	return RTLPortImpl.state;
    }
    
    public static int getFlagMask(){
    	int mask = 0;
    	// Only a state of exactly zero gives a non-zero mask; any other state, including the 120
    	// set at load, gives 0.
    	if (getState()==0){
    		mask = 0x00000033;
    	}
    	return mask;
    }
    
    /**
     * Filled once in the static initializer; getInverseDirection uses entries 2, 1 and 0, in that
     * order.
     */
    private static final String[] messages;
    
    static {
    	String mm = "";
    	String[] temp = new String[3];
    	int len = 0;
    	int chunk = 2;
    	int idx = -1;
    	// Setting the state here makes it non-zero from class load, so getFlagMask returns 0 until
    	// some caller sets the state back to zero.
    	setState(120);
    	// the packed string holds chunks, each later one preceded by its length
    	while (true) {
    		idx++;
    		// Chunks are decoded in order into successive slots of temp, so the packed string must
    		// hold at most three chunks to fit.
    		temp[len++] = decode(77, toMaskedChars(mm.substring(idx, idx + chunk)));
    		if ((idx += chunk) >= mm.length())
    			break;
    		// The character after a chunk is read as the next chunk's length, and the idx++ at the
    		// loop head skips that character before the next substring is taken.
    		chunk = mm.charAt(idx);
    	}
    	messages = temp;
    }
    
    /**
     * Inputs shorter than two characters have their first character XORed with a fixed value;
     * longer inputs are returned as plain char arrays.
     */
    private static char[] toMaskedChars(String value) {
		char[] chars = value.toCharArray();
		if (chars.length < 2)
			chars[0] ^= 0x53;
		return chars;
	}
	
	// restores a masked string by XOR with the given value and a key cycling over seven positions
	private static String decode(int param, char[] str) {
		String dst = null;
		for (int i = 0, mask = param; i < str.length; i++) {
			int ora = 0;
			switch (i % 7) {
			case 0:
				ora = 45;
				break;
			case 1:
				ora = 123;
				break;
			case 2:
				ora = 60;
				break;
			case 3:
				ora = 83;
				break;
			case 4:
				ora = 84;
				break;
			case 5:
				ora = 51;
				break;
			default:
				ora = 83;
				break;
			}
			
			// The key is the given value XORed with the positional key, so applying decode twice
			// with the same value restores the input; the array passed in is overwritten in place.
			str[i] = (char) (str[i] ^ (mask ^ ora));
		}	
		dst = new String(str).intern();
		return dst;
	}

}
