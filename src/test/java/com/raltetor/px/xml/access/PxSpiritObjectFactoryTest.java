/*
 * Reads SPIRIT 1.5 documents through PxSpiritObjectFactory and checks the object model it returns.
 * The root element picks the class, component or abstraction definition. Nested elements become
 * bus interfaces, port maps, memory blocks, ports with their wire or transactional styles, and env
 * identifiers. Depending on the accessor, an absent optional element comes back as null, a zero
 * width or an empty array, and the tests pin each case down. A root of another kind yields null,
 * while an unclosed tag throws.
 */
package com.raltetor.px.xml.access;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.raltetor.px.xml.access.abstraction.PxAbstractionDefinitionXml;
import com.raltetor.px.xml.access.abstraction.PxAbstractionPortXml;
import com.raltetor.px.xml.access.abstraction.PxAbstractionTransactionalXml;
import com.raltetor.px.xml.access.abstraction.PxAbstractionWireXml;
import com.raltetor.px.xml.access.abstraction.PxTransactionalPortXml;
import com.raltetor.px.xml.access.abstraction.PxWirePortOnSystemXml;
import com.raltetor.px.xml.access.abstraction.PxWirePortXml;
import com.raltetor.px.xml.access.common.PxSpiritObject;
import com.raltetor.px.xml.access.component.PxComponentXml;
import com.raltetor.px.xml.access.component.busifc.PxBusInterfaceRoleSlave;
import com.raltetor.px.xml.access.component.busifc.PxBusInterfaceRoleXml;
import com.raltetor.px.xml.access.component.busifc.PxBusInterfaceXml;
import com.raltetor.px.xml.access.component.busifc.PxPortMapXml;
import com.raltetor.px.xml.access.component.memmap.PxMemoryBlockXml;
import com.raltetor.px.xml.access.component.memmap.PxSubSpaceMapXml;
import com.raltetor.px.xml.access.component.memmap.PxTypedMemoryBlock;
import com.raltetor.px.xml.access.component.model.PxEnvIdentifierXml;
import com.raltetor.px.xml.access.component.model.PxPortXml;
import com.raltetor.px.xml.access.component.model.PxTransactionalXml;
import com.raltetor.px.xml.access.component.model.PxWireXml;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

class PxSpiritObjectFactoryTest {
	/**
	 * Common start of every document: the first %s is the root element's local name, the second
	 * the object's name, and vendor, library and version are fixed at acme, lib and 1.0.
	 */
	private static final String HEAD = "<?xml version=\"1.0\"?>\n"
			+ "<spirit:%s xmlns:spirit=\"http://www.spiritconsortium.org/XMLSchema/SPIRIT/1.5\">\n"
			+ "<spirit:vendor>acme</spirit:vendor><spirit:library>lib</spirit:library>"
			+ "<spirit:name>%s</spirit:name><spirit:version>1.0</spirit:version>\n";

