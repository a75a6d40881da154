/*
 * Wraps one component's XML element together with its component accessor and answers questions
 * about component instances, ports, memory maps, verification environments, bus interfaces,
 * address spaces and persistent instance data, editing the tree for some of them. The constructor
 * records the element's namespace prefix and indexes child component instances by instance name
 * into componentInstanceMap. addSubComponent, changeChildInstanceId and
 * removeFromComponentInstances update that map along with the tree. initialize() then counts
 * changes into modCount, loads the identifier and re-indexes. Element, attribute and message text
 * come from the static lookupStrings table, and the two nested reference classes carry their own
 * tables.
 */
package com.raltetor.PlatformExpressImpl.designData.xml;

import com.raltetor.PlatformExpress.common.identifier.SpiritObjectTypes;
import com.raltetor.PlatformExpress.common.identifier.VLNVT;
import com.raltetor.PlatformExpress.common.log.PxLog;
import com.raltetor.PlatformExpress.design.PxDesignException;
import com.raltetor.PlatformExpress.xml.PxDataNode;
import com.raltetor.PlatformExpress.xml.PxElement;
import com.raltetor.PlatformExpressImpl.designData.xml.rtl.RTLPortXml;
import com.raltetor.PlatformExpressImpl.designData.xml.spirit.PxSpiritUtils;
import com.raltetor.PlatformExpressImpl.designData.xml.spirit.SpiritSchemaNames;
import com.raltetor.PlatformExpressImpl.designData.xml.tlm.TLMPortXml;
import com.raltetor.PlatformExpressImpl.xml.PxDataNodeImpl;
import com.raltetor.PlatformExpressImpl.xml.PxDataWrapperFactoryImpl;
import com.raltetor.PlatformExpressImpl.xml.PxElementImpl;
import com.raltetor.PlatformExpressImpl.xml.XMLUtil;
import com.raltetor.px.common.Assert;
import com.raltetor.px.common.NodeTest;
import com.raltetor.px.common.XMLDocument;
import com.raltetor.px.common.utility.StringUtility;
import com.raltetor.px.design.ComponentDocument;
import com.raltetor.px.design.ElementNames;
import com.raltetor.px.design.PxProperty;
import com.raltetor.px.impl.common.identifier.VLNVTFactoryImpl;
import com.raltetor.px.xml.access.component.memmap.PxMemoryMapXml;
import com.raltetor.px.xml.access.component.model.PxModelXml;
import com.raltetor.px.xml.access.component.model.PxPortXml;
import com.raltetor.px.xml.access.component.model.PxViewXml;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.events.Event;
import org.w3c.dom.events.EventListener;

public class PxComponentXml extends PxDesignObjectXml implements ElementNames {

   /**
    * Set once in the constructor from the wrapped element, then prepended to most child element
    * names so lookups match the prefix the document actually uses.
    */
   String recognizedPrefix = null;
   /**
    * Filled lazily by getHwModelName from an XPath query, and only for non-Spirit documents; for
    * Spirit documents it stays null.
    */
   private String hwModelName = null;
   /**
    * Three states: null means not read from the XML yet, an empty string means read but unset, and
    * any other text is the selected environment.
    */
   private String currentVenvId = null;
   /**
    * Only set through setDispalyName and only used inside log and assertion messages, so it is
    * null in those messages until a caller sets it.
    */
   private String displayName;

   private PxElement element;
   /**
    * Source of the name, identifier, model, memory maps and bus interfaces; getBusInterfaceXmls
    * tolerates null here, but the other readers dereference it directly.
    */
   private com.raltetor.px.xml.access.component.PxComponentXml component;
   /**
    * Raw map from instance name to the component instance PxElement; it mirrors the tree only as
    * far as the methods here keep it updated.
    */
   private Map componentInstanceMap;

   /**
    * Cached identifier; getIdentifier reloads it from the component accessor after clearIdentifier
    * sets it back to null.
    */
   private VLNVT identifier;

   // incremented on initialization and on every change event of the document tree
   private long modCount;

   private PxAbstractorXml[] abstractorXmls;
   /**
    * Built lazily by getBusInterfaceXmls; insertion order follows the accessor's array, and
    * interfaces sharing a name collapse to the last one.
    */
   private Map<String, com.raltetor.px.xml.access.component.busifc.PxBusInterfaceXml> busInterfaceMap;


   /**
    * The public and private name constants are all assigned in the static initializer from fixed
    * slots of lookupStrings, so they are ready once the class is initialized.
    */
   public static final String ENTITY_NAME_PARAM_NAME;
   private String instanceName;
   public static final String CURRENT_MODEL_REF;
   private static final String instancesKey;
   public static final String COMP_INSTANCE_ELEMENT_NAME;
   public static final String INSTANCE_NAME_ELEMENT_NAME;

   public static final String prefix;

   /**
    * Only stores the inputs and indexes instances; displayName and identifier stay unset until
    * setDispalyName and initialize are called.
    */
   public PxComponentXml(PxElement anElement, com.raltetor.px.xml.access.component.PxComponentXml aCompXml) {
      component = aCompXml;
      element = anElement;
      recognizedPrefix = PxSpiritUtils.getRecognizedPrefix(element);
      indexComponentInstances();
   }

