/*
 * Resolves a generator chain through the project locator, parses its document and builds the
 * ordered list of generator wrappers that generate runs. initialize walks the document's selector
 * and generator elements in order, hands chain and component selectors to their agents and wraps
 * inline generators with newGenerator, then sorts everything by numeric phase. newWrapper chooses
 * the kind of wrapper from the executable's text, and getNodeGenerator reuses it for component
 * generators. A static set of ids under initialization is shared by all instances, and the new
 * list is visible to generate and getGeneratorsList only once initialize has finished.
 */
package com.raltetor.px.generator.chain;

import com.raltetor.PlatformExpress.common.identifier.VLNVT;
import com.raltetor.PlatformExpress.common.log.PxLog;
import com.raltetor.PlatformExpress.design.PxComponent;
import com.raltetor.PlatformExpress.design.PxDesign;
import com.raltetor.PlatformExpress.generator.PxGeneratorException;
import com.raltetor.PlatformExpressImpl.design.PxChannel2;
import com.raltetor.PlatformExpressImpl.util.PxParameterListImpl;
import com.raltetor.px.impl.xml.access.common.PxSpiritObjectImpl;
import com.raltetor.px.impl.xml.access.generator.PxComponentGeneratorSelectorXmlImpl;
import com.raltetor.px.impl.xml.access.generator.PxGeneratorChainSelectorXmlImpl;
import com.raltetor.px.locator.Locator;
import com.raltetor.px.xml.access.component.PxComponentGeneratorXml;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/**
 * A generator chain of the libraries. Initialized for a design, it reads the chain document and selects, in
 * document order, the generators of the chains its chain selectors name, the generators of the design's
 * components that its component selectors name, and its own generators; they run in the order of their
 * phases. A generator whose executable is a qualified class name is a Java generator loaded from the
 * libraries; a stylesheet (.xsl or .xslt) transforms the design's document, or the file its "input" parameter
 * names, into the file its "output" parameter names; any other executable is run as a system command.
 */
public class PxGeneratorChain {

	/**
	 * Matches a dotted name whose last segment starts with an upper-case letter, e.g. com.x.Gen,
	 * but not Gen (no dot) or run.sh (lower-case last segment).
	 */
	private static final Pattern CLASS_NAME = Pattern.compile("([A-Za-z_$][\\w$]*\\.)+[A-Z][\\w$]*");

	/**
	 * A case-insensitive .xsl or .xslt ending with at least one character before it; it is tested
	 * before CLASS_NAME, so a.XSLT, which also fits the class pattern, becomes a stylesheet.
	 */
	private static final Pattern STYLESHEET = Pattern.compile("(?i).+\\.xslt?");

	/**
	 * Ids whose initialize is running, on any thread; adding an id that is already present makes
	 * initialize fail, and the finally block removes it again.
	 */
	private static final Set<VLNVT> INITIALIZING = ConcurrentHashMap.newKeySet();

	private final VLNVT chainId;
	/**
	 * Replaced whole only when initialize succeeds, so after a failure the previous selection
	 * stays.
	 */
	private List<PxGeneratorWrapper> generators = new ArrayList<PxGeneratorWrapper>();

	/**
	 * Creates the chain of the given identifier; a chain without version stands for its latest version.
	 */
	public PxGeneratorChain(VLNVT chainId) {
		this.chainId = chainId;
	}

	/**
	 * Reads the chain document through the locator of the design's project and selects the generators of
	 * the chain for the design.
	 *
	 * @throws PxGeneratorException if the chain is not in the libraries, cannot be read, selects itself, or
	 *             a selection fails
	 */
	public void initialize(PxDesign design) throws PxGeneratorException {
		Locator locator = locator(design);
		VLNVT found = locator.findGeneratorChain(chainId);
		// When the locator finds no match, the id is used as given to look up the path.
		VLNVT id = found == null ? chainId : found;
		String path = locator.getObjectPath(id);
		if (path == null)
			throw PxGeneratorException.newException("Generator chain " + chainId + " is not in the libraries");
		// Marked only after the path check, so the finally below removes only an id that this call
		// added.
		if (!INITIALIZING.add(id))
			throw PxGeneratorException.newException("Generator chain " + id + " selects itself");
		try {
			// Called once per initialization, before any selector of the document is processed.
			ComponentGeneratorSelectorAgent.resetFinished();
			List<PxGeneratorWrapper> selected = new ArrayList<PxGeneratorWrapper>();
			for (Element child : PxSpiritObjectImpl.children(readDocument(path), "generatorChainSelector",
					"componentGeneratorSelector", "generator")) {
				switch (child.getLocalName()) {
				case "generatorChainSelector":
					selected.addAll(new FileGeneratorSelectorAgent(new PxGeneratorChainSelectorXmlImpl(child))
							.selectGenerators(design));
					break;
				case "componentGeneratorSelector":
					selected.addAll(new ComponentGeneratorSelectorAgent(new PxComponentGeneratorSelectorXmlImpl(child))
							.selectGenerators(design));
					break;
				case "generator":
					PxGeneratorWrapper generator = newGenerator(child, design, id, locator);
					if (generator != null)
						selected.add(generator);
					break;
				default:
					break;
				}
			}
			// List.sort is stable, so equal phases keep document order; phases 2, none and 1.5 run
			// as none (0), then 1.5, then 2.
			selected.sort(Comparator.comparingDouble(PxGeneratorChain::phaseOf));
			generators = selected;
		} finally {
			INITIALIZING.remove(id);
		}
	}

