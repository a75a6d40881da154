package com.raltetor.px.impl.jaxb.spirit1_5;

import javax.xml.bind.annotation.XmlType;

/**
 * A bus interface of a component instance in a monitor interconnection.
 */
@XmlType(name = "hierInterface")
public class GenSPHierInterfaceXmlImpl extends GenSPInterfaceXmlImpl {
}