   /**
    * Shared table of 81 names and message parts; every index used in this class is a fixed slot,
    * so entries must keep their order.
    */
   private static final String[] lookupStrings;
   static {
      // the string table is stored in two parts, each decoded with its own key
      String[] decoded = new String[81];
      // Each entry is a run of characters; the first run length is given up front, and the
      // character after each run gives the length of the next run.
      int count = 0;
      String data = "";
      int length = data.length();
      int chunkLength = 25;
      int pos = -1;
      // Key for the first part; decodeString mixes it with a per-position mask, so for position 0
      // (mask 86) each character is XORed with 80 ^ 86 = 6.
      int key = 80;
      boolean secondPart = false;
      while (true) {
         pos++;
         decoded[count++] = decodeString(key, prepareKey(data.substring(pos, pos + chunkLength)));
         pos += chunkLength;
         if (pos < length) {
            // The character after a run is read as a number, the length of the next run, and pos
            // then points just before that run.
            chunkLength = data.charAt(pos);
            continue;
         }
         // The data has run out; after the second part the loop stops, and otherwise it switches
         // to the second part with its own first length and key.
         if (secondPart) {
            break;
         }
         secondPart = true;
         data = "";
         length = data.length();
         chunkLength = 11;
         pos = -1;
         // Second-part key; at position 0 the effective XOR value is 121 ^ 86 = 47.
         key = 121;
      }

      lookupStrings = decoded;
      String[] kys = lookupStrings;
      // Slots 35 and 66 are the same entries the instance-handling methods read directly, so
      // COMP_INSTANCE_ELEMENT_NAME equals lookupStrings[35] and INSTANCE_NAME_ELEMENT_NAME equals
      // lookupStrings[66].
      instancesKey=kys[65];
      COMP_INSTANCE_ELEMENT_NAME = kys[35];
      INSTANCE_NAME_ELEMENT_NAME = kys[66];
      prefix = kys[67];
      ENTITY_NAME_PARAM_NAME = kys[50];
      CURRENT_MODEL_REF = kys[62];
   }

   /**
    * Order of steps: count the initialization, fix the document's XPaths (the document must be a
    * ComponentDocument or the cast fails), attach the change listener, load the identifier, and
    * rebuild the instance index.
    */
   public void initialize() {
      modCount++;
      ((ComponentDocument) getDocument()).setPermanentXPath();
      EventListener treeListener = new EventListener() {
            @Override
            public void handleEvent(Event evt) {
               // Each dispatched event of the registered type adds one, so callers can compare two
               // getModCount snapshots to detect a change in between.
               modCount++;
            }
         };
      // The listener sits on the document root without capture; each call registers one more
      // listener, and every registered listener adds one per event.
      XMLDocument.addEventListener(getDocument().getDoc().
                                   getDocumentElement(),lookupStrings[46], treeListener, false);
      loadIdentifier();
      indexComponentInstances();
   }

   /**
    * Replaces the map rather than merging into it, so entries added earlier through
    * addSubComponent are rebuilt from the tree; when two instances share a name, the later one
    * wins.
    */
   private void indexComponentInstances() {
      componentInstanceMap = new HashMap();
      PxElement[] compInst = getComponentInstancesList(getElement());
      for(int i = 0; i < compInst.length; i++) {
         PxElement compInstEle = compInst[i];
         String key = compInstEle.getChildValue(recognizedPrefix+lookupStrings[66]);
         componentInstanceMap.put(key, compInstEle);
      }
   }

   /**
    * Get the name of the component
    * @return the name of the component
    */  
   public String getName() {
      // Takes the name from the component accessor's identifier, not from the wrapped element.
      return component.getIdentifier().getName();
   }

   /**
    * Cached port wrappers; once built they are not rebuilt, so later model changes are not
    * reflected.
    */
   private PxAbstractPortXml[] signalList = null;
   /**
    * Gets a list of ports for this component.
    * @return the ports of the component model, empty when there is no model
    */
   public PxAbstractPortXml[] getSignalList() {
      // An empty array is assigned first, so a component without a model yields a cached
      // zero-length result and is not queried again.
      if (signalList == null) {
	 signalList = new PxAbstractPortXml[0];
	 PxModelXml model = component.getModel();
	 if (model!=null) {
	    PxPortXml[] ports = model.getPorts();
	    signalList = new PxAbstractPortXml[ports.length];
            for (int i =0; i<ports.length; i++) {
               PxPortXml port = ports[i];
               // setup proper implementation of port access
               if (port.getStyle().equals(PxPortXml.PortStyle.transactional)) {
                  signalList[i] = new TLMPortXml(port);
               } else {
                  signalList[i] = new RTLPortXml(port);
               }
            }
	 }
      }
      return signalList;
   }

   /**
    * Linear scan of the cached ports; returns the first exact name match, or null when none
    * matches.
    */
   public PxAbstractPortXml getPort(String portName) {
      PxAbstractPortXml[] ports = getSignalList();
      for(int i=0; i<ports.length;i++) {
	 PxAbstractPortXml port = ports[i];
	 if (port.getName().equals(portName)) {
	    return port;
	 }
      }
      return null;
   }

   /**
    * Queries the accessor on every call with no cache; returns the first memory map whose name
    * matches exactly, or null.
    */
   public PxMemoryMapXml getMemMapXml(String memMapname) {
      PxMemoryMapXml[] memMaps = component.getMemoryMaps();
      for ( int i = 0; i< memMaps.length; i++) {
	 PxMemoryMapXml memMap = memMaps[i];
	 if ( memMap.getName().equals(memMapname)) {
	    return memMap;
	 }
      }
      return null;
   }

   /**
    * Takes a parent element, drills down the given hierarchy of child element names
    * and returns the children matching the last name.
    * @param parentElement
    * @param pathElements names of the elements along the path
    * @return the matching leaf elements, empty when the path does not exist
    */
   public static PxElement[] getChildElements(PxElement parentElement, String[] pathElements) {
      // Example with path {a, b, c}: steps 0 and 1 follow the first child named a and then b, and
      // step 2 returns every child named c. A missing step ends the loop with an empty array, as
      // does an empty path.
      PxElement parEle = parentElement;
      for (int path = 0; parEle !=null && path<pathElements.length; path++) {
         if (path == pathElements.length - 1) {
            return parEle.getChildElements(pathElements[path]);
         } else {
            parEle = parEle.getChildElement(pathElements[path]);
         }
      }
      return (new PxElement[0]);
   }

