package com.raltetor.PlatformExpressImpl.design;

import com.raltetor.PlatformExpress.design.PxBusInterface;
import com.raltetor.PlatformExpress.design.PxComponent;
import com.raltetor.PlatformExpress.design.PxLogicalPort;
import com.raltetor.PlatformExpress.design.PxPort;
import com.raltetor.PlatformExpress.xml.PxElement;
import com.raltetor.PlatformExpressImpl.designData.xml.PxLogicalPinXml;
import com.raltetor.px.common.Assert;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/** This class contains common code for logical pins and logical ports. */
public class PxLogicalPinImpl implements PxLogicalPort, PxLogicalPortII {
   
   // physical ports added through mapPhysicalPort
   private ArrayList mappedPorts = new ArrayList(); 
   PxChannel2 channel;
   PxLogicalPinXml xmlObject;
   
   
   private static final String[] methodologyNames;
   
   static {
      String[] names = new String[2];
      int count = 0;
      String packed = "";
      int length = packed.length();
      char chunkLength = '\u0003';
      int pos = -1;
      while (true) {
         pos++;
         names[count++] = decodeString(22, toXorChars(packed.substring(pos, pos + chunkLength)));
         if ((pos += chunkLength) >= length) {
            break;
         }
         chunkLength = packed.charAt(pos);
      }
      methodologyNames = names;
   }
   
   
   /**
    * Utility function to determine if a PxLogicalPort is an RTL port.
    * Compares the port's methodology for equality with the first
    * methodology name.
    */
   public static boolean isRTL(PxLogicalPort port){
      return port.getMethodology().equals(methodologyNames[0]);
   }
   
   /**
    * Utility function to determine if a PxLogicalPort is a TLM port.
    * Compares the port's methodology for equality with the second
    * methodology name.
    */
   public static boolean isTLM(PxLogicalPort port){
      return port.getMethodology().equals(methodologyNames[1]);
   } 
   
   public PxLogicalPinImpl(PxLogicalPinXml xmlObject, PxChannel2 channel) {
      this.channel = channel;
      this.xmlObject = xmlObject;
   }
   
   public PxLogicalPinImpl(PxElement el, PxChannel2 channel) {
      this(new PxLogicalPinXml(el), channel);
   }
   
   /**
    * Get the channel associated with this port.
    *
    * @return PxChannel associated with this port.
    */
   @Override
   public PxChannel2 getChannel() {
      return channel;
   }
   
   /**
    * Gets the unique ID for this logical pin, which is unique within the
    * hierarchical design. Internally this is built using both the name of
    * the logical pin and the channel hierarchy (the instances on all channels
    * above this one) connected to this instance - see getHierIdForChannel
    * for details.
    */
   @Override
   public Object getUniqueId() {
      if(uniqueId == null) {
         uniqueId = PxAbstractPort.encodeId(buildUniqueKey());
      }
      return uniqueId;
   }
   
   /**
    * Builds the key used to encode this pin to a unique id.
    */
   private String buildUniqueKey() {
      return getHierIdForChannel() + '_' +
      getName();
   }
   
   /**
    * Utility to determine the hierarchical path of this PxLogicalPort. Here
    * we call the PxHierUtilities.getInnerHierIdForName variant that takes a
    * string instance path, since we do not have a pin at this point.
    */
   private String getHierIdForChannel() {
      PxComponent root = getChannel().getComponent();
      return PxHierUtilities.getInnerHierIdForName(root.getRootDesign(), 
      root,getChannel().getInstanceName());    
   }
   
   private Object uniqueId;
   
   @Override
   public String getName() {
      return xmlObject.getName();
   }
   
   @Override
   public String getMethodology() {
      return xmlObject.getMethodology();
   }
   
   @Override
   public boolean requiresDriver() {
      return xmlObject.requiresDriver();
   }
   
   @Override
   public boolean isClock() {
      return xmlObject.isClock();
   }
   
   @Override
   public boolean isReset() {
      return xmlObject.isReset();
   }
   
   @Override
   public boolean isFixed() {
      return xmlObject.isFixed();
   }
   
   @Override
   public boolean isAddress() {
      return false;
   }
   
   @Override
   public boolean isData() {
      return false;
   }
   
   @Override
   public Object getDataNode() {
      return xmlObject.getDataNode();
   }
   
   @Override
   public Object getEditableDataNode() {
      return getDataNode();
   }
   
