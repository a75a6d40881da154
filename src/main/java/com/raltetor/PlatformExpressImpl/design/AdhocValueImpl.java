/*
 * Holds a fixed value driven onto a slice of a port inside an adhoc container, given by offset,
 * width and value text. One constructor checks its arguments against the port's width, while the
 * element constructor reads the same data from a DOM element without checks and resolves the port
 * through the container. saveToElement writes the fields back, or deletes the element when the
 * port or its owner is no longer valid. The static block fills the attributeNames table, whose
 * entries serve as attribute names and as pieces of error messages.
 */
package com.raltetor.PlatformExpressImpl.design;

import com.raltetor.PlatformExpress.adhoc.AdhocValue;
import com.raltetor.PlatformExpress.design.PxComponent;
import com.raltetor.PlatformExpress.design.PxDesignException;
import com.raltetor.PlatformExpress.design.PxPort;
import com.raltetor.PlatformExpress.util.PxIllegalArgumentsException;
import com.raltetor.PlatformExpress.xml.PxElement;
import com.raltetor.px.common.utility.StringUtility;

class AdhocValueImpl implements AdhocValue
{
    //  string table
    private static final String[] attributeNames;

    /**
     * Fills attributeNames by the same chunk walk as the signal class: two encoded segments, each
     * a run of chunks with a one-character length before every chunk but the first. The first
     * segment uses key 19 and starts with a chunk length of 31. The second uses key 49 and a first
     * chunk length of 18. The table is published only when the second segment runs out, and the 24
     * slots must match the total chunk count.
     */
    static
    {
        // decodes the encoded string table, chunk by chunk
        String[] decoded = new String[24];
        int count = 0;
        String encoded = "";
        int length = "".length();
        char chunkLength = '\u001f';
        int index = -1;
        outer:
        while (true)
        {
            int key = 19;
            index++;
            String chunk = encoded.substring(index, index + chunkLength);
            int pass = -1;
            while (true)
            {
                String plain = decode(key, toChars(chunk));
                switch (pass)
                {
                    case 0:
                        decoded[count++] = plain;
                        if ((index += chunkLength) < length)
                        {
                            chunkLength = encoded.charAt(index);
                            break;
                        }
                        attributeNames = decoded;
                        break outer;
                    default:
                        decoded[count++] = plain;
                        if ((index += chunkLength) < length)
                        {
                            chunkLength = encoded.charAt(index);
                            continue outer;
                        }
                        encoded = "";
                        length = "".length();
                        chunkLength = '\u0012';
                        index = -1;
                        break;
                }
                key = 49;
                index++;
                chunk = encoded.substring(index, index + chunkLength);
                pass = 0;
            }
        }
    }

    //  Dom attribute names
    private static final String offsetAttribute               = attributeNames[15];
    /**
     * Names read by the element constructor; saveToElement writes through its own table entries.
     */
    private static final String widthAttributeName            = attributeNames[ 7];
    private static final String pinAttribute                  = attributeNames[ 3];
    private static final String portAttribute                 = attributeNames[12];
    private static final String ownerAttribute                = attributeNames[16];
    private static final String valueAttribute                = attributeNames[17];

    //  attributes
    private PxPort port;
    /**
     * Width and offset are bit counts within the port; validate keeps offset + width within the
     * port's width.
     */
    private int width;
    private int offset;
    private String value;

    //  associations
    private AdhocContainerImpl container;

    //  DOM
    private PxElement element;

    /***************************************************************************
     *
     * Constructor with parameters.
     *
     * @param    container_    The adhoc container this value is part of
     * @param    port_  The port
     * @param    offset_    The offset
     * @param    width_        The width
     * @param    value_        The value
     *
     ***************************************************************************/
    AdhocValueImpl(AdhocContainerImpl container_, PxPort port_, int offset_, int width_, String value_)
    {
        // validate the arguments

        validate(container_, port_, value_, width_, offset_);

        // commit the arguments

        container = container_;
        // Fields are set only after validate returns, so a rejected value never has partly set
        // fields.
        port  = port_;
        offset    = offset_;
        width     = width_;
        value     = value_;
    }

    /*****************************************************************************
     *
     * Validates the values.
     *
     * @param    container_    The adhoc container this value is part of
     * @param    port_  The port
     * @param    value_        The value
     * @param    width_        The width
     * @param    offset_    The offset
     *
     ****************************************************************************/
    private static void validate(AdhocContainerImpl container_, PxPort port_, String value_, int width_, int offset_)
    {
        // The cast comes before the null checks, so a non-null port that is not a PxPhysicalPortII
        // fails with ClassCastException. A null port passes the cast and is reported by the port
        // check below.
        PxPhysicalPortII physicalPort = (PxPhysicalPortII)port_;

        // container

        if (container_ == null)
            throw PxIllegalArgumentsException.newException(attributeNames[0]);

        // port

        if (port_ == null)
            throw PxIllegalArgumentsException.newException(attributeNames[6]);

        // value

        if (!StringUtility.isValidNonWhiteString(value_))
            throw PxIllegalArgumentsException.newException(attributeNames[18]);

        // width

        if (width_ < 0 || width_ > physicalPort.getWidth())
        {
            // Width may range from 0 up to the whole port width, both ends included.
            throw PxIllegalArgumentsException.newException(attributeNames[11] + width_ + attributeNames[22]);
        }

        // offset

        if (offset_ < 0 || offset_ > physicalPort.getWidth())
        {
            // Offset alone may be anywhere from 0 to the port width; the combined check below
            // catches slices that overrun.
            throw PxIllegalArgumentsException.newException(attributeNames[14] + offset_ + attributeNames[9]);
        }
        // With a port of width 8, offset 5 and width 3 end at 8 and pass, but offset 6 and width 3
        // reach 9 and are rejected. Offset 8 with width 0 passes every check.
        if (offset_+width_ > physicalPort.getWidth())
        {
            throw PxIllegalArgumentsException.newException(attributeNames[2] + offset_ + attributeNames[21] + width_ + attributeNames[19] + attributeNames[20]
                    + attributeNames[13] + physicalPort.getWidth() + attributeNames[10]);
        }
    }