   /**
    * Obtains the verification environment(s) of the component, one per view of its model.
    * 
    * @return List of PxVerificationEnvironmentXml objects
    * 
    */
   public List<PxVerificationEnvironmentXml> getVerificationEnv(){
      // Builds a fresh list on each call with one environment per model view, in view order; a
      // missing model or a model without views logs a warning and gives an empty list, never null.
      List<PxVerificationEnvironmentXml> venvList = new ArrayList<PxVerificationEnvironmentXml>();
      PxModelXml modelXml = component.getModel();
      if (modelXml!=null) {	
	 PxViewXml[] views = modelXml.getViews();
	 if (views.length==0) {
            PxLog.warn(this, lookupStrings[58]+getIdentifier());
	 }

	 for (int i = 0; i < views.length; i++) {
	    PxViewXml venvXml = views[i];
	    venvList.add(new PxVerificationEnvironmentXml(venvXml, modelXml));
	 }

      } else {
         PxLog.warn(this, lookupStrings[1]+getIdentifier());
      }
      
      return venvList;
   }
   
   /**
    * The environment element is looked up under the persistent instance data and created there
    * when missing; with no persistent data at all, two errors are logged and neither the XML nor
    * the cached id changes.
    */
   public void setCurrentVenv(String venvName) {
      PxElement venvEle = getVenvElement();
      if (venvEle == null) {
         PxLog.debug(this, lookupStrings[13]);
         PxElement ttt = getPersistentInstanceData();
         if(ttt== null) {
            PxLog.error(this, lookupStrings[75]+getDisplayName());
            PxLog.error(this, lookupStrings[14]);
            return;
         }
         venvEle = ttt.addChild(lookupStrings[9]);
      }
      venvEle.setValue(venvName);

      // A null name is cached as an empty string, which getCurrentSelectedVenvId reports as null
      // without reading the XML again.
      if(venvName == null) {
         currentVenvId = "";
         return;
      }
      currentVenvId = venvName;
   }

  
  /**
   * Precondition: refName is not yet indexed, otherwise the assertion fires. The new instance is
   * placed next to the instance indexed under scopeRegionRef when one is given, otherwise it is
   * appended to the instances container.
   */
  public void addSubComponent(String refName, 
			      String componentName,
			      String scopeRegionRef,
			      String hierarchyName,
			      VLNVT aVlnvt) {
    PxElement child = getComponentInstanceElement(refName);
    Assert.pxAssert(child==null, lookupStrings[36]
                    + componentName+lookupStrings[19]+getDisplayName()+lookupStrings[10]);
    PxElement parent = getComponentInstancesElement();
    PxElement insertedChild = null;
    
    if (scopeRegionRef != null) {
      PxElement tmp = getComponentInstanceElement(scopeRegionRef);
      // The scope reference must name an instance that is already indexed; the assertion message
      // combines the hierarchy and display names.
      Assert.pxAssert(tmp, lookupStrings[51] + hierarchyName +
                      lookupStrings[24]+getDisplayName() + lookupStrings[30]);
      PxLog.log(this, lookupStrings[31]+ componentName +
                lookupStrings[37]+getDisplayName() + lookupStrings[56] + hierarchyName, 3);
      insertedChild = parent.insertChild(
                                        recognizedPrefix+""+lookupStrings[21],tmp);
      
    }else {
       PxLog.log(this, lookupStrings[16]+ componentName +
                 lookupStrings[29]+getDisplayName(), 3);
      insertedChild = parent.addChild(recognizedPrefix+""+lookupStrings[35]);
    }
    // Registered under refName before its children are filled in, so
    // getComponentInstanceElement(refName) finds it right after this call.
    componentInstanceMap.put(refName, insertedChild);

    PxElement referenceChild = insertedChild.addChild(recognizedPrefix+""+lookupStrings[52]);
    // The name attribute on the reference child is written only for non-Spirit documents, and the
    // type attribute further down follows the same rule.
    if(!isSpirit())
      referenceChild.setAttribute(recognizedPrefix+""+lookupStrings[69], componentName);

    referenceChild.setValue(refName);

    PxElement componentChild = insertedChild.addChild(recognizedPrefix+""+lookupStrings[60]);
    componentChild.setAttribute(recognizedPrefix+""+lookupStrings[23], aVlnvt.getName());
    String version = aVlnvt.getVersion();
    // A null version is replaced by a fixed table entry, so the version attribute is always
    // written.
    componentChild.setAttribute(recognizedPrefix+""+lookupStrings[41], version==null?lookupStrings[5]:version);
    componentChild.setAttribute(recognizedPrefix+""+lookupStrings[72],aVlnvt.getVendor());
    componentChild.setAttribute(recognizedPrefix+""+lookupStrings[59],aVlnvt.getLibrary());
    if(!isSpirit())
      componentChild.setAttribute(recognizedPrefix+""+lookupStrings[61],
                                  aVlnvt.getType());
  }
  
  /**
   * Reads only the in-memory index, so elements added to the tree by other means are not found
   * until indexComponentInstances runs again.
   */
  public PxElement  getComponentInstanceElement(String refName) {
    return (PxElement)componentInstanceMap.get(refName);
  }

   /**
    * The container is created when absent, using the schema's element order so the new child lands
    * in the position the schema requires.
    */
   private PxElement getComponentInstancesElement() {
      // returns the component instances element, creating it when missing
      String elementName = recognizedPrefix+lookupStrings[15];
      PxElement componentInstances = getElement().getChildElement(elementName);
      if(componentInstances == null) {
         componentInstances = ((PxElementImpl) getElement()).
            addChild(elementName, getComponentElementOrder());
      }
      return componentInstances;
   }

  /**
   * Picks the element order matching the document flavour, decided live from the element by
   * isSpirit.
   */
  String[] getComponentElementOrder() {
    if(isSpirit())
      return SpiritSchemaNames.SPIRIT_COMPONENT_ELEMENT_ORDER;
    else
      return COMPONENT_ELEMENT_ORDER;
  }

  /**
   * Walks the two-level bus instance path and compares each instance-name child with instanceName;
   * returns the first match or null.
   */
  public PxElement getBusInstanceEle(String instanceName) {
    PxElement[] busInstances = getChildElements(
                                                getElement(),
                                                new String[] { recognizedPrefix+lookupStrings[44],
                                                               recognizedPrefix+lookupStrings[42] });
    for (int i = 0; i < busInstances.length; i++) {
      PxElement busEle = busInstances[i];
      if (instanceName.equals(
                              busEle.getChildValue(
                                                   recognizedPrefix+lookupStrings[66]))) {
        return busEle;
      }
    }
    return null;
  }


