/*
 * Keeps the HDL style and verification environment chosen for one design, and reads the abstractor
 * instances configured on its interconnections from the design's persistent data. The HDL style is
 * resolved lazily from the project's first style and then kept. The verification environment falls
 * back to that style's tool on every call. Abstractors are cached in a map keyed by
 * interconnection reference. The map is rebuilt whenever a text description of the stored
 * instances differs from the one recorded at the last build, so edits to the persistent data show
 * up without any explicit invalidation.
 */
package com.raltetor.PlatformExpressImpl.design;

import com.raltetor.PlatformExpress.common.identifier.SpiritObjectTypes;
import com.raltetor.PlatformExpress.common.identifier.VLNVT;
import com.raltetor.PlatformExpress.common.identifier.VLNVTFactory;
import com.raltetor.PlatformExpress.design.PxAbstractor;
import com.raltetor.PlatformExpress.design.PxDesign;
import com.raltetor.PlatformExpress.xml.PxElement;
import com.raltetor.PlatformExpressII.design.PxDesignConfiguration;
import com.raltetor.PlatformExpressII.hdlstyles.HdlStyle;
import com.raltetor.PlatformExpressII.hdlstyles.HdlStyleIdentifier;
import com.raltetor.PlatformExpressII.hdlstyles.HdlStylesFactory;
import com.raltetor.PlatformExpressImpl.xml.PxDataWrapperFactoryImpl;
import com.raltetor.PlatformExpressImpl.xml.PxXmlDataAccessFactory;
import com.raltetor.px.xml.access.abstraction.PxAbstractorXml;
import com.raltetor.px.xml.access.common.PxSpiritObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The configuration of a design: its current HDL style and verification environment, and the
 * abstractors configured on its interconnections.
 */
public class PxDesignConfigurationImpl implements PxDesignConfiguration {

	private final PxDesignImpl design;
	/**
	 * Null until resolved; getCurrentHdlStyleId fills it from the project at most once and never
	 * clears it afterwards.
	 */
	private HdlStyleIdentifier hdlStyleId;
	private final String verificationEnvironment;
	/**
	 * Abstractors per interconnectionRef, in document order; null until the first request, and
	 * replaced as a whole when the stored data changes.
	 */
	private Map<String, List<PxAbstractor>> abstractors;
	/**
	 * The description text returned by readAbstractors when the cache was built; a fresh
	 * description is compared with it to detect changes.
	 */
	private String storedAbstractors;

	/**
	 * @param design the design configured
	 * @param hdlStyleId the HDL style, or null for the first style of the project
	 * @param verificationEnvironment the verification environment, or null for the tool of the
	 *        HDL style
	 */
	public PxDesignConfigurationImpl(PxDesignImpl design, HdlStyleIdentifier hdlStyleId,
			String verificationEnvironment) {
		this.design = design;
		this.hdlStyleId = hdlStyleId;
		this.verificationEnvironment = verificationEnvironment;
	}

	/**
	 * Returns the design configured.
	 */
	public PxDesign getDesign() {
		return design;
	}

	/**
	 * Returns the identifier of the current HDL style.
	 */
	@Override
	public HdlStyleIdentifier getCurrentHdlStyleId() {
		// Resolution needs a project; with no project, or a project without styles, the id stays
		// null and resolution is tried again on the next call.
		if (hdlStyleId == null && design.getProject() != null) {
			HdlStyle[] styles = HdlStylesFactory.getHdlStyles(design.getProject());
			if (styles.length > 0) {
				hdlStyleId = styles[0].getHdlStyleIdentifier();
			}
		}
		return hdlStyleId;
	}

	/**
	 * Returns the current HDL style.
	 */
	public HdlStyle getCurrentHdlStyle() {
		HdlStyleIdentifier id = getCurrentHdlStyleId();
		// A null id gives a null style instead of a lookup in the project.
		return id == null ? null : HdlStylesFactory.getHdlStyle(design.getProject(), id);
	}

	/**
	 * Returns the current verification environment.
	 */
	public String getCurrentVerificationEnvironment() {
		// An explicit environment always wins; otherwise it is derived anew on each call, so it
		// follows a style resolved later.
		if (verificationEnvironment != null) {
			return verificationEnvironment;
		}
		HdlStyleIdentifier id = getCurrentHdlStyleId();
		return id == null ? null : id.getTool();
	}

	/**
	 * Returns the abstractors configured on an interconnection, as stored in the persistent data
	 * of the design.
	 */
	@Override
	public List<PxAbstractor> getInterconnectionConfiguration(String interconnectionName) {
		// The cache is valid only while the stored data yields the same description.
		// readAbstractors(null) builds only the text and loads no abstractor, so the check is
		// cheaper than a rebuild. For example, adding an abstractorInstance adds one line to the
		// text, the strings differ, and the map is rebuilt.
		if (abstractors == null || !readAbstractors(null).equals(storedAbstractors)) {
			abstractors = new LinkedHashMap<String, List<PxAbstractor>>();
			storedAbstractors = readAbstractors(abstractors);
		}
		List<PxAbstractor> list = abstractors.get(interconnectionName);
		// An unknown interconnection gives an empty list, never null.
		return list == null ? Collections.<PxAbstractor>emptyList() : list;
	}

	/**
	 * Reads the abstractor instances stored in the persistent data of the design into the given
	 * map, if any, and returns a description of the stored instances, which changes whenever they do.
	 */
	private String readAbstractors(Map<String, List<PxAbstractor>> result) {
		StringBuilder stored = new StringBuilder();
		// With no persistent data, or no element view of it, the description is empty; an empty
		// map is then cached until data appears.
		PxElement root = design.getPersistentDesignData() == null ? null
				: PxDataWrapperFactoryImpl.getElement(design.getPersistentDesignData());
		if (root == null) {
			return stored.toString();
		}
		for (PxElement configuration : root.getChildElements("interconnectionConfiguration")) {
			List<PxAbstractor> list = new ArrayList<PxAbstractor>();
			// The text has one line per configuration holding its interconnectionRef, then one
			// tab-separated line per instance, e.g. "u0\tv\tl\tabs\t1.0\t" for instanceName u0.
			stored.append(configuration.getAttribute("interconnectionRef")).append('\n');
			for (PxElement instance : configuration.getChildElements("abstractorInstance")) {
				for (String name : new String[] {"instanceName", "vendor", "library", "name", "version"}) {
					stored.append(instance.getAttribute(name)).append('\t');
				}
				stored.append('\n');
				// In description-only mode no library object is loaded.
				if (result == null) {
					continue;
				}
				VLNVT id = VLNVTFactory.getVLNVTIdentifier(instance.getAttribute("vendor"),
						instance.getAttribute("library"), instance.getAttribute("name"),
						instance.getAttribute("version"), SpiritObjectTypes.ABSTRACTOR.toString());
				// An instance whose library object cannot be read, or is not an abstractor, is
				// left out of the list but still appears in the description.
				PxSpiritObject xml = PxXmlDataAccessFactory.readXmlObject(design.getProject(), id, false);
				if (xml instanceof PxAbstractorXml) {
					list.add(new PxAbstractorImpl((PxAbstractorXml) xml, this, instance.getAttribute("instanceName")));
				}
			}
			if (result != null) {
				// A repeated interconnectionRef replaces the earlier list, so the last
				// configuration of that name wins.
				result.put(configuration.getAttribute("interconnectionRef"), list);
			}
		}
		return stored.toString();
	}
}
