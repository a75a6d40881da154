/*
 * Keeps string key/value pairs in a Properties object and converts them to and from DOM elements.
 * The NodeList constructor reads a key and a value out of each element, through XPath lookups
 * built from the element's namespace prefix and entries of labels, and stores them with
 * setProperty. getNodes goes the other way: it builds a fresh XMLDocument with one child per
 * property under a new root. Both directions index labels, which the static block fills when the
 * class loads.
 */
package com.raltetor.px.common;

import com.raltetor.PlatformExpress.common.log.PxLog;
import com.raltetor.px.common.utility.StringUtility;

import java.util.Enumeration;
import java.util.Properties;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Wraps a set of properties and converts them to and from
 * XML elements.
 */
public class SystemPropertyWrapper
{
  /**
   * The same instance is handed out by getProperties, so changes made through it show up in later
   * getNodes calls.
   */
  private Properties properties = null;
  /**
   * Tag name given to each child element that getNodes creates; loading does not use it.
   */
  private String     elementName;

  //=======================
  // Construction Interface
  //=======================
  public SystemPropertyWrapper (String elementName)
  {
    this.elementName = elementName;
    properties = new Properties ();
  }

  public SystemPropertyWrapper (String elementName, NodeList nodes)
  {
    this (elementName);
    loadNodes (nodes);
  }

  private void loadNodes (NodeList nodes)
  {
    if (nodes == null) return;

    for (int i = 0; i < nodes.getLength (); i++)
    {
      // Every node must be an Element, otherwise the cast throws ClassCastException.
      Element element = (Element) nodes.item (i);
      String prefix = element.getPrefix () + "";
      String key   = XMLDocument.getXPathResult (element, prefix + labels[ 2 ]);
      if (StringUtility.isValidNonWhiteString (key) == false)
      {
        key = XMLDocument.getXPathResult (element, prefix + labels[ 2 ]);
      }
      // The element's own value wins; the XPath lookup under labels[3] is used only when
      // StringUtility rejects that value.
      String value = XMLDocument.getValue (element);
      if (StringUtility.isValidNonWhiteString (value) == false)
      {
        value = XMLDocument.getXPathResult (element, prefix + labels[ 3 ]);
      }
      // A missing key or value is logged but does not stop the loop. An entry with a key but no
      // value is still stored, as an empty string, by setProperty.
      if (key == null || value == null)
      {
        PxLog.error (this, labels[ 0 ] + key + labels[ 1 ] + value);
      }
      if (key != null)
      {
        setProperty (key, value);
      }
    }
  }

  public NodeList getNodes ()
  {
    XMLDocument xmlDocument = new XMLDocument ();
    Element rootElement = xmlDocument.addChildElement (labels[ 5 ], null);
    // Properties enumerates keys in hash order, so the children come out in no set order, not in
    // insertion order.
    Enumeration<?> enumeration = properties.keys ();
    while (enumeration.hasMoreElements ())
    {
      // Assumes every key is a String; a non-String key put in through getProperties would throw
      // ClassCastException here.
      String key   = (String) enumeration.nextElement ();
      String value = getProperty (key);
      Element element = xmlDocument.addChildElement (elementName, rootElement);
      // The key goes into an attribute with no namespace, named by labels[4], and the value
      // becomes the element's content.
      element.setAttributeNS (null, labels[ 4 ], key);
      xmlDocument.setValue (element, value);
    }
    // Only the children are returned, so callers get one node per property rather than the root.
    return rootElement.getChildNodes ();
  }
  
  public void setProperty (String key, String value)
  {
    // Properties rejects null values with NullPointerException, so null is stored as an empty
    // string, and getProperty then returns "" rather than null.
    if (value == null)
    {
      value = "";
    }
    properties.setProperty (key, value);
  }

  public String getProperty (String key)
  {
    // Returns null for a key that was never set.
    return properties.getProperty (key);
  }

  public Properties getProperties ()
  {
    return properties;
  }

	/**
	 * Built once at class load by the static block below; loadNodes and getNodes read indexes 0 to
	 * 5.
	 */
	private static final String   labels[];
	static
	{
		String keys[] = new String [ 6 ];
		int count = 0;
		String data = "";
		int dataLength = data.length ();
		int chunkLength = '*';
		int key = 'C';
		boolean lastPart = false;
		for (int index = -1;;)
		{
			index++;
			String chunk = data.substring (index, index + chunkLength);
			char chars[] = chunk.toCharArray ();
			if (chars.length < 2) chars [ 0 ] ^= '.';
			int mask = 0;
			for (int n = chars.length, j = 0; n > j; j++)
			{
				switch (j % 7)
				{
				case 0: mask = 'a';
					break;
				case 1: mask = '!';
					break;
				case 2: mask = 's';
					break;
				case 3: mask = 'g';
					break;
				case 4: mask = 25;
					break;
				case 5: mask = 'k';
					break;
				default:  mask = '.';
					break;
				}
				chars [ j ] ^= (char) (key ^ mask);
			}
			keys [ count++ ] = new String (chars).intern ();
			if ((index += chunkLength) < dataLength)
			{
				chunkLength = data.charAt (index);
				continue;
			}
			if (lastPart) break;
			// second part of the encoded data uses a different key
			data = "";
			dataLength = data.length ();
			chunkLength = 4;
			index = -1;
			key = 'j';
			lastPart = true;
		}
		labels = keys;
	}
}
