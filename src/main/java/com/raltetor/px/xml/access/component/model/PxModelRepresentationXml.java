package com.raltetor.px.xml.access.component.model;

import com.raltetor.px.xml.access.common.PxSpiritObject;

/**
 * What a view describes.
 */
public interface PxModelRepresentationXml extends PxSpiritObject {
}
