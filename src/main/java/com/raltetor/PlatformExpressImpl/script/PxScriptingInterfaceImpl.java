/*
 * Gives scripts a handle on the current project and design, and runs project calls through
 * ScriptRunner so that a failure becomes an integer code and its error can be read later. Opening
 * or creating a project replaces the project held here and drops the design. Macro recording is
 * passed on to ScriptRecorder. The two static flags are shared by every instance.
 */
package com.raltetor.PlatformExpressImpl.script;

import com.raltetor.PlatformExpress.design.PxDesign;
import com.raltetor.PlatformExpress.project.PxProject;
import com.raltetor.PlatformExpress.project.PxProjectException;
import com.raltetor.PlatformExpress.project.PxProjectFactory;

/**
 * The object that the script engines expose to scripts: it opens projects, records macros and reports the
 * error of the last call. Calls that can fail return 0 on success and an error code otherwise.
 */
public class PxScriptingInterfaceImpl {

	/** The code returned when a project cannot be opened or created. */
	static final int PROJECT_FAILED = 1;

	/** Non-zero while the engines load the recorded macros one by one. */
	private static int macroLoopFlag = 1;

	/** Zero while error codes are described by their messages. */
	private static int messageFlag;

	/**
	 * The design and project change together: the design is cleared whenever a project call
	 * succeeds.
	 */
	private PxDesign design;

	private PxProject project;

	/**
	 * Creates the interface of a script engine working on a design (null for none).
	 */
	public PxScriptingInterfaceImpl(PxDesign design) {
		this.design = design;
		// The project is taken from the design, so both agree from the start.
		this.project = design == null ? null : design.getProject();
	}

	/**
	 * Returns the flag that tells how the engines load the recorded macros.
	 */
	public static int getMacroLoopFlag() {
		return macroLoopFlag;
	}

	/**
	 * Returns the flag that tells how error codes are described.
	 */
	public static int getMessageFlag() {
		return messageFlag;
	}

	/**
	 * Returns the design the script works on, or null.
	 */
	public PxDesign getDesign() {
		return design;
	}

	/**
	 * Returns the project the script works on, or null.
	 */
	public PxProject getProject() {
		return project;
	}

	/**
	 * Opens the project at a location and makes it the project the script works on.
	 */
	public int openProject(String location) {
		// The location is handed to the runner as the method's single argument.
		return ScriptRunner.runScript(new ProjectMethod("openProject", false), location);
	}

	/**
	 * Creates a project in a directory and makes it the project the script works on.
	 */
	public int newProject(String directory) {
		return ScriptRunner.runScript(new ProjectMethod("newProject", true), directory);
	}

	/**
	 * Starts recording the calls of the program into a macro.
	 */
	public void startMacro(String name) {
		ScriptRecorder.startMacro(name);
	}

	/**
	 * Ends recording the macro, which new script engines then define.
	 */
	public String endMacro() {
		return ScriptRecorder.endMacro();
	}

	/**
	 * Returns the message of the error of the last failed call, or null if it succeeded.
	 */
	public String getLastError() {
		Throwable error = ScriptRunner.getLastError();
		// Only the message reaches the script, so a failed call whose error has no message also
		// gives null.
		return error == null ? null : error.getMessage();
	}

	/**
	 * Opens or creates the project named by its argument.
	 */
	private class ProjectMethod implements ScriptMethodTemplate {

		private final String name;

		private final boolean create;

		ProjectMethod(String name, boolean create) {
			this.name = name;
			this.create = create;
		}

		@Override
		public String getMethodName() {
			return name;
		}

		@Override
		public void exec(Object... args) throws ScriptException {
			// The first argument must be a String location.
			String location = (String) args[0];
			try {
				// The outer fields change only on success; when the factory throws, the project
				// and design keep their old values.
				project = create ? PxProjectFactory.newProject(location) : PxProjectFactory.openProject(location);
				design = null;
			} catch (PxProjectException e) {
				// The failure is wrapped with this method and PROJECT_FAILED, the code the call
				// then reports.
				throw new ScriptException(this, PROJECT_FAILED, e);
			}
		}

		@Override
		public String toString() {
			return name;
		}
	}
}
