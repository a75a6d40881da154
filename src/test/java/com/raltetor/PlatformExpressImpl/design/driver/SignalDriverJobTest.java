/*
 * Reads a two-port component document and checks that PxDriverImpl.getDriver turns each port's
 * wire driver into a default-value driver. The driver's value comes from the owning instance's
 * configuration. The component and the port are proxies: the port supplies its parsed XML, a
 * signal name and the component. The component forwards every PxConfigurable call to a
 * ConfigurationMap built from the second port's descriptor, where a stored value overrides the
 * document default.
 */
package com.raltetor.PlatformExpressImpl.design.driver;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import com.raltetor.PlatformExpress.configurable.PxConfigurable;
import com.raltetor.PlatformExpress.design.PxComponent;
import com.raltetor.PlatformExpress.design.driver.PxDriver;
import com.raltetor.PlatformExpress.design.rtl.RTLPort;
import com.raltetor.PlatformExpressII.configurable.PxEditConfigurationElement;
import com.raltetor.PlatformExpressImpl.configurable.ConfigurationMap;
import com.raltetor.px.impl.xml.access.common.PxSpiritObjectImpl;
import com.raltetor.px.xml.access.PxSpiritObjectFactory;
import com.raltetor.px.xml.access.common.PxConfigurabilityDescriptor;
import com.raltetor.px.xml.access.common.PxDefaultValueDriverXml;
import com.raltetor.px.xml.access.component.PxComponentXml;
import com.raltetor.px.xml.access.component.model.PxPortXml;
import com.raltetor.px.xml.access.component.model.PxWireXml;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class SignalDriverJobTest
{
	/**
	 * rst has a plain default of 1. en has a default of 0 that is user-configurable under the id
	 * en_value.
	 */
	private static final String COMPONENT = "<s:component xmlns:s='" + PxSpiritObjectImpl.SPIRIT_NS + "'>"
			+ "<s:vendor>v</s:vendor><s:library>l</s:library><s:name>c</s:name><s:version>1.0</s:version><s:model><s:ports>"
			+ "<s:port><s:name>rst</s:name><s:wire><s:direction>in</s:direction>"
			+ "<s:driver><s:defaultValue>1</s:defaultValue></s:driver></s:wire></s:port>"
			+ "<s:port><s:name>en</s:name><s:wire><s:direction>in</s:direction>"
			+ "<s:driver><s:defaultValue s:id='en_value' s:resolve='user'>0</s:defaultValue></s:driver></s:wire></s:port>"
			+ "</s:ports></s:model></s:component>";

	/** A port of a component instance whose configuration is the given map. */
	private static RTLPort port(PxPortXml xml, ConfigurationMap configuration)
	{
		// Methods declared on PxConfigurable are invoked on the map by reflection; every other
		// component method answers null.
		PxComponent component = (PxComponent) Proxy.newProxyInstance(PxComponent.class.getClassLoader(),
				new Class<?>[] { PxComponent.class }, (proxy, method, args) -> method.getDeclaringClass() == PxConfigurable.class
						? method.invoke(configuration, args) : null);
		// The name map is rebuilt on each call and looked up by method name, and unlisted methods
		// return null. The signal name is the XML name plus "_s", so rst gives rst_s.
		return (RTLPort) Proxy.newProxyInstance(RTLPort.class.getClassLoader(), new Class<?>[] { RTLPort.class },
				(proxy, method, args) -> Map.of("getStaticData", xml, "getSignalName", xml.getName() + "_s",
						"getComponent", component).get(method.getName()));
	}

	@Test
	void wireDriverOfThePortGivesItsValueAsConfiguredInTheComponent()
	{
		PxPortXml[] ports = ((PxComponentXml) PxSpiritObjectFactory.readSpiritObject(
				new ByteArrayInputStream(COMPONENT.getBytes(StandardCharsets.UTF_8)), null)).getModel().getPorts();
		// Descends from port to wire to driver to reach the descriptor of en's default value; the
		// casts assume exactly this document shape.
		PxConfigurabilityDescriptor enable = ((PxDefaultValueDriverXml) ((PxWireXml) ports[1].getPortStyle()).getDriver())
				.getDefaultValue();
		// Only en_value is in the map, so rst has no configuration element to override its
		// default.
		ConfigurationMap configuration = new ConfigurationMap(List.of(enable), Map.of("en_value", enable), null, null);
		((PxEditConfigurationElement) configuration.getConfigurationElement("en_value")).storeValue("1");

		PxDriver reset = PxDriverImpl.getDriver(port(ports[0], configuration));
		// The type code the reset driver is expected to report.
		assertEquals(3, reset.getType());
		// The driver is named after the port's signal name, not its XML name.
		assertEquals("rst_s", ((PxDriverImpl) reset).getName());
		assertEquals("1", ((PxDefaultValueDriverImpl) reset).getDefaultValue());
		// en's document value is 0, but the stored 1 is expected to win.
		assertEquals("1", assertInstanceOf(PxDefaultValueDriverImpl.class, PxDriverImpl.getDriver(port(ports[1], configuration)))
				.getDefaultValue());
	}
}
