/*
 * Kind of an ad hoc connection.
 */
package com.raltetor.PlatformExpressImpl.design;

/**
 * The kind of an ad hoc connection: between wire ports, between transactional ports, or not yet known.
 */
public enum PxAdhocConnectionType {
	RTL, TLM, NEUTRAL
}
