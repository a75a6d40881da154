/*
 * Finds configuration markup in a namespace-aware XML element tree, builds choice lists from it,
 * and copies XML elements into structured config elements. findConfigElements walks the tree
 * depth-first and keeps each element that has an attribute accepted by isConfigAttribute, and
 * getConfigNamespace returns the namespace of that attribute for a single element.
 * findChoiceElements reads choices in one of two layouts, chosen by the namespace of a config
 * child. update replaces the whole content of a PxStructConfigElement with the attributes,
 * children and value of another element. All names it looks for come from the static table s.
 */
package com.raltetor.PlatformExpressImpl.configurable;

import com.raltetor.PlatformExpress.common.xmldata.XmlElement;
import com.raltetor.PlatformExpress.common.xmldata.XmlElementNS;
import com.raltetor.PlatformExpress.common.xmldata.XmlQName;
import com.raltetor.px.internal.common.xmldata.XmlInternalFactory;
import com.raltetor.px.xml.access.common.PxChoiceXml;

import java.util.ArrayList;
import java.util.List;

public class ConfigUtil {
    public static List<XmlElementNS> findConfigElements(XmlElementNS node) {
        // Elements are added in pre-order, so each parent comes before its descendants.
        List<XmlElementNS> res = new ArrayList<XmlElementNS>();
        collectConfigElements(node, res);
        return res;
    }

    public static String getConfigNamespace(XmlElementNS node) {
        // Returns the namespace of the first accepted attribute, or null when no attribute
        // qualifies.
        for (XmlQName qname: node.getAttributeQNames())
            if (isConfigAttribute(qname, node))
                return qname.getNamespaceURL();
        return null;
    }

    private static void collectConfigElements(XmlElementNS node, List<XmlElementNS> res) {
        for (XmlQName qname: node.getAttributeQNames())
            if (isConfigAttribute(qname, node)) {
                res.add(node);
                // The break adds an element at most once, even when several of its attributes
                // qualify.
                break;
            }

        // Recursion goes into every child whether or not the parent matched, so its depth equals
        // the depth of the tree.
        for (XmlElementNS elt: node.getChildElementsNS())
            collectConfigElements(elt,res);

    }

    private static boolean isConfigAttribute(XmlQName qname, XmlElementNS node) {
        // The local name must equal s[6], and the namespace must be non-null and either start with
        // s[8] or equal s[17].
        if (s[6].equals(qname.getLocalName())
            && qname.getNamespaceURL() != null
            && (qname.getNamespaceURL().startsWith(s[8]) || s[17].equals(qname.getNamespaceURL()))) {
            String type = node.getAttribute(qname.getLocalName(), qname.getNamespaceURL());
            // The attribute value is accepted when it equals s[18] or s[2]; the two other checks
            // compare table entries with each other and not with the value.
            if (s[18].equals(type))
                return true;
            if (s[7].equals(s[16]))
                return true;
            if (s[2].equals(type))
                return true;
            if (s[9].equals(s[5]))
                return true;
        }
        return false;
    }

    public static PxChoiceXml[] findChoiceElements(XmlElementNS ns) {
        PxChoiceXml[] res;

        XmlElementNS config = ns.getChildElementNS(s[10]);

       // True when a child named s[10] exists and its namespace is null or starts with s[11].
       boolean debN2Ns = config != null && (config.getNamespaceURL() == null || config.getNamespaceURL().startsWith(s[11]));

        if (!debN2Ns){
            // In the other layout the config child is s[1] in namespace s[13], and ns itself is
            // used when that child is missing.
            config = ns.getChildElement(s[1],s[13]);
            if(config == null)
                config = ns;
        }

        // The first layout queries in the config child's own namespace, which may be null; the
        // second always uses s[13].
        String configURL = debN2Ns?config.getNamespaceURL():s[13];

        XmlElementNS[] choiceElts = debN2Ns?config.getChildElements(s[14],configURL)
                                            :config.getChildElements(s[20],configURL);

        // One entry per choice element, in order; no choice elements gives an empty array.
        res = new PxChoiceXml[choiceElts.length];
        for (int i = 0; i < choiceElts.length; i++) {
            XmlElementNS choiceElement = choiceElts[i];
            String descrName = null;

            if (debN2Ns){
                // The description is the text of child s[4] (null if absent) in the first layout,
                // or attribute s[12] in the second.
                XmlElementNS desc = choiceElement.getChildElement(s[4],configURL);
                if (desc != null)
                    descrName = desc.getValue();
            }else{
                descrName = choiceElement.getAttribute(s[12],configURL) ;
            }

            XmlElementNS[] argElements = debN2Ns?choiceElement.getChildElements(s[3],configURL)
                                                :choiceElement.getChildElements(s[19],configURL);

            PxChoiceXmlImpl choice = new PxChoiceXmlImpl(descrName);
            // Each argument element adds one choice: its text plus the attributes s[15] and s[0],
            // in that order; for example, two choice elements with three arguments each give an
            // array of two, each holding three choices.
            for (XmlElementNS argElt: argElements) {
                String val = argElt.getAttribute(s[15],configURL);
                String titile = argElt.getAttribute(s[0],configURL);
                choice.addChoice(argElt.getValue(),val,titile);
            }
            res[i] = choice;
            
        }
        return res;
    }

