/**
 * Bindings of the vendor extensions that designs carry in the tool's own namespace.
 */
@XmlSchema(namespace = "http://www.raltetor.com/XMLSchema/PX/ip/4.5",
		elementFormDefault = XmlNsForm.QUALIFIED,
		xmlns = @XmlNs(prefix = "px", namespaceURI = "http://www.raltetor.com/XMLSchema/PX/ip/4.5"))
@XmlAccessorType(XmlAccessType.FIELD)
package com.raltetor.px.impl.jaxb.ip4_5;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlNs;
import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
