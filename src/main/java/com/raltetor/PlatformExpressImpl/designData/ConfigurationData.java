package com.raltetor.PlatformExpressImpl.designData;

import com.raltetor.PlatformExpress.common.xmldata.XmlEditElementNS;
import com.raltetor.PlatformExpress.common.xmldata.XmlElement;
import com.raltetor.PlatformExpress.common.xmldata.XmlElementNS;
import com.raltetor.PlatformExpress.common.xmldata.support.XmlFactory;
import com.raltetor.PlatformExpress.xml.PxElement;
import com.raltetor.px.common.utility.StringUtility;
import com.raltetor.px.impl.jaxb.ip4_5.GenIPPersistentDataTypeXmlImpl;
import com.raltetor.px.impl.jaxb.spirit1_5.GenSPConfigurableElementValueXmlImpl;
import com.raltetor.px.impl.jaxb.spirit1_5.GenSPConfigurableElementValuesXmlImpl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.w3c.dom.Element;

public class ConfigurationData
{

    static private final String[] sstringTable;
    // decodes the packed string table
    static
    {
        String[] table = new String[9];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u000e';
        int pos = -1;
        outer:
        for (;;)
        {
            int key = 31;
            pos++;
            String chunk = packed.substring(pos, pos + chunkLength);
            int stage = -1;
            for (;;)
            {
                String decoded = ConfigurationData.decode(key, ConfigurationData.unmask(chunk));
                switch (stage)
                {
                case 0:
                    table[count++] = decoded;
                    if ((pos += chunkLength) < packedLength)
                    {
                        chunkLength = packed.charAt(pos);
                        break;
                    }
                    break outer;
                default:
                    table[count++] = decoded;
                    if ((pos += chunkLength) < packedLength)
                    {
                        chunkLength = packed.charAt(pos);
                        continue outer;
                    }
                    // continue with the second packed block
                    packed = "";
                    packedLength = "".length();
                    chunkLength = '\t';
                    pos = -1;
                    break;
                }
                key = 125;
                pos++;
                chunk = packed.substring(pos, pos + chunkLength);
                stage = 0;
            }
        }
        sstringTable = table;
    }
    private static char[] unmask(String text)
    {
        char[] chars = text.toCharArray();
        if (chars.length < 2)
        {
            chars[0] ^= 0x37;
        }
        return chars;
    }
    private static String decode(int key, char[] chars)
    {
        int length = chars.length;
        int index = 0;
        while (length > index)
        {
            int mask = key;
            char current = chars[index];
            switch (index % 7)
            {
            case 0:
                mask ^= 60;
                break;
            case 1:
                mask ^= 19;
                break;
            case 2:
                mask ^= 45;
                break;
            case 3:
                mask ^= 69;
                break;
            case 4:
                mask ^= 57;
                break;
            case 5:
                mask ^= 22;
                break;
            default:
                mask ^= 55;
            }
            chars[index] =
                    (char)
                    (current ^
                     mask);
            index++;
        }
        return new String(chars).intern();
    }
    private List<ConfiguredValue> build;
    private List<XmlElementNS> configuredStructures;
    public static class ConfiguredValue
    {
        private String build;
        private String value;
        private ConfiguredValue(String value, String referenceId) {
            this.value = value;
            build = referenceId;
        }
        /**
         * Returns the value of the configured element referenced by
         * {@link #getReferenceID()}.
         * 
         * @return configurable element's value
         */
        public String getValue() {
            return value;
        }
        /**
         * Returns the reference ID of the configurable element whose
         * value will be set by {@link #getValue()}.
         * 
         * @return element's reference ID
         */
        public String getReferenceID() {
            return build;
        }
    }
    /**
     * Returns an unmodifiable list of ConfiguredValue objects in
     * this configuration. Each ConfiguredValue object contains a value
     * for a configurable SPIRIT element referenced by the
     * <code>getReferenceID()</code>.
     * 
     * @return an unmodifiable list of ConfiguredValue
     */
    public List<ConfiguredValue> getConfiguredValues() {
        if (build == null) return Collections.emptyList();
        return Collections.unmodifiableList(build);
    }
    /**
     * Returns a list of configured IP XML fragments. If there are 
     * no structures this will return an empty list.
     * 
     * @see com.raltetor.PlatformExpress.common.xmldata.XmlElementNS
     * @see com.raltetor.PlatformExpress.common.xmldata.support.XmlFactory
     * @see #ConfigurationData(Collection)
     * @return an unmodifiable list of XmlElementNS
     */
    public List<XmlElementNS> getConfiguredStructures() {
        if (configuredStructures == null) {
            return Collections.emptyList();
        }
        return Collections.unmodifiableList(configuredStructures);
    }
    /**
     * This constructor will parse the component SPIRIT if any and
     * the SPIRIT configurations if any.
     * 
     * @param spcom an element containing the spirit configurations
     * @param ip an element containing the ip configuration parameters.
     */
    public ConfigurationData(GenSPConfigurableElementValuesXmlImpl spcom,
                             GenIPPersistentDataTypeXmlImpl ip) 
    {
    	
        if (spcom != null && !spcom.getConfigurableElementValue().isEmpty()) {
        
            build = new ArrayList<ConfiguredValue>(spcom.getConfigurableElementValue().size());
        
            for (GenSPConfigurableElementValueXmlImpl v : spcom.getConfigurableElementValue()) 
            {
                build.add(new ConfiguredValue(v.getValue(), v.getReferenceId()));
            }
        }
        
        if (ip != null && !ip.getAny().isEmpty())
        {
            configuredStructures = new ArrayList<XmlElementNS>(ip.getAny().size());

            for (Object o : ip.getAny())
            {
                if (o instanceof Element)
                {
                    final Element e = (Element)o;
                    configuredStructures.add(
                        XmlFactory.newDomReferenceNS(e)
                    );
                }
            }
        }
    }