	/**
	 * One slave bus interface with two port maps, one memory map holding a subspace map, and three
	 * ports: the wires paddr and clk, then the transactional port tx.
	 */
	private static final String COMPONENT = String.format(HEAD, "component", "uart")
			+ "<spirit:busInterfaces>\n"
			+ " <spirit:busInterface>\n"
			+ "  <spirit:name>apb</spirit:name>\n"
			+ "  <spirit:busType spirit:vendor=\"amba\" spirit:library=\"busdef\" spirit:name=\"APB\" spirit:version=\"r2p0\"/>\n"
			+ "  <spirit:slave><spirit:memoryMapRef spirit:memoryMapRef=\"regs\"/></spirit:slave>\n"
			+ "  <spirit:portMaps>\n"
			+ "   <spirit:portMap>\n"
			+ "    <spirit:logicalPort><spirit:name>PADDR</spirit:name>"
			+ "<spirit:vector><spirit:left>7</spirit:left><spirit:right>0</spirit:right></spirit:vector></spirit:logicalPort>\n"
			+ "    <spirit:physicalPort><spirit:name>paddr</spirit:name>"
			+ "<spirit:vector><spirit:left>9</spirit:left><spirit:right>2</spirit:right></spirit:vector></spirit:physicalPort>\n"
			+ "   </spirit:portMap>\n"
			+ "   <spirit:portMap><spirit:logicalPort><spirit:name>PCLK</spirit:name></spirit:logicalPort>"
			+ "<spirit:physicalPort><spirit:name>clk</spirit:name></spirit:physicalPort></spirit:portMap>\n"
			+ "  </spirit:portMaps>\n"
			+ " </spirit:busInterface>\n"
			+ "</spirit:busInterfaces>\n"
			+ "<spirit:memoryMaps><spirit:memoryMap><spirit:name>regs</spirit:name>\n"
			+ " <spirit:subspaceMap spirit:masterRef=\"m\"><spirit:name>sub</spirit:name>"
			+ "<spirit:baseAddress spirit:maximum=\"0xFFFF\">0x1000</spirit:baseAddress></spirit:subspaceMap>\n"
			+ "</spirit:memoryMap></spirit:memoryMaps>\n"
			+ "<spirit:model><spirit:ports>\n"
			+ " <spirit:port><spirit:name>paddr</spirit:name><spirit:wire><spirit:direction>in</spirit:direction>"
			+ "<spirit:vector><spirit:left>9</spirit:left><spirit:right>2</spirit:right></spirit:vector></spirit:wire></spirit:port>\n"
			+ " <spirit:port><spirit:name>clk</spirit:name><spirit:wire><spirit:direction>in</spirit:direction></spirit:wire></spirit:port>\n"
			+ " <spirit:port><spirit:name>tx</spirit:name><spirit:transactional><spirit:service>"
			+ "<spirit:initiative>provides</spirit:initiative></spirit:service>"
			+ "<spirit:connection><spirit:maxConnections>2</spirit:maxConnections></spirit:connection>"
			+ "</spirit:transactional></spirit:port>\n"
			+ "</spirit:ports></spirit:model>\n"
			+ "</spirit:component>\n";

	/**
	 * Two ports: PADDR, a wire with a qualifier and onSystem, onMaster and onSlave parts, and TLM,
	 * a transactional port with only an onMaster part.
	 */
	private static final String ABSTRACTION = String.format(HEAD, "abstractionDefinition", "APB_rtl")
			+ "<spirit:ports>\n"
			+ " <spirit:port><spirit:logicalName>PADDR</spirit:logicalName><spirit:wire>"
			+ "<spirit:qualifier><spirit:isAddress>true</spirit:isAddress></spirit:qualifier>"
			+ "<spirit:onSystem><spirit:group>arbiter</spirit:group><spirit:presence>optional</spirit:presence></spirit:onSystem>"
			+ "<spirit:onMaster><spirit:presence>required</spirit:presence><spirit:width>32</spirit:width>"
			+ "<spirit:direction>out</spirit:direction></spirit:onMaster>"
			+ "<spirit:onSlave><spirit:direction>in</spirit:direction></spirit:onSlave>"
			+ "</spirit:wire></spirit:port>\n"
			+ " <spirit:port><spirit:logicalName>TLM</spirit:logicalName><spirit:transactional>"
			+ "<spirit:onMaster><spirit:service><spirit:initiative>requires</spirit:initiative>"
			+ "<spirit:typeName spirit:implicit=\"true\">tlm_if</spirit:typeName></spirit:service></spirit:onMaster>"
			+ "</spirit:transactional></spirit:port>\n"
			+ "</spirit:ports>\n"
			+ "</spirit:abstractionDefinition>\n";

	/**
	 * The document goes in as UTF-8 bytes; the second argument is null in every test.
	 */
	private static PxSpiritObject read(String document) {
		return PxSpiritObjectFactory.readSpiritObject(new ByteArrayInputStream(document.getBytes(StandardCharsets.UTF_8)), null);
	}

