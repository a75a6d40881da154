/*
 * Tests two batch stream helpers. PxOutputStream passes bytes to its target only a whole line at a
 * time, until flush sends the rest. VistaConnection.serve runs each input line as a script and
 * answers each with a single output line. EchoEngine makes both normal and failing scripts
 * predictable for this.
 */
package com.raltetor.px.batch;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.Reader;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;

import javax.script.AbstractScriptEngine;
import javax.script.Bindings;
import javax.script.ScriptContext;
import javax.script.ScriptEngineFactory;
import javax.script.ScriptException;
import javax.script.SimpleBindings;

import org.junit.jupiter.api.Test;

class BatchStreamsTest {

	/** Prints its script back, twice on two lines, and fails on scripts that start with "fail", with a message of two lines. */
	private static final class EchoEngine extends AbstractScriptEngine {
		@Override
		public Object eval(String script, ScriptContext context) throws ScriptException {
			if (script.startsWith("fail"))
				throw new ScriptException("bad\nscript");
			try {
				// Prints the script on two lines, such as " a" and "a". The expected answer "a a"
				// shows that both lines come back as one answer line.
				context.getWriter().write(" " + script + "\n" + script + "\n");
			} catch (IOException e) {
				throw new ScriptException(e);
			}
			return null;
		}

		@Override
		public Object eval(Reader reader, ScriptContext context) {
			throw new UnsupportedOperationException();
		}

		@Override
		public Bindings createBindings() {
			return new SimpleBindings();
		}

		@Override
		public ScriptEngineFactory getFactory() {
			return null;
		}
	}

	@Test
	void outputStreamWritesWholeLines() throws Exception {
		ByteArrayOutputStream target = new ByteArrayOutputStream();
		PxOutputStream out = new PxOutputStream(target);
		out.write("one\ntw".getBytes(StandardCharsets.UTF_8));
		// "tw" has no line end yet, so only "one\n" reaches the target.
		assertEquals("one\n", target.toString(StandardCharsets.UTF_8));
		out.write('o');
		out.write('\n');
		assertEquals("one\ntwo\n", target.toString(StandardCharsets.UTF_8));
		out.write('3');
		out.flush();
		// flush forces out the unfinished "3", which no line end would ever send.
		assertEquals("one\ntwo\n3", target.toString(StandardCharsets.UTF_8));
	}

	@Test
	void connectionAnswersEachScriptWithOneLine() throws Exception {
		ByteArrayOutputStream answers = new ByteArrayOutputStream();
		VistaConnection.serve(new EchoEngine(), new BufferedReader(new StringReader("a\nfail now\nb\n")),
				new PrintStream(answers, true, StandardCharsets.UTF_8));
		// The failing script's two-line message also comes back as one line, with an ERROR:
		// prefix. Carriage returns are removed so the check holds on any platform.
		assertEquals("a a\nERROR: bad script\nb b\n", answers.toString(StandardCharsets.UTF_8).replace("\r", ""));
	}
}
