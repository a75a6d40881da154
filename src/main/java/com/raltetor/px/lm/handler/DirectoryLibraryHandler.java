/*
 * Indexes a directory tree of XML files by the VLNVT each file declares, and adds new files to it.
 * scan walks the tree and readIdentifier parses each root element with StAX. The resulting map is
 * cached in documents, which every query reaches through getDocuments. One handler is shared by
 * all users of a library, so the methods that touch the cache are synchronized on this.
 * refreshLibraryHandler drops the cache so that the next query rescans, and addObject records a
 * new file in the cache without a rescan.
 */
package com.raltetor.px.lm.handler;

import com.raltetor.PlatformExpress.common.identifier.VLNVT;
import com.raltetor.PlatformExpress.common.identifier.VLNVTFactory;
import com.raltetor.PlatformExpress.common.log.PxLog;
import com.raltetor.px.lm.identifier.LibraryId;
import com.raltetor.px.lm.identifier.LibraryIdFactory;
import com.raltetor.px.lm.identifier.LmDocumentId;
import com.raltetor.px.lm.manager.LibraryManagerException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

/**
 * Handler of a library that is a directory tree of XML documents. Each document whose root element carries a
 * vendor, library, name and (optional) version, as child elements or as attributes, is a library object whose
 * type is the local name of the root element. The tree is read on the first query after a refresh, and on each
 * query while it is absent.
 */
class DirectoryLibraryHandler implements LibraryHandlerEdit {

	/**
	 * The order matters: in every vlnv array, indexes 0 to 3 are vendor, library, name and
	 * version, and readChildren maps child element names to these indexes.
	 */
	private static final String[] VLNV_NAMES = { "vendor", "library", "name", "version" };

	private static final XMLInputFactory XML_INPUT = XMLInputFactory.newFactory();

	static {
		// Every reader made by the shared factory ignores DTDs and does not load external
		// entities, so a library file cannot pull in content from other files.
		XML_INPUT.setProperty(XMLInputFactory.SUPPORT_DTD, Boolean.FALSE);
		XML_INPUT.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
	}

	private final LibraryId libraryId;
	private final Path root;
	/**
	 * The cached scan, with document ids kept in path order. It is null before the first query,
	 * after each refresh, and while the root is absent.
	 */
	private Map<VLNVT, List<LmDocumentId>> documents;

	DirectoryLibraryHandler(LibraryId libraryId) {
		this.libraryId = libraryId;
		this.root = new File(libraryId.getLibraryLocation()).toPath();
	}

	@Override
	public LibraryId getLibraryId() {
		return libraryId;
	}

	@Override
	public String getLibraryName() {
		return root.getFileName() == null ? root.toString() : root.getFileName().toString();
	}

	@Override
	public boolean isLibraryPresent() {
		return Files.isDirectory(root);
	}

	@Override
	public synchronized void refreshLibraryHandler() throws LibraryManagerException {
		// A missing root is accepted so that a library can be listed before its directory exists;
		// only a path that exists but is not a directory is rejected.
		if (Files.exists(root) && !Files.isDirectory(root))
			throw new LibraryManagerException("Library " + root + " is not a directory");
		documents = null;
	}

	@Override
	public long getLibraryModificationStamp() {
		if (!isLibraryPresent())
			return 0;
		try (Stream<Path> paths = Files.walk(root)) {
			// The stamp is the newest lastModified of the root and of every entry below it, hidden
			// entries and non-XML files included.
			return paths.mapToLong(path -> path.toFile().lastModified()).max().orElse(0);
		} catch (IOException | RuntimeException e) {
			PxLog.warn(this, "Cannot read library " + root + ": " + e.getMessage());
			// On failure the current time is returned, so a comparison with an earlier stamp sees
			// a change.
			return System.currentTimeMillis();
		}
	}

	@Override
	public synchronized List<VLNVT> getObjectsIds() {
		return new ArrayList<VLNVT>(getDocuments().keySet());
	}

	@Override
	public synchronized List<LmDocumentId> getDocumentsByVLNVT(VLNVT vlnvt) {
		List<LmDocumentId> found = getDocuments().get(vlnvt);
		return found == null ? Collections.<LmDocumentId>emptyList() : new ArrayList<LmDocumentId>(found);
	}

	@Override
	public String getPhysicalFilePath(LmDocumentId document) throws LibraryManagerException {
		if (!libraryId.equals(document.getLibraryId()))
			throw new LibraryManagerException("Document " + document + " is not in library " + root);
		return root.resolve(document.getFileLocation()).normalize().toString();
	}

