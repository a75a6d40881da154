/*
 * JAXB registry of the package: a context built for the package finds the binding classes through
 * these create methods, and code can call them for new empty instances.
 */
package com.raltetor.px.impl.jaxb.ip4_5;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * Creates the binding objects of the design's vendor extensions.
 */
@XmlRegistry
public class ObjectFactory {

	/** Creates an empty {@link GenIPMirrorIndicesXmlImpl}. */
	public GenIPMirrorIndicesXmlImpl createGenIPMirrorIndicesXmlImpl() {
		// Each new object has null fields; the ones that hold lists create them on first read.
		return new GenIPMirrorIndicesXmlImpl();
	}

	/** Creates an empty {@link GenIPMirrorIndicesXmlImpl.GenIPMirrorIndexXmlImpl}. */
	public GenIPMirrorIndicesXmlImpl.GenIPMirrorIndexXmlImpl createGenIPMirrorIndicesXmlImplGenIPMirrorIndexXmlImpl() {
		// Nested types get methods named after the outer and inner class together.
		return new GenIPMirrorIndicesXmlImpl.GenIPMirrorIndexXmlImpl();
	}

	/** Creates an empty {@link GenIPPersistentDataTypeXmlImpl}. */
	public GenIPPersistentDataTypeXmlImpl createGenIPPersistentDataTypeXmlImpl() {
		return new GenIPPersistentDataTypeXmlImpl();
	}

	/** Creates an empty {@link GenIPSettingsXmlImpl}. */
	public GenIPSettingsXmlImpl createGenIPSettingsXmlImpl() {
		return new GenIPSettingsXmlImpl();
	}

	/** Creates an empty {@link GenIPUniqueComponentIdsXmlImpl}. */
	public GenIPUniqueComponentIdsXmlImpl createGenIPUniqueComponentIdsXmlImpl() {
		return new GenIPUniqueComponentIdsXmlImpl();
	}

	/** Creates an empty {@link GenIPUniqueComponentIdsXmlImpl.GenIPHighestIdXmlImpl}. */
	public GenIPUniqueComponentIdsXmlImpl.GenIPHighestIdXmlImpl createGenIPUniqueComponentIdsXmlImplGenIPHighestIdXmlImpl() {
		return new GenIPUniqueComponentIdsXmlImpl.GenIPHighestIdXmlImpl();
	}
}
