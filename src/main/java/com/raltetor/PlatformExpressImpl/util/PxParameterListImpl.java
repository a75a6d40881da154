package com.raltetor.PlatformExpressImpl.util;

import com.raltetor.PlatformExpress.configurable.PxConfigurable;
import com.raltetor.PlatformExpress.design.PxDesignException;
import com.raltetor.PlatformExpress.util.PxParameterList;
import com.raltetor.PlatformExpress.xml.PxElement;
import com.raltetor.PlatformExpress.xml.PxXMLException;
import com.raltetor.PlatformExpressII.configurable.PxConfigUtility;
import com.raltetor.PlatformExpressImpl.xml.PxDataWrapperFactoryImpl;
import com.raltetor.px.common.Assert;
import com.raltetor.px.common.XMLDocument;
import com.raltetor.px.common.utility.StringUtility;
import com.raltetor.px.xml.access.common.PxConfigurabilityDescriptor;
import com.raltetor.px.xml.access.common.PxConfigurabilityDescriptorFactory;
import com.raltetor.px.xml.access.common.PxNameValueXml;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Properties;

import org.w3c.dom.Element;

public class PxParameterListImpl implements PxParameterList 
{
	/*
	 * parameters is a map of name/value pairs. The value will be of type
	 * <code>Element</code> if this object has been constructed with a
	 * <code>Element</code>.
	 */
	protected LinkedHashMap parameters = new LinkedHashMap();
	private Element rootElement;
	
	private static final String[] strings;

	/*
	 * The string table is stored encoded in two parts, each decoded
	 * chunk by chunk with its own key.
	 */
	static {
		String[] decoded = new String[9];
		int count = 0;
		String encoded = "";
		int encodedLength = encoded.length();
		char chunkLength = '\u0005';
		int key = 121;
		boolean lastPart = false;
		int pos = -1;
		while (true) {
			pos++;
			String chunk = encoded.substring(pos, pos + chunkLength);
			decoded[count++] = decode(key, toChars(chunk));
			if ((pos += chunkLength) < encodedLength) {
				chunkLength = encoded.charAt(pos);
				continue;
			}
			if (lastPart) {
				break;
			}
			encoded = "";
			encodedLength = encoded.length();
			chunkLength = '\t';
			pos = -1;
			key = 41;
			lastPart = true;
		}
		strings = decoded;
	}

	private PxConfigurable configurable;

	private static String[] sharedStrings = new String[5];

	public static String[] getStrings() {
		return sharedStrings;
	}

	public static void setStrings(String[] strings) {
		sharedStrings = strings;
	}
	
	public PxParameterListImpl()
	{
	}

	public PxParameterListImpl(Element rootElement, PxConfigurable configurable) {
		this();
		this.rootElement = rootElement;
		this.configurable = configurable;
		loadElements(XMLDocument.getChildElements(rootElement, strings[7]));
	}

	/*
	 * Argument: java.lang.Properties
	 */
	public PxParameterListImpl(Properties properties)
	{
		this();
		if (properties != null) {
			Iterator iterator = properties.keySet().iterator();
			while (iterator.hasNext()) {
				String key = (String) iterator.next();
				parameters.put(key, properties.getProperty(key));
			}
		}
	}

	/**
	 * Create a PxParameterList from another parameter list.
	 * @param p the other parameter list.
	 */
	public PxParameterListImpl(PxParameterList p) 
	{
		this();
		
		final String[] names = p.getParameterNames();
		for (int i = 0, j = names.length; i < j; i++){		
			final String key = names[i];
			parameters.put(key, p.getParameter(key));
		}
	}

	public PxParameterListImpl(PxNameValueXml[] nvArray, PxConfigurable configurable) {
		this();
		this.configurable = configurable;
		for (int i = 0, j = nvArray.length; i < j; i++) {
			PxNameValueXml nv = nvArray[i];
			parameters.put(nv.getName(), nv.getValue());
		}
	}

