package com.raltetor.px.common;

import com.raltetor.PlatformExpress.common.log.PxLog;
import com.raltetor.px.common.utility.StringUtility;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;

public class FileModifier
{
  private static String  lineSeparator = System.getProperty( decodeString( 120, toXorChars( "" )));
  private StringBuffer   buffer        = null;
  private FileReader     reader        = null;
  private String         filePath      = null;
  private BufferedReader bufferedReader = null;
  private String         currentLine    = null;
  private FileWriter     writer        = null;
  private int            position      = -1;
  private int            indent;

  /**
   * This is contsructor function of the FileModifier class.
   * @param filePath file path
   * @param overwrite Indicator: true - overwrite existing file
   *                             false - append to the existing file
   */
  public FileModifier( String filePath, boolean overwrite )
  {
     if ( overwrite  )
    {
      File file = new File( filePath );

      if ( file.exists() )
      {
        FileUtility.delete( file );
      }
    }

    this.loadFile( filePath );
  }

  /**
   * This is contsructor function of the FileModifier class
   * @param filePath file path
   */
  public FileModifier( String filePath )
  {
    loadFile( filePath );
  }

  // Load the file into the buffer.
  private void loadFile( String filePath )
  {
    this.filePath = filePath.trim();
    this.buffer = new StringBuffer();

    // initialize global variables
    position    = 0;
    
    try
    {
      File file = new File( this.filePath );      
      if ( file.exists() ) 
      {
        reader        = new FileReader( this.filePath );
        bufferedReader = new BufferedReader( reader );
        // make sure it can be reset
        bufferedReader.mark( 0 );

        while ( (currentLine = bufferedReader.readLine()) != null )
        {
          buffer.append( currentLine );
          buffer.append( lineSeparator );
        }
        // reset file pointer to beginning of file
        bufferedReader = new BufferedReader( reader );
        bufferedReader.mark( 0 );
      }
      else
      {
        File parentFile = file.getParentFile();
        if ( parentFile != null && ! parentFile.exists() )
        {
          parentFile.mkdirs();
        }

        if ( file.createNewFile() ) 
        {
          reader        = new FileReader( this.filePath );
          bufferedReader = new BufferedReader( reader );
          // make sure it can be reset
          bufferedReader.mark( 0 );

          while ( (currentLine = bufferedReader.readLine()) != null )
          {
            buffer.append( currentLine );
            buffer.append( lineSeparator );
          }
          // reset file pointer to beginning of file
          bufferedReader = new BufferedReader( reader );
          bufferedReader.mark( 0 );
        }
      }

      writer = new FileWriter( this.filePath + "" );

      // initialize global variables
      currentLine = null;
      position    = 0;
    }
    catch ( Exception err )
    {
      PxLog.exception( this, err );
    }
  }

  /**
   * This method adds a passed in string to the end of the passed in sub string.
   * @param subString  Substring to search for the next occurance of.
   * @param toInsert   String to be inserted.
   * @return Pointer to the text immediately following the inserted text.
   *         Null if substring not found.
   */
  public String addAfter( String subString, String toInsert )
  {
    if ( position == -1 )
    {
      return null;
    }
    else
    {
      int subLoc = buffer.substring( position ).indexOf( subString );
      if ( subLoc == -1 )
      {
        return null;
      }
      else
      {
        // add the toInsert String just after this location
        position += subLoc + subString.length();
        buffer.insert( position , toInsert );
        int oldPosition = position;
        position += toInsert.length();
        return buffer.substring( oldPosition );
      }
    }
  }
  
  /**
   * This method adds a passed in string at the current position.
   * @param toInsert   String to be inserted.
   * @return Text starting at the inserted text.
   *         Null if the position is invalid or toInsert is null.
   */
  public String addAfter( String toInsert  )
  {
    if ( position == -1 || toInsert == null)
    {
      return null;
    }
    else
    {
      // add the toInsert String just after this location
      int oldPosition = position;
      buffer.insert( position , toInsert );
      position += toInsert.length();
      return buffer.substring( oldPosition );
    }
  }
  