	@Override
	public synchronized void addObject(InputStream document, VLNVT vlnvt, Boolean override)
			throws LibraryManagerException {
		// An object already indexed is rewritten at its first document; a new object gets the
		// location from defaultLocation.
		List<LmDocumentId> existing = getDocuments().get(vlnvt);
		if (existing != null && !Boolean.TRUE.equals(override))
			throw new LibraryManagerException("Object " + vlnvt + " is already in library " + root);
		LmDocumentId target = existing != null ? existing.get(0) : LibraryIdFactory.getDocumentId(libraryId,
				defaultLocation(vlnvt));
		Path file = Path.of(getPhysicalFilePath(target));
		// For a new object, a default location already held by a different VLNVT stops the write,
		// so one file never stands for two objects in the cache.
		if (existing == null)
			for (List<LmDocumentId> others : getDocuments().values())
				for (LmDocumentId other : others)
					if (Path.of(getPhysicalFilePath(other)).equals(file))
						throw new LibraryManagerException("Location " + file + " holds another object in library " + root);
		try {
			Files.createDirectories(file.getParent());
			Files.copy(document, file, StandardCopyOption.REPLACE_EXISTING);
		} catch (IOException e) {
			throw new LibraryManagerException("Cannot write " + file + ": " + e.getMessage(), e);
		}
		if (existing == null)
			getDocuments().put(vlnvt, new ArrayList<LmDocumentId>(List.of(target)));
	}

	/** The conventional place of a new object: vendor/library/name/version/name.xml. */
	private static String defaultLocation(VLNVT vlnvt) {
		// With vendor acme, library ip, name uart and version 1.0 this gives
		// acme/ip/uart/1.0/uart.xml; with a null or empty version the version directory is left
		// out, giving acme/ip/uart/uart.xml.
		String version = vlnvt.getVersion() == null || vlnvt.getVersion().isEmpty() ? "" : vlnvt.getVersion() + "/";
		return vlnvt.getVendor() + "/" + vlnvt.getLibrary() + "/" + vlnvt.getName() + "/" + version
				+ vlnvt.getName() + ".xml";
	}

	private Map<VLNVT, List<LmDocumentId>> getDocuments() {
		// The map is cached only while the root is a directory, so an absent library rescans on
		// each query and is picked up as soon as it appears.
		Map<VLNVT, List<LmDocumentId>> found = documents != null ? documents : scan();
		if (isLibraryPresent())
			documents = found;
		return found;
	}

	/** Reads the identifiers of all documents of the tree, in path order; hidden directories are skipped. */
	private Map<VLNVT, List<LmDocumentId>> scan() {
		Map<VLNVT, List<LmDocumentId>> found = new LinkedHashMap<VLNVT, List<LmDocumentId>>();
		if (!isLibraryPresent())
			return found;
		List<Path> files;
		try (Stream<Path> paths = Files.walk(root)) {
			// Only regular files ending in .xml, in any letter case, are read. Sorting the paths
			// fixes the order of the documents in each list and of the keys in the LinkedHashMap.
			files = paths.filter(path -> Files.isRegularFile(path)
					&& path.getFileName().toString().toLowerCase().endsWith(".xml") && !isHidden(path)).sorted()
					.toList();
		} catch (IOException | RuntimeException e) {
			PxLog.error(this, "Cannot read library " + root + ": " + e.getMessage());
			return found;
		}
		for (Path file : files) {
			VLNVT vlnvt = readIdentifier(file);
			if (vlnvt != null)
				found.computeIfAbsent(vlnvt, key -> new ArrayList<LmDocumentId>())
						.add(LibraryIdFactory.getDocumentId(libraryId, root.relativize(file).toString()));
		}
		return found;
	}

	private boolean isHidden(Path file) {
		// Every name from root down to the file is tested, so any file under .git/ and a file
		// named .x.xml are both skipped; root's own name is not part of the relativized path.
		for (Path part : root.relativize(file))
			if (part.toString().startsWith("."))
				return true;
		return false;
	}

	/** Returns the identifier of the object the document holds, or null if it is not a library object. */
	private static VLNVT readIdentifier(Path file) {
		String[] vlnv = new String[VLNV_NAMES.length];
		String type;
		try (InputStream in = Files.newInputStream(file)) {
			XMLStreamReader reader = XML_INPUT.createXMLStreamReader(in);
			try {
				// nextTag moves to the root element, skipping white space, comments and processing
				// instructions; any other content before it throws, and the file is then not taken
				// as a library document.
				reader.nextTag();
				type = reader.getLocalName();
				for (int i = 0; i < VLNV_NAMES.length; i++)
					vlnv[i] = reader.getAttributeValue(null, VLNV_NAMES[i]);
				// Attributes are read first. Child elements are read only when the root has no
				// name attribute, and a child then overrides any vendor, library or version
				// attribute.
				if (vlnv[2] == null)
					readChildren(reader, vlnv);
			} finally {
				reader.close();
			}
		} catch (IOException | XMLStreamException e) {
			PxLog.debug(null, "Not a library document: " + file + ": " + e.getMessage());
			return null;
		}
		if (vlnv[0] == null || vlnv[1] == null || vlnv[2] == null)
			return null;
		return VLNVTFactory.getVLNVTIdentifier(vlnv[0], vlnv[1], vlnv[2], vlnv[3], type);
	}

	/** Reads the vendor, library, name and version children that lead the root element. */
	private static void readChildren(XMLStreamReader reader, String[] vlnv) throws XMLStreamException {
		while (reader.nextTag() == XMLStreamConstants.START_ELEMENT) {
			// Reading stops at the first child whose local name is not one of the four, so the
			// identifier elements must come before any others.
			int index = List.of(VLNV_NAMES).indexOf(reader.getLocalName());
			if (index < 0)
				return;
			vlnv[index] = reader.getElementText().trim();
		}
	}
}
