/*
 * Answers plain chains of child names itself and passes every other expression to XMLDocument.
 * selectNodeList tests the expression against CHILD_PATH and then walks one name per step from the
 * context node; selectSingleNode and getXPathTest both build on that test. The result of a direct
 * walk is returned as a ListNodeList over the collected Java list.
 */
package com.raltetor.px.common;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import javax.xml.transform.TransformerException;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Evaluates XPath expressions, walking the DOM directly for plain child paths ("a/b", "p:a/p:b") and
 * handing any other expression to the XPath engine.
 */
public class XPathAccelerator
{
	/**
	 * Matches one or more names joined by single slashes, each with an optional prefix, so
	 * "cfg:a/b" takes the direct walk. A leading slash, "..", "*", "@" or a predicate makes the
	 * match fail, so "/a" and "a[1]" go to the XPath engine.
	 */
	private static final Pattern CHILD_PATH = Pattern.compile("[A-Za-z_][\\w.-]*(:[A-Za-z_][\\w.-]*)?(/[A-Za-z_][\\w.-]*(:[A-Za-z_][\\w.-]*)?)*");

	/** Returns the nodes that the expression selects at the node. */
	public NodeList selectNodeList(Node context, String xpath)
	{
		if (!CHILD_PATH.matcher(xpath).matches())
			return XMLDocument.selectNodeList(context, xpath);
		List<Node> current = new ArrayList<Node>();
		current.add(context);
		// Each step replaces the working set with the matching element children of all its nodes.
		// Once the set is empty it stays empty, so "a/b" from a node with no a children gives an
		// empty list.
		for (String step : xpath.split("/"))
		{
			List<Node> next = new ArrayList<Node>();
			for (Node node : current)
			{
				for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling())
				{
					if (child.getNodeType() == Node.ELEMENT_NODE && matches(child, step))
						next.add(child);
				}
			}
			current = next;
		}
		return new ListNodeList(current);
	}

	/** Returns the first node that the expression selects at the node, or null. */
	public Node selectSingleNode(Node context, String xpath)
	{
		NodeList nodes = selectNodeList(context, xpath);
		return nodes.getLength() == 0 ? null : nodes.item(0);
	}

	/** Returns the boolean value of the expression at the node (a plain path is true when it selects a node). */
	public boolean getXPathTest(Node context, String xpath)
	{
		// Plain paths are decided without the engine; any other expression is converted with the
		// XPath boolean rules.
		if (CHILD_PATH.matcher(xpath).matches())
			return selectNodeList(context, xpath).getLength() > 0;
		try
		{
			return XMLDocument.evalXPath(context, xpath).bool();
		}
		catch (TransformerException e)
		{
			// Engine errors are rethrown unchecked, with the expression in front of the message.
			throw new IllegalArgumentException(xpath + ": " + e.getMessage(), e);
		}
	}

	/**
	 * An unprefixed step matches only elements in no namespace. A prefix is looked up on the
	 * candidate element, so the declarations in scope there decide. If the prefix is unbound
	 * there, or the DOM has no local names, the step is compared with the qualified node name as
	 * written.
	 */
	private static boolean matches(Node element, String step)
	{
		int colon = step.indexOf(':');
		if (colon < 0)
			return element.getNamespaceURI() == null && step.equals(element.getNodeName());
		String local = step.substring(colon + 1);
		String uri = element.lookupNamespaceURI(step.substring(0, colon));
		if (uri == null || element.getLocalName() == null)
			return step.equals(element.getNodeName());
		return uri.equals(element.getNamespaceURI()) && local.equals(element.getLocalName());
	}

	/** A node list over a Java list. */
	private static final class ListNodeList implements NodeList
	{
		private final List<Node> nodes;

		/**
		 * Wraps the list itself, without a copy.
		 */
		ListNodeList(List<Node> nodes)
		{
			this.nodes = nodes;
		}

		@Override
		public Node item(int index)
		{
			return index >= 0 && index < nodes.size() ? nodes.get(index) : null;
		}

		@Override
		public int getLength()
		{
			return nodes.size();
		}
	}
}
