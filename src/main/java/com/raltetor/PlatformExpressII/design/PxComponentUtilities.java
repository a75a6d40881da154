package com.raltetor.PlatformExpressII.design;

import com.raltetor.PlatformExpress.common.log.PxLog;
import com.raltetor.PlatformExpress.common.xmldata.XmlElementNS;
import com.raltetor.PlatformExpress.configurable.PxConfigurable;
import com.raltetor.PlatformExpress.configurable.PxConfigurationElement;
import com.raltetor.PlatformExpress.configurable.PxStructureConfigurable;
import com.raltetor.PlatformExpress.design.PxComponent;
import com.raltetor.PlatformExpress.xml.PxElement;
import com.raltetor.PlatformExpressII.configurable.PxEditConfigurationElement;
import com.raltetor.PlatformExpressImpl.design.PxComponentII;
import com.raltetor.PlatformExpressImpl.design.PxComponentImpl;
import com.raltetor.PlatformExpressImpl.design.PxUserDataManager;
import com.raltetor.PlatformExpressImpl.designData.ConfigurationData;
import com.raltetor.PlatformExpressImpl.project.PxDirectoriesImpl;
import com.raltetor.PlatformExpressImpl.xml.PxDataWrapperFactoryImpl;
import com.raltetor.PlatformExpressImpl.xml.PxElementImpl;
import com.raltetor.px.common.Assert;
import com.raltetor.px.common.utility.StringUtility;
import com.raltetor.px.design.ComponentDocument;

import java.util.Iterator;
import java.util.StringTokenizer;

/**
 * This class contains various utility functions that are commonly used by classes involved in
 * the definition of a design component. Various convenience methods are provided.
 */
@SuppressWarnings("nls")
public class PxComponentUtilities {

	// Decoded string table, filled by the static initializer
	private static final String[] strings;

	/** Prefix used for naming connections. */
	public static final String CONNECTION_NAME_PREFIX;

	/** Prefix used for naming monitors. */
	public static final String MONITOR_NAME_PREFIX;

	public static String erroredElements;
	private static String cachedValue;

	/**
	 * Returns a (sub)component based on a hierarchical list of names that have not
	 * been converted to unique names according to the project's filename policy.
	 *
	 * @param component the container component whose (sub)component is to be returned
	 * @param originalHierarchicalName a hierarchical list of names
	 * @param relativeName if {@code true}, the <code>originalHierarchicalName</code> is relative, not the full hierarchical name starting at the root design
	 * @return the (sub)component
	 */
	public static PxComponent getSubCompByOriginalHierName(PxComponent component, String originalHierarchicalName, boolean relativeName) {
		boolean firstEntered = true;
		PxComponent current = component;
		StringTokenizer tokenizer = new StringTokenizer(originalHierarchicalName, "");	   //$NON-NLS-1$
		while (firstEntered || (tokenizer.hasMoreTokens() && current != null)) {
			if (firstEntered) {
				firstEntered = false;
				if (relativeName) {
					continue;
				}
				// Top component is not taken into account. Remove the hier. name of topDesign if not relative
				tokenizer.nextToken();
				// with a cached value set, the next token is read without checking
				if (getCachedValue() == null) continue;
			}

			// Navigate to the sub component
			current = ((PxComponentII) current).getSubcomponentByOriginalName(tokenizer.nextToken());
		}
		return current;
	}

	/**
	 * Returns the path associated with a selected reserved name.
	 * @param name the name requiring resolution
	 * @param component the component associated with the variable resolution
	 * @return resolved name or {@code null}
	 */
	private static String resolveReservedName(String name, PxComponentImpl component) {
		String result = null;
		if (name.equals(strings[12])) {
			result = PxDirectoriesImpl.instance(component.getProject()).getPxHome();
		} else if (component != null) {

			if (name.equals(strings[15])) {
				result = component.getLocation();
			} else if (name.equals(strings[7])) {
				result = component.getLibraryLocation();
			} else if (name.equals(strings[6])) {
				result = component.getInstanceDataDirectory();
			} else if (name.equals(strings[16])) {
				result = component.getGeneratedLibraryDataLocation();
			} else if (name.equals(strings[14])) {
				result = component.getRootDesign().getProject().getProjectLocation();
			} else if (name.equals(strings[10])) {
				result = component.getRootDesign().getObjectLocation();
			} else if (name.equals(strings[4])) {
				result = component.getRootDesign().getDesignDirectory().getBuildDirectory();
			}
		}		
		return result;
	}

	
	/**
	 * Replaces reserved variables in <code>variable</code> with values based on <code>component</code>.
	 * If there are no variables in <code>variable</code>, then return <code>variable</code>.
	 * @param variable the variable name
	 * @param component the associated component
	 * @return the resolved string
	 */
	public static String resolveReservedVariables(String variable, final PxComponent component) {
		VariableResolver resolver = new VariableResolver() {
			public String resolve(String name) {
				return resolveReservedName(name, (PxComponentImpl)component);
			}

			public String getName() {
				return component.getDisplayName();
			}
			
		};
		return resolveVariables(variable, resolver);
	}
	
