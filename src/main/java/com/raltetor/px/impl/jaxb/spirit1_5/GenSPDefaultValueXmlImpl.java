package com.raltetor.px.impl.jaxb.spirit1_5;

import javax.xml.bind.annotation.XmlType;

/**
 * The default value that drives a wire port.
 */
@XmlType(name = "")
public class GenSPDefaultValueXmlImpl extends ConfigurableValueXmlImpl {
}
