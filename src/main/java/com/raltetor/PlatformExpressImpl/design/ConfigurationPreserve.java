/*
 * Takes a snapshot of the values of a configurable's configuration elements so that restore can
 * write them back onto a configurable later. When the configurable is both a structure
 * configurable and a design part, the snapshot also holds its design data contributions. The
 * constructor captures and restore replays. Elements are keyed by their string id, but if any
 * captured id is blank, all of them are keyed by their static data descriptor instead.
 * hasInvalidId tells restore which kind of lookup to use.
 */
package com.raltetor.PlatformExpressImpl.design;

import com.raltetor.PlatformExpress.common.log.PxLog;
import com.raltetor.PlatformExpress.common.xmldata.XmlElementNS;
import com.raltetor.PlatformExpress.common.xmldata.XmlQName;
import com.raltetor.PlatformExpress.common.xmldata.support.XmlFactory;
import com.raltetor.PlatformExpress.configurable.PxConfigurable;
import com.raltetor.PlatformExpress.configurable.PxConfigurationElement;
import com.raltetor.PlatformExpress.configurable.PxConfigurationException;
import com.raltetor.PlatformExpress.configurable.PxStructureConfigurable;
import com.raltetor.PlatformExpress.design.PxDesignPart;
import com.raltetor.PlatformExpressII.configurable.PxEditConfigurationElement;
import com.raltetor.px.common.utility.StringUtility;
import com.raltetor.px.xml.access.common.PxConfigurabilityDescriptor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class ConfigurationPreserve
{
	/**
	 * Stays null when no element qualifies, so restore then replays no element values.
	 */
	private Collection<SavedElement> savedElements;
	private boolean hasInvalidId;
	private Collection<XmlElementNS> dataContributions;
	
	ConfigurationPreserve(PxConfigurable configurable)
	{
		PxUserDataManager pxUserDataManager[] = PxDesignObjectImpl.getManagers();
 		
 		List configElements = configurable.getConfigurationElements();
		for (Iterator it = configElements.iterator(); it.hasNext();) {
			PxConfigurationElement elem = (PxConfigurationElement) it.next();
			// we are interested only in config elements that have been configured
			if (elem.isConfigured() || pxUserDataManager != null)
			{
				// Reached for configured elements, or for every element when getManagers returns
				// non-null.
				if (savedElements == null)
					savedElements = new ArrayList<SavedElement>();
				String id = elem.getStaticData().getId();
				if (!StringUtility.isValidNonWhiteString(id))
				{
					hasInvalidId = true;
					// Without managers, the first blank id ends the scan, because the second pass
					// below rebuilds the whole list. For three configured elements whose second id
					// is blank, the scan stops there and the second pass collects all three again,
					// keyed by descriptor.
					if (pxUserDataManager == null)
						break;
				}
				savedElements.add(new SavedElement(id, elem.getValue()));
			}
		}
		
		// without usable ids the elements are keyed by their static data
		if (hasInvalidId)
		{
			// Entries already keyed by string are dropped so the list never mixes key types, since
			// restore casts every key to a single type.
			savedElements.clear();
	 		for (Iterator it = configElements.iterator(); it.hasNext();) {
				PxConfigurationElement elem = (PxConfigurationElement) it.next();
				// we are interested only in config elements that have been configured
				if (elem.isConfigured() || pxUserDataManager != null)
					savedElements.add(new SavedElement(elem.getStaticData(), elem.getValue()));
			}
		}
 		
 		// configurable part design data
 		if ((configurable instanceof PxStructureConfigurable) && (configurable instanceof PxDesignPart))
 		{
			Collection<XmlQName> elementNames =
				((PxDesignPart)configurable).getDesign().getDataContributions(
					(PxStructureConfigurable)configurable);
			// An empty name collection leaves dataContributions null, which restore treats as
			// nothing to replay.
			if (!elementNames.isEmpty())
				dataContributions = new ArrayList<XmlElementNS>(elementNames.size());
			for (Iterator it = elementNames.iterator(); it.hasNext();) {
				XmlQName name = (XmlQName) it.next();
				// Each contribution's persistent data is looked up by the local name and namespace
				// URL of its qualified name and passed through newCopyNS before it is kept.
				dataContributions.add(XmlFactory.newCopyNS(((PxStructureConfigurable) configurable).getPersistentData(
					name.getLocalName(), name.getNamespaceURL())));
			}
 		} 		
	}

	/**
	 * Writes the snapshot onto the given configurable, looking elements up by the same kind of key
	 * used at capture. A missing element, or one that is not a PxEditConfigurationElement, is
	 * skipped without error.
	 */
	void restore(PxConfigurable configurable)
	{
 		if (savedElements != null)
 		{
 			if (hasInvalidId)
 			{
		 		for (Iterator it = savedElements.iterator(); it.hasNext();) {
					SavedElement savedElem = (SavedElement) it.next();
					PxConfigurationElement elem = configurable.getConfigurationElement((PxConfigurabilityDescriptor)savedElem.key);
					if (elem instanceof PxEditConfigurationElement)
						((PxEditConfigurationElement)elem).storeValue(savedElem.value);
				}
 			}
 			else
 			{
		 		for (Iterator it = savedElements.iterator(); it.hasNext();) {
					SavedElement savedElem = (SavedElement) it.next();
					PxConfigurationElement elem = configurable.getConfigurationElement((String)savedElem.key);
					if (elem instanceof PxEditConfigurationElement)
						((PxEditConfigurationElement)elem).storeValue(savedElem.value);
				}
 			}
 		}
 		
 		if (dataContributions != null)
 		{
 			// Data contributions are replayed only when the target is both a structure
 			// configurable and a design part; otherwise they are silently not applied.
 			if ((configurable instanceof PxStructureConfigurable) && (configurable instanceof PxDesignPart))
 			{
 				// The design is cast to PxDesignImpl to reach setPersistentData.
 				PxDesignImpl design = (PxDesignImpl)((PxDesignPart)configurable).getDesign();
		 		for (Iterator it = dataContributions.iterator(); it.hasNext();) {
					XmlElementNS data = (XmlElementNS) it.next();
					// A failure on one contribution is logged, and the loop goes on with the rest.
					try {
						design.setPersistentData((PxStructureConfigurable)configurable, data.getName(), data.getNamespaceURL(), data);
					} catch(PxConfigurationException ex) {
						PxLog.error(this, ex.getMessage());
					}
				}
 			}
 		}
	}
	
	/**
	 * The key is a String id or a PxConfigurabilityDescriptor, matching the enclosing object's
	 * hasInvalidId flag.
	 */
	private static class SavedElement
	{
		Object key;
		String value;

		SavedElement(Object key, String value)
		{
			this.key = key;
			this.value = value;
		}
	}
}
