/*
 * Checks that a SPIRIT 1.5 design survives a round trip: the design reader's SAX handler builds
 * JAXB-bound objects, and JAXBUtilities serialises them again. The helper read turns bytes into a
 * GenSPDesignXmlImpl. The helpers dom and summary flatten a document into a depth-first list of
 * elements with sorted attributes and leaf text. This lets the source and the written output be
 * compared regardless of prefixes, namespace declarations, attribute order or indentation. Further
 * tests check that PX vendor extensions bind to their classes while foreign content stays DOM,
 * that a non-design root is rejected, and that factory-built components write enumerations in
 * schema spelling.
 */
package com.raltetor.PlatformExpressImpl.designData;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.raltetor.PlatformExpressImpl.designData.PxDesignHandler.PxDesignToSpirit1_5Handler;
import com.raltetor.px.impl.jaxb.ip4_5.GenIPMirrorIndicesXmlImpl;
import com.raltetor.px.impl.jaxb.ip4_5.GenIPPersistentDataTypeXmlImpl;
import com.raltetor.px.impl.jaxb.spirit1_5.GenSPComponentInstanceXmlImpl;
import com.raltetor.px.impl.jaxb.spirit1_5.GenSPComponentPortDirectionTypeXmlImpl;
import com.raltetor.px.impl.jaxb.spirit1_5.GenSPComponentTypeXmlImpl;
import com.raltetor.px.impl.jaxb.spirit1_5.GenSPDefaultValueXmlImpl;
import com.raltetor.px.impl.jaxb.spirit1_5.GenSPDesignXmlImpl;
import com.raltetor.px.impl.jaxb.spirit1_5.GenSPDriverTypeXmlImpl;
import com.raltetor.px.impl.jaxb.spirit1_5.GenSPFormatTypeXmlImpl;
import com.raltetor.px.impl.jaxb.spirit1_5.GenSPInterfaceXmlImpl;
import com.raltetor.px.impl.jaxb.spirit1_5.GenSPModelTypeXmlImpl;
import com.raltetor.px.impl.jaxb.spirit1_5.GenSPPortTypeXmlImpl;
import com.raltetor.px.impl.jaxb.spirit1_5.GenSPPortWireTypeXmlImpl;
import com.raltetor.px.impl.jaxb.spirit1_5.GenSPResolveTypeXmlImpl;
import com.raltetor.px.impl.jaxb.spirit1_5.ObjectFactory;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.SAXParserFactory;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * A design document read through the design reader's handler and written back through JAXBUtilities.
 */
class DesignBindingsTest {

	/**
	 * The namespace of every element in the sample below; summary looks up its three sections
	 * under it.
	 */
	private static final String SPIRIT = "http://www.spiritconsortium.org/XMLSchema/SPIRIT/1.5";

