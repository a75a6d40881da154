package com.raltetor.px.lm.handler;

import com.raltetor.PlatformExpress.common.identifier.VLNVT;
import com.raltetor.px.lm.identifier.LibraryId;
import com.raltetor.px.lm.identifier.LmDocumentId;
import com.raltetor.px.lm.manager.LibraryManagerException;

import java.util.List;

/**
 * Reads the documents of one library.
 */
public interface LibraryHandler {

	/**
	 * Returns the identifier of the library.
	 */
	LibraryId getLibraryId();

	/**
	 * Returns the short name of the library.
	 */
	String getLibraryName();

	/**
	 * Tells whether the library exists.
	 */
	boolean isLibraryPresent();

	/**
	 * Forgets what was read of the library, so that it is read again on the next query.
	 */
	void refreshLibraryHandler() throws LibraryManagerException;

	/**
	 * Returns the time of the latest change in the library, in milliseconds.
	 */
	long getLibraryModificationStamp();

	/**
	 * Returns the identifiers of the objects of the library.
	 */
	List<VLNVT> getObjectsIds();

	/**
	 * Returns the documents of the library that hold the object, empty if none.
	 */
	List<LmDocumentId> getDocumentsByVLNVT(VLNVT vlnvt);

	/**
	 * Returns the absolute path of a document of the library.
	 */
	String getPhysicalFilePath(LmDocumentId document) throws LibraryManagerException;
}
