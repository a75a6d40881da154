package com.raltetor.PlatformExpressImpl.configSupport;

import com.raltetor.px.common.XMLDocument;
import com.raltetor.px.common.XPathAccelerator;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * This class provides access
 * to the label and tooltip of a UI presentation node.
 */
 
public class PresentationData
{
   /**
    * Creates a PresentationData instance.
    * @param nd - the parent node.
    *
    */
   public PresentationData(Element nd)
   {
      element = nd;
   }

   /**
    * Gets the current parent node.
    * @return the parent node.
    *
    */
   public Element getElement()
   {
      return element;
   }

   /**
    * Selects a single node from the current parent node. 
    * If extra info is given, it first looks for a child matching it.
    * Otherwise, or if none is found and the flag is not set, it falls back
    * to the selection without extra info.
    * @param name - the child name.
    * @param extraInfo - the extra info definition to match. 
    * @param defaultExtraInfoExist - whether to return the extra info match even if it is missing.
    * @return the child node.
    *
    */
   public Element selectElement(String name, String extraInfo, boolean defaultExtraInfoExist)
   {
      XPathAccelerator xpa = new XPathAccelerator();
      if (extraInfo != null) {
         Element nd = (Element)xpa.selectSingleNode(element, name+s[5]+extraInfo+s[1]);

         if (nd != null || defaultExtraInfoExist)
            return nd;
      }

      return (Element)xpa.selectSingleNode(element, name + s[3]);
   }

   /**
    * Reads a child value from UI presentation node(s). 
    * The child is selected as in selectElement.
    * @param name - the child name.
    * @param extraInfo - the extra info definition to match. 
    * @param defaultExtraInfoExist - whether to return the extra info match even if it is missing.
    *
    */
   public String readElement(String name, String extraInfo, boolean defaultExtraInfoExist)
   {
      Element nd = selectElement(name, extraInfo, defaultExtraInfoExist);

      return nd == null? null: XMLDocument.getValue(nd);
   }

   /**
    * Selects all nodes from the current parent node. 
    * If extra info is given, it first looks for children matching it.
    * Otherwise, or if none are found and the flag is not set, it falls back
    * to the selection without extra info.
    * @param name - the child name.
    * @param extraInfo - the extra info definition to match. 
    * @param defaultExtraInfoExist - whether to return the extra info matches even if there are none.
    * @return the children nodes.
    *
    */
   public Element[] selectElements(String name, String extraInfo, boolean defaultExtraInfoExist)
   {
      XPathAccelerator xpa = new XPathAccelerator();
      if (extraInfo != null) {
         NodeList nds = xpa.selectNodeList(element, name + s[6] + extraInfo
                                                        + s[7]);

         if (nds.getLength() > 0 || defaultExtraInfoExist)
            return XMLDocument.toElements(nds);
      }

      return XMLDocument.toElements(xpa.selectNodeList(element, name+s[0]));
   }

   /**
    * Reads the Label from UI presentation node. 
    * It will look for a node that matches the requested extra info definition. 
    * Otherwise, it looks for a node without any extra info definition.
    * @param extraInfo - the extra info definition to match. 
    * @return Label
    *
    */
   public String getLabel(String extraInfo)
   {
      Element nd = selectElement(s[2], extraInfo, false);
      return nd == null? null: XMLDocument.getValue(nd);
   }

   /**
    * Reads the Label from UI presentation node(s).
    * @return Label
    *
    */
   public String getLabel()
   {
      return getLabel(null);
   }

   /**
    * Reads the Tooltip from UI presentation node(s).
    * @return Tooltip
    *
    */
   public String getTooltip()
   {
      return XMLDocument.getChildValue(element, s[4]);
   }

   private Element element;
    
   private static final String s[];
   // Decodes the string table used by this class.
   static
   {
      String[] decoded = new String[8];
      int count = 0;
      String data = "";
      int dataLength = data.length(), chunkLength = 13, pos = -1;
      int key = 79;
      int stage = -1;
      while (true)
      {
         pos++;
         String chunk = data.substring(pos, pos + chunkLength);
         char[] buffer = PresentationData.toCharBuffer(chunk);
         for (int index = 0; index < buffer.length; index++)
         {
            int mask;
            switch (index % 7)
            {
            case 0:
               mask = key ^ 0x6e;
               break;
            case 1:
               mask = key ^ 0x46;
               break;
            case 2:
               mask = key ^ 0x4b;
               break;
            case 3:
               mask = key ^ 0x41;
               break;
            case 4:
               mask = key ^ 0x66;
               break;
            case 5:
               mask = key ^ 0x64;
               break;
            default:
               mask = key ^ 0x63;
               break;
            }
            buffer[index] = (char) (buffer[index] ^ mask);
         }
         decoded[count++] = (new String(buffer)).intern();

         if ((pos += chunkLength) < dataLength)
         {
            chunkLength = data.charAt(pos);
            continue;
         }
         if (stage == 0)
         {
            s = decoded;
            break;
         }
         data = "";
         dataLength = data.length();
         chunkLength = 24;
         pos = -1;
         key = 13;
         stage = 0;
      }
   }
   private static char[] toCharBuffer(String s)
   {
      char[] aubyte = s.toCharArray();
      int length = aubyte.length;
      if (length < 2)
         aubyte[0] ^= 0x63;
      return aubyte;
   }
}