    public static void update(PxStructConfigElement configElement, XmlElement other) {
        // Clearing first means nothing from the previous content is left behind.
        configElement.clear();

        // A namespace-aware source keeps each attribute's namespace and prefix; a plain source
        // copies names with null namespace and prefix.
        if (other instanceof XmlElementNS)
            for (XmlQName qname: ((XmlElementNS) other).getAttributeQNames())
                configElement.addAttribute(qname.getLocalName(), qname.getNamespaceURL(),
					  qname.getPrefix(),
					  ((XmlElementNS) other).getAttribute(qname.getLocalName(), qname.getNamespaceURL()));
        else
           for (String attr_name : other.getAttributeNames())
            configElement.addAttribute(attr_name, 
                            null,
                            null,
                            other.getAttribute(attr_name));
        XmlElement[] children = other.getChildElements();
        // Built from the two factory arguments of configElement's context and used to create each
        // copied child.
        PxStructConfigFactory factory = new PxStructConfigFactory(
                configElement.getContext().getFirstFactoryArgument(),
                configElement.getContext().getSecondFactoryArgument());
        for (XmlElement elt : children) {
            XmlInternalFactory.copy(elt, configElement, factory);    
        }
        // The value is set last, after all children have been copied.
        configElement.setValue(other.getValue());
    }

    private static final String s[];
    // Decodes the string table used by this class.
    static
    {
        // Holds 21 entries, filled in order through count.
        String[] decoded = new String[21];
        int count = 0;
        String data = "";
        int dataLength = data.length(), chunkLength = 4, pos = -1;
        int key = 15;
        int stage = -1;
        while (true)
        {
            pos++;
            String chunk = data.substring(pos, pos + chunkLength);
            char[] buffer = ConfigUtil.toCharBuffer(chunk);
            for (int index = 0; index < buffer.length; index++)
            {
                int mask;
                switch (index % 7)
                {
                case 0:
                    mask = key ^ 0x3d;
                    break;
                case 1:
                    mask = key ^ 0x47;
                    break;
                case 2:
                    mask = key ^ 0x74;
                    break;
                case 3:
                    mask = key ^ 0x7b;
                    break;
                case 4:
                    mask = key ^ 0x69;
                    break;
                case 5:
                    mask = key ^ 0x17;
                    break;
                default:
                    mask = key ^ 0x3b;
                    break;
                }
                buffer[index] = (char) (buffer[index] ^ mask);
            }
            decoded[count++] = (new String(buffer)).intern();

            // The char after each chunk sets the length of the next chunk.
            if ((pos += chunkLength) < dataLength)
            {
                chunkLength = data.charAt(pos);
                continue;
            }
            // Only the second pass publishes the table to s.
            if (stage == 0)
            {
                s = decoded;
                break;
            }
            data = "";
            dataLength = data.length();
            chunkLength = 15;
            pos = -1;
            key = 102;
            stage = 0;
        }
    }
    /**
     * A one-char chunk gets an extra XOR with 0x3b before the per-position mask.
     */
    private static char[] toCharBuffer(String s)
    {
        char[] aubyte = s.toCharArray();
        int length = aubyte.length;
        if (length < 2)
            aubyte[0] ^= 0x3b;
        return aubyte;
    }

}
