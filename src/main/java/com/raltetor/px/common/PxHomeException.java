/*
 * Defines a displayable exception whose text is a summary plus optional additional info, built
 * from a file path, a wrapped exception or a caller-supplied summary. When the wrapped exception
 * is a SAXParseException, buildParseInfo adds its public and system ids and its line and column to
 * the additional info. toString joins the two parts, and getTitle and getDetails expose them for
 * display. All fixed label texts come from the messages table that the static block fills once
 * when the class loads.
 */
package com.raltetor.px.common;

import java.io.File;

import org.xml.sax.SAXParseException;

public class PxHomeException extends AbstractDisplayableException
{

    public PxHomeException ()
    {
        super (messages[ 6 ]);
    }

    /**
     * The message is the file's path followed by the fixed suffix messages[3]; aFile must be
     * non-null because getPath is called on it directly.
     */
    public PxHomeException (File aFile)
    {
        super (aFile.getPath () + messages[ 3 ]);
    }

    /**
     * For a SAX parse error, the location details become the whole additional info, with nothing
     * put before them, because the field is still null at this point.
     */
    public PxHomeException (Exception anException)
    {
        super (anException.getMessage ());
        if (anException instanceof SAXParseException)
        {
            buildParseInfo ((SAXParseException) anException);
        }
    }

    public PxHomeException (String aSummary, Exception anException)
    {
        super (aSummary);
        // This is set before buildParseInfo runs so that the wrapped message stays as the first
        // line above the location details.
        m_additionalInfo = anException.getMessage ();
        if (anException instanceof SAXParseException)
        {
            buildParseInfo ((SAXParseException) anException);
        }
    }

    public PxHomeException (String aSummary)
    {
        super (aSummary);
    }

    /**
     * The path becomes the operation text, and the delegate never calls buildParseInfo, so a
     * SAXParseException passed here gets no line or column details.
     */
    public PxHomeException (Exception anException, File aFile)
    {
        this (anException, aFile.getPath ());
    }

    public PxHomeException (Exception anException, String anOperation)
    {
        super (anException.getMessage ());
        m_additionalInfo = anOperation;
    }

    public String getAdditionalInfo ()
    {
        return m_additionalInfo;
    }

    private void buildParseInfo (SAXParseException anException)
    {
        boolean controlFlag = XMLDocument.getControlFlag ();
        StringBuffer additionalInfo = new StringBuffer ();

        if (m_additionalInfo != null)
        {
            additionalInfo.append (m_additionalInfo + "\n");
        }
        // the system id is only added when there is no public id, unless the flag is set
        appendIds:
        {
            if (anException.getPublicId () != null)
            {
                additionalInfo.append (messages[ 0 ] + anException.getPublicId () + "\n");
                if (!controlFlag)
                {
                    // Leaving the labeled block skips only the system id; the line and column
                    // below are still appended.
                    break appendIds;
                }
            }
            if (anException.getSystemId () != null)
            {
                additionalInfo.append (messages[ 5 ] + anException.getSystemId () + '\n');
            }
        }

        additionalInfo.append (messages[ 2 ] + anException.getLineNumber () + '\n');

        // The column entry has no trailing newline, so the combined toString text does not end in
        // a blank line.
        additionalInfo.append (messages[ 4 ] + anException.getColumnNumber ());

        m_additionalInfo = additionalInfo.toString ();
    }

    @Override
    public String toString ()
    {
        // Without additional info, the text is exactly the superclass form, with no trailing
        // newline.
        if (getAdditionalInfo () == null)
        {
            return super.toString ();

        }

        return super.toString () + '\n' + getAdditionalInfo ();
    }

    @Override
    public String getTitle ()
    {
        return messages[ 1 ];
    }

    @Override
    public String getDetails ()
    {
        return getAdditionalInfo ();
    }

    /**
     * Field initializers run after super() and before each constructor body, so this null never
     * overwrites a value that a constructor assigns.
     */
    private String m_additionalInfo = null;

    private final static String messages[];
    /**
     * Fills the seven-slot table by walking length-prefixed chunks, where the char just before
     * each chunk gives its length and the first length is the initial c. The first string is
     * decoded with key 33; when it runs out, the loop switches to a second string decoded with key
     * 57, and count gives the slot for each result.
     */
    static
    {
        String ss[] = new String[7];
        int count = 0;
        String s = "";
        int length = "".length ();
        char c = '\006';
        int pos = -1;
        decode:
        while (true)
        {
            int key = 33;
            pos++;
            String chunk = s.substring (pos, pos + c);
            int pass = -1;
            while (true)
            {
                String decoded = UTF8 (key, toChars (chunk));
                switch (pass)
                {
                case 0:
                    ss[count++] = decoded;
                    if ((pos += c) < length)
                    {
                        c = s.charAt (pos);
                        break;
                    }
                    break decode;

                default:
                    ss[count++] = decoded;
                    if ((pos += c) < length)
                    {
                        c = s.charAt (pos);
                        continue decode;
                    }
                    s = "";
                    length = "".length ();
                    c = '\006';
                    pos = -1;
                    break;
                }
                key = 57;
                pos++;
                chunk = s.substring (pos, pos + c);
                pass = 0;
            }
        }

        messages = ss;
    }

    /**
     * XORs each char in place with j combined with a constant picked by position modulo 7, then
     * returns the interned string, so the caller's array is altered.
     */
    private static String UTF8 (int j, char ac1[])
    {
        for (int l = ac1.length, i = 0; l > i; i = (char) (1 + i))
        {
            int k = j;
            switch (i % 7)
            {
            default:
                k ^= 0x7e;
                break;

            case 0: // '\0'
                k ^= 0x32;
                break;

            case 1: // '\001'
                k ^= 0x50;
                break;

            case 2: // '\002'
                k ^= 0x78;
                break;

            case 3: // '\003'
                k ^= 0x26;
                break;

            case 4: // '\004'
                k ^= 9;
                break;

            case 5: // '\005'
                k ^= 0x48;
                break;
            }
            ac1[i] = (char) (ac1[i] ^ k);
        }

        String str = new String (ac1).intern();
        return str;
    }

    /**
     * A one-char chunk is XORed with 0x7e before UTF8 runs; longer chunks pass through unchanged.
     */
    private static char[] toChars (String str)
    {
        char ac[] = str.toCharArray();
        if (ac.length < 2)
        {
            ac[0] = (char) (ac[0] ^ 0x7e);
        }
        return ac;
    }
}
