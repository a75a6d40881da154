package com.raltetor.px.impl.jaxb.spirit1_5;

import javax.xml.bind.annotation.XmlType;

/**
 * A list of parameters.
 */
@XmlType(name = "parameters")
public class GenSPParametersXmlImpl {
}
