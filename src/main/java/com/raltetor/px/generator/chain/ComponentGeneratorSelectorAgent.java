package com.raltetor.px.generator.chain;

import com.raltetor.PlatformExpress.common.log.PxLog;
import com.raltetor.PlatformExpress.design.PxComponent;
import com.raltetor.PlatformExpress.design.PxDesign;
import com.raltetor.PlatformExpress.generator.PxGeneratorException;
import com.raltetor.PlatformExpressImpl.design.PxDesignObjectII;
import com.raltetor.PlatformExpressImpl.util.PxParameterListImpl;
import com.raltetor.px.xml.access.component.PxComponentGeneratorXml;
import com.raltetor.px.xml.access.component.PxComponentXml;
import com.raltetor.px.xml.access.generator.PxComponentGeneratorSelectorXml;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The class represents a Component Generator Agent used by the Chain of Responsibility.<br> 
 */

class ComponentGeneratorSelectorAgent extends GeneratorSelectorAgent {

	private static boolean finished;
	private PxComponentGeneratorSelectorXml selectorXml;
	private static final String[] messages;

	// Decodes the message table.
	static {
		String[] decoded = new String[7];
		int count = 0;
		String data = "";
		int dataLength = ""
				.length();
		char chunkLength = '7';
		int pos = -1;
		outer: while (true) {
			int key = 54;
			pos++;
			String chunk = data.substring(pos, pos + chunkLength);
			int stage = -1;
			while (true) {
				String value = xorCharsToString(key, toCharKey(chunk));
				switch (stage) {
					case 0:
						decoded[count++] = value;
						if ((pos += chunkLength) < dataLength) {
							chunkLength = data.charAt(pos);
							break;
						}
						messages = decoded;
						finished = false;
						break outer;
					default:
						decoded[count++] = value;
						if ((pos += chunkLength) < dataLength) {
							chunkLength = data.charAt(pos);
							continue outer;
						}
						data = "";
						dataLength = "".length();
						chunkLength = '\u0002';
						pos = -1;
						break;
				}
				key = 56;
				pos++;
				chunk = data.substring(pos, pos + chunkLength);
				stage = 0;
			}
		}
	}
	
	/**
	 * Constructor.
	 * 
	 * @param selectorXml
	 * @throws PxGeneratorException
	 **/
	public ComponentGeneratorSelectorAgent(PxComponentGeneratorSelectorXml selectorXml) throws PxGeneratorException {
		
		this.selectorXml = selectorXml;
		
	}
	
	/**
	 * Process design - here we only process root design components.
	 * 
	 * @param design
	 * @throws PxGeneratorException
	 **/
	@Override
	void processDesign(PxDesign design) throws PxGeneratorException {
		
		processRootDesign();
	
	}
	
	/** Process root design components.
	 * 
	 * @throws PxGeneratorException
	 **/
	private void processRootDesign() throws PxGeneratorException {
		
		PxDesign design = getDesign();
		if (design == null) {
			PxLog.error(this, messages[0]); 
			return;
		}
		
		processComponent(design);
		
	}
	
	/** Component processing template method.
	 * 
	 * @param component
	 * @throws PxGeneratorException
	 **/
	private void processComponent(PxComponent component) throws PxGeneratorException {
		
		PxComponent[] subComponents = component.getSubcomponents();
		
		if ((null == subComponents || subComponents.length == 0) && finished) {
			return;
		}
		if (!(null == subComponents || subComponents.length == 0)) {
			for (PxComponent subComp : subComponents) {
				// Components that represent an error are skipped.
				if (subComp instanceof PxDesignObjectII && ((PxDesignObjectII)subComp).isError()) {
					continue;
				}
				
				if (subComp.isHierarchical()) {
					processComponent(subComp);
				}
				selectGenerators(subComp);
				
			}
			return;
		}
		finished = true;
		
		PxLog.warn(this, new StringBuilder(String.valueOf(component.getDisplayName())).append(messages[4]).toString());
	}
	
	static void resetFinished() {
		finished = false;
	}
	
