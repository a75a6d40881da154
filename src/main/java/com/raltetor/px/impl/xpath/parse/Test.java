/*
 * Reads each XML file named on the command line and parses the text of certain elements as XPath
 * expressions. Two node filters pick those elements, each matching one element name. For each
 * element the expression is printed, followed by its parse tree or by the error message.
 */
package com.raltetor.px.impl.xpath.parse;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.traversal.DocumentTraversal;
import org.w3c.dom.traversal.NodeFilter;
import org.w3c.dom.traversal.TreeWalker;

/**
 * Parses the XPath expressions held in XML files: the text of each element
 * that one of its two node filters accepts is parsed, and its tree or its
 * error printed.
 */
public class Test {

   /**
    * Parses the text of each element of the document that the filter
    * accepts and prints the expression followed by its tree or its error.
    */
   void parseAll(Document doc, NodeFilter filter, PrintStream out) {
      // The walker shows only elements. FILTER_SKIP, unlike FILTER_REJECT, lets it go on into the
      // children of a skipped element, so accepted elements nested at any depth are still reached.
      TreeWalker walker = ((DocumentTraversal) doc).createTreeWalker(doc, NodeFilter.SHOW_ELEMENT, filter, true);
      for (Node node = walker.nextNode(); node != null; node = walker.nextNode()) {
         // getTextContent joins the text of all descendants, so an accepted element that has child
         // elements yields their text run together as one expression.
         String expression = node.getTextContent();
         out.println(expression);
         try {
            // Each expression gets a fresh parser, and its bytes are encoded in UTF-8, the charset
            // the parser decodes with.
            new XPath(new ByteArrayInputStream(expression.getBytes(StandardCharsets.UTF_8))).XPath2().dump("", out);
         } catch (ParseException | TokenMgrError e) {
            // Lexical and grammar errors are both printed in place of the tree, and the walk goes
            // on with the next element.
            out.println(e.getMessage());
         }
      }
   }

   /**
    * Parses the expressions of the XML files named on the command line.
    */
   public static void main(String[] args) throws Exception {
      Test test = new Test();
      // One builder is reused for every file. The filters compare getNodeName, which includes any
      // prefix exactly as written.
      DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
      for (String arg : args) {
         Document doc = builder.parse(new File(arg));
         // Each document is walked twice, so every match of the first filter is printed before any
         // match of the second, whatever their order in the file.
         test.parseAll(doc, new TargetNodeFilter(test), System.out);
         test.parseAll(doc, new OtherNodeFilter(test), System.out);
      }
   }

   /** Accepts the elements of the first name that the parsed expressions are read from. */
   static class TargetNodeFilter implements NodeFilter {
      final Test outer;

      TargetNodeFilter(Test test) {
         outer = test;
      }

      @Override
      public short acceptNode(Node thisNode) {
         // Accepts only an element whose name equals targetNodeName exactly; any other element is
         // skipped, but its children are still visited.
         return thisNode.getNodeName().equals(targetNodeName)?NodeFilter.FILTER_ACCEPT:NodeFilter.FILTER_SKIP;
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
            // The mask repeats with the index modulo seven, so characters 0 and 7 get the same
            // mask.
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

   /** Accepts the elements of the second name that the parsed expressions are read from. */
   static class OtherNodeFilter implements NodeFilter {
      final Test outer;

      OtherNodeFilter(Test test) {
         outer = test;
      }

      @Override
      public short acceptNode(Node thisNode) {
         // Works like TargetNodeFilter.acceptNode but compares with otherNodeName.
         return thisNode.getNodeName().equals(otherNodeName)?NodeFilter.FILTER_ACCEPT:NodeFilter.FILTER_SKIP;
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
}
