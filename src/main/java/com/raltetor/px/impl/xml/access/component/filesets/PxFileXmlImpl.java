/*
 * Reads a file element of a file set. Its name and build command come through descriptor and
 * command readers, and its types from fileType and userFileType children. Its id, logical name,
 * exports, dependencies and defines come from attributes and child text. createNew builds a reader
 * over a fresh empty element instead of one from a parsed document.
 */
package com.raltetor.px.impl.xml.access.component.filesets;

import com.raltetor.px.impl.xml.access.common.PxNameValueXmlImpl;
import com.raltetor.px.impl.xml.access.common.PxSpiritObjectImpl;
import com.raltetor.px.xml.access.common.PxConfigurabilityDescriptor;
import com.raltetor.px.xml.access.common.PxConfigurabilityDescriptorFactory;
import com.raltetor.px.xml.access.common.PxNameValueXml;
import com.raltetor.px.xml.access.component.filesets.PxBuildCommand;
import com.raltetor.px.xml.access.component.filesets.PxFileXml;

import org.w3c.dom.Element;

/**
 * A file of a file set.
 */
public class PxFileXmlImpl extends PxSpiritObjectImpl implements PxFileXml {
	/** Reads the given element. */
	public PxFileXmlImpl(Element element) {
		super(element);
	}

	/** Returns a file read from a new empty file element: no name, no type, no build command. */
	public static PxFileXmlImpl createNew() {
		// Each call creates a new DOM document and a spirit:file element in SPIRIT_NS.
		// createElementNS does not append the element, so it stays outside that document's tree.
		return new PxFileXmlImpl(newDocumentBuilder().newDocument().createElementNS(SPIRIT_NS, "spirit:file"));
	}

	/** {@inheritDoc} */
	@Override
	public PxConfigurabilityDescriptor getFileName() {
		// The name is read as a descriptor, not plain text, so it comes back as a configurability
		// descriptor like the build command parts.
		return readOne(PxConfigurabilityDescriptorFactory::newConfigDescriptor, "name");
	}

	/** {@inheritDoc} */
	@Override
	public String[] getFileTypes() {
		// Both kinds go into one array in the order children returns them. For example, one
		// fileType and one userFileType child give two strings, and with neither child the array
		// is empty.
		return children(getElement(), "fileType", "userFileType").stream()
				.map(PxSpiritObjectImpl::text)
				.toArray(String[]::new);
	}

	/** {@inheritDoc} */
	@Override
	public String getFileId() {
		return attribute("fileId");
	}

	/** {@inheritDoc} */
	@Override
	public String getLogicalName() {
		return text("logicalName");
	}

	/** {@inheritDoc} */
	@Override
	public Boolean isDefaultLogicalName() {
		// Boolean.valueOf of a plain comparison never returns null: only the exact text true gives
		// TRUE, and anything else gives FALSE.
		return Boolean.valueOf("true".equals(attribute("default", "logicalName")));
	}

	/** {@inheritDoc} */
	@Override
	public boolean isInclude() {
		return isTrue("isIncludeFile");
	}

	/** {@inheritDoc} */
	@Override
	public String[] getExportedNames() {
		return texts("exportedName");
	}

	/** {@inheritDoc} */
	@Override
	public String[] getDependencies() {
		return texts("dependency");
	}

	/** {@inheritDoc} */
	@Override
	public PxNameValueXml[] getDefines() {
		// Each define child becomes a name and value pair through PxNameValueXmlImpl, the same
		// reader used for bus interface parameters.
		return read(PxNameValueXml[]::new, PxNameValueXmlImpl::new, "define");
	}

	/** {@inheritDoc} */
	@Override
	public PxBuildCommand getBuildCommand() {
		// The build command is read by readOne into a PxBuildCommandImpl, which supplies the
		// command, flags and target name.
		return readOne(PxBuildCommandImpl::new, "buildCommand");
	}
}
