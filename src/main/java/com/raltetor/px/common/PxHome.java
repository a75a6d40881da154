package com.raltetor.px.common;

import com.raltetor.PlatformExpress.common.log.PxLog;
import com.raltetor.px.common.utility.StringUtility;

import java.io.File;

public final class PxHome
{
    // The decoded string table
    private static final String[] strings;

    static
    {
        // The table is packed in two parts, each made of length-prefixed chunks
        String[] decoded = new String[47];
        int count = 0;
        String packed = "";
        int partLength = '\u0012';
        int key = 118;
        int index = -1;
        boolean secondPart = false;
        while (true)
        {
            index++;
            decoded[count++] = decode( key, unmask( packed.substring( index, index + partLength ) ) );
            index += partLength;
            if (index < packed.length())
            {
                partLength = packed.charAt( index );
            }
            else if (!secondPart)
            {
                packed = "";
                partLength = '\u0006';
                key = 121;
                index = -1;
                secondPart = true;
            }
            else
            {
                break;
            }
        }
        strings = decoded;
    }

    // The home path
    private static String path = null;

    // The alternate class loader
    private static PxAlternateClassLoader alternateLoader = null;

    // The supported home constants
    public  static final String PROPERTY_NAME    = strings[19];
    public  static final String PXPATH_NAME      = strings[28];
    static final String configDir                = strings[16];

    public  static final String PX_URI              = strings[41];
    public  static final String SPIRIT_URI          = strings[1];
    public  static final String PX_SCHEMA_URI       = strings[27];
    public  static final String SPIRIT_1_0_SCHEMA_URI = strings[14];
    public  static final String SPIRIT_1_1_SCHEMA_URI = strings[9];
    public  static final String SPIRIT_1_2_SCHEMA_URI = strings[29];
    public  static final String SPIRIT_1_4_SCHEMA_URI = strings[30];
    public  static final String SPIRIT_1_5_SCHEMA_URI = strings[21];

    // Other supported constants
    public  static final String   ICON_DIR             = strings[17];
    public  static final String   BBC_DIR              = strings[34];
    public  static final String   BBC_BUS              = strings[37];
    public  static final String   HELP_DIR             = strings[13];
    public  static final String   XML_SCHEMA_DIR       = strings[42];

    public  static final String   SPIRIT_SCHEMA_BASE_DIR   = strings[44] + File.separator + strings[45] + File.separator;
    public  static final String   SPIRIT_1_0_SCHEMA_DIR   = SPIRIT_SCHEMA_BASE_DIR+strings[24];
    public  static final String   SPIRIT_1_1_SCHEMA_DIR   = SPIRIT_SCHEMA_BASE_DIR+strings[7];
    public  static final String   SPIRIT_1_2_SCHEMA_DIR   = SPIRIT_SCHEMA_BASE_DIR+strings[35];
    public  static final String   SPIRIT_1_4_SCHEMA_DIR   = SPIRIT_SCHEMA_BASE_DIR+strings[11];
    public  static final String   SPIRIT_1_5_SCHEMA_DIR   = SPIRIT_SCHEMA_BASE_DIR+strings[46];
    public  static final String   SPIRIT_SCHEMA_DIR       = SPIRIT_1_5_SCHEMA_DIR;
    public  static final String   PROJECT_SETTINGS_FILE   = strings[4];
    public  static final String   DESIGN_SETTINGS_FILE    = strings[0];
    public  static final String   PREFERENCES_FILE        = strings[15];

    public  static final String PROJECT_SETTINGS_FILE_DTD  = strings[31];

    public  static final String MISC_DIR     = strings[23] + File.separator + strings[36];

    public  static final int DOT_PX_RC_LEVEL   = 1;
    public  static final int ETC_LEVEL         = 2;

    // The cached path list
    private static Path pxPaths   = null;
    private static Path homePaths = null;

    /**
     * Get the PlatformExpress home path, initializing it if needed.
     * @return String The home path
     */
    public static String getPath()
    {
        if (path == null) {
            try {
                initPath();
            }
            catch (Exception e) {
                PxLog.debug(null, strings[32]+e.getMessage());
            }
        }
        return path;
    }

