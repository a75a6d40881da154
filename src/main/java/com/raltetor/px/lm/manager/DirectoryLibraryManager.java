/*
 * Keeps an ordered list of library ids, plus the modification stamp each had when last added, and
 * answers queries through the shared handlers from LibraryHandlerFactory. The list and the stamps
 * are guarded by this object's lock. Listeners sit in copy-on-write lists and are called after the
 * lock is released, so a listener may call back into the manager.
 */
package com.raltetor.px.lm.manager;

import com.raltetor.PlatformExpress.common.identifier.VLNVT;
import com.raltetor.px.lm.handler.LibraryHandler;
import com.raltetor.px.lm.handler.LibraryHandlerFactory;
import com.raltetor.px.lm.identifier.LibraryId;
import com.raltetor.px.lm.identifier.LibraryIdFactory;
import com.raltetor.px.lm.identifier.LmDocumentId;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Library manager over directory libraries. The libraries are searched in list order; a library that does not
 * exist yet stays in the list and is found as soon as it does.
 */
class DirectoryLibraryManager implements LibraryManager {

	private final List<LibraryId> libraries = new ArrayList<LibraryId>();
	/**
	 * Stamps outlive removal from the list, so a library dropped by setLibraryList and added again
	 * is compared with its older stamp.
	 */
	private final Map<LibraryId, Long> readStamps = new HashMap<LibraryId, Long>();
	private final List<LmLibraryChangeListener> changeListeners = new CopyOnWriteArrayList<LmLibraryChangeListener>();
	private final List<LmLibraryListChangeListener> listListeners = new CopyOnWriteArrayList<LmLibraryListChangeListener>();

	@Override
	public void setLibraryList(List<LibraryId> newLibraries) throws LibraryManagerException {
		List<LibraryId> changed = new ArrayList<LibraryId>();
		String errors;
		synchronized (this) {
			// Clearing first lets the new list alone decide the order; libraries that fail their
			// refresh are left out of it.
			libraries.clear();
			errors = addLibraries(newLibraries, false, changed);
		}
		// The set event is sent even when the list is unchanged or every library failed.
		fireListChanged(LmLibraryListChangeEvent.EventType.LIBRARY_LIST_SET);
		fireLibrariesChanged(changed);
		if (!errors.isEmpty())
			throw new LibraryManagerException(errors);
	}

	@Override
	public void extendLibraryList(List<LibraryId> newLibraries, boolean addToFront) throws LibraryManagerException {
		List<LibraryId> changed = new ArrayList<LibraryId>();
		boolean extended;
		String errors;
		synchronized (this) {
			int before = libraries.size();
			errors = addLibraries(newLibraries, addToFront, changed);
			// The size grows only for libraries that were not present and refreshed without error.
			extended = libraries.size() > before;
		}
		if (extended)
			fireListChanged(LmLibraryListChangeEvent.EventType.LIBRARY_LIST_EXTENDED);
		fireLibrariesChanged(changed);
		if (!errors.isEmpty())
			throw new LibraryManagerException(errors);
	}

	/**
	 * Adds the libraries that are not in the list yet and reads them afresh; collects in changed those that
	 * changed since they were last read, and returns the errors of those that are not directories.
	 */
	private String addLibraries(List<LibraryId> newLibraries, boolean addToFront, List<LibraryId> changed) {
		StringBuilder errors = new StringBuilder();
		// With addToFront the new libraries keep their own order at the front: A and B added
		// before X give A, B, X.
		int position = addToFront ? 0 : libraries.size();
		for (LibraryId library : newLibraries) {
			if (libraries.contains(library))
				continue;
			LibraryHandler handler = LibraryHandlerFactory.getLibraryHandler(library);
			try {
				// Refreshing drops the handler's cache, so the next query on this library rescans
				// it.
				handler.refreshLibraryHandler();
			} catch (LibraryManagerException e) {
				errors.append(errors.length() == 0 ? "" : "\n").append(e.getMessage());
				continue;
			}
			libraries.add(position++, library);
			Long stamp = handler.getLibraryModificationStamp();
			Long previous = readStamps.put(library, stamp);
			// A library seen for the first time has no previous stamp and is not reported as
			// changed.
			if (previous != null && !previous.equals(stamp))
				changed.add(library);
		}
		return errors.toString();
	}

	@Override
	public synchronized List<LibraryId> getLibrariesInList() {
		return new ArrayList<LibraryId>(libraries);
	}

	@Override
	public List<LmDocumentId> getDocumentByVLNVT(VLNVT vlnvt) {
		List<LmDocumentId> documents = new ArrayList<LmDocumentId>();
		// Iterates a snapshot, so queries run without the manager's lock; documents of earlier
		// libraries come first.
		for (LibraryId library : getLibrariesInList())
			documents.addAll(LibraryHandlerFactory.getLibraryHandler(library).getDocumentsByVLNVT(vlnvt));
		return documents;
	}

	@Override
	public String getPhysicalFilePath(LmDocumentId document) throws LibraryManagerException {
		return LibraryHandlerFactory.getLibraryHandler(document.getLibraryId()).getPhysicalFilePath(document);
	}

	@Override
	public LmDocumentId locateDocument(LmDocumentId document, String path) throws LibraryManagerException {
		// A relative path is resolved from the directory of the given document; an absolute path
		// replaces that directory.
		Path target = Path.of(getPhysicalFilePath(document)).getParent().resolve(path).normalize();
		if (!Files.isRegularFile(target))
			throw new LibraryManagerException("Document " + path + " not found from " + document);
		LibraryId owner = document.getLibraryId();
		for (LibraryId library : getLibrariesInList()) {
			// The first listed library whose location is a prefix of the target, by whole path
			// components, owns it. With none, the target is made relative to the given document's
			// library.
			if (target.startsWith(Path.of(library.getLibraryLocation()))) {
				owner = library;
				break;
			}
		}
		return LibraryIdFactory.getDocumentId(owner,
				Path.of(owner.getLibraryLocation()).relativize(target).toString());
	}

	@Override
	public void addChangeListener(LmLibraryChangeListener listener) {
		changeListeners.add(listener);
	}

	@Override
	public void removeChangeListener(LmLibraryChangeListener listener) {
		changeListeners.remove(listener);
	}

	@Override
	public void addChangeListener(LmLibraryListChangeListener listener) {
		listListeners.add(listener);
	}

	@Override
	public void removeChangeListener(LmLibraryListChangeListener listener) {
		listListeners.remove(listener);
	}

	private void fireListChanged(LmLibraryListChangeEvent.EventType type) {
		LmLibraryListChangeEvent event = () -> type;
		for (LmLibraryListChangeListener listener : listListeners)
			listener.libraryListChanged(event);
	}

	private void fireLibrariesChanged(List<LibraryId> changed) {
		for (LibraryId library : changed)
			for (LmLibraryChangeListener listener : changeListeners)
				listener.libraryChanged(library);
	}
}
