package com.raltetor.PlatformExpressImpl.tools;

import com.raltetor.PlatformExpress.common.xmldata.support.XmlFactory;
import com.raltetor.PlatformExpress.configurable.PxConfigEditingContext;
import com.raltetor.PlatformExpress.configurable.PxConfigurationElement;
import com.raltetor.PlatformExpress.util.PxParameterList;
import com.raltetor.PlatformExpress.xml.PxElement;
import com.raltetor.PlatformExpress.xml.PxXMLException;
import com.raltetor.PlatformExpressImpl.configurable.ConfigurationMap;
import com.raltetor.PlatformExpressImpl.design.PxComponentII;
import com.raltetor.PlatformExpressImpl.design.PxDesignImpl;
import com.raltetor.PlatformExpressImpl.design.PxDesignObjectIdentifier;
import com.raltetor.PlatformExpressImpl.design.PxEditableDesignObject;
import com.raltetor.PlatformExpressImpl.design.PxUserDataManager;
import com.raltetor.PlatformExpressImpl.util.PxParameterListImpl;
import com.raltetor.PlatformExpressImpl.xml.PxDataWrapperFactoryImpl;
import com.raltetor.PlatformExpressImpl.xml.PxElementImpl;
import com.raltetor.px.design.ComponentDocument;
import com.raltetor.px.xml.access.common.PxConfigurabilityDescriptor;

import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;
import org.xml.sax.SAXException;

public class PxLanguageXml implements PxLanguage, PxEditableDesignObject {
	
	private static final String[] messages;

	// Decodes the packed message table
	static {
		String[] decoded= new String[5];
		int count= 0;
		String packed= "";
		int length= ""
				.length();
		char chunkLength= '\u0007';
		int pos= -1;
		outer: while (true) {
			int key= 11;
			pos++;
			String chunk= packed.substring(pos, pos + chunkLength);
			int stage= -1;
			while (true) {
				String value= decodeString(key, toXorChars(chunk));
				switch (stage) {
					case 0:
						decoded[count++]= value;
						if ((pos+= chunkLength) < length) {
							chunkLength= packed.charAt(pos);
							break;
						}
						messages= decoded;
						break outer;
					default:
						decoded[count++]= value;
						if ((pos+= chunkLength) < length) {
							chunkLength= packed.charAt(pos);
							continue outer;
						}
						packed= "";
						length= "".length();
						chunkLength= '\u0004';
						pos= -1;
						break;
				}
				key= 84;
				pos++;
				chunk= packed.substring(pos, pos + chunkLength);
				stage= 0;
			}
		}
	}

	private final PxElementImpl element;
	private final String sourcePath;
	private final String sourceName;
	private final String name;
	private final PxParameterList parameters;
	private ConfigurationMap configurationMap;
	private PxConfigEditingContext editingContext;

	private PxDesignObjectIdentifier designIdentifier;

	private static class PxLanguageIdentifier implements PxDesignObjectIdentifier {
		private static final String presentationName = decodeString(42, toXorChars(""));

		@Override
		public PxEditableDesignObject getDesignObject(PxDesignImpl designImpl) {
			return (PxLanguageXml) PxLanguagesFactory.getCurrentLanguage(designImpl);
		}

		@Override
		public String getPresentationName(PxDesignImpl designImpl) {
			return PxLanguageIdentifier.presentationName;
		}

		@Override
		public int hashCode() {
			return this.getClass().hashCode();
		}

		@Override
		public boolean equals(Object obj) {
			if (obj == null) return false;
			return this.getClass().equals(obj.getClass());
		}

		private static char[] toXorChars(String s) {
			char[] chars= s.toCharArray();
			if (chars.length < 2) {
				chars[0]^= 0x2a;
			}
			return chars;
		}

		private static String decodeString(int key, char[] chars) {
			for (int i= 0; i < chars.length; i++) {
				int mask;
				switch (i % 7) {
					case 0:
						mask= 72;
						break;
					case 1:
						mask= 13;
						break;
					case 2:
						mask= 68;
						break;
					case 3:
						mask= 49;
						break;
					case 4:
						mask= 91;
						break;
					case 5:
						mask= 41;
						break;
					default:
						mask= 42;
						break;
				}
				chars[i]= (char) (chars[i] ^ (key ^ mask));
			}
			return new String(chars).intern();
		}
	}