   /**
    * Relies on the wrapped element being a PxElementImpl; several methods here make the same cast.
    */
   public XMLDocument getDocument() {
      return ((PxElementImpl) element).getDoc();
   }

   protected String getDisplayName() {
      return displayName;
   }
   
   /**
    * Tries the instance name first and falls back to the hierarchy name, both looked up in the
    * index.
    */
   public PxElement getComponentInstanceElement(String instanceName, String hierarchyName){
     PxElement compInstEle = getComponentInstanceElement(instanceName);
     if(compInstEle == null){
       compInstEle = getComponentInstanceElement(hierarchyName);
     }
     return compInstEle;
   }

   /**
    * Returns null when there is no persistent instance data, which setCurrentVenv and
    * getCurrentSelectedVenvId both handle.
    */
   private PxElement getVenvElement(){
      PxElement data = getPersistentInstanceData();
      if(data == null)
	 return null;
      return data.getChildElement(lookupStrings[68]);
  }
   
   public PxElement getPersistentInstanceData() {
      // When the prefix equals a fixed table entry, the data child sits directly under the
      // element; otherwise it is reached through an intermediate child that is dereferenced
      // directly and so must exist.
      if(lookupStrings[20].equals(recognizedPrefix))
         return this.element.getChildElement(lookupStrings[63]);
      else
         return this.element.getChildElement(lookupStrings[3]).
            getChildElement(lookupStrings[63]);
   }

   /**
    * Reads the XML once and caches a trimmed value, for example "  v1 " becomes "v1"; a blank or
    * missing value is cached as an empty string and reported as null, and later XML edits are not
    * seen.
    */
   public String getCurrentSelectedVenvId() {
      if(currentVenvId == null) {
         PxElement elem = getVenvElement();
         if(elem == null || !StringUtility.isValidNonWhiteString(elem.getValue()))
            currentVenvId = "";
         else {
            PxLog.log(this,lookupStrings[26]+elem.getValue(),3);
            currentVenvId = elem.getValue().trim();
         }
      }
      if(!StringUtility.isValidNonWhiteString(currentVenvId))
         return null;
      return currentVenvId;
   }

   public String getHwModelName() {
      // The XPath query is repeated on each call while the cached name is blank and the document
      // is not Spirit.
      if (!StringUtility.isValidNonWhiteString(hwModelName) && 
          !isSpirit())
         hwModelName = ((PxElementImpl)element).getDoc().
            getXPathResult(lookupStrings[34]);
      return hwModelName;
   }

   public PxElement[] getHwParameters() {
      // The element query used depends on the Spirit flavour of the wrapped element.
      if(PxSpiritUtils.isSpirit(element))
         return element.getElements(lookupStrings[49]);
      else
         return element.getElements(lookupStrings[54]);
   }

   /**
    * Returns null, not an empty array, when there are no address spaces; otherwise each entry
    * holds the text of one address space's name element, in order.
    */
   public String[] getAddressSpaceNames() {
      PxElement[] addrSpaceEles = getAddressSpaceElements();
      String[] addrSpaceNameArr = null;
      if(addrSpaceEles != null && addrSpaceEles.length > 0) {
         addrSpaceNameArr = new String[addrSpaceEles.length];
         for(int addrIndex = 0; addrIndex < addrSpaceEles.length;
             addrIndex++){
            addrSpaceNameArr[addrIndex] = addrSpaceEles[addrIndex].getValue();
         }
      }
      return addrSpaceNameArr;
   }

   /**
    * The result has one slot per address space under the container, each holding that space's
    * named child; it is empty when the container is absent.
    */
   private PxElement[] getAddressSpaceElements() {
      PxElement element = getElement();
      PxElement addrSpaces = element.getChildElement(recognizedPrefix+lookupStrings[57]);

      PxElement[] addressSpaceElements= new PxElement[0];
      if(addrSpaces != null) {
         String aE = recognizedPrefix+lookupStrings[48];
         PxElement[] addrSpace = addrSpaces.getChildElements(
                                                             recognizedPrefix+lookupStrings[18]);
         addressSpaceElements = new PxElement[addrSpace.length];
         for(int i=0; i< addrSpace.length; i++) {
            addressSpaceElements[i] = addrSpace[i].getChildElement(aE);
         }
      }

      return addressSpaceElements;
   }

  public PxElement getElement() {
    return element;
  }

  /**
   * The only way displayName is set.
   */
  public void setDispalyName(String name) {
    this.displayName = name;
  }

  /**
   * The changed flag belongs to the whole document, so it reflects edits made through any wrapper
   * on that document; it is separate from modCount.
   */
  public boolean isXmlChanged() {
     return ((PxElementImpl) element).getDoc().isChanged();
  }


    public void clearXmlFlags() {
	((PxElementImpl)element).getDoc().clearChanged();
    }

  /**
   * Same result as the static form, applied to this component's element.
   */
  public PxElement[] getModifiedConfigurableElements() {
    return getModifiedConfigurableElements(element);
  }

