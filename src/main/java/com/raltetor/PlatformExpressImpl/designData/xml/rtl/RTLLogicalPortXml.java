/*
 * Wraps a logical port element and reads four boolean roles (clock, reset, address, data) from its
 * wire child. It also builds one RTLSignalConstraintXml for each bus-interface child that is
 * present. The constructor runs loadFlags, which in turn calls loadSignalConstraints, so both the
 * flags and the constraint list are ready once the object exists. Synthesis constraints load
 * lazily through a loader that throws UnsupportedOperationException. Element names are the
 * recognized prefix plus entries of a string table decoded at class load. The class also holds a
 * static user-data manager array, which RTLPortXml reads and may replace.
 */
package com.raltetor.PlatformExpressImpl.designData.xml.rtl;

import com.raltetor.PlatformExpress.xml.PxElement;
import com.raltetor.PlatformExpressImpl.design.PxUserDataManager;
import com.raltetor.PlatformExpressImpl.designData.xml.PxLogicalPinXml;
import com.raltetor.PlatformExpressImpl.designData.xml.RTLSignalConstraintXml;
import com.raltetor.PlatformExpressImpl.designData.xml.spirit.PxSpiritUtils;
import com.raltetor.px.xml.access.component.synth.PxSynthesisSignalConstraint;

import java.util.ArrayList;
import java.util.List;

public class RTLLogicalPortXml extends PxLogicalPinXml 
{    
    /**
     * Child of the wrapped element; it must be assigned before loadFlags runs, because loadFlags
     * reads only from it.
     */
    private final PxElement portElement;

    private boolean clockFlag = false;
    private boolean resetFlag = false;
    private boolean addressFlag = false;
    private boolean dataFlag = false;

    /**
     * Filled by loadSignalConstraints during construction; it is never null afterwards.
     */
    private ArrayList<RTLSignalConstraintXml> signalConstraints;
    private List<PxSynthesisSignalConstraint> synthesisSignalConstraints;

    private final String recognizedPrefix;
    public RTLLogicalPortXml(PxElement element) 
    {
        super(element);
        // The class initializer already installs a three-element array, so this is null only if
        // setUserDataManagers was later called with null.
        PxUserDataManager[] userDataManagers = getUserDataManagers();

        recognizedPrefix = PxSpiritUtils.getRecognizedPrefix(element);
        portElement = element.getChildElement(recognizedPrefix + stringTable[12]);
        // Both branches call loadFlags. The inner test reads the same unchanged local, so whenever
        // the outer test holds, the shared strings are set to a new three-element array.
        if (userDataManagers == null)
        {   // we haven't been set up yet
            loadFlags();
            if (userDataManagers == null)
            {   // we __STILL__ haven't been set up yet
                String[] sharedStrings = new String[3];    
                PxUserDataManager.setSharedStrings(sharedStrings);
            }
        }  
        else
        {   // we've been set up
            loadFlags();
        }        
    }

    /**
     * Load booleans
     * 
     */
    private void loadFlags()
    {
        // If there is no wire child, all four flags stay false. Boolean.parseBoolean gives true
        // only for "true" in any case, and false for null or a missing value.
        PxElement portWireElem = portElement.getChildElement(recognizedPrefix + stringTable[17]);
        if(portWireElem != null)
        {
            // clock
            clockFlag = Boolean.parseBoolean(portWireElem.getChildValue(recognizedPrefix + stringTable[18]));

            // reset
            resetFlag = Boolean.parseBoolean(portWireElem.getChildValue(recognizedPrefix + stringTable[10]));

            // address
            addressFlag = Boolean.parseBoolean(portWireElem.getChildValue(recognizedPrefix + stringTable[7]));

            // data
            dataFlag = Boolean.parseBoolean(portWireElem.getChildValue(recognizedPrefix + stringTable[2]));
        }
        // Runs whether or not the wire child exists, so the constraint list is built in every
        // case.
        loadSignalConstraints();
    }

    /**
     * Construct list of signal constraint objects
     */
    private void loadSignalConstraints()
    {

        // Parallel to roles below: the name at index i pairs with the role at index i, so the
        // first name gets role 2, the second role 0 and the third role 1.
        String[] busIfs  = {
            recognizedPrefix + stringTable[11],
            recognizedPrefix + stringTable[14],
            recognizedPrefix + stringTable[13]};


        final PxUserDataManager[] userDataManagers = getUserDataManagers();
        int roles[] = new int[]{
                2,
                0, 
                1};       
        PxElement busIfElem = null;
        RTLSignalConstraintXml signalConstraint;
        String busIfName;
        ArrayList<RTLSignalConstraintXml> list = new ArrayList<RTLSignalConstraintXml>();
        int role;

        // Both branches do the same scan. The list follows busIfs order, skips absent children,
        // and is empty when none of the three exist.
        if (userDataManagers == null)
        {

            for(int i=0;i<roles.length;i++){
                role = roles[i];
                busIfName = busIfs[i];
                busIfElem = portElement.getChildElement(busIfName);
                if(busIfElem !=null)
                {       
                    signalConstraint = new RTLSignalConstraintXml(busIfElem, role);
                    list.add(signalConstraint);
                }
            }

            signalConstraints=list;

        }
        else
        {

            int busIfIndex = 0;        
            while (busIfIndex<roles.length)
            {
                role = roles[busIfIndex];
                busIfName = busIfs[busIfIndex];
                busIfElem = portElement.getChildElement(busIfName);
                if(busIfElem !=null)
                {       
                    signalConstraint = new RTLSignalConstraintXml(busIfElem, role);
                    list.add(signalConstraint);
                }
                busIfIndex++;
            }
            signalConstraints=list;
        }
    }    