	/**
	 * The sample covers two instances: one has a display name and a configurable value, the other
	 * has persistent data in a foreign namespace. It also has one interconnection, and one ad hoc
	 * connection with a tied value, two internal references (one with a bit range) and one
	 * external reference. Mirror indices sit in the design-level vendor extensions.
	 */
	private static final String DESIGN = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
			+ "<spirit:design xmlns:spirit=\"" + SPIRIT + "\" xmlns:px=\"http://www.raltetor.com/XMLSchema/PX/ip/4.5\">\n"
			+ "  <spirit:vendor>example.org</spirit:vendor>\n"
			+ "  <spirit:library>designs</spirit:library>\n"
			+ "  <spirit:name>soc</spirit:name>\n"
			+ "  <spirit:version>1.0</spirit:version>\n"
			+ "  <spirit:componentInstances>\n"
			+ "    <spirit:componentInstance>\n"
			+ "      <spirit:instanceName>cpu0</spirit:instanceName>\n"
			+ "      <spirit:displayName>Processor</spirit:displayName>\n"
			+ "      <spirit:componentRef spirit:vendor=\"example.org\" spirit:library=\"cores\" spirit:name=\"cpu\" spirit:version=\"2.1\"/>\n"
			+ "      <spirit:configurableElementValues>\n"
			+ "        <spirit:configurableElementValue spirit:referenceId=\"WIDTH\">32</spirit:configurableElementValue>\n"
			+ "      </spirit:configurableElementValues>\n"
			+ "    </spirit:componentInstance>\n"
			+ "    <spirit:componentInstance>\n"
			+ "      <spirit:instanceName>mem0</spirit:instanceName>\n"
			+ "      <spirit:componentRef spirit:vendor=\"example.org\" spirit:library=\"memories\" spirit:name=\"ram\" spirit:version=\"1.0\"/>\n"
			+ "      <spirit:vendorExtensions><px:persistentData><note xmlns=\"urn:x\" kind=\"a\">kept</note></px:persistentData></spirit:vendorExtensions>\n"
			+ "    </spirit:componentInstance>\n"
			+ "  </spirit:componentInstances>\n"
			+ "  <spirit:interconnections>\n"
			+ "    <spirit:interconnection>\n"
			+ "      <spirit:name>cpu0_mem0</spirit:name>\n"
			+ "      <spirit:activeInterface spirit:componentRef=\"cpu0\" spirit:busRef=\"ahb_m\"/>\n"
			+ "      <spirit:activeInterface spirit:componentRef=\"mem0\" spirit:busRef=\"ahb_s\"/>\n"
			+ "    </spirit:interconnection>\n"
			+ "  </spirit:interconnections>\n"
			+ "  <spirit:adHocConnections>\n"
			+ "    <spirit:adHocConnection spirit:tiedValue=\"0\">\n"
			+ "      <spirit:name>irq</spirit:name>\n"
			+ "      <spirit:internalPortReference spirit:componentRef=\"mem0\" spirit:portRef=\"irq_out\"/>\n"
			+ "      <spirit:internalPortReference spirit:componentRef=\"cpu0\" spirit:portRef=\"irq_in\" spirit:left=\"3\" spirit:right=\"3\"/>\n"
			+ "      <spirit:externalPortReference spirit:portRef=\"irq\"/>\n"
			+ "    </spirit:adHocConnection>\n"
			+ "  </spirit:adHocConnections>\n"
			+ "  <spirit:vendorExtensions>\n"
			+ "    <px:mirrorIndices><px:mirrorIndex px:connectionRef=\"cpu0_mem0\" px:index=\"1\"/></px:mirrorIndices>\n"
			+ "  </spirit:vendorExtensions>\n"
			+ "</spirit:design>\n";

	/** Parses a document the way DesignReader.convertDesign does, without the schema that lives under the install. */
	private static GenSPDesignXmlImpl read(InputStream in) throws Exception {
		// Without namespace awareness the SAX parser reports only qualified names, not namespace
		// URIs, and the SPIRIT elements are matched by their URIs.
		final SAXParserFactory factory = SAXParserFactory.newInstance();
		factory.setNamespaceAware(true);
		final PxDesignToSpirit1_5Handler handler = new PxDesignToSpirit1_5Handler();
		// The handler itself collects the design, so getDesign is only meaningful after parse
		// returns.
		factory.newSAXParser().parse(in, handler);
		return handler.getDesign();
	}

