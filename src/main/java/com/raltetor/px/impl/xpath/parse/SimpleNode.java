/*
 * Holds one node of an XPath parse tree built by XPath. Children are appended through add, which
 * returns the node itself so calls can chain, and dump prints the tree depth-first.
 */
package com.raltetor.px.impl.xpath.parse;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

/**
 * A node of an XPath parse tree: the name of the grammar production, the
 * text of its token if it has one (an operator, a name, a literal), and its
 * child nodes.
 */
public class SimpleNode {
   private static boolean flowFlag;
   private static boolean parseFlag;

   private final String name;
   private final String image;
   private final List<SimpleNode> children = new ArrayList<SimpleNode>();

   SimpleNode(String name, String image) {
      this.name = name;
      this.image = image;
   }

   /**
    * Returns this node rather than the child, so XPath can write new
    * SimpleNode(...).add(left).add(right) and still hold the parent.
    */
   SimpleNode add(SimpleNode child) {
      children.add(child);
      return this;
   }

   /**
    * Returns the flow state flag read by the token manager.
    */
   public static boolean flowFlag() {
      return flowFlag;
   }

   /**
    * Returns the parse state flag read by the applet.
    */
   public static boolean parseFlag() {
      return parseFlag;
   }

   /**
    * Returns the production name, followed by the token text if any.
    */
   @Override
   public String toString() {
      // A node with an image prints as name and image, e.g. "AdditiveExpr +"; a node without one
      // prints its name alone.
      return image == null ? name : name + " " + image;
   }

   /**
    * Prints this node after the prefix, one line a node, and its children
    * below it, each indented one step further.
    */
   public void dump(String prefix, PrintStream out) {
      out.println(prefix + toString());
      for (SimpleNode child : children) {
         // Each level adds three spaces, so with a root dumped under "" a child is printed after
         // three spaces and a grandchild after six.
         child.dump(prefix + "   ", out);
      }
   }
}
