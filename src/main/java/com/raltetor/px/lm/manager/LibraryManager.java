package com.raltetor.px.lm.manager;

import com.raltetor.PlatformExpress.common.identifier.VLNVT;
import com.raltetor.px.lm.identifier.LibraryId;
import com.raltetor.px.lm.identifier.LmDocumentId;

import java.util.List;

/**
 * Finds the documents of an ordered list of libraries and tells listeners of changes.
 */
public interface LibraryManager {

	/**
	 * Replaces the list of libraries.
	 */
	void setLibraryList(List<LibraryId> libraries) throws LibraryManagerException;

	/**
	 * Adds the libraries that are not in the list yet, at its front or at its end.
	 */
	void extendLibraryList(List<LibraryId> libraries, boolean addToFront) throws LibraryManagerException;

	/**
	 * Returns the libraries of the list, in search order.
	 */
	List<LibraryId> getLibrariesInList();

	/**
	 * Returns the documents that hold the object, in library search order; empty if none.
	 */
	List<LmDocumentId> getDocumentByVLNVT(VLNVT vlnvt);

	/**
	 * Returns the absolute path of the document.
	 */
	String getPhysicalFilePath(LmDocumentId document) throws LibraryManagerException;

	/**
	 * Returns the document at the path, which is absolute or relative to the directory of the given document.
	 */
	LmDocumentId locateDocument(LmDocumentId document, String path) throws LibraryManagerException;

	/**
	 * Adds a listener for changes of the content of the libraries.
	 */
	void addChangeListener(LmLibraryChangeListener listener);

	/**
	 * Removes a listener for changes of the content of the libraries.
	 */
	void removeChangeListener(LmLibraryChangeListener listener);

	/**
	 * Adds a listener for changes of the list of libraries.
	 */
	void addChangeListener(LmLibraryListChangeListener listener);

	/**
	 * Removes a listener for changes of the list of libraries.
	 */
	void removeChangeListener(LmLibraryListChangeListener listener);
}
