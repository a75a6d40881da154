package com.raltetor.PlatformExpress.util;

/**
 * A parameter list held in memory, whose parameters can be set freely.
 */
public interface PxMutableParameterList extends PxParameterList
{
}
