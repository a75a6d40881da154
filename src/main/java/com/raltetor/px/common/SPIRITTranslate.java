/*
 * Specializes the XSLT translation: the stream form runs the superclass conversion, reads all of
 * its output into a string, replaces every occurrence of strings[2] with strings[3], and returns
 * the bytes as a new stream. The document form reopens the source file by pathname, sends it
 * through that stream form, and wraps the output in a new XMLDocument. If there is no usable path
 * or a read or parse error occurs, it uses the superclass conversion instead. The replacement
 * strings and name constants come from a table that the static block fills at class load.
 */
package com.raltetor.px.common;

import com.raltetor.px.common.utility.StringUtility;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import org.xml.sax.SAXException;

public class SPIRITTranslate
    extends XSLTranslate
{
    /**
     * Reads in 4096-byte blocks until read returns -1, turning each block into text with the
     * platform default charset. The stream is left open for the caller to close.
     */
    public static String inputStreamAsString (InputStream inputStream) throws IOException {
        StringBuffer output = new StringBuffer();
        byte[] buffer = new byte[4096];
        int read;
        while ((read=inputStream.read(buffer)) != -1) {
            String chunk = new String(buffer, 0 , read);
            output.append(chunk);
        }

        return output.toString();
    }

    @Override
    public void setOptions(String[] someOptions) throws RuntimeException
    {
        super.setOptions(someOptions);
    }

    @Override
    public XMLDocument convert(XMLDocument anInputXML) throws RuntimeException
    {
        String path = anInputXML.getPathname();
        // Only a path that passes this check is reopened; otherwise control goes straight to the
        // superclass conversion.
        if (StringUtility.isValidNonWhiteString(path)) {
            try {
                InputStream newInputStream = this.convert(new FileInputStream(path), path);
                // The converted stream is parsed again into a new document; the second argument,
                // 4, is passed through unchanged.
                return new XMLDocument(newInputStream, 4);
            } catch (FileNotFoundException fnfe) {
                // fall back to the default conversion below
            } catch (IOException|SAXException e) {
                // fall back to the default conversion below
            }
        }

        // Reached with no valid path or after a caught file, I/O or SAX error, so the caller
        // always gets the superclass result in those cases.
        return super.convert(anInputXML);
    }

    @Override
    public InputStream convert(InputStream anInputStream, String location) throws RuntimeException
    {
        try
        {
            // The superclass output is read in full before replacing, so a match that spans a
            // buffer boundary is still replaced.
            String converted = inputStreamAsString(super.convert(anInputStream, location));

            converted = converted.replace(strings[2], strings[3]);

            // getBytes uses the platform default charset, the same one inputStreamAsString used to
            // decode.
            return new ByteArrayInputStream(converted.getBytes());
        }
        catch(IOException e)
        {
            // After the stack trace is printed, the method returns null instead of throwing, so
            // callers of this form must handle a null stream.
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Each pair of key and plain names is set from the same slot: primary from strings[0],
     * secondary from strings[4], and auxiliary from strings[1].
     */
    private static final String primaryKeyName;
    private static final String secondaryKeyName;
    private static final String primaryName;
    private static final String secondaryName;
    private static final String auxiliaryName;

    public static void main (String[] someArgs)
    {
    }
    
    private final static String []strings;
    
    /**
     * Fills the five-slot table the same way as the other classes. Each chunk's length is the char
     * before it, and the first length is '4', char value 52. Key 122 decodes the first string, and
     * after its reset key 30 decodes the second.
     */
    static
    {
       String[] psArray = new String[5];
       int strCount=0;
       String encoded="";
       int encodedLength=encoded.length();
       char opChars='4';
       int stringNum=-1;
       decode:
       while (true)
       {
        int secretKey=122;
        stringNum++;
        String xorStr=encoded.substring(stringNum, stringNum+opChars);
        int xorKey=-1;
        while (true)
        {
            String dXorStr=toXorCharsDecode(secretKey, toXorChars(xorStr));
            switch(xorKey)
            {
                case 0:
                    psArray[strCount++]=dXorStr;
                    if ((stringNum+=opChars) < encodedLength)
                    {
                        opChars=encoded.charAt(stringNum);
                        break;
                    }
                    break decode;
                default:
                    psArray[strCount++]=dXorStr;
                    if ((stringNum+=opChars) < encodedLength)
                    {
                        opChars=encoded.charAt(stringNum);
                        continue decode;
                    }
                    //reset everything for the second part
                    encoded="";
                    encodedLength=encoded.length();
                    opChars='4';
                    stringNum=-1;
                    break;
            } // end-switch;
            secretKey=30;
            stringNum++;
            xorStr=encoded.substring(stringNum, stringNum+opChars);
            xorKey=0;
        }
       }

       strings = psArray;
       secondaryKeyName = strings[4];
       primaryName = strings[0];
       secondaryName = strings[4];
       primaryKeyName = strings[0];
       auxiliaryName = strings[1];
    } // end-static-init

    /**
     * A one-char chunk is XORed with 0x48 & 0b1111, which is 8; longer chunks pass through
     * unchanged.
     */
    private static char[] toXorChars (String someChars)
    {
        char[] charArray = someChars.toCharArray();
        if (charArray.length < 2)
        {
            charArray[0] ^= (0x48 & 0b1111);
        } //end-if
        return charArray;
    } //end-Method-toXorChars
    
    /**
     * Xphara and unXorCharStr alias the argument array, so each char is overwritten in place with
     * itself XORed by xorKey, combined with a constant chosen by index modulo 7; the result is
     * interned.
     */
    private static String toXorCharsDecode (int xorKey, char[] someXorCharsStr)
    {
        char[] Xphara;
        int xorKeyFoo=xorKey, nonPrimeI, loopLength =someXorCharsStr.length;
       
        Xphara=someXorCharsStr;
        
        for(nonPrimeI=0; nonPrimeI < loopLength; nonPrimeI++)
        {
            char [] unXorCharStr;
            int tempXorKey;
            int obfuscatedXorKey;
            tempXorKey=xorKeyFoo;
            unXorCharStr=someXorCharsStr;
            char targetChatAtIndex;
            targetChatAtIndex=unXorCharStr[nonPrimeI];              
          
            switch( nonPrimeI % 7)
            {
              case 0:
                  obfuscatedXorKey= (char) (tempXorKey^0x26);
                  break;
              case 1:
                  obfuscatedXorKey= (char) (tempXorKey^0x3f);
                  break;
              case 2:
                  obfuscatedXorKey= (char) (tempXorKey^0x5f);
                  break;
              case 3: 
                  obfuscatedXorKey= (char) (tempXorKey^0x23);
                  break;
              case 4: 
                  obfuscatedXorKey= (char) (tempXorKey^0x47);
                  break;
              case 5: 
                  obfuscatedXorKey= (char) (tempXorKey^0x24);
                  break;
              default:
                  obfuscatedXorKey= (char) (tempXorKey^8);
            } //end-switch

            Xphara[nonPrimeI] = (char) (targetChatAtIndex ^ obfuscatedXorKey);
        } //end-for
        
        String descrambledString=new String(someXorCharsStr).intern();
        return descrambledString;
    }
}
