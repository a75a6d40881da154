/*
 * Exercises the TGI server on a component parsed from inline spirit XML. setUp registers a freshly
 * parsed DOM root with id, and each test follows the returned identifiers through bus interfaces,
 * memory maps, registers, fields and ports. The tests check getters and setters, defaults for
 * absent elements, warning counts for bad identifiers and the enable switch. tearDown calls end
 * after each test.
 */
package com.raltetor.PlatformExpress.tgi;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.raltetor.px.impl.xml.access.common.PxSpiritObjectImpl;

import java.io.StringReader;
import java.math.BigInteger;
import java.rmi.RemoteException;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

/**
 * Tests the identifier registry, the IP-XACT access and the default failure mode of the TGI
 * server, on a server without design and a component read from XML.
 */
class PxTGIImplTest {

	/**
	 * One slave interface refers to memory map map, and one master has base address 0x100; a
	 * register at offset 0x4 and size 0x20 has two fields, with f1 not testable; an input port has
	 * a 7..0 vector and a drive constraint.
	 */
	private static final String COMPONENT = "<spirit:component xmlns:spirit='" + PxSpiritObjectImpl.SPIRIT_NS + "'>"
			+ "<spirit:vendor>v</spirit:vendor><spirit:library>l</spirit:library><spirit:name>c</spirit:name>"
			+ "<spirit:version>1.0</spirit:version>"
			+ "<spirit:busInterfaces><spirit:busInterface><spirit:name>s</spirit:name>"
			+ "<spirit:slave><spirit:memoryMapRef spirit:memoryMapRef='map'/></spirit:slave></spirit:busInterface>"
			+ "<spirit:busInterface><spirit:name>m</spirit:name><spirit:master><spirit:addressSpaceRef spirit:addressSpaceRef='as'>"
			+ "<spirit:baseAddress>0x100</spirit:baseAddress></spirit:addressSpaceRef></spirit:master></spirit:busInterface>"
			+ "</spirit:busInterfaces>"
			+ "<spirit:memoryMaps><spirit:memoryMap><spirit:name>map</spirit:name><spirit:addressBlock><spirit:name>b</spirit:name>"
			+ "<spirit:register><spirit:name>r</spirit:name><spirit:addressOffset>0x4</spirit:addressOffset>"
			+ "<spirit:typeIdentifier>ctrl</spirit:typeIdentifier>"
			+ "<spirit:size>0x20</spirit:size><spirit:field><spirit:name>f0</spirit:name></spirit:field>"
			+ "<spirit:field><spirit:name>f1</spirit:name><spirit:testable>false</spirit:testable></spirit:field></spirit:register>"
			+ "</spirit:addressBlock></spirit:memoryMap></spirit:memoryMaps>"
			+ "<spirit:model><spirit:ports><spirit:port><spirit:name>p</spirit:name><spirit:wire><spirit:direction>in</spirit:direction>"
			+ "<spirit:vector><spirit:left>7</spirit:left><spirit:right>0</spirit:right></spirit:vector>"
			+ "<spirit:constraintSets><spirit:constraintSet><spirit:driveConstraint><spirit:cellSpecification spirit:cellStrength='high'>"
			+ "<spirit:cellFunction>buf</spirit:cellFunction></spirit:cellSpecification></spirit:driveConstraint></spirit:constraintSet>"
			+ "</spirit:constraintSets></spirit:wire></spirit:port></spirit:ports></spirit:model></spirit:component>";

	private PxTGIImpl tgi;
	private String component;

	@BeforeEach
	void setUp() throws Exception {
		// instance returns one shared server, as the first test checks, so state set on it is seen
		// by every test.
		tgi = PxTGIImpl.instance(null);
		Element root = PxSpiritObjectImpl.newDocumentBuilder().parse(new InputSource(new StringReader(COMPONENT)))
				.getDocumentElement();
		// id registers the parsed root and returns the string identifier that every other call
		// takes.
		component = tgi.id(root);
	}

	@AfterEach
	void tearDown() throws Exception {
		tgi.end(BigInteger.ZERO, null);
	}

