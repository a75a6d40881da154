/*
 * Builds and holds configuration elements keyed by descriptor, along with a map from id to
 * descriptor. The descriptors come from one of four sources: a list, the config elements found
 * under an XML element, another configurable's elements, or references into another configurable.
 * Each constructor fills an element map that is created on first use and keeps insertion order.
 * Only USER or GENERATED descriptors get elements, except in the copying constructor, which copies
 * every source element. A descriptor whose choice reference matches a known choice set gets a
 * choice-aware element. Every loop here is steered by the static flag, which other configurable
 * classes also read.
 */
package com.raltetor.PlatformExpressImpl.configurable;

import com.raltetor.PlatformExpress.common.xmldata.XmlElementNS;
import com.raltetor.PlatformExpress.configurable.PxConfigEditingContext;
import com.raltetor.PlatformExpress.configurable.PxConfigurable;
import com.raltetor.PlatformExpress.configurable.PxConfigurationElement;
import com.raltetor.PlatformExpressII.configurable.PxEditConfigurationElement;
import com.raltetor.px.common.CollectionList;
import com.raltetor.px.common.utility.StringUtility;
import com.raltetor.px.xml.access.common.PxChoiceXml;
import com.raltetor.px.xml.access.common.PxConfigurabilityDescriptor;
import com.raltetor.px.xml.access.common.PxConfigurabilityDescriptorFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ConfigurationMap
  implements PxConfigurable
{
  /**
   * These are the resolve kinds that earn an element: addElement and the reference constructor
   * skip every descriptor whose resolve is outside this set.
   */
  protected static final EnumSet<PxConfigurabilityDescriptor.Resolve> userOrGeneratedResolves = EnumSet.of(PxConfigurabilityDescriptor.Resolve.USER, PxConfigurabilityDescriptor.Resolve.GENERATED);
  /**
   * Lookup from id to descriptor behind getConfigurationElement(String). It is either adopted from
   * a caller or another configurable, or created on first use by ensureConfigIdMap.
   */
  private Map<String, PxConfigurabilityDescriptor> configIdMap;
  /**
   * Created on first insertion. It is a LinkedHashMap so getConfigurationElements follows the
   * order in which descriptors were added; re-adding an equal descriptor replaces its element but
   * keeps its first position.
   */
  private Map<PxConfigurabilityDescriptor, PxConfigurationElement> elementMap;
  // While set, loops check for a next element before the first one; when cleared, the first element is taken unchecked.
  private static boolean flag = true;
  
  protected ConfigurationMap() {}
  
  /**
   * Builds elements from an already parsed descriptor list, matching choices to descriptors by
   * name through buildChoiceMap. The caller's id map is kept by reference, not copied, so later
   * changes to it show here.
   */
  public ConfigurationMap(List<PxConfigurabilityDescriptor> paramList, Map<String, PxConfigurabilityDescriptor> paramMap, PxChoiceXml[] paramArrayOfPxChoiceXml, PxConfigurable paramPxConfigurable)
  {
    Map<String, PxChoiceXml> localMap = buildChoiceMap(paramArrayOfPxChoiceXml);
    
    boolean bool = getFlag();
    
    configIdMap = paramMap;
    Iterator<PxConfigurabilityDescriptor> localIterator = paramList.iterator();
    boolean checkNext = bool;
    // With the flag set, which is the default, this is a plain hasNext loop; descriptors with any
    // other resolve are dropped inside addElement.
    while (!checkNext || localIterator.hasNext()) {
      addElement(paramPxConfigurable, localMap, localIterator.next());
      checkNext = true;
    }
  }
  
  /**
   * Parses descriptors and choice definitions from the given XML element, then registers each
   * descriptor that has a non-null id in a freshly created id map.
   */
  public ConfigurationMap(XmlElementNS paramXmlElementNS, PxConfigurable paramPxConfigurable)
  {
    boolean bool = getFlag();
    
    List<PxConfigurabilityDescriptor> localList = readDescriptors(paramXmlElementNS);
    Map<String, PxChoiceXml> localMap = buildChoiceMap(ConfigUtil.findChoiceElements(paramXmlElementNS));
    Iterator<PxConfigurabilityDescriptor> localIterator = localList.iterator();
    boolean checkNext = bool;
    while (!checkNext || localIterator.hasNext()) {
      PxConfigurabilityDescriptor localPxConfigurabilityDescriptor = localIterator.next();
      addElement(paramPxConfigurable, localMap, localPxConfigurabilityDescriptor);
      // Ids are recorded even for descriptors that addElement skipped, so
      // getConfigurationElement(String) can find such a descriptor yet return null for it.
      if (localPxConfigurabilityDescriptor.getId() != null)
        ensureConfigIdMap().put(localPxConfigurabilityDescriptor.getId(), localPxConfigurabilityDescriptor);
      checkNext = true;
    }
  }
  
  /**
   * Copies every element of source whatever its resolve, rebinding each one to owner, or to this
   * map when owner is null. The id map is shared with source by reference.
   */
  public ConfigurationMap(PxConfigurable source, PxConfigurable owner, boolean copyValues)
  {
    boolean bool = isFlagOff();
    
    if (owner == null) {
      owner = this;
    }
    List<PxConfigurationElement> localList = source.getConfigurationElements();
    configIdMap = source.getConfigIDMap();
    Iterator<PxConfigurationElement> localIterator = localList.iterator();
    // isFlagOff is the negation of getFlag, so checkNext starts with the same value as in the
    // other loops.
    boolean checkNext = !bool;
    while (!checkNext || localIterator.hasNext())
    {
      PxConfigurationElement sourceElement = localIterator.next();
      PxConfigurabilityDescriptor localPxConfigurabilityDescriptor = sourceElement.getStaticData();
      
      PxChoiceXml localPxChoiceXml = sourceElement.getChoices();
      PxConfigurationElementImpl localPxConfigurationElementImpl;
      // A source element that carries choices is rebuilt as a choice element with the same choice
      // set.
      if (localPxChoiceXml == null)
      {
        localPxConfigurationElementImpl = new PxConfigurationElementImpl(owner, localPxConfigurabilityDescriptor);
      }
      else
      {
        localPxConfigurationElementImpl = new PxChoiceConfigurationElementImpl(owner, localPxConfigurabilityDescriptor, localPxChoiceXml);
      }
      
      // A value is moved only for a configured source element and only when copyValues is set;
      // otherwise no value is stored on the new element.
      if ((sourceElement.isConfigured()) && (copyValues)) {
        localPxConfigurationElementImpl.storeValue(sourceElement.getValue());
      }
      ensureElementMap().put(localPxConfigurabilityDescriptor, localPxConfigurationElementImpl);
      checkNext = true;
    }
  }
  
  /**
   * Wraps the elements of referenced in PxConfigurationReference objects, so reads and writes
   * reach referenced's elements while getOwner reports owner. The id map is taken from referenced.
   */
  public ConfigurationMap(List<PxConfigurabilityDescriptor> paramList, PxConfigurable owner, PxConfigurable referenced)
  {
    boolean bool = isFlagOff();
    
    configIdMap = referenced.getConfigIDMap();
    Iterator<PxConfigurabilityDescriptor> localIterator = paramList.iterator();
    boolean checkNext = !bool;
    while (!checkNext || localIterator.hasNext()) {
      PxConfigurabilityDescriptor localPxConfigurabilityDescriptor = localIterator.next();
      if (userOrGeneratedResolves.contains(localPxConfigurabilityDescriptor.getResolve()))
      {
        PxConfigurationElement localPxConfigurationElement = referenced.getConfigurationElement(localPxConfigurabilityDescriptor);
        // With the flag set, bool is false, so a descriptor that referenced has no element for
        // gets no entry here.
        if ((localPxConfigurationElement != null) || (bool))
        {
          PxConfigurationElement localReference = new PxConfigurationReference(localPxConfigurationElement, owner);
          ensureElementMap().put(localPxConfigurabilityDescriptor, localReference);
        }
      }
      checkNext = true;
    }
  }
  
  /**
   * Same as the list form, with the descriptors parsed from the XML element by readDescriptors.
   */
  public ConfigurationMap(XmlElementNS paramXmlElementNS, PxConfigurable owner, PxConfigurable referenced)
  {
    this(readDescriptors(paramXmlElementNS), owner, referenced);
  }
  
  /**
   * Adds one element for a USER or GENERATED descriptor. When isValidString accepts the choice
   * reference and that name is in the choice map, a choice element is made; an unknown name falls
   * back to a plain element.
   */
  private void addElement(PxConfigurable paramPxConfigurable, Map<String, PxChoiceXml> paramMap, PxConfigurabilityDescriptor paramPxConfigurabilityDescriptor)
  {
    if (userOrGeneratedResolves.contains(paramPxConfigurabilityDescriptor.getResolve()))
    {
      PxChoiceXml localPxChoiceXml = null;
      if (StringUtility.isValidString(paramPxConfigurabilityDescriptor.getChoiceRef())) {
        localPxChoiceXml = paramMap.get(paramPxConfigurabilityDescriptor.getChoiceRef());
      }
      PxConfigurationElementImpl localPxConfigurationElementImpl = localPxChoiceXml == null ? new PxConfigurationElementImpl(paramPxConfigurable, paramPxConfigurabilityDescriptor) : new PxChoiceConfigurationElementImpl(paramPxConfigurable, paramPxConfigurabilityDescriptor, localPxChoiceXml);
      
      ensureElementMap().put(paramPxConfigurabilityDescriptor, localPxConfigurationElementImpl);
    }
  }
  
  /**
   * Indexes choice definitions by name. With the flag set, null or empty input gives an immutable
   * empty map and a single entry gives an immutable singleton map. Larger arrays fill a HashMap,
   * where a later choice replaces an earlier one of the same name, so two choices both named size
   * leave only the second.
   */
  private static Map<String, PxChoiceXml> buildChoiceMap(PxChoiceXml[] paramArrayOfPxChoiceXml) {
    boolean bool = getFlag();
    
    Map<String, PxChoiceXml> choiceMap;
    
    if ((paramArrayOfPxChoiceXml == null) || (paramArrayOfPxChoiceXml.length == 0)) {
      choiceMap = Collections.emptyMap();
      if (bool) {
        return choiceMap;
      }
    }
    if (paramArrayOfPxChoiceXml.length == 1) {
      choiceMap = Collections.singletonMap(paramArrayOfPxChoiceXml[0].getName(), paramArrayOfPxChoiceXml[0]);
      
      if (bool) {
        return choiceMap;
      }
    }
    choiceMap = new HashMap<>(paramArrayOfPxChoiceXml.length);
    
    int i = 0;
    boolean checkNext = bool;
    while (!checkNext || i < paramArrayOfPxChoiceXml.length) {
      PxChoiceXml choice = paramArrayOfPxChoiceXml[i];
      choiceMap.put(choice.getName(), choice);
      i++;
      checkNext = true;
    }
    return choiceMap;
  }
  
  /**
   * Turns each config element that ConfigUtil finds under the XML element into a descriptor,
   * keeping their order and using the namespace ConfigUtil reports for each element.
   */
  protected static List<PxConfigurabilityDescriptor> readDescriptors(XmlElementNS paramXmlElementNS)
  {
    boolean bool = isFlagOff();
    
    List localList = ConfigUtil.findConfigElements(paramXmlElementNS);
    List<PxConfigurabilityDescriptor> descriptors = new ArrayList<>(localList.size());
    Iterator localIterator = localList.iterator();
    boolean checkNext = !bool;
    while (!checkNext || localIterator.hasNext()) {
      XmlElementNS localXmlElementNS = (XmlElementNS) localIterator.next();
      descriptors.add(PxConfigurabilityDescriptorFactory.newConfigDescriptor(localXmlElementNS, ConfigUtil.getConfigNamespace(localXmlElementNS)));
      checkNext = true;
    }
    return descriptors;
  }
  
  /**
   * Creates the id map only when none exists; an id map adopted by a constructor is returned as it
   * is.
   */
  protected Map<String, PxConfigurabilityDescriptor> ensureConfigIdMap()
  {
    if (configIdMap == null) {
      configIdMap = new HashMap<>();
    }
    return configIdMap;
  }
  
  protected Map<PxConfigurabilityDescriptor, PxConfigurationElement> ensureElementMap() {
    if (elementMap == null) {
      elementMap = new LinkedHashMap<>();
    }
    return elementMap;
  }
  
  /**
   * Gives an empty list when no element was ever added; otherwise it gives the map's values
   * wrapped in a CollectionList, in insertion order.
   */
  @Override
  public List<PxConfigurationElement> getConfigurationElements()
  {
    if (elementMap == null) {
      return Collections.emptyList();
    }
    return new CollectionList<>(elementMap.values());
  }
  
  @Override
  public PxConfigurationElement getConfigurationElement(PxConfigurabilityDescriptor paramPxConfigurabilityDescriptor)
  {
    if (elementMap == null) {
      return null;
    }
    return elementMap.get(paramPxConfigurabilityDescriptor);
  }
  
  /**
   * Looks up in two steps, first id to descriptor through the id map, then descriptor to element;
   * returns null when either step finds nothing.
   */
  @Override
  public PxConfigurationElement getConfigurationElement(String paramString)
  {
    PxConfigurabilityDescriptor localPxConfigurabilityDescriptor = getConfigIDMap().get(paramString);
    if (localPxConfigurabilityDescriptor == null) {
      return null;
    }
    return getConfigurationElement(localPxConfigurabilityDescriptor);
  }
  
  @Override
  public Map<String, PxConfigurabilityDescriptor> getConfigIDMap()
  {
    if (configIdMap == null) {
      return Collections.emptyMap();
    }
    return configIdMap;
  }
  
  /**
   * This map offers no editing context.
   */
  @Override
  public PxConfigEditingContext getConfigEditor()
  {
    return null;
  }
  
  /**
   * An element that forwards to another element while reporting its own owner. Reads delegate
   * directly, while resetValue and storeValue reach the target only when it is a
   * PxEditConfigurationElement and are otherwise ignored.
   */
  private static class PxConfigurationReference
    implements PxEditConfigurationElement
  {
    private PxConfigurationElement element;
    private PxConfigurable owner;
    
    private PxConfigurationReference(PxConfigurationElement paramPxConfigurationElement, PxConfigurable paramPxConfigurable)
    {
      element = paramPxConfigurationElement;
      owner = paramPxConfigurable;
    }
    
    @Override
    public void resetValue() {
      if ((element instanceof PxEditConfigurationElement)) {
        ((PxEditConfigurationElement)element).resetValue();
      }
    }
    
    @Override
    public void storeValue(String paramString) {
      if ((element instanceof PxEditConfigurationElement)) {
        ((PxEditConfigurationElement)element).storeValue(paramString);
      }
    }
    
    @Override
    public PxChoiceXml getChoices() {
      return element.getChoices();
    }
    
    @Override
    public PxConfigurable getOwner() {
      return owner;
    }
    
    @Override
    public PxConfigurabilityDescriptor getStaticData() {
      return element.getStaticData();
    }
    
    @Override
    public String getValue() {
      return element.getValue();
    }
    
    @Override
    public boolean isConfigured() {
      return element.isConfigured();
    }
  }
  
  /**
   * The flag is static, so changing it affects every ConfigurationMap loop and also the loops in
   * other classes that read it through getFlag or isFlagOff.
   */
  public static void setFlag(boolean paramBoolean) {
    flag = paramBoolean;
  }
  
  public static boolean getFlag() {
    return flag;
  }
  
  /**
   * Negation of getFlag; loops that use it start from !isFlagOff, which equals the flag.
   */
  public static boolean isFlagOff() {
    if (!getFlag()) {
      return true;
    }
    return false;
  }
}