	/**
	 * Runs the selected generators in order; the first failure stops the chain.
	 */
	public void generate() throws PxGeneratorException {
		// An exception from one generator leaves the loop, so the later generators do not run.
		for (PxGeneratorWrapper generator : generators) {
			PxLog.debug(this, "Running generator " + generator.getName() + " of chain " + chainId);
			generator.generate();
		}
	}

	/**
	 * Returns the selected generators, in the order they run.
	 */
	public PxGeneratorWrapper[] getGeneratorsList() {
		// A copy; changing the array does not change the chain.
		return generators.toArray(new PxGeneratorWrapper[generators.size()]);
	}

	/**
	 * Returns the wrapper of a component generator, or null if the generator has no executable.
	 *
	 * @param component the component whose locations a Java generator is loaded from, or null
	 * @param channel the channel whose locations a Java generator is loaded from, or null
	 * @param vlnv the library object whose library a Java generator is loaded from, or null
	 * @param design the design, whose project locator finds the libraries
	 */
	public static PxGeneratorWrapper getNodeGenerator(PxComponentGeneratorXml generatorXml, PxComponent component,
			PxChannel2 channel, VLNVT vlnv, PxDesign design) throws PxGeneratorException {
		// Unlike newGenerator, this does not call initialize on the wrapper.
		return newWrapper(generatorXml.getName(), generatorXml.getPhase(), generatorXml.getGeneratorExe(),
				component, channel, vlnv, locator(design));
	}

	/** Returns the locator of the design's project, or the default locator without design. */
	private static Locator locator(PxDesign design) {
		return Locator.getProjectLocator(design == null ? null : design.getProject());
	}

	/**
	 * Appends the generators to the list and returns the list.
	 */
	public static List<PxGeneratorWrapper> addInArrayList(List<PxGeneratorWrapper> list,
			PxGeneratorWrapper[] generators) {
		// The given list itself is changed and returned; a null array leaves it as is.
		if (generators != null)
			list.addAll(Arrays.asList(generators));
		return list;
	}

	private static PxGeneratorWrapper newWrapper(String name, String phase, String executable,
			PxComponent component, PxChannel2 channel, VLNVT vlnv, Locator locator) {
		// A blank or missing executable gives null, which initialize skips and getNodeGenerator
		// passes on to its caller.
		if (executable == null || executable.trim().isEmpty()) {
			PxLog.warn(null, "Generator " + name + " has no executable and is skipped");
			return null;
		}
		String exe = executable.trim();
		// Stylesheet first, then class name, otherwise a system command; each wrapper gets the
		// trimmed text.
		PxGeneratorWrapper wrapper = STYLESHEET.matcher(exe).matches()
				? new PxGeneratorWrapper(new XSLTAgent(null, null, exe), locator)
				: CLASS_NAME.matcher(exe).matches()
				? new PxGeneratorWrapper(exe, component, channel, vlnv, locator)
				: new PxGeneratorWrapper(new SystemCommandAgent(exe), locator);
		wrapper.setName(name);
		wrapper.setPhase(phase);
		return wrapper;
	}

	/** Returns the wrapper of a generator of the chain document, with its parameters, or null. */
	private static PxGeneratorWrapper newGenerator(Element generator, PxDesign design, VLNVT chain,
			Locator locator) throws PxGeneratorException {
		// Inline generators have no component or channel; the chain's own id is the library object
		// that a Java generator is loaded from.
		PxGeneratorWrapper wrapper = newWrapper(childText(generator, "name"), childText(generator, "phase"),
				childText(generator, "generatorExe"), null, null, chain, locator);
		if (wrapper != null) {
			Element parameters = child(generator, "parameters");
			// A generator without a parameters element gets an empty parameter list rather than
			// null.
			wrapper.initialize(design, null, null,
					parameters == null ? new PxParameterListImpl() : new PxParameterListImpl(parameters, design));
		}
		return wrapper;
	}

	/** The phase of a generator; a generator without a valid phase runs in phase 0. */
	private static double phaseOf(PxGeneratorWrapper generator) {
		try {
			// Null gives 0; the text is trimmed first, so " 3 " gives 3, while "late" gives 0
			// through the exception.
			return generator.getPhase() == null ? 0 : Double.parseDouble(generator.getPhase().trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static Element readDocument(String path) throws PxGeneratorException {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// Namespace awareness is needed because the switch in initialize goes by local names,
			// which DOM gives only for namespace-aware parsing.
			factory.setNamespaceAware(true);
			factory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
			// External DTDs are not loaded, so a DOCTYPE that names one does not make the parser
			// read it.
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			return factory.newDocumentBuilder().parse(new File(path)).getDocumentElement();
		} catch (ParserConfigurationException | SAXException | IOException e) {
			// Every parser failure becomes one PxGeneratorException that names the path and keeps
			// the cause.
			throw PxGeneratorException.newException("Cannot read generator chain " + path + ": " + e.getMessage(), e);
		}
	}

	private static Element child(Element parent, String localName) {
		List<Element> children = PxSpiritObjectImpl.children(parent, localName);
		// The first child with that local name, or null when there is none.
		return children.isEmpty() ? null : children.get(0);
	}

	private static String childText(Element parent, String localName) {
		Element child = child(parent, localName);
		return child == null ? null : PxSpiritObjectImpl.text(child);
	}
}
