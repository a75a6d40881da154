/*
 * Keeps a process-wide list of the designs that registered here and maps an XML element back to
 * the design settings or persistent design data whose DOM tree holds a matching element. The list
 * holds each design through a weak reference. Registering therefore does not keep a design alive,
 * and entries whose design was collected are dropped during lookups. Both methods synchronize on
 * the class because they share that list. A lookup walks the designs from the newest to the oldest
 * and searches each tree depth first.
 */
package com.raltetor.PlatformExpressImpl.design;

import com.raltetor.PlatformExpress.common.xmldata.XmlElementNS;
import com.raltetor.px.common.XMLDocument;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.w3c.dom.Element;

/**
 * Finds the design objects that XML elements belong to. The designs read or created register
 * themselves here; an element is looked up in their settings and persistent data.
 */
public class PxDesignUtil {

	/**
	 * Registration order is kept, so the newest design sits at the end of the list.
	 */
	private static final List<WeakReference<PxDesignImpl>> designs = new ArrayList<WeakReference<PxDesignImpl>>();

	private PxDesignUtil() {
	}

	static synchronized void register(PxDesignImpl design) {
		designs.add(new WeakReference<PxDesignImpl>(design));
	}

	/**
	 * Returns the design object whose XML holds an element like the given one: same name,
	 * namespace and attributes. The settings and persistent data of the designs opened most
	 * recently are searched first.
	 *
	 * @param element the element looked for
	 * @return the settings or persistent data holding it, or null
	 */
	public static synchronized PxEditableDesignObject getDesignObject(XmlElementNS element) {
		// Walking backwards lets remove(i) drop a collected entry without shifting any entry still
		// to be visited.
		for (int i = designs.size() - 1; i >= 0; i--) {
			PxDesignImpl design = designs.get(i).get();
			if (design == null) {
				designs.remove(i);
				continue;
			}
			// Settings are checked before persistent data, and the first design with a match wins,
			// so a duplicate element in an older design is never reported.
			if (contains((Element) design.getDesignSettings().getDataNode(), element)) {
				return design.getDesignSettings();
			}
			PersistentDesignData data = design.getPersistentDesignData();
			// A design may have no persistent data; it is then skipped.
			if (data != null && contains((Element) data.getDataNode(), element)) {
				return data;
			}
		}
		return null;
	}

	private static boolean contains(Element root, XmlElementNS element) {
		// A null data node never contains anything.
		if (root == null) {
			return false;
		}
		if (matches(root, element)) {
			return true;
		}
		for (Element child : XMLDocument.getChildElements(root)) {
			if (contains(child, element)) {
				return true;
			}
		}
		return false;
	}

	private static boolean matches(Element candidate, XmlElementNS element) {
		// Nodes created without namespace support have no local name, so the node name is used
		// instead.
		String name = candidate.getLocalName() == null ? candidate.getNodeName() : candidate.getLocalName();
		if (!name.equals(element.getName())
				|| !Objects.equals(emptyToNull(candidate.getNamespaceURI()), emptyToNull(element.getNamespaceURL()))) {
			return false;
		}
		// Only the attributes of the element looked for are compared. Extra attributes on the
		// candidate do not prevent a match, and an element without attributes matches any
		// candidate of the same name and namespace.
		for (String attribute : element.getAttributeNames()) {
			if (!Objects.equals(element.getAttribute(attribute), candidate.getAttribute(attribute))) {
				return false;
			}
		}
		return true;
	}

	private static String emptyToNull(String value) {
		return value == null || value.length() == 0 ? null : value;
	}
}
