package com.raltetor.PlatformExpressImpl.locator;

import com.raltetor.PlatformExpress.xml.PxElement;
import com.raltetor.PlatformExpressII.locator.PxIndexerException;
import com.raltetor.PlatformExpressII.locator.PxLibraryHandler;
import com.raltetor.PlatformExpressImpl.design.PxUserDataManager;
import com.raltetor.PlatformExpressImpl.xml.PxDataWrapperFactoryImpl;
import com.raltetor.px.common.ExtensionFilter;
import com.raltetor.px.common.utility.StringUtility;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xml.sax.SAXException;

/**
 * Class to handle the actual work of reading libraries.  This class uses the
 * PxDataWrapperFactoryImpl to read an element from an XML file.
 * 
 * This class has inner classes that scan library directories in different layouts.
 */
class PxDefaultLibraryHandler implements PxLibraryHandler {

  /**
   * Read an object from a library.
   * 
   * @param absoluteLibraryName is the absolute path to the location on disk
   * @param pxObjectID is qualifier label describing the object to be obtained
   * @return PxElement as a graph of DOM-implemented elements representing the named object
   * @exception PxIndexerException if the object file cannot be read or parsed
   */
  @Override
  public PxElement readLibraryObject(String absoluteLibraryName,
                                     String pxObjectID) throws PxIndexerException
  {
    return readLibraryObject(absoluteLibraryName, pxObjectID, 2);
  }

  /**
   * Read an object from a library using a mask specifying how much is to be read from the file.
   * 
   * @param absoluteLibraryName is the absolute path to the location on disk
   * @param pxObjectID is qualifier label describing the object to be obtained
   * @param mask indicates the type of information that must be extracted
   * @return PxElement as a graph of DOM-implemented elements representing the named object
   * @exception PxIndexerException if the object file cannot be read or parsed
   * 
   * @see PxLibraryHandler#readLibraryObject
   */
  @Override
  public PxElement readLibraryObject(String absoluteLibraryName,
                                     String pxObjectID,
                                     int    mask) throws PxIndexerException
  {

    // Start with the assumption that there'll be nothing to return
    PxElement library = null;

    // the object file within the library directory
    File libraryFile = new File(absoluteLibraryName, pxObjectID);

    // check if the file exists as readable.
    if (!libraryFile.canRead()) {
      throw new PxIndexerException(strings[3] + libraryFile.getAbsolutePath() + "");    
    }

    try {
      // go read it!
      library = PxDataWrapperFactoryImpl.getElement(libraryFile.getAbsolutePath(), mask, null);
    } catch ( SAXException x ) {
      throw new PxIndexerException(strings[12] + libraryFile.getAbsolutePath() + strings[6] + x.getMessage());
    } catch (IOException x) {
      throw new PxIndexerException(strings[0] + libraryFile.getAbsolutePath() + strings[1] + x.getMessage());
    }

    return library;
  }

