package com.raltetor.px.xml.access.component;

import com.raltetor.px.xml.access.common.PxObjectXml;

/**
 * A channel of a component.
 */
public interface PxChannelXml extends PxObjectXml {
}
