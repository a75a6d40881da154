/*
 * Reads a buildCommand element: command, flags and target name as configurability descriptors,
 * plus whether the flags are appended.
 */
package com.raltetor.px.impl.xml.access.component.filesets;

import com.raltetor.px.impl.xml.access.common.PxSpiritObjectImpl;
import com.raltetor.px.xml.access.common.PxConfigurabilityDescriptor;
import com.raltetor.px.xml.access.common.PxConfigurabilityDescriptorFactory;
import com.raltetor.px.xml.access.component.filesets.PxBuildCommand;

import org.w3c.dom.Element;

/**
 * The build command of a file.
 */
public class PxBuildCommandImpl extends PxSpiritObjectImpl implements PxBuildCommand {
	/** Reads the given element. */
	public PxBuildCommandImpl(Element element) {
		super(element);
	}

	/** {@inheritDoc} */
	@Override
	public PxConfigurabilityDescriptor getCommand() {
		// command, flags and targetName all go through the same factory method; only the child
		// name differs.
		return readOne(PxConfigurabilityDescriptorFactory::newConfigDescriptor, "command");
	}

	/** {@inheritDoc} */
	@Override
	public PxConfigurabilityDescriptor getFlags() {
		return readOne(PxConfigurabilityDescriptorFactory::newConfigDescriptor, "flags");
	}

	/** {@inheritDoc} */
	@Override
	public Boolean isFlagsAppended() {
		// The result is a Boolean object rather than a primitive. It comes from toBoolean applied
		// to the append attribute, looked up with the flags child name.
		return toBoolean(attribute("append", "flags"));
	}

	/** {@inheritDoc} */
	@Override
	public PxConfigurabilityDescriptor getTargetName() {
		return readOne(PxConfigurabilityDescriptorFactory::newConfigDescriptor, "targetName");
	}
}
