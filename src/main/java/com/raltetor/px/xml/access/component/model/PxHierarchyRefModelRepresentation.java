package com.raltetor.px.xml.access.component.model;

import com.raltetor.PlatformExpress.common.identifier.VLNVT;

/**
 * A view describing a hierarchy (a design or configuration).
 */
public interface PxHierarchyRefModelRepresentation extends PxModelRepresentationXml {
	/** Returns the referenced design or configuration. */
	VLNVT getHierarchyRef();
}
