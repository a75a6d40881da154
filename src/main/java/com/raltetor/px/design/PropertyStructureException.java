package com.raltetor.px.design;

import com.raltetor.PlatformExpress.configurable.PxConfigurationElement;
import com.raltetor.px.common.AbstractDisplayableException;

import java.text.MessageFormat;

/**
 * An Exception mapping to Property Structure exceptional conditions.
 */

public class PropertyStructureException extends AbstractDisplayableException {
    /**
     * Integer identifying the general exception error.
     */
    public static final int general = 0;
    /**
     * Integer identifying the <code>notFound</code> error.
     */
    public static final int notFound = 1;
    /**
     * Integer identifying the <code>badValue</code> error.
     */
    public static final int badValue = 2;
    /**
     * Integer identifying the <code>missingAttribute</code> error.
     */
    public static final int missingAttribute = 3;
    /**
     * Integer identifying the <code>badAttribute</code> error.
     */
    public static final int badAttribute = 4;
    /**
     * Integer identifying the <code>unexpectedProp</code> error.
     */
    public static final int unexpectedProp = 5;

    // The property (if possible) or PX config element causing this
    private Object source = null;

    private String propertyName = null;
    private String attributeName = null;

    /**
     * The integer identifying the exception reason.
     */
    private int reason = 0;

     /**
     * Constructor with a reason, property, name, designer message and whether
     * the text is complete.
     * @param rea the determined reason for the exception
     * @param prop the offending property if applicable (null otherwise)
     * @param name additional string information such as attribute name
     * @param desig the designer-supplied message (if any)
     * @param complete if the designer-supplied message already has the proper text
     */
    public PropertyStructureException(int rea, PxProperty prop, String name,
                                      String desig, boolean complete)
    {
        super(formatMessage(rea, prop, name, desig, complete));
        reason = rea;
        source = prop;
        if ((rea == missingAttribute) || (rea == badAttribute)) {
            attributeName = name;
        } else {
            propertyName = name;
        }
    }

    /**
     * Constructor for a general exception without details.
     */
    public PropertyStructureException() {
        this(general, null, null, null, false);
    }

    /**
     * Constructor
     * @param message the complete message to display
     */
    public PropertyStructureException(String message) {
        this(general, null, null, message, true);
    }

    /**
     * Constructor with a property and a property name.
     * @param prop the offending property if applicable (null otherwise)
     * @param name the name of the offending property
     */
    public PropertyStructureException(PxProperty prop,
				      String name) {
        this(notFound, prop, name, null, false);
    }

    /**
     * Constructor with a property.
     * @param prop the offending property
     */
    public PropertyStructureException(PxProperty prop) {
        this(badValue, prop, null, null, false);
    }

    /**
     * Constructor with a configuration element.
     * @param cfg_elem the offending PxConfigurationElement
     */
    public PropertyStructureException(PxConfigurationElement cfg_elem) {
        this(cfg_elem, (String)null);
    }

    /**
     * Constructor with a property and a causing exception as a detail.
     * @param prop the offending property if applicable (null otherwise)
     * @param ex the causing Exception
     */
    public PropertyStructureException(PxProperty prop,
				      Exception ex) {
        this(badValue, prop, null, ex.getMessage(), false);
    }

    /**
     * Constructor with a configuration element and a causing Throwable
     * as a detail.
     * @param cfg_elem the offending PxConfigurationElement
     * @param th the causing Throwable
     */
    public PropertyStructureException(PxConfigurationElement cfg_elem,
				      Throwable th) {
        super(formatElementMessage(cfg_elem, th.getMessage(), false), th);
        reason = (cfg_elem == null) ? general : badValue;
        source = cfg_elem;
    }

    /**
     * Constructor with a Throwable and a string name.
     * @param t the causing Throwable
     * @param propName the dependent property name if applicable (null otherwise)
     */
    public PropertyStructureException(Throwable t,
				      String propName) {
        super(formatCauseMessage(t, propName), t);
        reason = general;
    }

    /**
     * Constructor with a reason, property and name.
     * @param rea the determined reason for the exception
     * @param prop the offending property if applicable (null otherwise)
     * @param name the name of the offending property or attribute
     */
    public PropertyStructureException(int rea, PxProperty prop, String name) {
        this(rea, prop, name, null, false);
    }

    /**
     * Constructor with a configuration element and a detail.
     * @param cfg_elem the offending PxConfigurationElement
     * @param name the detail message (null if none)
     */
    public PropertyStructureException(PxConfigurationElement cfg_elem,
				      String name) {
        super(formatElementMessage(cfg_elem, name, false));
        reason = (cfg_elem == null) ? general : badValue;
        source = cfg_elem;
    }

    /**
     * Constructor with a configuration element and a possibly complete message.
     * @param cfg_elem the offending PxConfigurationElement
     * @param detail the designer-supplied message to display
     * @param complete if the message already has the proper text
     */
    public PropertyStructureException(PxConfigurationElement cfg_elem,
				      String detail,
				      boolean complete) {
        super(formatElementMessage(cfg_elem, detail, complete));
        reason = (cfg_elem == null) ? general : badValue;
        source = cfg_elem;
    }

    /**
     * Return the reason for this exception instance.
     * @return the reason for this exception instance.
     */
    public int getReason() {
        return reason;
    }

     /**
     * Return the offending property, if this exception has one.
     * @return the offending property object
     */
    public PxProperty getProperty() {
	return (source instanceof PxProperty) ? (PxProperty)source : null;
    }

    /**
     * Return the offending PX configuration element.
     * @return the offending PX configuration element
     */
    public PxConfigurationElement getConfigElement() {
	return (source instanceof PxConfigurationElement) ?
	    (PxConfigurationElement)source : null;
    }

