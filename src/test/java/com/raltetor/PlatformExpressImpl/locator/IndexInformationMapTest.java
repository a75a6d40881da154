/*
 * Checks that IndexInformationMap creates an entry on the first extendInformation call for an
 * identifier it holds nothing for, then keeps adding keys to it, so both values read back by key.
 */
package com.raltetor.PlatformExpressImpl.locator;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.raltetor.PlatformExpress.common.identifier.VLNVT;
import com.raltetor.PlatformExpress.common.identifier.VLNVTFactory;

import org.junit.jupiter.api.Test;

class IndexInformationMapTest
{
	@Test
	void extendingAnIdentifierWithoutInformationCreatesItsEntry()
	{
		IndexInformationMap map = new IndexInformationMap();
		VLNVT id = VLNVTFactory.getComponentIdentifier("v", "l", "n", "1.0");
		map.extendInformation(id, "hidden", Boolean.TRUE);
		map.extendInformation(id, "channels", "c");
		assertEquals(Boolean.TRUE, map.getObjectInformation(id, "hidden"));
		assertEquals("c", map.getObjectInformation(id, "channels"));
	}
}
