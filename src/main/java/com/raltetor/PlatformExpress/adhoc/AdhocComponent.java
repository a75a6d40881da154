package com.raltetor.PlatformExpress.adhoc;

import com.raltetor.PlatformExpress.design.PxDesignException;
import com.raltetor.PlatformExpress.design.PxPort;
import com.raltetor.PlatformExpress.design.rtl.RTLDirection;
import java.io.File;

/**
 * An ad hoc component of a design: an HDL module written by the user with its ports.
 */
public interface AdhocComponent {
	/** Returns the name shown to the user. */
	String getDisplayName();

	/** Returns the name of the HDL module. */
	String getModuleName();

	/** Returns the name of the VHDL entity. */
	String getEntityName();

	/** Returns the name of the VHDL architecture. */
	String getArchitectureName();

	/** Sets the name of the VHDL architecture. */
	void setArchitectureName(String name) throws PxDesignException;

	/** Returns the HDL language. */
	String getLang();

	/** Sets the HDL language. */
	void setLang(String value);

	/** Returns the logical library of the module. */
	String getLogicalLibraryName();

	/** Sets the logical library of the module. */
	void setLogicalLibraryName(String logicalLibraryName);

	/** Returns the body of the module. */
	String getBody();

	/** Sets the body of the module. */
	void setBody(String body) throws PxDesignException;

	/** Sets the VHDL declarations of the architecture. */
	void setVHDLDeclaration(String declaration);

	/** Returns the path of the icon. */
	String getIcon();

	/** Sets the path of the icon. */
	void setIcon(String iconPath) throws PxDesignException;

	/** Returns the source files. */
	String[] getSourceFiles();

	/** Adds a source file. */
	void addSourceFile(String source) throws PxDesignException;

	/** Removes a source file. */
	void removeSourceFile(String sourceFile) throws PxDesignException;

	/** Returns the template file of the module. */
	File getTemplateFile();

	/** Writes the template file of the module. */
	boolean createTemplateFile(String location, boolean prompt) throws PxDesignException;

	/** Returns the ports. */
	AdhocPort[] getPorts();

	/** Returns the port of the given name, or null. */
	AdhocPort getPort(String portName);

	/** Creates a port with the given bounds and direction. */
	AdhocPort createPort(String name, int left, int right, String direction) throws PxDesignException;

	/** Creates a port for connecting the given port. */
	AdhocPort createPort(PxPort port, int left, int right, RTLDirection direction) throws PxDesignException;

	/** Removes the component from the design. */
	void remove() throws PxDesignException;
}