  /**
   * This method replaces the first occurance of a String.
   * @param subString  Substring to search for the next occurance of.
   * @param toReplace  String it will be replaced with.
   * @return Text starting at the replaced text.
   *         Null if substring not found.
   */
  public String replace( String subString, String toReplace )
  {
    int subLoc = buffer.substring( position ).indexOf( subString );
    
    if ( subLoc == -1 )
    {
      return null;
    }
    else
    {
      // replace the subString at this location
      position += subLoc;
      buffer.replace( position , position + subString.length(), toReplace );
      return buffer.substring( position );
    }
  }
  
  /**
   * This method replaces all occurances of a String in the buffer.
   * @param subString  Substring to search for the next occurance of.
   * @param toReplace  String it will be replaced with.
   * @return String of buffer after the replaceAll has been preformed.
   */
  public String replaceAll( String subString, String toReplace )
  {
    String restOfBuffer = buffer.substring( 0 );
    int subLocStart = 0;
    int subStringLength = subString.length();

    try 
    {
      if ( bufferedReader != null ) 
      {
        // reset file pointer to beginning of file
        bufferedReader.reset();
      }

      while ( ( subLocStart = restOfBuffer.indexOf( subString, subLocStart ) ) != -1)
      {
        // replace this occurance and continue after the replacement
        buffer.replace( subLocStart , subLocStart + subStringLength, toReplace );
        subLocStart += toReplace.length();
        restOfBuffer = buffer.substring( 0 );
      }
    }
    catch ( Exception err )
    {
      PxLog.exception( this, err );
    }

    return buffer.toString();
  }

  /**
   * This method searches for the first occurance of a string in the buffer
   * @param subString  Substring to search for the first occurance of.
   * @return Text starting at the sub string.  
   *         Null if substring not found.
   */
  public String search( String subString )
  {
    String restOfBuffer = buffer.substring( 0 );
    
    try
    {
      resetSearch();
      position = restOfBuffer.indexOf( subString );
      
      if ( position == -1 )
      { 
        return null;
      }
      else
      {
        if ( bufferedReader != null ) 
        {
        // reset file pointer to beginning of file
          bufferedReader.reset();
        }
      }
    }
    catch ( Exception err )
    {
      PxLog.exception( this, err );
    }
    return buffer.substring( position );
  }
  
  /**
   * This method searches for the first occurance of a string after passed in position
   * @param currentPosition  number of characters into the file to begin the search.
   * @param subString  Substring to search for the first occurance of.
   * @return Location of the first occurance of the substring.
   */
  public int search( int currentPosition, String subString )
  {
    position = currentPosition;
    String restOfBuffer = buffer.substring( currentPosition );
    
    try
    {
      position += restOfBuffer.indexOf( subString );
      if ( position < currentPosition )
      { 
        position = currentPosition;
      }
    }
    catch ( Exception err )
    {
      PxLog.exception( this, err );
    }
    return position;
  }
  
  // Reset to beginning of buffer
  private void resetSearch()
  {
    position = 0;
    currentLine = null;
  }
  
  /**
   * Get the current position in the file Buffer.
   * @return int value
   */
  public int getCurrentPosition()
  {
    return position;
  }

  // writes the buffer out to the file
  public void writeOutput()
  {
    try
    {
      writer.write( buffer.toString() );
      writer.flush();
      writer.close();
    }
    catch ( Exception err )
    {
      PxLog.exception( this, err );
    }
  }  

  /**
   * Move the current buffer position by a passedin numbe of bytes.
   * @param numberOfBytes number of bytes
   * @return int: -1 can not move the number of bytes passed in
   *         else file curread position.
   */
  public int incrementPosition( int numberOfBytes )
  {
    if ( position + numberOfBytes <= buffer.length() )
    {
      position += numberOfBytes;
      return position;
    }
    return -1;
  }
  
  /**
   * Compute the buffer position a passedin numbe of bytes before the current one.
   * The current position itself is not changed.
   * @param numberOfBytes number of bytes
   * @return int: -1 can not move the number of bytes passed in
   *         else the resulting position.
   */
  public int decrementPosition( int numberOfBytes )
  {
    if ( position - numberOfBytes >= 0 )
    {
      return position - numberOfBytes;
    }
    return -1;
  }
  
