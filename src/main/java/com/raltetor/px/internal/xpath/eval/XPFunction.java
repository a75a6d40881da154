package com.raltetor.px.internal.xpath.eval;

/**
 * A function that can be called from a dependency expression.
 */
public interface XPFunction
{
    /**
     * Evaluates the function on the arguments of the given call.
     */
    XPValue evaluate(XPFunctionContext fc) throws DependencyExpressionException;
}