    /**
     * Gets the pin attached to this adhoc value.
     * @return The pin.
     */
    @Override
    public PxPort getPin()
    {
        // Alias of getPort; both return the same field.
        return getPort();
    }

    /**
     * Gets the port attached to this adhoc value.
     * @return The pin.
     */
    @Override
    public PxPort getPort()
    {
        return port;
    }

    /*****************************************************************************
     *
     * Gets the offset.
     *
     * @return the offset as an int
     *
     ****************************************************************************/
    @Override
    public int getOffset()
    {
        return offset;
    }

    /*****************************************************************************
     *
     * Gets the value.
     *
     * @return the value as a String
     *
     ****************************************************************************/
    @Override
    public String getValue()
    {
        return value;
    }

    /*****************************************************************************
     *
     * Gets the width.
     *
     * @return the width as an int
     *
     ****************************************************************************/
    @Override
    public int getWidth()
    {
        return width;
    }

    /**
     Constructor.
     */
    AdhocValueImpl(AdhocContainerImpl container_, PxElement element_)
    {
        // No validation here: a non-numeric offset or width makes parseInt throw
        // NumberFormatException. Whatever getPin returns is stored as is, and hasValidPin later
        // screens a null port.
        container = container_;

        // offset, width, value

        offset    = Integer.parseInt(element_.getAttribute(offsetAttribute));
        width     = Integer.parseInt(element_.getAttribute(widthAttributeName));
        // The port is found through the container using two attributes read from the element.
        port      = container_.getPin(element_.getAttribute(pinAttribute), element_.getAttribute(portAttribute));
        value     = element_.getAttribute(valueAttribute);
        // Keeps the element so that removeElement can detach it later.
        element   = element_;   // Save the element
    }

    /***************************************************************************
     *
     * Saves the value to the DOM.
     *
     * @param    element_    target PxElement
     *
     ***************************************************************************/
    void saveToElement(PxElement element_)
    {
        // When the pin is invalid, the given element is removed from the DOM and this.element
        // stays unchanged, so no stale attributes are written.
        if (!hasValidPin())
        {
            element_.remove();
            return;
        }
        element = element_;

        // write attributes

        PxComponent owner = port.getOwner();
        // Records the owner's instance name and the port name as identifying data, followed by
        // offset, width and value as decimal or plain text.
        element_.setAttribute(attributeNames[5], owner.getInstanceName());
        element_.setAttribute(attributeNames[8], port.getName());
        element_.setAttribute(attributeNames[4], String.valueOf(offset));
        element_.setAttribute(attributeNames[1], String.valueOf(width));
        element_.setAttribute(attributeNames[23], value);
    }

    /***************************************************************************
     *
     * Queries if this adhoc value is valid.
     *
     * @return    A boolean value;
     *
     ***************************************************************************/
    boolean hasValidPin()
    {
        // Short-circuit order matters: owner is fetched only for a non-null port, and the cast to
        // PxDesignObjectII only runs once the owner is non-null.
        return port != null && (port.getOwner() != null && ((PxDesignObjectII)port.getOwner()).isValid());
    }

    /**
     * Remove the adhoc value from the design.
     */
    @Override
    public void remove() throws PxDesignException
    {
        // The container does the removal and presumably calls back into removeElement; only the
        // delegation is shown here.
        container.removeValue(this);
    }

    //
    // Elements
    //

    /**
     Removes the DOM element of this value.
     */
    public void removeElement()
    {
        // Needs a stored element (from the element constructor or a successful saveToElement);
        // afterwards element is null until the next save.
        element.remove();
        element = null;
    }

    /**
     * A one-character input has its character flipped with a fixed mask before decoding; longer
     * inputs pass through unchanged.
     */
    private static char[] toChars(String text)
    {
        char[] chars = text.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 0x64;
        return chars;
    }

    /**
     * Each character is XORed with the key combined with a mask chosen by position mod 7, and the
     * result is interned. At index 9 with key 19, 9 % 7 = 2 picks mask 27, and 19 ^ 27 = 8 is
     * applied.
     */
    private static String decode(int key, char[] chars)
    {
        for (int index = 0; index < chars.length; index++)
        {
            int mask;
            switch (index % 7)
            {
                case 0:
                    mask = 42;
                    break;
                case 1:
                    mask = 89;
                    break;
                case 2:
                    mask = 27;
                    break;
                case 3:
                    mask = 71;
                    break;
                case 4:
                    mask = 29;
                    break;
                case 5:
                    mask = 2;
                    break;
                default:
                    mask = 100;
                    break;
            }
            chars[index] = (char)(chars[index] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

}
