/*
 * Reads a component with two model parameters and checks PxHwParameterXml.getHdlParameters. Each
 * parameter's value comes from the component configuration when a value is stored there, and from
 * the document otherwise; its data type, usage type and format come along with it. The component
 * is a proxy. It forwards PxConfigurable methods to a ConfigurationMap holding only WIDTH's
 * descriptor, returns the parsed XML for getStaticData, and answers null for everything else.
 */
package com.raltetor.PlatformExpressImpl.designData.xml;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.raltetor.PlatformExpress.configurable.PxConfigurable;
import com.raltetor.PlatformExpress.design.PxComponent;
import com.raltetor.PlatformExpressII.configurable.PxEditConfigurationElement;
import com.raltetor.PlatformExpressImpl.configurable.ConfigurationMap;
import com.raltetor.px.impl.xml.access.common.PxSpiritObjectImpl;
import com.raltetor.px.xml.access.PxSpiritObjectFactory;
import com.raltetor.px.xml.access.common.PxConfigurabilityDescriptor;
import com.raltetor.px.xml.access.common.PxModelParameter;
import com.raltetor.px.xml.access.component.PxComponentXml;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class HdlParametersJobTest
{
	/**
	 * WIDTH is typed and user-configurable under the id width, with default 8. MODE has no
	 * attributes and no id, so it never gets a configuration element.
	 */
	private static final String COMPONENT = "<s:component xmlns:s='" + PxSpiritObjectImpl.SPIRIT_NS + "'>"
			+ "<s:vendor>v</s:vendor><s:library>l</s:library><s:name>uart</s:name><s:version>1.0</s:version>"
			+ "<s:model><s:modelParameters>"
			+ "<s:modelParameter s:dataType='integer' s:usageType='typed'><s:name>WIDTH</s:name>"
			+ "<s:value s:id='width' s:resolve='user' s:format='long'>8</s:value></s:modelParameter>"
			+ "<s:modelParameter><s:name>MODE</s:name><s:value>fifo</s:value></s:modelParameter>"
			+ "</s:modelParameters></s:model></s:component>";

	@Test
	void hdlParametersOfAComponentTakeTheirConfiguredOrLibraryValues()
	{
		PxComponentXml xml = (PxComponentXml) PxSpiritObjectFactory.readSpiritObject(
				new ByteArrayInputStream(COMPONENT.getBytes(StandardCharsets.UTF_8)), null);
		// The first parameter's value is its descriptor, which is the only entry placed in the
		// map.
		PxConfigurabilityDescriptor width = xml.getModel().getParameters()[0].getValue();
		// The stored 16 overrides the document's 8. The choice lists and the last argument stay
		// null.
		ConfigurationMap configuration = new ConfigurationMap(List.of(width), Map.of("width", width), null, null);
		((PxEditConfigurationElement) configuration.getConfigurationElement("width")).storeValue("16");
		PxComponent component = (PxComponent) Proxy.newProxyInstance(PxComponent.class.getClassLoader(),
				new Class<?>[] { PxComponent.class }, (proxy, method, args) -> method.getDeclaringClass() == PxConfigurable.class
						? method.invoke(configuration, args) : "getStaticData".equals(method.getName()) ? xml : null);

		PxHwParameterXml[] parameters = PxHwParameterXml.getHdlParameters(component);
		// The five fields are compared as one array, so a mismatch shows them all. The value is
		// the configured 16, not the document's 8.
		assertArrayEquals(new String[] { "WIDTH", "16", "integer", "typed", "long" }, new String[] { parameters[0].getName(),
				parameters[0].getValue(), parameters[0].getDataType(), parameters[0].getUsageType(), parameters[0].getValueFormat() });
		assertEquals("fifo", parameters[1].getValue());
		// MODE declares no usageType, and nontyped is expected in its place. With no configuration
		// entry, it keeps the document value fifo.
		assertEquals("nontyped", parameters[1].getUsageType());
	}
}
