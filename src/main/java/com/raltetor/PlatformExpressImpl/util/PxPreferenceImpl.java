package com.raltetor.PlatformExpressImpl.util;

import com.raltetor.PlatformExpress.configurable.PxConfigurationElement;
import com.raltetor.PlatformExpress.util.PxUtility;
import com.raltetor.PlatformExpress.xml.PxElement;
import com.raltetor.PlatformExpressII.configurable.PxEditConfigurationElement;
import com.raltetor.PlatformExpressImpl.configurable.PxConfigurationElementImpl;
import com.raltetor.PlatformExpressImpl.xml.PxDataWrapperFactoryImpl;
import com.raltetor.PlatformExpressImpl.xml.XMLUtil;
import com.raltetor.px.common.XMLDocument;

import javax.swing.event.EventListenerList;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.events.Event;
import org.w3c.dom.events.EventListener;

public class PxPreferenceImpl implements PxPreference, EventListener 
{
	PxElement element;
	String name;
	EventListenerList listeners;

	private static final String constants[];

	/*
	 * The string table is stored encoded in two parts, each decoded
	 * chunk by chunk with its own key.
	 */
	static {
		String[] decoded = new String[8];
		int count = 0;
		String encoded = "";
		int encodedLength = encoded.length();
		char chunkLength = '\u0012';
		int key = 98;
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
			chunkLength = '\u0002';
			pos = -1;
			key = 54;
			lastPart = true;
		}
		constants = decoded;
	}

	private class PxPreferenceChangeEventImpl implements PxPreferenceChangeEvent 
	{
		String value;
	
		public PxPreferenceChangeEventImpl(String v) {
			value = v;
		}
	
		@Override
		public PxPreference getChangedPreference() {
			return PxPreferenceImpl.this;
		}

		@Override
		public String getValue() {
			return null;
		}

	};

	public PxPreferenceImpl(Element source) 
	{
		element = PxDataWrapperFactoryImpl.getElement(source);
	}

   	@Override
   	public String getValue() 
   	{
   		String preferenceID = XMLUtil.getRecognizedNSAttrValue(element, constants[6]);
   		UserPreferences userPrefs = UserPreferences.getUserPreferences();
   		PxConfigurationElement ele = userPrefs.getConfigurationElement(preferenceID);
   		String s = null;
   		if (ele != null) {
   			s=ele.getValue();
   		} else {
   			s=element.getValue();
   		}
   		return s;
   	}

    @Override
    public long getLong() throws RuntimeException 
    {
		return PxUtility.convertEngrStringToLong(getValue());
	}
    
	@Override
	public boolean getBoolean() throws RuntimeException 
	{
		String s = getValue();
		if (constants[4].equals(s)){
			return true;
		}
	
		if (constants[5].equals(s)){
			return false;
		}
	
		throw new RuntimeException(s+constants[7]);
	}

	@Override
	public String setValue(String value) {		
		String preferenceID = XMLUtil.getRecognizedNSAttrValue(element, constants[2]);
		UserPreferences userPrefs = UserPreferences.getUserPreferences();
		PxConfigurationElement ele = userPrefs.getConfigurationElement(preferenceID);
		String s = element.getValue();
		if(ele instanceof PxEditConfigurationElement)
		{
			((PxConfigurationElementImpl)ele).storeValue(value);
		}
		return s;
    }
	
   	@Override
   	public String getName() {
   		if(name == null) {
   			name =  element.getValue(constants[3]);
   		}
   		return name;
   	}

    @Override
    public Object getDataNode(){
    	return element.getDataNode();    	
    }
    
    @Override
    public Object getEditableDataNode(){
    	return getDataNode();
    }

    @Override
    public void addChangeListener(PxPreferenceChangeListener listener) 
    {
    	if (listeners == null){
    		listeners = new EventListenerList();
    	}

    	listeners.add(PxPreferenceChangeListener.class, listener);
    	if (listeners.getListenerCount() == 1) {
    		XMLDocument.addEventListener((Node)getDataNode(), constants[1], this, false);
    	}
    }

    @Override
    public void removeChangeListener(PxPreferenceChangeListener listener) 
    {
    	listeners.remove(PxPreferenceChangeListener.class, listener);
    	if (listeners.getListenerCount() == 0) {
    		XMLDocument.removeEventListener((Node)getDataNode(), constants[0], this, false);
    	}
    }

    @Override
    public void handleEvent(Event e) 
    {
    	notifyListeners();
    }

    private void notifyListeners()
    {
    	if (listeners != null) {
    		PxPreferenceChangeEventImpl event = null;
    		Object[] list = listeners.getListenerList();
    		// the list holds class/listener pairs, notified last to first
    		for (int i = list.length - 2; i >= 0; i -= 2) {
    			if (event == null) {
    				event = new PxPreferenceChangeEventImpl(getValue());
    			}
    			((PxPreferenceChangeListener) list[i + 1]).preferenceChanged(event);
    		}
    	}
    }

    private static char[] toChars(String s) {
    	char[] chars = s.toCharArray();
    	if (chars.length < 2) {
    		chars[0] ^= 0x77;
    	}
    	return chars;
    }

    private static String decode(int key, char[] chars) {
    	for (int i = 0; i < chars.length; i++) {
    		int mask;
    		switch (i % 7) {
    			case 0:
    				mask = 93;
    				break;
    			case 1:
    				mask = 28;
    				break;
    			case 2:
    				mask = 40;
    				break;
    			case 3:
    				mask = 40;
    				break;
    			case 4:
    				mask = 83;
    				break;
    			case 5:
    				mask = 66;
    				break;
    			default:
    				mask = 119;
    				break;
    		}
    		chars[i] = (char) (chars[i] ^ (key ^ mask));
    	}
    	return new String(chars).intern();
    }

}
