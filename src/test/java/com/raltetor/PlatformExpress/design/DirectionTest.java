package com.raltetor.PlatformExpress.design;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

import com.raltetor.PlatformExpress.design.rtl.RTLDirection;
import com.raltetor.PlatformExpress.design.tlm.PortAccessType;

class DirectionTest
{
	@Test
	void readsDirectionsAndAccessTypesByNameInAnyCase()
	{
		assertEquals(RTLDirection.IN, RTLDirection.getValue("in"));
		assertEquals(RTLDirection.INOUT, RTLDirection.getValue(" InOut "));
		assertNull(RTLDirection.getValue("phantom"));
		assertNull(RTLDirection.getValue(null));
		assertEquals(PortAccessType.ptr, PortAccessType.getValue("PTR"));
		assertNull(PortAccessType.getValue("value"));
	}
}
