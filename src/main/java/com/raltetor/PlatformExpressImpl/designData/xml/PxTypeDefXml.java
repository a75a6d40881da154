/*
 * Wraps a port's type definition from the component XML model and reads its type name, tolerating
 * a missing definition.
 */
package com.raltetor.PlatformExpressImpl.designData.xml;

/**
 * A type definition of a port, wrapping the type definition read from the component XML.
 */
public class PxTypeDefXml {

	private final com.raltetor.px.xml.access.component.model.PxTypeDefXml typeDef;

	/**
	 * Wraps the given type definition.
	 */
	public PxTypeDefXml(com.raltetor.px.xml.access.component.model.PxTypeDefXml typeDef) {
		this.typeDef = typeDef;
	}

	/**
	 * Returns the name of the type, or null.
	 */
	public String getTypeName() {
		// A null wrapped definition gives a null name instead of throwing.
		return typeDef == null ? null : typeDef.getTypeName();
	}
}
