package com.raltetor.PlatformExpressImpl.designData.xml;

import com.raltetor.PlatformExpress.xml.PxElement;
import com.raltetor.PlatformExpressImpl.designData.xml.spirit.PxSpiritUtils;
import com.raltetor.px.design.PxProperty;

import org.w3c.dom.Node;

public class PxFileSetXml {

	private PxElement element;
	private String prefix;
	
	public PxFileSetXml(PxElement element) {
		this(element,null);
	}
	public PxFileSetXml(PxElement element, PxProperty[] properties) {
		prefix = keys[4];
		this.element = element;
		prefix = PxSpiritUtils.getRecognizedPrefix(element);
	}
	
	public Node getSwFunctionDataNode() {
		boolean uninitialized = PxDesignObjectXml.isInitialized();
		
		if (PxSpiritUtils.isSpirit(getElement())) {
			PxElement elem = element.getElement(prefix + keys[1]);
			if (uninitialized)
				return (elem == null) ? null : (Node)elem.getDataNode();
		}
		PxElement elem = element.getElement(prefix + keys[8]);
		return (elem == null) ? null : (Node)elem.getDataNode();
	}

	public String getId() {
		return element.getChildValue(prefix + keys[0]);
	}
	
	public PxElement getElement() {
		return element;
	}
	
	public void addGroup(String group) {
		PxElement child = element.addChild(prefix + keys[7]);
		child.setValue(group);
	}
	public void removeGroup(String group) {
		PxElement grp = element.getElement(prefix + keys[2] + group + keys[5]);
		if (grp != null)
			grp.remove();
	}
	public boolean hasGroup(String group) {
		PxElement grp = element.getElement(prefix + keys[6] + group + keys[3]);
		return (grp!=null);
	}
	  private static final String[] keys;

	  // Decodes the obfuscated string table
	  static
	  {
	    String[] decoded = new String[9];
	    int index = 0;
	    String data = "";
	    int length = "".length();
	    char chunk = '\u0004';
	    int pos = -1;
	    outer: while (true)
	    {
	      int key = 96;
	      pos++;
	      String piece = data.substring(pos, pos + chunk);
	      int state = -1;
	      while (true)
	      {
	        String value = decodeString(key, toCharBuffer(piece));
	        switch (state)
	        {
	        case 0:
	          decoded[index++] = value;
	          if ((pos += chunk) < length)
	          {
	            chunk = data.charAt(pos);
	            break;
	          }
	          keys = decoded;
	          break outer;
	        default:
	          decoded[index++] = value;
	          if ((pos += chunk) < length)
	          {
	            chunk = data.charAt(pos);
	            continue outer;
	          }
	          data = "";
	          length = "".length();
	          chunk = '\u0005';
	          pos = -1;
	          break;
	        }
	        key = 78;
	        pos++;
	        piece = data.substring(pos, pos + chunk);
	        state = 0;
	      }
	    }
	  }
	  
	  private static char[] toCharBuffer(String text)
	  {
	    char[] chars = text.toCharArray();
	    if (chars.length < 2)
	    {
	      chars[0] ^= 0x8;
	    }
	    return chars;
	  }
	  
	  private static String decodeString(int key, char[] chars)
	  {
	    for (int i = 0; i < chars.length; i++)
	    {
	      chars[i] = ((char)(chars[i] ^ key ^ (i % 7 == 0 ? 'a' : i % 7 == 1 ? 'B' : i % 7 == 2 ? '>' : i % 7 == 3 ? 'q' : i % 7 == 4 ? 'a' : i % 7 == 5 ? '\032' : '\b')));
	    }
	    return new String(chars).intern();
	  }
	}
