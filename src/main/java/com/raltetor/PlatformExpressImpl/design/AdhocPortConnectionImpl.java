/*
 * Links an ad hoc port to a physical pin over a bit range and keeps that link as attributes of an
 * XML element. One constructor is used when loading and holds only the element, so loadFromXml
 * must run before the values or the pin are used; the other builds a new connection with the pin
 * given directly. saveToXml writes the fields to an element, or removes that element when there is
 * no pin. remove hands the work to the owning port's detachConnection. All attribute names come
 * from a static table that is filled when the class loads.
 */
package com.raltetor.PlatformExpressImpl.design;

import com.raltetor.PlatformExpress.adhoc.AdhocPortConnection;
import com.raltetor.PlatformExpress.common.xmldata.XmlEditElementNS;
import com.raltetor.PlatformExpress.design.PxDesignException;
import com.raltetor.PlatformExpress.design.PxPort;

public class AdhocPortConnectionImpl implements AdhocPortConnection {

    /**
     * The owning port, used to resolve the pin through its parent container and to detach this
     * connection.
     */
    private AdhocPortImpl port = null;
    private PxPort pin = null;
    /**
     * Bit positions and width, held as ints and written back as decimal strings.
     */
    private int offset = 0;
    private int width = 0;
    private int portOffset = 0;
    /**
     * The element this connection was loaded from or last saved to; removeFromXml needs it to be
     * set.
     */
    private XmlEditElementNS xmlElement = null;

    AdhocPortConnectionImpl(AdhocPortImpl port, XmlEditElementNS loadXmlElement) {
        // The pin look up is deferred until loadFromXml().
        this.port = port;
        this.xmlElement = loadXmlElement;
    }

    /**
     * Integer.parseInt throws NumberFormatException if any of the three attributes is not plain
     * decimal text, so a bad element stops the load before the pin lookup.
     */
    void loadFromXml() {
        offset = Integer.parseInt(xmlElement.getAttribute(attributeNames[9]));
        portOffset = Integer.parseInt(xmlElement.getAttribute(attributeNames[5]));
        width = Integer.parseInt(xmlElement.getAttribute(attributeNames[8]));

        String ownerName = xmlElement.getAttribute(attributeNames[7]);
        String pinName = xmlElement.getAttribute(attributeNames[3]);

        // The pin is found by owner instance name plus pin name, so two pins with the same name on
        // different instances stay distinct.
        pin = port.getParentContainer().getPin(ownerName, pinName);
        // If the pin lookup fails, pin stays null and saveToXml drops the element.
    }

    AdhocPortConnectionImpl(AdhocPortImpl port, PxPort pin, int offset, int width, int portOffset) {
        // We're creating a new object so grab the pin object in a direct manner.
        this.port = port;
        this.pin = pin;
        this.offset = offset;
        this.width = width;
        this.portOffset = portOffset;
    }

    @Override
    public int getOffset() {
        return offset;
    }

    @Override
    public int getPortOffset() {
        return portOffset;
    }

    @Override
    public PxPort getPin() {
        return pin;
    }

    @Override
    public int getWidth() {
        return width;
    }

    /**
     * Replacing xmlElement here means a later removeFromXml removes the element that was saved,
     * not the one that was loaded.
     */
    void saveToXml(XmlEditElementNS saveXmlElement) {
        if (pin == null) {
            // Without a pin the element is removed instead of saved.
            saveXmlElement.getParentEditElementNS().removeChild(saveXmlElement);
            return;
        }
        xmlElement = saveXmlElement;
        saveXmlElement.setAttribute(offsetAttributeName, String.valueOf(offset));
        saveXmlElement.setAttribute(portOffsetAttributeName, String.valueOf(portOffset));
        saveXmlElement.setAttribute(widthAttributeName, String.valueOf(width));
        saveXmlElement.setAttribute(pinAttributeName, pin.getName());
        saveXmlElement.setAttribute(ownerAttributeName, pin.getOwner().getInstanceName());
    }

    /**
     * xmlElement is cleared afterwards, so a second call without a save in between throws
     * NullPointerException.
     */
    void removeFromXml() {
        xmlElement.getParentEditElementNS().removeChild(xmlElement);
        xmlElement = null;
    }

    public AdhocPortImpl getPort() {
        return port;
    }

    @Override
    public void remove() throws PxDesignException {
        port.detachConnection(this);
    }

    /**
     * Each named field below takes one entry of this table by index, and both the loading and
     * saving code look up names through it.
     */
    private static final String[] attributeNames;
    private static final String pinAttributeName;
    private static final String ownerAttributeName;
    private static final String portOffsetAttributeName;
    private static final String widthAttributeName;
    private static final String offsetAttributeName;
    private static final String spareAttributeName;

    static {
        String[] decoded = new String[11];
        int count = 0;
        count = decodePacked(decoded, count, "", '\n', 29);
        decodePacked(decoded, count, "", '\t', 86);
        attributeNames = decoded;
        ownerAttributeName = attributeNames[1];
        widthAttributeName = attributeNames[4];
        portOffsetAttributeName = attributeNames[2];
        pinAttributeName = attributeNames[0];
        offsetAttributeName = attributeNames[6];
        spareAttributeName = attributeNames[10];
    }

    // Splits the packed data into length-prefixed segments (the first length is given)
    // and decodes each one into the target array, returning the next free index.
    private static int decodePacked(String[] target, int count, String packed, char firstLength, int key) {
        int segmentLength = firstLength;
        int pos = 0;
        while (true) {
            target[count++] = decode(key, toChars(packed.substring(pos, pos + segmentLength)));
            pos += segmentLength;
            if (pos >= packed.length()) {
                return count;
            }
            // The character after each segment gives the length of the next one, and the loop
            // stops once pos reaches the end of the packed text.
            segmentLength = packed.charAt(pos);
            pos++;
        }
    }

    /**
     * A one-character segment is XORed with 0x64 here, before the shared decode step runs on it.
     */
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x64;
        }
        return chars;
    }

    /**
     * Each character is XORed with key ^ mask, and the mask repeats every seven positions; for
     * example, index 8 gives 8 % 7 = 1, so mask 125 is used.
     */
    private static String decode(int key, char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 17;
                    break;
                case 1:
                    mask = 125;
                    break;
                case 2:
                    mask = 96;
                    break;
                case 3:
                    mask = 121;
                    break;
                case 4:
                    mask = 68;
                    break;
                case 5:
                    mask = 60;
                    break;
                default:
                    mask = 100;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
