package com.raltetor.PlatformExpressImpl.xml;

import com.raltetor.PlatformExpress.xml.PxXMLException;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Evaluates XPath expressions on DOM nodes.
 */
public interface PxXPath
{
	/**
	 * Returns the string value of an expression.
	 */
	String getValue (Node node, String expression) throws PxXMLException;

	/**
	 * Returns the numeric value of an expression.
	 */
	double getNumber (Node node, String expression) throws PxXMLException;

	/**
	 * Returns the boolean value of an expression.
	 */
	boolean test (Node node, String expression) throws PxXMLException;

	/**
	 * Returns the nodes selected by an expression.
	 */
	NodeList getNodes (Node node, String expression) throws PxXMLException;

	/**
	 * Returns the first node selected by an expression, or null.
	 */
	Node getNode (Node node, String expression) throws PxXMLException;

	/**
	 * Drops the cached evaluation context.
	 */
	void reset ();
}
