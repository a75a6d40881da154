package com.raltetor.PlatformExpressImpl.design;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.raltetor.PlatformExpress.design.PxComponent;
import com.raltetor.PlatformExpress.design.PxPort;

import java.lang.reflect.Proxy;
import java.util.Map;

import org.junit.jupiter.api.Test;

class PortReferencesTest
{
	private static <T> T stub(Class<T> type, Map<String, Object> answers)
	{
		return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type},
				(proxy, method, args) -> answers.get(method.getName() + (args == null ? "" : "(" + args[0] + ")"))));
	}

	@Test
	void internalReferenceFindsItsPortThroughTheInstanceOfTheDesign()
	{
		PxPort clk = stub(PxPort.class, Map.of());
		PxComponent cpu = stub(PxComponent.class, Map.of("getPort(clk)", clk));
		PxComponent design = stub(PxComponent.class, Map.of("getSubComponent(cpu0)", cpu));

		assertSame(clk, new PxInternalPortReferenceImpl("cpu0", "clk", null, null, design).getPort());
		assertNull(new PxInternalPortReferenceImpl("cpu0", "rst", null, null, design).getPort());
		assertNull(new PxInternalPortReferenceImpl("cpu1", "clk", null, null, design).getPort());
	}

	@Test
	void referencesAreEqualWhenTheyNameTheSameRange()
	{
		assertEquals(new PxExternalPortReferenceImpl("irq", 3, 0, null), new PxExternalPortReferenceImpl("irq", 3, 0, null));
		assertNotEquals(new PxExternalPortReferenceImpl("irq", 3, 0, null), new PxExternalPortReferenceImpl("irq", null, null, null));
		assertEquals(new PxInternalPortReferenceImpl("cpu0", "d", 7, 0, null),
				new PxInternalPortReferenceImpl("cpu0", "d", 7, 0, null));
		assertNotEquals(new PxInternalPortReferenceImpl("cpu0", "d", 7, 0, null),
				new PxInternalPortReferenceImpl("cpu1", "d", 7, 0, null));
	}
}
