package com.raltetor.px.xml.access.common;

/**
 * An object read from an IP-XACT (SPIRIT 1.5) library document.
 */
public interface PxSpiritObject {
}
