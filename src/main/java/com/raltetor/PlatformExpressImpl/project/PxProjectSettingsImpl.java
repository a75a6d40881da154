package com.raltetor.PlatformExpressImpl.project;

import com.raltetor.PlatformExpress.xml.PxDataNode;
import com.raltetor.PlatformExpress.xml.PxElement;
import com.raltetor.PlatformExpressImpl.configSupport.PxConfiguratorsData;
import com.raltetor.PlatformExpressImpl.design.Configurable;
import com.raltetor.PlatformExpressImpl.design.PxProjectImpl;
import com.raltetor.PlatformExpressImpl.design.PxUserDataManager;
import com.raltetor.PlatformExpressImpl.util.UserPreferences;
import com.raltetor.PlatformExpressImpl.xml.PxDataWrapperFactoryImpl;
import com.raltetor.px.common.Assert;
import com.raltetor.px.common.PxHome;
import com.raltetor.px.design.ComponentDocument;
import com.raltetor.px.design.PropertyStructureException;
import com.raltetor.px.design.PxProperty;
import com.raltetor.px.locator.Locator;

import java.io.File;
import java.io.IOException;

import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/**
 * Settings file for a project. This class provides a useful wrapper around a 
 * Settings document.
 * 
 * @see Configurable
 */


public class PxProjectSettingsImpl implements Configurable, PxDataNode
{
  private static final String[] stringTable;
  private PxProjectImpl project;
  private ComponentDocument document;
  private PxProperty settingsProperty;
  private PxElement element;
  final String identifier;

  static
  {
    String[] strings = new String[7];
    int count = 0;

    // The strings are kept as length-prefixed chunks in two packed tables
    String packed = "";
    int packedLength = packed.length();
    int chunkLength = 7;
    int index = -1;
    while (true) {
      index++;
      strings[count++] = unpackString(45, xorChars(packed.substring(index, index + chunkLength)));
      if ((index += chunkLength) < packedLength) {
        chunkLength = packed.charAt(index);
        continue;
      }
      break;
    }

    packed = "";
    packedLength = packed.length();
    chunkLength = 19;
    index = -1;
    while (true) {
      index++;
      strings[count++] = unpackString(69, xorChars(packed.substring(index, index + chunkLength)));
      if ((index += chunkLength) < packedLength) {
        chunkLength = packed.charAt(index);
        continue;
      }
      break;
    }

    stringTable = strings;
  }
 /**
   * Constructs a default object.
   */
  public PxProjectSettingsImpl(PxProjectImpl project) throws PropertyStructureException,
                                                             IOException,
                                                             SAXException {
    super ();
    
    identifier = stringTable[2];
    initialize ();
    
    this.project =  project;
    String projectSettingDirName = project.getProjectDirectory().getProjectSettingsDirectory();
    File projectPxSettingsFile = null;
    File projectSettingsDirectory = new File(projectSettingDirName);
    projectPxSettingsFile = new File(projectSettingsDirectory, stringTable[5]);
    
    
    if (!projectSettingsDirectory.exists() || !projectPxSettingsFile.exists()) {
      String settingsDirectory = PxHome.getSettingsPath(2);
      projectPxSettingsFile = new File(settingsDirectory, stringTable[5]);
      if (!projectPxSettingsFile.exists()) {
        throw new IOException(stringTable[4] + settingsDirectory);
      }
    }
    document = new ComponentDocument(projectPxSettingsFile.getAbsolutePath(), 
                                     PxHome.getPxHomePath());

    settingsProperty = new PxProperty(document);
    element = PxDataWrapperFactoryImpl.getElement(document.getRoot());
    restrictDocument();
    
    if (PxUserDataManager.getSharedStrings() == null) {
      PxDirectoriesImpl.getSharedStrings("");
    }
  }
  
  private void initialize() {
    // Do nothing at this time
  }

  /**
   * Establishes the settings document with the specified configured data.
   * 
   * @param settingsDocument The settings for this object.
   */
  public void setConfiguredData (ComponentDocument settingsDocument) {
    Element element = settingsDocument.getChildElement (stringTable [1]);
    Assert.pxAssert (element, stringTable [3]);

    PxProperty configuredProperty = new PxProperty (element);
    UserPreferences.fillSettingsDocument (configuredProperty, null, document); 
  }

   /**
   * Queries for the configurable root property.
   * 
   * @return The root property for the particular configurable data.
   */
  @Override
  public PxProperty getConfigurableRoot () {
    return (settingsProperty);
  }

  /**
   * Get the property. 
   * @return The root property
   */
  public PxProperty getProjectSettings () {
    return (settingsProperty);
  }

  /**
   * Sets the settings document from the given property. 
   * @param doc The property holding the document to set
   */
  public void setProjectSettings (PxProperty doc) {
    document = doc.getDoc ();
    settingsProperty = new PxProperty (document);
    element = PxDataWrapperFactoryImpl.getElement (document.getRoot ());
  }

  /**
   * Queries for the unique identifier of this type of xml/object pair.
   * 
   * @return A textual value.
   */
  @Override
  public String getUniqueIdentifier () {
    return (stringTable [6]);
  }

  /**
   * Queries for the configurable type of this object.
   * 
   * @return A textual value.
   */
  @Override
  public String getConfigurableType () {
    return (stringTable [0]);
  }

  /**
   * Queries for the location of the settings document.
   * 
   * @return The location of the settings document.
   */
  public String getObjectLocation () {
    return (document.getLocation ());
  }
  
  public String getProjectSettingsFile() {
    return project.getProjectDirectory().getProjectSettingsDirectory() + File.separator + stringTable[5];
  }
  
  /**
   * Queries for the locator relative file path from the root.
   * 
   * @return The locator library which could be part of a package file.
   */
  public String getLibraryLocation () {
    return (document.getLibraryLocation ());
  }

  /**
   * Queries for the object that relates this object to others with
   * the same element or property.
   * 
   * @return The object associated with this configurable object.
   */
  @Override
  public PxConfiguratorsData getConfigurators () {
    return (project.getConfigurators ());
  }

  /**
   * Queries for the locator.
   * 
   * @return The locator used to store this configurable data.
   */
  @Override
  public Locator getLocator () {
    return (project.getProjectLocator ());
  }

  /**
   * Queries for the settings document.
   * 
   * @return The settings document.
   */
  public ComponentDocument getDocument () {
    return (document);
  }

  /**
   * Queries for the primary object containing the data.
   * 
   * @return The primary object containing the data.
   */
  @Override
  public Object getDataNode () {
    return (getConfigurableRoot ().getElement ());
  }
 /**
   * Queries for the persistent object containing the editable data.
   * 
   * @return The object that may be used to persist the edited data.
   */
  @Override
  public Object getEditableDataNode () {
    return (getDataNode ());
  }

  /**
   * Returns the <code>PxProjectImpl</code> object associated with this settings document. 
   */
  public PxProjectImpl getProjectImpl () {
    return project;
  }

  /**
   * Get the property as an element
   * 
   * @return An element to something in the project settings
   */
  public PxElement getElement () {
    return (element);
  }

  private void restrictDocument() throws PropertyStructureException {
    
    document.restrict();
    
  }
  
  private static char[] xorChars(String in) {
    int key = '9';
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
      i%7 == 0 ? 25:
              i%7 == 1 ? 30:
                      i%7 == 2 ? 68:
                              i%7 == 3 ? 124:
                                      i%7 == 4 ? 24:
                                              i%7 == 5 ? 32:
                                                      57)) ;
    }
    return new String(chars).intern();
}

}
