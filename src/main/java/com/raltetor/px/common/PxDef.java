package com.raltetor.px.common;

public final class PxDef {

	public static final String PXVAR_COMPONENT_LOCATION;
	public static final String PXVAR_COMPONENT_LIBRARY;
	public static final String PXVAR_GENERATED;
	public static final String PXVAR_GENERATED_LIB;
	public static final String PX_SOFTPATHS;
	public static final String PX_SOFTPATHS_PROPERTIES;
	public static final String PXPROP_HDL_BUILD_COMMAND;
    public static final String PLXGEN_SW_DATA;

	static
	{
		String[] constants = decodeConstants();
		PXPROP_HDL_BUILD_COMMAND = constants[2];
		PXVAR_COMPONENT_LOCATION = constants[0];
		PX_SOFTPATHS_PROPERTIES = constants[1];
		PLXGEN_SW_DATA = constants[4];
		PXVAR_COMPONENT_LIBRARY = constants[3];
		PXVAR_GENERATED = constants[5];
		PXVAR_GENERATED_LIB = constants[7];
		PX_SOFTPATHS = PlatformDependent.getCommandFileName( constants[6] );
	}

    public static final String getVersion() { return ReleaseStamp.version; }
    public static final String getNewVersion() { return ReleaseStamp.newVersion; }

	private PxDef()
	{
		// nothing to do
	}

	// Builds the constant table from two encoded blocks
	private static String[] decodeConstants()
	{
		String[] array = new String[8];
		int index = decodeBlock( "", '\u0018', 109, array, 0 );
		decodeBlock( "", '\u0005', 26, array, index );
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
			chars[0] ^= 0x72;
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
					mask = 20;
					break;
				case 1:
					mask = 38;
					break;
				case 2:
					mask = 6;
					break;
				case 3:
					mask = 94;
					break;
				case 4:
					mask = 25;
					break;
				case 5:
					mask = 51;
					break;
				default:
					mask = 114;
					break;
			}
			chars[i] = (char) ( chars[i] ^ ( key ^ mask ) );
		}
		return new String( chars ).intern();
	}
}
