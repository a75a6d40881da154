package com.raltetor.px.locator;

import com.raltetor.PlatformExpress.common.identifier.PxObjectTypes;
import com.raltetor.PlatformExpress.common.identifier.SpiritObjectTypes;
import com.raltetor.PlatformExpress.common.identifier.VLNVT;
import com.raltetor.PlatformExpress.common.log.PxLog;
import com.raltetor.PlatformExpressImpl.designData.xml.PxBusInterfaceXml;
import com.raltetor.PlatformExpressImpl.designData.xml.PxComponentXml;
import com.raltetor.PlatformExpressImpl.locator.IndexInformationMap;
import com.raltetor.px.common.Assert;
import com.raltetor.px.common.Path;
import com.raltetor.px.common.PxHome;
import com.raltetor.px.common.utility.VersionCompare;
import com.raltetor.px.impl.common.identifier.VLNVTImpl;
import com.raltetor.px.lm.identifier.LibraryId;
import com.raltetor.px.lm.identifier.LibraryIdFactory;
import com.raltetor.px.lm.identifier.LmDocumentId;
import com.raltetor.px.lm.manager.LibraryManager;
import com.raltetor.px.lm.manager.LibraryManagerException;
import com.raltetor.px.lm.manager.LibraryManagerFactory;
import com.raltetor.px.lm.manager.LmLibraryChangeListener;
import com.raltetor.px.lm.manager.LmLibraryListChangeEvent;
import com.raltetor.px.lm.manager.LmLibraryListChangeListener;
import com.raltetor.svassist.common.jlc.LicenseCheck;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class PxNewLocator extends Locator {
	
	private static final String[] lookupStrings;
	
	static {
		// the strings are stored in two packed blocks, each decoded with its
		// own key
		String[] xorStrings = new String[54];
		int xorLookupStringsIndex = 0;
		String packed = "";
		int packedLength = "".length();
		char chunkLength = '\u001b';
		int key = 119;
		int pos = -1;
		while (true) {
			pos++;
			String chunk = packed.substring(pos, pos + chunkLength);
			xorStrings[xorLookupStringsIndex++] = decode(key, toChars(chunk));
			if ((pos += chunkLength) < packedLength) {
				chunkLength = packed.charAt(pos);
				continue;
			}
			if (key == 99) {
				break;
			}
			packed = "";
			packedLength = "".length();
			chunkLength = '\u0014';
			key = 99;
			pos = -1;
		}
		lookupStrings = xorStrings;
		
		PATHS_REFRESHED_PROPERTY_NAME = lookupStrings[18];
		MODIFICATION_STAMP_PROPERTY_NAME = lookupStrings[53];
	}
	
	private final PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(
			this);
	
	private NewMasterIndex masterIndex = null;
	private LibraryManager libraryManager = null;
	
	// int storing the modification state of the locator.
	private int modificationStamp = 0;
	
	private int libraryListStamp = 0;
	
	public static final String MODIFICATION_STAMP_PROPERTY_NAME;
	
	public static final String PATHS_REFRESHED_PROPERTY_NAME;
	
	// map property change listeners to the library manager listeners created
	// for them, so they can be removed later
	HashMap<PropertyChangeListener, LmLibraryChangeListener> changeListenerMap;
	HashMap<PropertyChangeListener, LmLibraryListChangeListener> libraryListListenerMap;
	
	//#################################################
	//########## Constructor and Utils #################
	//#################################################
	
	public PxNewLocator(String[] paths) {
		
		try {
			String[] validatedPaths = validatePaths(paths);
			ArrayList<LibraryId> libraryList = toLibraryIds(validatedPaths);
			
			changeListenerMap = new HashMap<PropertyChangeListener, LmLibraryChangeListener>();
			libraryListListenerMap = new HashMap<PropertyChangeListener, LmLibraryListChangeListener>();
			
			masterIndex = new NewMasterIndex(validatedPaths);
			
			libraryManager = LibraryManagerFactory
					.getLibraryManager(libraryList);
			
		} catch (LibraryManagerException e) {
			PxLog.error(null, lookupStrings[3] + e.getMessage());
		}
		
	}
	
	private ArrayList<LibraryId> toLibraryIds(String[] paths) {
		
		ArrayList<LibraryId> libraryList = new ArrayList<LibraryId>(
				paths.length);
		for (String path : paths)
			libraryList.add(LibraryIdFactory.getLibraryId(path));
		
		return libraryList;
	}
	
	protected synchronized void extendPathSynced(String path, boolean pathtype) {
		String[] newPathArray = new String[] { path };
		extendPaths(newPathArray, pathtype);
		
		PxLog.info(this, lookupStrings[19] + path + lookupStrings[44]);
	}
	
	/**
	 * Extend the search paths by providing a list of path strings. After
	 * extending the paths the locator is ready for use with the added paths.
	 * 
	 * @param paths
	 *            list of paths to extend the index with
	 * @param pathtype
	 *            type of path
	 */
	@Override
	public synchronized void extendPaths(String[] paths, boolean pathtype) {
		PxLog.syncLog(this, true, lookupStrings[6]);
		
		String[] validatedPaths = validatePaths(paths);
		
		extendIndexAndLibraryList(validatedPaths, pathtype);
		
		PxLog.syncLog(this, false, lookupStrings[23]);
		
	}
	
	private synchronized void extendIndexAndLibraryList(String[] paths,
			boolean pathtype) {
		
		ArrayList<LibraryId> libraryList = toLibraryIds(paths);
		
		try {
			// extend index and library list
			masterIndex.extendIndex(paths, pathtype);
			libraryManager.extendLibraryList(libraryList, pathtype);
			
		} catch (Exception e) {
			PxLog.error(null, e.getMessage());
		}
	}
	
	public void extendPath(String path) {
		// use the sync version
		extendPathSynced(path, true);
		
	}
	
	/**
	 * Set the search paths by providing a list of path strings. This will do a
	 * rebuild of the master index, do not use it to extend the paths. After
	 * setting the paths the locator is ready for use with the new paths.
	 * 
	 * @param paths
	 *            list of paths to set path to
	 */
	protected synchronized void setPaths(String[] paths) {
		
		PxLog.syncLog(this, true, lookupStrings[52]);
		
		Assert.pxAssert(paths);
		Assert.pxAssert(paths.length > 0);
		
		String[] validatePaths = validatePaths(paths);
		
		ArrayList<LibraryId> libraryList = toLibraryIds(validatePaths);
		
		try {
			// set library paths and build new index
			masterIndex.setPaths(validatePaths);
			libraryManager.setLibraryList(libraryList);
		} catch (LibraryManagerException e) {
			PxLog.exception(this, e);
		}
		
		modificationStamp++;
		notifyAll();
		
		PxLog.syncLog(this, false, lookupStrings[50]);
	}
	
	/**
	 * Add libraries in a directory to the configured set of libraries
	 * 
	 * @param filePath
	 *            String identifier for directory
	 */
	public void addLibraries(String filePath) {
		
		File pathFile = new File(filePath);
		if (!pathFile.isDirectory()) {
			PxLog.error(this, lookupStrings[31] + filePath + lookupStrings[33]);
			return;
		}
		
		// Add valid subdirectories
		ArrayList<String> addedPaths = new ArrayList<String>();
		for (File subdirectory : pathFile.listFiles()) {
			if ((hasLibraryMarker(subdirectory))
					&& !isInLibraryList(subdirectory))
				addedPaths.add(subdirectory.getAbsolutePath());
		}
		
		if (addedPaths.size() > 0) {
			
			String[] NewPathsArray = new String[addedPaths.size()];
			NewPathsArray = addedPaths.toArray(NewPathsArray);
			PxLog.info(this, lookupStrings[8] + addedPaths + lookupStrings[24]);
			extendPaths(NewPathsArray, true);
		}
		
	}
	
	//#################################################
	//###########   Property Change Support ############
	//#################################################
	
	/**
	 * Add a new property change listener to this locator. For the supported
	 * properties a library list change listener is also hooked to the library
	 * manager, which fires a property change with an incrementing stamp value.
	 * There are separate change notification mechanisms for changes to library
	 * objects.
	 * 
	 * @param name
	 *            name of the property change to listen for.
	 * @param listener
	 *            new listener
	 */
	@SuppressWarnings("unchecked")
	public void addPropertyChangeListener(String name,
			PropertyChangeListener listener) {
		
		propertyChangeSupport.addPropertyChangeListener(name, listener);
		
		if (lookupStrings[46].equals(name)) {
			
			// listener is just passed in here so it can be used to index the
			// change listener
			LmLibraryListChangeListener changeListener = new LmLibraryListChangeListener() {
				
				private static final String propertyName = decode(38, toChars(""));
				
				@SuppressWarnings("synthetic-access")
				public void libraryListChanged(LmLibraryListChangeEvent event) {
					
					LmLibraryListChangeEvent.EventType eventType = event.getEventType();
					
					if (LmLibraryListChangeEvent.EventType.LIBRARY_LIST_SET.equals(eventType)) {
						getPropertyChangeSupport().firePropertyChange(propertyName,
								libraryListStamp, ++libraryListStamp);
					}
				}
				
				private static char[] toChars(String s) {
					char[] chars = s.toCharArray();
					if (chars.length < 2) {
						chars[0] ^= 0x3c;
					}
					return chars;
				}
				
				private static String decode(int key, char[] chars) {
					for (int i = 0; i < chars.length; i++) {
						int mask;
						switch (i % 7) {
							case 0:
								mask = 63;
								break;
							case 1:
								mask = 47;
								break;
							case 2:
								mask = 15;
								break;
							case 3:
								mask = 21;
								break;
							case 4:
								mask = 64;
								break;
							case 5:
								mask = 7;
								break;
							default:
								mask = 60;
								break;
						}
						chars[i] = (char) (chars[i] ^ (key ^ mask));
					}
					return new String(chars).intern();
				}
				
			};
			libraryListListenerMap.put(listener, changeListener);
			
			/*
			 * hook the newly created listener to the library list, it is also
			 * put into a map so we can reference it later
			 */
			
			libraryManager.addChangeListener(changeListener);
			
			return;
		}
		
		if (lookupStrings[40].equals(name)) {
			
			// listener is just passed in here so it can be used to index the
			// change listener
			LmLibraryListChangeListener changeListener = new LmLibraryListChangeListener() {
				
				private static final String propertyName = decode(121, toChars(""));
				
				@SuppressWarnings("synthetic-access")
				public void libraryListChanged(LmLibraryListChangeEvent event) {
					getPropertyChangeSupport().firePropertyChange(propertyName,
							modificationStamp, ++modificationStamp);
				}
				
				private static char[] toChars(String s) {
					char[] chars = s.toCharArray();
					if (chars.length < 2) {
						chars[0] ^= 0xd;
					}
					return chars;
				}
				
				private static String decode(int key, char[] chars) {
					for (int i = 0; i < chars.length; i++) {
						int mask;
						switch (i % 7) {
							case 0:
								mask = 67;
								break;
							case 1:
								mask = 84;
								break;
							case 2:
								mask = 74;
								break;
							case 3:
								mask = 119;
								break;
							case 4:
								mask = 104;
								break;
							case 5:
								mask = 104;
								break;
							default:
								mask = 13;
								break;
						}
						chars[i] = (char) (chars[i] ^ (key ^ mask));
					}
					return new String(chars).intern();
				}
				
			};
			libraryListListenerMap.put(listener, changeListener);
			
			/*
			 * hook the newly created listener to the library list, it is also
			 * put into a map so we can reference it later
			 */
			libraryManager.addChangeListener(changeListener);
			
		}
	}
	
	/**
	 * Remove change listener for specified property
	 * 
	 * @param name
	 *            name of the property change to remove.
	 * @param listener
	 *            property change listener to remove.
	 */
	@SuppressWarnings("unchecked")
	public void removePropertyChangeListener(String name,
			PropertyChangeListener listener) {
		propertyChangeSupport.removePropertyChangeListener(name, listener);
		
		if (lookupStrings[18].equals(name)) {
			LmLibraryListChangeListener changeListener = libraryListListenerMap
					.get(listener);
			if (changeListener == null)
				return;
			
			// unhook the listener created for this property change listener
			
			libraryManager.removeChangeListener(changeListener);
			
			return;
		}
		
		if (lookupStrings[53].equals(name)) {
			// remove the listeners we added to the library manager for this
			// property change listener
			
			LmLibraryChangeListener changeListener = changeListenerMap
					.get(listener);
			
			if (changeListener != null)
				libraryManager.removeChangeListener(changeListener);
			
			LmLibraryListChangeListener listChangeListener = libraryListListenerMap
					.get(listener);
			
			if (listChangeListener != null)
				libraryManager.removeChangeListener(listChangeListener);
			
		}
		
	}
	
	/**
	 * Add library manager change listener, this will forward the listener to
	 * the internal library managers addChangeListener method.
	 * 
	 * @param changeListener
	 */
	public void addChangeListener(LmLibraryChangeListener changeListener) {
		
		libraryManager.addChangeListener(changeListener);
	}
	
	/**
	 * Remove library manager change listener
	 * 
	 * @param changeListener
	 */
	public void removeChangeListener(LmLibraryChangeListener changeListener) {
		libraryManager.removeChangeListener(changeListener);
		
	}
	
	private PropertyChangeSupport getPropertyChangeSupport() {
		return propertyChangeSupport;
	}
	
	//#################################################
	//###########   Path Accessors and Utils ###########
	//#################################################
	
	/**
	 * Get the list of library paths being used in resolution
	 * 
	 * @return array of strings of paths
	 */
	String[] getLibraryLocations() {
		List<LibraryId> librariesInList = libraryManager.getLibrariesInList();
		if (librariesInList == null)
			return new String[0];
		
		String[] locations = new String[librariesInList.size()];
		
		for (int i = 0; i < locations.length; i++) {
			locations[i] = librariesInList.get(i).getLibraryLocation();
		}
		
		return locations;
	}
	
	/**
	 * Get the Path class
	 * 
	 * @return Path with the library locations
	 */
	public Path getSearchPath() {
		
		String[] originalPaths = getLibraryLocations();
		List<String> paths = new ArrayList<String>(originalPaths.length);
		for (String s : originalPaths) {
			paths.add(s);
		}
		
		Path newPath = new Path();
		newPath.setPathFromString(paths);
		return newPath;
		
	}
	
	public LibraryManager getLibraryManager() {
		return this.libraryManager;
	}
	
	@Override
	public String[] getLocations() {
		return getLibraryLocations();
	}
	
	@Override
	public Object getInformation(VLNVT vlnvt, String key) {
		return getIndexInformationMap().getObjectInformation(vlnvt, key);
	}
	
	@Override
	public String getObjectPath(VLNVT vlnvt) {
		List<LmDocumentId> documents = libraryManager.getDocumentByVLNVT(vlnvt);
		try {
			return documents.isEmpty() ? null : libraryManager.getPhysicalFilePath(documents.get(0));
		} catch (LibraryManagerException e) {
			PxLog.exception(this, e);
			return null;
		}
	}
	
	@Override
	public String getLibraryPath(VLNVT vlnvt) {
		List<LmDocumentId> documents = libraryManager.getDocumentByVLNVT(vlnvt);
		return documents.isEmpty() ? null : documents.get(0).getLibraryId().getLibraryLocation();
	}
	
	//==============================
	// Exact version searching methods
	//=============================
	
	private synchronized VLNVT findComponentVersioned(VLNVT ref,
			boolean findLatest) {
		
		PxLog.syncLog(this, true, lookupStrings[38]);
		
		try {
			if (findLatest)
				return findLatestComponent(ref);
			else
				return findExactComponent(ref);
		} finally {
			
			PxLog.syncLog(this, false, lookupStrings[45]);
		}
		
	}
	
	private VLNVT findLatestComponent(VLNVT ref) {
		return findLatestObject(ref, SpiritObjectTypes.COMPONENT.toString());
		
	}
	
	private VLNVT findLatestObject(VLNVT ref, String type) {
		
		VLNVT theLatest = null;
		List<VLNVT> components = masterIndex.getObjects(type);
		
		for (VLNVT component : components) {
			
			if (((VLNVTImpl) component).equalsNoVersion(ref)) {
				
				if (theLatest == null) {
					theLatest = component;
					continue;
				}
				
				String versionA = component.getVersion().toString();
				String versionB = theLatest.getVersion().toString();
				
				if (VersionCompare.versionCompare(versionA, versionB) > 0)
					theLatest = component;
				
			}
			
		}
		return theLatest;
	}
	
	private VLNVT findExactComponent(VLNVT ref) {
		return findExactObject(ref, SpiritObjectTypes.COMPONENT.toString());
	}
	
	//=================================
	// Simple Object type searching
	//=================================
	
	public synchronized VLNVT findComponent(VLNVT ref) {
		
		PxLog.syncLog(this, true, lookupStrings[15]);
		
		try {
			// components with no version resolve to the latest version
			boolean findLatest = (ref.getVersion() == null);
			
			return findComponentVersioned(ref, findLatest);
		} finally {
			
			PxLog.syncLog(this, false, lookupStrings[2]);
		}
		
	}
	
	public synchronized VLNVT findBus(VLNVT busVlnvt) {
		
		PxLog.syncLog(this, true, lookupStrings[42]);
		try {
			return findExactObject(busVlnvt, SpiritObjectTypes.BUS_DEFINITION
					.toString());
		} finally {
			
			PxLog.syncLog(this, false, lookupStrings[21]);
		}
	}
	
	public synchronized VLNVT findAbstractionDef(VLNVT vlnvt) {
		PxLog.syncLog(this, true, lookupStrings[21]);
		try {
			return findExactObject(vlnvt, SpiritObjectTypes.ABSTRACTION_DEF
					.toString());
		} finally {
			
			PxLog.syncLog(this, false, lookupStrings[21]);
		}
	}
	
	//==============================
	// Background search methods
	//==============================
	
	public synchronized VLNVT[] findGeneratorChains(String[] filenames,
			boolean returnAllChains) throws FileNotFoundException {
		
		PxLog.syncLog(this, true, lookupStrings[20]);
		
		try {
			
			if (filenames == null || filenames.length == 0) {
				return null;
			}
			
			List<VLNVT> chains = new ArrayList<VLNVT>();
			
			// make a list of all generator chains in the libraries
			List<VLNVT> generatorChains = masterIndex
					.getObjects(SpiritObjectTypes.GENERATOR_CHAIN.toString());
			
			for (VLNVT generatorChain : generatorChains) {
				
				String[] sourceLocations = (String[]) this
						.getIndexInformationMap().getObjectInformation(
								generatorChain, lookupStrings[22]);
				
				if (sourceLocations == null || sourceLocations.length <= 0)
					continue;
				
				// convert source location array to a list so we can use
				// convenient list methods (contains)
				List<String> sourceList = Arrays.asList(sourceLocations);
				
				// with returnAllChains a chain matches if any of the files is
				// among its sources, otherwise all files have to be among them
				boolean oneChainFound = !returnAllChains;
				for (String file : filenames) {
					
					if (returnAllChains && sourceList.contains(file)) {
						oneChainFound = true;
						break;
					}
					
					if (!returnAllChains && !sourceList.contains(file)) {
						oneChainFound = false;
						break;
					}
				}
				
				// add the chain if it matched
				if (oneChainFound)
					chains.add(generatorChain);
			}
			
			return chains.toArray(new VLNVT[chains.size()]);
			
		} finally {
			
			PxLog.syncLog(this, false, lookupStrings[11]);
		}
	}
	
	public synchronized VLNVT[] getVisibleGeneratorChains() {
		
		PxLog.syncLog(this, true, lookupStrings[36]);
		
		try {
			List<VLNVT> generatorChains = new ArrayList<VLNVT>();
			
			// make a list of all generator chains in the libraries
			List<VLNVT> allGeneratorChains = masterIndex
					.getObjects(SpiritObjectTypes.GENERATOR_CHAIN.toString());
			
			for (VLNVT vlnvt : allGeneratorChains) {
				boolean chainVisible = (Boolean) this
						.getIndexInformationMap().getObjectInformation(vlnvt,
								lookupStrings[4]);
				if (chainVisible)
					generatorChains.add(vlnvt);
			}
			
			return generatorChains.toArray(new VLNVT[generatorChains.size()]);
			
		} finally {
			PxLog.syncLog(this, false, lookupStrings[1]);
		}
	}
	
	public synchronized VLNVT findGeneratorChain(VLNVT vlnvt) {
		
		PxLog.syncLog(this, true, lookupStrings[37]);
		try {
			VLNVT exactObject = findExactObject(vlnvt,
					SpiritObjectTypes.GENERATOR_CHAIN.toString());
			if (exactObject == null)
				exactObject = findLatestObject(vlnvt,
						SpiritObjectTypes.GENERATOR_CHAIN.toString());
			
			return exactObject;
		} finally {
			PxLog.syncLog(this, false, lookupStrings[39]);
		}
	}
	
	public synchronized VLNVT[] getCompatibleBusDecoders(VLNVT vlnvt) {
		
		PxLog.syncLog(this, true, lookupStrings[29]);
		
		try {
			
			List<VLNVT> compatibleBusDecoders = new ArrayList<VLNVT>();
			List<VLNVT> versionTolerantBusDecoders = new ArrayList<VLNVT>();
			List<VLNVT> allComponents = masterIndex
					.getObjects(PxObjectTypes.DECODER.toString());
			
			for (VLNVT component : allComponents) {
				VLNVT componentVLNVT = (VLNVT) this.getIndexInformationMap()
						.getObjectInformation(component,
								lookupStrings[51]);
				
				// check if exact match
				if (vlnvt.equals(componentVLNVT)) {
					compatibleBusDecoders.add(component);
					continue;
				}
				
				// check if vlnvt component is a version tolerant match
				if (((VLNVTImpl) componentVLNVT).equalsNoVersion(vlnvt)) {
					versionTolerantBusDecoders.add(component);
					continue;
				}
				
			}
			
			compatibleBusDecoders.addAll(versionTolerantBusDecoders);
			
			return compatibleBusDecoders
					.toArray(new VLNVT[compatibleBusDecoders.size()]);
			
		} finally {
			
			PxLog.syncLog(this, false, lookupStrings[30]);
		}
		
	}
	
	public synchronized VLNVT[] getCompatibleChannels(VLNVT vlnvt) {
		
		PxLog.syncLog(this, true, lookupStrings[12]);
		
		try {
			
			List<VLNVT> compatibleChannels = new ArrayList<VLNVT>();
			VLNVT[] allComponents = masterIndex.getAllObjects();
			
			for (VLNVT component : allComponents) {
				
				// Get component information
				PxComponentXml.ChannelReference[] channelReferences = (PxComponentXml.ChannelReference[]) this.getIndexInformationMap()
						.getObjectInformation(component,
								lookupStrings[34]);
				
				// Check the Components channel information abstraction
				if (channelReferences == null)
					continue;
				
				for (PxComponentXml.ChannelReference channelRef : channelReferences) {
					
					String[] identifiers = channelRef.getBusInterfaces();
					
					@SuppressWarnings("unchecked")
					PxBusInterfaceXml.BusInterfaceReference[] interfaceRefs = (PxBusInterfaceXml.BusInterfaceReference[]) this.getIndexInformationMap()
							.getObjectInformation(component,
									lookupStrings[32]);
					
					for (PxBusInterfaceXml.BusInterfaceReference busInterfaceRef : interfaceRefs) {
						
						if (!busInterfaceRef.getBusIfcName().equals(identifiers[0]))
							// if not a match continue on
							continue;
						
						if (!busInterfaceRef.getBusType().equals(vlnvt))
							// if not a match break
							break;
						
						compatibleChannels.add(component);
						break;
					}
				}
			}
			
			return compatibleChannels.toArray(new VLNVT[compatibleChannels
					.size()]);
			
		} finally {
			
			PxLog.syncLog(this, false, lookupStrings[13]);
		}
		
	}
	
	public synchronized VLNVT findBusDecoder(VLNVT busDefVlnvt) {
		
		PxLog.syncLog(this, true, lookupStrings[26]);
		
		try {
			return findExactObject(busDefVlnvt, PxObjectTypes.DECODER
					.toString());
		} finally {
			
			PxLog.syncLog(this, false, lookupStrings[35]);
		}
	}
	
	//================================
	// Support methods to avoid repeated code
	//================================
	
	/**
	 * Find the latest object of the given type that matches the reference
	 * when versions are ignored. No type checking is performed.
	 * 
	 * @param ref
	 *            reference vlnvt for object, the version is ignored
	 * @param type
	 *            searchable object type
	 * @return latest matching object, or null if none matches
	 */
	public VLNVT getLatestLibraryObject(VLNVT ref, String type) {
		
		VLNVT theLatest = null;
		List<VLNVT> objects = masterIndex.getObjects(type);
		
		for (VLNVT vlnvt : objects) {
			
			if (((VLNVTImpl) vlnvt).equalsNoVersion(ref)) {
				
				if (theLatest == null) {
					theLatest = vlnvt;
					continue;
				}
				
				if (VersionCompare.versionCompare(vlnvt.getVersion(), theLatest.getVersion()) > 0) {
					theLatest = vlnvt;
				}
				
			}
			
		}
		return theLatest;
	}
	
	/**
	 * Find an exact object based on type, if no suitable object found, return
	 * null
	 * 
	 * @param ref
	 *            vlnvt that is a reference
	 * @param type
	 *            searchable object type
	 * @return suitable match or null
	 * 
	 */
	VLNVT findExactObject(VLNVT ref, String type) {
		
		List<VLNVT> objects = masterIndex.getObjects(type);
		
		for (VLNVT component : objects) {
			
			if (ref.equals(component))
				return component;
			
		}
		
		return null;
		
	}
	
	public synchronized VLNVT findPlatformMetaData(VLNVT vlnvt) {
		
		PxLog.syncLog(this, true, lookupStrings[5]);
		try {
			return findExactObject(vlnvt, SpiritObjectTypes.PMD.toString());
		} finally {
			
			PxLog.syncLog(this, false, lookupStrings[14]);
		}
	}
	
	public synchronized VLNVT[] findCompatiblePlatformMetaData(VLNVT vlnvt) {
		
		PxLog.syncLog(this, true, lookupStrings[47]);
		
		try {
			
			List<VLNVT> pmdList = new ArrayList<VLNVT>();
			
			List<VLNVT> allPMD = masterIndex.getObjects(SpiritObjectTypes.PMD
					.toString());
			
			for (VLNVT p : allPMD) {
				
				VLNVT pmdRefs[] = (VLNVT[]) this.getIndexInformationMap()
						.getObjectInformation(p,
								lookupStrings[25]);
				
				for (VLNVT pr : pmdRefs)
					if (vlnvt.equals(pr))
						pmdList.add(p);
			}
			
			return pmdList.toArray(new VLNVT[pmdList.size()]);
		} finally {
			
			PxLog.syncLog(this, false, lookupStrings[28]);
		}
		
	}
	
	public synchronized VLNVT[] findCompatiblePMDwPattern(VLNVT pattern) {
		
		PxLog.syncLog(this, true, lookupStrings[43]);
		
		try {
			
			List<VLNVT> pmdList = new ArrayList<VLNVT>();
			List<VLNVT> pmdLibrary = masterIndex
					.getObjects(SpiritObjectTypes.PMD.toString());
			
			for (VLNVT vlnvt : pmdLibrary) {
				VLNVT pmdPatterns[] = (VLNVT[]) this.getIndexInformationMap()
						.getObjectInformation(vlnvt,
								lookupStrings[9]);
				
				for (VLNVT p : pmdPatterns) {
					if (((VLNVTImpl) p).matches(pattern)) {
						pmdList.add(vlnvt);
						
						break;
					}
				}
			}
			
			return pmdList.toArray(new VLNVT[pmdList.size()]);
		} finally {
			
			PxLog.syncLog(this, false, lookupStrings[10]);
		}
	}
	
	public synchronized VLNVT[] getPDITemplates() {
		
		PxLog.syncLog(this, true, lookupStrings[49]);
		try {
			List<VLNVT> pdis = masterIndex.getObjects(PxObjectTypes.PDI
					.toString());
			return pdis.toArray(new VLNVT[pdis.size()]);
		} finally {
			
			PxLog.syncLog(this, false, lookupStrings[41]);
		}
	}
	
	// ###################
	// # = PDI Manipulation Support = #
	// ##################
	
	public synchronized VLNVT findPDITemplate(VLNVT ref) {
		
		PxLog.syncLog(this, true, lookupStrings[7]);
		try {
			return findExactObject(ref, PxObjectTypes.PDI.toString());
		} finally {
			
			PxLog.syncLog(this, false, lookupStrings[48]);
		}
	}
	
	public VLNVT[] getAllComponents() {
		return getLibraryObjects(SpiritObjectTypes.COMPONENT.toString());
	}
	
	public VLNVT[] getLibraryObjects(String type) {

		List<VLNVT> components = masterIndex.getObjects(type);
		return components.toArray(new VLNVT[components.size()]);
	}
	
	/**
	 * Get all library objects in the search path
	 * 
	 * @return array of library objects
	 */
	public VLNVT[] getAllLibraryObjects() {

		return masterIndex.getAllObjects();
	}
	
	//#################################################
	//########### Static Utils ###############
	//#################################################
	
	// *************************************
	// * Utility methods *
	// *************************************
	
	/**
	 * Check if a given directory is in the list of library directories
	 * 
	 * @param filePath
	 *            directory to check
	 * @return true if directory is in the library list, false otherwise
	 */
	private boolean isInLibraryList(File filePath) {
		for (String path : getLibraryLocations()) {
			if (path.equals(filePath.getAbsolutePath()))
				return true;
		}
		
		return false;
	}
	
	/**
	 * Check if a directory contains the library marker identifying it as a
	 * library
	 * 
	 * @param directoryPath
	 *            directory to check
	 * @return true if a library marker is found in the specified directory,
	 *         false otherwise
	 */
	private static boolean hasLibraryMarker(File directoryPath) {
		if (directoryPath.isDirectory()) {
			for (String s : directoryPath.list())
				if (lookupStrings[27].equals(s))
					return true;
		}
		return false;
	}
	
	//=======================================
	// Utility methods
	//=======================================
	
	public synchronized void waitForModification() {
		
		PxLog.syncLog(this, true, lookupStrings[17]);
		
		int initalStamp = modificationStamp;
		
		while (initalStamp == modificationStamp)
			try {
				wait();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				break;
			}
		
		PxLog.syncLog(this, false, lookupStrings[0]);
	}
	
	/**
	 * Get the current modification stamp, if this value changes the library has
	 * been updated.
	 * 
	 * @return int representing the current state of the library
	 * 
	 */
	public int getModificationStamp() {
		return modificationStamp;
	}	
	
	public static String[] getPathsWithPxHome(String[] libs) {
		
		File pxHome = new File(PxHome.getPath());
		String[] libList = libs;
		
		if ((libs.length==0) || (!pxHome.equals(new File(libList[libs.length - 1])))) {
			ArrayList<String> list = new ArrayList<String>(Arrays.asList(libList));
			if (list.contains(PxHome.getPath()))
				list.remove(PxHome.getPath());
			list.add(pxHome.getAbsolutePath());
			return list.toArray(new String[list.size()]);
		}
		return libList;
	}
	
	public IndexInformationMap getIndexInformationMap() {
		return masterIndex.getInformationMap();
	}
	
	private String[] validatePaths(String[] paths) {

		if (LicenseCheck.isLicensed())
			return paths;
		
		for (String s : paths) {
			PxLog.error(null, lookupStrings[16] + s);
		}
		return new String[0];
	}
	
	private static char[] toChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0xf;
		}
		return chars;
	}
	
	private static String decode(int key, char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 7) {
				case 0:
					mask = 4;
					break;
				case 1:
					mask = 44;
					break;
				case 2:
					mask = 5;
					break;
				case 3:
					mask = 78;
					break;
				case 4:
					mask = 2;
					break;
				case 5:
					mask = 23;
					break;
				default:
					mask = 15;
					break;
			}
			chars[i] = (char) (chars[i] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}
	
}