  /**
   * This method returns the current line in the buffer.
   * @return current line in teh file
   */
  public String getCurrentLine()
  {
    char newLine = (new String("\n")).charAt(0);
    String restOfBuffer = buffer.substring( position );
    int eol = position;
    if ( restOfBuffer.indexOf( newLine ) == -1 )
    {
      eol = buffer.length();
    }
    else
    {
      eol += restOfBuffer.indexOf( newLine );
    }
    
    int i = position;
    while ( i > 0 && buffer.charAt(i) != newLine )
    {
      --i;
    }
    if ( i < 0 )
    {
      return null;
    }
    position = i;
    return( buffer.substring( i, eol ) );
  }

  /**
   * Get the next line in the file.
   * @return String value next line
   */
  public String getNextLine()
  {
    char newLine = 10;
    String restOfBuffer = buffer.substring( position );
    int start = position + restOfBuffer.indexOf( newLine );
    int end = start + 1;
    while ( end < buffer.length() && buffer.charAt(end) != newLine )
    {
      ++end;
    }
    position = start + 1;
    return( buffer.substring( start, end ) );
  }  

  /**
   * Finish the modification and clean up.
   * @return transaction status
   */
  public boolean finishModification()
  {
    try
    {
      try
      {
        writer.close();
        if ( reader != null )
        {
          bufferedReader.close();
          reader.close();
        }
      }
      catch ( Exception err )
      {
        throw err;
      }

      File oldFile = new File( filePath + "" );
      File newFile = new File( filePath );
      oldFile.renameTo( newFile );
    }
    catch (Exception e)
    {
      System.out.println( e.getMessage() );
      return false;
    }
    return true;
  }

  /**
   * Check if the file exists.
   * @return true of the file exists otherwise false.
   */
  public boolean exists()
  {
    File file = new File( this.filePath );
    return file.exists();
  }

  /**
   * get the file size.
   * @return size of file.
   */
  public int size()
  {
    return buffer.length();
  }

  /**
   * Add a new line to the FileBuffer.
   * @return true/false
   */
  public boolean newLine()
  {
    int i = 0;
    // add a new line
    addAfter( StringUtility.newline );

    for ( i = 0; i < getIndent(); i++ ) 
    {
      addAfter( " " );
    }
    return true;
  }

  /**
   * Add a new line to the FileBuffer.
   * @param numberOfNewLines lines to add.
   * @return true/false
   */
  public boolean newLine( int numberOfNewLines )
  {
    int i = 0;
    for ( i = 0; i < numberOfNewLines; i++ )
    {
      newLine();
    }
    return true;
  }

  /**
   * Increase indentation by the amound passed in.
   * @param amount amount to increase the indentation.  
   */
  public void indent( int amount )
  {
    this.indent += amount;
  }

  /**
   * UnIndent by the passed in amount.
   * @param amount amount to UnIndent by.
   */
  public void unIndent( int amount )
  {
    this.indent -= amount;
    if ( amount == 0 )
    {
      this.indent = 0;
    }
  }

  /**
   * Get the current indentation level.
   * @return the current identation level.
   */
  private int getIndent()
  {
    return this.indent;
  }

  /**
   * Pad the given name with white space.
   * @param length indentation length
   * @param nameLength length of the name.
   */
  public void pad( int length, int nameLength )
  {
    int i = 0;
    // add the spaces
    int spaces = (length > nameLength) ? (length - nameLength) : 4;
    for ( i = 0; i < spaces; i++ )
    {
      addAfter( " " );
    }
  }

   private static char[] toXorChars(final String str) {
       final char[] chars = str.toCharArray();
       byte keySize = 40;
       if(chars.length < 2) {
           chars[0] ^= keySize;
       }
       return chars;
   }

       private static String decodeString(final int keyByte, final char[] chars) {
           for(int i = 0, size = chars.length; i < size; ++i) {
               final char key = (char)(keyByte ^ (i % 7 == 0 ? ((char) 0x4d) : (i % 7 == 1 ? ((char) 0x2e) : (i % 7 == 2 ? ((char) 0x4e) : (i % 7 == 3 ? ((char) 0x65) : (i % 7 == 4 ? ((char) 7) : (i % 7 == 5 ? ((char) 0xb) : ((char) 40))))))));
               chars[i] = (char)(chars[i] ^ key);
           }
           return new String(chars).intern();
       }
}
