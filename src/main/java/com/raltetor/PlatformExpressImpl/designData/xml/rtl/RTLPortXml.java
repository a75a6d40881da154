/*
 * Adapts a PxPortXml model port to an RTL port view. It takes the port style as a PxWireXml and
 * serves width, bounds, direction, type definitions and synthesis constraints from it, caching
 * most of them after the first read. Width and bounds come from a vector built on first use and
 * are 0 when there is no vector. The constructor also installs a fresh three-element user-data
 * manager array on RTLLogicalPortXml when PxUserDataManager has no shared strings yet. The public
 * property-name constants are decoded at class load with the same chunk-and-XOR scheme as the
 * other XML wrappers.
 */
package com.raltetor.PlatformExpressImpl.designData.xml.rtl;

import com.raltetor.PlatformExpress.design.PxVector;
import com.raltetor.PlatformExpress.design.rtl.RTLDirection;
import com.raltetor.PlatformExpress.xml.PxElement;
import com.raltetor.PlatformExpressImpl.design.PxUserDataManager;
import com.raltetor.PlatformExpressImpl.design.PxVectorImpl;
import com.raltetor.PlatformExpressImpl.designData.xml.PxAbstractPortXml;
import com.raltetor.PlatformExpressImpl.designData.xml.PxTypeDefXml;
import com.raltetor.px.xml.access.component.common.PxVectorXml;
import com.raltetor.px.xml.access.component.model.PxPortXml;
import com.raltetor.px.xml.access.component.model.PxWireXml;
import com.raltetor.px.xml.access.component.synth.PxSynthesisSignalConstraint;

import java.util.ArrayList;
import java.util.List;

public class RTLPortXml extends PxAbstractPortXml 
{
    private PxWireXml wire;
    private RTLDirection direction = null;
    private PxVector vector = null;
    private PxSynthesisSignalConstraint[] signalConstraints;
    private List<PxTypeDefXml> typeDefs;

    public RTLPortXml(PxPortXml pxPortXml) 
    {        
        super(pxPortXml);                
        // This value is used only if it is replaced below; otherwise it is unused.
        PxUserDataManager[] managers = RTLLogicalPortXml.getUserDataManagers();
        if ( pxPortXml != null)
        {
            // The cast throws ClassCastException if the port style is not a PxWireXml; when no
            // port is given, wire stays null.
            wire = (PxWireXml) pxPortXml.getPortStyle();
        }
        // RTLLogicalPortXml's constructor may set the shared strings, and this test relies on
        // that.
        if (PxUserDataManager.getSharedStrings() == null)
        {   // we haven't been set up yet
            managers = new PxUserDataManager[3]; 
            RTLLogicalPortXml.setUserDataManagers(managers);
        }
    }

    /**
     * Builds the vector once from the wire's vector XML, passing null as the first argument; with
     * no vector XML the result is null and the lookup repeats on each call.
     */
    private PxVector resolveVector()
    {
        if(vector==null)
        {         
            PxVectorXml vectorXml = wire.getVector();        
            if(vectorXml!=null)
                this.vector = new PxVectorImpl(null, vectorXml);   
        }
        return vector;
    }

    @Override
    public List<PxTypeDefXml> getTypeDefsXml()
    {
        PxUserDataManager[] managers = RTLLogicalPortXml.getUserDataManagers();
        // Built once: each model type definition on the wire is wrapped in a PxTypeDefXml. The
        // list is empty when there is no wire or no definitions.
        if(typeDefs == null)
        {
            List<PxTypeDefXml> list = new ArrayList<PxTypeDefXml>();
            PxTypeDefXml xml;
            if(wire!=null)
            {        
                com.raltetor.px.xml.access.component.model.PxTypeDefXml[] defs = wire.getWireTypeDefs();
                if(defs!=null)
                {
                    for(com.raltetor.px.xml.access.component.model.PxTypeDefXml def:defs)
                    {
                        xml = new PxTypeDefXml(def);
                        list.add(xml);
                    }                        
                }
            }
            typeDefs = list;
        }
        return typeDefs;
    }

    /**
     * Inclusive span of the bounds: left 7 and right 0 give |7 - 0| + 1 = 8, and left 0 and right
     * 7 also give 8. No vector gives 0.
     */
    public int getWidth()
    {
        PxUserDataManager[] managers = RTLLogicalPortXml.getUserDataManagers();
        int ret = 0;
        if(resolveVector()!=null)
            ret = Math.abs(resolveVector().getLeftBound() - resolveVector().getRightBound()) + 1;
        return ret;
    }