  /**
   * 
   * @param ele
   * @return configured descendant elements
   */
  public static PxElement[] getModifiedConfigurableElements(final PxElement ele) {
    // An element is kept when its id is non-blank, the id resolves back to this very element, and
    // two attributes equal fixed values from filterNames; each kept DOM element is wrapped through
    // the factory.
    Element []configurableEle = 
      XMLDocument.filterDescendents(
                                         (Element)ele.getDataNode(),
                                         new NodeTest() {
          // Built once per NodeTest, and one NodeTest is created per call of the enclosing method.
          private final String[] filterNames = decodeFilterNames();

            @Override
            public boolean filter(Element element){
	       String id = ComponentDocument.
                  getId(element);
	       if(StringUtility.isValidNonWhiteString(id)) {
		  Element exEle =
		     ((PxElementImpl)ele) .getDoc().
		     getElementByID(id);
		  // When the document's id lookup finds nothing, an XPath made from table pieces with the
		  // id inserted twice is used instead.
		  if(exEle == null) {
		     if(StringUtility.isValidNonWhiteString(id)) {
			String fp = filterNames[4]+id+filterNames[3]+
			   id+filterNames[0];
			exEle =(Element)ele.getElement(fp).getDataNode();
		     }
		  }
		  // The identity test rejects an element that carries the id but is not the one the id
		  // resolves to.
		  if(filterNames[2].equals(XMLUtil.getRecognizedNSAttrValue(element,
				filterNames[5])) &&
                     filterNames[6].equals(element.getAttributeNS(null,
					   filterNames[1])) &&
		     element == exEle) {
		     return true;
		  }
	       }
	       return false;
	    }

          // the name table is stored in two parts, each decoded with its own key
          private String[] decodeFilterNames() {
             // Seven entries, built with the same run-length scheme as the outer table: the first
             // part starts with a run of 2 under key 44, and the second starts with a run of 7
             // under key 10.
             String[] decoded = new String[7];
             int count = 0;
             String data = "";
             int length = data.length();
             int chunkLength = 2;
             int pos = -1;
             int key = 44;
             boolean secondPart = false;
             while (true) {
                pos++;
                decoded[count++] = decodeString(key, prepareKey(data.substring(pos, pos + chunkLength)));
                pos += chunkLength;
                if (pos < length) {
                   chunkLength = data.charAt(pos);
                   continue;
                }
                if (secondPart) {
                   break;
                }
                secondPart = true;
                data = "";
                length = data.length();
                chunkLength = 7;
                pos = -1;
                key = 10;
             }
             return decoded;
          }

          // A run of one character is XORed with 100 before decoding; longer runs pass through
          // unchanged.
          private char[] prepareKey(String s) {
             char[] chars = s.toCharArray();
             if (chars.length < 2) {
                chars[0] ^= 100;
             }
             return chars;
          }

          // Masks repeat every seven positions; at position 0 with key 44 each character is XORed
          // with 44 ^ 18 = 62. The result is interned, so equal names share one instance.
          private String decodeString(int key, char[] chars) {
             for (int i = 0; i < chars.length; i++) {
                int mask;
                switch (i % 7) {
                   case 0:
                      mask = 18;
                      break;
                   case 1:
                      mask = 80;
                      break;
                   case 2:
                      mask = 31;
                      break;
                   case 3:
                      mask = 48;
                      break;
                   case 4:
                      mask = 20;
                      break;
                   case 5:
                      mask = 82;
                      break;
                   default:
                      mask = 100;
                      break;
                }
                chars[i] = (char) (chars[i] ^ (key ^ mask));
             }
             return new String(chars).intern();
          }
	 });
      int length = configurableEle.length;
      PxElement[] configurableElements = new PxElement[length];
      for(int i = 0; i < length; i++)
	configurableElements[i] =
	  PxDataWrapperFactoryImpl.getElement(configurableEle[i]);
      return configurableElements;
  }

  /**
   * Copies from the old DOM element onto the new one: each child of the first kind becomes an
   * attribute on the new node, with namespace, name and value taken from that child. Each child of
   * the second kind becomes a new child element, and the copy recurses into it, so nesting is
   * reproduced depth-first.
   */
  public static void addConfiguredChildElements(PxElement newEle, Element oldEle,
                                                ComponentDocument userDoc) {
    Element newInitEle = (Element)newEle.getDataNode();
    Element [] profileEleArr = XMLDocument.
      getChildElements(oldEle, lookupStrings[45]);
    for(int i = 0; i< profileEleArr.length; i++) {
      Element curProfEle = profileEleArr[i];
      String
	channelName = curProfEle.getAttributeNS(lookupStrings[64],
						    lookupStrings[23]),
	type = curProfEle.getAttributeNS(lookupStrings[32],
					 lookupStrings[70]);
      // An empty namespace value is passed as null, so the attribute is created without a
      // namespace.
      type = "".equals(type) ? null : type;
      Element contents = curProfEle;
      newInitEle.setAttributeNS(type,
				channelName,
				XMLDocument.getValue(contents));
    }

    Element [] channelEles = XMLDocument.
      getChildElements(oldEle, lookupStrings[39]);
    for(int i=0; i<channelEles.length; i++) {
      Element oldProf = channelEles[i];
      String nodeName = lookupStrings[23];
      // The added child is named from an attribute of the old element, and its text is copied
      // before the recursive call fills its own attributes and children.
      PxElement addedEle = newEle.addChild(oldProf.getAttributeNS(lookupStrings[32], nodeName));
      addedEle.setValue(XMLDocument.getValue(oldProf));
      addConfiguredChildElements(addedEle, oldProf, userDoc);
    }

  }

  /**
   * Searches the live tree by XPath first and falls back to the index; the new name is written as
   * an attribute through the initializer, with protection lifted around the write when the element
   * is read-only. The index keeps its old key.
   */
  public void changeChildInstanceName(String oldName, String newName) {
    PxElement instanceNameEle = findInstanceElementByName(oldName);
    if(instanceNameEle == null)
      instanceNameEle = getComponentInstanceElement(oldName);
    if(instanceNameEle != null)
      instanceNameEle = instanceNameEle.getChildElement(recognizedPrefix+""+lookupStrings[66]);
    Assert.pxAssert(instanceNameEle, lookupStrings[71]+oldName);
    if(!instanceNameEle.isModifiable()) {
      XMLUtil.unprotect(instanceNameEle);
      ((PxElementImpl)instanceNameEle).getInitializer().
	setAttribute(lookupStrings[17],newName);
      XMLUtil.reprotect(instanceNameEle);
    }else
      ((PxElementImpl)instanceNameEle).getInitializer().
        setAttribute(lookupStrings[17], newName);
  }

