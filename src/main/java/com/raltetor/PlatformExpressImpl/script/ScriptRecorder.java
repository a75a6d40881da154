/*
 * Turns API calls into lines of a script function while a named macro is being recorded, and keeps
 * each finished macro as function text. startMacro sets the name and clears the buffer, record
 * appends one line per call, and endMacro wraps the buffer into a function and stores it. These
 * three share static state under the class lock, while quote only helps callers write string
 * arguments as literals.
 */
package com.raltetor.PlatformExpressImpl.script;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Records the API calls reported to it as script lines while a macro is being recorded, and keeps the
 * recorded macros as script functions, which the script engines evaluate when they are created.
 */
public final class ScriptRecorder {

	/**
	 * Maps macro name to function text; recording a name again replaces its text but keeps its
	 * first place in the order.
	 */
	private static final Map<String, String> macros = new LinkedHashMap<String, String>();

	/**
	 * Holds the lines of the running recording; it is emptied both when a recording starts and
	 * when one ends.
	 */
	private static final StringBuilder recording = new StringBuilder();

	/** The name of the macro being recorded, null while none is. */
	private static String recordingName;

	private ScriptRecorder() {
	}

	/**
	 * Records a call, given as the name of the method followed by its arguments written as script literals
	 * (null for a null argument), if a macro is being recorded.
	 */
	public static synchronized void record(String[] call) {
		// Outside a recording the call is dropped; while one runs, the array must hold at least
		// the method name.
		if (recordingName == null) {
			return;
		}
		// Example: {"setName", "\"a\"", null} appends a tab, then setName("a", null); and a
		// newline.
		recording.append('\t').append(call[0]).append('(');
		for (int i = 1; i < call.length; i++) {
			recording.append(i > 1 ? ", " : "").append(call[i] == null ? "null" : call[i]);
		}
		recording.append(");\n");
	}

	/**
	 * Returns the text as a script string literal, or null as the null literal.
	 */
	public static String quote(String text) {
		if (text == null) {
			return "null";
		}
		// Only quotes, backslashes and the three whitespace controls are escaped; for example a"b
		// becomes "a\"b".
		StringBuilder quoted = new StringBuilder("\"");
		for (char c : text.toCharArray()) {
			switch (c) {
			case '"':
			case '\\':
				quoted.append('\\').append(c);
				break;
			case '\n':
				quoted.append("\\n");
				break;
			case '\r':
				quoted.append("\\r");
				break;
			case '\t':
				quoted.append("\\t");
				break;
			default:
				quoted.append(c);
			}
		}
		return quoted.append('"').toString();
	}

	/**
	 * Returns the names of the recorded macros, in the order they were recorded.
	 */
	public static synchronized Set<String> getMacroNames() {
		return new LinkedHashSet<String>(macros.keySet());
	}

	/**
	 * Returns the script function of a recorded macro, or null if there is no macro of that name.
	 */
	public static synchronized String getMacro(String name) {
		return macros.get(name);
	}

	/**
	 * Starts recording the calls into a macro of the given name, dropping any recording not yet ended.
	 */
	static synchronized void startMacro(String name) {
		recordingName = name;
		// Clearing here discards the lines of a recording that was started but never ended.
		recording.setLength(0);
	}

	/**
	 * Ends the recording and keeps the recorded calls as the macro, replacing a macro of the same name.
	 *
	 * @return the name of the macro, or null if no macro was being recorded
	 */
	static synchronized String endMacro() {
		String name = recordingName;
		if (name != null) {
			// Example: name m with one recorded line gives "function m() {", that line, then "}",
			// each on its own line.
			macros.put(name, "function " + name + "() {\n" + recording + "}\n");
			recordingName = null;
			recording.setLength(0);
		}
		return name;
	}
}
