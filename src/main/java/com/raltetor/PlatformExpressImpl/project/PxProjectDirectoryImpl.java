package com.raltetor.PlatformExpressImpl.project;

import com.raltetor.PlatformExpress.common.identifier.VLNVT;
import com.raltetor.PlatformExpress.common.log.PxLog;
import com.raltetor.PlatformExpress.design.PxDesign;
import com.raltetor.PlatformExpress.design.PxDesignException;
import com.raltetor.PlatformExpress.project.PxProject;
import com.raltetor.PlatformExpressImpl.design.PxProjectImpl;
import com.raltetor.PlatformExpressImpl.util.AntTaskWrapperImpl;
import com.raltetor.px.common.FileUtility;
import com.raltetor.px.common.PlatformDependent;
import com.raltetor.px.common.utility.StringUtility;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.apache.tools.ant.types.FileSet;

/**
 * PxProjectDirectoryImpl is the implementation of the directories used in a Px project
 */
public class PxProjectDirectoryImpl
{
  private String projectLocation = null;
  public static final String USER_DIR;
  public static final String VENV_DIR;
  public static final String HDL_DIR;
  public static final String SW_DIR;
  public static final String EXEC_DIR;
  public static final String DESIGN_DATA_DIR;
  public static final String DOC_DIR;
  public static final String TB_DIR;
  public static final String DESIGNS_DIR;
  public static final String SETTINGS_DIR;
  public static final String BUILD_DIR;
  private PxProject project;
  private boolean temporaryLocation = false;

  public static final String[] NON_PERSISTENT_VENV_DIRS;

  private static final String[] dirNames;

  static
  {
    String[] strings = new String[27];
    int count = 0;

    // The strings are kept as length-prefixed chunks in two packed tables
    String packed = "";
    int packedLength = packed.length();
    int chunkLength = 8;
    int index = -1;
    while (true) {
      index++;
      strings[count++] = unpackString(24, xorChars(packed.substring(index, index + chunkLength)));
      if ((index += chunkLength) < packedLength) {
        chunkLength = packed.charAt(index);
        continue;
      }
      break;
    }

    packed = "";
    packedLength = packed.length();
    chunkLength = 25;
    index = -1;
    while (true) {
      index++;
      strings[count++] = unpackString(36, xorChars(packed.substring(index, index + chunkLength)));
      if ((index += chunkLength) < packedLength) {
        chunkLength = packed.charAt(index);
        continue;
      }
      break;
    }

    dirNames = strings;
    SETTINGS_DIR = dirNames[1];
    USER_DIR = dirNames[6];
    DOC_DIR = dirNames[19];
    HDL_DIR = dirNames[23];
    EXEC_DIR = dirNames[24];
    DESIGN_DATA_DIR = dirNames[26];
    DESIGNS_DIR = dirNames[12];
    BUILD_DIR = dirNames[16];
    TB_DIR = dirNames[14];
    VENV_DIR = dirNames[7];
    SW_DIR = dirNames[11];

    NON_PERSISTENT_VENV_DIRS  = new String [] {dirNames[4], dirNames[9], dirNames[2], dirNames[18],
                                               dirNames[21]};

  }

  /**
   * Constructor of this class
   * @param proj : the project
   */
  public PxProjectDirectoryImpl(PxProject proj) {
    this(proj, ((PxProjectImpl)proj).getName());
  }

  /**
   * Constructor of this class 
   * @param proj : the project
   */
  public PxProjectDirectoryImpl(PxProject proj, String location) {
    this(proj, location, false);
  }

  /**
   * Constructor of this class 
   * @param proj : the project
   */
  public PxProjectDirectoryImpl(PxProject proj, String location, boolean creationFlag) {
    project = proj;

    if (StringUtility.isValidNonWhiteString(location)) {
      if (creationFlag || new File(location).exists()) {
        projectLocation = new File(location).getAbsolutePath();
      }
    }
  }

  /**
   * Retrieves the directory where the project resides.
   * 
   * @return The string representation of the project area and a value of null
   *         if the area has not been set.
   */
  public String getProjectDirectory() {
    return getProjectLocation();
  }

  /**
   * Retrieves the location of the project
   */
  public String getProjectLocation() {
    if (projectLocation == null) {
      projectLocation = createTempDirectory();

      if (projectLocation != null) {
        temporaryLocation = true;
      }
    }

    return projectLocation;
  }

  /**
   * Sets the location for this project
   * @param location : the project location 
   */
  public void setProjectLocation(String location) {
    this.projectLocation = location;
  }

