/*
 * Converts XML documents as a ConverterDialog subclass by passing stylesheet paths to an
 * XSLTranslate converter, and can also run standalone through main. Each constructor builds four
 * stylesheet paths by joining string-table entries with the platform file separator. Each
 * convertTypeN override picks one of those paths, or none, and hands it to writeDocument.
 * isAcceptableEntry screens entries first, rejecting any with no usable version or with a version
 * above getMaximumVersion. The static initializer fills the string table before any constructor
 * runs, so the path fields can read it.
 */
package com.raltetor.px.convert;

import com.raltetor.PlatformExpress.common.log.PxLog;
import com.raltetor.px.common.AutoConverter;
import com.raltetor.px.common.XMLDocument;
import com.raltetor.px.common.XSLTranslate;
import com.raltetor.px.common.utility.StringUtility;

import java.io.File;

public class CvtPx3_9ToSpirit1_2 extends ConverterDialog
{
    /**
     * One converter instance is shared by all conversions. writeDocument resets its options before
     * every convert call, so each call uses the stylesheet set just before it.
     */
    private AutoConverter xsltConverter = new XSLTranslate();
    /**
     * These fields are final, so both constructors must assign all four. The two constructors
     * build them from different table entries.
     */
    private final String defaultStylesheet;
    private final String stylesheetForStep;
    private final String altStylesheet;
    private final String fallbackStylesheet;
    
    
    /**
     * In this constructor, defaultStylesheet takes all three of its path parts from entries the
     * other three fields do not use.
     */
    public CvtPx3_9ToSpirit1_2()
    {
        defaultStylesheet = strings[17]+File.separator+strings[15]+File.separator+strings[21];
        stylesheetForStep = strings[6]+File.separator+strings[5]+File.separator+strings[14];
        altStylesheet = strings[6]+File.separator+strings[5]+File.separator+strings[2];
        fallbackStylesheet = strings[6]+File.separator+strings[5]+File.separator+strings[9];
    }
    
    
    public CvtPx3_9ToSpirit1_2( String[] args )
    {
        // The superclass receives args and three table entries before the path fields are set.
        // Here all four paths share the same two leading components.
        super( args, strings[18], strings[1], strings[11] );
        defaultStylesheet = strings[6]+File.separator+strings[5]+File.separator+strings[20];
        stylesheetForStep = strings[6]+File.separator+strings[5]+File.separator+strings[12];
        altStylesheet = strings[6]+File.separator+strings[5]+File.separator+strings[7];
        fallbackStylesheet = strings[6]+File.separator+strings[5]+File.separator+strings[16];
    }
    
    
    @Override
    protected boolean isAcceptableEntry( MapEntry entry ) throws Exception
    {
        // At the entry point, make sure there is a legitimate version
        String vString = extractVersion( entry );
        if ( ! StringUtility.isValidNonWhiteString( vString ) )
        {
            // getCanonicalPath can throw an IOException, which is one reason this method is
            // declared to throw Exception.
            PxLog.error( this, strings[22] + entry.file.getCanonicalPath() + strings[0] );
            return false;
        }
        
        // Make sure this version can actually be converted.
        if ( getMaximumVersion().compareTo( vString ) < 0 )
        {
            // The check rejects only when the maximum compares below the entry's version. An equal
            // version gives zero and is accepted.
            PxLog.warn( this, strings[3] + entry.file.getCanonicalPath() +
                        strings[8] + vString + strings[13] );
            // Not a convertible version
            return false;
        }
        return true;
    }
    
    
    private XMLDocument writeDocument( XMLDocument doc, String stylesheet )
    {
        // Without a usable stylesheet, the document is returned as is and nothing is logged. This
        // is how convertType3 passes documents through unchanged.
        if ( ! StringUtility.isValidNonWhiteString( stylesheet ) )
        {
            return doc;
        }
        // Logging runs before the conversion, so the version it reports is the input document's.
        logConversion( doc );
        String[] options = { stylesheet };
        // Options must be set before convert, because the shared converter would otherwise apply
        // whichever stylesheet an earlier call left in place.
        xsltConverter.setOptions( options );
        return xsltConverter.convert( doc );
    }
    
    
    @Override
    protected XMLDocument convertType0( XMLDocument doc )
    {
        return writeDocument( doc, defaultStylesheet );
    }
    
    
    @Override
    protected XMLDocument convertType4( XMLDocument doc )
    {
        // Type 4 uses the same stylesheet as type 0.
        return writeDocument( doc, defaultStylesheet );
    }
    
    
    @Override
    protected XMLDocument convertType1( XMLDocument doc )
    {
        return writeDocument( doc, altStylesheet );
    }
    
    
    @Override
    protected XMLDocument convertType3( XMLDocument doc )
    {
        // Passing null here takes the unchanged-document branch of writeDocument.
        return writeDocument( doc, null );
    }
    
    
    @Override
    protected XMLDocument convertType2( XMLDocument doc )
    {
        return writeDocument( doc, fallbackStylesheet );
    }
    
    
    @Override
    protected XMLDocument convertType5( XMLDocument doc )
    {
        return writeDocument( doc, stylesheetForStep );
    }
    
    
    private void logConversion( XMLDocument document )
    {
        logInfo( strings[10] + document.getPathname() + strings[19] + getDocumentVersion( document ) + "" );
    }
    
    
    /**
     * Execute the converter in standalone mode.
     *
     * @param args command line arguments
     */
    public static void main(String args[]) {
        // The args constructor is used here so that the superclass receives the command-line
        // arguments before setTitle and run.
        ConverterDialog cvtr = new CvtPx3_9ToSpirit1_2(args);
        cvtr.setTitle( strings[4] );
        cvtr.run();
    }
    
    private static final String[] strings;
    
    // Decodes the string table from two blocks with different keys; each chunk is preceded by its length
    static {
        // The array is sized for both blocks. cur runs on across the second loop, so the second
        // block fills the entries after the first block's.
        String[] encryptedStrings = new String[23];
        int cur = 0;
        String data = "";
        int length = data.length();
        char chunkLength = '\u0018';
        int i = -1;
        while (true) {
            i++;
            // The first block decodes with key 26 and the second with key 71. Both then share the
            // per-position masks in decodeString.
            encryptedStrings[cur++] = decodeString(26, toXorChars(data.substring(i, i + chunkLength)));
            if ((i += chunkLength) >= length) {
                break;
            }
            // The character after each chunk gives the next chunk's length, and the i++ at the top
            // of the loop steps past it.
            chunkLength = data.charAt(i);
        }
        data = "";
        length = data.length();
        chunkLength = '\u0010';
        i = -1;
        while (true) {
            i++;
            encryptedStrings[cur++] = decodeString(71, toXorChars(data.substring(i, i + chunkLength)));
            if ((i += chunkLength) >= length) {
                break;
            }
            chunkLength = data.charAt(i);
        }
        strings = encryptedStrings;
    }
    
    private static char[] toXorChars(final String s) {
        char[] cs= s.toCharArray();//this creates new array!
        // A one-character chunk gets an extra XOR with 61 before decodeString runs.
        if (cs.length<2)  cs[0]^=(char)61;
        return cs;
    }
    
    private static String decodeString(int k, char[] cs) {
        for(int i=0,l=cs.length;i<l;i++)
            cs[i]^=(char)(k ^ (
                          i%7==0?50:
                            i%7==1?7:
                                i%7==2?18:
                                    i%7==3?6:
                                        i%7==4?93:
                                            i%7==5?123:61));
        // Interning returns the canonical String instance, so equal decoded entries share one
        // object.
        return new String(cs).intern();//this creates intern string!
    }
}
