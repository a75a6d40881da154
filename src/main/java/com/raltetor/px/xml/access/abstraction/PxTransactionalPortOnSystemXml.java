package com.raltetor.px.xml.access.abstraction;

/**
 * The constraints of a transactional logical port on the system interfaces of a group.
 */
public interface PxTransactionalPortOnSystemXml extends PxTransactionalPortXml {
	/** Returns the group. */
	String getGroup();
}
