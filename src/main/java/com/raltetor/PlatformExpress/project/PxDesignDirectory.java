package com.raltetor.PlatformExpress.project;

import com.raltetor.PlatformExpress.design.PxComponentAddressSpace;

/**
 * The directories of a design.
 */
public interface PxDesignDirectory {
	/** Returns the directory of the design. */
	String getDesignDirectory();

	/** Returns the build directory. */
	String getBuildDirectory();

	/** Returns the software directory. */
	String getSoftwareDirectory();

	/** Returns the software directory of an address space. */
	String getSoftwareDirectory(PxComponentAddressSpace softwareAddressSpace);

	/** Returns the HDL directory. */
	String getHdlDirectory();

	/** Returns the directory of the executables. */
	String getExecDirectory();

	/** Returns the documentation directory. */
	String getDocumentationDirectory();

	/** Returns the directory of the design data. */
	String getDesignDataDirectory();

	/** Returns the test bench directory. */
	String getTestBenchDirectory();

	/** Returns the user directory. */
	String getUserDirectory();
}
