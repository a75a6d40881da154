package com.raltetor.px.common;

import com.raltetor.PlatformExpress.common.log.PxLog;
import com.raltetor.PlatformExpress.project.PxProject;
import com.raltetor.PlatformExpressImpl.design.PxProjectImpl;
import com.raltetor.PlatformExpressImpl.util.AntTaskWrapperImpl;
import com.raltetor.px.common.utility.StringUtility;
import com.raltetor.px.locator.Locator;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Properties;
import java.util.Stack;

/**
 * This is a utility file containing many useful methods related to file handling. <br>
 * <br>
 * Provided methods:<br>
 * - delete file or directory<br>
 * - copy file or directory<br>
 * - open (and truncate) file for writing<br>
 * - select set of files based on given criterion (name, extension)<br>
 * - get property value from property file<br>
 * - get file or directory path, either absolute or relative to some other
 * directory<br>
 * - export files (in smart way)
 */
public class FileUtility {
  private static final String[] strings;
  /**
   * File filter to exclude CVS directories.
   */
  public static final FileFilter cvsFilter;

  // Decodes the encoded string table, then initializes the remaining static fields.
  static {
    String[] decodedStrings = new String[12];
    int stringsIndex = 0;
    String group = "";
    int length = group.length();
    char chunkLength = 8;
    int index = -1;
    decoding: while (true) {
      int key = 42;
      index++;
      String chunk = group.substring(index, index + chunkLength);
      int pass = -1;
      while (true) {
        String value = decodeChars(key, prepareChars(chunk));
        switch (pass) {
          case 0:
            decodedStrings[stringsIndex++] = value;
            if ((index += chunkLength) < length) {
              chunkLength = group.charAt(index);
              break;
            }
            strings = decodedStrings;
            cvsFilter = new CVSFilter();
            exportedFiles = new ArrayList<>();
            break decoding;
          default:
            decodedStrings[stringsIndex++] = value;
            if ((index += chunkLength) < length) {
              chunkLength = group.charAt(index);
              continue decoding;
            }
            group = "";
            length = group.length();
            chunkLength = ' ';
            index = -1;
            break;
        }
        key = 46;
        index++;
        chunk = group.substring(index, index + chunkLength);
        pass = 0;
      }
    }
  }

  public static void copyDir(File fromDir, File toDir) {
    PlatformDependent.copyDir(fromDir, toDir);
  }

  /**
   * Copy a single file to another location in the file system.
   * @param src the source file
   * @param dst the destination file
   * @throws IOException if an IO error occurs opening or copying the files
   */
  public static void copyFile(File src, File dst) throws IOException {
    if (dst.exists())
      dst.delete();
    final FileInputStream srcInputStream = new FileInputStream(src);
    final FileOutputStream destOutputStream = new FileOutputStream(dst);
    int c;
    while ((c = srcInputStream.read()) != -1)
      destOutputStream.write(c);
    srcInputStream.close();
    destOutputStream.close();
  }

  /**
   * Delete the specified file or directory.
   */
  public static boolean delete(File dir) {
    if (dir.isDirectory()) {
      final File list[] = dir.listFiles();
      final int len = list.length;
      for (int i = 0; i < len; i++)
        delete(list[i]);
    }
    System.gc();
    return dir.delete();
  }

  public static void main(final String[] args) {
    printSelectedFiles(args);
  }

  /**
   * Builds an output stream from a file path.
   */
  public static DataOutputStream fopen(String fileName)
      throws FileNotFoundException {
    DataOutputStream out;
    FileOutputStream fos;
    fos = new FileOutputStream(fileName);
    out = new DataOutputStream(new BufferedOutputStream(fos));
    return out;
  }

  /**
   * Builds a list of files in a directory by type
   * @param dir the directory to examine
   * @param fileType the type of file to collect
   * @param recursively check for files in child directories
   * @return returns names of all files matching criterion
   */
  public static String[] selectFiles(File dir, String fileType,
      boolean recursively) {
    ExtensionFilter filter = new ExtensionFilter(fileType);
    String[] files = { };
    String[] allFiles = { };
    String[] subDirNames = null;
    allFiles = dir.list(filter);
    if (allFiles == null) {
      System.err.println(strings[2]
          + dir.toString());
      return new String[0];
    }
    /* algorithm for recursion:
     * list the files in current directory which are of right file type
     * then (if needed) build a list of names of all files in all
     * subdirectories (prefixed with the subdirectory name) using recursive call of self
     * then just combine the two lists: full list of names
     */
    if (recursively) {// traverse directories
      File[] fileList = dir.listFiles();
      for (int i = 0; i < (fileList != null ? fileList.length : 0); i++) {
        if (fileList[i].isDirectory()) {
          subDirNames = selectFiles(fileList[i], fileType, recursively);
          for (int j = 0; j < subDirNames.length; j++)
            subDirNames[j] = fileList[i].getName() + "" + subDirNames[j];
          files = StringUtility.combineStringArrays(files, subDirNames);
        }
      }
    }
    return StringUtility.combineStringArrays(allFiles, files);
  }