	public interface VariableResolver {

		/**
		 * Finds a name for the reserved variable name.
		 * @param name the reserved name
		 * @return the variable name or {@code null}
		 */
		String resolve(String name);
		
		/**
		 * Solely for error messages
		 * @return the name of the affected object, used only for error messages
		 */
		String getName();
	}

	/**
	 * Returns a String created by processing the specified variable and replacing
	 * each variable reference with the value returned by the resolver.
	 * <p>
	 * References that the resolver cannot resolve are kept as they are. If a reference
	 * is not terminated, a warning is issued and the variable is returned unchanged.
	 * @param variable the variable requiring resolution
	 * @param resolver the resolve to use for doing name resolution
	 * @return the resolved variable
	 */
	public static String resolveVariables(String variable, VariableResolver resolver) {
		
		String cached = getCachedValue();
		String openVar = strings[2];
		String closeVar = "";
		int pos = 0;
		StringBuffer openPortion = new StringBuffer();
		
		Assert.pxAssert(variable != null);

		boolean skipCheck = cached != null;
		while (skipCheck || pos < variable.length()) {
			skipCheck = false;
			int start = variable.indexOf(openVar, pos);
			if (-1 == start) {
				openPortion.append(variable.substring(pos, variable.length()));
				pos = variable.length();
				if (cached == null) continue;
			}
			openPortion.append(variable.substring(pos, start));
			int end = variable.indexOf(closeVar, start+2);
			if (-1 == end) {
				PxLog.warn(resolver, strings[5] + resolver.getName() + strings[8] + variable);
				return variable;
			}
			String varName = variable.substring(start + 2, end);
			pos = end + 1;
			if (!StringUtility.isValidString(varName)) {
				PxLog.warn(resolver, strings[1] + resolver.getName() + strings[11] + variable);
				varName = ""; //$NON-NLS-1$
			}
			String value = resolver.resolve(varName);
			if (null != value) {
				openPortion.append(value);
				if (cached == null) continue;
			}
			openPortion.append(openVar + varName + closeVar);
		}
		return openPortion.toString();
	}
	
	/**
	 * Returns a unique instance label based on the specified {@code instanceName} that
	 * does not already exist in the set of {@code instanceNames}.
	 * @param instanceName the simple instance label to match
	 * @param instanceNames the set of instance names to avoid
	 * @param clashingSuffix the numeric suffix to start counting after, may be {@code null}
	 *
	 * @return the new unique instance label
	 */
	public static String generateUniqueInstanceLabel(String instanceName, String[] instanceNames, String clashingSuffix) {
		String cached = getCachedValue();
		int index = 1 + (clashingSuffix == null ? 0 : Integer.parseInt(clashingSuffix));
		while (true) {
			String uniqueName = instanceName + "" + index;
			boolean found = false;
			int instanceIndex = 0;
			boolean skipCheck = false;
			if (cached != null) {
				PxUserDataManager.setCachedValues(new String[5]);
				skipCheck = true;
			}
			while (skipCheck || instanceIndex < instanceNames.length) {
				skipCheck = false;
				if (instanceNames[instanceIndex].equalsIgnoreCase(uniqueName)) {
					found = true;
					if (cached == null) break;
				}
				instanceIndex++;
			}
			if (found == false) return uniqueName;
			index++;
		}
	}
	
	/**
	 * Set values for the specified <code>configurationElements</code>. 
	 * @param configuredValues the XML data that provides the values for configuration elements
	 * @param config object whose configuration data is being set
	 * @param doc the document defining this configurable, may be {@code null}
	 * @param configuredObject the component being configured
	 */
	public static void setConfiguredData(PxElement[] configuredValues, PxConfigurable config, ComponentDocument doc, PxComponent configuredObject) {
		setConfiguredData(configuredValues, config, doc, false, configuredObject, null);
	}

	/**
	 * Set values based on the specified {@code element}.
	 * @param element the valued data required by configuration
	 * @param config the configurable associated with the configuration
	 * @param doc the component document where the configuration is defined
	 * @param ignoreInvalidReferenceIDs if {@code true}, ignore invalid reference identifiers encountered during configuration
	 * @param configuredObject the component whose value set is being filled
	 * @param name name associated with the element, may be {@code null}
	 */
	public static void setConfiguredData(PxElement[] element, PxConfigurable config, ComponentDocument doc, boolean ignoreInvalidReferenceIDs, PxComponent configuredObject, String name) {
		setConfiguredData(new ConfigurationData(element), config, doc, ignoreInvalidReferenceIDs, configuredObject, name);
	}

