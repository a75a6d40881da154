package com.raltetor.px.xml.access.component.filesets;

import com.raltetor.px.xml.access.common.PxBoolConfigurableElement;
import com.raltetor.px.xml.access.common.PxFunctionArgumentXml;
import com.raltetor.px.xml.access.common.PxSpiritObject;

/**
 * A software function of a file set.
 */
public interface PxFunctionXml extends PxSpiritObject {
	/** Returns the entry point, or null. */
	String getEntryPoint();

	/** Returns the id of the file holding the function. */
	String getFileRef();

	/** Returns the return type, or null. */
	String getReturnType();

	/** Returns the arguments. */
	PxFunctionArgumentXml[] getArguments();

	/** Returns the disabled flag, or null. */
	PxBoolConfigurableElement isDisabled();

	/** Returns true if the function is replicated. */
	boolean isReplicate();
}