    /**
     * Return the offending property name, if available.
     * @return the offending property name (null if not available)
     */
    public String getPropertyName() {
        return propertyName;
    }

    /**
     * Return the (missing or bad) attribute name, if available.
     * @return the attribute name (null if not available)
     */
    public String getAttributeName() {
	return attributeName;
    }

    /**
     * Creates and returns the exception message.
     * @param rea reason for the exception: general, notFound, etc.
     * @param prop the offending property if determined
     * @param name specific name if any, like specific property or attribute
     * @param detail specific message if any
     * @param complete if the text is to be used alone
     */
    private static String formatMessage(int rea, PxProperty prop, String name,
                                        String detail, boolean complete) {
        String msg;
        if (complete) {
            return detail;
        }
        switch (rea) {
            case missingAttribute:
                msg = labels[4];
                if (prop != null) {
                    msg += prop.getPathName() + " ";
                }
                if (name == null) {
                    msg += labels[9];
                } else {
                    msg += labels[14] + name;
                }
                break;
            case badAttribute:
                msg = labels[1];
                if (name != null) {
                    msg += name + " ";
                }
                if (prop != null) {
                    msg += labels[7] + prop.getPathName() + " ";
                }
                msg += labels[0];
                break;
            case badValue:
                msg = labels[4];
                if (prop != null) {
                    msg += prop.getPathName() + " ";
                }
                msg += labels[15];
                break;
            case notFound:
                msg = labels[11];
                if (name != null) {
                    msg += name + " ";
                }
                msg += labels[10];
                if (prop != null) {
                    msg += labels[5];
                }
                if (prop != null) {
                    msg += prop.getPathName();
                }
                break;
            case unexpectedProp:
                msg = labels[4];
                if (prop != null) {
                    msg += prop.getPathName() + " ";
                }
                msg += labels[17];
                break;
            default:        // general
                msg = labels[16];
                if (prop != null) {
                    msg += labels[2];
                }
                if (prop != null) {
                    msg += prop.getPathName();
                }
        }
        msg += "";
        if (detail != null) {
            msg += '\n' + detail;
        }
        return msg;
    }

    /**
     * Creates and returns the exception message for a particular PX
     * configuration element and an optional detail.
     * @param cfg_elem the offending PxConfigurationElement
     */
    private static String formatElementMessage(PxConfigurationElement cfg_elem,
                                               String detail,
                                               boolean complete) {
        String msg = "";
        if (complete) {
            return detail;
        }
        if (cfg_elem != null) {
            msg += labels[3] + cfg_elem.getStaticData().getId() +
                labels[6];
        } else {
            msg += labels[12];
        }
        msg += "";
        if (detail != null) {
            msg += '\n' + detail;
        }
        return msg;
    }

    /**
     * Return the exception message for a causing Throwable.
     * @param t the causing Throwable
     * @param name the offending property if applicable (null otherwise)
     */
    private static String formatCauseMessage(Throwable t, String name) {
        String t_msg = t.getMessage();
        if (t_msg == null) {
            t_msg = t.getClass().getName();
        }
        return (name == null) ? t_msg : MessageFormat.format(labels[8],
							     t_msg, name);
    }

    /**
     * Return the exception title.
     * @return the exception title
     */
    @Override
    public String getTitle() {
        return labels[Title];
    }

    /**
     * Labels for this exception.
     */
    private static final String[] labels;
    private static final int Title = 13;

    // decoder table and string decoding helpers
    private static int[] decodeTable;

    // Decodes the message labels from their packed form
    static {
        String[] decoded = new String[18];
        int count = 0;
        int[] table = new int[5];
        String packed = "";
        int length = "".length();
        char chunkLength = '\u0014';
        int pos = -1;
        setDecodeTable(table);
        outer:
        while (true) {
            int seed = 98;
            pos++;
            String chunk = packed.substring(pos, pos + chunkLength);
            int stage = -1;
            while (true) {
                String value = decryptString(seed, toScrambledChars(chunk));
                switch (stage) {
                    case 0:
                        decoded[count++] = value;
                        if ((pos += chunkLength) < length) {
                            chunkLength = packed.charAt(pos);
                            break;
                        }
                        labels = decoded;
                        break outer;
                    default:
                        decoded[count++] = value;
                        if ((pos += chunkLength) < length) {
                            chunkLength = packed.charAt(pos);
                            continue outer;
                        }
                        packed = "";
                        length = "".length();
                        chunkLength = ' ';
                        pos = -1;
                        break;
                }
                seed = 89;
                pos++;
                chunk = packed.substring(pos, pos + chunkLength);
                stage = 0;
            }
        }
    }

    public static void setDecodeTable(int[] decodeTable) {
    	PropertyStructureException.decodeTable = decodeTable;
    }
    public static int[] getDecodeTable() {
    	return decodeTable;
    }
    private static char[] toScrambledChars(String s) {
    	char[] chars = s.toCharArray();
    	if (chars.length < 2)
    	    chars[0] ^= 1;
    	return chars;
    }
    private static String decryptString(int seed, char[] a) {
    	int i = 0;
    	int j = seed;
    	while (i < a.length) {
    	    int n;
    	    switch (i % 7) {
    	    case 0:
    	        n = 19;
    	        break;
    	    case 1:
    	        n = 96;
    	        break;
    	    case 2:
    	        n = 36;
    	        break;
    	    case 3:
    	        n = 106;
    	        break;
    	    case 4:
    	        n = 112;
    	        break;
    	    case 5:
    	        n = 93;
    	        break;
    	    default:
    	        n = 1;
    	    }
    	    a[i] = (char)(a[i] ^ j ^ n);
    	    i++;
    	}
    	return new String(a).intern();
    }
}
