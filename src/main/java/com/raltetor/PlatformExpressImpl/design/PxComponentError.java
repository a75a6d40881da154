/*
 * Represents a component whose definition could not be used. It keeps the definition identifier
 * and an error message, and reuses PxComponentImpl for the parent, the name and the bus
 * interfaces. It has no channels, data node or properties, and its bus interfaces are
 * PxBusInterfaceError objects made by createBusInterface.
 */
package com.raltetor.PlatformExpressImpl.design;

import com.raltetor.PlatformExpress.common.identifier.VLNVT;
import com.raltetor.PlatformExpress.design.PxBusInterface;
import com.raltetor.PlatformExpress.design.PxComponent;
import com.raltetor.PlatformExpress.design.PxDesignException;
import com.raltetor.px.common.Assert;
import com.raltetor.px.design.PropertyStructureException;
import com.raltetor.px.design.PxProperty;

public class PxComponentError extends PxComponentImpl implements PxDesignError {

    /**
     * Message supplied by the creator; the class only returns it and never changes it.
     */
    private final String errorMessage;
    /**
     * Returned as is by getIdentifier rather than read from a data node, since getDataNode has
     * none.
     */
    private final VLNVT identifier;
    /**
     * Message passed to Assert.pxAssert when a bus interface cannot be created.
     */
    private static final String assertMessage = decode(15, toChars(""));

    /**
     * PxComponentError Constructor.
     * @param parent - The component this error object stands for.
     * @param vlnvt - The identifier of the component definition.
     * @param errorMessage - The message describing the error.
     * @param instanceName - The instance name.
     * @param description - The component description
     */
    public PxComponentError(PxComponent parent,
                            VLNVT vlnvt,
                            String errorMessage,
                            String instanceName,
                            String description) throws PxDesignException, PropertyStructureException {
        super();
        this.errorMessage = errorMessage;
        this.identifier = vlnvt;
        setParent(parent);
        // The channel array is empty, so this component reports no channels.
        setChannels(new PxChannel2[0]);
        setNameAndDescription(instanceName, description);
    }

    public VLNVT getIdentifier() {
        return identifier;
    }

    /**
     * @return errorMessage - The message describing the error.
     */
    public String getErrorMessage() {
        return errorMessage;
    }

    @Override
    public void updateProperties() throws PropertyStructureException {
    }

    PxBusInterface createBusInterface(String interfaceName,
                                      VLNVT busType,
                                      String description) {
        PxBusInterfaceError busInterface = null;
        try {
            // The error bus interface is tied to this component and given the requested bus type,
            // name and description.
            busInterface = new PxBusInterfaceError(this, busType, interfaceName, description);
        } catch (PxDesignException e) {
            // A PxDesignException here is reported through the assertion instead of being thrown,
            // since this method declares no checked exceptions.
            Assert.pxAssert(false, assertMessage);
        }
        addBusInterface(busInterface);
        return busInterface;
    }
    
    public Object getDataNode() {
        // Callers get null for both the data node and the properties and have to handle that.
        return null;
    }
    
    public PxProperty getProperties() {
        return null;
    }

    // Error objects accept any name.
    @Override
    boolean acceptName(String name) {
        return true;
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x72;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        // Each character is XORed with the key combined with a position-modulo-seven mask, and the
        // result is interned.
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 11;
                    break;
                case 1:
                    mask = 22;
                    break;
                case 2:
                    mask = 48;
                    break;
                case 3:
                    mask = 43;
                    break;
                case 4:
                    mask = 58;
                    break;
                case 5:
                    mask = 98;
                    break;
                default:
                    mask = 114;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

}
