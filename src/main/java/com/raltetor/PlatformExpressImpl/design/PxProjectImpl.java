/*
 * Opens or creates a project directory and keeps its design list, library paths, settings, locator
 * and opened designs. A project file lists design identifiers and library paths. A directory
 * without one is marked old, and its designs are found by scanning for design files. Old projects
 * never get a project file written. Designs are opened or imported by identifier, registered in
 * the opened-design map, and announced to listeners by queuing a change and firing it at once.
 * Settings and locator are built on first use. Saving writes the project file, then the settings
 * if they were read, then every design opened from this project. Closing disposes those designs
 * and releases the project from the factory.
 */
package com.raltetor.PlatformExpressImpl.design;

import com.raltetor.PlatformExpress.common.identifier.SpiritObjectTypes;
import com.raltetor.PlatformExpress.common.identifier.VLNVT;
import com.raltetor.PlatformExpress.common.identifier.VLNVTFactory;
import com.raltetor.PlatformExpress.common.log.PxLog;
import com.raltetor.PlatformExpress.design.PxDesign;
import com.raltetor.PlatformExpress.design.PxDesignException;
import com.raltetor.PlatformExpress.project.PxDirectories;
import com.raltetor.PlatformExpress.project.PxProject;
import com.raltetor.PlatformExpress.project.PxProjectException;
import com.raltetor.PlatformExpress.project.PxProjectFactory;
import com.raltetor.PlatformExpressImpl.configSupport.PxConfiguratorsData;
import com.raltetor.PlatformExpressImpl.project.PxDesignDirectoryImpl;
import com.raltetor.PlatformExpressImpl.project.PxDirectoriesImpl;
import com.raltetor.PlatformExpressImpl.project.PxProjectChangeListener;
import com.raltetor.PlatformExpressImpl.project.PxProjectDirectoryImpl;
import com.raltetor.PlatformExpressImpl.project.PxProjectSettingsImpl;
import com.raltetor.px.common.FileExtensions;
import com.raltetor.px.common.PxHome;
import com.raltetor.px.common.XMLDocument;
import com.raltetor.px.locator.Locator;
import com.raltetor.px.locator.PxNewLocator;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * A project: a directory holding designs, described by its project file, with its settings, its
 * library locator and the designs opened from it. Changes of the project are sent to its change
 * listeners.
 */
public class PxProjectImpl implements PxProject {

	/** Change type: a design was opened. */
	static final int DESIGN_OPENED = 0;
	/** Change type: a design was imported. */
	static final int DESIGN_IMPORTED = 1;

	/**
	 * Created first in the constructor, because the project location and name used by writeXMLFile
	 * come from it.
	 */
	private final PxProjectDirectoryImpl projectDirectory;
	private final PxProjectEventManager eventManager;
	/**
	 * Insertion order is kept, so getOpenedDesigns lists designs in the order they were
	 * registered.
	 */
	private final Map<VLNVT, PxDesign> openedDesigns = new LinkedHashMap<VLNVT, PxDesign>();
	/**
	 * The order here is the order designs are written to the project file.
	 */
	private final List<VLNVT> designIds = new ArrayList<VLNVT>();
	/**
	 * Written to the project file and placed before the home paths in the locator.
	 */
	private final List<String> libraryPaths = new ArrayList<String>();
	/**
	 * Read on first use; save writes it only if it was read.
	 */
	private PxProjectSettingsImpl settings;
	/**
	 * Built once from the library paths known at that moment.
	 */
	private Locator locator;
	private PxDirectoriesImpl directories;
	/**
	 * True for a directory of designs without a project file; it changes design paths and
	 * suppresses writing the project file.
	 */
	private boolean old;

	/**
	 * Opens the project in an existing directory: reads its project file, or, for a directory
	 * of designs without one, takes the designs found there.
	 *
	 * @param directory the project directory
	 * @throws PxProjectException if the directory does not exist or its project file can not be read
	 */
	public PxProjectImpl(String directory) throws PxProjectException {
		this(directory, false);
	}

