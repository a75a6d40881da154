package com.raltetor.PlatformExpressImpl.design;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;

import com.raltetor.PlatformExpress.design.PxAddressBlock;
import com.raltetor.PlatformExpress.design.PxBusInterface;
import com.raltetor.px.tree.RangeNode;

import java.lang.reflect.Proxy;

import org.junit.jupiter.api.Test;

class AddressSpaceImplTest
{
	private static PxAddressBlock block(long address, long height)
	{
		return (PxAddressBlock) Proxy.newProxyInstance(PxAddressBlock.class.getClassLoader(),
				new Class<?>[] {PxAddressBlock.class},
				(proxy, method, args) -> "getAddress".equals(method.getName()) ? (Object) address
						: "getHeight".equals(method.getName()) ? (Object) height : null);
	}

	private static PxAddressSpaceImpl space(long range, PxAddressBlock... blocks)
	{
		PxAddressSpaceImpl space = new PxAddressSpaceImpl()
		{
			@Override
			public RangeNode getMemoryMapNode()
			{
				return null;
			}

			@Override
			public PxAddressBlock[] getAddressBlocks()
			{
				return blocks.clone();
			}
		};
		space.setRangeAndWidth(range, 32);
		return space;
	}

	@Test
	void blocksInAnyOrderThatOnlyTouchOrOverlapWithinTheGapPass()
	{
		PxBusInterface slave = null;
		assertDoesNotThrow(() -> space(0x3000, block(0x1000, 0x1000), block(0, 0x1000), block(0x2000, 0x1000))
				.checkMemoryMap(slave, 0, false));
		assertDoesNotThrow(() -> space(0x3000, block(0, 0x1010), block(0x1000, 0x1000)).checkMemoryMap(slave, 0x10, false));
		assertDoesNotThrow(() -> space(0, block(0, 0x10), block(0x100000, 0x10)).checkMemoryMap(slave, 0, false));
	}
}
