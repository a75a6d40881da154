package com.raltetor.PlatformExpressImpl.designData.xml;

import com.raltetor.PlatformExpress.xml.PxElement;
import com.raltetor.PlatformExpressImpl.designData.xml.spirit.PxSpiritUtils;
import com.raltetor.px.common.utility.StringUtility;
import com.raltetor.px.xml.access.component.busifc.PxBridgeRefXml;
import com.raltetor.px.xml.access.component.busifc.PxBusInterfaceRoleSlave;

/**
 * <p>Title: MemoryMapXml</p>
 * <p>Description: XML wrapper for a memory map element</p>
 */

public class MemoryMapXml {
  public MemoryMapXml(PxElement busIfcElement) {
    element = busIfcElement;
    prefix = PxSpiritUtils.getRecognizedPrefix(element);
  }

  /**
   * Return new MemoryMapXml for given bus ifc (which must be a slave) on given component,
   * or null if the memory map element cannot be found.
   */
  public static MemoryMapXml getNewMemoryMapXml(PxBusInterfaceXml busIfc, PxComponentXml comp) {
    PxBusInterfaceRoleSlave slaveRole = busIfc.getSlaveRef();
    if (slaveRole == null) {
      return null;
    }
    
    PxElement newElem = null;
    
    String memMapRef = slaveRole.getMemoryMapRef();
    // The slave role refers to a memory map of the component by name
    if( StringUtility.isValidNonWhiteString(memMapRef) ) {
      
      comp.getMemMapXml( memMapRef ); // return value is not used
      PxElement compElem = comp.getElement();
      String elementName = strings[2] + memMapRef + strings[5];
      newElem = compElem.getElement( elementName );
    }
    else{
      // Otherwise look for a memory map embedded in the bus ifc
      PxElement busElem = busIfc.getElement();
      String prefix = PxSpiritUtils.getRecognizedPrefix(busElem);
      String elementName = prefix + strings[4];

      PxElement mmapElem = busElem.getChildElement(elementName);
      if( mmapElem == null ){
        return null;
      }

      // The embedded memory map is only used when there are bridges
      if(hasBridges(slaveRole)){
        newElem = mmapElem;
      }

    }
    if( newElem == null ){
      return null;
    }

    return(new MemoryMapXml(newElem));
  }

  /** Test if a slaveRole has bridges 
   * @return true if bridges exist, and false otherwise
   */
  private static boolean hasBridges(PxBusInterfaceRoleSlave slaveRole){
    boolean res = false;

    PxBridgeRefXml[] bridges = slaveRole.getBridges();
    if( bridges != null && bridges.length > 0 ){
      res = true;
    }
    return(res);
  }

  public PxElement getElement() {
    return(element);
  }

  /**
   * Return the name of this map
   */
  public String getName() {
    String name = element.getLocalName();
    if(strings[1].equals(name)) {
      name = strings[3];
    }
    return(name);
  }// end getName

  public PxElement[] getBaseAddressElems() {
    PxElement[] addrs = element.getElements( strings[7] + prefix + strings[0]);
    return( addrs );
  }

  PxElement element;

  private String prefix = strings[6];
  private static final String childSuffix;

  private static final String[] strings;

  private static char[] toXorChars(String inputString) {
    char[] chars = inputString.toCharArray();
    if (chars.length < 2) {
      chars[0] = (char) (chars[0] ^ (char) 114);
    }
    return chars;
  }
  
  private static String decodeString(int initialValue, char[] chars) {
    for (int i = 0, length = chars.length; i < length; i++ ) {
      int mode = i % 7;
      int key = 0;
      switch (mode) {
      case 0:
        key = 2;
      break;
      case 1:
        key = 96;
      break;
      case 2:
        key = 98;
      break;
      case 3:
        key = 8;
      break;
      case 4:
        key = 69;
      break;
      case 5:
        key = 43;
      break;
      default:
        key = 114;
      break;
      }
      chars[i] = (char) (chars[i] ^ (initialValue ^ key));
    }
    return new String(chars).intern();
  }
  
  static {
    String[] pxstrings = new String[8];
    int si = 0;

    // each encoded chunk is preceded by its length; the first length is given here
    String encoded = "";
    int length = encoded.length();
    char chunkLength = '\u000b';
    int pos = -1;
    while (true) {
      pos++;
      pxstrings[si++] = decodeString(55, toXorChars(encoded.substring(pos, pos + chunkLength)));
      if ((pos += chunkLength) >= length) {
        break;
      }
      chunkLength = encoded.charAt(pos);
    }

    encoded = "";
    length = encoded.length();
    chunkLength = '\u0003';
    pos = -1;
    while (true) {
      pos++;
      pxstrings[si++] = decodeString(126, toXorChars(encoded.substring(pos, pos + chunkLength)));
      if ((pos += chunkLength) >= length) {
        break;
      }
      chunkLength = encoded.charAt(pos);
    }

    strings = pxstrings;
    childSuffix = strings[4];
  }
  }
