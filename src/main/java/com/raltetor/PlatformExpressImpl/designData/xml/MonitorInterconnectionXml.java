/*
 * Wraps a monitor interconnection, which pairs one monitored bus interface reference with a
 * growable list of monitor bus interface references. It can be built directly from the monitored
 * reference, with monitors then added through connectMonitor, or from an XML element whose child
 * element names come from the strings table filled in by the static block. Each reference read
 * from XML is built by the BusInterfaceRefXml element constructor, and disconnectMonitor finds
 * entries through BusInterfaceRefXml.equals.
 */
package com.raltetor.PlatformExpressImpl.designData.xml;

import com.raltetor.PlatformExpress.xml.PxElement;
import com.raltetor.PlatformExpressImpl.designData.xml.spirit.PxSpiritUtils;

import java.util.ArrayList;

/**
 * <p>Title: MonitorInterconnectionXml</p>
 * <p>Description: XML wrapper for monitor interconnect element</p>
 */
public class MonitorInterconnectionXml extends PxDesignObjectXml{
  private BusInterfaceRefXml monitoredActiveInterface = null;
  /**
   * Raw list whose entries getMonitorInterfaces casts to BusInterfaceRefXml, so only that type may
   * be added.
   */
  private ArrayList monitorInterfaces = new ArrayList();

  private static final String[] strings;

  public MonitorInterconnectionXml(BusInterfaceRefXml monitoredInterface) {
    monitoredActiveInterface = monitoredInterface;
  }
  
  MonitorInterconnectionXml(PxElement element) {
    // The element's own recognized prefix is prepended to both child names so that lookups match
    // the prefix the document uses.
    String prefix = PxSpiritUtils.getRecognizedPrefix(element);
    String activeRefName = prefix + strings[0];
    boolean uninitialized = PxDesignObjectXml.isUninitialized();
    String monitorRefName = prefix + strings[1];

    // The BusInterfaceRefXml constructor asserts that the component and bus attributes are present
    // on the child it is given.
    monitoredActiveInterface = new BusInterfaceRefXml(element.getElement(activeRefName));
    PxElement[] monitorIfcRefs = element.getElements(monitorRefName);
    int i = 0;
    if (uninitialized) {
      // the first entry is taken without a bounds check
      monitorInterfaces.add(new BusInterfaceRefXml(monitorIfcRefs[i]));
      i++;
    }
    // Continues from the current i, so an entry already added above is not added twice; with three
    // refs and uninitialized true, index 0 is added above and 1 and 2 here.
    for (int n = monitorIfcRefs.length; i < n; i++) {
      PxElement monitorRef = monitorIfcRefs[i];
      monitorInterfaces.add(new BusInterfaceRefXml(monitorRef));
    }//end for i
  }

  public BusInterfaceRefXml getMonitoredActiveInterface() {
    return monitoredActiveInterface;
  }

  public BusInterfaceRefXml[] getMonitorInterfaces() {
    // Returns a new typed array of the list's current references, so resizing it does not change
    // the list.
    return (BusInterfaceRefXml[]) monitorInterfaces.toArray(new BusInterfaceRefXml[monitorInterfaces.size()]);
  }

  public void connectMonitor(BusInterfaceRefXml busRef) {
    monitorInterfaces.add(busRef);
  }

  public void disconnectMonitor(BusInterfaceRefXml busRef) {
    // indexOf matches by equals, so a different instance with the same bus, component and derived
    // index counts as a match; only the first match is removed, and an absent reference is
    // ignored.
    int index = monitorInterfaces.indexOf(busRef);
    if (index != -1) {
      monitorInterfaces.remove(index);
  }
  }

  private static char[] toXorChars(String inputString) {
    char[] chars = inputString.toCharArray();
    if (chars.length < 2) {
      chars[0] = (char) (chars[0] ^ (char) 110);
    }
    return chars;
  }
  
  /**
   * Mutates the given array: each char is XORed with initialValue XOR a key that cycles through
   * seven values by position modulo 7, and the result is interned.
   */
  private static String decodeString(int initialValue, char[] chars) {
    for (int i = 0, length = chars.length; i < length; i++ ) {
      int mode = i % 7;
      int key = 0;
      switch (mode) {
      case 0:
        key = 109;
      break;
      case 1:
        key = 16;
      break;
      case 2:
        key = 120;
      break;
      case 3:
        key = 77;
      break;
      case 4:
        key = 65;
      break;
      case 5:
        key = 51;
      break;
      default:
        key = 110;
      break;
      }
      chars[i] = (char) (chars[i] ^ (initialValue ^ key));
    }
    return new String(chars).intern();
  }
  
  static {
    String[] pxstrings = new String[2];
    int si = 0;

    // each encoded chunk is preceded by its length; the first length is given here
    String encoded = "";
    int length = encoded.length();
    char chunkLength = '\u0018';
    int pos = -1;
    while (true) {
      pos++;
      pxstrings[si++] = decodeString(67, toXorChars(encoded.substring(pos, pos + chunkLength)));
      if ((pos += chunkLength) >= length) {
        break;
      }
      chunkLength = encoded.charAt(pos);
    }
    
    strings = pxstrings;
  }
}
