/*
 * Checked exception with only a message and no cause, so evaluation failures must be declared or
 * caught by callers.
 */
package com.raltetor.px.internal.xpath.eval;

/**
 * Thrown when a dependency expression cannot be evaluated.
 */
public class DependencyExpressionException extends Exception
{
    /**
     * Creates the exception with the given message.
     */
    public DependencyExpressionException(String message)
    {
        super(message);
    }
}
