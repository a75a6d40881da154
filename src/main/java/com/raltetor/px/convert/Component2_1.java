/*
 * An AutoConverter whose setOptions does nothing and whose two convert overloads each log a
 * warning and then throw a RuntimeException instead of returning a result. Both message texts come
 * from a static string table that is filled once when the class is initialized.
 */
package com.raltetor.px.convert;

import com.raltetor.PlatformExpress.common.log.PxLog;
import com.raltetor.px.common.AutoConverter;
import com.raltetor.px.common.XMLDocument;

import java.io.InputStream;

public class Component2_1 implements AutoConverter {

    @Override
    public void setOptions(String[] args) throws RuntimeException {
        // do nothing
    }

    @Override
    public InputStream convert(InputStream input) throws RuntimeException {
    	//Not implemented
        PxLog.warn(this, strings[1]);
        throw new RuntimeException(strings[1]);
    }

    @Override
    public XMLDocument convert(XMLDocument document) throws RuntimeException {
    	//Not implemented
        PxLog.warn(this, strings[0]);
        // The warning uses table entry 0, but the exception carries entry 1, so the logged and
        // thrown texts can differ.
        throw new RuntimeException(strings[1]);
    }


	private static final String[] strings;

	// Decodes the string table; each chunk is preceded by its length
	static {
       String[] encryptedStrings = new String[2];
       int cur = 0;
       String data = "";
       int length = data.length();
       char chunkLength = '`';
       int i = -1;
       while (true) {
           i++;
           // toXorChars copies each chunk before decodeString XORs it with key 68. The first
           // chunk's length is the starting value of chunkLength, and each later length is the
           // character just after the previous chunk.
           encryptedStrings[cur++] = decodeString(68, toXorChars(data.substring(i, i + chunkLength)));
           if ((i += chunkLength) >= length) {
               break;
           }
           chunkLength = data.charAt(i);
       }
       strings = encryptedStrings;
	}

	private static char[] toXorChars(final String s) {
	    char[] cs= s.toCharArray();//this creates new array!
	    // A one-character chunk gets an extra XOR with 65 before the positional decode.
	    if (cs.length<2)  cs[0]^=(char)65;
	    return cs;
	}

	private static String decodeString(int k, char[] cs) {
	  // Masks repeat every seven positions, so index 0 and index 7 are XORed with the same value,
	  // k combined with the position-0 constant.
	  for(int i=0,l=cs.length;i<l;i++)
	   	cs[i]^=(char)(k ^ (
	   	 		i%7==0?13:
	   	 	 		i%7==1?121:
	   				i%7==2?2:
	   				i%7==3?17:
	   				i%7==4?40:
	   				i%7==5?49:65));
	  	return new String(cs).intern();//this creates intern string!
	}
}