    /**
     * Returns 0 when there is no vector, which cannot be told apart from a real right bound of 0.
     */
    public int getRight() 
    {        
        try
        {
            int ret = 0;
            if(resolveVector()!=null)
                ret = resolveVector().getRightBound();
            return ret;
        }
        catch(java.lang.UnsupportedOperationException unsupportedOperationException)
        {
            throw wrapException(unsupportedOperationException);
        }        
    }
    /**
     * Same as getRight but for the left bound, with the same 0 fallback.
     */
    public int getLeft() 
    {
        try
        {
            int ret = 0;
            if(resolveVector()!=null)
                ret = resolveVector().getLeftBound();
            return ret;
        }
        catch(java.lang.UnsupportedOperationException unsupportedOperationException)
        {
            throw wrapException(unsupportedOperationException);
        }
    }

    /**
     * Converts the wire's direction enum through its string form with RTLDirection.getValue. A
     * null result is cached as null, so it is computed again on the next call.
     */
    public RTLDirection getDirection()
    {
        if(direction==null)
        {
            RTLDirection ret = null;
            PxWireXml.Direction dir = wire.getDirection();
            if(dir!=null)
                ret = RTLDirection.getValue(dir.toString());
            direction = ret;
        }
        return direction;
    }

    public PxElement getDriverProperty()
    {
        return null;
    }

    /**
     * Cached from the wire on first non-null result.
     */
    public PxSynthesisSignalConstraint[] getSignalConstraints()
    {
        try
        {
            if(signalConstraints == null)
            {
                signalConstraints = this.wire.getConstraints();
            }
            return signalConstraints;
        }
        catch(java.lang.UnsupportedOperationException unsupportedOperationException)
        {
            throw wrapException(unsupportedOperationException);
        }

    }    

    public boolean isAllLogicalDirectionsAllowed()
    {
        return wire.isAllLogicalDirectionsAllowed();
    }
    
    /**
     * The hash depends only on the wire and is 0 when there is no wire.
     */
    @Override
    public int hashCode()
    {
        try
        {
            int ret = 0;
            if(wire!=null)
                ret = wire.hashCode();
            return ret;
        }
        catch(java.lang.UnsupportedOperationException unsupportedOperationException)
        {
            throw wrapException(unsupportedOperationException);
        }
    }

    @Override
    public String toString()
    {
        return super.getName();
    }  
    
    
    /**
     * Every call throws UnsupportedOperationException with a message taken from the string table.
     */
    public void setDefaultValue(String value)
    {                
        throw new UnsupportedOperationException(stringTable[2]);
    }
    
    public PxAbstractPortXml getAbstractXml()
    {
        return super.getXml();
    }

    /**
     * Returns the given exception unchanged.
     */
    private static UnsupportedOperationException wrapException(
            UnsupportedOperationException unsupportedOperationException)
    {
        UnsupportedOperationException wrapper;
        UnsupportedOperationException potentialWrapper = unsupportedOperationException;
        wrapper = potentialWrapper;
        return wrapper;
    }
    public static final String nameProperty;
    public static final String directionProperty;
    public static final String widthProperty;
    public static final String vectorProperty;    
    public static final String rightProperty;
    public static final String leftProperty;
    public static final String defValElement;
    public static final String valueProperty;
    private static final String[] stringTable;
    static
    {
        final String[] strings = new String[9];
        int index = 0;
        // each packed block holds chunks, every chunk after the first preceded by its length
        String packed = "";
        // The first pass uses 5-character chunks and mask 88; the second pass keeps length 5 and
        // switches to mask 17.
        int chunkLength = 5;
        int masking = 88;
        for (int pass = 0; pass < 2; pass++)
        {
            int pos = 0;
            while (true)
            {
                strings[index++] = decodeChars(masking, toCharBuffer(packed.substring(pos, pos + chunkLength)));
                pos += chunkLength;
                if (pos >= packed.length())
                    break;
                chunkLength = packed.charAt(pos++);
            }
            if (pass == 0)
            {
                packed = "";
                chunkLength = 5;
                masking = 17;
            }
        }

        stringTable = strings;

        // The public constants are fixed here, after the table is complete.
        widthProperty = stringTable[7];
        leftProperty = stringTable[5];
        vectorProperty = stringTable[3];
        directionProperty = stringTable[4];
        rightProperty = stringTable[6];
        nameProperty = stringTable[8];
        defValElement = stringTable[1];
        valueProperty = stringTable[0];
    }
    /**
     * A one-character chunk is XORed with 42 before decodeChars.
     */
    private static char[] toCharBuffer(String data) {
        char[] chars = data.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 42);
        }
        return chars;
    }

    /**
     * Each character is XORed with masking ^ key, where key cycles by position mod 7; with masking
     * 88, position 0 uses 88 ^ 91 = 3. The result is interned.
     */
    private static String decodeChars(final int masking, final char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 7) {
                case 0:
                    key = 91;
                    break;
                case 1:
                    key = 90;
                    break;
                case 2:
                    key = 81;
                    break;
                case 3:
                    key = 35;
                    break;
                case 4:
                    key = 54;
                    break;
                case 5:
                    key = 9;
                    break;
                default:
                    key = 42;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (masking ^ key));
        }
        return new String(chars).intern();
    }    
}
