/*
 * Holds the initiative of a transactional port service as an unchanging value, given directly or
 * read from service XML.
 */
package com.raltetor.PlatformExpressImpl.tlm;

import com.raltetor.PlatformExpress.design.tlm.TLMPortService;
import com.raltetor.px.xml.access.abstraction.PxServiceTypeXml;

/**
 * The service of a transactional port: its initiative (requires, provides, both or phantom).
 */
public class TLMPortServiceImpl implements TLMPortService {

	private final Initiative initiative;

	/**
	 * Creates a service with the given initiative.
	 */
	public TLMPortServiceImpl(Initiative initiative) {
		this.initiative = initiative;
	}

	/**
	 * Creates the service described by the given service XML; without XML or initiative the
	 * service has no initiative.
	 */
	public TLMPortServiceImpl(PxServiceTypeXml service) {
		// The XML initiative is mapped by its text, which must match a constant name of
		// Initiative; missing XML or a missing initiative leaves it null.
		this(service == null || service.getInitiative() == null ? null
				: Initiative.valueOf(service.getInitiative().toString()));
	}

	/**
	 * Returns the initiative of the service, or null.
	 */
	@Override
	public Initiative getInitiative() {
		return initiative;
	}
}
