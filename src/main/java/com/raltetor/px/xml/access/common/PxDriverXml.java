package com.raltetor.px.xml.access.common;

/**
 * The driver of a wire port.
 */
public interface PxDriverXml extends PxSpiritObject {
}
