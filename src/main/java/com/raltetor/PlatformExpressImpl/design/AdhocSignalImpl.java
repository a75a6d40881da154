/*
 * Models a named signal in a component's adhoc container and stores it in a DOM element as name,
 * width and direction, with an optional driver child element. The element constructor reads those
 * fields through loadFromElement, and saveToElement writes them to a given element and keeps that
 * element for later edits. setWidth and setDriver wrap their change in an AdhocEdit on the
 * container and run it through a(...), so the field and the stored element are updated together.
 * Both need element to be set first, as does removeElement. The static block fills lookupStrings,
 * which supplies attribute names and error-message pieces.
 */
package com.raltetor.PlatformExpressImpl.design;

import com.raltetor.PlatformExpress.adhoc.AdhocContainer;
import com.raltetor.PlatformExpress.adhoc.AdhocSignal;
import com.raltetor.PlatformExpress.design.PxBusInterface;
import com.raltetor.PlatformExpress.design.PxComponent;
import com.raltetor.PlatformExpress.design.PxDesignException;
import com.raltetor.PlatformExpress.design.driver.PxDriver;
import com.raltetor.PlatformExpress.design.rtl.RTLDirection;
import com.raltetor.PlatformExpress.xml.PxElement;
import com.raltetor.PlatformExpress.xml.PxXMLException;
import com.raltetor.PlatformExpressImpl.rtl.RTLPortImpl;
import com.raltetor.px.common.utility.StringUtility;
import com.raltetor.px.hdl.Driver;
import com.raltetor.px.hdl.PxDriverII;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Presents the signal as an RTL port whose offset and right bound are fixed at 0 and which maps to
 * no bus interface.
 */
public class AdhocSignalImpl extends RTLPortImpl implements AdhocSignal
{
    //  constants
    private static final String[] lookupStrings;

    /**
     * Walks two encoded segments in turn. Each chunk is taken by its length, passed through
     * toChars and decode, and stored in the next slot. After a chunk, the character at the new
     * index gives the next chunk's length, and the index++ steps past it. The first segment uses
     * key 71 and the second key 93.
     */
    static
    {
        // decodes the encoded string table, chunk by chunk
        String[] decoded = new String[12];
        int count = 0;
        String encoded = "";
        int length = "".length();
        // Only the first chunk's length is a constant; each later length is read from the
        // character just before its chunk.
        char chunkLength = '\f';
        int index = -1;
        outer:
        while (true)
        {
            int key = 71;
            // Moves from -1 to 0 at the start, and later steps over the length character.
            index++;
            String chunk = encoded.substring(index, index + chunkLength);
            int pass = -1;
            while (true)
            {
                String plain = decode(key, toChars(chunk));
                // pass -1 marks the first segment and 0 the second. The default branch switches to
                // the second segment when the first runs out, and case 0 publishes the table when
                // the second runs out.
                switch (pass)
                {
                    case 0:
                        decoded[count++] = plain;
                        if ((index += chunkLength) < length)
                        {
                            chunkLength = encoded.charAt(index);
                            break;
                        }
                        // The only assignment of the final field, reached once the last chunk of
                        // the second segment is stored.
                        lookupStrings = decoded;
                        break outer;
                    default:
                        decoded[count++] = plain;
                        if ((index += chunkLength) < length)
                        {
                            chunkLength = encoded.charAt(index);
                            continue outer;
                        }
                        // Switches to the second segment: index returns to -1 so the increment
                        // below lands on 0, and the first chunk length comes from a constant.
                        encoded = "";
                        length = "".length();
                        chunkLength = 'E';
                        index = -1;
                        break;
                }
                // The second segment decodes with key 93.
                key = 93;
                index++;
                chunk = encoded.substring(index, index + chunkLength);
                pass = 0;
            }
        }
    }

    /**
     * The driver child's tag is a table entry joined to Driver.DRIVER_TAG, and loadFromElement
     * looks this name up.
     */
    private static final String driverElementName                    = AdhocSignalImpl.lookupStrings[5] + Driver.DRIVER_TAG           ;
    private static final String nameAttribute                        = AdhocSignalImpl.lookupStrings[6]                               ;
    private static final String widthAttribute                       = AdhocSignalImpl.lookupStrings[4]                               ;
    private static final String signalBoundsAttribute                = AdhocSignalImpl.lookupStrings[1]                               ;
    private static final String directionAttribute                   = AdhocSignalImpl.lookupStrings[11]                              ;

