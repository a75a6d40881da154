package com.raltetor.PlatformExpressII.hdlstyles;

/**
 * An additional build command of an HDL style.
 */
public interface PxBuildCommand {
}
