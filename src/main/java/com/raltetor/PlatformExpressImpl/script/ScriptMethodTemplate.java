package com.raltetor.PlatformExpressImpl.script;

/**
 * A method of the scripting interface, run by {@link ScriptRunner}.
 */
interface ScriptMethodTemplate {
	/** Returns the name of the method. */
	String getMethodName();

	/** Runs the method with its arguments. */
	void exec(Object... args) throws ScriptException;
}