	static public PxLanguageXml[] loadLanguages(String sourcePath, String sourceName) throws PxXMLException {
		int loadCount= PxLanguagesFactory.getLoadCount();
		PxElement root;

		try {
			root= PxDataWrapperFactoryImpl.getElement(sourcePath);
		} catch (IOException e) {
			throw PxXMLException.newException(messages[1] + sourcePath + messages[3] + e.getMessage(), e);
		} catch (SAXException e) {
			throw PxXMLException.newException(messages[2] + sourcePath + messages[4] + e.getMessage(), e);
		}
		PxElement[] elements= root.getChildElements();
		PxLanguageXml[] languages= new PxLanguageXml[elements.length];
		int i= 0;
		// With a non-zero load count the first element is read before the bound check
		boolean checkBound= loadCount == 0;
		while (true) {
			if (checkBound) {
				if (i >= elements.length) {
					if (PxUserDataManager.getSharedStrings() == null) {
						loadCount++;
						PxLanguagesFactory.setLoadCount(loadCount);
					}
					return languages;
				}
				checkBound= false;
				continue;
			}
			languages[i]= new PxLanguageXml(elements[i], sourcePath, sourceName);
			i++;
			checkBound= true;
		}
	}

	public static PxLanguageXml copy(PxLanguageXml source) {
		return new PxLanguageXml(source);
	}

	private PxLanguageXml(PxLanguageXml obj) {
		this.element= obj.element;
		this.sourcePath= obj.sourcePath;
		this.sourceName= obj.sourceName;
		this.name= obj.name;
		this.parameters= new PxParameterListImpl((Element) element.getDataNode(), this);
		this.configurationMap= new ConfigurationMap(XmlFactory.newDomReferenceNS((Element) element.getDataNode()), this);
	}

	private PxLanguageXml(PxElement el, String sourcePath, String sourceName) {
		this.element= (PxElementImpl) el;
		this.sourcePath= sourcePath;
		this.sourceName= sourceName;
		this.name= el.getAttribute(messages[0]);
		this.parameters= new PxParameterListImpl((Element) element.getDataNode(), this);
		this.configurationMap= new ConfigurationMap(XmlFactory.newDomReferenceNS((Element) element.getDataNode()), this);
	}

	@Override
	public String getName() {
		return (name);
	}

	@Override
	public PxParameterList getParameters() {
		return (parameters);
	}
	
	@Override
	public String toString() {
		return (name);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return (true);
		if (obj instanceof PxLanguageXml == false)
			return (false);
		PxLanguageXml l= (PxLanguageXml) obj;
		if (!name.equals(l.name))
			return (false);
		return (true);
	}

	@Override
	public int hashCode() {
		return (name.hashCode());
	}

	// --------------------------------------------------------------------------
	// --------------------Configurable Interface Methods------------------------
	// --------------------------------------------------------------------------
	@Override
	public List<PxConfigurationElement> getConfigurationElements() {
		return configurationMap.getConfigurationElements();
	}

	@Override
	public PxConfigurationElement getConfigurationElement(String id) {
		return configurationMap.getConfigurationElement(id);
	}

	@Override
	public PxConfigurationElement getConfigurationElement(PxConfigurabilityDescriptor cd) {
		if (configurationMap == null) return null;
		return configurationMap.getConfigurationElement(cd);
	}

	@Override
	public Map<String, PxConfigurabilityDescriptor> getConfigIDMap() {
		if (configurationMap == null) return Collections.emptyMap();
		return configurationMap.getConfigIDMap();
	}
	
	@Override
	public PxConfigEditingContext getConfigEditor() {
		return editingContext;
	}

	public void setEditingContext(PxConfigEditingContext ec) {
		editingContext= ec;
	}
	// --------------------------------------------------------------------------
	// --------------PxEditableDesignObject Interface Methods--------------------
	// --------------------------------------------------------------------------

	@Override
	public PxDesignImpl getDesignImpl() {
		return null;
	}

	@Override
	public PxDesignObjectIdentifier getDesignIdentifier() {
		if (designIdentifier == null) {
			designIdentifier= new PxLanguageIdentifier();
		}
		return designIdentifier;
	}

	@Override
	public ComponentDocument getOldImplDoc() {
		return null;
	}

	@Override
	public PxComponentII getParentImpl() {
		return null;
	}

	private static char[] toXorChars(String s) {
		char[] chars= s.toCharArray();
		if (chars.length < 2) {
			chars[0]^= 0x59;
		}
		return chars;
	}

	private static String decodeString(int key, char[] chars) {
		for (int i= 0; i < chars.length; i++) {
			int mask;
			switch (i % 7) {
				case 0:
					mask= 28;
					break;
				case 1:
					mask= 36;
					break;
				case 2:
					mask= 106;
					break;
				case 3:
					mask= 85;
					break;
				case 4:
					mask= 24;
					break;
				case 5:
					mask= 4;
					break;
				default:
					mask= 89;
					break;
			}
			chars[i]= (char) (chars[i] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}
}
