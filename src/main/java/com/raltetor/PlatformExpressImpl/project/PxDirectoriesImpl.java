/*
 * Exposes a project's library directories by passing each query to the locator of the project,
 * which is looked up anew for every call. A list of update listeners is told whenever paths are
 * set or extended, and also whenever a PxNewLocator reports a new modification stamp.
 * Presentation-data queries go to a helper object, whose own listener is the first one registered.
 * Several methods cast the locator to PxNewLocator or the project to PxProjectImpl and need those
 * kinds.
 */
package com.raltetor.PlatformExpressImpl.project;

import com.raltetor.PlatformExpress.common.identifier.VLNVT;
import com.raltetor.PlatformExpress.common.log.PxLog;
import com.raltetor.PlatformExpress.design.PxDesignException;
import com.raltetor.PlatformExpress.project.PxDirectories;
import com.raltetor.PlatformExpress.project.PxProject;
import com.raltetor.PlatformExpress.xml.PxDataNode;
import com.raltetor.PlatformExpressImpl.design.PxProjectImpl;
import com.raltetor.PlatformExpressImpl.design.PxUserDataManager;
import com.raltetor.PlatformExpressImpl.xml.PxDataNodeImpl;
import com.raltetor.px.common.PxHome;
import com.raltetor.px.common.XMLDocument;
import com.raltetor.px.locator.Locator;
import com.raltetor.px.locator.PxNewLocator;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.xml.sax.SAXException;

/**
 * The library directories of a project, searched through the project's locator. Listeners are told when the
 * library paths or the libraries change, so that they can drop the library data they keep.
 */
public class PxDirectoriesImpl implements PxDirectories {

	private final PxProject project;

	/**
	 * Copy-on-write lets a listener add or remove listeners while it is being told, without
	 * disturbing the loop in fireUpdated.
	 */
	private final List<PxUpdateListener> listeners = new CopyOnWriteArrayList<PxUpdateListener>();

	private final PxDirectoriesUtil util = new PxDirectoriesUtil();

	/**
	 * Creates the directories of a project; they follow the changes of the project's locator.
	 */
	public PxDirectoriesImpl(PxProject project) {
		this.project = project;
		// The helper's listener is registered first, so it is told of each change before any
		// listener added later.
		addUpdateListener(util.getListener());
		Locator locator = getLocator();
		// Only a locator of this kind reports changes; each change of its modification stamp then
		// tells all listeners, just as path changes made here do.
		if (locator instanceof PxNewLocator) {
			((PxNewLocator) locator).addPropertyChangeListener(PxNewLocator.MODIFICATION_STAMP_PROPERTY_NAME,
					event -> fireUpdated());
		}
	}

	/**
	 * Returns the directories of a project.
	 */
	public static PxDirectoriesImpl instance(PxProject project) {
		// The project's directories must be of this class, or the cast fails.
		return (PxDirectoriesImpl) project.getPxDirectories();
	}

	/**
	 * Returns the bus definition of the project's libraries with the identifier, or null.
	 */
	public static VLNVT findBusDefinition(PxProject project, VLNVT identifier) {
		return Locator.getProjectLocator(project).findBus(identifier);
	}

	/**
	 * Returns the abstraction definition of the project's libraries with the identifier, or null.
	 */
	public static VLNVT findAbstractionDefinition(PxProject project, VLNVT identifier) {
		// The project locator must be a PxNewLocator, or the cast fails.
		return ((PxNewLocator) Locator.getProjectLocator(project)).findAbstractionDef(identifier);
	}

	/**
	 * Returns the shared string table of the user data managers, or a table of the given text when none is set.
	 */
	public static String[] getSharedStrings(String defaultText) {
		String[] shared = PxUserDataManager.getSharedStrings();
		// Callers always get an array, because a missing shared table gives a one-element table.
		return shared != null ? shared : new String[] { defaultText };
	}

	/**
	 * Returns the installation directory of the program.
	 */
	public String getPxHome() {
		return PxHome.getPath();
	}