	@Test
	void readsComponentBusInterfacesAndPortMaps() {
		// The root element spirit:component makes the factory return a PxComponentXml, and the
		// identifier's type is that element's local name.
		PxComponentXml component = (PxComponentXml) read(COMPONENT);
		assertEquals("uart", component.getIdentifier().getName());
		assertEquals("component", component.getIdentifier().getType());

		PxBusInterfaceXml[] busInterfaces = component.getBusInterfaces();
		assertEquals(1, busInterfaces.length);
		assertEquals("apb", busInterfaces[0].getName());
		assertEquals("APB", busInterfaces[0].getBusType().getName());
		assertEquals("amba", busInterfaces[0].getBusType().getVendor());
		// The interface has no abstractionType element, so the accessor gives null.
		assertNull(busInterfaces[0].getAbstractionType());
		PxBusInterfaceRoleXml mode = busInterfaces[0].getBusInterfaceMode();
		// The spirit:slave element sets the role, and its memoryMapRef attribute gives the map's
		// name, regs.
		assertEquals(PxBusInterfaceRoleXml.InterfaceRole.slave, mode.getRole());
		assertEquals("regs", ((PxBusInterfaceRoleSlave) mode).getMemoryMapRef());

		PxPortMapXml[] portMaps = busInterfaces[0].getPortMaps();
		assertEquals(2, portMaps.length);
		assertEquals("PADDR", portMaps[0].getLogicalPortName());
		assertEquals("paddr", portMaps[0].getPhysicalPortName());
		// Vectors keep both bounds as numbers: logical PADDR runs 7 down to 0 and physical paddr 9
		// down to 2, eight bits each (7 - 0 + 1 and 9 - 2 + 1).
		assertEquals(7, portMaps[0].getLogicalVector().getLeft().getIntValue());
		assertEquals(2, portMaps[0].getPhysicalVector().getRight().getIntValue());
		assertEquals("clk", portMaps[1].getPhysicalPortName());
		// The second port map has no vector, so the accessor gives null, not a zero-width vector.
		assertNull(portMaps[1].getLogicalVector());
	}

	@Test
	void readsComponentPortsByStyleAndMemoryBlocks() {
		PxComponentXml component = (PxComponentXml) read(COMPONENT);
		// Ports come in document order, so index 0 is paddr and index 2 is tx.
		PxPortXml[] ports = component.getModel().getPorts();
		assertEquals(3, ports.length);
		assertEquals(PxPortXml.PortStyle.wire, ports[0].getStyle());
		PxWireXml wire = (PxWireXml) ports[0].getPortStyle();
		assertEquals(PxWireXml.Direction.in, wire.getDirection());
		assertEquals(9, wire.getVector().getLeft().getIntValue());
		// The wire has no driver element, so the accessor gives null.
		assertNull(wire.getDriver());
		assertEquals(PxPortXml.PortStyle.transactional, ports[2].getStyle());
		PxTransactionalXml transactional = (PxTransactionalXml) ports[2].getPortStyle();
		assertEquals("provides", transactional.getService().getInitiative().toString());
		// maxConnections reads as 2 from the connection element; minConnections is absent and
		// gives null rather than zero.
		assertEquals(2, transactional.getMaxConnections().intValue());
		assertNull(transactional.getMinConnections());

		PxMemoryBlockXml[] blocks = component.getMemoryMaps()[0].getMemoryBlocks();
		assertEquals(PxTypedMemoryBlock.MemoryBlockType.SubSpaceMap, blocks[0].getType());
		PxSubSpaceMapXml subspace = (PxSubSpaceMapXml) blocks[0];
		assertEquals("m", subspace.getMasterRef());
		// Hexadecimal address texts are read as numbers: the base 0x1000 is 4096 and the maximum
		// attribute 0xFFFF is 65535.
		assertEquals(0x1000L, subspace.getAddressSpecifier().getBaseAddress().getLongValue());
		assertEquals(0xFFFFL, subspace.getAddressSpecifier().getBaseAddress().getMaximum().longValue());
	}

