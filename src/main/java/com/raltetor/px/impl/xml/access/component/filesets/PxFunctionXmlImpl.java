/*
 * Gives read access to a function element of a file set by wrapping the DOM element passed to the
 * constructor. Each getter answers on demand through the inherited text, read, configurable and
 * attribute helpers, so nothing is cached and every call reads the element again.
 */
package com.raltetor.px.impl.xml.access.component.filesets;

import com.raltetor.px.impl.xml.access.common.PxBoolConfigurableElementImpl;
import com.raltetor.px.impl.xml.access.common.PxFunctionArgumentXmlImpl;
import com.raltetor.px.impl.xml.access.common.PxSpiritObjectImpl;
import com.raltetor.px.xml.access.common.PxBoolConfigurableElement;
import com.raltetor.px.xml.access.common.PxFunctionArgumentXml;
import com.raltetor.px.xml.access.component.filesets.PxFunctionXml;

import org.w3c.dom.Element;

/**
 * A software function of a file set.
 */
public class PxFunctionXmlImpl extends PxSpiritObjectImpl implements PxFunctionXml {
	/** Reads the given element. */
	public PxFunctionXmlImpl(Element element) {
		super(element);
	}

	/** {@inheritDoc} */
	@Override
	public String getEntryPoint() {
		return text("entryPoint");
	}

	/** {@inheritDoc} */
	@Override
	public String getFileRef() {
		return text("fileRef");
	}

	/** {@inheritDoc} */
	@Override
	public String getReturnType() {
		return text("returnType");
	}

	/** {@inheritDoc} */
	@Override
	public PxFunctionArgumentXml[] getArguments() {
		return read(PxFunctionArgumentXml[]::new, PxFunctionArgumentXmlImpl::new, "argument");
	}

	/** {@inheritDoc} */
	@Override
	public PxBoolConfigurableElement isDisabled() {
		return configurable(PxBoolConfigurableElementImpl::new, "disabled");
	}

	/** {@inheritDoc} */
	@Override
	public boolean isReplicate() {
		// Only an attribute exactly equal to "true" yields true; an absent attribute, "false" or
		// any other spelling such as "TRUE" or "1" yields false.
		return "true".equals(attribute("replicate"));
	}
}
