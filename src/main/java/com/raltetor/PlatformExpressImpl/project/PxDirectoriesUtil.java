package com.raltetor.PlatformExpressImpl.project;

import com.raltetor.PlatformExpress.common.identifier.PxObjectTypes;
import com.raltetor.PlatformExpress.common.identifier.SpiritObjectTypes;
import com.raltetor.PlatformExpress.common.identifier.VLNVT;
import com.raltetor.PlatformExpress.design.PxDesignException;
import com.raltetor.PlatformExpress.project.PxDirectories;
import com.raltetor.PlatformExpress.project.PxProject;
import com.raltetor.PlatformExpress.xml.PxPrefixResolverFactory;
import com.raltetor.PlatformExpress.xml.PxPrefixSet;
import com.raltetor.PlatformExpressImpl.xml.PxXmlDataAccessFactory;
import com.raltetor.px.xml.access.common.PxSpiritObject;
import com.raltetor.px.xml.access.component.PxComponentXml;
import com.raltetor.px.xml.access.component.busifc.PxBusInterfaceRoleXml;
import com.raltetor.px.xml.access.component.busifc.PxBusInterfaceXml;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentFactory;
import org.dom4j.Element;
import org.dom4j.Namespace;
import org.dom4j.Node;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;

public class PxDirectoriesUtil {

  /**
   * Caches the internal file documentation information to avoid
   * reloading it each time it is accessed.
   */
  private Map dataCache = new HashMap();

  /**
   * Encoded string constants used by this class.
   */
  private static final String[] strings;

  // Decodes the string constants in two passes with different keys
  static {
    String[] decoded = new String[29];
    int count = 0;
    String encoded = "";
    int encodedLength = "".length();
    char chunkLength = '\t';
    int pos = -1;
    outer: while (true) {
      int key = 49;
      pos++;
      String chunk = encoded.substring(pos, pos + chunkLength);
      int pass = -1;
      while (true) {
        String value = decodeString(key, toKeyChars(chunk));
        switch (pass) {
          case 0:
            decoded[count++] = value;
            if ((pos += chunkLength) < encodedLength) {
              chunkLength = encoded.charAt(pos);
              break;
            }
            strings = decoded;
            break outer;
          default:
            decoded[count++] = value;
            if ((pos += chunkLength) < encodedLength) {
              chunkLength = encoded.charAt(pos);
              continue outer;
            }
            encoded = "";
            encodedLength = "".length();
            chunkLength = '\u000b';
            pos = -1;
            break;
        }
        key = 11;
        pos++;
        chunk = encoded.substring(pos, pos + chunkLength);
        pass = 0;
      }
    }
  }


  /**
   * Returns the directory update listener for updates to this
   * class's cache.
   */
  public PxDirsUpdateListener getListener() { 
    
    return new PxDirsUpdateListener(); 
  }


  /**
   * Updated listener that clears out the internal cache when a datachange
   * occurs.
   */
  class PxDirsUpdateListener implements PxUpdateListener {

    private PxDirsUpdateListener() {
    }

    @Override
    public void updated(Object object) {

      dataCache.clear();
    }
  }

  /**
   * Retrieve the display label documented in the given file.
   * @param vlnvt VLNVT identifier of the file to retrieve
   * @param pathName full pathname of the file to retrieve
   * @return String containing the display label if successful,
   *    otherwise an empty string
   * @throws PxDesignException if the file is missing or cannot be read
   */
  String getDisplayLabel(VLNVT vlnvt, String pathName) throws PxDesignException {

    return loadPresentationData(vlnvt, pathName).getDisplayLabel();
  }


  /**
   * Retrieve the hidden view information documented in the given file.
   * @param vlnvt VLNVT identifier of the file to retrieve
   * @param pathName full pathname of the file to retrieve
   * @return a Set containing the names of the hidden views
   * @throws PxDesignException if the file is missing or cannot be read
   */
  Set<String> getHiddenViews(VLNVT vlnvt, String pathName) throws PxDesignException {

    return loadPresentationData(vlnvt, pathName).getHiddenViews();
  }


  /**
   * Retrieve the locations of documentation files defined in the given file.
   * @param vlnvt VLNVT identifier of the file to retrieve
   * @param pathName full pathname of the file to retrieve
   * @return the locations URIs of the described documentation,
   *    or an empty array if no documentation is described
   * @throws PxDesignException if the file is missing or cannot be read
   */
  String[] getDocumentLocations(VLNVT vlnvt, String pathName) throws PxDesignException {

    return loadPresentationData(vlnvt, pathName).getDocumentLocations();
  }