    /**
     * True if this port's own flag is set, or if the superclass reports a clock; an
     * UnsupportedOperationException from the superclass passes through wrapException unchanged.
     */
    @Override
    public boolean isClock()
    {
        try
        {
            if(clockFlag)
                return true;
            if(super.isClock())
                return true;
            return false;
        }
        catch(java.lang.UnsupportedOperationException unsupportedOperationException)
        {
            throw wrapException(unsupportedOperationException);
        }

    }
    /**
     * Same rule as isClock, applied to the reset flag and the superclass's isReset.
     */
    @Override
    public boolean isReset()
    {
        try
        {
            if(resetFlag)
                return true;
            if(super.isReset())
                return true;
            return false;
        }
        catch(java.lang.UnsupportedOperationException unsupportedOperationException)
        {
            throw wrapException(unsupportedOperationException);
        }
    }

    public boolean isAddress()
    {
        return addressFlag;
    }
    public boolean isData()
    {
        return dataFlag;
    }

    /**
     * Returns the field itself, so callers that modify the list change what later calls see.
     */
    public ArrayList<RTLSignalConstraintXml> getSignalConstraints()
    {
        return signalConstraints;
    }

    /**
     * Lazy load; because loadSynthesisConstraints throws, the field stays null and every call
     * throws UnsupportedOperationException.
     */
    public List<PxSynthesisSignalConstraint> getSynthesisSignalConstraintXmls()
    {
        if(synthesisSignalConstraints==null)
        {
            synthesisSignalConstraints = loadSynthesisConstraints(
                    recognizedPrefix + stringTable[15], portElement);
        }
        return synthesisSignalConstraints;
    }
    
    public PxLogicalPinXml getAbstractXml()
    {
        return super.getXml();
    }
    
    private static List<PxSynthesisSignalConstraint> loadSynthesisConstraints(final String wireSubElementName, final PxElement cbgElement)
    {
        throw new UnsupportedOperationException(stringTable[5]);
    }
    
    /**
     * Shared by all instances and by RTLPortXml, which replaces it when PxUserDataManager has no
     * shared strings.
     */
    private static PxUserDataManager[] userDataManagers;    
    public static void setUserDataManagers(PxUserDataManager[] userDataManagers) 
    {       
        RTLLogicalPortXml.userDataManagers = userDataManagers;
    }

    public static PxUserDataManager[] getUserDataManagers() 
    {
        return userDataManagers;
    }

    /**
     * Returns the same exception instance it was given.
     */
    private static UnsupportedOperationException wrapException(
            final UnsupportedOperationException unsupportedOperationException)
    {
        final UnsupportedOperationException potentialWrapper = unsupportedOperationException;
        UnsupportedOperationException wrapper = potentialWrapper;
        wrapper = potentialWrapper;
        return wrapper;
    }

    private static final String thirdLookupKey;
    private static final String secondLookupKey;
    private static final String firstLookupKey;
    private static final String fourthLookupKey;
    private static final String seventhLookupKey;
    private static final String sixthLookupKey;
    private static final String fifthLookupKey;
    private static final String eighthLookupKey;
    private static final String[] stringTable;
    static
    {
        final String[] strings = new String[19];
        // Set before the table is decoded, so the manager array is non-null once the class is
        // initialized.
        setUserDataManagers(new PxUserDataManager[3]);
        int index = 0;
        // each packed block holds chunks, every chunk after the first preceded by its length
        String packed = "";
        // The first pass uses 7-character chunks and mask 45; the second pass uses 9 and 71.
        int chunkLength = 7;
        int masking = 45;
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
                chunkLength = 9;
                masking = 71;
            }
        }

        stringTable = strings;

        // Each lookup key is only an alias for one table entry.
        thirdLookupKey = stringTable[16];
        secondLookupKey = stringTable[6];
        firstLookupKey = stringTable[1];
        fourthLookupKey = stringTable[0];
        seventhLookupKey = stringTable[4];
        sixthLookupKey = stringTable[3];
        fifthLookupKey = stringTable[8];
        eighthLookupKey = stringTable[9];
    }

    /**
     * A one-character chunk is XORed with 26 before decodeChars; longer chunks are unchanged.
     */
    private static char[] toCharBuffer(String data) {
        char[] chars = data.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 26);
        }
        return chars;
    }

    /**
     * Each character is XORed with masking ^ key, where key cycles by position mod 7; with masking
     * 45, position 0 uses 45 ^ 47 = 2.
     */
    private static String decodeChars(final int masking, final char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 7) {
                case 0:
                    key = 47;
                    break;
                case 1:
                    key = 111;
                    break;
                case 2:
                    key = 72;
                    break;
                case 3:
                    key = 37;
                    break;
                case 4:
                    key = 86;
                    break;
                case 5:
                    key = 19;
                    break;
                default:
                    key = 26;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (masking ^ key));
        }
        return new String(chars).intern();
    }    
}
