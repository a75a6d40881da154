package com.raltetor.PlatformExpressImpl.design;

/**
 * A match of bus interfaces between an original and a replacement component.
 */
public interface PxInterfaceMapII {
}
