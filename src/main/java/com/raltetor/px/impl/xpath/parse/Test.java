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
      TreeWalker walker = ((DocumentTraversal) doc).createTreeWalker(doc, NodeFilter.SHOW_ELEMENT, filter, true);
      for (Node node = walker.nextNode(); node != null; node = walker.nextNode()) {
         String expression = node.getTextContent();
         out.println(expression);
         try {
            new XPath(new ByteArrayInputStream(expression.getBytes(StandardCharsets.UTF_8))).XPath2().dump("", out);
         } catch (ParseException | TokenMgrError e) {
            out.println(e.getMessage());
         }
      }
   }

   /**
    * Parses the expressions of the XML files named on the command line.
    */
   public static void main(String[] args) throws Exception {
      Test test = new Test();
      DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
      for (String arg : args) {
         Document doc = builder.parse(new File(arg));
         test.parseAll(doc, new Test$1(test), System.out);
         test.parseAll(doc, new Test$2(test), System.out);
      }
   }
}
