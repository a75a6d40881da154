package com.raltetor.PlatformExpress.util;

/**
 * A parameter list over typed model parameters, whose values come from the configuration of their owner.
 */
public interface PxTypedParameterList extends PxParameterList
{
}
