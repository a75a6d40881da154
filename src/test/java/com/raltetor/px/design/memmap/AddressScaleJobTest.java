/*
 * Checks how AddressAdjuster scales addresses between two address spaces. Each space is an
 * anonymous PxAddressSpaceImpl with a chosen addressable-unit size in bits, a chosen width and no
 * memory map.
 */
package com.raltetor.px.design.memmap;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.raltetor.PlatformExpressImpl.design.PxAddressSpaceImpl;
import com.raltetor.px.tree.RangeNode;
import com.raltetor.px.tree.Scale;

import org.junit.jupiter.api.Test;

class AddressScaleJobTest
{
	private static AddressAdjuster space(int bitsInLAU, int width) throws Exception
	{
		PxAddressSpaceImpl space = new PxAddressSpaceImpl()
		{
			@Override
			public RangeNode getMemoryMapNode()
			{
				return null;
			}

			@Override
			public int getWidth()
			{
				return width;
			}
		};
		space.setLAU(bitsInLAU);
		return new AddressAdjuster(space);
	}

	@Test
	void spacesOfOtherAddressableUnitsOrWidthsAreScaled() throws Exception
	{
		// X is the ratio of addressable-unit bits: 8 to 32 gives 0.25, and 32 to 8 gives 4. Y
		// follows width only when the flag is true, so 16 against 32 gives 0.5. Identical spaces
		// need no scale, and getScale returns null.
		Scale bytesInWords = space(8, 32).getScale(space(32, 32), false);
		assertEquals(0.25, bytesInWords.getX());
		assertEquals(1.0, bytesInWords.getY());
		assertEquals(4.0, space(32, 32).getScale(space(8, 32), false).getX());
		Scale narrower = space(8, 32).getScale(space(8, 16), true);
		assertEquals(1.0, narrower.getX());
		assertEquals(0.5, narrower.getY());
		assertNull(space(8, 32).getScale(space(8, 32), false));
	}
}
