package com.raltetor.PlatformExpressII.hdlstyles;

/**
 * A group of generators of an HDL style.
 */
public interface GeneratorGroup {
}