    /**
     * Return the home path as a Path object
     */
    public static Path getPxHomePath()
    {
        return new Path( getPath() );
    }

    /**
     * Get the alternate PxClassLoader
     * @return PxAlternateClassLoader The alternate PxClassLoader
     */
    public static PxAlternateClassLoader getAlternateLoader()
    {
        return alternateLoader;
    }


    /**
     * Return the path list of all the directories
     * to look under to find PlatformExpress Components.
     * @return Path The PlatformExpress Components search path
     */
    public static Path getPaths( boolean includeHomeDir )
    {
        if(includeHomeDir)
        {
            if( homePaths==null )
            {
                String extraPaths = System.getProperty( strings[40] );
                if(extraPaths==null)
                    homePaths = new Path(getPath());
                else
                    homePaths = new Path( extraPaths + File.pathSeparator + getPath() );
            }
            return homePaths;
        }
        else
        {
            if( pxPaths==null )
            {
                String extraPaths = System.getProperty( PXPATH_NAME );
                if(extraPaths==null)
                {
                    pxPaths = new Path();
                }
                else
                {
                    pxPaths = new Path( extraPaths );
                }
            }
            return pxPaths;
        }
    }

    /**
     * Return the path list of all the directories
     * to look under to find PlatformExpress Components.
     * @return Path The PlatformExpress Components search path
     */
    public static Path getPaths()
    {
        return getPaths(true);
    }

    /**
     * Return String describing the path to the PlatformExpress
     * component library.
     * @return String Path to the PlatformExpress component library
     */
    public static String getComponentLibraryPath()
    {
        return ( getPath() + File.separator + strings[26] );
    }

    /**
     * Initialize path to the PlatformExpress installation
     * If it has already been acquired, then just returns.
     */
    public static void initPath() throws Exception
    {
        try
        {
            if( path==null )
                path = System.getProperty( strings[5] );
        }
        catch( Exception e )
        {
            throw e;
        }

        try
        {
            if( path==null )
            {
                throw new RuntimeException( strings[39]+
                                            StringUtility.newline+
                                            strings[33] );
            }
        }
        catch( Exception e )
        {
            throw e;
        }

        try
        {
            path = new File( path ).getCanonicalPath();
        }
        catch( Exception e )
        {
            throw new Exception( strings[22]+
                                 path+
                                 StringUtility.newline+
                                 e.getMessage()+
                                 StringUtility.newline+
                                 strings[6] );
        }
    }

    /**
     * Explicitly init the px home dir
     * @param newPath String The new path to use as px home
     */
    public static String initPath( String newPath  ) throws Exception
    {
        try
        {
            PxHome.path = newPath;
            return PxHome.path;
        }
        catch( Exception e )
        {
            throw new Exception( strings[12]+
                                 PxHome.path+
                                 StringUtility.newline+
                                 e.getMessage()+
                                 StringUtility.newline+
                                 strings[6] );
        }
    }

    /**
     * Initialize the alternate class loader
     * @param altLoader The alternate px class loader to be delegated to
     */
    public static void initAlternateLoader( PxAlternateClassLoader altLoader )
    {
        alternateLoader = altLoader;
    }

    /**
     * Return the directory path to the PlatformExpress configuration
     * file.
     * @param directoryLevel The directory level
     * @return String The directory path to the PlatformExpress configuration file
     */
    public static String getSettingsPath( int directoryLevel )
    {
        switch(directoryLevel)
        {
            case DOT_PX_RC_LEVEL :
            {
                String dotpxrcPath = System.getProperty(strings[25]) + File.separator + strings[3];
                File pxDir = new File( dotpxrcPath );
                if(pxDir.exists())
                {
                    return dotpxrcPath;
                }
                else
                {
                    if(pxDir.isDirectory())
                    {
                        return dotpxrcPath;
                    }
                    else if(pxDir.mkdir())
                    {
                        return dotpxrcPath;
                    }
                    else
                    {
                        return "";
                    }
                }
            }
            case ETC_LEVEL :
            {
                return getPath() + File.separator + MISC_DIR;
            }
            default :
            {
                PxLog.debug( null, strings[38]+
                                   directoryLevel+
                                   strings[10]+
                                   strings[20] );
                return "";
            }
        }
    }