    //  members
    private String name;
    /**
     * Stays 0 until loaded or set, and getLeftBound reports 0 for it.
     */
    private int width = 0;
    private RTLDirection direction;
    /**
     * null means no driver; setDriver and saveToElement skip property handling for null.
     */
    private PxDriverII driver = null;
    /**
     * Both are fixed at construction; owner comes from the container's component.
     */
    private final PxComponent owner;
    private final AdhocContainer container;

    //  DOM class
    private PxElement element;

    /**
     * The container must be an AdhocContainerImpl, since the cast otherwise throws
     * ClassCastException before any field is used.
     */
    AdhocSignalImpl(AdhocContainer adhocContainer)
    {
        container = adhocContainer;
        owner = ((AdhocContainerImpl)adhocContainer).getComponent();
    }

    /**
     * loadFromElement runs before the element is stored. If it throws PxXMLException, construction
     * fails and no signal exists.
     */
    AdhocSignalImpl(AdhocContainer adhocContainer, PxElement element)
    {
        this(adhocContainer);
        loadFromElement(element);
        this.element = element;
    }

    /**
     Get the unique identifier of this PxAdhocSignal.
     @return The Id.
     */
    @Override
    public String getId()
    {
        // The name also serves as the id, so the two always agree.
        return name;
    }

    /**
     Get the name of this PxAdhocSignal.
     @return The name of the rtl signal.
     */
    @Override
    public String getName()
    {
        return name;
    }

    /**
     Get the name of this PxAdhocSignal.
     @return The name of the rtl signal.
     */
    @Override
    public String getSignalName()
    {
        // Joins the owner's model name and the signal name; the owner must be a PxComponentII or
        // the cast throws.
        return ((PxComponentII)getOwner()).getModelName()
                + ""
                + getName();
    }

    /***************************************************************************
     *
     * Sets the name of the RTL signal.
     *
     ***************************************************************************/
    void setName(String name)
    {
        this.name = name;
    }

    /***************************************************************************
     *
     * Gets the width.
     *
     * @return Width as an int.
     *
     ***************************************************************************/
    @Override
    public int getWidth()
    {
        return width;
    }

    /**
     Gets the signal left bound for this port.
     @return The left bound.
     */
    @Override
    public int getLeftBound()
    {
        // Bits run from width-1 down to 0, so width 8 gives a left bound of 7. Width 0 or a
        // negative width gives 0.
        return getWidth() > 0
                    ?  getWidth() - 1
                    :  0;
    }

    /**
     Gets the signal right bound for this port.
     @return The right bound.
     */
    @Override
    public int getRightBound()
    {
        // Always 0, matching getOffset.
        return 0;
    }

    /***************************************************************************
     *
     * Applies the width of the port.
     *
     * @param a_width the width
     *
     ***************************************************************************/
    void applyWidth(int a_width)
    {
        // Changes only the field; setWidth calls this and also writes the width attribute to the
        // element.
        width = a_width;
    }

    /**
     Gets the default value.
     @return The value.
     */
    @Override
    public String getDefaultValue()
    {
        return "";
    }

    /**
     Get the direction of this PxAdhocSignal signal.
     @return The direction.
     */
    @Override
    public RTLDirection getDirection()
    {
        return direction;
    }

    /**
     Gets the offset.
     @return The offset.
     */
    @Override
    public int getOffset()
    {
        return 0;
    }

    @Override
    public Collection<PxBusInterface> getMappedBusInterfaces()
    {
        // A new empty list on each call, so callers may change it without affecting this signal.
        return new ArrayList<PxBusInterface>();
    }

    @Override
    public boolean isConnectedViaBusinterface()
    {
        // Connection state lives in the container, which is cast to AdhocContainerImpl.
        return ((AdhocContainerImpl)container).isConnected(this);
    }

    @Override
    public PxComponent getOwner()
    {
        return owner;
    }

    /***************************************************************************
     *
     * Gets the driver for the signal, if any.
     *
     * @return PxDriver or null.
     *
     ***************************************************************************/
    @Override
    public PxDriver getDriver()
    {
        return driver;
    }

