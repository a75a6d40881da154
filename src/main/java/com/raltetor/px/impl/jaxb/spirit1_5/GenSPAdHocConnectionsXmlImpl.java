/*
 * Keeps the ad hoc connections of a design in one list that getAdHocConnection creates empty on
 * first call. The getter never returns null, and additions made through it stay in this object.
 */
package com.raltetor.px.impl.jaxb.spirit1_5;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlType;

/**
 * The ad hoc connections of a design.
 */
@XmlType(name = "", propOrder = { "adHocConnection" })
public class GenSPAdHocConnectionsXmlImpl {

	protected List<GenSPAdHocConnectionXmlImpl> adHocConnection;

	/** Returns the live list of ad hoc connections. */
	public List<GenSPAdHocConnectionXmlImpl> getAdHocConnection() {
		if (adHocConnection == null) {
			adHocConnection = new ArrayList<GenSPAdHocConnectionXmlImpl>();
		}
		return this.adHocConnection;
	}
}
