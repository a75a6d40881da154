package com.raltetor.px.convert;

import com.raltetor.PlatformExpress.common.log.PxLog;
import com.raltetor.px.common.AutoConverter;
import com.raltetor.px.common.SPIRITTranslate;
import com.raltetor.px.common.XMLDocument;
import com.raltetor.px.common.XSLTranslate;
import com.raltetor.px.common.utility.StringUtility;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.xml.sax.SAXException;

/**
 * Converter which upgrades SPIRIT 1.4 documents to SPIRIT 1.5.
 */
public class CvtSpirit1_4ToSpirit1_5 extends ConverterDialog
{
	private AutoConverter spiritConverter = new SPIRITTranslate();
	private AutoConverter xsltConverter = new XSLTranslate();

	/**
	 * Conversion option paths used for the first document type.
	 * Set by the constructors, as they differ between them.
	 */
	private final String[] sourcePaths;
	
	/**
	 * Conversion option paths used for the third document type.
	 */
	private final String[] ruleFilePaths = new String[]
	{
		strings[0xD]+File.separator+strings[0xB]+File.separator+strings[0],
	};
	
	/**
	 * Conversion option paths used for the fifth document type.
	 */
	private final String[] xmlFilePaths = new String[]
	{
		strings[0xD]+File.separator+strings[0xB]+File.separator+strings[0],
	};
	
	/**
	 * Conversion option paths used for the seventh document type.
	 */
	private final String[] schemaPaths = new String[]
	{
		strings[0xD]+File.separator+strings[0xB]+File.separator+strings[0],
	};

	/**
	 * Conversion option paths used for the eighth document type.
	 */
	private final String[] stylePaths = new String[]
	{
		strings[0xD]+File.separator+strings[0xB]+File.separator+strings[0],
	};

	/**
	 * Default paths for main converter input.
	 */
	static final String[] defaultPaths;

	/**
	 * The converter registered for each conversion option path.
	 */
	Map<String, AutoConverter> converters = new HashMap<String, AutoConverter>();

	private boolean initialized = false;

	/**
	 * Main program routine.
	 */
	public static void main( String[] args )
	{
		ConverterDialog cd = new CvtSpirit1_4ToSpirit1_5( args );
		cd.setTitle( strings[0x11] );
		cd.run();
	}

	/**
	 * Default constructor.
	 */
	public CvtSpirit1_4ToSpirit1_5()
	{
		super(); // default with no command line arguments given

		sourcePaths = new String[]
		{
			strings[0xD]+File.separator+strings[0xB]+File.separator+strings[0],
		};

		registerConverters();
	}

	/**
	 * Constructor.  Takes command line arguments as parameters.
	 */
	public CvtSpirit1_4ToSpirit1_5( 	String[] args )
	{
		super( args, strings[6], strings[0x10], strings[8] );

		sourcePaths = new String[]
		{
			strings[2]+File.separator+strings[9]+File.separator+strings[0xC],
		};

		registerConverters();
	}

	/**
	 * Registers converters for the various input component files.
	 */
	private void registerConverters()
	{
		converters.put( sourcePaths[0], spiritConverter );
		converters.put( schemaPaths[0], spiritConverter );
		converters.put( stylePaths[0], spiritConverter );
		converters.put( xmlFilePaths[0], spiritConverter );
		initialized = true;
	}

	/**
	 * Converts a single document by running it through the converter of each path.
	 * @param document the document to be converted
	 * @param paths conversion option paths, or null for no conversion
	 * @return a new XML document, or null if the file could not be read or converted
	 */
	private XMLDocument convertDocument(	XMLDocument document, String[] paths ) 
	{
        if (paths == null)
        {
        	return document;
        }

        logConversion(document);

        String pathname = document.getPathname();
        if ( !StringUtility.isValidNonWhiteString(pathname) )
        {
        	return null;
        }

        try
        {
			InputStream inputStream = new FileInputStream( pathname );
			for (String path: paths)
			{
				if (!StringUtility.isValidNonWhiteString(path))
				{
					continue;
				}

				String[] args = new String[]{path};
 	        	AutoConverter converter = getConverter( path );
 	        	converter.setOptions( args ); // pass path to converter
				inputStream = converter.convert( inputStream );
			}

        	return new XMLDocument( inputStream, 4 );
		}
        catch ( FileNotFoundException fnfe )
        {
        	return null;
		}
        catch (IOException e)
		{
        	return null;
		}
        catch (SAXException e)
		{
        	return null;
		}
	}

