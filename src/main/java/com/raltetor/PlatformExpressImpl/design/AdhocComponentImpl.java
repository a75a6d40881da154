package com.raltetor.PlatformExpressImpl.design;

import com.raltetor.PlatformExpress.adhoc.AdhocComponent;
import com.raltetor.PlatformExpress.adhoc.AdhocPort;
import com.raltetor.PlatformExpress.common.identifier.SpiritObjectTypes;
import com.raltetor.PlatformExpress.common.identifier.VLNVT;
import com.raltetor.PlatformExpress.common.identifier.VLNVTFactory;
import com.raltetor.PlatformExpress.common.log.PxLog;
import com.raltetor.PlatformExpress.common.xmldata.XmlEditElementNS;
import com.raltetor.PlatformExpress.configurable.PxConfigurationException;
import com.raltetor.PlatformExpress.design.PxComponent;
import com.raltetor.PlatformExpress.design.PxDesign;
import com.raltetor.PlatformExpress.design.PxDesignException;
import com.raltetor.PlatformExpress.design.PxDesignObject;
import com.raltetor.PlatformExpress.design.PxPort;
import com.raltetor.PlatformExpress.design.rtl.RTLDirection;
import com.raltetor.PlatformExpress.design.rtl.RTLPort;
import com.raltetor.PlatformExpress.util.PxIllegalArgumentsException;
import com.raltetor.PlatformExpress.xml.PxDataWrapperFactory;
import com.raltetor.PlatformExpress.xml.PxElement;
import com.raltetor.PlatformExpressImpl.powerdomain.PxPDIImpl;
import com.raltetor.PlatformExpressImpl.tools.PxLanguagesFactory;
import com.raltetor.px.common.utility.StringUtility;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AdhocComponentImpl implements AdhocComponent {
	/**
	 * Empty String
	 */
	private static final String EMPTY  = "";
	/**
	 * Name of the sub directory holding ad hoc files.
	 */
	private static final String USER_DIR_NAME;
	/**
	 * Attribute name for the module name.
	 */
	private static final String MODULE_ATTR;
	/**
	 * Attribute name for the architecture name.
	 */
	private static final String ARCHITECTURE_ATTR;
	/**
	 * Attribute name for the body.
	 */
	private static final String BODY_ATTR;
	/**
	 * Attribute name for the flag.
	 */
	private static final String FLAG_ATTR;
	/**
	 * Attribute name for the template path.
	 */
	private static final String TEMPLATE_ATTR;
	/**
	 * Element name for a source file.
	 */
	private static final String SOURCE_FILE_ELEMENT;
	/**
	 * Attribute name for the source file path.
	 */
	private static final String SOURCE_FILE_ATTR;
	/**
	 * Element name for a port.
	 */
	private static final String PORT_ELEMENT;
	/**
	 * Attribute name for the logical library.
	 */
	private static final String LIBRARY_ATTR;
	/**
	 * Attribute name for the language.
	 */
	private static final String LANG_ATTR;
	/**
	 * Attribute name for the VHDL declaration.
	 */
	private static final String VHDL_ATTR;
	/**
	 * Default icon for Ad hoc components
	 */
	public static final String DEFAULT_ICON;
	/**
	 * Display name of the component
	 */
	private String displayName;
	/**
	 * Logical library name for the component if provided by user
	 */
	private String logicalLibraryName;
	/**
	 * Instance name of the component
	 */
	private String instanceName;
	/**
	 * A name used internally by PX
	 */
	private String moduleName;
	/**
	 * Body of component
	 */
	private String body;
	/**
	 * Flag attr
	 */
	private boolean flag;
	/**
	 * All source Files of this component
	 */
	private List sourceFiles = new ArrayList();
	/**
	 * Ports of this component
	 */
	private List<AdhocPort> ports = new ArrayList<AdhocPort>();
	/**
	 * Path of the template file used by this component
	 */
	private String templatePath;
	/**
	 * The parent of hierarchical component which contains all ad hoc components
	 */
	private AdhocContainerImpl container;
	/**
	 * The component under which this component is defined
	 */
	private PxDesign design;
	/**
	 * Whether component is pending add or not
	 */
	private boolean pendingAdd;
	/**
	 * The Identifier of this component used internally
	 */
	private static VLNVT currentIdentifier;
	/**
	 * Language used for this component
	 */
	private String lang;
	/**
	 * VHDL Declaration used for this component
	 */
	private String vhdlDeclaration;
	/**
	 * Arch name
	 */
	private String architectureName;
	/**
	 * Dir element name
	 */
	private static final String DIR_ELEMENT_NAME;
	/**
	 * Identifier of ad hoc components.
	 */
	public static final VLNVT ADHOC_IDENTIFIER;
	/**
	 * Listener updating the display name when a component changes
	 */
	private static final AdhocComponentRenameListener renameListener;
	/**
	 * Decoded string table
	 */
	private static final String[] STRINGS;

	// Decodes the string table in two passes and initializes the constants.
	static {
		String[] decoded = new String[50];
		int count = 0;
		String data = "";
		int length = data.length();
		char partLength = '\'';
		int pos = -1;
		decoding: while (true) {
			int key = 33;
			pos++;
			String part = data.substring(pos, pos + partLength);
			int stage = -1;
			while (true) {
				String value = decode(key, toChars(part));
				switch (stage) {
				case 0:
					decoded[count++] = value;
					if ((pos += partLength) < length) {
						partLength = data.charAt(pos);
						break;
					}
					STRINGS = decoded;
					FLAG_ATTR = STRINGS[23];
					LIBRARY_ATTR = STRINGS[19];
					USER_DIR_NAME = STRINGS[33];
					PORT_ELEMENT = STRINGS[41];
					BODY_ATTR = STRINGS[10];
					DIR_ELEMENT_NAME = STRINGS[33];
					MODULE_ATTR = STRINGS[45];
					ARCHITECTURE_ATTR = STRINGS[3];
					LANG_ATTR = STRINGS[39];
					SOURCE_FILE_ATTR = STRINGS[32];
					VHDL_ATTR = STRINGS[6];
					TEMPLATE_ATTR = STRINGS[17];
					SOURCE_FILE_ELEMENT = STRINGS[14];
					DEFAULT_ICON = STRINGS[20] + File.separator + STRINGS[13];
					ADHOC_IDENTIFIER = VLNVTFactory.getVLNVTIdentifier(
							STRINGS[49], STRINGS[11], STRINGS[33], STRINGS[21],
							SpiritObjectTypes.COMPONENT.toString());
					renameListener = new AdhocComponentRenameListener();
					break decoding;
				default:
					decoded[count++] = value;
					if ((pos += partLength) < length) {
						partLength = data.charAt(pos);
						continue decoding;
					}
					// second block of encoded strings
					data = "";
					length = data.length();
					partLength = '\u0004';
					pos = -1;
					break;
				}
				key = 101;
				pos++;
				part = data.substring(pos, pos + partLength);
				stage = 0;
			}
		}
	}

	/**
	 * Creates the ad hoc component for an existing design component.
	 */
	AdhocComponentImpl(AdhocContainerImpl container, PxComponent component) {
		vhdlDeclaration = EMPTY;
		architectureName = null;
		this.container = container;
		design = component.getDesign();
		try {
			XmlEditElementNS adhoc = design.editStructure(component, component.getInstanceName(),
					STRINGS[2], STRINGS[37], true)
					.getChildEditElementNS(STRINGS[35]);
			setInstanceName(component.getInstanceName());
			setDisplayName(component.getDisplayName());
			if (adhoc == null) {
				updateModuleName(component.getDisplayName());
				this.body = (( EMPTY ) + "");
				this.lang = PxLanguagesFactory.getCurrentLanguage(
						this.design).getName();
				return;
			}
			loadFromElement(adhoc, component, container);
		} catch(PxConfigurationException p) {
			PxLog.exception(null, p);
		}
	}
	/**
	 * Creates a new ad hoc component.
	 */
	AdhocComponentImpl(AdhocContainerImpl container, String moduleName, String displayName, String logicalLibraryName, PxDesign design) {
		vhdlDeclaration = EMPTY;
		architectureName = null;
		if(container == null)
			throw PxIllegalArgumentsException.newException(STRINGS[8]);
		if(!StringUtility.isValidString(displayName))
			throw PxIllegalArgumentsException.newException(STRINGS[0]);
		setDisplayName(displayName);
		this.moduleName = moduleName;
		this.design = design;
		if(!StringUtility.isValidString(this.moduleName))
			updateModuleName(getDisplayName());
		this.container = container;
		this.logicalLibraryName = logicalLibraryName;
		this.lang = PxLanguagesFactory.getCurrentLanguage(this.design).getName();
		this.body = (( EMPTY ) + "");
		this.pendingAdd = true;
	}

	private void loadFromElement(XmlEditElementNS ele, PxComponent comp,
			AdhocContainerImpl p) {
		this.moduleName = ele.getAttribute(STRINGS[36], STRINGS[47]);
		if(this.moduleName == null)
			updateModuleName(comp.getDisplayName());
		architectureName = ele.getAttribute(STRINGS[18], STRINGS[47]);
		if(!StringUtility.isValidNonWhiteString(architectureName))
			architectureName = null;
		this.body = ele.getAttribute(STRINGS[43], STRINGS[47]);
		if(this.body == null)
			this.body = EMPTY;
		this.lang = ele
				.getAttribute(LANG_ATTR, STRINGS[47]);
		if(lang == null || lang.equals(EMPTY ))
			lang = PxLanguagesFactory
					.getCurrentLanguage(comp.getDesign()).getName();
		this.logicalLibraryName = ele.getAttribute(STRINGS[40],
				STRINGS[47]);
		String flag = ele.getAttribute(STRINGS[28], STRINGS[47]);
		if(flag == null)
			flag = STRINGS[22];
		this.flag = Boolean.valueOf(flag);
		String templatePath = ele.getAttribute(STRINGS[25],
				STRINGS[47]);
		if(templatePath != null)
			this.templatePath = templatePath;
		vhdlDeclaration = ele.getAttribute(STRINGS[30],
				STRINGS[47]);
		if(vhdlDeclaration == null)
			vhdlDeclaration = EMPTY;
		XmlEditElementNS[] elements = ele
				.getChildEditElementsNS(STRINGS[7]);

		for (XmlEditElementNS element : elements) {
			String file = element.getAttribute(STRINGS[27],
					STRINGS[47]);
			this.sourceFiles.add(file);
		}

		XmlEditElementNS[] portElements = ele
				.getChildEditElementsNS(STRINGS[29]);

		for (XmlEditElementNS pe : portElements)
			this.ports.add(new AdhocPortImpl(this, pe));

	}

	private void updateModuleName(String displayName) {
		this.moduleName = generateModuleNameFromInstanceName(displayName);

	}

	/**
	 * Generates the module name from the instance name by inserting a suffix before the first
	 * underscore (or appending one) and changing the case to all lower case.
	 * @param instanceName the instance name
	 * @return the module name
	 */
	public static String generateModuleNameFromInstanceName(String instanceName)
	{
		String newString = instanceName;
		
		//now get position of "_"
		int pos = newString.indexOf('_');
		if(pos > 0)
		{
			String substr1 = newString.substring(0, pos);
			String substr2 = newString.substring(pos);
			newString = substr1 + STRINGS[16] + substr2;
		}
		else
		{
			newString += STRINGS[26];
		}
		return newString.toLowerCase();
	}

	@Override
	public AdhocPort createPort(final String name, final int left,
			final int right, final String direction) throws PxDesignException {
		return (AdhocPort) new AdhocEdit(getContainer()) {
			/**
			 * Decoded string table
			 */
			private static final String[] LOCAL_STRINGS;

			// Decodes the string table.
			static {
				String[] decoded = new String[3];
				int count = 0;
				String data = "";
				int length = data.length();
				char partLength = '\u0004';
				int pos = -1;
				while (true) {
					pos++;
					String value = decode(48, toChars(data.substring(pos, pos + partLength)));
					decoded[count++] = value;
					if ((pos += partLength) >= length)
						break;
					partLength = data.charAt(pos);
				}
				LOCAL_STRINGS = decoded;
			}

			@Override
			Object perform(Object... args) throws PxDesignException {
				String name = (String) args[0];
				int left = toInt(args[1]);
				int right = toInt(args[2]);
				RTLDirection direction = RTLDirection
						.getValue((String) args[3]);
				AdhocPortImpl ap = new AdhocPortImpl(AdhocComponentImpl.this,
						name, left, right, direction);
				XmlEditElementNS element = AdhocComponentImpl.this.getAdhocElement().addChild(
						LOCAL_STRINGS[0], LOCAL_STRINGS[2], LOCAL_STRINGS[1]);
				ap.writeXml(element);
				AdhocComponentImpl.this.ports.add(ap);
				((PxComponentImpl) AdhocComponentImpl.this.getComponent()).addAdhocPort(ap);
				return ap;
			}

			private static char[] toChars(String s) {
				char[] chars = s.toCharArray();
				if (chars.length < 2)
					chars[0] ^= 0x75;
				return chars;
			}

			private static String decode(int key, char[] chars) {
				for (int i = 0; i < chars.length; i++) {
					int mask;
					switch (i % 7) {
					case 0: mask = 92; break;
					case 1: mask = 58; break;
					case 2: mask = 8; break;
					case 3: mask = 20; break;
					case 4: mask = 31; break;
					case 5: mask = 46; break;
					default: mask = 117; break;
					}
					chars[i] = (char) (chars[i] ^ (key ^ mask));
				}
				return new String(chars).intern();
			}
		}.execute(name, left, right, direction);
	}

	@Override
	public void addSourceFile(final String source) throws PxDesignException {
		new AdhocEdit(container) {
			/**
			 * Decoded string table
			 */
			private static final String[] LOCAL_STRINGS;

			// Decodes the string table.
			static {
				String[] decoded = new String[2];
				int count = 0;
				String data = "";
				int length = data.length();
				char partLength = '\n';
				int pos = -1;
				while (true) {
					pos++;
					String value = decode(81, toChars(data.substring(pos, pos + partLength)));
					decoded[count++] = value;
					if ((pos += partLength) >= length)
						break;
					partLength = data.charAt(pos);
				}
				LOCAL_STRINGS = decoded;
			}

			@Override
			Object perform(Object... args) throws PxDesignException {
				String file = (String) args[0];
				AdhocComponentImpl.this.getAdhocElement().addChildNS(LOCAL_STRINGS[0])
						.setAttribute(LOCAL_STRINGS[1], file);
				AdhocComponentImpl.this.sourceFiles.add(file);
				return null;
			}

			private static char[] toChars(String s) {
				char[] chars = s.toCharArray();
				if (chars.length < 2)
					chars[0] ^= 0x2a;
				return chars;
			}

			private static String decode(int key, char[] chars) {
				for (int i = 0; i < chars.length; i++) {
					int mask;
					switch (i % 7) {
					case 0: mask = 6; break;
					case 1: mask = 41; break;
					case 2: mask = 39; break;
					case 3: mask = 39; break;
					case 4: mask = 12; break;
					case 5: mask = 32; break;
					default: mask = 42; break;
					}
					chars[i] = (char) (chars[i] ^ (key ^ mask));
				}
				return new String(chars).intern();
			}
		}.execute(source);
	}

	@Override
	public AdhocPort createPort(final PxPort paramForPort, final int left, final int right, final RTLDirection direction) throws PxDesignException {
		return (AdhocPort) new AdhocEdit(getContainer()) {
			/**
			 * Decoded string table
			 */
			private static final String[] LOCAL_STRINGS;

			// Decodes the string table in two passes.
			static {
				String[] decoded = new String[4];
				int count = 0;
				String data = "";
				int length = data.length();
				char partLength = '\u0002';
				int pos = -1;
				decoding: while (true) {
					int key = 66;
					pos++;
					String part = data.substring(pos, pos + partLength);
					int stage = -1;
					while (true) {
						String value = decode(key, toChars(part));
						switch (stage) {
						case 0:
							decoded[count++] = value;
							if ((pos += partLength) < length) {
								partLength = data.charAt(pos);
								break;
							}
							LOCAL_STRINGS = decoded;
							break decoding;
						default:
							decoded[count++] = value;
							if ((pos += partLength) < length) {
								partLength = data.charAt(pos);
								continue decoding;
							}
							// second block of encoded strings
							data = "";
							length = data.length();
							partLength = '.';
							pos = -1;
							break;
						}
						key = 93;
						pos++;
						part = data.substring(pos, pos + partLength);
						stage = 0;
					}
				}
			}

			@Override
			Object perform(Object... args) throws PxDesignException {
				RTLPort portToCreate = (RTLPort) args[0];
				int left = toInt(args[1]);
				int right = toInt(args[2]);
				final RTLDirection direction = (RTLDirection) args[3];
				String portName = portToCreate.getSignalName();
				AdhocPortImpl ap = new AdhocPortImpl(AdhocComponentImpl.this,
						portName, left, right, direction);
				XmlEditElementNS element = AdhocComponentImpl.this
						.getAdhocElement().addChild(LOCAL_STRINGS[3],
								LOCAL_STRINGS[2], LOCAL_STRINGS[0]);
				ap.writeXml(element);
				AdhocComponentImpl.this.ports.add(ap);
				PxDesign design = AdhocComponentImpl.this.getComponent().getDesign();
				design.createAdhocConnection(LOCAL_STRINGS[1] + portName)
						.addInternalPortReference(ap, null, null);
				return ap;
			}

			private static char[] toChars(String s) {
				char[] chars = s.toCharArray();
				if (chars.length < 2)
					chars[0] ^= 0x43;
				return chars;
			}

			private static String decode(int key, char[] chars) {
				for (int i = 0; i < chars.length; i++) {
					int mask;
					switch (i % 7) {
					case 0: mask = 101; break;
					case 1: mask = 98; break;
					case 2: mask = 37; break;
					case 3: mask = 35; break;
					case 4: mask = 7; break;
					case 5: mask = 27; break;
					default: mask = 67; break;
					}
					chars[i] = (char) (chars[i] ^ (key ^ mask));
				}
				return new String(chars).intern();
			}
		}.execute(paramForPort, left, right, direction);
	}

	@Override
	public boolean createTemplateFile(String location, boolean prompt) throws PxDesignException {
		getContainer().checkDesign();
		String absLocation = resolvePath(location);
		File file = null;
		try {
			file = AdhocCreateTemplate.createTemplate(this, absLocation,
					lang, prompt);
		} catch(IOException ex) {
			throw PxDesignException.newException(STRINGS[44] + location
					+ STRINGS[15] + ex.getMessage(), ex);
		}
		if(file != null)
			storeTemplatePath(location);

		return file != null;
	}

	public boolean updateTemplateFile(String location, boolean prompt) throws PxDesignException {
		getContainer().checkDesign();
		String absLocation = resolvePath(location);
		File file = null;

		try {
			file = AdhocCreateTemplate.updateTemplate(this, absLocation, lang,
					prompt);
		} catch(IOException ex) {
			throw PxDesignException.newException(STRINGS[46] + location + STRINGS[1]
							+ ex.getMessage(), ex);
		}
		if(file != null)
			storeTemplatePath(location);

		return file != null;
	}

	private String resolvePath(String location) {
		String absLocation = location;
		File tmp = new File(location);
		if(!tmp.isAbsolute())
			absLocation = resolveUserPath(location);
		return absLocation;
	}

	private String resolveUserPath(String fileName) {
		PxComponent comp = getContainer().getComponent();
		if(comp instanceof PxCommonDesign) {
			if(comp instanceof PxDesignInstance)
				comp = comp.getEditable();
			PxDesign design = (PxDesign) comp;
			String userDirectory = getUserDirectory(design);
			File file = new File(userDirectory, fileName);
			return file.getAbsolutePath();
		}
		File tmp = new File(comp.getObjectLocation());
		File dir = new File(tmp, (( USER_DIR_NAME ) + "")) ;
		File file = new File(dir, fileName);
		return file.getAbsolutePath();
	}

	private void storeTemplatePath(final String location)
			throws PxDesignException {
		new AdhocEdit(getContainer()) {
			/**
			 * Attribute holding the template path
			 */
			private static final String DIR_NAME  = decode(96, toChars(""));

			@Override
			Object perform(Object... args) throws PxDesignException {
				String location = (String) args[0];
				final String userDirectory = AdhocComponentImpl.this.getDefaultUserDirectory();
				if(location.startsWith(userDirectory))
					AdhocComponentImpl.this.templatePath = location
							.substring(userDirectory.length()
									+ File.separator.length());

				else
					AdhocComponentImpl.this.templatePath = location;
				AdhocComponentImpl.this.getAdhocElement().setAttribute(DIR_NAME,
						AdhocComponentImpl.this.templatePath);
				return null;
			}

			private static char[] toChars(String s) {
				char[] chars = s.toCharArray();
				if (chars.length < 2)
					chars[0] ^= 0x36;
				return chars;
			}

			private static String decode(int key, char[] chars) {
				for (int i = 0; i < chars.length; i++) {
					int mask;
					switch (i % 7) {
					case 0: mask = 41; break;
					case 1: mask = 50; break;
					case 2: mask = 16; break;
					case 3: mask = 112; break;
					case 4: mask = 100; break;
					case 5: mask = 114; break;
					default: mask = 54; break;
					}
					chars[i] = (char) (chars[i] ^ (key ^ mask));
				}
				return new String(chars).intern();
			}
		}.execute(location);
	}

	public String getDefaultUserDirectory() {
		PxComponent deviceComp = getComponent();
		if(deviceComp == null)
			deviceComp = getContainer().getComponent();
		return getUserDirectory(deviceComp.getRootDesign());
	}

	public static String getUserDirectory(PxDesign design) {
		String deviceString = design.getDesignDirectory().getUserDirectory();
		File tmp = new File(deviceString, (( USER_DIR_NAME ) + ""));
		if(!tmp.exists())
			tmp.mkdirs();
		return tmp.getAbsolutePath();

	}

	String getLibraryPath() {
		PxComponent comp = getComponent();
		VLNVT compId = comp.getIdentifier();
		return comp.getProject().getPxDirectories().getLibraryPath(compId);
	}

	@Override
	public void setIcon(String iconPath) throws PxDesignException {
		new AdhocEdit(container) {

			@Override
			Object perform(Object... args) throws PxDesignException {
				String iconPath = (String) args[0];
				PxElement e = AdhocComponentImpl.this.getIconElement();
				if(e != null) {
					String value = iconPath;
					if(iconPath.startsWith(AdhocComponentImpl.this.getLibraryPath()))
						value = iconPath
								.substring(AdhocComponentImpl.this.getLibraryPath().length()
										+ File.separator.length());

					e.setValue(value);
				}
				return null;
			}
		}.execute(iconPath);
	}

	private PxElement getIconElement() {
		return PxDataWrapperFactory
				.newInstance(STRINGS[31]).newWrapper(getComponent())
				.getElement(STRINGS[5]);
	}

	@Override
	public String getIcon() {
		PxElement e = getIconElement();
		if(e == null)
			return null;
		return e.getValue();
	}

	@Override
	public File getTemplateFile() {
		if(templatePath == null)
			return null;
		String templateAbsPath = resolvePath(templatePath);
		return new File(templateAbsPath);
	}

	@Override
	public String getModuleName() {
		return this.moduleName;
	}

	@Override
	public String getEntityName() {
		return moduleName + EMPTY + STRINGS[4] + EMPTY;
	}

	@Override
	public String getBody() {
		return this.body;
	}

	@Override
	public String getLang() {
		return this.lang;
	}

	@Override
	public void setLang(String value) {
		lang = value;
		XmlEditElementNS adhoc = getAdhocElement();
		if(adhoc != null)
			adhoc.setAttribute(STRINGS[48], value);
	}

	@Override
	public String getDisplayName() {
		if(!StringUtility.isValidNonWhiteString(displayName))
			displayName = getComponent().getDisplayName();
		return displayName;
	}

	@Override
	public String getLogicalLibraryName() {
		return this.logicalLibraryName;
	}

	@Override
	public void setLogicalLibraryName(String logicalLibraryName) {
		this.logicalLibraryName = logicalLibraryName;
	}

	@Override
	public AdhocPort getPort(String portName) {

		for (Object element : ports) {
			AdhocPortImpl p = (AdhocPortImpl) element;
			if(portName.equals(p.getName()))
				return p;
		}
		return null;
	}

	@Override
	public AdhocPort[] getPorts() {
		return ports.toArray(new AdhocPort[ports.size()]);
	}

	@Override
	public String[] getSourceFiles() {
		return (String[]) sourceFiles.toArray(new String[sourceFiles.size()]);
	}

	@Override
	public void remove() throws PxDesignException {
		container.removeComponent(this);

	}

	@Override
	public void removeSourceFile(final String sourceFile) throws PxDesignException {
		new AdhocEdit(container) {
			/**
			 * Decoded string table
			 */
			private static final String[] LOCAL_STRINGS;

			// Decodes the string table.
			static {
				String[] decoded = new String[2];
				int count = 0;
				String data = "";
				int length = data.length();
				char partLength = '\n';
				int pos = -1;
				while (true) {
					pos++;
					String value = decode(24, toChars(data.substring(pos, pos + partLength)));
					decoded[count++] = value;
					if ((pos += partLength) >= length)
						break;
					partLength = data.charAt(pos);
				}
				LOCAL_STRINGS = decoded;
			}

			@Override
			Object perform(Object... args) throws PxDesignException {
				String sourceFile = (String) args[0];

				XmlEditElementNS[] eles = AdhocComponentImpl.this.getAdhocElement()
						.getChildEditElementsNS(LOCAL_STRINGS[0]);
				for (XmlEditElementNS e : eles) {
					String file = e.getAttribute(LOCAL_STRINGS[1]);
					if(sourceFile.equals(file)) {
						e.getParentEditElementNS().removeChild(e);
						break;
					}
				}
				for (Iterator iterator = sourceFiles.iterator(); iterator
						.hasNext();) {
					String sf = (String) iterator.next();
					if(sourceFile.equals(sf)) {
						iterator.remove();
						return null;
					}
				}
				return null;
			}

			private static char[] toChars(String s) {
				char[] chars = s.toCharArray();
				if (chars.length < 2)
					chars[0] ^= 0x5c;
				return chars;
			}

			private static String decode(int key, char[] chars) {
				for (int i = 0; i < chars.length; i++) {
					int mask;
					switch (i % 7) {
					case 0: mask = 101; break;
					case 1: mask = 121; break;
					case 2: mask = 62; break;
					case 3: mask = 24; break;
					case 4: mask = 53; break;
					case 5: mask = 96; break;
					default: mask = 92; break;
					}
					chars[i] = (char) (chars[i] ^ (key ^ mask));
				}
				return new String(chars).intern();
			}
		}.execute(sourceFile);
	}

	@Override
	public void setBody(final String body) throws PxDesignException {
		new AdhocEdit(getContainer()) {
			/**
			 * Attribute holding the body of the component
			 */
			private static final String BODY_NAME  = decode(87, toChars(""));

			@Override
			Object perform(Object... args) throws PxDesignException {
				String body = (String) args[0];

				AdhocComponentImpl.this.body = body;
				if(body == null)
					AdhocComponentImpl.this.body = (( EMPTY ) + "");

				AdhocComponentImpl.this.getAdhocElement().setAttribute(BODY_NAME,
						AdhocComponentImpl.this.body);
				return null;
			}

			private static char[] toChars(String s) {
				char[] chars = s.toCharArray();
				if (chars.length < 2)
					chars[0] ^= 9;
				return chars;
			}

			private static String decode(int key, char[] chars) {
				for (int i = 0; i < chars.length; i++) {
					int mask;
					switch (i % 7) {
					case 0: mask = 35; break;
					case 1: mask = 4; break;
					case 2: mask = 9; break;
					case 3: mask = 112; break;
					case 4: mask = 34; break;
					case 5: mask = 17; break;
					default: mask = 9; break;
					}
					chars[i] = (char) (chars[i] ^ (key ^ mask));
				}
				return new String(chars).intern();
			}
		}.execute(body);
	}

	private XmlEditElementNS getAdhocElement() {
		return getComponentAdhocElementNS(getContainer(), this, false);
	}

	@Override
	public String getArchitectureName() {
		if(architectureName == null)
			return getDefaultArchitectureName();
		return architectureName;
	}

	private String getDefaultArchitectureName() {
		return STRINGS[9];
	}

	@Override
	public void setArchitectureName(final String name) throws PxDesignException {
		new AdhocEdit(getContainer()) {
			/**
			 * Attribute holding the architecture name
			 */
			private static final String ARCH_NAME  = decode(99, toChars(""));

			@Override
			Object perform(Object... args) throws PxDesignException {
				String name = (String) args[0];
				AdhocComponentImpl.this.architectureName = name;
				AdhocComponentImpl.this.getAdhocElement().setAttribute(ARCH_NAME,
						AdhocComponentImpl.this.architectureName);
				return null;
			}

			private static char[] toChars(String s) {
				char[] chars = s.toCharArray();
				if (chars.length < 2)
					chars[0] ^= 0x3e;
				return chars;
			}

			private static String decode(int key, char[] chars) {
				for (int i = 0; i < chars.length; i++) {
					int mask;
					switch (i % 7) {
					case 0: mask = 127; break;
					case 1: mask = 56; break;
					case 2: mask = 72; break;
					case 3: mask = 87; break;
					case 4: mask = 92; break;
					case 5: mask = 85; break;
					default: mask = 62; break;
					}
					chars[i] = (char) (chars[i] ^ (key ^ mask));
				}
				return new String(chars).intern();
			}
		}.execute(name);
	}

	@Override
	public void setVHDLDeclaration(String vDecl) {
		this.vhdlDeclaration = vDecl;
	}

	public String getVHDLDescription() {
		return this.vhdlDeclaration;
	}

	public void setType(String type) {
		moduleName = type;
	}

	void removePort(final AdhocPort port) throws PxDesignException {
		new AdhocEdit(getContainer()) {
			@Override
			Object perform(Object... args) throws PxDesignException {
				AdhocPortImpl port = (AdhocPortImpl) args[0];
				port.removeXml();
				AdhocComponentImpl.this.ports.remove(port);
				return null;
			}

		}.execute(port);
	}

	public PxComponent getComponent() {
		PxComponent component = container.getComponent();
		if(component != null)
			return component.getSubComponent(getInstanceName());
		return null;
	}

	public void save(XmlEditElementNS parentElement) {
		XmlEditElementNS element = parentElement;
		element.setAttribute(MODULE_ATTR, STRINGS[47],
				STRINGS[42], moduleName);
		element.setAttribute(LANG_ATTR, STRINGS[47],
				STRINGS[42], lang);
		if(StringUtility.isValidNonWhiteString(logicalLibraryName))
			element.setAttribute(LIBRARY_ATTR, STRINGS[47],
					STRINGS[42], logicalLibraryName);
		if(architectureName != null)
			element.setAttribute(ARCHITECTURE_ATTR,
					STRINGS[47],
					STRINGS[42], architectureName);
		if(this.body != null)
			element.setAttribute(BODY_ATTR, STRINGS[47],
					STRINGS[42], this.body);
		element.setAttribute(FLAG_ATTR, STRINGS[47],
				STRINGS[42], String.valueOf(flag));
		if(templatePath != null)
			element.setAttribute(TEMPLATE_ATTR, STRINGS[47],
					STRINGS[42], templatePath);
		element.setAttribute(VHDL_ATTR, STRINGS[47],
				STRINGS[42], vhdlDeclaration);
		for (Iterator iterator = sourceFiles.iterator(); iterator.hasNext();) {
			String sourceFile = (String) iterator.next();
			XmlEditElementNS fileElement = element.addChild(
					SOURCE_FILE_ELEMENT, STRINGS[47],
					STRINGS[42]);
			fileElement.setAttribute(SOURCE_FILE_ATTR,
					STRINGS[47],
					STRINGS[42], sourceFile);
		}
		for (Iterator iterator = ports.iterator(); iterator.hasNext();) {
			AdhocPortImpl p = (AdhocPortImpl) iterator.next();
			XmlEditElementNS portEle = element.addChild(PORT_ELEMENT,
					STRINGS[47],
					STRINGS[42]);
			p.writeXml(portEle);
		}
	}

	void createComponentInDesign(PxComponent parent, boolean asBlackBox,
			String moduleName) throws PxDesignException {
		if(!this.pendingAdd)
			return;
		if(!asBlackBox)
			AdhocComponentImpl.currentIdentifier = ADHOC_IDENTIFIER;

		else
			AdhocComponentImpl.currentIdentifier = PxPDIImpl.PDI_IDENTIFIER;

		try {
			PxComponent comp = ((PxDesign) parent).addComponent(
					AdhocComponentImpl.currentIdentifier, getDisplayName(),
					null);
			((PxEventManager) comp).addChangeListener(0,
					renameListener);
			((PxComponentII) comp).setModelName(moduleName);

			setInstanceName(comp.getInstanceName());
		} catch(ClassCastException e) {
			String errorMessage = STRINGS[12]
					+ AdhocComponentImpl.currentIdentifier
					+ STRINGS[38] + parent.getDisplayName() + STRINGS[34]
					+ STRINGS[24];
			throw PxDesignException.newException(errorMessage);
		}
		this.pendingAdd = false;
	}

	/**
	 * Register rename listener again
	 *
	 * @param instance
	 */
	void registerRenameListener(PxComponent instance) {
		((PxEventManager) instance).addChangeListener(0,
				renameListener);
		setInstanceName(instance.getInstanceName());
	}

	AdhocContainerImpl getContainer() {
		return this.container;
	}

	void refreshPorts() {

		for (Object element : this.ports) {
			AdhocPortImpl v = (AdhocPortImpl) element;
			v.refreshConnections();
		}
	}

	private void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	String getInstanceName() {
		return this.instanceName;
	}

	private void setInstanceName(String instanceName) {
		this.instanceName = instanceName;
	}

	public static XmlEditElementNS getComponentAdhocElementNS(
			AdhocContainerImpl p, AdhocComponentImpl a, boolean create) {
		try {
			PxDesign design = p.getComponent().getDesign();
			PxComponent subComponent = p.getComponent().getSubComponent(a.getInstanceName());
			XmlEditElementNS structure = design.editStructure(subComponent,
					a.getInstanceName(), STRINGS[47], STRINGS[42], true);
			XmlEditElementNS parent = structure
					.getChildEditElementNS(DIR_ELEMENT_NAME);
			if(create)
				if(parent == null)
					parent = structure.addChild(DIR_ELEMENT_NAME,
							STRINGS[47], STRINGS[42]);
			return parent;

		} catch(PxConfigurationException pe) {
			PxLog.exception(null, pe);
		}
		return null;
	}

	// Decoding helpers of the string table.
	private static char[] toChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2)
			chars[0] ^= 0x23;
		return chars;
	}

	private static String decode(int key, char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 7) {
			case 0: mask = 28; break;
			case 1: mask = 52; break;
			case 2: mask = 55; break;
			case 3: mask = 48; break;
			case 4: mask = 47; break;
			case 5: mask = 64; break;
			default: mask = 35; break;
			}
			chars[i] = (char) (chars[i] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}

	private static class AdhocComponentRenameListener implements
			PxDesignChangeListener {
		/**
		 * Decoded error messages
		 */
		private static final String[] MESSAGES;

		// Decodes the message table.
		static {
			String[] decoded = new String[2];
			int count = 0;
			String data = "";
			int length = data.length();
			char partLength = 'I';
			int pos = -1;
			while (true) {
				pos++;
				String value = decode(81, toChars(data.substring(pos, pos + partLength)));
				decoded[count++] = value;
				if ((pos += partLength) >= length)
					break;
				partLength = data.charAt(pos);
			}
			MESSAGES = decoded;
		}

		@Override
		public void designChanged(PxDesignEvent[] events) {
			for (PxDesignEvent event : events) {
				if(event.getChangeType() == 7) {
					PxDesignObject changedObject = event.getChangedObject();
					if(changedObject instanceof PxComponent) {
						PxComponent comp = (PxComponent) changedObject;
						AdhocComponent adhoc = AdhocContainerImpl.getAdhocComponent(comp);
						if(adhoc != null)
							((AdhocComponentImpl) adhoc).setDisplayName(comp.getDisplayName());
						else
							PxLog.error(this, MESSAGES[0]);
					}
					else
						PxLog.error(this, MESSAGES[1]);
				}
			}
		}

		private static char[] toChars(String s) {
			char[] chars = s.toCharArray();
			if (chars.length < 2)
				chars[0] ^= 7;
			return chars;
		}

		private static String decode(int key, char[] chars) {
			for (int i = 0; i < chars.length; i++) {
				int mask;
				switch (i % 7) {
				case 0: mask = 34; break;
				case 1: mask = 28; break;
				case 2: mask = 35; break;
				case 3: mask = 58; break;
				case 4: mask = 24; break;
				case 5: mask = 7; break;
				default: mask = 7; break;
				}
				chars[i] = (char) (chars[i] ^ (key ^ mask));
			}
			return new String(chars).intern();
		}
	}
}
