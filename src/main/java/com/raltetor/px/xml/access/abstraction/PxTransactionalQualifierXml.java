package com.raltetor.px.xml.access.abstraction;

import com.raltetor.px.xml.access.common.PxSpiritObject;

/**
 * What a transactional logical port carries.
 */
public interface PxTransactionalQualifierXml extends PxSpiritObject {
	/** Returns true if the port carries an address. */
	boolean isAddress();

	/** Returns true if the port carries data. */
	boolean isData();
}