	/**
	 * Registers a listener told when the library data changes.
	 */
	public void addUpdateListener(PxUpdateListener listener) {
		listeners.add(listener);
	}

	/**
	 * Removes a listener.
	 */
	public void removeUpdateListener(PxUpdateListener listener) {
		listeners.remove(listener);
	}

	@Override
	public String[] getPxPaths() {
		return getLocator().getLocations();
	}

	/**
	 * Applies the library paths: the locator is extended with those it does not search yet, and the
	 * listeners are told that the library data changed.
	 */
	@Override
	public void setPxPaths(String[] paths) {
		// The current locations are read once, and only paths not among them are added; none are
		// removed. For example, current {A, B} with paths {B, C} adds only C.
		List<String> current = Arrays.asList(getPxPaths());
		for (String path : paths) {
			if (!current.contains(path)) {
				((PxNewLocator) getLocator()).extendPath(path);
				((PxProjectImpl) project).addLibraryPath(path);
			}
		}
		// Listeners are told once, even when no path was new.
		fireUpdated();
	}

	@Override
	public void extendPxPath(String path) {
		((PxNewLocator) getLocator()).extendPath(path);
		((PxProjectImpl) project).addLibraryPath(path);
		// Unlike setPxPaths, this adds the path without checking whether it is already searched.
		fireUpdated();
	}

	@Override
	public VLNVT[] getIdentifiers(String type) {
		return getLocator().getLibraryObjects(type);
	}

	@Override
	public VLNVT[] getAllIdentifiers() {
		return ((PxNewLocator) getLocator()).getAllLibraryObjects();
	}

	@Override
	public String getObjectPath(VLNVT identifier) {
		return getLocator().getObjectPath(identifier);
	}

	@Override
	public String getLibraryPath(VLNVT identifier) {
		return getLocator().getLibraryPath(identifier);
	}

	/**
	 * Reads the document of a library object; null if the object is in no library or cannot be read.
	 */
	@Override
	public PxDataNode readLibraryData(VLNVT identifier) {
		String path = getObjectPath(identifier);
		if (path == null) {
			return null;
		}
		try {
			// A failed parse or read is logged with the identifier and path and turned into null.
			return new PxDataNodeImpl(new XMLDocument(path).getDoc());
		} catch (SAXException | IOException e) {
			PxLog.error(this, "Cannot read " + identifier + " from " + path + ": " + e.getMessage());
			return null;
		}
	}

	/**
	 * Returns the display label of the presentation data of a library object, read from the given file.
	 */
	public String getDisplayLabel(VLNVT vlnvt, String pathName) throws PxDesignException {
		// These presentation-data readers all delegate to the helper that was registered as the
		// first update listener.
		return util.getDisplayLabel(vlnvt, pathName);
	}

	/**
	 * Returns the names of the views that the presentation data of a library object hides.
	 */
	public Set<String> getHiddenViews(VLNVT vlnvt, String pathName) throws PxDesignException {
		return util.getHiddenViews(vlnvt, pathName);
	}

	/**
	 * Returns the locations of the documents that the presentation data of a library object describes.
	 */
	public String[] getDocumentLocations(VLNVT vlnvt, String pathName) throws PxDesignException {
		return util.getDocumentLocations(vlnvt, pathName);
	}

	/**
	 * Returns the menu descriptions of the documents that the presentation data of a library object describes.
	 */
	public String[] getDocumentMenuDescriptions(VLNVT vlnvt, String pathName) throws PxDesignException {
		return util.getDocumentMenuDescriptions(vlnvt, pathName);
	}

	private Locator getLocator() {
		// The locator is fetched from the project on each call rather than kept in a field.
		return Locator.getProjectLocator(project);
	}

	private void fireUpdated() {
		for (PxUpdateListener listener : listeners) {
			// Every listener gets this object as the one that was updated.
			listener.updated(this);
		}
	}
}
