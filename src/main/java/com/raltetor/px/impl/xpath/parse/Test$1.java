package com.raltetor.px.impl.xpath.parse;

import org.w3c.dom.Node;
import org.w3c.dom.traversal.NodeFilter;

class Test$1
implements NodeFilter {
   final Test outer;

   Test$1(Test test) {
      outer = test;
   }

   @Override
   public short acceptNode(Node thisNode) {
      return thisNode.getNodeName().equals(targetNodeName)?(short)1:(short)3;
   }

   private static char[] toCharArray(String s) {
      char[] c = s.toCharArray();
      if(c.length < 2) {
         c[0] ^= 62;
      }

      return c;
   }

   // XORs each char with the key and a position-dependent mask.
   private static String decodeString(int key, char[] c) {
      int i;
      for(i = 0; i < c.length; ++i) {
         switch(i % 7) {
         case 0:
            c[i] = (char)(c[i] ^ key ^ 127);
            break;
         case 1:
            c[i] = (char)(c[i] ^ key ^ 17);
            break;
         case 2:
            c[i] = (char)(c[i] ^ key ^ 28);
            break;
         case 3:
            c[i] = (char)(c[i] ^ key ^ 19);
            break;
         case 4:
            c[i] = (char)(c[i] ^ key ^ 112);
            break;
         case 5:
            c[i] = (char)(c[i] ^ key ^ 86);
            break;
         default:
            c[i] = (char)(c[i] ^ key ^ 62);
         }
      }

      return new String(c).intern();
   }

   private static final String targetNodeName = decodeString(92, toCharArray(""));
}