	@Test
	void identifiersNameTheirObjectsAndResolveReferences() throws Exception {
		assertSame(tgi, PxTGIImpl.instance(null));
		String map = tgi.getComponentMemoryMapIDs(component)[0];
		// Asking twice gives the same identifier, and the slave interface's memoryMapRef resolves
		// to that same id.
		assertEquals(map, tgi.getComponentMemoryMapIDs(component)[0]);
		assertNotEquals(component, map);
		assertEquals(map, tgi.getBusInterfaceSlaveMemoryMapID(tgi.getComponentBusInterfaceIDs(component)[0]));
		assertArrayEquals(new String[] {"v", "l", "c", "1.0"}, tgi.getComponentVLNV(component));

		String block = tgi.getMemoryMapElementIDs(map)[0];
		assertEquals("addressBlock", tgi.getMemoryMapElementType(block));
		String register = tgi.getAddressBlockRegisterIDs(block)[0];
		assertEquals("0x4", tgi.getRegisterAddressOffset(register));
		// The size 0x20 in the XML reads back as 32.
		assertEquals(BigInteger.valueOf(32), tgi.getRegisterSize(register));
		// A null name returns all fields, and a name returns only the matching ones.
		assertEquals(2, tgi.getRegisterFieldIDs(register, null).length);
		assertEquals("f1", tgi.getName(tgi.getRegisterFieldIDs(register, "f1")[0]));
	}

	@Test
	void settersChangeTheElementTheIdentifierNames() throws Exception {
		String map = tgi.getComponentMemoryMapIDs(component)[0];
		String register = tgi.getAddressBlockRegisterIDs(tgi.getMemoryMapElementIDs(map)[0])[0];
		assertNull(tgi.getRegisterResetValue(register));
		// The setter returns a BigInteger, zero for this valid register, while
		// setRegisterResetMask on an unknown id returns one.
		assertEquals(BigInteger.ZERO, tgi.setRegisterResetValue(register, "0xff"));
		assertEquals("0xff", tgi.getRegisterResetValue(register));
		assertTrue(tgi.setRegisterSize(register, BigInteger.valueOf(16)));
		assertEquals(BigInteger.valueOf(16), tgi.getRegisterSize(register));

		String port = tgi.getComponentPortIDs(component)[0];
		// A one-element range is refused with false and leaves the 7..0 vector unchanged.
		assertFalse(tgi.setPortRange(port, new BigInteger[] {BigInteger.ONE}));
		assertArrayEquals(new BigInteger[] {BigInteger.valueOf(7), BigInteger.ZERO}, tgi.getPortRange(port));
	}

	@Test
	void elementsAndDefaultsFollowSpirit15() throws Exception {
		// Index 1 is the master interface, the second one in document order.
		String master = tgi.getComponentBusInterfaceIDs(component)[1];
		assertEquals("0x100", tgi.getBusInterfaceMasterBaseAddress(master));
		String register = tgi.getAddressBlockRegisterIDs(tgi.getMemoryMapElementIDs(tgi.getComponentMemoryMapIDs(component)[0])[0])[0];
		assertEquals("ctrl", tgi.getTypeIdentifier(register));
		String[] fields = tgi.getRegisterFieldIDs(register, null);
		// f0 has no testable element and reads as true, so an absent testable defaults to true; f1
		// states false.
		assertTrue(tgi.getRegisterFieldTestable(fields[0]));
		assertFalse(tgi.getRegisterFieldTestable(fields[1]));
		String set = tgi.getPortConstraintSetIDs(tgi.getComponentPortIDs(component)[0])[0];
		// The drive constraint reports its kind, cellFunction, and the cellStrength attribute.
		assertArrayEquals(new String[] {"cellFunction", "high"},
				tgi.getDriveConstraintType(tgi.getPortConstraintSetDriveConstraintIDs(set)[0]));
	}

	@Test
	void unknownOrMismatchedIdentifiersAreWarningsByDefault() throws Exception {
		// Unknown ids return null rather than throwing and add a warning against that id, so two
		// failed calls give a count of 2, and no error message is set.
		assertNull(tgi.getName("nothing"));
		assertNull(tgi.getRegisterSize("nothing"));
		assertEquals(BigInteger.valueOf(2), tgi.getWarningCount("nothing"));
		assertNull(tgi.getErrorMessage("nothing"));
		// A component id passed where an instance is expected is a mismatch, which gives null and
		// one warning.
		assertNull(tgi.getComponentInstanceName(component));
		assertEquals(BigInteger.ONE, tgi.getWarningCount(component));
		assertEquals(BigInteger.ONE, tgi.setRegisterResetMask("nothing", "1"));
	}

	@Test
	void disabledServerRefusesCalls() throws Exception {
		// While the server is disabled every call throws RemoteException; enableTGI restores
		// normal answers.
		tgi.disableTGI();
		assertFalse(tgi.isTGIEnabled());
		assertThrows(RemoteException.class, () -> tgi.getComponentVLNV(component));
		tgi.enableTGI();
		assertEquals("c", tgi.getComponentVLNV(component)[2]);
	}
}