    /***************************************************************************
     *
     * Sets the driver for the signal.
     *
     * @param driver The driver to be set
     *
     ***************************************************************************/
    @Override
    public void setDriver(final PxDriver driver) throws PxDesignException
    {
        // The change runs as an AdhocEdit on the container, with the new driver as the only
        // argument to a(...). apply swaps the field, removes the old driver's property from
        // element, and appends the new one under the owner's instance name. Passing null clears
        // the driver. element must already be set.
        new AdhocEdit(container)
        {
            @Override
            Object apply(Object... args) throws PxDesignException
            {
                PxDriverII currentDriver = AdhocSignalImpl.this.driver;
                // A non-null driver must be a PxDriverII or the cast throws; null passes through.
                PxDriverII newDriver     = (PxDriverII)args[0];

                // The field is switched before the element is updated, so the old driver is
                // removed from its local copy, not from the field.
                AdhocSignalImpl.this.driver = newDriver;

                // add/remove the driver to my properties

                if (currentDriver != null)
                    currentDriver.removeProperty(element);

                if (newDriver != null)
                    newDriver.appendProperty(element, AdhocSignalImpl.this.getOwner().getInstanceName());

                return null;
            }
        }.a(new Object[]{driver});
    }

    /**
     Set the width for this PxAdhocSignal.
     <p>
     @param a_width The width.
     @exception PxDesignException Thrown if an error occurred setting the width.
     */
    @Override
    public void setWidth(final int a_width) throws PxDesignException
    {
        // The width change runs as an AdhocEdit: apply updates the field through applyWidth and
        // then writes the width attribute to element, which must already be set.
        new AdhocEdit(container)
        {
            // The attribute name comes from this anonymous class's own toChars/decode pair, not
            // from lookupStrings.
            private static final String widthAttributeName = decode(90, toChars(""));

            @Override
            Object apply(Object... args) throws PxDesignException
            {
                // setWidth boxed the int with Integer.valueOf, and it is unboxed here.
                Integer param = (Integer)args[0];
                applyWidth(param.intValue());

                element.setAttribute(widthAttributeName, String.valueOf(param));
                return null;
            }

            // A one-character input has its character flipped with a fixed mask before decoding;
            // longer inputs are unchanged.
            private static char[] toChars(String text)
            {
                char[] chars = text.toCharArray();
                if (chars.length < 2)
                    chars[0] ^= 0x39;
                return chars;
            }

            // Each character is XORed with the key combined with a mask chosen by position mod 7,
            // and the result is interned. At index 8 with key 90, 8 % 7 = 1 picks mask 81, and 90
            // ^ 81 = 11 is applied.
            private static String decode(int key, char[] chars)
            {
                for (int index = 0; index < chars.length; index++)
                {
                    int mask;
                    switch (index % 7)
                    {
                        case 0:
                            mask = 36;
                            break;
                        case 1:
                            mask = 81;
                            break;
                        case 2:
                            mask = 47;
                            break;
                        case 3:
                            mask = 22;
                            break;
                        case 4:
                            mask = 26;
                            break;
                        case 5:
                            mask = 3;
                            break;
                        default:
                            mask = 57;
                            break;
                    }
                    chars[index] = (char)(chars[index] ^ (key ^ mask));
                }
                return new String(chars).intern();
            }
        }.a(new Object[]{Integer.valueOf(a_width)});
    }

    /***************************************************************************
     *
     * Saves the signal to the DOM.
     *
     * @param    element    target PxElement
     *
     ***************************************************************************/
    void saveToElement(PxElement element)
    {
        // Stores the target so that later setWidth, setDriver and removeElement act on it.
        // direction must be non-null, or direction.toString() throws NullPointerException.
        this.element = element;
        element.setAttribute(nameAttribute, name);
        element.setAttribute(widthAttribute, String.valueOf(width));
        element.setAttribute(directionAttribute, direction.toString());

        // add the driver, if any

        if (driver != null)
            driver.appendProperty(element, getOwner().getInstanceName());
    }

    /**
     * Remove this PxAdhocSignal from the design.
     * @exception PxDesignException Thrown if a design error occured.
     */
    @Override
    public void remove() throws PxDesignException
    {
        ((AdhocContainerImpl)container).removeSignal(this);
    }