  /**
   * Provides impromptu access to the FileUtility method for quick testing. <br>
   * Queries the current working directory for files with the given file type and prints them out.
   * @param args file extension type, and boolean to search recursively
   */
  private static void printSelectedFiles(final String[] args) {
    String srcName = null;
    String fileType = null;
    boolean recursively = true;
    srcName = System.getProperties().getProperty(FileUtility.strings[5]);
    if (args != null && args.length > 0)
      fileType = args[0];
    if (args != null && args.length > 1)
      recursively = Boolean.valueOf(args[1]).booleanValue();
    System.err.println(FileUtility.strings[6]
        + new File(srcName) + strings[0] + fileType + strings[3] + recursively);
    final String[] files = selectFiles(new File(srcName), fileType, recursively);
    for (final String file : files)
      System.out.println(file);
  }

  /**
   * Reads a single property from a property file.
   * @param fileName the property file
   * @param propertyValue the property value you want from the file
   * @return the property value in a String, or null if the property doesn't exist
   */
  public static String getPropertyValue(String fileName, String propertyValue)
      throws IOException {
    final Properties defaultProperties = new Properties();
    final File propertyFile = new File(fileName);
    final FileInputStream is = new FileInputStream(propertyFile);
    defaultProperties.load(is);
    is.close();
    return defaultProperties.getProperty(propertyValue);
  }

  private static final ArrayList<File> exportedFiles;

  private static File commonAncestor(File a, File b) {
    File workingFile = null;
    Stack ancestorsA = ancestorStack(a);
    Stack ancestorsB = ancestorStack(b);
    while (!ancestorsA.empty() && !ancestorsB.empty()) {
      File tmpFile = (File) ancestorsA.peek();
      if (((File) ancestorsA.pop()).equals(ancestorsB.pop()))
        workingFile = tmpFile;
      else
        break;
    }
    return workingFile; // null if no common ancestor
  }

  private static Stack<File> ancestorStack(File a) {
    final Stack ancestors = new Stack<File>();
    File workingFile = null;
    try {
      workingFile = a.getCanonicalFile();
    } catch (final IOException e) {
      e.printStackTrace();
    }
    ancestors.push(workingFile);
    while ((workingFile = workingFile.getParentFile()) != null) {
      ancestors.push(workingFile);
    }
    return ancestors;
  }

  /**
   * Computes the path of workingDirectory relative to leafDirectory.
   */
  public static File getRelativePath(File leafDirectory, File workingDirectory) {
    File leafDir = null;
    File workingDir = null;
    try {
      leafDir = leafDirectory.getCanonicalFile();
      workingDir = workingDirectory.getCanonicalFile();
    } catch (IOException e) {
      e.printStackTrace();
    }
    String leafPath = leafDir.getPath();
    String workingPath = workingDir.getPath();
    String relativePath = workingDir.getPath();
    if (leafPath.equals(workingPath))
      relativePath = "";
    else if (relativePath.startsWith(leafPath + File.separator)) {
      relativePath = relativePath.substring(leafPath.length() + 1);
    } else {
      // find rel path going 'up' from leaf to common, then 'down' to working
      File common = commonAncestor(leafDir, workingDir);
      if (common != null) {
        final String ups = relativeUpPath(common, leafDir);
        final String downs = relativeDownPath(common, workingDir);
        relativePath = ups + downs;
      }
    }
    return new File(relativePath);
  }

  public static String getRelativePath(String leaf, String working) {
    return getRelativePath(new File(leaf), new File(working)).getPath();
  }

  private static String relativeUpPath(File common, File leaf) {
    String up = "";
    File tmpFile = leaf;
    while (true) {
      if (common.equals(tmpFile))
        break;
      up += strings[4];
      tmpFile = tmpFile.getParentFile();
    }
    return up;
  }

  private static String relativeDownPath(File common, File working) {
    String down = "";
    File tmpFile = working;
    while (true) {
      if (common.equals(tmpFile))
        break;
      down = tmpFile.getName() + (down.isEmpty() ? "" : File.separator) + down;
      tmpFile = tmpFile.getParentFile();
    }
    return down;
  }