  /**
   * The expression is container, then instance, filtered on its instance-name child against
   * oldName; oldName is inserted verbatim, so characters that carry meaning in XPath change the
   * query.
   */
  private PxElement findInstanceElementByName(String oldName) {
    PxElement pE = getElement();
    StringBuffer xPath = new StringBuffer(recognizedPrefix+lookupStrings[15]);
    xPath.append('/').append(recognizedPrefix).append(lookupStrings[35]).
      append('[').append(recognizedPrefix).append(lookupStrings[66]).
      append(lookupStrings[2]).append(oldName).append(lookupStrings[11]);
    return pE.getElement(xPath.toString());
  }

  /**
   * The instance must be indexed under oldName, otherwise the assertion fires. The name child's
   * value is replaced, and the index entry then moves to the new key: for "u1" to "u2" the same
   * element is now found under "u2", replacing any entry already there.
   */
  public void changeChildInstanceId(String oldName, String newName) {
    PxElement instanceEle = getComponentInstanceElement(oldName);
    Assert.pxAssert(instanceEle, lookupStrings[12]+oldName);
    PxElement instanceNameEle = instanceEle.getChildElement(recognizedPrefix+lookupStrings[66]);
    if(!instanceEle.isModifiable()) {
      XMLUtil.unprotect(instanceNameEle);
      ((PxElementImpl)instanceNameEle).getInitializer().
	setValue(newName);
      XMLUtil.reprotect(instanceNameEle);
    }else
      ((PxElementImpl)instanceNameEle).getInitializer().
        setValue(newName);
    Object ee = componentInstanceMap.remove(oldName);
    componentInstanceMap.put(newName, ee);
  }

  public PxProperty getProperties() {
    // A new PxProperty over the element's DOM node is created on each call.
    return new PxProperty((Element) element.getDataNode());
  }

  @Override
  protected PxDataNode createPersistentData() {
    PxElement designData = getElement();
    if(isSpirit()) 
      designData = getElement().getChildElement(lookupStrings[78]);
    PxElement persistPxEle = 
      designData.getChildElement(lookupStrings[0]);
    return new PxDataNodeImpl(persistPxEle);
  }
  
  public PxElement[] getChannelsElements() {
    return getChannelElements(getElement());
  }
  
    /**
     * The container element depends on the Spirit flavour, while the prefix is applied only to the
     * item elements; the result is empty when the container is absent.
     */
    public static PxElement[] getChannelElements (PxElement ele) {
	String prefixx = PxSpiritUtils.getRecognizedPrefix(ele);
	PxElement channelEle = 
	    PxSpiritUtils.isSpirit(ele) ? ele.getChildElement(
						lookupStrings[38])
					: ele.getChildElement (lookupStrings[76]);
	if(channelEle != null)
	   return channelEle.getElements(prefixx+""+
                                      lookupStrings[80]);
	else
	   return new PxElement[0];
    }

  
   /**
    * Creates the container when missing, in schema order; a read-only element is unprotected only
    * for the insertion and reprotected right after.
    */
   public PxElement getBusInstancesElement() {
      PxElement busInstancesElement =
         getElement().getChildElement(lookupStrings[55]);
      if (busInstancesElement == null) {
         if (!getElement().isModifiable()) {
            XMLUtil.unprotect(getElement());
            busInstancesElement =  ((PxElementImpl) getElement()).
               addChild(lookupStrings[77], getComponentElementOrder());
            XMLUtil.reprotect(getElement());
         } else {
            busInstancesElement = ((PxElementImpl) getElement()).
               addChild(lookupStrings[77], getComponentElementOrder());
         }
      }
      return busInstancesElement;
   }

   private void loadIdentifier() {
      identifier = component.getIdentifier();
   }
  
  /**
   * Reloads lazily, so a call after clearIdentifier picks up the accessor's current identifier.
   */
  public VLNVT getIdentifier(){
     if(identifier == null)
        loadIdentifier();
    return identifier;
  }
 
  
  protected void clearIdentifier(){
    this.identifier = null;
  }
  
   public long getModCount() {
      return modCount;
   }

   /**
    * Walks each section child of the persistent data and each entry inside it, mapping an
    * attribute to the entry's text. The LinkedHashMap keeps document order, and a repeated key
    * keeps its first position but takes the last value.
    */
   public Map<String, String> loadIdMap() {
      Map idGenMap = new LinkedHashMap();
      PxElement persistElem = PxDataWrapperFactoryImpl.
	 getElement(getPersistentData());
      String idGenSection = lookupStrings[25];
      String idSection = lookupStrings[4];
      String entryClass = lookupStrings[33];
      PxElement[] sections = persistElem.getChildElements(idGenSection);
      for(int i = 0; i<sections.length; i++) {
	PxElement aPxEle = sections[i];
	PxElement[] ids = aPxEle.getChildElements(idSection);
	for(int j = 0; j<ids.length; j++) {
	  PxElement idPxEle = ids[j];
	  String ide = idPxEle.getAttribute(entryClass);
	  idGenMap.put(ide, idPxEle.getValue());
	}
      }
      return idGenMap;
    }
  
  /**
   * True when any of three checks holds: the element's own name, the presence of a prefixed child,
   * or a view child containing a particular grandchild. The checks short-circuit in that order.
   */
  public static boolean isPlatformCore(PxElement compEle) {
    String ref_prefix=PxSpiritUtils.getRecognizedPrefix(compEle);
    String compEleName = compEle.getName();
    boolean isPlatformCore = false;
    isPlatformCore = compEleName.equals(lookupStrings[27]);
    isPlatformCore = isPlatformCore || 
	compEle.getChildElement(ref_prefix+""+lookupStrings[43])!= null;
    
    PxElement modelView = compEle.getChildElement(lookupStrings[6]);
    isPlatformCore =  isPlatformCore || (modelView != null && 
					 modelView.getChildElement(lookupStrings[40]) != null);
    if(!isPlatformCore) {
      return false;
    }
    
    return true;
  }
  
  public PxDataNode getPersistentDesignData() {
    return getPersistentData();
  }

