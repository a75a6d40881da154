package com.raltetor.PlatformExpressImpl.design;

import com.raltetor.PlatformExpress.xml.PxElement;

/**
 * The processors of a platform core.
 */
public interface PxPlatformCoreII {
	/** Returns the number of processors. */
	int getNumberOfCPUs();

	/** Returns the name of a processor. */
	String getCpuName(int index);

	/** Returns the instance name of a processor. */
	String getCpuInstName(int index);

	/** Returns the element of a processor by name. */
	PxElement getCpuElementByCpuName(String name);

	/** Returns the element of a processor by index. */
	PxElement getCpuElementyByIndex(int index);

	/** Returns the address spaces of a processor. */
	String[] getCpuAddrSpaceRefs(int index);
}
