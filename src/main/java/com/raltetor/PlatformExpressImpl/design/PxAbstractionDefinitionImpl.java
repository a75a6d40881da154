package com.raltetor.PlatformExpressImpl.design;

import com.raltetor.PlatformExpress.common.identifier.VLNVT;
import com.raltetor.PlatformExpress.design.PxAbstractionDefinition;
import com.raltetor.PlatformExpress.design.PxBusDefinition;
import com.raltetor.PlatformExpress.design.PxDesignException;
import com.raltetor.PlatformExpress.design.PxLogicalPort;
import com.raltetor.PlatformExpress.project.PxProject;
import com.raltetor.PlatformExpressImpl.designData.xml.PxAbstractionDefinitionXml;
import com.raltetor.PlatformExpressImpl.designData.xml.PxLogicalPinXml;
import com.raltetor.PlatformExpressImpl.designData.xml.rtl.RTLLogicalPortXml;
import com.raltetor.PlatformExpressImpl.designData.xml.tlm.TLMLogicalPortXml;
import com.raltetor.PlatformExpressImpl.project.PxDirectoriesImpl;
import com.raltetor.PlatformExpressImpl.project.PxUpdateListener;
import com.raltetor.PlatformExpressImpl.rtl.RTLLogicalPortImpl;
import com.raltetor.PlatformExpressImpl.tlm.TLMLogicalPortImpl;

import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * This is the Implementation of the PxAbstractionDefinition object.
 */
public class PxAbstractionDefinitionImpl implements PxAbstractionDefinition {
  private PxAbstractionDefinitionXml definitionXml;
  private PxProject project;
  private LinkedHashMap logicalPorts;

  private static final PxUpdateListener updateListener = new PxUpdateListener() {
    @Override
    public void updated(Object updatedObject) {
      // Drop all cached definitions whenever the project directories change
      definitionCache.clear();
    }
  };

  /**
   *	Creates a new instance of PxAbstractionDefinitionImpl
   */
  private PxAbstractionDefinitionImpl(PxProject project, VLNVT vlnvt) throws PxDesignException {
    definitionXml = PxAbstractionDefinitionXml.getAbtstractionDefinitionXml(project, vlnvt);
    PxLogicalPort logPort = null;
    PxLogicalPinXml lpXml = null;
    PxUserDataManager[] objFilters = PxDesignObjectImpl.getManagers();
    this.project = project;
    logicalPorts = new LinkedHashMap();

    // Get the array of Logical Ports in the PxAbstractionDefinitionImpl Object.
    for (PxLogicalPinXml xlxPinXml : definitionXml.getLogicalPinsXml()) 
	{
      lpXml = xlxPinXml;

      if (lpXml.getMethodology().equals(methodologyNames[0])) 
	  {
        logPort = new RTLLogicalPortImpl((RTLLogicalPortXml) lpXml, null);
      } 
	  else if (lpXml.getMethodology().equals(methodologyNames[1])) 
	  {
        logPort = new TLMLogicalPortImpl((TLMLogicalPortXml) lpXml, null);
      } 
	  else 
	  {
        logPort = new PxLogicalPinImpl(lpXml, null);
      }

      // For each obtained XlxPin Object, insert it into the class instance collection.
      logicalPorts.put(logPort.getName(), logPort);
    } // Endfor
  }

  // Methodology names, decoded from an encoded string table
  private static final String[] methodologyNames;

  static {
    String[] names = new String[2];
    int count = 0;
    String data = "";
    int length = "".length();
    char chunkLength = '\u0003';
    int pos = -1;
    while (true) {
      pos++;
      names[count++] = decode(118, toChars(data.substring(pos, pos + chunkLength)));
      if ((pos += chunkLength) >= length) {
        break;
      }
      chunkLength = data.charAt(pos);
    }
    methodologyNames = names;
  }

  private static HashMap definitionCache; // <PxProject,HashMap<VLNVT, PxAbstractionDefinition>>

