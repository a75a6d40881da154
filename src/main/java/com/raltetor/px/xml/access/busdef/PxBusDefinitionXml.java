package com.raltetor.px.xml.access.busdef;

import com.raltetor.px.xml.access.common.PxSpiritObject;

/**
 * A bus definition document.
 */
public interface PxBusDefinitionXml extends PxSpiritObject {
}
