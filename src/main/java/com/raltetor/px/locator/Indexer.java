/*
 * Base for classes that build an index for an object directory and merge it into a larger XML
 * document. buildIndex records the directory and may first hand a user data file found there to
 * processDocument. It then calls build, unless loadDocument already gives a document and no index
 * existed. addIndexedChildren and save both work on whatever loadDocument returns. The hooks
 * loadDocument, processDocument and build do nothing here, so subclasses provide the behaviour by
 * overriding them.
 */
package com.raltetor.px.locator;

import com.raltetor.PlatformExpress.common.log.PxLog;
import com.raltetor.px.common.XMLDocument;
import com.raltetor.px.design.ComponentDocument;

import java.io.File;
import java.io.IOException;

import javax.xml.transform.TransformerException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public abstract class Indexer {

	/**
	 * Null until buildIndex or setFile assigns it.
	 */
	File file;

	XMLDocument loadDocument() {
		return null;
	}

	void processDocument(XMLDocument document) {
	}

	// Adds the child elements of the loaded document's root to the given document.
	void addIndexedChildren(XMLDocument document) throws IndexCreationException {
		// Nothing is added when loadDocument gives no document or the document has no root.
		XMLDocument indexDoc = loadDocument();
		if (indexDoc == null) {
			return;
		}
		Element indexRoot = indexDoc.getRoot();
		if (indexRoot == null) {
			return;
		}
		Element[] children = getChildElements(indexRoot);
			
		// Each direct child of the index root is added under the target document's root, and null
		// entries are skipped.
		for (Element child : children) {
			if (child != null) {
				document.addChildTree(child, document.getRoot());
			}
		}
	}

	public static boolean hasIndex(String objectDir) {
		// An index counts as present when the fourth decoded file name exists in the directory.
		return new File(objectDir, fileNames[3]).exists();
	}

	void buildIndex(String objectDir, boolean indexExists) throws Exception {
		// Set first so that getFile returns the directory during the hook calls below.
		setFile(new File(objectDir));
		//Check for user's data file.
		if (!indexExists) {
			File userDataFile = new File(getFile(), fileNames[0]);
			if (userDataFile.exists()) {
				try {
					// A failure while parsing or processing is logged as a warning built around
					// the directory path, and indexing goes on.
					processDocument(new XMLDocument(userDataFile.toString(), 2));
				} catch (Exception e) {
					PxLog.warn(this, fileNames[1] + objectDir + fileNames[2]);
				}
			}
		}
		//Don't build if the document is already loaded and rebuild wasn't indicated.
		if (loadDocument() != null && !indexExists) {
			// As a result, build runs whenever indexExists is true, and otherwise only when
			// loadDocument returns null.
			return;
		}
		build();
	}

	void build() throws Exception {
	}

	File getFile() {
		return this.file;
	}

	void setFile(File file) {
		this.file = file;
	}

	void save(String filePath) throws TransformerException, IOException {
		// loadDocument must return a document here, because write is called on it directly.
		XMLDocument document = loadDocument();
		document.write(filePath);
	}
	
	static Element[] getChildElements(Element element) {
		return ComponentDocument.getChildElements(element);
	}
	
	static Element[] getChildElementsNamed(Element element, String name) {
		return ComponentDocument.getChildElements(element, name);
	}

	static public boolean hasChildElement(Element element, String name) {
		// Compares only local names, scanning child nodes from last to first, so any node type
		// with that local name counts; name must not be null.
		if (!element.hasChildNodes() )
			return false;
		NodeList children = element.getChildNodes();
		for (int i = children.getLength() - 1; i >= 0; i--) {
			Node node = children.item(i);
			if (name.equals(node.getLocalName())) {
				return true;
			}
		}
		return false;
	}

	static public Element getChildElement(Element element, String name) {
		if (!element.hasChildNodes() )
			return null;
		NodeList children = element.getChildNodes();
		// Scanning from the end means the last matching child is returned when several share the
		// name, and the match is cast to Element.
		for (int i = children.getLength() - 1; i >= 0; i--) {
			Node node = children.item(i);
			if (name.equals(node.getLocalName())) {
				return (Element)node;
			}
		}
		return null;
	}

	String getFilePath() {
		return getFile().toString();
	}

	
	/* Strings in the Indexer class - stored in an array */
	
	private static final String[] fileNames;
	static {
		// Fills four slots from two packed strings: the first pass uses seed 0x78 and a first
		// segment length of 9, and the second uses seed 0x33 and a first length of 74.
		String[] strings = new String[4];		
	int k = 0;		
	
	String str1 = "";
	
	int l = str1.length();
	int i1 = 9;
	int j1 = -1;
	do {
		j1++;
		String str = str1.substring(j1, j1 + i1);
		String str2 = decodeString(0x78, prepareChars(str));
		strings[k++] = str2;
		j1 += i1;		
		
		if(j1 < l)
			i1 = str1.charAt(j1);
		else
			break;
		
	} while(true);

	// k carries over from the first pass, so this string's segments fill the slots that follow.
	str1 = "";
	
	l = str1.length();
	i1 = 74;
	j1 = -1;
	do {
		j1++;
		String str = str1.substring(j1, j1 + i1);
		String str2 = decodeString(0x33, prepareChars(str));
		strings[k++] = str2;
		j1 += i1;				
		if(j1 < l)
			i1 = str1.charAt(j1);
		else
			break;
	} while(true);
	fileNames = strings;
	}
	
	static private char[] prepareChars(String stringVal)
    {
		   
        char[] tempCharArray = stringVal.toCharArray();
        // Only a one-character input is changed, by XOR with 0x3a.
        if(tempCharArray.length < 2)
            tempCharArray[0] = (char)(tempCharArray[0] ^ 0x3a);
        return tempCharArray;
    }

    /**
     * XORs each character in place with maskVal and a mask chosen by position modulo 7; with
     * maskVal 0x78, position 0 uses 0x78 ^ 0x7c = 0x04.
     */
    static private String decodeString(final int maskVal, final char inputStr[])
    {
        int length = inputStr.length;

    
        for(int i = 0; length > i; i++)
            switch(i % 7)
            {
            case 0: // '\0'
                inputStr[i] = (char)(inputStr[i] ^ maskVal ^ 0x7c);
                break;

            case 1: // '\001'
                inputStr[i] = (char)(inputStr[i] ^ maskVal ^ 0x79);
                break;

            case 2: // '\002'
                inputStr[i] = (char)(inputStr[i] ^ maskVal ^ 0x45);
                break;

            case 3: // '\003'
                inputStr[i] = (char)(inputStr[i] ^ maskVal ^ 1);
                break;

            case 4: // '\004'
                inputStr[i] = (char)(inputStr[i] ^ maskVal ^ 0x5f);
                break;

            case 5: // '\005'
                inputStr[i] = (char)(inputStr[i] ^ maskVal ^ 0x20);
                break;

            case 6: // '\006'
                inputStr[i] = (char)(inputStr[i] ^ maskVal ^ 0x3a);
                break;
            }
        return (new String(inputStr)).intern();
    }
				
}
