/*
 * Wraps one PxProperty and reads hook settings from it: lists of child-property values, single
 * child values, the parameter child properties, one parameter found by name through an XPath query
 * on the property's element, and an attribute of the parent property. Every getter except
 * isOnCreation and getProperty checks for a missing property first and returns an empty array or
 * null. All keys and query pieces come from the static string table s, which the static
 * initializer fills once.
 */
package com.raltetor.PlatformExpressImpl.configSupport;

import com.raltetor.px.common.XMLDocument;
import com.raltetor.px.design.PxProperty;

import org.w3c.dom.Element;

public class HookProperty
{
   /**
    * May be null; the getters then return empty or null results instead of reading it.
    */
   PxProperty property;

   public HookProperty(PxProperty property)
   {
      this.property = property;
   }

   /**
    * Returns the values of the children selected by s[5], in the order getChildProperties gives
    * them, so the result has one entry per child and is empty when there are none.
    */
   public String[] getNames()
   {
      if (property == null)
         return new String[0];

      PxProperty[] list = property.getChildProperties(s[5]);
      String[] nms = new String[list.length];

      // Collect the value of each child property in order.
      for (int i = 0; i < list.length; i++) {
          nms[i] = list[i].getValue();
      }

      return nms;
   }

   /**
    * Same steps as getNames, but selects the children by s[0].
    */
   public String[] getTypes()
   {
      if (property == null)
         return new String[0];

      PxProperty[] list = property.getChildProperties(s[0]);
      String[] types = new String[list.length];

      // Collect the value of each child property in order.
      for (int i = 0; i < list.length; i++) {
          types[i] = list[i].getValue();
      }

      return types;
   }

   public boolean isOnCreation()
   {
      // The constant is on the left, so an absent attribute (null) gives false.
      return s[6].equals(property.getAttributeValue(s[7]));
   }

   public String getLoad()
   {
      return property == null ? null : property.getChildValue(s[2]);
   }

   public String getJavaClass()
   {
      return property == null ? null : property.getChildValue(s[4]);
   }

   public PxProperty[] getParameters()
   {
      // Unlike getNames and getTypes, this returns null rather than an empty array when no
      // property is wrapped.
      return property == null ? null : property.getChildProperties(s[1]);
   }

   public String getParameter(String name)
   {
      if (property == null)
         return null;

      // The XPath is s[9], then name, then s[3], run against the property's element; no match
      // gives null.
      Element nd = (Element)XMLDocument.selectSingleNode(property.getElement(),
                                                           s[9]+name+s[3]);
      return nd == null? null: XMLDocument.getValue(nd);
   }

   public String getOwnerType()
   {
      // Reads s[8] from the parent of the wrapped property, not from the property itself.
      return property == null ? null : property.getParentProperty().getAttributeValue(s[8]);
   }

   /**
    * Gets the property wrapped by this object
    * 
    * @return the wrapped property
    */
   public PxProperty getProperty()
   {
       return property;
   }

   private static final String s[];
   // Decodes the string table used by this class.
   static
   {
      // One slot per table entry, filled in order through count.
      String[] decoded = new String[10];
      int count = 0;
      String data = "";
      int dataLength = data.length(), chunkLength = 4, pos = -1;
      int key = 54;
      int stage = -1;
      while (true)
      {
         pos++;
         String chunk = data.substring(pos, pos + chunkLength);
         char[] buffer = HookProperty.toCharBuffer(chunk);
         for (int index = 0; index < buffer.length; index++)
         {
            int mask;
            // Each char is XORed with a mask built from key and from its position modulo 7.
            switch (index % 7)
            {
            case 0:
               mask = key ^ 0x4c;
               break;
            case 1:
               mask = key ^ 0xc;
               break;
            case 2:
               mask = key ^ 0x12;
               break;
            case 3:
               mask = key ^ 0x5f;
               break;
            case 4:
               mask = key ^ 0xd;
               break;
            case 5:
               mask = key ^ 0x76;
               break;
            default:
               mask = key ^ 0x5c;
               break;
            }
            buffer[index] = (char) (buffer[index] ^ mask);
         }
         decoded[count++] = (new String(buffer)).intern();

         if ((pos += chunkLength) < dataLength)
         {
            // The char right after a chunk gives the length of the next chunk.
            chunkLength = data.charAt(pos);
            continue;
         }
         // Only the second pass publishes the table; the first pass ends by resetting data, chunk
         // length, position and key.
         if (stage == 0)
         {
            s = decoded;
            break;
         }
         data = "";
         dataLength = data.length();
         chunkLength = 5;
         pos = -1;
         key = 121;
         stage = 0;
      }
   }
   /**
    * A one-char chunk gets an extra XOR with 0x5c before the per-position mask is applied.
    */
   private static char[] toCharBuffer(String s2)
   {
      char[] aubyte = s2.toCharArray();
      int hintLength = aubyte.length;
      if (hintLength < 2)
         aubyte[0] ^= 0x5c;
      return aubyte;
   }
}