  /* 
   * Wraps the given definition in an array; returns an empty array
   * if the definition is null.
   */
  public static PxAbstractionDefinition[] busDefToArray(PxAbstractionDefinition abstrDef) {
    PxAbstractionDefinition[] busDefAr = new PxAbstractionDefinition[] { abstrDef };

    if (busDefAr[0] == null) {
      busDefAr = new PxAbstractionDefinition[0];
    }

    return busDefAr;
  } //EndMethod busDefToArray()

  /**
   * If Object already exist in Cache, this method will return the instance
   * from the cache.  Otherwise a new instance will be created.
   * 
   * @param project - The active PxProject Object.
   * @param vlnvt - The Xlx Logical VLNVT Object.
   */
  public static PxAbstractionDefinition getAbstractionDefinition(PxProject project, VLNVT vlnvt)
    throws PxDesignException {
    if (vlnvt == null) {
      return null;
    }

    if (definitionCache == null) {
      definitionCache = new HashMap();
    }

    HashMap theDescriptions = (HashMap) definitionCache.get(project);

    if (theDescriptions == null) {
      //create a map
      theDescriptions = new HashMap();

      //keep it in the local cache
      definitionCache.put(project, theDescriptions);

      // register an update listener for this project so that 
      // we will clear the cache should it change on the disk
      ((PxDirectoriesImpl) project.getPxDirectories()).removeUpdateListener(updateListener);
      ((PxDirectoriesImpl) project.getPxDirectories()).addUpdateListener(updateListener);
    }

    PxAbstractionDefinition busDescription = (PxAbstractionDefinition) theDescriptions.get(vlnvt);

    if (busDescription == null) {
      busDescription = new PxAbstractionDefinitionImpl(project, vlnvt);
      theDescriptions.put(busDescription.getId(), busDescription);
    }

    return busDescription;
  }

  /**
   *	Return the identifier of this abstraction definition.
   */
  @Override
  public VLNVT getId() {
    return definitionXml.getIdentifier();
  }

  /**
   *	Return the bus type of this abstraction definition.
   */
  @Override
  public VLNVT getBusType() {
    return definitionXml.getBusType();
  }

  /**
   *	Return the PxAbstractionDefinition corresponding to the abstraction_definition that it extends.
   *  if no extended abstraction_definition is detected, null will be returned.
   */
  @Override
  public PxAbstractionDefinition getExtends() throws PxDesignException {
    return getAbstractionDefinition(project, definitionXml.getExtends());
  }

  /**
   *	Return the PxBusDefinition of this object.
   */
  @Override
  public PxBusDefinition getBusDefinition() throws PxDesignException {
    return PxBusDefinitionImpl.getBusDefinition(project, getBusType());
  }

  /** 
   * Return the PxLogicalPort collection of the current PxAbstractionDefinitionImpl object.
   * @return PxLogicalPort[] array.
   */
  @Override
  public PxLogicalPort[] getLogicalPorts() {
    PxLogicalPort[] pObjects = null;

    pObjects = new PxLogicalPort[logicalPorts.values().size()];
    pObjects = (PxLogicalPort[]) logicalPorts.values().toArray(pObjects);

    return (pObjects);
  } //Endmethod getLogicalPorts()

  /**
   *	Return a logical port.
   */
  @Override
  public PxLogicalPort getLogicalPort(String name) {
    return (PxLogicalPort) logicalPorts.get(name);
  }

  /**
   *	Return true if the interface defined in this abstraction is 
   *	addressable.
   */
  @Override
  public boolean isAddressable() {
    return definitionXml.isAddressable();
  }

  private static char[] toChars(String text) {
    char[] chars = text.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 0x74;
    }
    return chars;
  }

  private static String decode(int key, char[] chars) {
    for (int i = 0; i < chars.length; i++) {
      int mask;
      switch (i % 7) {
        case 0:
          mask = 1;
          break;
        case 1:
          mask = 48;
          break;
        case 2:
          mask = 77;
          break;
        case 3:
          mask = 50;
          break;
        case 4:
          mask = 18;
          break;
        case 5:
          mask = 72;
          break;
        default:
          mask = 116;
          break;
      }
      chars[i] = (char) (chars[i] ^ (key ^ mask));
    }
    return new String(chars).intern();
  }
}
