/*
 * Checks the text that PxChannel2Impl.dumpLogicalPins prints: one line per logical port, giving
 * its name followed by the instance-qualified names of the physical ports mapped to it.
 */
package com.raltetor.PlatformExpressImpl.design;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.raltetor.PlatformExpress.design.PxComponent;
import com.raltetor.PlatformExpress.design.PxLogicalPort;
import com.raltetor.PlatformExpress.design.PxPort;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class ChannelPinsTest
{
	/**
	 * A proxy stub that answers each method by its name from the map, ignores the arguments, and
	 * returns null for names not in the map.
	 */
	private static <T> T stub(Class<T> type, Map<String, Object> answers)
	{
		return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type},
				(proxy, method, args) -> answers.get(method.getName())));
	}

	private static PxPort port(String instance, String name)
	{
		return stub(PxPort.class, Map.of("getName", name,
				"getOwner", stub(PxComponent.class, Map.of("getInstanceName", instance))));
	}

	@Test
	void listsEachLogicalPinWithThePhysicalPortsMappedToIt()
	{
		// CLK maps to two ports on different instances and RST to none, so both the several-port
		// case and the empty case are covered.
		List<PxPort> clockPorts = Arrays.asList(port("cpu0", "clk"), port("mem0", "ck"));
		PxLogicalPort clock = stub(PxLogicalPort.class, Map.of("getName", "CLK", "getPorts", clockPorts));
		PxLogicalPort reset = stub(PxLogicalPort.class, Map.of("getName", "RST", "getPorts", Collections.emptyList()));
		ByteArrayOutputStream out = new ByteArrayOutputStream();

		PxChannel2Impl.dumpLogicalPins(new PrintStream(out, true), new PxLogicalPort[] {clock, reset}, 0);

		// The pattern \R matches any line break, so the split does not depend on which separator
		// is printed; trim ignores spacing around each line.
		String[] lines = out.toString().split("\\R");
		assertEquals(2, lines.length);
		assertEquals("Logical pin CLK cpu0.clk mem0.ck", lines[0].trim());
		assertEquals("Logical pin RST", lines[1].trim());
	}
}
