package com.raltetor.PlatformExpressImpl.design;

import com.raltetor.PlatformExpress.design.PxComponent;
import com.raltetor.PlatformExpress.design.PxDesignException;
import com.raltetor.PlatformExpress.xml.PxElement;
import com.raltetor.PlatformExpressImpl.designData.xml.spirit.PxSpiritUtils;
import com.raltetor.PlatformExpressImpl.xml.PxDataWrapperFactoryImpl;
import com.raltetor.px.design.PropertyStructureException;
import com.raltetor.px.xml.access.component.PxComponentXml;

/**
 * A PxPlatformCoreII provides the default implementation of the PxPlatform
 * core component.
 */
public class PxPlatformCoreImpl extends PxComponentImpl implements PxPlatformCoreII {
   public PxPlatformCoreImpl(PxElement recordData, PxComponent parent, boolean xmlFileBacked, String filepath,
                     String editingTool, PxComponentXml readView) throws PropertyStructureException, PxDesignException {
      
      super(recordData, parent, xmlFileBacked, filepath, editingTool, readView);
   }
   
   /**
    * Returns the kind of component for this implementation.
    */
   @Override
   public int getType() {
      return 1;
   }
   
   @Override
   public PxElement getCpuElementByCpuName(String name) {
      PxElement root = PxDataWrapperFactoryImpl.getElement(getDocument().getRoot());
      String prefix = PxSpiritUtils.getRecognizedPrefix(root);
      return root.getElement(cpuPathTokens[6]+prefix+
      cpuPathTokens[9]+prefix+
      cpuPathTokens[8]+name+cpuPathTokens[11]);
   }
   
   @Override
   public String getCpuName(int index) {
      PxElement cpuEl = getCpuElementyByIndex(index);
      if (cpuEl == null) {
         return null;
      }
      String prefix = PxSpiritUtils.getRecognizedPrefix(cpuEl);
      return cpuEl.getChildValue(prefix+cpuPathTokens[0]);
   }
   
   @Override
   public int getNumberOfCPUs() {
      PxElement el = getElement();
      String prefix = PxSpiritUtils.getRecognizedPrefix(el);
      PxElement[] cpus = el.getElements(cpuPathTokens[5]+prefix+
      cpuPathTokens[10]);
      return cpus.length;
   }
   
   @Override
   public PxElement getCpuElementyByIndex(int index) {
      int cpuCnt = index+1;
      String prefix = PxSpiritUtils.getRecognizedPrefix(getElement());
      return getElement().getElement(cpuPathTokens[6]+
      prefix+cpuPathTokens[7]+
      cpuCnt+cpuPathTokens[4]);
   }
   @Override
   public String[] getCpuAddrSpaceRefs(int index) {
      PxElement cpuEl = getCpuElementyByIndex(index);
      PxUserDataManager[] managers;
      managers = PxDesignObjectImpl.getManagers();
      
      String prefix = PxSpiritUtils.getRecognizedPrefix(cpuEl);
      PxElement[] addrSpaceRef = cpuEl.getElements(prefix+cpuPathTokens[3]);
      String[] addrSpacesAr = new String[addrSpaceRef.length];
      // with user data managers installed the first bound check is skipped
      boolean checkIndex = managers == null;
      for (int i = 0; !checkIndex || i < addrSpaceRef.length; i++) {
         addrSpacesAr[i] = addrSpaceRef[i].getAttribute(prefix+cpuPathTokens[1]);
         checkIndex = true;
      }
      return addrSpacesAr;
   }
   
   @Override
   public String getCpuInstName(int index) {
      PxElement cpuEl = getCpuElementyByIndex(index);
      String prefix = PxSpiritUtils.getRecognizedPrefix(cpuEl);
      return cpuEl.getAttribute(prefix+cpuPathTokens[2]);
   }
   
   // path tokens for the CPU element lookups
   private static final String[] cpuPathTokens;
   
   static {
      String[] tokens = new String[12];
      int count = 0;
      String packed = "";
      int length = packed.length();
      char chunkLength = '\u0004';
      int pos = -1;
      while (true) {
         pos++;
         tokens[count++] = decodeString(47, toXorChars(packed.substring(pos, pos + chunkLength)));
         if ((pos += chunkLength) >= length) {
            break;
         }
         chunkLength = packed.charAt(pos);
      }
      packed = "";
      length = packed.length();
      chunkLength = '\u0003';
      pos = -1;
      while (true) {
         pos++;
         tokens[count++] = decodeString(126, toXorChars(packed.substring(pos, pos + chunkLength)));
         if ((pos += chunkLength) >= length) {
            break;
         }
         chunkLength = packed.charAt(pos);
      }
      cpuPathTokens = tokens;
   }
   
   
   //---------------- XOR Implementation of String ------------------------
   private static char[] toXorChars(String s) {
      char[] chars = s.toCharArray();
      if (chars.length < 2) {
         chars[0] ^= 1;  // single characters get an extra xor
      }
      return chars;
   }
   private static String decodeString(int k, char[] chars) {
      for(int i=0, len=chars.length; i < len; i++) {
         char c = chars[i];
         int j = i % 7;
         int xor;
         switch(j) {
            case 6: xor = 1; break;
            case 5: xor = 35; break;
            case 4: xor = 68; break;
            case 3: xor = 6; break;
            case 2: xor = 48; break;
            case 1: xor = 125; break;
            default: xor = 22; break;
         }
         chars[i] = (char)(c ^ (k ^ xor));
      }
      return new String(chars).intern();
   }
   //----------------------------------------------------------------------
}
