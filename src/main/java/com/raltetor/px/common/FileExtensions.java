package com.raltetor.px.common;

/**
 * This class defines the static string constants of file extensions.
 */
public class FileExtensions 
{
    public static final String XML;
  
    public static final String PROJECT;

    public static final String DESIGN;

    public static final String DESIGN_BACKUP;

    public static final String CVE;

  // The constants are decoded from two tables; each table holds
  // length-prefixed segments and is decoded with its own key.
  static
  {
    String[] decoded = new String[5];
    int count = 0;
    String[] tables = { "", "" };
    int[] keys = { 40, 112 };

    for ( int t = 0; t < tables.length; t++ )
    {
      String table = tables[t];
      int tableLength = table.length();
      char segmentLength = '\u0004';
      int index = -1;

      while ( true )
      {
        index++;
        String segment = table.substring( index, index + segmentLength );
        decoded[count++] = decodeString( keys[t], toXorChars( segment ) );
        index += segmentLength;
        if ( index >= tableLength )
        {
          break;
        }
        segmentLength = table.charAt( index );
      }
    }

    DESIGN        = decoded[0];
    DESIGN_BACKUP = decoded[1];
    XML           = decoded[2];
    PROJECT       = decoded[3];
    CVE           = decoded[4];
  }

   private static char[] toXorChars(final String str) {
       final char[] chars = str.toCharArray();
       byte keySize = 0x36;
       if(chars.length < 2) {
           chars[0] ^= keySize;
       }
       return chars;
   }

       private static String decodeString(final int keyByte, final char[] chars) {
           for(int i = 0, size = chars.length; i < size; ++i) {
               final char key = (char)(keyByte ^ (i % 7 == 0 ? ((char) 76) : (i % 7 == 1 ? ((char) 6) : (i % 7 == 2 ? ((char) 112) : (i % 7 == 3 ? ((char) 22) : (i % 7 == 4 ? ((char) 51) : (i % 7 == 5 ? ((char) 44) : ((char) 54))))))));
               chars[i] = (char)(chars[i] ^ key);
           }
           return new String(chars).intern();
       }
}