  /**
   * Retrieves the project settings directory.
   * 
   * @return A directory pertaining to this particular project.
   */
  public String getProjectSettingsDirectory() {
    return (getProjectLocation() + File.separator + dirNames[15]);
  }

  /**
   * Retrieves a specific designVLNV directory.
   * 
   * @param vlnv
   *          The VLNVT for which you want a path relative to this project's
   *          area.
   * @return A directory pertaining to this particular project and the VLNV.
   */
  public String getDesignDirectory(VLNVT vlnv) {
    return (getDesignDirectory(vlnv.getName()));
  }

  /**
   * Retrieves a specific objectName directory.
   * 
   * @param objectName
   *          The objectName for which you want a path relative to this project area.
   * @return A directory pertaining to this particular project and the given object name.
   */
  public String getDesignDirectory(String objectName) {
    String dir = null;
    if (((PxProjectImpl)project).isOld()) {
      dir = getProjectLocation();
    }
    else {
      dir = getProjectLocation() + File.separator + dirNames[13] + File.separator + objectName;
    }

    return dir;
  }

  /**
   * Helper method: Creates a temporary directory
   * 
   * @return the temporary directory
   */
  private String createTempDirectory() {
    File tmpDirectory = null;
    try {
      tmpDirectory = File.createTempFile(dirNames[3], "", new File(System
          .getProperty(dirNames[0])));
      // replace the temporary file by a directory of the same name
      tmpDirectory.delete();
      boolean dirCreated = tmpDirectory.mkdirs();
      
      // if the directory was created successfully, then 
      if (dirCreated) {
        // deleting the directory when the JVM exits.
        Runtime.getRuntime().addShutdownHook(new TempCleanup(tmpDirectory));
        tmpDirectory.deleteOnExit();
      }
    } catch (IOException e) {
      PxLog.error(this, e.getMessage() + dirNames[22]);
      return null;
    }
    PxLog.info(this, dirNames[8] + tmpDirectory.getAbsolutePath());
    return tmpDirectory.getPath();
  }

  private static class TempCleanup extends Thread
  {
    private java.io.File directory;

    public TempCleanup(java.io.File tmpDir) {
      directory = tmpDir;
    }

    @Override
    public void run() {
      try {
        //remove all files in temp dir
        PlatformDependent.removeDir(directory.getCanonicalPath());
        //delete the temp dir
        directory.delete();
        directory = null;
      } catch (IOException ioe) {
      }
    }

  }

  /**
   * Checks whether the cached copy of a project directory in this object exist or not.
   * @return true if the cache copy exists 
   */
  public boolean projectDirectoryExists() {
    return (projectLocation != null);
  }

  /**
   * Remove the project temporary directory
   */
  public void removeTemp() {
    if (temporaryLocation && (projectLocation != null)) {
      FileUtility.delete(new File(projectLocation));
      projectLocation = null;
    }
  }

  /**
   * Checks whether the project is temporary or not.
   * 
   * @return true if the project has a temporary location.
   */
  public boolean isTemporary() {
    return (projectLocation == null) || temporaryLocation;
  }

  /**
   * Saves the project directory with a new location.
   * 
   * @param newName
   *          The new location of the project.
   * @throws PxDesignException
   *           When there is a problem creating the directory.
   */
  public void saveAs(String newName) throws PxDesignException {
    boolean dirCreated = false;
    String oldDir = null;

    try {
      oldDir = temporaryLocation ? projectLocation : null;
    }
    catch (Exception e) {
      throw e;
    }

    temporaryLocation = false;
    if (projectLocation == null) {
      newName = newName.trim();

      // Try to see if it already exists.
      File newDir = new File(newName);
      if (newDir.exists()) {
        projectLocation = newName;
      }
      else {
        try {
          // creates the entire actual file with only file name
          dirCreated = newDir.mkdirs();
          if (dirCreated) {
            projectLocation = newName;
          }
        }
        catch (Exception ex) {
          PxLog.exception(this, ex);
        }

        if (dirCreated) {
          projectLocation = newName;
        }
        else {
          projectLocation = null;
          throw PxDesignException.newException("Cannot create the project directory " + newName);
        }
      }
    }
    else if (!newName.equals(projectLocation)) {
      String oldLoc = projectLocation;
      
      // Copy the project to the new location and point the opened designs to it.
      copyProjectDirectory(oldLoc, newName, true);
      projectLocation = newName;

      syncDesignDirectories();
      
      try {
        ((PxProjectImpl)project).writeXMLFile();
        project.writeProjectSettings();
      }
      catch (IOException e) {
        throw PxDesignException.newException(e.getMessage());
      }
      
      ((PxProjectImpl)project).saveSubdesigns();
    }

    try {
      // now delete the old one.
      if (oldDir != null) {
        FileUtility.delete(new File(oldDir));
      }
    }
    catch (Exception ex) {
      throw ex;
    }
  }