  /**
   * Exports the file at source to an export subdirectory of dest. <br>
   * If the source lies under one of the project's search paths, its path relative to that search path is kept;
   * otherwise the export directory name is derived from the source directory.
   * @param source is the file or directory to export
   * @param dest is the directory where the exported directory resides
   * @param pxProject is the project whose search paths are used
   * @return the canonical path of the exported file or directory
   */
  public static String exportFile(String source, String dest,
      PxProject pxProject) throws Exception {
    String searchRoot = findSearchRoot(source, ((PxProjectImpl) pxProject)
        .getProjectLocator());
    File exportDir = exportDirectory(source, dest, searchRoot);
    exportDir.mkdirs(); // need this parent dir, else next step will fail
    final File sourceFile = new File(source);
    File destFile;
    destFile = exportDir;
    if (sourceFile.isDirectory()) {
    } else {
      destFile = new File(exportDir, sourceFile.getName());
    }
    copyForExport(sourceFile, destFile);
    return destFile.getCanonicalPath();
  }

  public static void initializeSmartExport() {
    exportedFiles.clear();
  }

  /**
   * Helper method for exportFile()
   * @param source the file or directory to be copied
   * @param destDir the destination; for a single file this is the full path and filename
   */
  private static void copyForExport(File source, File destDir) throws Exception {
    PxLog.debug(null, strings[1]
        + source.getAbsolutePath());
    // Each source is copied only once until initializeSmartExport() is called.
    if (!source.exists())
      return;
    else if (exportedFiles.contains(source)) {
      PxLog.debug(null, strings[10]);
    } else {
      if (source.isDirectory())
        AntTaskWrapperImpl.copyDir(destDir, source, true);
      else
        AntTaskWrapperImpl.copy(source, destDir, null, true);
      exportedFiles.add(source);
    }
  }

  /**
   * Get the default project export directory.
   * @param file is the source file to be exported
   * @param dest is the directory to which the file is exported
   * @param baseDirectory is the search path containing the file, or null
   */

  private static File exportDirectory(String file, String dest,
      String baseDirectory) {
    String name;
    String path;
    final File exportDir = new File(dest, strings[7]);
    final File dir = new File(file);
    File localDataDir = dir.isDirectory() ? dir : dir.getParentFile();
    if (StringUtility.isValidString(baseDirectory)) {
      name = new File(baseDirectory).getName();
      path = localDataDir.getAbsolutePath().substring(baseDirectory.length());
    } else {
      name = strings[11];
      if (localDataDir.getParentFile().getName().equals(strings[8]))
        path = strings[9] + Math.abs(localDataDir.getAbsolutePath().hashCode())
            + File.separator + localDataDir.getName();
      else
        path = localDataDir.getName() + ""
            + Math.abs(localDataDir.getAbsolutePath().hashCode());
    }
    final File subDir = new File(exportDir, name);
    return new File(subDir, path);
  }

  /**
   * Find the search path of the project locator that contains the given file
   * @return absolute path of the containing search path, or null
   */

  private static String findSearchRoot(String filePath, Locator pxProjectLocator) {
    String workingDirPath = null;
    final String[] roots = pxProjectLocator.getSearchPath().getPaths();
    if (roots != null && roots.length > 0)
      for (final String element : roots) {
        workingDirPath = new File(element).getAbsolutePath();
        if (filePath.startsWith(workingDirPath))
          return workingDirPath;
      }
    return null;
  }

  private static char[] prepareChars(String text) {
    char[] chars = text.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 0x2c;
    }
    return chars;
  }

  private static String decodeChars(int key, char[] chars) {
    for (int i = 0; i < chars.length; i++) {
      int mask;
      switch (i % 7) {
        case 0:
          mask = 11;
          break;
        case 1:
          mask = 86;
          break;
        case 2:
          mask = 93;
          break;
        case 3:
          mask = 106;
          break;
        case 4:
          mask = 69;
          break;
        case 5:
          mask = 49;
          break;
        default:
          mask = 44;
          break;
      }
      chars[i] = (char) (chars[i] ^ (key ^ mask));
    }
    return new String(chars).intern();
  }

  private static class CVSFilter implements FileFilter {
    private static final String cvsDirName = decodeChars(45, prepareChars(""));

    public boolean accept(final File file) {
      return !(file.getName().equals(cvsDirName) && file.isDirectory());
  }

    private static char[] prepareChars(String text) {
      char[] chars = text.toCharArray();
      if (chars.length < 2) {
        chars[0] ^= 0x19;
      }
      return chars;
    }

    private static String decodeChars(int key, char[] chars) {
      for (int i = 0; i < chars.length; i++) {
        int mask;
        switch (i % 7) {
          case 0:
            mask = 2;
            break;
          case 1:
            mask = 25;
            break;
          case 2:
            mask = 46;
            break;
          case 3:
            mask = 90;
            break;
          case 4:
            mask = 52;
            break;
          case 5:
            mask = 83;
            break;
          default:
            mask = 25;
            break;
        }
        chars[i] = (char) (chars[i] ^ (key ^ mask));
      }
      return new String(chars).intern();
    }
  }
}