	private static InputStream stream(String text) {
		return new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8));
	}

	private static Document dom(InputStream in) throws Exception {
		final DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// DOM namespace lookups such as getElementsByTagNameNS and getNamespaceURI depend on this
		// setting.
		factory.setNamespaceAware(true);
		return factory.newDocumentBuilder().parse(in);
	}

	/** Lists the elements below the design's instances and connections with their attributes and text. */
	private static List<String> summary(Document doc) {
		final List<String> lines = new ArrayList<String>();
		for (String section : new String[] { "componentInstances", "interconnections", "adHocConnections" }) {
			// Each section is expected once, and item(0) takes the first element of that name in
			// the document.
			final Node root = doc.getElementsByTagNameNS(SPIRIT, section).item(0);
			summarize(root, lines);
		}
		return lines;
	}

	private static void summarize(Node node, List<String> lines) {
		// Each line starts with {namespace}localName, so a different prefix in the written output
		// does not change the summary.
		final StringBuilder line = new StringBuilder("{" + node.getNamespaceURI() + "}" + node.getLocalName());
		final NamedNodeMap attributes = node.getAttributes();
		// The TreeSet sorts the attributes so their order in the document does not matter.
		// Attributes in the xmlns namespace are skipped, so moving namespace declarations has no
		// effect either.
		final TreeSet<String> sorted = new TreeSet<String>();
		for (int i = 0; i < attributes.getLength(); i++) {
			final Attr a = (Attr) attributes.item(i);
			if (!"http://www.w3.org/2000/xmlns/".equals(a.getNamespaceURI())) {
				sorted.add("{" + a.getNamespaceURI() + "}" + a.getLocalName() + "=" + a.getValue());
			}
		}
		line.append(sorted);
		// A node counts as a leaf only when it has no element children, and only then is its
		// trimmed text appended. Indentation between elements therefore never enters the summary.
		// For example, configurableElementValue gives its name, then
		// [{namespace}referenceId=WIDTH] and "32".
		boolean leaf = true;
		for (Node c = node.getFirstChild(); c != null; c = c.getNextSibling()) {
			leaf &= c.getNodeType() != Node.ELEMENT_NODE;
		}
		if (leaf) {
			line.append('"').append(node.getTextContent().trim()).append('"');
		}
		lines.add(line.toString());
		// Children are summarised after the node's own line and in document order, so the list is
		// a depth-first walk.
		for (Node c = node.getFirstChild(); c != null; c = c.getNextSibling()) {
			if (c instanceof Element) {
				summarize(c, lines);
			}
		}
	}

	@Test
	void designReadsThroughTheHandlerAndWritesBackWithTheSameInstancesAndConnections() throws Exception {
		final GenSPDesignXmlImpl design = read(stream(DESIGN));

		assertEquals("soc", design.getName());
		final List<GenSPComponentInstanceXmlImpl> instances = design.getComponentInstances().getComponentInstance();
		assertEquals(2, instances.size());
		assertEquals("cpu0", instances.get(0).getInstanceName());
		assertEquals("ram", instances.get(1).getComponentRef().getName());
		// cpu0's configurable value is kept as the text "32".
		assertEquals("32", instances.get(0).getConfigurableElementValues().getConfigurableElementValue().get(0).getValue());
		final List<GenSPInterfaceXmlImpl> ends = design.getInterconnections().getInterconnection().get(0).getActiveInterface();
		// The second active interface is the mem0 end, so list order follows the document.
		assertEquals("mem0", ends.get(1).getComponentRef());
		assertEquals("ahb_s", ends.get(1).getBusRef());
		assertEquals(2, design.getAdHocConnections().getAdHocConnection().get(0).getInternalPortReference().size());

		// writeToStream yields a stream. It is read fully once, so the same bytes can feed both
		// the comparison and the second parse.
		final InputStream written = JAXBUtilities.writeToStream(design);
		final byte[] bytes = written.readAllBytes();
		// The written document must match the source, element for element, in all three sections.
		assertEquals(summary(dom(stream(DESIGN))), summary(dom(new ByteArrayInputStream(bytes))));
		// The written bytes must also be accepted again by the same handler.
		assertEquals("cpu0", read(new ByteArrayInputStream(bytes)).getComponentInstances().getComponentInstance().get(0).getInstanceName());
	}

	@Test
	void vendorExtensionsBindToTheirClassesAndKeepUnknownData() throws Exception {
		final GenSPDesignXmlImpl design = read(stream(DESIGN));

		// The design's first extension is expected to bind to the mirror-indices class rather than
		// stay a DOM element.
		final GenIPMirrorIndicesXmlImpl indices = (GenIPMirrorIndicesXmlImpl) design.getVendorExtensions().getAny().get(0);
		assertEquals("cpu0_mem0", indices.getMirrorIndex().get(0).getConnectionRef());
		// getIndex returns a numeric object, so intValue compares it with 1.
		assertEquals(1, indices.getMirrorIndex().get(0).getIndex().intValue());
		final Object persistent = design.getComponentInstances().getComponentInstance().get(1).getVendorExtensions().getAny().get(0);
		// Content in a namespace unknown to the bindings, inside persistentData, is expected to
		// come back as a DOM Element.
		final Object data = ((GenIPPersistentDataTypeXmlImpl) persistent).getAny().get(0);
		assertEquals("kept", ((Element) data).getTextContent());

		// Both kinds of extension must survive writing: the foreign note by its namespace, and
		// exactly one mirrorIndex.
		final Document out = dom(JAXBUtilities.writeToStream(design));
		assertEquals("kept", out.getElementsByTagNameNS("urn:x", "note").item(0).getTextContent());
		assertEquals(1, out.getElementsByTagNameNS("http://www.raltetor.com/XMLSchema/PX/ip/4.5", "mirrorIndex").getLength());
	}

	@Test
	void documentThatIsNotADesignIsRejected() {
		final String component = "<spirit:component xmlns:spirit=\"" + SPIRIT + "\"><spirit:vendor>v</spirit:vendor></spirit:component>";
		// A component root is expected to make the handler fail with a SAXException. The lambda
		// lets the checked exception of read pass through assertThrows.
		assertThrows(SAXException.class, () -> read(stream(component)));
	}

	@Test
	void componentElementCarriesPortsAndConfigurability() throws Exception {
		// Builds the component from the inside out: default value, driver, wire, port, port list,
		// model, then component.
		final ObjectFactory factory = JAXBUtilities.getFactory();
		final GenSPComponentTypeXmlImpl component = factory.createGenSPComponentTypeXmlImpl();
		component.setVendor("example.org");
		component.setLibrary("hier");
		component.setName("soc_hc");
		component.setVersion("1.0");
		final GenSPModelTypeXmlImpl model = factory.createGenSPModelTypeXmlImpl();
		final GenSPModelTypeXmlImpl.GenSPPortsXmlImpl ports = factory.createGenSPModelTypeXmlImplGenSPPortsXmlImpl();
		final GenSPPortTypeXmlImpl port = factory.createGenSPPortTypeXmlImpl();
		final GenSPPortWireTypeXmlImpl wire = factory.createGenSPPortWireTypeXmlImpl();
		final GenSPDriverTypeXmlImpl driver = factory.createGenSPDriverTypeXmlImpl();
		final GenSPDefaultValueXmlImpl value = factory.createGenSPDefaultValueXmlImpl();
		value.setValue("0");
		// The asserts below expect the value given as USER to be written as user, and BITSTRING as
		// bitString.
		value.setResolve(GenSPResolveTypeXmlImpl.fromValue("USER"));
		value.setFormat(GenSPFormatTypeXmlImpl.fromValue("BITSTRING"));
		// A single config group, expected back as the whole value of the configGroups attribute.
		value.getConfigGroups().add("basic");
		driver.setDefaultValue(value);
		wire.setDriver(driver);
		wire.setDirection(GenSPComponentPortDirectionTypeXmlImpl.fromValue("in"));
		port.setName("irq");
		port.setWire(wire);
		ports.getPort().add(port);
		model.setPorts(ports);
		component.setModel(model);

		// createComponent wraps the type in its root element, which gives the document a component
		// element in the SPIRIT namespace.
		final Element root = dom(JAXBUtilities.writeToStream(factory.createComponent(component))).getDocumentElement();
		assertEquals(SPIRIT, root.getNamespaceURI());
		assertEquals("component", root.getLocalName());
		final Element defaultValue = (Element) root.getElementsByTagNameNS(SPIRIT, "defaultValue").item(0);
		assertEquals("user", defaultValue.getAttributeNS(SPIRIT, "resolve"));
		assertEquals("bitString", defaultValue.getAttributeNS(SPIRIT, "format"));
		assertEquals("basic", defaultValue.getAttributeNS(SPIRIT, "configGroups"));
		assertEquals("in", root.getElementsByTagNameNS(SPIRIT, "direction").item(0).getTextContent());
		assertEquals("example.org", root.getElementsByTagNameNS(SPIRIT, "vendor").item(0).getTextContent());
	}
}
