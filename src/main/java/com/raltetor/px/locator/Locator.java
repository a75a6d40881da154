/*
 * Abstract base that fixes the query API for resolving library objects by VLNVT, plus two pieces
 * of static state: a default locator built on first use and a shared flow flag. The default is a
 * PxNewLocator over PxHome's paths, with the PX home added by getPathsWithPxHome. A project's
 * locator comes from the project itself, and subclasses answer every query.
 */
package com.raltetor.px.locator;

import com.raltetor.PlatformExpress.common.identifier.VLNVT;
import com.raltetor.PlatformExpress.project.PxProject;
import com.raltetor.PlatformExpressImpl.design.PxProjectImpl;
import com.raltetor.px.common.Path;
import com.raltetor.px.common.PxHome;
import com.raltetor.px.lm.manager.LibraryManager;

import java.io.FileNotFoundException;

/**
 * Finds library objects by identifier in an ordered list of libraries. The default locator searches the
 * user's library path and the PX home; each project has its own locator.
 */
public abstract class Locator {

	/**
	 * Built once and then kept; later changes to the user's paths do not rebuild it.
	 */
	private static Locator defaultLocator;

	/**
	 * Static, so it is shared by all locators; it starts set, and isFlowFlagSet and
	 * isFlowFlagClear always return opposite values.
	 */
	private static boolean flowFlag = true;

	/**
	 * Returns the default locator, created on first use over the user's library path and the PX home.
	 */
	public static synchronized Locator getDefault() {
		// The method is synchronized, so only one default is built when several threads ask at
		// once.
		if (defaultLocator == null)
			defaultLocator = new PxNewLocator(PxNewLocator.getPathsWithPxHome(PxHome.getPaths(false).getPaths()));
		return defaultLocator;
	}

	/**
	 * Returns the locator of the project, or the default locator when there is no project.
	 */
	public static Locator getProjectLocator(PxProject project) {
		// A non-null project must be a PxProjectImpl; any other PxProject makes the cast throw
		// ClassCastException.
		return project == null ? getDefault() : ((PxProjectImpl) project).getProjectLocator();
	}

	/**
	 * Tells whether the shared flow flag is set.
	 */
	public static boolean isFlowFlagSet() {
		return flowFlag;
	}

	/**
	 * Tells whether the shared flow flag is clear.
	 */
	public static boolean isFlowFlagClear() {
		return !flowFlag;
	}

	/**
	 * Sets or clears the shared flow flag.
	 */
	public static void setFlowFlag(boolean set) {
		// Affects every locator at once, since the flag is static.
		flowFlag = set;
	}

	/**
	 * Returns the bus definition with the identifier, or null.
	 */
	public abstract VLNVT findBus(VLNVT busVlnvt);

	/**
	 * Returns the generator chain with the identifier, or the latest version of it, or null.
	 */
	public abstract VLNVT findGeneratorChain(VLNVT vlnvt);

	/**
	 * Returns the generator chains whose groups include any (or, with returnAllChains false, all) of the names.
	 */
	public abstract VLNVT[] findGeneratorChains(String[] names, boolean returnAllChains)
			throws FileNotFoundException;

	/**
	 * Returns the generator chains that are not hidden.
	 */
	public abstract VLNVT[] getVisibleGeneratorChains();

	/**
	 * Returns the platform meta-data with the identifier, or null.
	 */
	public abstract VLNVT findPlatformMetaData(VLNVT vlnvt);

	/**
	 * Returns the platform meta-data that have a pattern matching the given one.
	 */
	public abstract VLNVT[] findCompatiblePMDwPattern(VLNVT pattern);

	/**
	 * Returns the power domain template with the identifier, or null.
	 */
	public abstract VLNVT findPDITemplate(VLNVT ref);

	/**
	 * Returns all the components of the libraries.
	 */
	public abstract VLNVT[] getAllComponents();

	/**
	 * Returns all the library objects of the given type.
	 */
	public abstract VLNVT[] getLibraryObjects(String type);

	/**
	 * Returns the indexed information of the object under the key, or null.
	 */
	public abstract Object getInformation(VLNVT vlnvt, String key);

	/**
	 * Returns the absolute path of the document of the object, or null if it is in no library.
	 */
	public abstract String getObjectPath(VLNVT vlnvt);

	/**
	 * Returns the location of the library that holds the object, or null if it is in no library.
	 */
	public abstract String getLibraryPath(VLNVT vlnvt);

	/**
	 * Returns the locations of the libraries, in search order.
	 */
	public abstract String[] getLocations();

	/**
	 * Returns the search path of the libraries.
	 */
	public abstract Path getSearchPath();

	/**
	 * Returns the library manager of the libraries.
	 */
	public abstract LibraryManager getLibraryManager();

	/**
	 * Adds the licensed paths to the libraries and their index, in front of the others when pathtype is set.
	 */
	public abstract void extendPaths(String[] paths, boolean pathtype);
}