    /**
     * Creates configuration information from configurable element
     * XML elements.
     * 
     * @param componentConfig
     *            configured component elements
     */
    public ConfigurationData(final Collection<XmlElementNS> componentConfig) {
        for (XmlElementNS e : componentConfig) {
            final String nameSpace = e.getNamespaceURL();
            String refId = null;
            // handle top level elements
            if (sstringTable[6].equals(e.getName())) {
                // check to see if have referenceId or structured data
                // structured data overrides referenceId
                final XmlElementNS[] configuredStructs =
                        e.getChildElements(sstringTable[3],
                                           nameSpace);
                for (XmlElementNS elm : configuredStructs) {
                    XmlElementNS referencedElementNS =
                            buildElement(null,
                                         elm);                    
                    if (referencedElementNS != null) {
	                    if (configuredStructures == null) {
	                        configuredStructures =
	                                new ArrayList<XmlElementNS>(configuredStructs.length);
	                    }
	                    configuredStructures.add(referencedElementNS);
                    }
                }
                // we have structured data don't get reference Id
                if (configuredStructs.length == 0) {
		            // get refId
		            refId = e.getAttribute(sstringTable[2],
		                                   nameSpace);
		            if (StringUtility.isValidNonWhiteString(refId)) {
                            if (build == null) 
                                build = new ArrayList<ConfiguredValue>(componentConfig.size());
                        build.add(new ConfiguredValue(e.getValue(),
                                                                    refId));
		            }
                }
            }
        }
    }

    public ConfigurationData(final PxElement[] componentConfig) {
        this(cvtOldXMLArrayToNewXMLList(componentConfig));
    }
    
    /**
     * Converts an array of PxElement elements into a list of
     * XmlElementNS elements.
     * @param componentConfig an array of XML element.
     * @return a list of XML elements 
     */
    public static List<XmlElementNS> cvtOldXMLArrayToNewXMLList(final PxElement[] componentConfig )
    {        
        List<XmlElementNS> xmlList = new ArrayList<XmlElementNS>(componentConfig.length);
        
        for(PxElement element: componentConfig){
            xmlList.add(XmlFactory.newDomReferenceNS((Element)element.getDataNode() )  );   
        }
        return xmlList;
    }
    
    private static XmlElementNS buildElement(
        final XmlEditElementNS parent, final XmlElement old) 
    {
        String tag = old.getAttribute(sstringTable[4]);
        String[] result = tag == null ? new String[0] : tag.split(""); 
        String prefix = null;
        
        if(result.length == 2)
        {
            prefix = result[0];
            tag = result[1];
        }
        
        String nameSpace = null;
        
        if(prefix != null) 
        {
            nameSpace = old.getAttribute(sstringTable[5]);            if(nameSpace == null) 
                prefix = null;
        }
        
        XmlEditElementNS elem;
        if(tag == null)
        {
            return null;
        }
        if(parent == null)
        {
            elem = XmlFactory.newRootElementNS(tag, nameSpace, prefix);            
        }
        else
        {
            elem = parent.addChild(tag, nameSpace, prefix);
        }
        XmlElement[] children = old.getChildElements(sstringTable[0]);
        for (XmlElement c : children)
        {
            tag = c.getAttribute(sstringTable[1]);
            if(tag != null)
            {
                result = tag.split(""); 
                prefix = null;
                String val = null;
                if(result.length == 2)
                {
                    prefix = result[0];
                    tag = result[1];
                }
                if(prefix != null) 
                {
                    val = c.getAttribute(sstringTable[7]);                    if(val == null) 
                        prefix = null;            
                }
                
                elem.setAttribute(tag, val, prefix, c.getValue());
            }
        }                
        children = old.getChildElements(sstringTable[8]);
        for (XmlElement c : children)
        {
            buildElement(elem, c);
        }        
        String elemValue = old.getValue();
        elem.setValue(elemValue);
        return elem;
    }
    
}
