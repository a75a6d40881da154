package com.raltetor.px.impl.xpath.parse;

import org.w3c.dom.Node;
import org.w3c.dom.traversal.NodeFilter;

class Test$2
implements NodeFilter {
   final Test outer;

   Test$2(Test test) {
      outer = test;
   }

   @Override
   public short acceptNode(Node thisNode) {
      return thisNode.getNodeName().equals(otherNodeName)?(short)1:(short)3;
   }

   private static char[] toCharArray(String s) {
      char[] c = s.toCharArray();
      if(c.length < 2) {
         c[0] ^= 17;
      }

      return c;
   }

   // XORs each char with the key and a position-dependent mask.
   private static String decodeString(int key, char[] c) {
      int i;
      for(i = 0; i < c.length; ++i) {
         switch(i % 7) {
         case 0:
            c[i] = (char)(c[i] ^ key ^ 118);
            break;
         case 1:
            c[i] = (char)(c[i] ^ key ^ 84);
            break;
         case 2:
            c[i] = (char)(c[i] ^ key ^ 61);
            break;
         case 3:
            c[i] = (char)(c[i] ^ key ^ 120);
            break;
         case 4:
            c[i] = (char)(c[i] ^ key ^ 40);
            break;
         case 5:
            c[i] = (char)(c[i] ^ key ^ 55);
            break;
         default:
            c[i] = (char)(c[i] ^ key ^ 17);
         }
      }

      return new String(c).intern();
   }

   private static final String otherNodeName = decodeString(83, toCharArray(""));
}
