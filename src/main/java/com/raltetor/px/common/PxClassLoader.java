package com.raltetor.px.common;

import com.raltetor.PlatformExpress.common.identifier.VLNVT;
import com.raltetor.PlatformExpress.common.log.PxLog;
import com.raltetor.PlatformExpressII.design.PxGuide;
import com.raltetor.PlatformExpressII.hdlstyles.PxClassReference;
import com.raltetor.PlatformExpressImpl.design.Configurable;
import com.raltetor.PlatformExpressImpl.design.PxCommonDesign;
import com.raltetor.PlatformExpressImpl.design.PxGuideII;
import com.raltetor.px.common.utility.StringUtility;
import com.raltetor.px.design.ComponentDocument;
import com.raltetor.px.design.PxProperty;
import com.raltetor.px.locator.Locator;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;

public final class PxClassLoader {

	private static final String[] stringTable = decodeConstants();
	private static final String sourceDirectoryName = stringTable[10];
	private static final String objectDirectoryName = stringTable[19];

	public static Object loadPMD(String className, VLNVT vlnvt,
			Locator locator) throws PxClassLoaderException {
		ArrayList urls = new ArrayList();
		{
			String datafilePath = locator.getObjectPath( vlnvt );
			ArrayList objectUrls = objectUrls(datafilePath);
			String datafileLibPath = locator.getLibraryPath( vlnvt );
			ArrayList libUrls = libraryUrls(datafileLibPath);
			urls.addAll(objectUrls);
			urls.addAll(libUrls);
		}
		addLocatorPaths(urls, locator);
		return instantiateClass(urls, className);
	}

	public static Object loadClass(PxClassReference classRef, Locator locator)
			throws PxClassLoaderException {
		return loadClass(classRef.getName(),
				classRef.getLocation(),
				classRef.getLibraryLocation(), locator);
	}
	
	public static Object loadClass(String className, String location,
			String libLocation, Locator locator) throws PxClassLoaderException {
		ArrayList urls = new ArrayList();
		{
			ArrayList objectUrls = objectUrls(location);
			ArrayList libUrls = libraryUrls(libLocation);
			urls.addAll(objectUrls);
			urls.addAll(libUrls);
		}
		addLocatorPaths(urls, locator);
		return instantiateClass(urls, className);
	}

	public static Object loadConfiguratorClass(String defaultName,
			Configurable configurableObject) throws PxClassLoaderException {
		PxProperty definition = null;
		String typeStr = null;
		String instanceName = null;
		Locator locator = null;
		if( configurableObject != null )
		{
			definition = configurableObject.getConfigurableRoot();
			typeStr = configurableObject.getConfigurableType();
			if( ( configurableObject instanceof PxCommonDesign ) == false )
			{
				instanceName = configurableObject.getUniqueIdentifier();
			}
			locator = configurableObject.getLocator();
		}
		return loadConfiguratorFromProperty( definition, typeStr, instanceName, defaultName, locator);
	}
	
	public static Object loadConfiguratorClass(String defaultName,
                                               PxGuide info, Locator locator) throws PxClassLoaderException {
        return loadConfiguratorFromProperty(((PxGuideII)info).getDefinition(), ((PxGuideII)info).getGuideType(), ((PxGuideII)info).getNameString(),
							      defaultName, locator);
    }
	
    static private Object loadConfiguratorFromProperty(PxProperty definition, String typeStr, String instanceName,
            String defaultName, Locator locator) throws PxClassLoaderException {
    	boolean debugXML = XMLDocument.isDebugXMLEnabled();
        ArrayList urls = new ArrayList();
        if (definition != null && !typeStr.equalsIgnoreCase(stringTable[18]))
        {
        	ArrayList objectUrls = null;
        	ArrayList libUrls = null;
            if (!typeStr.equalsIgnoreCase(stringTable[1])) {
                ComponentDocument doc = definition.getDoc();
                if (doc.getLocation() != null) {
                    objectUrls = objectUrls(doc.getLocation());
                } else if( instanceName != null )
                {
                    // Warn that the document has no location
                    PxLog.warn(null, stringTable[13]+instanceName+stringTable[9]);
                    if( debugXML )
                    {
                        objectUrls = objectUrls(doc.getLocation());
                    }
                }
                if (doc.getLibraryLocation() != null) {
                    libUrls = libraryUrls(doc.getLibraryLocation());
                } else if( instanceName != null )
                {
                    // Warn that the document has no library location
                    PxLog.warn(null, stringTable[12]+instanceName+stringTable[7]);
                    if( debugXML )
                    {
                        libUrls = libraryUrls(doc.getLibraryLocation());
                    }
                }
            }
            if (objectUrls != null) urls.addAll(objectUrls);
            if (libUrls != null) urls.addAll(libUrls);
        }
        addLocatorPaths(urls, locator);
        return instantiateClass(urls, defaultName);
    }

	private static void addLocatorPaths(ArrayList urls, Locator locator)
			throws PxClassLoaderException {
		boolean debugXML = XMLDocument.isDebugXMLEnabled();
		urls.addAll( libraryUrls( PxHome.getPath() ) );
		ArrayList locationUrls;
		if( locator != null )
		{
			locationUrls = collectLocationUrls(locator);
			if( debugXML )
			{
				locationUrls = collectLocationUrls(Locator.getDefault());
			}
		}
		else
		{
			locationUrls = collectLocationUrls(Locator.getDefault());
		}
		urls.addAll(locationUrls);
	}

