/*
 * Wraps a DOM node that can hold children and lets callers add or insert element, comment and
 * processing-instruction children, each returned as a wrapper made by the shared factory. Every
 * insertion goes through insertNode, which places the node, clears the name cache and copies the
 * noConfigChange flag onto the new wrapper. The comment and processing-instruction methods bracket
 * that insertion with XMLUtil's test, cancel and notify calls on the configuration element. Output
 * passes through a Transformer compiled from generated stylesheet text that declares the factory's
 * known prefixes. Error messages and stylesheet pieces come from a string table filled once when
 * the class loads.
 */
package com.raltetor.PlatformExpressImpl.xml;

import com.raltetor.PlatformExpress.xml.PxContainer;
import com.raltetor.PlatformExpress.xml.PxDataWrapper;
import com.raltetor.PlatformExpress.xml.PxElement;
import com.raltetor.PlatformExpress.xml.PxPrefixSet;
import com.raltetor.PlatformExpress.xml.PxXMLException;
import com.raltetor.px.common.utility.StringUtility;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.io.Writer;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.apache.xerces.dom.NodeImpl;
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Parent of the wrappers for nodes that may contain other nodes.
 */

public class PxContainerImpl extends PxDataWrapperImpl implements PxContainer
{
	
protected PxContainerImpl(Node data, PxDataWrapperFactoryImpl factory)
{
	super(data, factory);
}

protected  PxContainerImpl (Node data, PxDataWrapperFactoryImpl factory, boolean tempWrapper)
{
	super(data, factory, tempWrapper);
}

protected PxContainerImpl()
{}

/**
 * Called after every successful add or remove, so that cached name lookups are rebuilt from the
 * current children rather than the old ones.
 */
void resetNameCache()
{
    	nameCache().reset();
}
/**
 * Detaches the wrapped node from this node; a DOMException, such as when the node is not a child
 * here, becomes a PxXMLException whose message starts with describe().
 */
void removeWrapper(PxDataWrapper dataWrapper) throws PxXMLException
{
	try
	{
		dataNode.removeChild((Node) dataWrapper.getDataNode());
		resetNameCache();
	}
	catch (DOMException exception) {throw toXmlException(exception);}
}

/**
 * A null nextWrapper appends the node as the last child; otherwise the node goes directly before
 * that sibling. A DOMException is passed on unchanged, and the cache is reset only once the DOM
 * call has succeeded.
 */
PxDataWrapper insertNode(Node data, PxDataWrapper nextWrapper) throws DOMException
{
	try
	{
		if (nextWrapper == null) dataNode.appendChild(data);
	
		else dataNode.insertBefore(data, (Node) nextWrapper.getDataNode());
	}
	
	catch (DOMException exception) {throw unwrap(exception);}
	
	resetNameCache();
	PxDataWrapperImpl wrapper = (PxDataWrapperImpl) factory.newWrapper(data);
	
	// The new child inherits this container's setting, so configuration notifications stay
	// suppressed below a container that suppresses them.
	wrapper.noConfigChange = this.noConfigChange;
	return wrapper;
}
/**
 * A null child passes, because null means append at the end; any other child must have this
 * wrapper's node as its DOM parent, or an exception with a table message is thrown.
 */
void checkChild(PxDataWrapper child) throws PxXMLException
{
  try
  {
  	if ((child != null) && (((Node) child.getDataNode()).getParentNode() != dataNode)) throw PxXMLException.newException(strings[10]);
  }
  
  catch (PxXMLException exception) {throw unwrap(exception);}
}

/**
 * The namespace is resolved from the tag name, and the element is created in the owning document
 * and appended after all existing children.
 */
public PxElement addChild(String tagName) throws PxXMLException
{
	NameBlock nameBlock = nameBlock(tagName);
		
	try {return (PxElement) insertNode(createDocument().createElementNS(nameBlock.namespaceURI, tagName), null);}
	catch (DOMException exception) {throw toXmlException(exception);}
}

/**
 * Builds the prefix for error messages: a value found by readValue, framed by table text, is
 * included only when it holds a non-whitespace character, followed by the serialized XML of this
 * node.
 */
protected String describe()
{
	String value = readValue(createDocument());
	StringBuilder buffer = new StringBuilder();
	
	buffer.append(StringUtility.isValidNonWhiteString(value) ? new StringBuilder(strings[3]).append(value).append(strings[11]).toString() : "");
	buffer.append(strings[8]).append(serializeDocument());
	buffer.append("\n");
	return buffer.toString();
}

private String serializeDocument()
{
	ByteArrayOutputStream out = new ByteArrayOutputStream();
	
	this.write(out);
	return out.toString();
}
/**
 * Searches the whole owning document for elements in the root element's namespace with a fixed
 * local name; only the first match is read, and an empty string comes back when there is none.
 */
private static String readValue(Document owner)
{
	NodeList list = owner.getElementsByTagNameNS(owner.getDocumentElement().getNamespaceURI(), strings[5]);
	String value = "";
	
	try
	{
		if ((list == null) || (list.getLength() <= 0)) return value;
	}
	
	catch (PxXMLException exception) {throw unwrap(exception);}
	value = PxDataWrapperFactoryImpl.getElement((Element) list.item(0)).getValue();
	return value;
}

public PxElement insertChild(String tagName, PxDataWrapper nextWrapper) throws PxXMLException
{
	// Checking the sibling first means an invalid position is rejected before any element is
	// created.
	checkChild(nextWrapper);
	
	NameBlock nameBlock = nameBlock(tagName);

	try{return (PxElement) insertNode(createDocument().createElementNS(nameBlock.namespaceURI, tagName), nextWrapper);}
	catch (DOMException exception) {throw toXmlException(exception);}
}
/**
 * Returns rather than throws, so callers write "throw toXmlException(...)"; the DOM exception is
 * kept as the cause.
 */
protected PxXMLException toXmlException(DOMException exception) throws PxXMLException
{
  String prefix = describe();
  
  return PxXMLException.newException(new StringBuilder(prefix).append(exception.getMessage()).toString(), exception);
}

// The configuration change is announced before the node is added and
// cancelled again if adding it fails.

public PxDataWrapper addComment(String data) throws PxXMLException
{
  PxDataWrapper dataWrapper;
  // Skipped entirely when notifications are suppressed; otherwise any failure below cancels the
  // announced change before the exception leaves.
  Element configElement = noConfigChange ? null : XMLUtil.testConfigChange((Node) getDataNode());
    
    try
    {
    	dataWrapper = insertNode(createDocument().createComment(data), null);
    }
    
    catch (DOMException exception)
    {
    	XMLUtil.cancelConfigChange(configElement);
    	throw toXmlException(exception);
    }
    	
    catch(RuntimeException e) {XMLUtil.cancelConfigChange(configElement); throw e;}
    
    // Notification happens only after the node has actually been inserted.
    if (configElement!=null) XMLUtil.notifyConfigChange(configElement);

    	return dataWrapper;
}

public PxDataWrapper insertComment(String data, 
                                   PxDataWrapper nextWrapper        
                                  ) throws PxXMLException
{
  PxDataWrapper commentWrapper;
  Element configElement = noConfigChange ? null : XMLUtil.testConfigChange((Node) getDataNode());
  
	try
	{
		// The sibling check runs after the change is announced, so a rejected sibling also cancels
		// it.
		checkChild(nextWrapper);
	}
	
	catch(RuntimeException e) {XMLUtil.cancelConfigChange(configElement); throw e;}
    
	try
	{
		commentWrapper = insertNode(createDocument().createComment(data), nextWrapper);
	}
	
	catch (DOMException exception)
	{
		XMLUtil.cancelConfigChange(configElement);
		throw toXmlException(exception);
	}
    	
	catch(RuntimeException e) {XMLUtil.cancelConfigChange(configElement); throw e;}
	
	if (configElement!=null) XMLUtil.notifyConfigChange(configElement);
	return commentWrapper;
}

public PxDataWrapper addProcessingInstruction(String target, String data) throws PxXMLException
{
  PxDataWrapper piWrapper;
  Element configElement = noConfigChange ? null : XMLUtil.testConfigChange((Node) getDataNode());
  
	try
	{
        piWrapper = insertNode(createDocument().createProcessingInstruction(target, data), null);
   }
	
	catch(DOMException exception)
  {
  	XMLUtil.cancelConfigChange(configElement);
  	throw toXmlException(exception);
	}
	
	catch (RuntimeException e)
	{
		XMLUtil.cancelConfigChange(configElement);
		throw e;
	}
      
	if (configElement != null)  XMLUtil.notifyConfigChange(configElement);
        
  return piWrapper;
}

public PxDataWrapper insertProcessingInstruction(String target, String data, PxDataWrapper nextWrapper) throws PxXMLException
{
  PxDataWrapper piWrapper;
  Element configElement = noConfigChange ? null : XMLUtil.testConfigChange((Node) getDataNode());

   try {
           checkChild(nextWrapper);
   } catch(RuntimeException e) { XMLUtil.cancelConfigChange(configElement); throw e;
    }

   try {
           piWrapper = insertNode(createDocument().createProcessingInstruction(target, data), nextWrapper);
           
   } catch(DOMException exception) {
   	         XMLUtil.cancelConfigChange(configElement);
   	         throw toXmlException(exception);
   } catch(RuntimeException e) { XMLUtil.cancelConfigChange(configElement); throw e;
    }
   if (configElement!=null) XMLUtil.notifyConfigChange(configElement);
    
   return piWrapper;

}

public boolean isModifiable()
{
	// Assumes the DOM is a Xerces implementation; the container counts as modifiable unless the
	// node is flagged read-only.
	try {return !((NodeImpl) getDataNode()).getReadOnly();}
	catch (PxXMLException exception) {throw unwrap(exception);}
}

// Builds a transformer from generated text that declares each known namespace
// prefix, so the output shows them.

private Transformer createTransformer()
{
	StringBuffer buffer = new StringBuffer(strings[9]);
	PxPrefixSet prefixSet;
	
	// When the factory's prefix resolver is not a PxPrefixSet, the cast fails and no prefix
	// declarations are added.
	try{prefixSet = (PxPrefixSet) getFactory().getPrefixResolver();}
	
	catch (ClassCastException exception) {prefixSet = null;}
	if (prefixSet != null)
	{
		for (String prefix : prefixSet.getPrefixes())
		{
			String namespace = prefixSet.getNS(prefix);
			
			// One declaration per registered prefix, pairing the prefix with its namespace URI
			// between table pieces.
			buffer.append(strings[2]).append(prefix).append(strings[14]).append(namespace).append(strings[16]);
		}      
	}
	
	// The closing text differs depending on whether the node type matches a table entry.
	try{buffer.append(strings[7]).append(getNodeType() == strings[6] ? strings[13] : strings[1]).append(strings[0]);}
	catch (ClassCastException exception) {throw unwrap(exception);}
		    
	// A new Transformer is compiled from the text on every write, so prefixes registered since the
	// last write are picked up.
	try {return TransformerFactory.newInstance().newTransformer(new StreamSource(new StringReader(buffer.toString())));}
	catch (TransformerConfigurationException exception) {throw new RuntimeException(exception.getMessage());}
}
/**
 * Any failure, checked or not, is rethrown as a RuntimeException carrying only the original
 * message.
 */
public void write(OutputStream stream)
{
	try {writeStream(stream);}
	catch (Exception exception) {throw new RuntimeException(exception.getMessage());}
}
public void write(Writer Writer)
{
	try {writeStream(Writer);}
	catch (Exception exception) {throw new RuntimeException(exception.getMessage());}
}

public void writeStream(OutputStream stream) throws Exception
{
	// Only the wrapped node and its descendants are written, not the whole document.
	try {createTransformer().transform(new DOMSource(dataNode), new StreamResult(stream));}
	catch (TransformerException exception) {throw new RuntimeException(exception.getMessage());}
}

public void writeStream(Writer writer) throws Exception
{
	try {createTransformer().transform(new DOMSource(dataNode), new StreamResult(writer));}
	catch (TransformerException exception) {throw new RuntimeException(exception.getMessage());}
}
/**
 * Returns its argument unchanged, so the caught exception is rethrown as it is.
 */
private static RuntimeException unwrap(RuntimeException element){return element;}

/**
 * Input of one character has that character XORed with 97 before decoding; longer input is
 * returned as its plain character array.
 */
private static char[] toKeyChars(String input)
{
	char charArray[] = input.toCharArray();
	
	if(charArray.length < 2)
		charArray[0] ^= 97;
	return charArray;
}
/**
 * Each character is XORed with the key combined with a value picked by its position modulo 7; for
 * example, position 8 gives 8 % 7 = 1, so value 18, and with key 57 the character is XORed with 57
 * ^ 18 = 43. The result is interned.
 */
private static String decodeString(int key, char charArray[])
{
	int i = 0;
	
	while(charArray.length > i) 
	{
		char inputChar = charArray[i];
		int xorValue = 0;
		
		switch(i % 7)
		{
		case 0: xorValue = 92; break;
		case 1: xorValue = 18; break;
		case 2: xorValue = 123; break;
		case 3: xorValue = 74; break;
		case 4: xorValue = 53; break;
		case 5: xorValue = 10; break;
		default: xorValue = 97; break;
		}
		charArray[i] = (char) (inputChar ^ (key ^ xorValue));
		i++;
	}
	return (new String(charArray)).intern();
}
/**
 * Fills the 19-entry table from two encoded blocks. The first chunk is 71 characters long ('G');
 * after each chunk the offset moves past it, and the next character gives the following chunk's
 * length. The pre-increment at the start of each pass skips that length character.
 */
static
	{
		String strBlocks[] = new String[19];
		int idx = 0;
		String blockData = "";
		int blockLength = "".length();
		char chunkLength = 'G';
		int keyOffset = -1;

		// the first block is decoded with key 57; every chunk after the first
		// is preceded by a character holding its length
		while(true) 
		 {
			keyOffset++;
			strBlocks[idx++] = decodeString(57, toKeyChars(blockData.substring(keyOffset, keyOffset + chunkLength)));
			keyOffset += chunkLength;
			if(keyOffset >= blockLength)
				break;
			chunkLength = blockData.charAt(keyOffset);
		 }

		// the second block is decoded with key 25
		blockData = "";
		blockLength = "".length();
		chunkLength = 'G';
		keyOffset = -1;
	 do
	 {
		keyOffset++;
		strBlocks[idx++] = decodeString(25, toKeyChars(blockData.substring(keyOffset, keyOffset + chunkLength)));
		keyOffset += chunkLength;
		if(keyOffset >= blockLength)
			break;
		chunkLength = blockData.charAt(keyOffset);
	 } while(true);

		// A few entries are also kept in their own fields.
		strings = strBlocks;
		string18 = strBlocks[18];
		string12 = strBlocks[12];
		string15 = strBlocks[15];
		string4 = strBlocks[4];
		string17 = strBlocks[17];
	}

/**
 * Decoded table supplying the error messages, describe() framing and stylesheet text used above.
 */
private static final String strings[];
private static final String string4;
private static final String string18;     
private static final String string12;    
private static final String string15;    
private static final String string17;
}