  /**
   * Prefers the instance-name child and falls back to the name child; one of the two must exist,
   * since the chosen element's value is read without a null check.
   */
  public static String generateInstanceNameFromXMLData(PxDataNode dataNode) {
    String instNameStr = null;
    PxElement compEle = PxDataWrapperFactoryImpl.getElement(dataNode);
    String ref_prefix = PxSpiritUtils.getRecognizedPrefix(compEle);
    String instName = ref_prefix+""+lookupStrings[66];

    PxElement thisPxEle = compEle.getChildElement(instName);
    if(thisPxEle == null) {
      thisPxEle = compEle.getChildElement(ref_prefix+""+lookupStrings[23]);
    }

    instNameStr = thisPxEle.getValue();
    return instNameStr;
  }


   public com.raltetor.px.xml.access.component.busifc.PxBusInterfaceXml[] getBusInterfaceXmls() {
      // The map is created before the null check, so with no component every call returns an empty
      // array and getBusInterfaceXml returns null. Interfaces sharing a name collapse, so the
      // array can be shorter than the accessor's.
      if (busInterfaceMap == null) {
         busInterfaceMap = new LinkedHashMap<String, com.raltetor.px.xml.access.component.busifc.PxBusInterfaceXml>();
         if (component == null) {
            return new com.raltetor.px.xml.access.component.busifc.PxBusInterfaceXml[0];
         }
         com.raltetor.px.xml.access.component.busifc.PxBusInterfaceXml[] busInterfaces = component.getBusInterfaces();
         for (com.raltetor.px.xml.access.component.busifc.PxBusInterfaceXml xml : busInterfaces) {
            busInterfaceMap.put(xml.getName(), xml);
         }
      }
      return busInterfaceMap.values().toArray(
            new com.raltetor.px.xml.access.component.busifc.PxBusInterfaceXml[busInterfaceMap.values().size()]);
   }

   public com.raltetor.px.xml.access.component.busifc.PxBusInterfaceXml getBusInterfaceXml(String id) {
      // Fills the map on first use; later lookups are plain map reads by name.
      if (busInterfaceMap == null)
         getBusInterfaceXmls();
      return busInterfaceMap.get(id);
   }

  /**
   * Checked live on the element on every call, not cached.
   */
  public boolean isSpirit() {
      if(PxSpiritUtils.isSpirit(getElement()))
	 return true;
      return false;
   }

  public void setInstanceName(String instName) {
    instanceName = instName;
  }

  /**
   * Holds an abstractor name and its bus interface names, either read from an element or supplied
   * directly; its two-entry name table is built in the static block below.
   */
  public static final class AbstractorReference {
    private final String name;
    private final String[] busInterfaceNames;
    private static final String[] keys;
    static {
      // Single-part table: the first run has length 15, later lengths come from the character
      // after each run, and every run is decoded with key 36.
      String[] decoded = new String[2];
      int count = 0;
      String data = "";
      int length = data.length();
      char chunkLength = 15;
      int pos = -1;
      while (true) {
        pos++;
        decoded[count++] = decodeString(36, prepareKey(data.substring(pos, pos + chunkLength)));
        pos += chunkLength;
        if (pos >= length) {
          break;
        }
        chunkLength = data.charAt(pos);
      }
      keys = decoded;
    }

    public AbstractorReference(PxElement element) {
      String prefix = PxSpiritUtils.getRecognizedPrefix(element);
      // The name comes from table entry 1 and the interface names from entry 0, each with the
      // element's own prefix added.
      name = element.getChildValue(prefix+""+keys[1]);
      PxElement[] interfaceEles = element.getChildElements(prefix+""+keys[0]);
      busInterfaceNames = new String[interfaceEles.length];
      for (int inCt = 0; inCt < interfaceEles.length; inCt++) {
        busInterfaceNames[inCt] = interfaceEles[inCt].getValue();
      }
    }
    
    /**
     * The array reference is kept, not copied, so later changes to the caller's array show through
     * getBusInterfaces.
     */
    public AbstractorReference(String abstractorName, String[] pBusInterfaceNames) {
      name = abstractorName;
      busInterfaceNames = pBusInterfaceNames;
    }

    public String getName() {
      return name;
    }

    public String[] getBusInterfaces() {
      return busInterfaceNames;
    }

    /**
     * A run of one character is XORed with 13 before decoding.
     */
    private static char[] prepareKey(String s) {
        char ac[] = s.toCharArray();
        if (ac.length < 2) {
            ac[0] ^= 13;
        }
        return ac;
    }

    /**
     * Masks repeat every seven positions; at position 0 with key 36 each character is XORed with
     * 36 ^ 125 = 89.
     */
    private static String decodeString(int key, char ac[]) 
    {
        for (int j = 0; j < ac.length; j++)
        {
            int mask;
            switch (j % 7) {
                case 0:
                    mask = 125;
                    break;
                case 1:
                    mask = 91;
                    break;
                case 2:
                    mask = 18;
                    break;
                case 3:
                    mask = 76;
                    break;
                case 4:
                    mask = 38;
                    break;
                case 5:
                    mask = 110;
                    break;
                default:
                    mask = 13;
                    break;
            }
            ac[j] = (char) (ac[j] ^ (key ^ mask));
        }

        return (new String(ac)).intern();
    }

   }

  /**
   * A blank idNodeValue is replaced by instanceName, which is also written to param as an
   * attribute, with protection lifted when param is read-only; the effective value is returned.
   */
  public static String handleOldInstanceName(String idNodeValue,
					     String instanceName, PxElement param) {
    if(!StringUtility.isValidNonWhiteString(idNodeValue)) {
      idNodeValue = instanceName;
      if(!param.isModifiable()) {
        XMLUtil.unprotect(param);
	param.setAttribute(lookupStrings[7],idNodeValue);
        XMLUtil.reprotect(param);
      }else
	param.setAttribute(lookupStrings[17],idNodeValue);
    }
    return idNodeValue;
  }

  /**
   * Holds a channel name and its bus interface names; here the name comes from table entry 0 and
   * the interfaces from entry 1, the reverse of AbstractorReference.
   */
  public static final class ChannelReference {
    private static final String[] keys;
    static {
   		// Single-part table: the first run has length 4, and every run is decoded with key 100.
   		String[] decoded = new String[2];
   		int i = 0;
   		char chunkLength = 4;
   		String data = "";
   		int k = -1;
   		do
   		{
   			k++;
   			String s1 = decodeString(100, prepareKey(data.substring(k, k + chunkLength)));
   			decoded[i++] = s1;
   			k += chunkLength;
   			if(k >= data.length())
   				break;
   			chunkLength = data.charAt(k);
   		} while(true);
   		keys = decoded;
    }
    
