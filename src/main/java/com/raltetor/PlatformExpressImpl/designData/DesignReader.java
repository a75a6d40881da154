/*
 * Turns a design XML stream into a GenSPDesignXmlImpl by SAX-parsing it with a
 * PxDesignToSpirit1_5Handler, which builds the design while the parse runs. All callers share one
 * parser factory, built on first use: it is namespace-aware, has external entities turned off
 * where the implementation allows it, and carries a validating schema read from a file under the
 * PxHome path. Directory and file names come from a string table that a static initializer builds
 * from packed, masked text. The Spirit 1.5 schema is loaded lazily in the same way and cached for
 * callers outside this class.
 */
package com.raltetor.PlatformExpressImpl.designData;

import com.raltetor.PlatformExpress.common.log.PxLog;
import com.raltetor.PlatformExpressImpl.designData.PxDesignHandler.PxDesignToSpirit1_5Handler;
import com.raltetor.px.common.PxHome;
import com.raltetor.px.impl.jaxb.spirit1_5.GenSPDesignXmlImpl;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.validation.SchemaFactory;

import org.xml.sax.SAXException;

public class DesignReader 
{
    /**
     * Created and configured only on the first getParser call; later calls just create new parsers
     * from it, so its settings are fixed from then on.
     */
    private static SAXParserFactory parser = null;
    private static javax.xml.validation.Schema designSchema = null;
    private static javax.xml.validation.Schema spirit1p5Schema = null;
    /**
     * The handler gathers the design as SAX events arrive, so getDesign is read only after parse
     * returns; a parse or validation error propagates and no design is returned. The stream is not
     * closed here, so the caller keeps ownership of it.
     */
    public static GenSPDesignXmlImpl convertDesign(final InputStream file)
            throws SAXException, IOException
    {
        PxDesignToSpirit1_5Handler handler =
                new PxDesignToSpirit1_5Handler();

        getParser().parse(file, handler);
        return handler.getDesign();
    }
    /**
     * Synchronized so that one thread creates and configures the shared factory before any other
     * thread uses it. If newSAXParser throws ParserConfigurationException, p stays null and that
     * null is returned.
     */
    private static synchronized SAXParser getParser()
            throws SAXException 
    {
        SAXParser p = null;
        try
        {
            if (parser == null)
            {
                parser = SAXParserFactory.newInstance();
                
                parser.setNamespaceAware(true);
                // do not resolve external entities
                try
                {
                    // Turned off before the schema is attached; if the factory rejects either
                    // feature, the exception is ignored and its defaults stay in place.
                    parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
                    parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                }
                catch (ParserConfigurationException | SAXException ex)
                {
                    // the parser does not support these features
                }
                
                try
                {
                    // getDesignSchema returns null when loading failed, and a null schema turns
                    // validation off. An implementation without schema support throws
                    // UnsupportedOperationException; that is logged and the factory is still used
                    // without validation.
                    parser.setSchema(getDesignSchema());
                    
                }catch (UnsupportedOperationException ex)
                {
                    JavaxXmlUtility.logSAXSchemaNonSupportError(DesignReader.class);
                }
                
            }
            // A new SAXParser is made on every call, so concurrent conversions never share parser
            // state.
            p = parser.newSAXParser();
        }                            
        catch (ParserConfigurationException e) 
        {
        }
        return p;
    }
    private static final String[] stringTable;
    // decodes the packed string table
    static
    {
        // Each chunk of the packed text is unmasked and decoded, and the char after a chunk gives
        // the length of the next one. Chunks of the first block use key 10; when that block ends,
        // the loop switches to a second block with key 13 and stops when that block ends.
        String[] table = new String[9];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = ' ';
        int pos = -1;
        outer:
        for (;;)
        {
            int key = 10;
            pos++;
            String chunk = packed.substring(pos, pos + chunkLength);
            int stage = -1;
            for (;;)
            {
                String decoded = DesignReader.decode(key, DesignReader.unmask(chunk));
                switch (stage)
                {
                case 0:
                    table[count++] = decoded;
                    if ((pos += chunkLength) < packedLength)
                    {
                        chunkLength = packed.charAt(pos);
                        break;
                    }
                    break outer;
                default:
                    table[count++] = decoded;
                    if ((pos += chunkLength) < packedLength)
                    {
                        chunkLength = packed.charAt(pos);
                        continue outer;
                    }
                    // continue with the second packed block
                    packed = "";
                    packedLength = "".length();
                    chunkLength = '\t';
                    pos = -1;
                    break;
                }
                key = 13;
                pos++;
                chunk = packed.substring(pos, pos + chunkLength);
                stage = 0;
            }
        }
        stringTable = table;
    }
    /**
     * The base directory is entry 8 under the PxHome path; the schema, config and Spirit
     * directories below are built from it.
     */
    private static File getBaseDir()
    {
        return new File(new File(PxHome.getPath()), DesignReader.stringTable[8]);
    }
    private static File getSchemaDir()
    {
        return new File(getBaseDir(), DesignReader.stringTable[4]);
    }
    private static File getConfigDir()
    {
        return new File(getBaseDir(), DesignReader.stringTable[2]);
    }
    private static File getSpirit1p5Dir()
    {
        // Sits two levels below the base directory: entry 3, then entry 7.
        return new File(new File(getBaseDir(), DesignReader.stringTable[3]), DesignReader.stringTable[7]);
    }
    /**
     * Cached once a load succeeds; a SAXException is logged and leaves the field null, so the next
     * call tries again.
     */
    private static javax.xml.validation.Schema getDesignSchema() 
    {
        if (designSchema == null)
        {        

            final File schemaDir = getSchemaDir();
            final File designSchemaFile = 
                new File(schemaDir, DesignReader.stringTable[6]);
            try 
            {
                final SchemaFactory sf =
                        SchemaFactory.newInstance(
                                DesignReader.stringTable[5]);
                designSchema = sf.newSchema(designSchemaFile);
            } catch (SAXException e)
            {
                PxLog.error(DesignReader.class, e.getMessage());
            }
        }
        return designSchema;
    }
    /**
     * On failure it logs and then throws a RuntimeException wrapping the SAXException, so callers
     * never receive a null schema; a successful load is cached.
     */
    public static javax.xml.validation.Schema getSpirit1p5DesignSchema()
    {
        if (spirit1p5Schema == null)
        {        
            final File schemaDir = getSpirit1p5Dir();
            final File designSchemaFile = 
                new File(schemaDir, DesignReader.stringTable[1]);
            try 
            {
                final SchemaFactory sf =
                        SchemaFactory.newInstance(
                                DesignReader.stringTable[0]);
                spirit1p5Schema = sf.newSchema(designSchemaFile);
            } catch (SAXException e)
            {
                PxLog.error(DesignReader.class, e.getMessage());
                throw new RuntimeException(e);
            }
        }
        return spirit1p5Schema;
    }
    /**
     * Only a one-char text gets its char XORed with 0x4d; longer texts pass through unchanged.
     */
    private static char[] unmask(String text)
    {
        char[] chars = text.toCharArray();
        if (chars.length < 2)
        {
            chars[0] ^= 0x4d;
        }
        return chars;
    }
    /**
     * Each char is XORed with the key combined with a constant picked by position modulo 7. For
     * example, key 10 at index 0 or 7 gives mask 10 ^ 46 = 36. The result is interned, so equal
     * table entries share one instance.
     */
    private static String decode(int key, char[] chars)
    {
        int length = chars.length;
        int index = 0;
        while (length > index)
        {
            int mask = key;
            char current = chars[index];
            switch (index % 7)
            {
            case 0:
                mask ^= 46;
                break;
            case 1:
                mask ^= 14;
                break;
            case 2:
                mask ^= 124;
                break;
            case 3:
                mask ^= 99;
                break;
            case 4:
                mask ^= 10;
                break;
            case 5:
                mask ^= 9;
                break;
            default:
                mask ^= 77;
            }
            chars[index] =
                    (char)
                    (current ^
                     mask);
            index++;
        }
        return new String(chars).intern();
    }
}