	private void loadElements(Element[] ary) {
		for (int i = 0, j = ary.length; i < j; i++) {
			Element child = ary[i];
			String paramName = XMLDocument.getChildValue(child, strings[1]);
			if (!StringUtility.isValidNonWhiteString(paramName)) {
				paramName = XMLDocument.getAttribute(child, strings[3]);
			}
			if (StringUtility.isValidNonWhiteString(paramName)) {
				parameters.put(paramName, child);
			}
		}
	}

	public void addParameter(String name, String value) {
		parameters.put(name, value);
	}

	@Override
	public String getParameter(String name) {
		Object obj;
	
		if (parameters == null || (obj = parameters.get(name)) == null) {
			return null;
		}
	
		if (configurable != null) {
			if (obj instanceof Element) {
				obj = PxConfigurabilityDescriptorFactory.newConfigDescriptor((Element) obj);
			}
		} else if (obj instanceof Element) {
			String value = XMLDocument.getChildValue((Element) obj, strings[6]);
			if (!StringUtility.isValidNonWhiteString(value)) {
				value = XMLDocument.getValue((Element) obj);
			}
			return value;
		}
		if (obj instanceof PxConfigurabilityDescriptor) {
			return PxConfigUtility.getStringValue(configurable, (PxConfigurabilityDescriptor) obj);
		}
		return (String) obj;
	}

	@Override
	public String[] getParameterNames()
	{
		if (parameters == null) {
			return new String[0];
		}
		return (String[]) parameters.keySet().toArray(new String[0]);
	}
	
	public List<PxConfigurabilityDescriptor> getParameterValues()
	{
		if (parameters == null) {
			return new ArrayList<PxConfigurabilityDescriptor>();
		}
		List<PxConfigurabilityDescriptor> vlist = new ArrayList<PxConfigurabilityDescriptor>();
		Object[] values = parameters.values().toArray();
		for (int i = 0, j = values.length; i < j; i++){
			Object v = values[i];
			if (v instanceof PxConfigurabilityDescriptor)
				vlist.add((PxConfigurabilityDescriptor)v);			
		}		
		return vlist;
	}
	
	public Object getParameterValue(String name){
		return parameters.get(name);
	}

	@Override
	public void setParameter(String name, String value) throws PxDesignException
	{
		if (rootElement != null) {
			setElementValue(name, value);
		} else {
			parameters.put(name, value);
		}
	}

	private void setElementValue(String name, String value) throws PxDesignException {
		Object obj = parameters.get(name);
		
		if (obj != null) {
			Assert.pxAssert(obj instanceof Element, strings[8]+obj);
			Element paramEle = null;
			if ((paramEle = XMLDocument.getChildElement((Element)obj, strings[0])) != null) {
				obj = paramEle;
			}
			PxElement vEle = PxDataWrapperFactoryImpl.getElement((Element) obj);
			String errMsg;
			try {
				vEle.setValue(value);
			} catch (PxXMLException pxe) {
				errMsg = strings[4] + name;
				throw PxDesignException.newException(errMsg + "\n" +pxe.getMessage());
			}
		} else {
			throw PxDesignException.newException(strings[5]+name);
		}

	}

	public void refresh() 
	{
		if (rootElement != null) {
			parameters.clear();
			loadElements(XMLDocument.getChildElements(rootElement, strings[2]));
		}
	}

	public void remove(String pKey){
		if (parameters != null){
		   parameters.remove(pKey);
		}
	}

	private static char[] toChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x2f;
		}
		return chars;
	}

	private static String decode(int key, char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 7) {
				case 0:
					mask = 60;
					break;
				case 1:
					mask = 15;
					break;
				case 2:
					mask = 116;
					break;
				case 3:
					mask = 25;
					break;
				case 4:
					mask = 28;
					break;
				case 5:
					mask = 41;
					break;
				default:
					mask = 47;
					break;
			}
			chars[i] = (char) (chars[i] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}
	
}