	private static ArrayList collectLocationUrls(Locator locator)
			throws PxClassLoaderException {
		boolean debugXML = XMLDocument.isDebugXMLEnabled();
		ArrayList urls = new ArrayList();
		String[] locs = locator.getLocations();
		int i = 0;
		// with the flag set the first location is taken before the bound check
		if( debugXML )
		{
			urls.addAll( libraryUrls( locs[i++] ) );
		}
		for( int imax = locs.length; i < imax; i++ )
		{
			urls.addAll( libraryUrls( locs[i] ) );
		}
		return urls;
	}

	private static ArrayList libraryUrls(String lib)
			throws PxClassLoaderException {
		return directoryUrls(
				lib,
				File.separator + stringTable[17] + File.separator
						+ stringTable[5] + File.separator );
	}

	private static ArrayList objectUrls(String location) throws PxClassLoaderException {

		return directoryUrls(
				location,
				File.separator + objectDirectoryName
						+ File.separator);
	}

	private static ArrayList directoryUrls(String topLevel, String subDir)
			throws PxClassLoaderException {
		ArrayList urls = new ArrayList();
		if( topLevel != null )
		{
			try {
				File topDirFile = new File(topLevel);
				String topDirString = topDirFile.getCanonicalPath();
				String fullDirString = topDirString + subDir;
				urls.add(new URL(stringTable[16] + fullDirString));
				ArrayList jarFiles = listJarUrls(fullDirString);
				urls.addAll(jarFiles);
			}
			catch (MalformedURLException e) {
				throw new PxClassLoaderException(
						stringTable[2]
								+ StringUtility.newline + e.getMessage());
			}
			catch (IOException e) {
				throw new PxClassLoaderException(stringTable[8]
						+ StringUtility.newline + e.getMessage());
			}
		}
		return urls;
	}

	private static Object instantiateClass(ArrayList urls, String className)
			throws PxClassLoaderException {
		PxLog.debug(null, stringTable[0]+className+stringTable[14]+urls.toString());
		URL[] urlArray = (URL[]) urls.toArray(new URL[urls.size()]);
		ClassLoader loader = new URLClassLoader(urlArray, PxClassLoader.class
				.getClassLoader());
		Object result = null;
		try {
			Class clazz = Class.forName(className, true, loader);
			result = clazz.newInstance();
		}
		catch (ClassNotFoundException e) {
			result = loadWithAlternateLoader(className, e);
		}
		catch (NoClassDefFoundError e) {
			result = loadWithAlternateLoader(className, e);
		}
		catch (InstantiationException e) {
			throw new PxClassLoaderException(stringTable[6]
					+ StringUtility.newline + e.getMessage());
		}
		catch (IllegalAccessException e) {
			throw new PxClassLoaderException(stringTable[15]
					+ StringUtility.newline + e.getMessage());
		}
		return result;
	}

	private static Object loadWithAlternateLoader(String className, Throwable e)
			throws PxClassLoaderException {
		Object result = null;
		if (PxHome.getAlternateLoader() != null) {
			try {
				result = PxHome.getAlternateLoader().load(className);
			}
			catch (ClassNotFoundException e1) {
				PxLog.exception(null, e1);
				throw new PxClassLoaderException(stringTable[11]
						+ StringUtility.newline + e.getMessage());
			}
			catch (InvocationTargetException e1) {
				throw new PxClassLoaderException(stringTable[3]
						+ StringUtility.newline + e.getMessage());
			}
		} else {
			throw new PxClassLoaderException(stringTable[11]
					+ StringUtility.newline + e.getMessage());
		}
		return result;
	}

	private static ArrayList listJarUrls(String directory)
			throws MalformedURLException {
		ArrayList urls = new ArrayList();
		File fullDir = new File(directory);
		File[] jars = fullDir.listFiles( new ExtensionFilter(stringTable[4]) );
		if( jars != null && jars.length > 0 )
		{
			for( int i = 0, imax = jars.length; i < imax; i++ )
			{
				urls.add( jars[i].toURL() );
			}
		}
		return urls;
	}

	// Builds the string table from two encoded blocks
	private static String[] decodeConstants()
	{
		String[] array = new String[20];
		int index = decodeBlock( "", '"', 72, array, 0 );
		decodeBlock( "", '\u0006', 82, array, index );
		return array;
	}

	private static int decodeBlock( String data, int chunkLength, int key, String[] array, int index )
	{
		int pos = 0;
		while( true )
		{
			array[index++] = decodeChunk( key, toChunkChars( data.substring( pos, pos + chunkLength ) ) );
			pos += chunkLength;
			if( pos >= data.length() )
			{
				return index;
			}
			// each following chunk is prefixed by its length
			chunkLength = data.charAt( pos++ );
		}
	}

	private static char[] toChunkChars( String chunk )
	{
		char[] chars = chunk.toCharArray();
		if( chars.length < 2 )
		{
			chars[0] ^= 0x2d;
		}
		return chars;
	}

	private static String decodeChunk( int key, char[] chars )
	{
		for( int i = 0; i < chars.length; i++ )
		{
			int mask;
			switch( i % 7 )
			{
				case 0:
					mask = 63;
					break;
				case 1:
					mask = 12;
					break;
				case 2:
					mask = 117;
					break;
				case 3:
					mask = 114;
					break;
				case 4:
					mask = 45;
					break;
				case 5:
					mask = 44;
					break;
				default:
					mask = 45;
					break;
			}
			chars[i] = (char) ( chars[i] ^ ( key ^ mask ) );
		}
		return new String( chars ).intern();
	}
}