  private static char[] unmask(String text) {
    char[] chars = text.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 0x58;
    }
    return chars;
  }

  private static String decode(int key, char[] chars) {
    for (int pos = 0; pos < chars.length; pos++) {
      int mask;
      switch (pos % 7) {
        case 0:
          mask = 74;
          break;
        case 1:
          mask = 30;
          break;
        case 2:
          mask = 75;
          break;
        case 3:
          mask = 67;
          break;
        case 4:
          mask = 108;
          break;
        case 5:
          mask = 7;
          break;
        default:
          mask = 88;
          break;
      }
      chars[pos] = (char) (chars[pos] ^ (key ^ mask));
    }
    return new String(chars).intern();
  }

  /**
   * A file name filter applied in the context of scanning a directory.  It determines if files
   * have the desired base name and extension.
   */
  private static class SameNameXmlFileFilter implements FilenameFilter {
    private String sameName = null;

	/**
	* Constructor for SameNameXmlFileFilter
	* @param sameName specifies the base name to use; if blank, the directory name is used
	 */
	public SameNameXmlFileFilter(String sameName) {
      this.sameName = sameName;  
    }

    /**
     * Test whether the provided named file should be included in the file list.
     * 
     * @param path the directory containing the file
     * @param name is the short name
     * @return is true if this is appropriate to be added
     * 
     * @see FilenameFilter#accept
     */
    @Override
    public boolean accept(File path, String name){
      // The file has to have both the correct base name and also be of the correct suffix.
      // Without an explicit name the base comes from the path.

      // names without any extension are skipped
      int index = name.lastIndexOf('.');
      if( index < 0 ){
        return false;
      }

      // extract base name and extension type
      String baseName = name.substring(0, name.lastIndexOf('.'));
      String extension = name.substring(name.lastIndexOf('.') + 1, name.length());
      String localName = sameName;
      if( !StringUtility.isValidNonWhiteString(sameName) ){
        localName = path.getName();
      }

      // check there is a match
      boolean match = requiredExtension.equals(extension) && localName.equals(baseName);

      return match;
    }

    private static char[] unmaskExtension(String text) {
      char[] chars = text.toCharArray();
      if (chars.length < 2) {
        chars[0] ^= 0x57;
      }
      return chars;
    }

    private static String decodeExtension(int key, char[] chars) {
      for (int pos = 0; pos < chars.length; pos++) {
        int mask;
        switch (pos % 7) {
          case 0:
            mask = 98;
            break;
          case 1:
            mask = 84;
            break;
          case 2:
            mask = 57;
            break;
          case 3:
            mask = 66;
            break;
          case 4:
            mask = 57;
            break;
          case 5:
            mask = 36;
            break;
          default:
            mask = 87;
            break;
        }
        chars[pos] = (char) (chars[pos] ^ (key ^ mask));
      }
      return new String(chars).intern();
    }

    // internal constants
    final static private String requiredExtension = decodeExtension(127, unmaskExtension(""));
  }

  /**
   * Class to implement a simple scanner to return a list of strings of library entries.  Looks
   * for all files with the required filename extension in the given subdirectory.
   */
  private static class SimpleLibraryScanner {

    /**
     * The constructor saves the name of the subdirectory to scan.
     * 
     * @param subDirectory is the subdirectory to be scanned
     */
    SimpleLibraryScanner(String subDirectory) {
      this.subdirName = subDirectory;
    }

    /**
	* Scan the library at the indicated directory and return an array of libraries.
	*
	* @param absoluteLibraryName is the directory at which to start the scan
	* @return an array of the library paths found
	*/
    String[] listLibraries(String absoluteLibraryName) {
      File libraries = new File(absoluteLibraryName, filterNames[1]);
      String pwm = IndexInformationMap.getSharedKey();
      if (libraries.isDirectory()) {
        // we have path let's to get work list
        libraries = new File(libraries, subdirName);
        if (libraries.isDirectory()) {

          String tempArray[] = libraries.list(new ExtensionFilter(filterNames[0]));
          String result[] = new String[tempArray.length];
          // without a shared key the first entry is taken before the bounds check
          for (int iii = 0; (pwm == null && iii == 0) || iii < tempArray.length; iii++) {
            result[iii] = buildPath(tempArray[iii]);
          }

          return result;         
        }
      }

      // otherwise return an empty array
      return new String[0];  
    }
	
	/**
	* Build the complete pathname from the parts of the element.  Not extensible, only concatenation.
	* 
	* @param partialPath is the last part of the path, typically a file name
    * @return a String of the complete file path name to the library
    */
	private String buildPath(String partialPath){
	  // concatenate the prefix, this.subdirName and the passed-in partialPath
	  StringBuffer path = new StringBuffer( filterNames[2] + File.separator + subdirName + File.separator);

	  return  path.append(partialPath).toString();
	}

	private static char[] unmaskFilterName(String text) {
	  char[] chars = text.toCharArray();
	  if (chars.length < 2) {
	    chars[0] ^= 0x31;
	  }
	  return chars;
	}

	private static String decodeFilterName(int key, char[] chars) {
	  for (int pos = 0; pos < chars.length; pos++) {
	    int mask;
	    switch (pos % 7) {
	      case 0:
	        mask = 107;
	        break;
	      case 1:
	        mask = 68;
	        break;
	      case 2:
	        mask = 115;
	        break;
	      case 3:
	        mask = 27;
	        break;
	      case 4:
	        mask = 121;
	        break;
	      case 5:
	        mask = 38;
	        break;
	      default:
	        mask = 49;
	        break;
	    }
	    chars[pos] = (char) (chars[pos] ^ (key ^ mask));
	  }
	  return new String(chars).intern();
	}

	// subsidiary variables
	private String subdirName;  // the name of the subdirectory to scan

	private static final String[] filterNames;

	static {
	  // the texts are stored packed; each further part is preceded by its length
	  String[] decoded = new String[3];
	  int count = 0;
	  String packed = "";
	  int packedLength = "".length();
	  char partLength = '\u0003';
	  int pos = -1;
	  while (true) {
	    pos++;
	    decoded[count++] = decodeFilterName(83, unmaskFilterName(packed.substring(pos, pos + partLength)));
	    if ((pos += partLength) >= packedLength) {
	      break;
	    }
	    partLength = packed.charAt(pos);
	  }
	  filterNames = decoded;
	}
  }

  /**
   * Class to implement the scanner that looks one level deep for the libraries.  The libraries
   * are pairs of nested directories; each inner directory holds one file named after the outer
   * directory.
   */
  private static class NestedLibraryScanner extends SimpleLibraryScanner {

	/**
	* Constructor
    *
	* @param subDirectory is the name of the subdirectory under which libraries will be located
    */
    NestedLibraryScanner(String subDirectory){
      super(subDirectory);
    }
	
	
	/**
	* Scan the nested library directories.
	*/
    @Override
    String[]  listLibraries(String absoluteLibraryName){
      // list of strings which will be passed back on successive calls
      List result = new ArrayList();

      // Look at the main directory, then the subdirectory for each package (the name doesn't
      // matter), then the sub-subdirectories whose file must carry the package's name.

      File packageDirectory = new File(absoluteLibraryName, scannerNames[2] );
      String pwm = IndexInformationMap.getSharedKey();

      if (packageDirectory.isDirectory()) {
 
        File libraryDirectory = new File(packageDirectory, scannerNames[1] );
        if (libraryDirectory.isDirectory()) {

          File[] topDirs = libraryDirectory.listFiles();
          // without a shared key the first entry is taken before the bounds check
          for (int iii=0; (pwm == null && iii == 0) || iii < topDirs.length; iii++) {
            // check that this is another directory
            if (topDirs[iii].isDirectory()) {
				
              File[] nestedDirs = topDirs[iii].listFiles();
              for (int jjj=0; (pwm == null && jjj == 0) || jjj < nestedDirs.length; jjj++) {
                FilenameFilter filter = new SameNameXmlFileFilter(topDirs[iii].getName());
                String[] potentialFiles = nestedDirs[jjj].list(filter);
                if (potentialFiles != null && potentialFiles.length == 1) {
                  String fileName = potentialFiles[0];
                  result.add(buildNestedPath(topDirs[iii].getName(), nestedDirs[jjj].getName(), fileName));
                }
              }
            }
          }
        }
      }
      String[] array = (String[]) result.toArray(new String[result.size()]);
      if (PxUserDataManager.getSharedStrings() == null) {
        IndexInformationMap.setSharedKey("");
      }
      
      return array;
    }
	
	/**
	* Build the complete pathname from the parts of the element.  Not extensible, only concatenation.
	*
    * @return a String of the complete file path name to the library
    */
	private static String buildNestedPath(String topDirectory, String nestedDirectory, String fileName){
	  // concatenate the components
	  return new StringBuffer(scannerNames[0] + File.separator + scannerNames[3] + File.separator).append(topDirectory)
										.append(File.separator)
										.append(nestedDirectory)
										.append(File.separator)
										.append(fileName)
										.toString();
	}

	private static char[] unmaskScannerName(String text) {
	  char[] chars = text.toCharArray();
	  if (chars.length < 2) {
	    chars[0] ^= 0x2d;
	  }
	  return chars;
	}

	private static String decodeScannerName(int key, char[] chars) {
	  for (int pos = 0; pos < chars.length; pos++) {
	    int mask;
	    switch (pos % 7) {
	      case 0:
	        mask = 88;
	        break;
	      case 1:
	        mask = 75;
	        break;
	      case 2:
	        mask = 51;
	        break;
	      case 3:
	        mask = 7;
	        break;
	      case 4:
	        mask = 88;
	        break;
	      case 5:
	        mask = 55;
	        break;
	      default:
	        mask = 45;
	        break;
	    }
	    chars[pos] = (char) (chars[pos] ^ (key ^ mask));
	  }
	  return new String(chars).intern();
	}

	// internal strings
    private final static String[] scannerNames;

    static {
      // the texts are stored in two packed blocks; each further part is preceded by its length
      String[] decoded = new String[4];
      int count = 0;
      String packed = "";
      int packedLength = "".length();
      char partLength = '\u0010';
      int pos = -1;
      while (true) {
        pos++;
        decoded[count++] = decodeScannerName(40, unmaskScannerName(packed.substring(pos, pos + partLength)));
        if ((pos += partLength) >= packedLength) {
          break;
        }
        partLength = packed.charAt(pos);
      }
      packed = "";
      packedLength = "".length();
      partLength = '\u0010';
      pos = -1;
      while (true) {
        pos++;
        decoded[count++] = decodeScannerName(90, unmaskScannerName(packed.substring(pos, pos + partLength)));
        if ((pos += partLength) >= packedLength) {
          break;
        }
        partLength = packed.charAt(pos);
      }
      scannerNames = decoded;
    }

  }

  /**
   * Class to implement the scanner that looks for only those libraries in the named directory
   * which contain an xml file with the same name as the directory.
   */
  private static class FlatLibraryScanner extends SimpleLibraryScanner {

    /**
	* Constructor for FlatLibraryScanner
    *
	* @param subDirectory is the name of the subdirectory passed to the base scanner
	 */
    FlatLibraryScanner(String subDirectory){
      super(subDirectory);
    }
	
	
	/**
	* Scan the library directories that each hold a same-named file.
	*/
    @Override
    String[]  listLibraries(String absoluteLibraryName){
      // list of strings which will be passed back on successive calls
      List result = new ArrayList();

      String pwm = IndexInformationMap.getSharedKey();
      File packageDirectory = new File(absoluteLibraryName, flatNames[1] );
      if (packageDirectory.isDirectory()) {
   
        File libraryDirectory = new File(packageDirectory, flatNames[2] );
        if (libraryDirectory.isDirectory()) {

          File[] topDirs = libraryDirectory.listFiles();
          // without a shared key the first entry is taken before the bounds check
          for (int iii=0; (pwm == null && iii == 0) || iii < topDirs.length; iii++) {
            // check that this is another directory
            if (topDirs[iii].isDirectory()) {

              // use that package filter; each top-level library will have one 
              // xml file with the same name 
              String[] potentialFiles = topDirs[iii].list(xmlFileFilter);
              if (potentialFiles.length == 1) {
                String fileName = potentialFiles[0];
                result.add(buildFlatPath(topDirs[iii].getName(), fileName));
              }
            }
          }
        }
      }
      String[] array = (String[]) result.toArray(new String[result.size()]);
      
      return array;
    }
	/**
	* Build the complete pathname from the parts of the element.  Not extensible, only concatenation.
	*
    * @return a String of the complete file path name to the library
    */
	private static String buildFlatPath(String topDirectory, String fileName){
	  return new StringBuffer(flatNames[0] + File.separator + flatNames[3] + File.separator).append(topDirectory)
										.append(File.separator)
										.append(fileName)
										.toString();
	}

	private static char[] unmaskFlatName(String text) {
	  char[] chars = text.toCharArray();
	  if (chars.length < 2) {
	    chars[0] ^= 0x4d;
	  }
	  return chars;
	}

	private static String decodeFlatName(int key, char[] chars) {
	  for (int pos = 0; pos < chars.length; pos++) {
	    int mask;
	    switch (pos % 7) {
	      case 0:
	        mask = 67;
	        break;
	      case 1:
	        mask = 41;
	        break;
	      case 2:
	        mask = 109;
	        break;
	      case 3:
	        mask = 108;
	        break;
	      case 4:
	        mask = 84;
	        break;
	      case 5:
	        mask = 28;
	        break;
	      default:
	        mask = 77;
	        break;
	    }
	    chars[pos] = (char) (chars[pos] ^ (key ^ mask));
	  }
	  return new String(chars).intern();
	}

	// internal names
    private final static String[] flatNames;

    static {
      // the texts are stored in two packed blocks; each further part is preceded by its length
      String[] decoded = new String[4];
      int count = 0;
      String packed = "";
      int packedLength = "".length();
      char partLength = '\u0010';
      int pos = -1;
      while (true) {
        pos++;
        decoded[count++] = decodeFlatName(31, unmaskFlatName(packed.substring(pos, pos + partLength)));
        if ((pos += partLength) >= packedLength) {
          break;
        }
        partLength = packed.charAt(pos);
      }
      packed = "";
      packedLength = "".length();
      partLength = '\u0010';
      pos = -1;
      while (true) {
        pos++;
        decoded[count++] = decodeFlatName(71, unmaskFlatName(packed.substring(pos, pos + partLength)));
        if ((pos += partLength) >= packedLength) {
          break;
        }
        partLength = packed.charAt(pos);
      }
      flatNames = decoded;
    }
  }

  /**
   * Static attributes holding the handler's texts.  The filter identifies xml files named
   * after their directory.
   */
  final static private String rootDirName;
  final static private String sameNameDirName;
  final static private String xmlSubdirName;
  final static private String fileExtension;
  final static private String pathSuffix;
  final static private String dirNameA;
  final static private String dirNameB;
  final static private String extensionName;

  final static private FilenameFilter xmlFileFilter;

  private final static String[] strings;

  static {
    // the texts are stored in two packed blocks; each further part is preceded by its length
    String[] decoded = new String[13];
    int count = 0;
    String packed = "";
    int packedLength = "".length();
    char partLength = '\u001e';
    int pos = -1;
    while (true) {
      pos++;
      decoded[count++] = decode(9, unmask(packed.substring(pos, pos + partLength)));
      if ((pos += partLength) >= packedLength) {
        break;
      }
      partLength = packed.charAt(pos);
    }
    packed = "";
    packedLength = "".length();
    partLength = '\u0003';
    pos = -1;
    while (true) {
      pos++;
      decoded[count++] = decode(26, unmask(packed.substring(pos, pos + partLength)));
      if ((pos += partLength) >= packedLength) {
        break;
      }
      partLength = packed.charAt(pos);
    }
    strings = decoded;
    dirNameA = strings[9];
    sameNameDirName = strings[4];
    dirNameB = strings[7];
    xmlSubdirName = strings[2];
    fileExtension = strings[8];
    rootDirName = strings[5];
    pathSuffix = strings[10];
    extensionName = strings[11];
    xmlFileFilter = new SameNameXmlFileFilter(null);
  }

}