	private AutoConverter getConverter( String path )
	{
		if ( !initialized )
		{
			registerConverters();
		}

    	AutoConverter converter = converters.get( path );
    	if ( converter == null )
    	{
    		converter = xsltConverter;
    	}
		return converter;
	}

	@Override
	protected boolean isAcceptableEntry( MapEntry entry ) throws Exception
	{
		String version = extractVersion( entry );

		if ( !StringUtility.isValidNonWhiteString( version ) )
		{
			PxLog.warn( this, strings[1] + entry.file.getCanonicalPath() + 
					strings[3]);
			return false;
		}
		else if ( getMaximumVersion().compareTo( version ) < 0 )
		{
			PxLog.warn( this, strings[10] + entry.file.getCanonicalPath() + 
					strings[4] + version + 
					strings[5]);
			return false;
		}
		
		return true;
	} // method isAcceptableEntry

	@Override
	protected XMLDocument convertType0( XMLDocument document )
	{
		return convertDocument( document, sourcePaths );
	}

	@Override
	protected XMLDocument convertType1( XMLDocument document )
	{
		return convertDocument( document, sourcePaths );
	}

	@Override
	protected XMLDocument convertType2( XMLDocument document )
	{
		return convertDocument( document, ruleFilePaths );
	}

	@Override
	protected XMLDocument convertType3( XMLDocument document )
	{
		// no conversion to apply
		return convertDocument( document, null );
	}

	@Override
	protected XMLDocument convertType4( XMLDocument document )
	{
		return convertDocument( document, xmlFilePaths );
	}

	@Override
	protected XMLDocument convertType5( XMLDocument document )
	{
		// no conversion to apply
		return convertDocument( document, null );
	}

	@Override
	protected XMLDocument convertType6( XMLDocument document )
	{
		return convertDocument( document, schemaPaths );
	}

	@Override
	protected XMLDocument convertType7( XMLDocument document )
	{
		return convertDocument( document, stylePaths );
	}

	private void logConversion( XMLDocument document )
	{
		logInfo(strings[0xE] + document.getPathname()
				+ strings[0x7] + getDocumentVersion(document)
				+ "");
	}

	// String literals
	private static final String[] strings;

	static
	{
		String[] decoded = new String[18];
		int count = 0;

		// first packed block, decoded with key 12
		String packed = "";
		int packedLength = "".length();
		int chunkLength = '\u0012';
		int index = -1;
		while (true)
		{
			index++;
			decoded[count++] = decode( 12, toChars( packed.substring( index, index + chunkLength ) ) );
			if ( (index += chunkLength) >= packedLength )
			{
				break;
			}
			chunkLength = packed.charAt( index );
		}

		// second packed block, decoded with key 11
		packed = "";
		packedLength = "".length();
		chunkLength = '2';
		index = -1;
		while (true)
		{
			index++;
			decoded[count++] = decode( 11, toChars( packed.substring( index, index + chunkLength ) ) );
			if ( (index += chunkLength) >= packedLength )
			{
				break;
			}
			chunkLength = packed.charAt( index );
		}

		strings = decoded;
		defaultPaths = new String[]
		{
			strings[0xD]+File.separator+strings[0xB]+File.separator+strings[0xF],
		};
	}

	private static char[] toChars( String s )
	{
		char[] chars = s.toCharArray();
		if ( chars.length < 2 )
		{
			chars[0] ^= 0x77;
		}
		return chars;
	}

	private static String decode( int key, char[] chars )
	{
		for ( int i = 0; i < chars.length; i++ )
		{
			int mask;
			switch ( i % 7 )
			{
				case 0:
					mask = 54;
					break;
				case 1:
					mask = 69;
					break;
				case 2:
					mask = 125;
					break;
				case 3:
					mask = 84;
					break;
				case 4:
					mask = 45;
					break;
				case 5:
					mask = 86;
					break;
				default:
					mask = 119;
					break;
			}
			chars[i] = (char) (chars[i] ^ (key ^ mask));
		}
		return new String( chars ).intern();
	}
}
