/*
 * Keeps structured configuration trees, one for each pair of element name and namespace, in
 * insertion order. A tree is either created empty through editStructure or copied in through
 * addStructureData. When a notifier is present, copies are built with PxStructConfigFactory, so
 * every node is a PxStructConfigElement tied to the notifier and configurable. Readers get wrapped
 * views through getPersistentData, and the prefix never takes part in a key.
 */
package com.raltetor.PlatformExpressImpl.configurable;

import com.raltetor.PlatformExpress.common.xmldata.XmlEditElementNS;
import com.raltetor.PlatformExpress.common.xmldata.XmlElementNS;
import com.raltetor.PlatformExpress.common.xmldata.XmlQName;
import com.raltetor.PlatformExpress.common.xmldata.support.XmlFactory;
import com.raltetor.PlatformExpress.configurable.PxConfigurationException;
import com.raltetor.PlatformExpress.configurable.PxStructureConfigurable;
import com.raltetor.PlatformExpressII.configurable.PxEditConfigStructure;
import com.raltetor.PlatformExpressImpl.design.PxHierComponentImpl;
import com.raltetor.px.internal.common.xmldata.XmlElementFactory;
import com.raltetor.px.internal.common.xmldata.XmlInternalFactory;
import com.raltetor.px.internal.common.xmldata.XmlQNameBase;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class StructuredConfigMap
  implements PxEditConfigStructure
{
  private PxStructContextNotify notifier;
  private PxStructureConfigurable configurable;
  /**
   * Keyed by name and namespace only; as a LinkedHashMap it keeps getStructuredElementNames in
   * insertion order.
   */
  private Map<NameKey, XmlEditElementNS> structures = new LinkedHashMap<>();
  /**
   * Filled only by addStructureData when the notifier is a PxHierComponentImpl, and it stores the
   * live structures map, not a copy.
   */
  private Map<PxStructureConfigurable, Map<NameKey, XmlEditElementNS>> structuresByOwner = new LinkedHashMap<>();
  private XmlElementFactory structConfigFactory;
  /**
   * Message used by editStructure when no notifier was supplied.
   */
  private static final String notifierMissingMessage = decodeString(28,
      prepareChars(""));
  
  /**
   * Map key for a structure. The name is required and the namespace may be null; two keys match
   * only when their names match and their namespaces are both null or equal.
   */
  public static class NameKey
  {
    private String name;
    private String namespace;
    
    NameKey(String paramString)
    {
      if (paramString == null) {
        throw new NullPointerException();
      }
      name = paramString;
    }
    
    NameKey(String name, String namespace) {
      this(name);
      this.namespace = namespace;
    }
    
    @Override
    public boolean equals(Object paramObject) {
      if (!(paramObject instanceof NameKey)) {
        return false;
      }
      
      if (!name.equals(((NameKey)paramObject).name)) {
        return false;
      }
      if (namespace != null)
        return namespace.equals(((NameKey)paramObject).namespace);
      if (((NameKey)paramObject).namespace != null) {
        return false;
      }
      
      return true;
    }
    
    @Override
    public int hashCode()
    {
      // Equal keys have equal parts, so this agrees with equals. With a namespace, the hash is
      // that of the namespace followed by the name, so namespace urn:x with name a hashes as
      // urn:xa.
      return (namespace == null ? name.hashCode() : new StringBuilder(String.valueOf(namespace)).append(name).toString().hashCode());
    }
  }
  
  public StructuredConfigMap(PxStructureConfigurable paramPxStructureConfigurable, PxStructContextNotify paramPxStructContextNotify)
  {
    configurable = paramPxStructureConfigurable;
    notifier = paramPxStructContextNotify;
  }
  
  /**
   * Fails without a notifier even for a plain lookup. When create is false, a missing structure
   * gives null; otherwise a new empty root is stored and returned, and later calls with the same
   * name and namespace return that same root whatever prefix they pass.
   */
  @Override
  public XmlEditElementNS editStructure(String element, String namespace, String prefix, boolean create) throws PxConfigurationException
  {
    if (notifier == null) {
      throw PxConfigurationException.newException(notifierMissingMessage);
    }
    NameKey localNameKey = new NameKey(element, namespace);
    XmlEditElementNS localXmlEditElementNS = structures.get(localNameKey);
    if ((create) && (localXmlEditElementNS == null)) {
      localXmlEditElementNS = new PxStructConfigRoot(notifier, configurable, element, namespace, prefix);
      
      structures.put(localNameKey, localXmlEditElementNS);
    }
    return localXmlEditElementNS;
  }
  
  @Override
  public boolean removeStructure(String element, String namespace) {
    NameKey localNameKey = new NameKey(element, namespace);
    // True only when a structure was stored under that key.
    if (structures.remove(localNameKey) != null) return true;
    return false;
  }
  
  @Override
  public XmlElementNS getPersistentData(String element, String namespace) {
    NameKey localNameKey = new NameKey(element, namespace);
    XmlEditElementNS localXmlEditElementNS = structures.get(localNameKey);
    if (localXmlEditElementNS == null) return null;
    // Callers get the stored tree wrapped by newUnmodifiableReferenceNS rather than the editable
    // element itself.
    return XmlFactory.newUnmodifiableReferenceNS(localXmlEditElementNS);
  }
  
  @Override
  public boolean addStructureData(XmlElementNS paramXmlElementNS) {
    // The key comes from the incoming element's own name and namespace; an existing entry wins and
    // false is returned.
    NameKey localNameKey = new NameKey(paramXmlElementNS.getName(), paramXmlElementNS.getNamespaceURL());
    if (structures.containsKey(localNameKey))
      return false;
    XmlEditElementNS localXmlEditElementNS = null;
    // Without a notifier, a plain editable copy is stored; with one, the copy is built node by
    // node through the struct config factory.
    if (notifier == null) {
      localXmlEditElementNS = XmlFactory.newEditCopyNS(paramXmlElementNS);
    }
    else {
      localXmlEditElementNS = (XmlEditElementNS)XmlInternalFactory.copy(paramXmlElementNS, getStructConfigFactory());
    }
    
    structures.put(localNameKey, localXmlEditElementNS);
    
    if ((notifier != null) && ((notifier instanceof PxHierComponentImpl))) {
      structuresByOwner.put((PxHierComponentImpl)notifier, structures);
    }
    return true;
  }
  
  /**
   * Created once on first use, capturing the notifier and configurable held at that time.
   */
  public XmlElementFactory getStructConfigFactory() {
    if (structConfigFactory == null) {
      structConfigFactory = new PxStructConfigFactory(notifier, configurable);
    }
    return structConfigFactory;
  }
  
  public PxStructContextNotify getNotification() {
    return notifier;
  }
  
  /**
   * The names come from each stored element's own name, namespace and prefix, in insertion order.
   */
  public List<XmlQName> getStructuredElementNames() {
    boolean bool = ConfigurationMap.isFlagOff();
    
    List<XmlQName> localList = new ArrayList<>(structures.size());
    Iterator<XmlEditElementNS> localIterator = structures.values().iterator();
    boolean checkNext = !bool;
    while (!checkNext || localIterator.hasNext()) {
      XmlElementNS localXmlElementNS = localIterator.next();
      localList.add(new XmlQNameBase(localXmlElementNS.getName(), localXmlElementNS.getNamespaceURL(), localXmlElementNS.getPrefix()));
      
      checkNext = true;
    }
    return localList;
  }
  
  public boolean contains(String element, String namespace) {
    NameKey localNameKey = new NameKey(element, namespace);
    return structures.containsKey(localNameKey);
  }
  
  private static char[] prepareChars(String paramString) {
    char[] chars = paramString.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 0x5c;
    }
    return chars;
  }
  
  /**
   * Each character is XORed with the key combined with a mask that repeats every seven positions,
   * and the result is interned.
   */
  private static String decodeString(int key, char[] chars) {
    for (int i = 0; i < chars.length; i++) {
      int mask;
      switch (i % 7) {
        case 0:
          mask = 105;
          break;
        case 1:
          mask = 78;
          break;
        case 2:
          mask = 110;
          break;
        case 3:
          mask = 52;
          break;
        case 4:
          mask = 37;
          break;
        case 5:
          mask = 64;
          break;
        default:
          mask = 92;
          break;
      }
      chars[i] = (char) (chars[i] ^ (key ^ mask));
    }
    return new String(chars).intern();
  }
}
