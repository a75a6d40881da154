package com.raltetor.px.design;

import com.raltetor.PlatformExpress.common.log.PxLog;
import com.raltetor.PlatformExpress.design.PxBusInterface;
import com.raltetor.PlatformExpress.design.PxComponent;
import com.raltetor.PlatformExpress.design.PxDesign;
import com.raltetor.PlatformExpress.design.PxDesignException;
import com.raltetor.PlatformExpress.design.PxPort;
import com.raltetor.PlatformExpressImpl.design.PxBusInterfaceII;
import com.raltetor.PlatformExpressImpl.design.PxPhysicalPortII;
import com.raltetor.px.common.Assert;
import com.raltetor.px.common.utility.StringUtility;
import com.raltetor.px.hdl.DecodeAddressExpression;

import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.table.AbstractTableModel;

public class AddressModifierTableModel
    extends AbstractTableModel
    implements Cloneable
{
    /** Public constructor. */
    public AddressModifierTableModel(AddressModifier aOwner)
    {
        this(aOwner, new Vector(), new Vector(), new DefaultListModel());
    }

    /** Builds the table from the stored property, if any. */
    AddressModifierTableModel(AddressModifier aOwner, PxProperty aProperty)
        throws PropertyStructureException
    {
        this(aOwner);
        PxDesign aRootDesign = aOwner.getOwner().getRootDesign();
        if (aProperty != null) {
            PxProperty[] aMapPropArray = aProperty.getPropertiesByPath(strings[40]);
            for (int anIndex = 0; anIndex < aMapPropArray.length; anIndex++) {
                PxProperty aMapProp = aMapPropArray[anIndex];
                String aProxyName = aMapProp.getValueByExpression(portNameKey);
                String anAttrInstName = aMapProp.getValueByExpression(instanceNameKey);
                String aPortBit = aMapProp.getValueByExpression(bitIndexKey);

                PxComponent aComp = aRootDesign.getSubComponent(anAttrInstName);
                if (aComp == null) {
                    PropertyStructureException anEx = new PropertyStructureException
                        (strings[14] +
                         anAttrInstName + strings[43] +
                         aProxyName + strings[23] + strings[39] +
                         ((PxBusInterfaceII)aOwner.getOwner()).getUniqueIdentifier() + "\n" +
                         strings[33]);
                    throw anEx;
                }
                Assert.pxAssert(aComp != null);
                PxPort aPort = aComp.getPort(aProxyName);
                if (aPort == null) {
                    PropertyStructureException anEx = new PropertyStructureException
                        (strings[0] +
                         ((PxBusInterfaceII)aOwner.getOwner()).getUniqueIdentifier());
                    throw anEx;
                }

                if (StringUtility.isValidString(aPortBit)) {
                    aPort = new PinSlice(aPort,
                                         Integer.parseInt(aPortBit),
                                         Integer.parseInt(aPortBit));
                }
                listModel.addElement(aPort);
            }
            String[] sourceAddressArr = aProperty.getValuesByPath(strings[16]);
            String[] targetAddressArr = aProperty.getValuesByPath(strings[29]);
            Assert.pxAssert(sourceAddressArr.length == targetAddressArr.length);
            for (int anIndex = 0; anIndex < sourceAddressArr.length; anIndex++) {
                patterns.addElement(sourceAddressArr[anIndex]);
                addresses.addElement(targetAddressArr[anIndex]);
            }
        }
    }

    /** Private constructor. */
    private AddressModifierTableModel(AddressModifier anOwner,
                                      Vector aPattern,
                                      Vector anAddress,
                                      DefaultListModel aListModel)
    {
        owner = anOwner;
        patterns = aPattern;
        addresses = anAddress;
        listModel = aListModel;

        listModel.addListDataListener(
            new ListDataListener() {

                //Need to remove the dont_care symbol from all the
                //patterns.
                public void intervalRemoved(ListDataEvent e)
                {
                    for (int anIndex = e.getIndex0(); anIndex <= e.getIndex1(); ++anIndex) {
                        for (int aPatternIndex = 0;
                             aPatternIndex < getPattern().size();
                             ++aPatternIndex) {
                            StringBuffer aPatternBuffer = new StringBuffer
                                ((String)getPattern().get(aPatternIndex));
                            aPatternBuffer.deleteCharAt(e.getIndex0());
                            getPattern().set(aPatternIndex, aPatternBuffer.toString());
                        }
                    }
                }

                //Need to add the appropriate postition of the ProxyPort.
                public void intervalAdded(ListDataEvent e)
                {
                    for (int anIndex = e.getIndex0(); anIndex <= e.getIndex1(); ++anIndex) {
                        for (int aPatternIndex = 0; aPatternIndex < getPattern().size(); ++aPatternIndex) {
                            StringBuffer aPatternBuffer = new StringBuffer((String)getPattern().get(aPatternIndex));
                            if (anIndex > aPatternBuffer.length()) {
                                char toBeAdded = 'x';
                                aPatternBuffer.append(toBeAdded);
                            } else {
                                aPatternBuffer.insert(anIndex,'x');
                            }
                            getPattern().set(aPatternIndex, aPatternBuffer.toString());
                        }

                    }
                }

                public void contentsChanged (ListDataEvent e) {}
            });
    }

    public DefaultListModel getListModel()
    {
        return listModel;
    }

    public void swapListElements(int toIndex, int fromIndex)
    {
        Object toListItem = listModel.get(toIndex);
        listModel.set(toIndex, listModel.get(fromIndex));
        listModel.set(fromIndex, toListItem);

        Vector pat = this.getPattern();
        //Fixing the patterns.
        for (int anIndex = 0; anIndex < pat.size(); ++anIndex) {
            StringBuffer aPatternBuffer = new StringBuffer
                ((String)pat.get(anIndex));
            char toChar = aPatternBuffer.charAt(toIndex);
            aPatternBuffer.setCharAt(toIndex, aPatternBuffer.charAt(fromIndex));
            aPatternBuffer.setCharAt(fromIndex, toChar);
            pat.set(anIndex, aPatternBuffer.toString());
        }
    }

    public Vector getPattern()
    {
        return patterns;
    }

    public Vector getAddress()
    {
        return addresses;
    }

    public AddressModifier getOwner()
    {
        return owner;
    }

    /** Returns the number of rows. */
    // Overrides
    public int getRowCount()
    {
        return patterns.size();
    }

    /** Returns the number of columns. */
    // Overrides
    public int getColumnCount()
    {
        return COLUMN_COUNT;
    }

    /** Returns the column name for the corresponding indexes. */
    // Overrides
    public String getColumnName(int columnIndex)
    {
        switch (columnIndex) {
        case 0:
            return strings[3];
        case 1:
            return strings[19];
        case 2:
            return strings[7];
        }
        Assert.pxAssert(false);
        return null;
    }

    // Overrides

    /** Returns the value of each cell. */
    public Object getValueAt(int rowIndex, int columnIndex)
    {
        switch (columnIndex) {
        case 0:
            return new Integer(rowIndex);
        case 1:
            return patterns.get(rowIndex);
        case 2:
            return addresses.get(rowIndex);
        }
        Assert.pxAssert(false);
        return null;
    }

    /** Adds a new row with the given values at the given index. */
    public void addRow(int toRowIndex, String pattern, String address)
    {
        patterns.add(toRowIndex, pattern);
        addresses.add(toRowIndex, address);

        fireTableRowsInserted(toRowIndex,toRowIndex);
    }

    /** Removes the existing row . */
    public void removeRow(int afterRowIndex)
    {
        patterns.remove(afterRowIndex);
        addresses.remove(afterRowIndex);
        fireTableRowsDeleted(afterRowIndex, afterRowIndex);
    }

    /** Remove all row and returns the table to the initial state. */
    public void clear()
    {
        int oldRowCount = getRowCount();
        patterns.clear();
        addresses.clear();
        fireTableRowsDeleted(0, oldRowCount);
    }

    /** Swap the value of two rows. */
    public void swapRows(int toRowIndex, int fromRowIndex)
    {
        Object fromPattern = patterns.get(fromRowIndex);
        Object fromAddress = addresses.get(fromRowIndex);
        patterns.set(fromRowIndex, patterns.get(toRowIndex));
        addresses.set(fromRowIndex, addresses.get(toRowIndex));
        patterns.set(toRowIndex, fromPattern);
        addresses.set(toRowIndex, fromAddress);
        fireTableRowsUpdated(toRowIndex, toRowIndex);
        fireTableRowsUpdated(fromRowIndex, fromRowIndex);
    }

    /** Checks which cell is editable. */
    // Overrides
    public boolean isCellEditable(int rowIndex, int columnIndex)
    {
        if (columnIndex > 0) {
            return true;
        }
        return false;
    }

    /**
     * Sets the new value to the given cell depending on the table.
     * The first cell is the only non-editable cell of the table.
     * The second column value must match the pattern check.
     * The third column value must be a valid base address.
     */
    // Overrides
    public void setValueAt(Object aValue,
                           int rowIndex,
                           int columnIndex)
    {
        switch(columnIndex) {
        case 1:
            if ( matchesPattern((String)aValue) ) {
                patterns.set(rowIndex, aValue);
            } else {
                PxLog.error(this, strings[18]);
            }
            break;
        case 2:
            try {
                if (validateBaseAddress((String)aValue)) {
                    addresses.set(rowIndex, aValue);
                }
            } catch (PxDesignException e) {
                PxLog.error(this, strings[1]+e.getMessage());
            } catch (NumberFormatException e) {
                PxLog.error(this, strings[20]);
            }
            break;
        default:
            Assert.pxAssert(false);
        }
        fireTableCellUpdated(rowIndex, columnIndex);
    }

    public String getBinaryString(int aValue)
    {
        String aBinaryString = "";
        String aString = Integer.toBinaryString(aValue);
        if (aString.length() > getAddressWidth()) {
            aString = aString.substring(aString.length() - getAddressWidth());
        }
        for (int anIndex = 0; anIndex < getAddressWidth() - aString.length(); ++anIndex) {
            aBinaryString += "";
        }
        aBinaryString += aString;
        return aBinaryString;
    }

    /** Returns the initial pattern value. */
    public String getInitialPattern()
    {
        StringBuffer toRet = new StringBuffer();
        for (int anIndex = 0; anIndex < getAddressWidth(); ++anIndex) {
            toRet.append("");
        }
        return toRet.toString();
    }

    /** Returns the initial base address value. */
    public String getInitialBaseAddress()
    {
        PxBusInterface aBusIntface = getOwner().getOwner();
        String initialValue;
        try {
            //Get the initial value
            initialValue = Long.toHexString(DecodeAddressExpression.getBaseAddress(aBusIntface));
        } catch (PxDesignException e) {
            initialValue = "";
        }
        initialValue = strings[15] + initialValue;
        return initialValue;
    }

    /** Checks whether a pattern matches the expected form for the current address width. */
    private boolean matchesPattern(String aPattern)
    {
        String aPatternString = strings[21] + getAddressWidth() + "";
        return aPattern.matches(aPatternString);
    }

    /** Checks that the address is a multiple of the range. */
    private boolean validateBaseAddress(String anAddress)
        throws PxDesignException, NumberFormatException
    {
        long anAddressLong = Long.decode(anAddress);
        long aRange = DecodeAddressExpression.getRange(getOwner().getOwner());
        if ( anAddressLong % aRange != 0L ) {
            throw PxDesignException.newException
                (strings[2] + Long.toHexString(aRange));
        }
        return true;
    }

    /** Returns the address width summed over the ports in the list model. */
    int getAddressWidth()
    {
        int anAddressWidth = 0;
        for (int anIndex = 0; anIndex < getListModel().size(); ++anIndex ) {
            PxPort aPort = (PxPort)getListModel().get(anIndex);
            if ( aPort.getMethodology().equals(strings[37]) ) {
                PxPhysicalPortII pp = (PxPhysicalPortII)aPort;
                anAddressWidth = anAddressWidth + ((pp.getWidth() <= 0)? 1 : pp.getWidth());
            } else {
                anAddressWidth = anAddressWidth + 1;
            }
        }
        return anAddressWidth;
    }

    /** Returns a fresh address modifier property, replacing any previous one. */
    private PxProperty getModifierProperty()
    {
        PxProperty aModProp = null;
        PxBusInterfaceII aBusInterface = (PxBusInterfaceII)getOwner().getOwner();
        PxProperty aParent = aBusInterface.getProperties();

        aModProp = aParent.getChildProperty(strings[17]);
        if (aModProp == null) {
            aModProp = new PxProperty(strings[31], aParent);
        }
        aParent = aModProp;
        aModProp = aParent.getPropertyByPath(strings[6]);
        if (aModProp != null){
            aModProp.remove();
        }
        aModProp = new PxProperty(strings[4], aParent);
        return aModProp;
    }

    /** Function to save the values of the pattern and baseAddress properties.*/
    public void save()
    {
        PxProperty aModProp = getModifierProperty();
        PxProperty aMapProp = new PxProperty(strings[9], aModProp);
        for (int aPortsIndex = 0; aPortsIndex < listModel.getSize(); ++aPortsIndex) {
            PxProperty aMaskProp = new PxProperty(strings[42], aMapProp);
            PxProperty aPropPortName = new PxProperty(strings[12], aMaskProp);
            PxProperty aPropInstName = new PxProperty(strings[44], aMaskProp);

            PxPort aPort = (PxPort)listModel.get(aPortsIndex);
            aPropPortName.setValue(aPort.getName());
            aPropInstName.setValue(aPort.getOwner().getInstanceName());

            PxPhysicalPortII aPhyPort = (PxPhysicalPortII)aPort;

            if (aPhyPort.isBitSelect()) {
                PxProperty aPropBitSelect = new PxProperty(strings[36], aMaskProp);
                aPropBitSelect.setValue(Integer.toString(((PinSlice)aPort).getLeftBound()));
                aPropPortName.setValue((((PinSlice)aPort).getParent()).getName());
            }
        }
        PxProperty aPropPattern = new PxProperty(strings[10], aModProp);
        for (int aPatternIndex = 0; aPatternIndex < getRowCount(); ++ aPatternIndex) {
            PxProperty aPair = new PxProperty(strings[32], aPropPattern);
            PxProperty aPropSource = new PxProperty(strings[24], aPair);
            PxProperty aPropTarget = new PxProperty(strings[11], aPair);
            aPropSource.setValue(getPattern().get(aPatternIndex).toString());
            aPropTarget.setValue(getAddress().get(aPatternIndex).toString());
        }

    }

    // Overrides
    public Object clone()
    {
        AddressModifierTableModel clone = new AddressModifierTableModel(owner);
        for (int anIndex = 0 ; anIndex < listModel.size(); ++ anIndex) {
            clone.listModel.add(anIndex, listModel.get(anIndex));
        }
        for (int aPatternIndex = 0; aPatternIndex < patterns.size(); ++aPatternIndex) {
            clone.patterns.add(aPatternIndex, patterns.get(aPatternIndex));
        }
        for (int aAddressIndex = 0; aAddressIndex < addresses.size(); ++ aAddressIndex) {
            clone.addresses.add(aAddressIndex, addresses.get(aAddressIndex));
        }
        return clone;
    }

    private Vector patterns;
    private Vector addresses;
    private DefaultListModel listModel;

    //Maximum number of column.
    private static final int COLUMN_COUNT = 3;

    private AddressModifier owner;

    // Decoded string table.
    private static final String[] strings;
    static {
        String[] temp = new String[47];
        int index = 0;
        String anEncoded = "";
        int anEncodedLength = "".length();
        char aChunkLength = ';';
        int aPos = -1;
        decoding:
        while (true) {
            int aKey = 45;
            aPos++;
            String aChunk = anEncoded.substring(aPos, aPos + aChunkLength);
            int aStage = -1;
            while (true) {
                String aDecoded = decode(aKey, toChars(aChunk));
                switch (aStage) {
                case 0:
                    temp[index++] = aDecoded;
                    if ((aPos += aChunkLength) < anEncodedLength) {
                        aChunkLength = anEncoded.charAt(aPos);
                        break;
                    }
                    break decoding;
                default:
                    temp[index++] = aDecoded;
                    if ((aPos += aChunkLength) < anEncodedLength) {
                        aChunkLength = anEncoded.charAt(aPos);
                        continue decoding;
                    }
                    // Switch to the second encoded block.
                    anEncoded = "";
                    anEncodedLength = "".length();
                    aChunkLength = '\u0007';
                    aPos = -1;
                    break;
                }
                aKey = 81;
                aPos++;
                aChunk = anEncoded.substring(aPos, aPos + aChunkLength);
                aStage = 0;
            }
        }
        strings = temp;
    }

    /** Converts an encoded chunk to characters, masking single-character chunks. */
    private static char[] toChars(String aString)
    {
        char[] aChars = aString.toCharArray();
        if (aChars.length < 2) {
            aChars[0] ^= 0x2c;
        }
        return aChars;
    }

    /** Reverses the string table encoding for one chunk. */
    private static String decode(int aKey, char[] aChars)
    {
        for (int anIndex = 0; anIndex < aChars.length; ++anIndex) {
            int aMask;
            switch (anIndex % 7) {
            case 0:
                aMask = 94;
                break;
            case 1:
                aMask = 123;
                break;
            case 2:
                aMask = 54;
                break;
            case 3:
                aMask = 33;
                break;
            case 4:
                aMask = 121;
                break;
            case 5:
                aMask = 76;
                break;
            default:
                aMask = 44;
                break;
            }
            aChars[anIndex] = (char) (aChars[anIndex] ^ (aKey ^ aMask));
        }
        return new String(aChars).intern();
    }

    private static final String bitIndexKey = strings[41];
    private static final String instanceNameKey = strings[27];

    private static final String rangeKey = strings[25];
    private static final String widthKey = strings[26];
    private static final String methodologyKey = strings[28];
    private static final String portNameKey = strings[38];
    private static final String portBitSetKey = strings[45];
    private static final String bitSelectKey = strings[34];
    private static final String instanceKey = strings[13];
    private static final String addressesTag = strings[30];
    private static final String patternsTag = strings[8];
    private static final String portsTag = strings[5];
    private static final String rootPropertyKey = strings[22];
    private static final String busPropertyKey = strings[35];
    private static final String portPropertyKey = strings[46];

}
