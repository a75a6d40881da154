package com.raltetor.PlatformExpressImpl.tlm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.raltetor.PlatformExpress.design.tlm.TLMPortService;
import com.raltetor.px.xml.access.abstraction.PxServiceTypeXml;

import java.lang.reflect.Proxy;

import org.junit.jupiter.api.Test;

class TLMPortServiceImplTest
{
	private static PxServiceTypeXml service(PxServiceTypeXml.Initiative initiative)
	{
		return (PxServiceTypeXml) Proxy.newProxyInstance(PxServiceTypeXml.class.getClassLoader(),
				new Class<?>[] {PxServiceTypeXml.class}, (proxy, method, args) -> initiative);
	}

	@Test
	void takesTheInitiativeOfTheServiceDescription()
	{
		assertEquals(TLMPortService.Initiative.provides,
				new TLMPortServiceImpl(service(PxServiceTypeXml.Initiative.provides)).getInitiative());
		assertEquals(TLMPortService.Initiative.phantom,
				new TLMPortServiceImpl(service(PxServiceTypeXml.Initiative.phantom)).getInitiative());
		assertNull(new TLMPortServiceImpl(service(null)).getInitiative());
		assertNull(new TLMPortServiceImpl((PxServiceTypeXml) null).getInitiative());
	}
}