	@Test
	void readsAbstractionDefinitionPorts() {
		PxAbstractionPortXml[] ports = ((PxAbstractionDefinitionXml) read(ABSTRACTION)).getPorts();
		assertEquals(2, ports.length);
		assertEquals("PADDR", ports[0].getLogicalName());
		assertEquals(PxPortXml.PortStyle.wire, ports[0].getPortStyleType());
		PxAbstractionWireXml wire = (PxAbstractionWireXml) ports[0].getPortStyle();
		// isAddress comes from the qualifier's text; isData is absent and reads as false.
		assertTrue(wire.getQualifier().isAddress());
		assertFalse(wire.getQualifier().isData());
		PxWirePortOnSystemXml[] onSystem = wire.getOnSystem();
		assertEquals("arbiter", onSystem[0].getGroup());
		// The wire's onSystem presence uses the Presence enum declared on PxTransactionalPortXml.
		assertEquals(PxTransactionalPortXml.Presence.optional, onSystem[0].getPresence());
		PxWirePortXml onMaster = wire.getOnMaster();
		assertEquals(32, onMaster.getWidth());
		assertEquals(PxWireXml.Direction.out, onMaster.getDirection());
		// onSlave states only a direction, so its width reads 0 and its presence null. By
		// contrast, the absent transactional onSlave below is null and the absent onSystem an
		// empty array.
		assertEquals(0, wire.getOnSlave().getWidth());
		assertNull(wire.getOnSlave().getPresence());

		assertEquals(PxPortXml.PortStyle.transactional, ports[1].getPortStyleType());
		PxAbstractionTransactionalXml transactional = (PxAbstractionTransactionalXml) ports[1].getPortStyle();
		assertNull(transactional.getQualifier());
		assertNull(transactional.getOnSlave());
		assertEquals(0, transactional.getOnSystem().length);
		assertEquals("requires", transactional.getOnMaster().getService().getInitiative().toString());
		// The typeName text becomes the value and its implicit attribute the flag.
		assertEquals("tlm_if", transactional.getOnMaster().getService().getTypeNames()[0].getValue());
		assertTrue(transactional.getOnMaster().getService().getTypeNames()[0].isImplicit());
	}

	@Test
	void readsTheToolOfEnvironmentIdentifiersAsTheDesignLayerSplitsThem() {
		// Three env identifiers: one with three colon-separated parts, a single word, and one with
		// four parts.
		PxComponentXml component = (PxComponentXml) read(String.format(HEAD, "component", "cpu")
				+ "<spirit:model><spirit:views><spirit:view><spirit:name>rtl</spirit:name>"
				+ "<spirit:envIdentifier>VHDL:modelsim:mentor.com</spirit:envIdentifier>"
				+ "<spirit:envIdentifier>ncsim</spirit:envIdentifier>"
				+ "<spirit:envIdentifier>a:b:c:d</spirit:envIdentifier>"
				+ "</spirit:view></spirit:views></spirit:model></spirit:component>");
		PxEnvIdentifierXml[] identifiers = component.getModel().getViews()[0].getEnvIdentifiers();
		// The tool is the text between the first and last colon, or the whole text when there is
		// no colon: "VHDL:modelsim:mentor.com" gives modelsim, "ncsim" stays as is, and "a:b:c:d"
		// gives b:c.
		assertEquals("modelsim", identifiers[0].getTool());
		assertEquals("ncsim", identifiers[1].getTool());
		assertEquals("b:c", identifiers[2].getTool());
	}

	@Test
	void returnsNullForOtherDocumentsAndRejectsMalformedOnes() {
		// A spirit:design root yields null, as does a component element outside the SPIRIT
		// namespace; only the unclosed tag throws.
		assertNull(read(String.format(HEAD, "design", "top") + "</spirit:design>"));
		assertNull(read("<component/>"));
		assertThrows(IllegalArgumentException.class, () -> read("<spirit:component"));
	}
}
