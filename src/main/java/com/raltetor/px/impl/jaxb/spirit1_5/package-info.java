/**
 * Bindings of the SPIRIT 1.5 schema for designs and components.
 */
@XmlSchema(namespace = "http://www.spiritconsortium.org/XMLSchema/SPIRIT/1.5",
		elementFormDefault = XmlNsForm.QUALIFIED,
		xmlns = @XmlNs(prefix = "spirit", namespaceURI = "http://www.spiritconsortium.org/XMLSchema/SPIRIT/1.5"))
@XmlAccessorType(XmlAccessType.FIELD)
package com.raltetor.px.impl.jaxb.spirit1_5;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlNs;
import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