	/**
	 * Select generators for a component.
	 * 
	 * @param component
	 * @throws PxGeneratorException
	 **/
	private void selectGenerators(PxComponent component) throws PxGeneratorException {
		
		PxLog.debug(this, new StringBuilder(messages[1]).append(component.getHierarchicalName()).toString());
		
		boolean intersectionOfGroups = messages[5].equalsIgnoreCase(selectorXml
				.getGroupSelector().getMultipleGroupSelectionOperation());
		
		List<PxComponentGeneratorXml> generators = filterGeneratorsByGroup( 
				component.getStaticData(), selectorXml.getGroupSelector().getNames(), intersectionOfGroups);
		
		if (generators == null) {
			PxLog.debug(this, messages[2]); 
			return;
		}
		
		PxLog.debug(this, new StringBuilder(messages[6]).append(generators.size()).append(
								messages[3]).toString());
		
		for (PxComponentGeneratorXml generatorXml : generators) {
			
			PxGeneratorWrapper generatorWrapper = PxGeneratorChain.getNodeGenerator(generatorXml, component, null, null, component.getDesign());
			if (generatorWrapper == null) {
				continue;
			}
			generatorWrapper.initialize(getDesign(), component, null,
					new PxParameterListImpl(generatorXml.getParameters()
							, component));
			getGenerators().add(generatorWrapper);
		}
	}

	/**
	 * Filter generator by group - select generators that are in 'group'.
	 * 
	 * @param pxComponentXml
	 * @param groups
	 * @return list of selected generators, or null if no groups are given
	 **/
	private static List<PxComponentGeneratorXml> filterGeneratorsByGroup( 
			PxComponentXml pxComponentXml, String[] groups, boolean intersectionOfGroups) {
		
		if (groups == null || groups.length == 0) {
			return null;
		}
		
		List<PxComponentGeneratorXml> filteredGenerators = new ArrayList<PxComponentGeneratorXml>();
		
		PxComponentGeneratorXml[] generators = pxComponentXml
				.getComponentGenerators();
		
		for (PxComponentGeneratorXml generator : generators) {
			List<String> groupList = Arrays.asList(generator.getGroups());
			
			boolean isAdded = intersectionOfGroups;
			for (String group : groups) {
				if (!intersectionOfGroups && groupList.contains(group)) {
					isAdded = true;
					break;
				}
				if (intersectionOfGroups && !groupList.contains(group)) {
					isAdded = false;
					break;
				}
			}
			if (isAdded) {
				filteredGenerators.add(generator);
			} 
		}
		
		return filteredGenerators;
	}
	
	private static final int XOR_CHARS_COUNT_CHECK = 2;
	private static final int XOR_KEY_CORRECT = 112;
	private static final int XOR_KEY_ZERO = 0;
	private static final int XOR_KEY_ONE = 1;
	private static final int XOR_KEY_TWO = 2;
	private static final int XOR_KEY_THREE = 3;
	private static final int XOR_KEY_FOUR = 4;
	private static final int XOR_KEY_FIVE = 5;
	private static char[] toCharKey(String key) {
		char[] xorCharKey = key.toCharArray();
		if (xorCharKey.length < XOR_CHARS_COUNT_CHECK) {
			xorCharKey[XOR_KEY_ZERO] = (char)(xorCharKey[XOR_KEY_ZERO] ^ XOR_KEY_CORRECT);
		}
		return xorCharKey;
	}
	private static String xorCharsToString(int xorKey, char[] xorCharKey) {
		for (int j = 0, max = xorCharKey.length; j < max; ++j) {
			xorCharKey[j] = (char)(xorCharKey[j] ^ (xorKey ^ switch (j % 7) {
			case XOR_KEY_ZERO:   yield XOR_KEY_CORRECT + 14;
			case XOR_KEY_ONE: yield 77;
			case XOR_KEY_TWO: yield 80;
			case XOR_KEY_THREE: yield 41;
			case XOR_KEY_FOUR: yield 114;
			case XOR_KEY_FIVE: yield 66;
			default: yield 112;
			}));
		}
		return new String(xorCharKey).intern();
	}
}