   /**
    * Gets the ports mapped to this pin on the bus interfaces connected
    * to its channel.
    *
    * @return a collection of the mapped ports
    */
   @Override
   public Collection<PxPort> getPorts() {
      PxUserDataManager[] managers;
      managers = PxDesignObjectImpl.getManagers();
      
      ArrayList<PxPort> resultPorts = new ArrayList<PxPort>();
      PxChannel2 channel = getChannel();
      PxBusInterface[] busInterfaces;
      ArrayList<PxPort> busInterfacePorts;
      if (channel == null) {
         return new ArrayList<PxPort>();
      }
      busInterfaces = channel.getConnectedBusInterfaces();
      busInterfacePorts = new ArrayList<PxPort>();
      PxBusInterface busInterface;
      int index = 0;
      int maxcnt = busInterfaces.length;
      // with user data managers installed the first bound checks are skipped
      boolean checkIndex = managers == null;
      while(true) {
         if (checkIndex && index >= maxcnt) {
            return resultPorts;
         }
         busInterface=busInterfaces[index];
         busInterfacePorts.clear();
         busInterfacePorts.addAll(busInterface.getMappedSignals(getName()));
         boolean checkNext = managers == null;
         for(Iterator pxPortItor=busInterfacePorts.iterator(); !checkNext || pxPortItor.hasNext(); checkNext = true) {
            PxPort pxPort = (PxPort) pxPortItor.next();
            resultPorts.add(pxPort);
         }
         ++index;
         checkIndex = true;
      }
   }
   
   /**
    * Maps a PxPort to this logical pin.
    *
    * @param physicalPort a PxPort to associate with this logical pin
    */
   @Override
   public void mapPhysicalPort(PxPort physicalPort) {
      Assert.pxAssert(physicalPort != null);
      mappedPorts.add(physicalPort);
   }
   
   /**
    * Removes all mapped ports.
    */
   @Override
   public void resetPhysicalPortMappings() {
      mappedPorts = new ArrayList();
   }
   
   /**
    * Returns the physical ports mapped to this pin.
    */
   protected Collection<PxPort> getMappedPorts() {
      return mappedPorts;
   }
   
   /**
    * Return the mapped signals for this signal and port.
    */
   @Override
   public Collection<PxPort> getBusInterfacePort(PxBusInterface pbi) {
      return pbi.getMappedSignals(
      getName());
   }
   
   /* The default starts as the empty string rather than null. */
   private String defaultVal = "";
   
   /**
    * Remember the supplied default.
    */
   public void setDefault(String s) {
      defaultVal = s;
   }
   
   /**
    * Get the supplied default.
    */
   public String getDefaultVal() {
      return defaultVal;
   }
   
   /**
    * Equal if all values are equal.
    */
   @Override
   public boolean equals(Object o) {
      if (this == o) return true;
      if (!(o instanceof PxLogicalPinImpl)) return false;
      
      final PxLogicalPinImpl pxLogicalPin = (PxLogicalPinImpl) o;
      
      if (channel == null && pxLogicalPin.channel != null) return false;
      if (channel != null && !channel.equals(pxLogicalPin.channel)) return false;
      if (xmlObject == null && pxLogicalPin.xmlObject != null) return false;
      if (xmlObject != null && !xmlObject.equals(pxLogicalPin.xmlObject)) return false;
      
      return true;
   }
   
   @Override
   public int hashCode() {
      int result;
      result = (channel != null ? channel.hashCode() : 0);
      result = 29 * result + (xmlObject.hashCode());
      return result;
   }
   
   /**
    * Return the name of the pin
    */
   @Override
   public String toString() {
      return getName();
   }
   
   /**
    * Return the underlying xmlObject.
    */
   public PxLogicalPinXml getXmlObject() {
      return xmlObject;
   }
   //---------------- XOR Implementation of String ------------------------
   private static char[] toXorChars(String s) {
      char[] chars = s.toCharArray();
      if (chars.length < 2) {
         chars[0] ^= 0x5e;  // single characters get an extra xor
      }
      return chars;
   }
   private static String decodeString(int k, char[] chars) {
      for(int i=0, len=chars.length; i < len; i++) {
         char c = chars[i];
         int j = i % 7;
         int xor;
         switch(j) {
            case 6: xor = 94; break;
            case 5: xor = 25; break;
            case 4: xor = 66; break;
            case 3: xor = 50; break;
            case 2: xor = 55; break;
            case 1: xor = 7; break;
            default: xor = 54; break;
         }
         chars[i] = (char)(c ^ (k ^ xor));
      }
      return new String(chars).intern();
   }
   //----------------------------------------------------------------------
}
