/*
 * Builds a design's settings as configurable elements. It starts from the user's default design
 * settings and lays the values saved with the design over them. It serves every configuration
 * lookup through a map taken from the user preferences for this object. The settings are their own
 * data document, rooted at the inherited root. They identify themselves with an identifier that
 * finds the settings object again in any design passed to it, so an edit can be replayed against a
 * design without keeping a reference to this object.
 */
package com.raltetor.PlatformExpressImpl.design;

import com.raltetor.PlatformExpress.configurable.PxConfigEditingContext;
import com.raltetor.PlatformExpress.configurable.PxConfigurationElement;
import com.raltetor.PlatformExpress.design.PxDesignSettings;
import com.raltetor.PlatformExpress.xml.PxDataNode;
import com.raltetor.PlatformExpress.xml.PxElement;
import com.raltetor.PlatformExpressII.configurable.PxEditConfigurationElement;
import com.raltetor.PlatformExpressImpl.configurable.ConfigurationMap;
import com.raltetor.PlatformExpressImpl.util.UserPreferences;
import com.raltetor.px.design.ComponentDocument;
import com.raltetor.px.design.PxProperty;
import com.raltetor.px.impl.jaxb.ip4_5.GenIPSettingsXmlImpl;
import com.raltetor.px.impl.jaxb.spirit1_5.GenSPConfigurableElementValueXmlImpl;
import com.raltetor.px.xml.access.common.PxConfigurabilityDescriptor;

import java.util.List;
import java.util.Map;

/**
 * The settings of a design: a copy of the default design settings of the user preferences whose
 * configurable elements take the values saved with the design.
 */
public class PxDesignSettingsImpl extends PxDesignSettings
		implements PxDataNode, PxEditableDesignObject {

	/**
	 * The design these settings belong to; it is also returned as the parent component.
	 */
	private final PxDesignImpl design;
	/**
	 * All configuration lookups below delegate to this map, so saved values must be written into
	 * its elements to take effect.
	 */
	private final ConfigurationMap configMap;
	/**
	 * Property tree created on first request by getProperty and reused afterwards.
	 */
	private PxProperty property;

	/**
	 * Creates the settings of a design.
	 *
	 * @param design the design
	 * @param saved the settings saved with the design, or null for the defaults
	 */
	PxDesignSettingsImpl(PxDesignImpl design, GenIPSettingsXmlImpl saved) {
		// The defaults are passed up first, so the inherited state exists before any saved value
		// is applied.
		super(UserPreferences.getUserPreferences().getDefaultDesignSettings());
		this.design = design;
		configMap = UserPreferences.getUserPreferences().getDefaultDesignSettings(this);
		// With nothing saved, or a saved block without configurable values, the settings keep the
		// defaults unchanged.
		if (saved == null || saved.getConfigurableElementValues() == null) {
			return;
		}
		for (GenSPConfigurableElementValueXmlImpl value : saved.getConfigurableElementValues()
				.getConfigurableElementValue()) {
			// An unknown reference id yields no element; the instanceof test below is then false,
			// so such a value is skipped silently, as is any value for an element that cannot be
			// edited.
			PxConfigurationElement element = getConfigurationElement(value.getReferenceId());
			if (element instanceof PxEditConfigurationElement) {
				((PxEditConfigurationElement) element).storeValue(value.getValue());
			}
		}
	}

	/**
	 * Returns the settings as a property tree.
	 */
	PxProperty getProperty() {
		// Lazily built once; every later call returns the same tree.
		if (property == null) {
			property = new PxProperty(this);
		}
		return property;
	}

	@Override
	public List<PxConfigurationElement> getConfigurationElements() {
		return configMap.getConfigurationElements();
	}

	@Override
	public PxConfigurationElement getConfigurationElement(String id) {
		return configMap.getConfigurationElement(id);
	}

	@Override
	public PxConfigurationElement getConfigurationElement(PxConfigurabilityDescriptor descriptor) {
		return configMap.getConfigurationElement(descriptor);
	}

	@Override
	public Map<String, PxConfigurabilityDescriptor> getConfigIDMap() {
		return configMap.getConfigIDMap();
	}

	@Override
	public PxConfigEditingContext getConfigEditor() {
		return configMap.getConfigEditor();
	}

	@Override
	public Object getDataNode() {
		// The data node is the root inherited from the settings document, not a copy.
		return getRoot();
	}

	@Override
	public Object getEditableDataNode() {
		// The editable node is the same object as the data node, so edits go straight into the
		// settings tree.
		return getDataNode();
	}

	@Override
	public PxDesignObjectIdentifier getDesignIdentifier() {
		// A new identifier is returned each time, but all identifiers compare equal, so callers
		// may compare them freely.
		return new SettingsIdentifier();
	}

	@Override
	public PxDesignImpl getDesignImpl() {
		return design;
	}

	@Override
	public PxComponentII getParentImpl() {
		// The design itself is the parent component of its settings.
		return design;
	}

	@Override
	public ComponentDocument getOldImplDoc() {
		// The settings object is itself the document holding its data.
		return this;
	}

	/**
	 * Returns the identifier of the design settings described by the given element.
	 */
	static PxDesignObjectIdentifier identifierFromElement(PxElement element) {
		// The element is not examined: a design has one settings object, and every settings
		// identifier is equal.
		return new SettingsIdentifier();
	}

	/**
	 * Identifies the settings of a design.
	 */
	private static final class SettingsIdentifier implements PxDesignObjectIdentifier {

		@Override
		public PxEditableDesignObject getDesignObject(PxDesignImpl design) {
			// Resolves against whichever design is passed, which is what lets one identifier serve
			// several designs.
			return design.getDesignSettings();
		}

		@Override
		public String getPresentationName(PxDesignImpl design) {
			// For a design shown as "top" this gives "top settings".
			return design.getDisplayName() + " settings";
		}

		@Override
		public boolean equals(Object other) {
			// Any two settings identifiers are equal, since each one names the only settings
			// object of a design.
			return other instanceof SettingsIdentifier;
		}

		@Override
		public int hashCode() {
			// A constant hash keeps hashCode consistent with the class-only equals.
			return SettingsIdentifier.class.hashCode();
		}
	}
}
