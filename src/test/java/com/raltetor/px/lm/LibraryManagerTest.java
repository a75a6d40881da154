/*
 * Exercises the library layer against real folders under a temporary directory. A handler indexes
 * the XML files under one root by vendor, library, name, version and type identifiers, and an
 * editable handler writes new objects into that tree. A manager searches an ordered list of such
 * roots and tells listeners when the list changes. Each test writes its files first and only then
 * queries, except the one showing that a library folder may appear after its manager exists.
 */
package com.raltetor.px.lm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.raltetor.PlatformExpress.common.identifier.VLNVT;
import com.raltetor.PlatformExpress.common.identifier.VLNVTFactory;
import com.raltetor.px.lm.handler.LibraryHandler;
import com.raltetor.px.lm.handler.LibraryHandlerEdit;
import com.raltetor.px.lm.handler.LibraryHandlerFactory;
import com.raltetor.px.lm.identifier.LibraryId;
import com.raltetor.px.lm.identifier.LibraryIdFactory;
import com.raltetor.px.lm.identifier.LmDocumentId;
import com.raltetor.px.lm.manager.LibraryManager;
import com.raltetor.px.lm.manager.LibraryManagerException;
import com.raltetor.px.lm.manager.LibraryManagerFactory;
import com.raltetor.px.lm.manager.LmLibraryListChangeEvent;
import com.raltetor.px.lm.manager.LmLibraryListChangeListener;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LibraryManagerTest {

	/**
	 * A minimal bus definition whose vendor v, library l, name ahb and version 1.0 match
	 * bus("1.0"); its root element name gives the type busDefinition.
	 */
	private static final String BUS = "<s:busDefinition xmlns:s='urn:s'><s:vendor>v</s:vendor><s:library>l</s:library>"
			+ "<s:name>ahb</s:name><s:version>1.0</s:version><s:description>x</s:description></s:busDefinition>";

	/**
	 * Parent folders are made first, so a nested path such as v/ahb/ahb.xml takes one call; the
	 * written path is returned.
	 */
	private static Path write(Path dir, String name, String text) throws Exception {
		Path file = dir.resolve(name);
		Files.createDirectories(file.getParent());
		return Files.writeString(file, text);
	}

	private static VLNVT bus(String version) {
		return VLNVTFactory.getVLNVTIdentifier("v", "l", "ahb", version, "busDefinition");
	}

	@Test
	void handlerIndexesTheDocumentsOfTheTree(@TempDir Path dir) throws Exception {
		write(dir, "v/ahb/ahb.xml", BUS);
		// An identifier can also come from attributes; with no version given, the expected
		// identifier below has a null version.
		write(dir, "v/pdi/p.xml", "<pdi vendor='v' library='l' name='p'/>");
		// This file has no vendor, so it is not indexed. Neither are the malformed file and the
		// copy under the dot-prefixed folder, which is why bus("1.0") has one document, not two.
		write(dir, "notes/readme.xml", "<notes><name>no vendor</name></notes>");
		write(dir, "broken.xml", "<unclosed>");
		write(dir, ".hidden/copy.xml", BUS);
		LibraryHandler handler = LibraryHandlerFactory.getLibraryHandler(LibraryIdFactory.getLibraryId(dir.toString()));
		handler.refreshLibraryHandler();

		assertEquals(List.of(bus("1.0"), VLNVTFactory.getVLNVTIdentifier("v", "l", "p", null, "pdi")),
				handler.getObjectsIds());
		assertEquals(1, handler.getDocumentsByVLNVT(bus("1.0")).size());
		LmDocumentId document = handler.getDocumentsByVLNVT(bus("1.0")).get(0);
		// The location is relative to the library root and uses forward slashes, while
		// getPhysicalFilePath joins it back onto the root.
		assertEquals("v/ahb/ahb.xml", document.getFileLocation());
		assertEquals(dir.resolve("v/ahb/ahb.xml").toString(), handler.getPhysicalFilePath(document));
		assertTrue(handler.getDocumentsByVLNVT(bus("2.0")).isEmpty());
		// The file exists, but the document names the library rooted at v, not this handler's
		// root, so the handler refuses to resolve it.
		LmDocumentId foreign = LibraryIdFactory.getDocumentId(LibraryIdFactory.getLibraryId(dir.resolve("v").toString()),
				"ahb/ahb.xml");
		assertThrows(LibraryManagerException.class, () -> handler.getPhysicalFilePath(foreign));
	}

	@Test
	void addedObjectsGoToTheirPlaceAndReplaceOnlyOnOverride(@TempDir Path dir) throws Exception {
		// The folder new does not exist yet; adding the first object creates it.
		LibraryHandlerEdit handler = LibraryHandlerFactory.getEditableLibraryHandler(
				LibraryIdFactory.getLibraryId(dir.resolve("new").toString()));
		handler.addObject(new ByteArrayInputStream(BUS.getBytes(StandardCharsets.UTF_8)), bus("1.0"), Boolean.FALSE);

		// The object lands at vendor/library/name/version/name.xml under the root.
		Path added = dir.resolve("new/v/l/ahb/1.0/ahb.xml");
		assertEquals(BUS, Files.readString(added));
		// Without override, adding an identifier already present throws.
		assertThrows(LibraryManagerException.class, () -> handler.addObject(
				new ByteArrayInputStream(new byte[0]), bus("1.0"), Boolean.FALSE));
		// With override the file's content is replaced in place, and the index still holds a
		// single document.
		handler.addObject(new ByteArrayInputStream("<x/>".getBytes(StandardCharsets.UTF_8)), bus("1.0"), Boolean.TRUE);
		assertEquals("<x/>", Files.readString(added));
		assertEquals(1, handler.getDocumentsByVLNVT(bus("1.0")).size());
		// Same vendor, library, name and version but another type: the add is refused and the file
		// written above stays as it was.
		VLNVT abstraction = VLNVTFactory.getVLNVTIdentifier("v", "l", "ahb", "1.0", "abstractionDefinition");
		assertThrows(LibraryManagerException.class, () -> handler.addObject(
				new ByteArrayInputStream(new byte[0]), abstraction, Boolean.FALSE));
		assertEquals("<x/>", Files.readString(added));
	}

	@Test
	void managerSearchesItsListInOrderAndTellsListeners(@TempDir Path dir) throws Exception {
		write(dir, "a/ahb.xml", BUS);
		write(dir, "b/ahb.xml", BUS);
		write(dir, "b/sub/other.xml", BUS.replace("ahb", "apb"));
		LibraryId a = LibraryIdFactory.getLibraryId(dir.resolve("a").toString());
		LibraryId b = LibraryIdFactory.getLibraryId(dir.resolve("b").toString());
		// The list starts as b alone, and the listener is added after creation, so only the two
		// list changes below are recorded.
		LibraryManager manager = LibraryManagerFactory.getLibraryManager(new ArrayList<LibraryId>(List.of(b)));
		List<LmLibraryListChangeEvent.EventType> events = new ArrayList<LmLibraryListChangeEvent.EventType>();
		manager.addChangeListener((LmLibraryListChangeListener) event -> events.add(event.getEventType()));

		// Extending [b] with [a, b] yields [a, b]: b is not listed twice and a comes first.
		manager.extendLibraryList(List.of(a, b), true);
		assertEquals(List.of(a, b), manager.getLibrariesInList());
		// Both libraries hold bus 1.0, and the matches come in list order, a's before b's.
		List<LmDocumentId> documents = manager.getDocumentByVLNVT(bus("1.0"));
		assertEquals(List.of(a, b), List.of(documents.get(0).getLibraryId(), documents.get(1).getLibraryId()));

		// The relative path is resolved from the document in library b, giving b/sub/other.xml; a
		// path naming no file throws instead.
		LmDocumentId other = manager.locateDocument(documents.get(1), "sub/other.xml");
		assertEquals(dir.resolve("b/sub/other.xml").toString(), manager.getPhysicalFilePath(other));
		assertThrows(LibraryManagerException.class, () -> manager.locateDocument(documents.get(1), "missing.xml"));

		manager.setLibraryList(List.of(a));
		// One event per list change, in the order of the calls.
		assertEquals(List.of(LmLibraryListChangeEvent.EventType.LIBRARY_LIST_EXTENDED,
				LmLibraryListChangeEvent.EventType.LIBRARY_LIST_SET), events);
		// Once the list is set to [a] alone, only a's copy is found.
		assertEquals(1, manager.getDocumentByVLNVT(bus("1.0")).size());
	}

	@Test
	void anAbsentLibraryIsFoundOnceCreated(@TempDir Path dir) throws Exception {
		// A library whose folder is absent is accepted and just yields no documents.
		LibraryManager manager = LibraryManagerFactory.getLibraryManager(
				new ArrayList<LibraryId>(List.of(LibraryIdFactory.getLibraryId(dir.resolve("later").toString()))));
		assertTrue(manager.getDocumentByVLNVT(bus("1.0")).isEmpty());
		// No refresh call is made, yet the next query finds the newly written file.
		write(dir, "later/ahb.xml", BUS);
		assertEquals(1, manager.getDocumentByVLNVT(bus("1.0")).size());
	}

	@Test
	void aFileIsNoLibrary(@TempDir Path dir) throws Exception {
		// A path to a file rather than a folder: the factory drops it from the list without error,
		// whereas setLibraryList throws and names the file.
		Path file = write(dir, "file.xml", BUS);
		LibraryId good = LibraryIdFactory.getLibraryId(dir.toString());
		List<LibraryId> both = List.of(LibraryIdFactory.getLibraryId(file.toString()), good);
		LibraryManager manager = LibraryManagerFactory.getLibraryManager(both);
		assertEquals(List.of(good), manager.getLibrariesInList());
		LibraryManagerException e = assertThrows(LibraryManagerException.class, () -> manager.setLibraryList(both));
		assertTrue(e.getMessage().contains(file.toString()));
	}
}
