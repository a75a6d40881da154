package com.raltetor.PlatformExpress.generator;

/**
 * A generator whose result is text.
 */
public interface PxTextGenerator extends PxGenerator {
	/** Returns the generated text. */
	String getText();
}