	/**
	 * Load configuration data from <code>configData</code> into component <code>config</code>.
	 * 
	 * @param configData the configuration data for elements in configurable
	 * @param config the configured component
	 * @param doc the doc if one provides a definition for this configurable
	 * @param ignoreInvalidReferenceIDs if invalid reference identifiers are to be ignored
	 * @param configuredObject the component being configured
	 * @param name name associated with the configuration, may be {@code null}
	 */
	public static void setConfiguredData(ConfigurationData configData, PxConfigurable config, ComponentDocument doc, boolean ignoreInvalidReferenceIDs, PxComponent configuredObject, String name) {
		PxElement elem = null;
		String cached = getCachedValue();
		if (configData.getConfiguredValues().isEmpty() && configData.getConfiguredStructures().isEmpty()) return;
		if (doc != null) elem = (PxElementImpl) ((PxDataWrapperFactoryImpl)PxDataWrapperFactoryImpl.getInternal()).newWrapper(doc.getRoot());
		Iterator iter = configData.getConfiguredValues().iterator();
		boolean skipCheck = cached != null;
		while (skipCheck || iter.hasNext()) {
			skipCheck = false;
			PxElement instance = null;
			PxConfigurable pxConfig = config;
			ConfigurationData.ConfiguredValue cv = (ConfigurationData.ConfiguredValue) iter.next();
			String ref = cv.getReferenceID();
			if (null == instance && elem != null) instance = elem.resolveId(ref);
			PxConfigurationElement configElem = (null == pxConfig ? null  : pxConfig.getConfigurationElement(ref));
			if (null == instance && null == configElem) {
				if (ignoreInvalidReferenceIDs) continue;
				String message = name != null ? strings[9] + name : "";
				PxLog.warn(null, strings[3] + ref + strings[18] + message);
				if (null == config) continue;
				PxLog.warn(null, strings[0] + (doc != null ? doc.getPathname() : ((PxComponent)config).getObjectLocation()));
				if (cached == null) continue;
			}
			String value = cv.getValue();
			if (configElem instanceof PxEditConfigurationElement) {
				PxEditConfigurationElement pxConfigElem = (PxEditConfigurationElement)configElem;
				pxConfigElem.storeValue(value);
			}
		}
		if (null != config && config instanceof PxStructureConfigurable && null != configuredObject) {
			iter = configData.getConfiguredStructures().iterator();
			skipCheck = cached != null;
			while (skipCheck || iter.hasNext()) {
				skipCheck = false;
				PxStructureConfigurable pxStructureConfigurable = (PxStructureConfigurable) config;
				XmlElementNS element = (XmlElementNS) iter.next();
				((PxComponentImpl) configuredObject).addStructureData(pxStructureConfigurable, element);
			}
		}
	}

	/**
	 * Accesses a sub-component (at any level) of a specified variation of the design component.
	 * @param container the sub-component's component
	 * @param hierarchicalName the hierarchical name of the component defined
	 * relative to {@code container}
	 * @return the reference to the component (or null if one does not exist)
	 */
	public static PxComponent getSubComponentByHierName(PxComponent container, String hierarchicalName) {
		return PxComponentImpl.getSubComponentByHierName(container, hierarchicalName, false);
	}
	
	public static void setCachedValue(String value) { cachedValue = value; }
	public static String getCachedValue() { return cachedValue; }

	private static char[] toChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2) chars[0] ^= 0x40;
		return chars;
	}

	private static String decode(int key, char[] chars) {
		for (int i = 0, cLen = chars.length; i < cLen; i++) {
			int mask;
			switch (i%7) {
				case 0: { mask = 0x71; break; }
				case 1: { mask = 0x04; break; }
				case 2: { mask = 0x1a; break; }
				case 3: { mask = 0x69; break; }
				case 4: { mask = 0x05; break; }
				case 5: { mask = 0x3b; break; }
				default:{ mask = 0x40; break; }
			}
			chars[i] = (char)(chars[i] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}

	static { 
		String[] decoded = new String[19];
		int count = 0;
		String encoded = ""; //$NON-NLS-1$
		int length = "".length();
		char chunkLength = '/';
		setCachedValue(null);
		int pos = -1;
		int key = 106;
		boolean secondPart = false;
		// each chunk is preceded by its length; two encoded parts with different keys
		while (true) {
			pos++;
			decoded[count++] = decode(key, toChars(encoded.substring(pos, pos + chunkLength)));
			if ((pos += chunkLength) < length) {
				chunkLength = encoded.charAt(pos);
				continue;
			}
			if (secondPart) break;
			secondPart = true;
			encoded = ""; //$NON-NLS-1$
			length = "".length();
			chunkLength = '\n';
			pos = -1;
			key = 67;
		}
		strings = decoded;
		CONNECTION_NAME_PREFIX = strings[17];
		MONITOR_NAME_PREFIX = strings[13];
		erroredElements = ""; //$NON-NLS-1$
	}
}