  private void syncDesignDirectories() {
    String location = project.getProjectLocation();
    if (((PxProjectImpl)project).isOld()) {
      if (StringUtility.isValidNonWhiteString(location)) {
        return;
      }
      else {
        location = createTempDirectory();
        setProjectLocation(location);
        return;
      }
    }

    PxDesign[] designs = ((PxProjectImpl)project).getOpenedDesigns();
    for (int i = 0, len = designs.length; i < len; ++i) {
      ((PxDesignDirectoryImpl)designs[i].getDesignDirectory()).setProjectLocation(location);
    }
  }
  
  /**
   * Copies the project files from the old location to new location
   * @param oldLoc     : the old project location
   * @param newLoc     : the new project location 
   */
  public void copyProjectDirectory(String oldLoc, String newLoc) throws PxDesignException {
    copyProjectDirectory(oldLoc, newLoc, false);
  }

  /**
   * Copies the project files from the old location to new location
   * @param oldLoc     : the old project location
   * @param newLoc     : the new project location  
   * @param withDerivative: if it is true, two directories are excluded from the copy
   */
  public void copyProjectDirectory(String oldLoc, String newLoc, boolean withDerivative) throws PxDesignException {
    FileSet fSet = new FileSet(); // we want to copy all contents of old dir
    try {
      // set old dir name
      fSet.setDir(new File(oldLoc));

      if (withDerivative) {
        fSet.setExcludes(dirNames[20] + File.separator);
        fSet.setExcludes(dirNames[17] + File.separator);
      }
    }
    catch (Exception e) {
      throw e;
    }

    // now copy files
    try {
      AntTaskWrapperImpl.copyDir(new File(newLoc), fSet, null, true);
    }
    catch (Exception e) {
      PxLog.error(null, dirNames[5] + e.getMessage());
      throw PxDesignException.newException(e.getMessage(), e);
    }
  }

  /**
   * Removes all the non-persistent directories from the project directory
   * @param directory : the project directory to clean
   */
  public void cleanProjectDirectory(String directory) {
    String [] nonPersistentDirs = getNonPersistentDirectories();
    for (String dir : nonPersistentDirs) {
      // folder to clean
      File toClean = new File(directory + File.separator + dir);

      // clean it
      try {
        AntTaskWrapperImpl.deleteDir(toClean);
      }
      catch (Exception e) {
        PxLog.error(null, dirNames[25] + toClean.getPath() + StringUtility.newline + e.getMessage());
      }
    }
  }

  /**
   * Retrieves the list of non-persistent directories
   * @return list of non-persistent directories
   */
  public String [] getNonPersistentDirectories() {
    ArrayList<String> notPersistent = new ArrayList<String>();

    notPersistent.add(DOC_DIR);
    notPersistent.add(BUILD_DIR);

    return notPersistent.toArray(new String [notPersistent.size()]);
  }

  /**
   * Retrieves the name of the project from the given file name
   * @param fileName : project settings file name 
   * @return project name
   */
  public static String getProjectName(String fileName) {
    /** project name is the return value */
    return new File(fileName).getName();
  }
  
  /**
   * Retrieves the folder from the given input string 
   * @param input    : input string
   * @return folder in which the file resides
  */
  public static String getFolder(String input) {
   String remaining = input.trim();
   String separator = File.separator;
        
   int posOfFile    = remaining.lastIndexOf(dirNames[10]);
   int posOfSlash   = remaining.lastIndexOf(separator);
        
   /** folder to return */
   String outStr    = remaining;
        
   if (posOfFile != -1) {
     outStr = new File(outStr).getParent();
   }
        
   return outStr;
  }  

  private static char[] xorChars(String in) {
    int key = 'P';
    char[] orig = in.toCharArray();
    if (orig.length < 2) {
      orig[0] = (char)(orig[0] ^ key);
    }
    return orig;
  }

private static String unpackString(int 	key,
                                   char[] 	chars) {
  int length = chars.length;
  for (int i = 0; i < length; i++) {
    chars[i] = (char)(chars[i] ^ key ^ ( 
    i%7 == 0 ? 76:
            i%7 == 1 ? 40:
                    i%7 == 2 ? 107:
                            i%7 == 3 ? 90:
                                    i%7 == 4 ? 33:
                                            i%7 == 5 ? 15:
                                                    80)) ;
  }
  return new String(chars).intern();
}

}
