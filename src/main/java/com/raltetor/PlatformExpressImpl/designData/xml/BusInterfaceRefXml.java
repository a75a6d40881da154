package com.raltetor.PlatformExpressImpl.designData.xml;

import com.raltetor.PlatformExpress.xml.PxElement;
import com.raltetor.PlatformExpressImpl.designData.xml.spirit.PxSpiritUtils;
import com.raltetor.px.common.Assert;

/**
 * <p>Title: BusInterfaceRefXml</p>
 * <p>Description: XML wrapper for element which refers to a bus interface on
 * a component</p>
 */
public class BusInterfaceRefXml extends PxDesignObjectXml {
  private String componentRef = null;
  private String busRef = null;
  private int derivedIndex = -1;
  
  // used when constructed from XML
  BusInterfaceRefXml(PxElement busSelectionElement) {
    String prefix = PxSpiritUtils.getRecognizedPrefix(busSelectionElement);
    String compAttrName = prefix + strings[2];
    String busAttrName  = prefix + strings[0];

    componentRef = busSelectionElement.getAttribute(compAttrName);
    Assert.pxAssert(componentRef, strings[1]);
    busRef = busSelectionElement.getAttribute(busAttrName);
    Assert.pxAssert(busRef, strings[3]);
  }
  
  public BusInterfaceRefXml(String compRef, String bus, String derivation) {
    componentRef = compRef;
    busRef = bus;
    if (derivation != null) {
      try {
        derivedIndex = Integer.parseInt(derivation);
      } catch(Exception e) {
        // invalid derivation
      }
    }
  }
  
  public BusInterfaceRefXml(String compRef, String bus) {
    this(compRef, bus, null);
  }
  
  public String getBusRef() {
    return busRef;
  }
  
  public String getComponentRef() {
    return componentRef;
  }
  
  public void setComponentRef(String comp) {
    componentRef = comp;
  }
  
  public int getDerivedIndex() {
    return derivedIndex;
  }
  
  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof BusInterfaceRefXml)) {
      return false;
    }
    BusInterfaceRefXml oBusIfc = (BusInterfaceRefXml) o;
    if (!busRef.equals(oBusIfc.busRef)) {
      return false;
    }
    if (!componentRef.equals(oBusIfc.componentRef)) {
      return false;
    }
    if (derivedIndex != oBusIfc.derivedIndex) {
      return false;
    }
    return true;
  }
  
  @Override
  public int hashCode() {
    return 29 * componentRef.hashCode() + busRef.hashCode() + derivedIndex;
  }

  private static final String[] strings;

  private static char[] toXorChars(String inputString) {
    char[] chars = inputString.toCharArray();
    if (chars.length < 2) {
      chars[0] = (char) (chars[0] ^ (char) 12);
    }
    return chars;
  }
  
  private static String decodeString(int initialValue, char[] chars) {
    for (int i = 0, length = chars.length; i < length; i++ ) {
      int mode = i % 7;
      int key = 0;
      switch (mode) {
      case 0:
        key = 78;
      break;
      case 1:
        key = 99;
      break;
      case 2:
        key = 108;
      break;
      case 3:
        key = 122;
      break;
      case 4:
        key = 68;
      break;
      case 5:
        key = 100;
      break;
      default:
        key = 12;
      break;
      }
      chars[i] = (char) (chars[i] ^ (initialValue ^ key));
    }
    return new String(chars).intern();
  }

  static {
    String[] pxstrings = new String[4];
    int si = 0;

    // each encoded chunk is preceded by its length; the first length is given here
    String encoded = "";
    int length = encoded.length();
    char chunkLength = '\u0006';
    int pos = -1;
    while (true) {
      pos++;
      pxstrings[si++] = decodeString(44, toXorChars(encoded.substring(pos, pos + chunkLength)));
      if ((pos += chunkLength) >= length) {
        break;
      }
      chunkLength = encoded.charAt(pos);
    }

    encoded = "";
    length = encoded.length();
    chunkLength = '\f';
    pos = -1;
    while (true) {
      pos++;
      pxstrings[si++] = decodeString(14, toXorChars(encoded.substring(pos, pos + chunkLength)));
      if ((pos += chunkLength) >= length) {
        break;
      }
      chunkLength = encoded.charAt(pos);
    }
    
    strings = pxstrings;
  }
}