  /**
   * Retrieves the menu descriptions of documentation files defined in the given file.
   * @param vlnvt VLNVT identifier of the file to retrieve
   * @param pathName full pathname of the file to retrieve
   * @return the menu descriptions of the described documentation,
   *    or an empty array if no documentation is described
   * @throws PxDesignException if the file is missing or cannot be read
   */
  String[] getDocumentMenuDescriptions(VLNVT vlnvt, String pathName) throws PxDesignException {

    return loadPresentationData(vlnvt, pathName).getDocumentMenuDescriptions();
  }


  /**
   * Loads and returns the presentation data associated with the
   * given file and identifier.  Uses a local cache to avoid repeated
   * disk access.
   */
  private PresentationData loadPresentationData(VLNVT vlnvt, String pathName) throws PxDesignException {

    PresentationData presData = (PresentationData)dataCache.get(vlnvt);

    if (presData != null) {
    	
      return presData;
    }

    // No cached data - read the data from disk
    presData = new PresentationData();

    if (pathName == null) {

      return presData;
    }

    File presFile = new File(pathName);

    if (!presFile.exists()) {
      
      throw PxDesignException.newException(strings[17]
                                           + vlnvt
                                           + strings[24]
                                           + pathName);
    }

    Document doc = null;
    try {

      SAXReader reader = new SAXReader();
      try {

        reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
        reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);

      } catch (SAXException e) {

        // The parser does not support these features; read with its defaults
      }
      doc = reader.read(presFile);

    } catch (DocumentException e) {
      
      throw PxDesignException.newException(strings[1]
                                           + presFile.getPath()
                                           + "\n"
                                           + e.getMessage());
    }

    Element docRoot = doc.getRootElement();
    if (docRoot != null) {
      
      Namespace rootNS = docRoot.getNamespace();

      if (strings[10].equals(docRoot.getNamespaceURI())) {
        
        try {
          
          registerXmlNamespaces();

          Node presNode = docRoot.selectSingleNode(strings[3]);
          if (presNode != null) {
          
            readPresentation(presNode, presData);
            
          }

        } catch (Exception ex) {

          // Unreadable presentation data is returned without being cached
          return presData;
        }
      
      } else {

        // Check root namespace prefix
        if (rootNS != null && rootNS.getPrefix().equals(strings[23])) {
          
          readPresentation(docRoot, presData);
        }
      }
    }

    dataCache.put(vlnvt, presData);

