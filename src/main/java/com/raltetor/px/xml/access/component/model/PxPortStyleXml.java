package com.raltetor.px.xml.access.component.model;

import com.raltetor.px.xml.access.common.PxSpiritObject;

/**
 * The wire or transactional description of a port.
 */
public interface PxPortStyleXml extends PxSpiritObject {
}