    private final String name;
    private final String[] busInterfaceNames;
    public ChannelReference(PxElement element) {
      String prefix = PxSpiritUtils.getRecognizedPrefix(element);
      name = element.getChildValue(prefix+""+keys[0]);
      PxElement[] interfaceEles = element.getChildElements(prefix+""+keys[1]);
      busInterfaceNames = new String[interfaceEles.length];
      for (int inCt = 0; inCt < interfaceEles.length; inCt++) {
        busInterfaceNames[inCt] = interfaceEles[inCt].getValue();
      }
    }
    
    /**
     * The array reference is stored as given, with no copy.
     */
    public ChannelReference(String abstractorName, String[] pBusInterfaceNames) {
      name = abstractorName;
      busInterfaceNames = pBusInterfaceNames;
    }

    public String getName() {
      return name;
    }

    public String[] getBusInterfaces() {
      return busInterfaceNames;
    }

    /**
     * A run of one character is XORed with 61 before decoding.
     */
    private static char[] prepareKey(String s) {
        char ac[] = s.toCharArray();
        if (ac.length < 2) {
            ac[0] ^= 61;
        }
        return ac;
    }
    
    /**
     * Masks repeat every seven positions; at position 0 with key 100 each character is XORed with
     * 100 ^ 45 = 73.
     */
    private static String decodeString(int key, char ac[]) 
    {
    	for (int j = 0; j < ac.length; j++)
        {
            int mask;
            switch (j % 7) {
                case 0:
                    mask = 45;
                    break;
                case 1:
                    mask = 103;
                    break;
                case 2:
                    mask = 50;
                    break;
                case 3:
                    mask = 100;
                    break;
                case 4:
                    mask = 6;
                    break;
                case 5:
                    mask = 84;
                    break;
                default:
                    mask = 61;
                    break;
            }
            ac[j] = (char) (ac[j] ^ (key ^ mask));
        }

        return (new String(ac)).intern();
    }
   }

   /**
    * Reads the component-reference child of an instance and builds a COMPONENT-typed VLNVT from
    * its DOM node; the child must be present.
    */
   public static VLNVT getInstanceIdentifier(PxElement compInst) {
      String ref_prefix = PxSpiritUtils.getRecognizedPrefix(compInst);
      PxElement compEle =
         compInst.getChildElement(ref_prefix+""+lookupStrings[73]);
      String iType = SpiritObjectTypes.COMPONENT.toString();
      return VLNVTFactoryImpl.getVLNVTIdentifier((Element) compEle.getDataNode(), iType);
   }
   
  /**
   * Returns an empty array when the instances container is absent; indexComponentInstances builds
   * its map from this list.
   */
  public static PxElement [] getComponentInstancesList(PxElement ele) {
     String ref_prefix = PxSpiritUtils.getRecognizedPrefix(ele);
     String listPx = ref_prefix+""+
        lookupStrings[8];
     PxElement listEle = ele.getChildElement(listPx);
     if(listEle == null) {
	return new PxElement[0];
     }
     listPx = ref_prefix+""+
	lookupStrings[35];
     return (listEle.getChildElements(listPx));

  }

  /**
   * A null element gives an empty array; otherwise a two-level path under the element's own prefix
   * is walked with getChildElements.
   */
  public static PxElement[] getConfigurableElements(PxElement pxEle) {
    PxElement [] configurables = new PxElement[0];
    if(pxEle != null) {
       String prefx = PxSpiritUtils.getRecognizedPrefix(pxEle);
       String[] x = new String[2];
       x[0] = prefx+""+lookupStrings[53];
       x[1] = prefx+""+lookupStrings[74];
       return getChildElements(pxEle, x);
    }
    return configurables;
  }

  /**
   * Looks up compName but logs refName; a missing instance raises PxDesignException, and the catch
   * hands the same exception through passThrough, so it leaves the method unchanged. On success
   * the element leaves both the tree and the index.
   */
  public void removeFromComponentInstances(String refName, String compName)
      throws PxDesignException {
   PxElement pxe;
   PxLog.log(this, lookupStrings[28]+refName+lookupStrings[22]+getDisplayName(), 3);
    pxe = getComponentInstanceElement(compName);
    try{
    if(pxe == null) {
	throw PxDesignException.newException(lookupStrings[79]+refName+lookupStrings[47]+getDisplayName()+"");
    }
    }catch(PxDesignException e){
	throw passThrough(e);
    }
  pxe.remove();
  componentInstanceMap.remove(compName);
  }

   /**
    * Returns its argument unchanged.
    */
   private static PxDesignException passThrough(PxDesignException pxe) {
      return pxe;
   }

   /**
    * A run of one character is XORed with 100 before decoding; the outer table's decoder uses
    * this.
    */
   private static char[] prepareKey(String s) {
        char ac[] = s.toCharArray();
        if (ac.length < 2) {
            ac[0] ^= 100;
        }
        return ac;
    }

    /**
     * Masks 86, 7, 113, 50, 118, 68 and 100 repeat every seven positions, each combined with the
     * part's key; results are interned.
     */
    private static String decodeString(int key, char ac[]) 
    {
    	for (int j = 0; j < ac.length; j++)
        {
            int mask;
            switch (j % 7) {
                case 0:
                    mask = 86;
                    break;
                case 1:
                    mask = 7;
                    break;
                case 2:
                    mask = 113;
                    break;
                case 3:
                    mask = 50;
                    break;
                case 4:
                    mask = 118;
                    break;
                case 5:
                    mask = 68;
                    break;
                default:
                    mask = 100;
                    break;
            }
            ac[j] = (char) (ac[j] ^ (key ^ mask));
        }

        return (new String(ac)).intern();
    }

}
