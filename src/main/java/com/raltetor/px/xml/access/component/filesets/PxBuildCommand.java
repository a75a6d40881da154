package com.raltetor.px.xml.access.component.filesets;

import com.raltetor.px.xml.access.common.PxConfigurabilityDescriptor;
import com.raltetor.px.xml.access.common.PxSpiritObject;

/**
 * The build command of a file.
 */
public interface PxBuildCommand extends PxSpiritObject {
	/** Returns the command, or null. */
	PxConfigurabilityDescriptor getCommand();

	/** Returns the flags, or null. */
	PxConfigurabilityDescriptor getFlags();

	/** Returns true if the flags are appended to the default flags. */
	Boolean isFlagsAppended();

	/** Returns the target name, or null. */
	PxConfigurabilityDescriptor getTargetName();
}
