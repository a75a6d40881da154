package com.raltetor.px.internal.xpath.eval;

import com.raltetor.PlatformExpress.configurable.PxConfigurable;

/**
 * The call of a function in a dependency expression: its arguments and the
 * configurable the expression is evaluated for.
 */
public interface XPFunctionContext
{
    /**
     * Evaluates the argument at the given index.
     */
    XPValue evalArg(int n) throws DependencyExpressionException;

    /**
     * Returns the number of arguments of the call.
     */
    int getArgCount();

    /**
     * Returns the configurable the expression is evaluated for.
     */
    PxConfigurable getConfigurable();
}