	/**
	 * Opens or creates the project in a directory.
	 *
	 * @param directory the project directory
	 * @param create whether the directory and an empty project file are created
	 * @throws PxProjectException if the project can not be read or created
	 */
	public PxProjectImpl(String directory, boolean create) throws PxProjectException {
		File location = new File(directory).getAbsoluteFile();
		// The directory object is built before the directory exists, so creating a project does
		// not depend on it existing yet.
		projectDirectory = new PxProjectDirectoryImpl(this, location.getPath(), create);
		eventManager = new PxProjectEventManager(this);
		if (create) {
			// An existing directory is reused; otherwise it and any missing parents are created.
			if (!location.isDirectory() && !location.mkdirs()) {
				throw PxProjectException.newException("The project directory " + location + " can not be created");
			}
			try {
				// With no designs or libraries yet, this writes an empty project file named after
				// the directory.
				writeXMLFile();
			}
			catch (IOException e) {
				throw PxProjectException.newException(e.getMessage(), e);
			}
			// A new project reads no project file and scans no designs.
			return;
		}
		if (!location.isDirectory()) {
			throw PxProjectException.newException("No project directory " + location);
		}
		// Having a project file decides between the listed designs and the old scan of design
		// files.
		File projectFile = findProjectFile(location);
		if (projectFile != null) {
			readProjectFile(projectFile);
		}
		else {
			old = true;
			scanDesigns(location);
		}
	}

	/**
	 * Returns the project file in a directory, or null if there is none.
	 */
	public static File findProjectFile(File directory) {
		// A null or unreadable directory gives null rather than an exception.
		File[] files = directory == null ? null : directory.listFiles();
		if (files == null) {
			return null;
		}
		// Sorting makes the choice deterministic: with several project files, the first name in
		// sorted order is used.
		Arrays.sort(files);
		for (File file : files) {
			if (file.isFile() && file.getName().endsWith(FileExtensions.PROJECT)) {
				return file;
			}
		}
		return null;
	}

	private void readProjectFile(File projectFile) throws PxProjectException {
		XMLDocument document;
		try {
			document = new XMLDocument(projectFile.getPath());
		}
		catch (Exception e) {
			throw PxProjectException.newException("The project file " + projectFile + " can not be read: "
					+ e.getMessage(), e);
		}
		// Each design element becomes a design identifier built from its vendor, library, name and
		// version attributes.
		for (Element design : XMLDocument.getChildElements(document.getRoot(), "design")) {
			designIds.add(VLNVTFactory.getVLNVTIdentifier(design.getAttribute("vendor"), design.getAttribute("library"),
					design.getAttribute("name"), design.getAttribute("version"), SpiritObjectTypes.DESIGN.toString()));
		}
		for (Element library : XMLDocument.getChildElements(document.getRoot(), "library")) {
			libraryPaths.add(library.getAttribute("path"));
		}
	}