    /**
     * Return the directory holding the rc file
     * @param topNumLevelsToTraverse The number of levels to go up starting with home looking
     *        for the rc file
     * @return String The directory path to the PlatformExpress configuration file
     */
    public static String getDotPxrc( int topNumLevelsToTraverse ) throws Exception
    {
        int currentLevel = 0;

        // The user dir
        String dotpxrcPathName = System.getProperty(strings[8]) + File.separator + strings[18];

        // The rc file in the user dir
        File dotpxrcFile = new File( dotpxrcPathName, strings[43] );

        // Check home
        if(dotpxrcFile.exists())
        {
            if(++currentLevel == topNumLevelsToTraverse)
            {
                return dotpxrcPathName;
            }
        }

        // The default rc file in the misc dir
        File dotpxrcDefault = new File( getPath() + File.separator + MISC_DIR + File.separator + strings[2] );

        // If it doesn't exist, try to create the user dir
        if(!dotpxrcFile.exists())
        {
            File pxDir = new File( dotpxrcPathName );
            if(pxDir.isDirectory())
            {
                if(++currentLevel == topNumLevelsToTraverse)
                {
                    return dotpxrcPathName;
                }
            }
            else if(pxDir.mkdir())
            {
                if(++currentLevel == topNumLevelsToTraverse)
                {
                    return dotpxrcPathName;
                }
            }
            else
            {
                return null;
            }
        }

        // Does the misc dir have the rc file?
        if(!dotpxrcDefault.exists())
        {
            return null;
        }

        if(++currentLevel != topNumLevelsToTraverse)
        {
            return null;
        }

        return dotpxrcDefault.getParent();
    }

    /**
     * Return the directory holding the rc file
     * @param userLevel true for the user's rc directory, false for the default one in the misc dir
     * @return String The directory path to the PlatformExpress configuration file
     */
    public static String getDotPxrc( boolean userLevel ) throws Exception
    {
        return getDotPxrc( userLevel ? DOT_PX_RC_LEVEL : ETC_LEVEL );
    }

    /**
     * Set the px paths
     * @param pxPathArgs The path values
     */
    public static void setPxPaths( String[] pxPathArgs )
    {
        pxPaths = new Path( joinPaths(pxPathArgs) );
    }

    /**
     * Join the path arg values, skipping the first one and the home path
     * @return String The joined path string
     */
    private static String joinPaths(String[] pxPathArgs)
    {
        StringBuffer pxDirBuff = new StringBuffer();
        for(int count=1; count<pxPathArgs.length; ++count)
        {
            if(pxPathArgs[count].equals(path))
            {
                continue;
            }
            else
            {
                pxDirBuff.append(pxPathArgs[count] + File.pathSeparator);
            }
        }
        if (pxDirBuff.length() > 0)
        {
            pxDirBuff.deleteCharAt(pxDirBuff.length()-1);
        }
        return pxDirBuff.toString();
    }

    /**
     * Prepare a packed chunk for decoding
     */
    private static char[] unmask(String chunk)
    {
        char[] chars = chunk.toCharArray();
        if (chars.length < 2)
        {
            chars[0] ^= 0x4a;
        }
        return chars;
    }

    /**
     * Decode a packed chunk with the given key
     */
    private static String decode(int key, char[] chars)
    {
        for (int index = 0; index < chars.length; index++)
        {
            int mask;
            switch (index % 7)
            {
                case 0:
                    mask = 17;
                    break;
                case 1:
                    mask = 86;
                    break;
                case 2:
                    mask = 46;
                    break;
                case 3:
                    mask = 70;
                    break;
                case 4:
                    mask = 25;
                    break;
                case 5:
                    mask = 124;
                    break;
                default:
                    mask = 74;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
