package com.raltetor.px.convert;

import com.raltetor.px.common.AutoConverter;
import com.raltetor.px.common.XMLDocument;
import com.raltetor.px.common.XSLTranslate;

public class Cvt2_1To3_0 extends ConverterDialog
{
    private AutoConverter xsltConverter = new XSLTranslate();


    public Cvt2_1To3_0()
    {
    }


    public Cvt2_1To3_0(String[] args)
    {
        super( args, strings[4], strings[6], strings[1] );
    }


    private XMLDocument convertWithXslt( XMLDocument doc )
    {
        logConversion( doc );
        String[] options = { strings[7] };
        xsltConverter.setOptions( options );
        return xsltConverter.convert( doc );
    }


    @Override
    protected XMLDocument convertType0( XMLDocument doc )
    {
        return convertWithXslt( doc );
    }


    @Override
    protected XMLDocument convertType4( XMLDocument doc )
    {
        return convertWithXslt( doc );
    }


    @Override
    protected XMLDocument convertType1( XMLDocument doc )
    {
        return convertWithXslt( doc );
    }


    @Override
    protected XMLDocument convertType3( XMLDocument doc )
    {
        logConversion( doc );
        String[] options = { strings[3] };
        xsltConverter.setOptions( options );
        return xsltConverter.convert( doc );
    }


    @Override
    protected XMLDocument convertType2( XMLDocument doc )
    {
        return convertWithXslt( doc );
    }


    @Override
    protected XMLDocument convertType5( XMLDocument doc )
    {
        return convertWithXslt( doc );
    }


    private void logConversion( XMLDocument document )
    {
        logInfo( strings[0] + document.getPathname() + strings[2] + getDocumentVersion( document ) + "" );
    }


    /**
     * Execute the converter in standalone mode.
     *
     * @param args command line arguments
     */
    public static void main(String args[]) {
        ConverterDialog cvtr = new Cvt2_1To3_0(args);
        cvtr.setTitle( strings[5] );
        cvtr.run();
    }
	
	private static final String[] strings;

	// Decodes the string table from two blocks with different keys; each chunk is preceded by its length
	static {
       String[] encryptedStrings = new String[8];
       int cur = 0;
       String data = "";
       int length = data.length();
       char chunkLength = '\u000b';
       int i = -1;
       while (true) {
           i++;
           encryptedStrings[cur++] = decodeString(8, toXorChars(data.substring(i, i + chunkLength)));
           if ((i += chunkLength) >= length) {
               break;
           }
           chunkLength = data.charAt(i);
       }
       data = "";
       length = data.length();
       chunkLength = '2';
       i = -1;
       while (true) {
           i++;
           encryptedStrings[cur++] = decodeString(45, toXorChars(data.substring(i, i + chunkLength)));
           if ((i += chunkLength) >= length) {
               break;
           }
           chunkLength = data.charAt(i);
       }
       strings = encryptedStrings;
	}

	private static char[] toXorChars(final String s) {
	    char[] cs= s.toCharArray();//this creates new array!
	    if (cs.length<2)  cs[0]^=(char)104;
	    return cs;
	}

	private static String decodeString(int k, char[] cs) {
	  for(int i=0,l=cs.length;i<l;i++)
	   	cs[i]^=(char)(k ^ (
	   	 		i%7==0?114:
	   	 	 		i%7==1?2:
	   				i%7==2?17:
	   				i%7==3?49:
	   				i%7==4?100:
	   				i%7==5?24:104));
	  	return new String(cs).intern();//this creates intern string!
	}
}