	private void scanDesigns(File location) {
		// An unreadable directory simply leaves the project without designs.
		File[] files = location.listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (file.isFile() && file.getName().endsWith(FileExtensions.DESIGN)) {
				// The design name is the file name without the design extension, so a file named
				// top plus that extension yields the design top.
				String name = file.getName().substring(0, file.getName().length() - FileExtensions.DESIGN.length());
				// Only the name is known, so vendor, library and version are null; sameDesign then
				// matches such ids by name alone.
				designIds.add(VLNVTFactory.getVLNVTIdentifier(null, null, name, null, SpiritObjectTypes.DESIGN.toString()));
			}
		}
	}

	/**
	 * Writes the project file: the designs of the project and its library paths. A project
	 * opened from a directory of designs without a project file keeps having none.
	 *
	 * @throws IOException if the file can not be written
	 */
	public void writeXMLFile() throws IOException {
		// Old projects keep having no project file, so nothing is written.
		if (old) {
			return;
		}
		XMLDocument document = new XMLDocument();
		Document dom = document.getDoc();
		Element root = dom.createElement("project");
		dom.appendChild(root);
		for (VLNVT id : designIds) {
			Element design = dom.createElement("design");
			setAttribute(design, "vendor", id.getVendor());
			setAttribute(design, "library", id.getLibrary());
			setAttribute(design, "name", id.getName());
			setAttribute(design, "version", id.getVersion());
			root.appendChild(design);
		}
		for (String path : libraryPaths) {
			Element library = dom.createElement("library");
			library.setAttribute("path", path);
			root.appendChild(library);
		}
		// The file is named after the project directory with the project extension, so a directory
		// named soc gets soc plus that extension.
		document.write(new File(getProjectLocation(), getName() + FileExtensions.PROJECT).getPath());
	}

	private static void setAttribute(Element element, String name, String value) {
		// Null parts of an identifier are left out instead of being written as attributes.
		if (value != null) {
			element.setAttribute(name, value);
		}
	}

	// ---------------------------------------------------------------- locations

	/**
	 * Returns the name of the project: the name of its directory.
	 */
	public String getName() {
		// The last part of the project location.
		return new File(projectDirectory.getProjectLocation()).getName();
	}

	@Override
	public String getProjectLocation() {
		return projectDirectory.getProjectLocation();
	}

	/**
	 * Returns the directories of the project.
	 */
	public PxProjectDirectoryImpl getProjectDirectory() {
		return projectDirectory;
	}

	/**
	 * Tells whether the project keeps its designs in the project directory itself, as projects
	 * without a project file do.
	 */
	public boolean isOld() {
		return old;
	}

	@Override
	public synchronized PxDirectories getPxDirectories() {
		// Created on first request and shared by later callers; synchronized so two threads cannot
		// create two instances.
		if (directories == null) {
			directories = new PxDirectoriesImpl(this);
		}
		return directories;
	}

	/**
	 * Returns the locator of the project: the libraries of the project and of the PX home.
	 */
	public synchronized Locator getProjectLocator() {
		if (locator == null) {
			// The project's own libraries come first, followed by those of the PX home.
			List<String> paths = new ArrayList<String>(libraryPaths);
			paths.addAll(Arrays.asList(PxHome.getPaths(false).getPaths()));
			// Paths passed to addLibraryPath after this point change the project file but not this
			// locator.
			locator = new PxNewLocator(PxNewLocator.getPathsWithPxHome(paths.toArray(new String[paths.size()])));
		}
		return locator;
	}

	/**
	 * Adds a library path to those written in the project file, unless it is there already.
	 */
	public void addLibraryPath(String path) {
		// Duplicate paths are ignored, so each path is written once.
		if (!libraryPaths.contains(path)) {
			libraryPaths.add(path);
		}
	}

	/**
	 * Returns the locator of the project.
	 */
	public Locator getLocator() {
		return getProjectLocator();
	}

	/**
	 * Returns the settings of the project, read on first use.
	 *
	 * @throws PxProjectException if the settings can not be read
	 */
	private synchronized PxProjectSettingsImpl getProjectSettings() throws PxProjectException {
		// Read once; a failure is rethrown as a project exception and leaves the field null, so
		// the next call tries again.
		if (settings == null) {
			try {
				settings = new PxProjectSettingsImpl(this);
			}
			catch (Exception e) {
				throw PxProjectException.newException(e.getMessage(), e);
			}
		}
		return settings;
	}

	/**
	 * Returns the configurators of the project settings, or null if the settings can not be read.
	 */
	public PxConfiguratorsData getConfigurators() {
		try {
			// A new configurators object is built on every call from the shared settings and
			// locator.
			return new PxConfiguratorsData(getProjectSettings(), getProjectLocator());
		}
		catch (PxProjectException e) {
			PxLog.exception(this, e);
			return null;
		}
	}

	// ---------------------------------------------------------------- designs

	@Override
	public VLNVT[] getDesignIds() {
		// Returns a copy, so callers cannot change the project's design list.
		return designIds.toArray(new VLNVT[designIds.size()]);
	}

	/**
	 * Returns the designs opened from the project.
	 */
	public PxDesign[] getOpenedDesigns() {
		return openedDesigns.values().toArray(new PxDesign[openedDesigns.size()]);
	}

	/**
	 * Registers a design opened for this project, from this project or from another one.
	 */
	public void registerOpenedDesign(VLNVT identifier, PxDesign design) {
		// A second registration under an equal identifier replaces the earlier design and keeps
		// its position in the map.
		openedDesigns.put(identifier, design);
	}

	@Override
	public PxDesign openDesign(VLNVT identifier) throws PxDesignException {
		// An already opened design is returned as is; matching uses sameDesign, so an id without a
		// vendor finds the design by name.
		PxDesign design = findOpened(identifier);
		if (design != null) {
			return design;
		}
		// Only designs listed in, or scanned into, the project can be opened.
		if (findId(identifier) == null) {
			throw PxDesignException.newException("The project " + getName() + " has no design " + identifier);
		}
		// An old project keeps design files directly in its directory; otherwise each design has
		// its own design directory.
		String path = old ? new File(getProjectLocation(), identifier.getName() + FileExtensions.DESIGN).getPath()
				: projectDirectory.getDesignDirectory(identifier);
		design = PxDesignFactoryImpl.readDesign(this, path, null, null);
		// The design is registered before listeners are told, so they see it among the opened
		// designs.
		registerOpenedDesign(identifier, design);
		fireChange(DESIGN_OPENED, design);
		return design;
	}

	/**
	 * Copies a design read on its own into the project, under a new name.
	 *
	 * @param path the design file, or the directory holding it
	 * @param designName the name of the design in the project
	 * @param eraseExisting whether a design of the same name is replaced
	 * @return the design imported
	 * @throws PxDesignException if a design of that name exists and is kept, or if the design can
	 *         not be found, read or written
	 */
	public PxDesign importDesign(String path, String designName, boolean eraseExisting) throws PxDesignException {
		// The name is validated before anything is copied.
		PxDesignImpl.checkDesignName(null, designName);
		VLNVT existing = findName(designName);
		// Replacing a design is allowed only when asked for; the old entries are removed only
		// after the new design was read and saved.
		if (existing != null && !eraseExisting) {
			throw PxDesignException.newException("The project " + getName() + " already has a design named " + designName);
		}
		// The path may be the design file itself or a directory; see findDesignFile for how a
		// directory is searched.
		File source = findDesignFile(new File(path), designName);
		if (source == null) {
			throw PxDesignException.newException("No design file for " + designName + " in " + path);
		}
		File directory = new File(projectDirectory.getDesignDirectory(designName));
		// For an old project the copy goes into the project directory itself, otherwise into the
		// design file of the design's own directory.
		File target = old ? new File(getProjectLocation(), designName + FileExtensions.DESIGN)
				: new File(PxDesignDirectoryImpl.getDesignFilePath(directory.getPath()));
		try {
			directory.mkdirs();
			// An existing file at the target is overwritten.
			Files.copy(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		catch (IOException e) {
			throw PxDesignException.newException(e.getMessage(), e);
		}
		PxDesignImpl design = (PxDesignImpl) PxDesignFactoryImpl.readDesign(this, target.getPath(), null, null);
		// Renaming before saving writes the design under its new name and gives it the identifier
		// added below.
		design.rename(designName);
		design.save();
		// The replaced design's id and opened entry are dropped, so the project does not list the
		// name twice.
		if (existing != null) {
			designIds.remove(existing);
			openedDesigns.remove(existing);
		}
		designIds.add(design.getIdentifier());
		registerOpenedDesign(design.getIdentifier(), design);
		fireChange(DESIGN_IMPORTED, design);
		return design;
	}

	/**
	 * Adds a design created for the project: it is listed in the project file and saved with the
	 * project.
	 */
	void addDesign(PxDesignImpl design) {
		// Registers the design as listed and opened and announces it; it is written to the project
		// file on the next save.
		designIds.add(design.getIdentifier());
		registerOpenedDesign(design.getIdentifier(), design);
		fireChange(DESIGN_OPENED, design);
	}

	/**
	 * Returns the design file for a design name: the file itself, or in the directory the design
	 * file named after the design, else the longest one whose name ends the design name (a
	 * prefixed name), else the only design file.
	 */
	private static File findDesignFile(File path, String designName) {
		// A file path is taken as the design file without checking its extension.
		if (path.isFile()) {
			return path;
		}
		// Only files ending in the design extension are considered.
		File[] files = path.listFiles((dir, name) -> name.endsWith(FileExtensions.DESIGN));
		if (files == null || files.length == 0) {
			return null;
		}
		File suffixMatch = null;
		for (File file : files) {
			String name = file.getName().substring(0, file.getName().length() - FileExtensions.DESIGN.length());
			// A file named exactly after the design wins at once.
			if (name.equals(designName)) {
				return file;
			}
			// Otherwise the longest file whose name ends the design name is kept. For design
			// cpu_top, files top and p_top both match, and p_top is chosen.
			if (designName.endsWith(name) && (suffixMatch == null || suffixMatch.getName().length() < file.getName().length())) {
				suffixMatch = file;
			}
		}
		// With no match, a directory holding exactly one design file uses that file; several
		// unmatched files give null.
		return suffixMatch != null ? suffixMatch : files.length == 1 ? files[0] : null;
	}

	private PxDesign findOpened(VLNVT identifier) {
		for (Map.Entry<VLNVT, PxDesign> entry : openedDesigns.entrySet()) {
			// Returns the first matching design in registration order.
			if (sameDesign(entry.getKey(), identifier)) {
				return entry.getValue();
			}
		}
		return null;
	}

	private VLNVT findId(VLNVT identifier) {
		for (VLNVT id : designIds) {
			if (sameDesign(id, identifier)) {
				return id;
			}
		}
		return null;
	}

	private VLNVT findName(String name) {
		for (VLNVT id : designIds) {
			if (name.equals(id.getName())) {
				return id;
			}
		}
		return null;
	}

	private static boolean sameDesign(VLNVT a, VLNVT b) {
		// Identical ids match, and so do ids with the same name when either has no vendor, as the
		// ids of scanned designs do. The && binds tighter than ||.
		return a.equals(b) || a.getName().equals(b.getName()) && (a.getVendor() == null || b.getVendor() == null);
	}

	/**
	 * Gives a design the configuration it is read with: a copy of the given one, or the default
	 * configuration of the design.
	 *
	 * @param configuration the configuration to copy, or null
	 * @param design the design configured
	 */
	public static void setDefaultConfig(PxDesignConfigurationImpl configuration, PxDesignImpl design) {
		// Without a configuration to copy, the design gets its default configuration.
		if (configuration == null) {
			design.setDesignConfig(new PxDesignConfigurationImpl(design, null, null));
		}
		else {
			// Only the current HDL style and verification environment are carried over into a new
			// configuration for this design.
			design.setDesignConfig(new PxDesignConfigurationImpl(design, configuration.getCurrentHdlStyleId(),
					configuration.getCurrentVerificationEnvironment()));
		}
	}

	// ---------------------------------------------------------------- saving and closing

	/**
	 * Saves the designs opened from the project; a design that can not be saved is reported.
	 */
	public void saveSubdesigns() {
		// Iterates over a copy of the opened designs.
		for (PxDesign design : getOpenedDesigns()) {
			// Designs opened for this project from another project are left to their own project.
			if (design.getProject() != this || !(design instanceof PxDesignImpl)) {
				continue;
			}
			try {
				((PxDesignImpl) design).save();
			}
			catch (PxDesignException e) {
				// One failing design is logged and does not stop the others from being saved.
				PxLog.error(this, "The design " + design.getDisplayName() + " can not be saved: " + e.getMessage());
			}
		}
	}

	/**
	 * Writes the settings of the project to its settings file.
	 *
	 * @throws IOException if the settings can not be read or written
	 */
	@Override
	public void writeProjectSettings() throws IOException {
		PxProjectSettingsImpl projectSettings;
		try {
			// The settings are read here if they were not read yet, so this can fail even without
			// earlier use.
			projectSettings = getProjectSettings();
		}
		catch (PxProjectException e) {
			throw new IOException(e.getMessage(), e);
		}
		File file = new File(projectSettings.getProjectSettingsFile());
		// Missing parent directories of the settings file are created first.
		file.getParentFile().mkdirs();
		projectSettings.getDocument().write(file.getPath());
	}

	/**
	 * Writes the project file, the settings if they were read, and the designs opened from the
	 * project.
	 *
	 * @throws PxDesignException if the project file or the settings can not be written
	 */
	@Override
	public void save() throws PxDesignException {
		try {
			writeXMLFile();
			// Settings never read have nothing changed and are not rewritten.
			if (settings != null) {
				writeProjectSettings();
			}
		}
		catch (IOException e) {
			throw PxDesignException.newException(e.getMessage(), e);
		}
		// Runs after the project file and settings are written; a design that cannot be saved only
		// logs an error and does not fail the save.
		saveSubdesigns();
	}

	/**
	 * Closes the project: forgets its opened designs and removes it from the projects cached by
	 * the factory.
	 */
	public void close() {
		for (PxDesign design : getOpenedDesigns()) {
			// Only designs belonging to this project are disposed; designs from other projects are
			// just forgotten.
			if (design instanceof PxDesignObjectImpl && design.getProject() == this) {
				((PxDesignObjectImpl) design).dispose();
			}
		}
		// Clearing the map makes later openDesign calls read designs anew.
		openedDesigns.clear();
		PxProjectFactory.closeProject(this);
		// Temporary files are removed last, after the factory no longer hands out this project.
		projectDirectory.removeTemp();
	}

	// ---------------------------------------------------------------- events

	/**
	 * Adds a listener of the changes of the project.
	 */
	public void addChangeListener(PxProjectChangeListener listener) {
		eventManager.addChangeListener(listener);
	}

	private void fireChange(int changeType, PxDesign design) {
		// The change is queued and then delivered at once, so listeners hear of each change as it
		// happens.
		eventManager.addChange(changeType, design);
		eventManager.fireChanges();
	}

	@Override
	public String toString() {
		return getProjectLocation();
	}
}