    return presData;
  }


  /**
   * Registers the XML namespace prefixes and URIs with the DocumentFactory.
   */
  private void registerXmlNamespaces() {
    
    // Use the prefix resolver to get the prefix and namespace definitions
    PxPrefixSet resolver = PxPrefixResolverFactory.newInstance().newDefaultResolver();
    String[] prefixes = resolver.getPrefixes();
    Map namespaceMap = new HashMap(prefixes.length);
    for (String prefix : prefixes) {
      
      namespaceMap.put(prefix, resolver.getNS(prefix));
    }
    
    DocumentFactory factory = DocumentFactory.getInstance();
    factory.setXPathNamespaceURIs(namespaceMap);
  }


  /**
   * Read presentation information contained within the given node,
   * and save it to the given instance of presentation data.
   */
  private void readPresentation(Node node, PresentationData presData) {

    Node presNode = node.selectSingleNode(strings[20]);
    if (presNode == null) {
      return;
    }

    String displayLabel = presNode.valueOf(strings[16]);
    displayLabel = displayLabel.trim();
    presData.setDisplayLabel(displayLabel);

    // Locate any optional hidden views list in the document
    Node hiddenViewNode = presNode.selectSingleNode(strings[8]);
    if (hiddenViewNode != null) {

      String hiddenViewStr = hiddenViewNode.getText();
      if (strings[4].equals(hiddenViewStr.trim())) {

        String[] hiddenViews = hiddenViewNode.valueOf(strings[0]).split(" ");
        presData.setHiddenViews(hiddenViews);
      }
    }

    // Locate all documentation descriptions
    List docs = node.selectNodes(strings[5]);
    for (Object docObj : docs) {

      Element docElem = (Element)docObj;
      String docPath = docElem.getTextTrim();
      String desc = docElem.valueOf(strings[25]);
      presData.addDocument(docPath, desc);
    }
  }


  //*******************************************************************
  //
  // Static helper methods
  //
  //*******************************************************************

  /**
   *  Finds any files with name of the form : <dirPath>/<??>/<??><name>
   * @param dirPath
   * @return array of matching files
   */
  static File[] listSubdirectoryFiles(String dirPath) {

    ArrayList files = new ArrayList();

    File dir = new File(dirPath + strings[26]);
    File[] dirList = dir.listFiles();
    if (dirList==null) {

        return (File[]) files.toArray(new File[files.size()]);
    }

    for (File child : dirList) {
      String[] grandKids = child.list();
      if (grandKids == null) {
        continue;
      }
      for (String grandKid : grandKids) {
        String filePath = grandKid + "" + child.getName() + strings[22];
          File sub = new File(child, filePath);
          if (sub.exists()) {

              files.add(sub);
          }
      }
    }

    return (File[]) files.toArray(new File[files.size()]);
  }

  /**
   * Collects from each subdirectory the single file whose name ends
   * with the filter extension.
   * @param dirPath
   * @return array of matching files
   */
  static File[] listFilterFiles(String dirPath) {

    ArrayList matchFiles = new ArrayList();

    File pxRootDir = new File(dirPath + strings[12]);

    File[] pxFilterDirs = pxRootDir.listFiles();
    if (pxFilterDirs != null) {

      for (File dir : pxFilterDirs) {

        File[] filterFiles = dir.listFiles(new FileFilter() {

          private static final String EXTENSION = decodeString(114, toKeyChars(""));

          @Override
          public boolean accept(File pathname) {

              return pathname.getName().endsWith(EXTENSION);
          }

          private static char[] toKeyChars(String key) {
            char[] keyChars = key.toCharArray();
            if (keyChars.length < 2) {
              keyChars[0] ^= 0x63;
            }
            return keyChars;
          }

          private static String decodeString(int key, char[] chars) {
            for (int i = 0; i < chars.length; i++) {
              int mask;
              switch (i % 7) {
                case 0:
                  mask = 106;
                  break;
                case 1:
                  mask = 53;
                  break;
                case 2:
                  mask = 56;
                  break;
                case 3:
                  mask = 59;
                  break;
                case 4:
                  mask = 4;
                  break;
                case 5:
                  mask = 91;
                  break;
                default:
                  mask = 99;
                  break;
              }
              chars[i] = (char) (chars[i] ^ (key ^ mask));
            }
            return new String(chars).intern();
          }
        });

        if ((filterFiles != null) && (filterFiles.length == 1) && filterFiles[0].exists()) {

          matchFiles.add(filterFiles[0]);
        }

      }
    }

    return (File[]) matchFiles.toArray(new File[matchFiles.size()]);
  }

  /**
   * Finds the files with the fixed extension in the directory
   * formed from the given path and suffix.
   * @param dirPath
   * @param suffix
   *
   * @return array of matching files
   */
  static File[] listFilesWithSuffix(String dirPath, String suffix) {

    File[] fileList = new File(dirPath + strings[2] + suffix).listFiles(new FileFilter() {

      private static final String EXTENSION = decodeString(77, toKeyChars(""));

      @Override
      public boolean accept(File file) {

        return file.getName().endsWith(EXTENSION);
      }

      private static char[] toKeyChars(String key) {
        char[] keyChars = key.toCharArray();
        if (keyChars.length < 2) {
          keyChars[0] ^= 0x4d;
        }
        return keyChars;
      }

      private static String decodeString(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
          int mask;
          switch (i % 7) {
            case 0:
              mask = 61;
              break;
            case 1:
              mask = 51;
              break;
            case 2:
              mask = 81;
              break;
            case 3:
              mask = 24;
              break;
            case 4:
              mask = 125;
              break;
            case 5:
              mask = 91;
              break;
            default:
              mask = 77;
              break;
          }
          chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
      }
    });
    
    if (fileList == null) {
      fileList = new File[0];
    }

    return fileList;
  }

  //*******************************************************************
  //
  // Static debugging methods
  //
  //*******************************************************************

  /**
   * Dump a description of a vlnvt to standard output.
   */
  public static void dump(VLNVT vlnvt) {

    System.out.println("");
    System.out.println(strings[9] + vlnvt.getVendor());
    System.out.println(strings[15] + vlnvt.getLibrary());
    System.out.println(strings[7] + vlnvt.getName());
    System.out.println(strings[19] + vlnvt.getVersion());
    System.out.println(strings[18] + vlnvt.getType());
  }


  static void reportDirectoryStats(PxDirectories directories) {

    long t0 = System.currentTimeMillis();

    directories.setPxPaths(new File("").list());

    long t1 = System.currentTimeMillis();
    System.out.println(strings[13] + (t1-t0));

    System.out.println(directories.getAllIdentifiers().length + strings[21]);
    System.out.println(directories.getIdentifiers(SpiritObjectTypes.COMPONENT.toString()).length + strings[27]);
    System.out.println(directories.getIdentifiers(SpiritObjectTypes.BUS_DEFINITION.toString()).length + strings[11]);
    System.out.println(directories.getIdentifiers(PxObjectTypes.DECODER.toString()).length + strings[28]);
    System.out.println(directories.getIdentifiers(SpiritObjectTypes.GENERATOR_CHAIN.toString()).length +  strings[6]);
    System.out.println(directories.getIdentifiers(SpiritObjectTypes.PMD.toString()).length +  strings[14]);
  }


  /**
   * Retrieve the component xml data of all components in the project's directories.
   * @param pxProject the project in which to locate the component data
   * @return array of the component xml data found
   */
  public static PxComponentXml[] getComponentXmlDatas(PxProject pxProject) {

    List<PxComponentXml> components = new ArrayList<PxComponentXml>();
    PxDirectories directories = pxProject.getPxDirectories();
    VLNVT[] identifiers = directories.getIdentifiers(SpiritObjectTypes.COMPONENT.toString());

    for (VLNVT vlnvt: identifiers) {
    
      PxSpiritObject data = PxXmlDataAccessFactory.readXmlObject(pxProject, vlnvt, false);
      PxComponentXml component = null;
      if (data instanceof PxComponentXml) {
        
        component = (PxComponentXml) data;
      }

      if (component != null) {
        
        components.add(component);
      }
    }

    return components.toArray(new PxComponentXml[components.size()]);
  }


  public static PxBusInterfaceXml[] getBusInterfaceXmlDatas(PxProject pxProject) {

    List<PxBusInterfaceXml> busInterfaces = new ArrayList<PxBusInterfaceXml>();
    PxComponentXml[] components = PxDirectoriesUtil.getComponentXmlDatas(pxProject);

    for (PxComponentXml component: components) {
    
      PxBusInterfaceXml[] compIfaces = component.getBusInterfaces();
      for (PxBusInterfaceXml busInterface: compIfaces) {
      
        busInterfaces.add(busInterface);
      }
    }
    
    return busInterfaces.toArray(new PxBusInterfaceXml[busInterfaces.size()]);
  }


  /**
   * Retrieve just those bus interfaces with a mode role of monitor.
   * @param pxProject
   * @return  array of bus interfaces whose mode role is monitor
   */
  public static PxBusInterfaceXml[] getMonitorBusInterfaceXmlDatas(PxProject pxProject) {
    List<PxBusInterfaceXml> busIfaces = new ArrayList<PxBusInterfaceXml>();
    PxBusInterfaceXml[] ifaces = PxDirectoriesUtil.getBusInterfaceXmlDatas(pxProject);
    for (PxBusInterfaceXml iface: ifaces) {
      
      if (PxBusInterfaceRoleXml.InterfaceRole.monitor.equals(iface.getBusInterfaceMode().getRole())) {
        
        busIfaces.add(iface);
      }
    }
    return busIfaces.toArray(new PxBusInterfaceXml[busIfaces.size()]);
  }


  private class PresentationData {

    private String displayLabel;
    private ArrayList documentLocations;		// Store internally as ArrayList
    private ArrayList documentMenuDescriptions;
    Set<String> hiddenViews;

    public PresentationData() {

      this.displayLabel = "";
      this.documentLocations = new ArrayList();
      this.documentMenuDescriptions = new ArrayList();
    }

    public String getDisplayLabel() {

      return displayLabel;
    }

    public void setDisplayLabel(String displayLabel) {

      this.displayLabel = normalizeText(displayLabel);
    }

    public String[] getDocumentLocations() {

      return (String[])documentLocations.toArray(new String[documentLocations.size()]);
    }

    public void addDocument(String location, String menuDescription) {

      documentLocations.add(normalizeText(location));
      documentMenuDescriptions.add(normalizeText(menuDescription));
    }

    public String[] getDocumentMenuDescriptions() {

      return (String[])documentMenuDescriptions.toArray(new String[documentMenuDescriptions.size()]);
    }

    private String normalizeText(String text) {

      return (text == null) ? "" : text.trim();
    }

    public Set<String> getHiddenViews() {

      return hiddenViews;
    }

    public void setHiddenViews(String[] hiddenViews) {
    	
      if (hiddenViews == null) {
      
        this.hiddenViews = null;
        return;
      }

      if (hiddenViews.length == 0) {
      
        this.hiddenViews = Collections.emptySet();
        return;
      }

      this.hiddenViews = new HashSet<String>(hiddenViews.length);
      for (String view : hiddenViews) { this.hiddenViews.add(view); }
    }
  }

  private static char[] toKeyChars(String key) {
    char[] keyChars = key.toCharArray();
    if (keyChars.length < 2) keyChars[0] ^= 0x4F;
    return keyChars;
  }

  private static String decodeString(int key, char[] chars) {
    for (int i = 0; i < chars.length; i++) {
      int mask;
      switch (i % 7) {
        case 0:
          mask = 97;
          break;
        case 1:
          mask = 69;
          break;
        case 2:
          mask = 32;
          break;
        case 3:
          mask = 93;
          break;
        case 4:
          mask = 36;
          break;
        case 5:
          mask = 88;
          break;
        default:
          mask = 79;
          break;
      }
      chars[i] = (char) (chars[i] ^ (key ^ mask));
    }
    return new String(chars).intern();
  }
}