    /*****************************************************************************
     *
     * Loads the signal from the DOM.
     *
     * @param    element_    target PxElement
     *
     ****************************************************************************/
    private void loadFromElement(PxElement element_)
    {
        // name

        name = element_.getAttribute(lookupStrings[9]);

        // A missing or blank name stops loading with a PxXMLException.
        if (!StringUtility.isValidNonWhiteString(name))
            throw PxXMLException.newException(lookupStrings[10]);

        // width

        String width_ = "";
        // width_ is declared outside the try so the catch can include the raw text in its message.
        try
        {
            width_ = element_.getAttribute(lookupStrings[2]);

            // A missing width is reported with the signal name appended to the message.
            if (!StringUtility.isValidString(width_))
                throw PxXMLException.newException(lookupStrings[8] + name);

            // Decimal text only: "12" gives 12, while text such as "0x10" throws
            // NumberFormatException, which the catch below turns into a PxXMLException.
            width = Integer.parseInt(width_);
        }
        catch (NumberFormatException wNFE)
        {
            // The message combines two table entries with the name and the rejected width text.
            throw PxXMLException.newException(lookupStrings[7] + name + lookupStrings[3] + width_ + "");
        }

        // direction, input when missing

        String direction_ = element_.getAttribute(lookupStrings[0]);

        // A missing or blank direction defaults to IN; any other text is resolved by
        // RTLDirection.getValue.
        if (!StringUtility.isValidNonWhiteString(direction_))
            direction = RTLDirection.IN;
        else
            direction = RTLDirection.getValue(direction_);

        // driver

        PxElement eElement = element_.getElement(driverElementName);

        // The driver child is optional, and without it driver stays null.
        if (eElement != null)
            driver = Driver.getDriver(eElement, null, getDesign());
    }

    /*****************************************************************************
     *
     * Returns whether another object is equal to this.
     *
     * @param   o  The Object to be tested for equality to this
     *
     * @return  true          if the objects are equal
     * @return  false        if the objects are not equal
     *
     ***************************************************************************/
    @Override
    public boolean equals(Object o)
    {
        // Compares the superclass state, width, container, driver (null-safe), name and owner;
        // direction is not compared.
        if (this == o)
            return true;
        if (!(o instanceof AdhocSignalImpl))
            return false;
        if (!super.equals(o))
            return false;
        AdhocSignalImpl that = (AdhocSignalImpl) o;
        if (width != that.width)
            return false;
        if (!container.equals(that.container))
            return false;
        if (driver != null ? !driver.equals(that.driver) : that.driver != null)
            return false;
        // name must be non-null here, or equals throws NullPointerException.
        if (!name.equals(that.name))
            return false;
        if (!owner.equals(that.owner))
            return false;
        return true;
    }

    /*****************************************************************************
     *
     * Returns the hash code.
     *
     * @return the hash code as an int
     *
     ****************************************************************************/
    @Override
    public int hashCode()
    {
        int result;
        result = 17;
        // Hashes a subset of the fields equals compares, so any two equal signals get the same
        // hash.
        result = 29 * result + container.hashCode();
        result = 29 * result + owner.hashCode();
        result = 29 * result + name.hashCode();
        result = 29 * result + width;
        result = 29 * result + (driver != null ? driver.hashCode() : 0);
        return result;
    }

    /*****************************************************************************
     *
     * Converts the signal to a String.
     *
     * @return    the signal as a String.
     *
     ****************************************************************************/
    @Override
    public String toString()
    {
        // Without an owner only the bare name is returned, so getSignalName's owner cast is never
        // reached.
        if (getOwner() == null)
            return getName();
        return getSignalName();
    }

    /***************************************************************************
     *
     * Sets the direction for the signal.
     *
     * @param    direction    The direction to be set
     *
     ***************************************************************************/
    public void setDirection(RTLDirection direction)
    {
        // Changes only the field; the element receives the new direction at the next
        // saveToElement.
        this.direction = direction;
    }

    public void removeElement()
    {
        // element must be set. Afterwards it is null, so setWidth and setDriver need a new
        // saveToElement before use.
        element.remove();
        element = null;
    }

    /**
     * A one-character input has its character flipped with 6 before decoding; longer inputs are
     * unchanged.
     */
    private static char[] toChars(String text)
    {
        char[] chars = text.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 6;
        return chars;
    }

    /**
     * Same scheme as the edit's decode but with other masks. At index 10 with key 71, 10 % 7 = 3
     * picks mask 73, and 71 ^ 73 = 14 is applied.
     */
    private static String decode(int key, char[] chars)
    {
        for (int index = 0; index < chars.length; index++)
        {
            int mask;
            switch (index % 7)
            {
                case 0:
                    mask = 55;
                    break;
                case 1:
                    mask = 20;
                    break;
                case 2:
                    mask = 14;
                    break;
                case 3:
                    mask = 73;
                    break;
                case 4:
                    mask = 56;
                    break;
                case 5:
                    mask = 87;
                    break;
                default:
                    mask = 6;
                    break;
            }
            chars[index] = (char)(chars[index] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

}
