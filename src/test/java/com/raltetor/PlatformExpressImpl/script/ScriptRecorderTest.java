/*
 * Checks that ScriptRecorder captures calls only while a macro is being recorded and renders that
 * macro as a function, and checks the string quoting used for arguments.
 */
package com.raltetor.PlatformExpressImpl.script;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class ScriptRecorderTest
{
	@Test
	void callsAreRecordedOnlyIntoTheMacroBeingRecorded()
	{
		// Recorded before startMacro, so it must not appear in the macro.
		ScriptRecorder.record(new String[] { "openProject", ScriptRecorder.quote("/ignored") });
		ScriptRecorder.startMacro("setUp");
		ScriptRecorder.record(new String[] { "openProject", ScriptRecorder.quote("/work/p") });
		ScriptRecorder.record(new String[] { "addMirror", ScriptRecorder.quote("cpu"), "2", null });
		assertEquals("setUp", ScriptRecorder.endMacro());

		// The first item names the call and the rest become its arguments. Quoted text keeps its
		// quotes; 2 and the null item print bare.
		assertEquals("function setUp() {\n\topenProject(\"/work/p\");\n\taddMirror(\"cpu\", 2, null);\n}\n",
				ScriptRecorder.getMacro("setUp"));
		assertTrue(ScriptRecorder.getMacroNames().contains("setUp"));
	}

	@Test
	void quoteEscapesTheTextAsAStringLiteral()
	{
		assertEquals("\"a \\\"b\\\" c\\\\d\\n\"", ScriptRecorder.quote("a \"b\" c\\d\n"));
		assertEquals("null", ScriptRecorder.quote(null));
	}
}
