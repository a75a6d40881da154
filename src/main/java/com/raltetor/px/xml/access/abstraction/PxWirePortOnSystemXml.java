package com.raltetor.px.xml.access.abstraction;

/**
 * The constraints of a wire logical port on the system interfaces of a group.
 */
public interface PxWirePortOnSystemXml extends PxWirePortXml {
	/** Returns the group. */
	String getGroup();
}
