/*
 * Evaluates each line read in the given engine, captures what the script prints, and answers with
 * exactly one line before reading the next request; the constructor returns only when input ends.
 */
package com.raltetor.px.batch;

import java.io.BufferedReader;
import java.io.CharArrayWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.PrintWriter;

import javax.script.ScriptContext;
import javax.script.ScriptEngine;
import javax.script.ScriptException;

/**
 * The connection of the script engine to the host tool that started it: the host writes one-line scripts to
 * the standard input of the engine, and reads back on its standard output, for each, one line with what the
 * script printed (trimmed), or a line starting with "ERROR: " when the script failed.
 */
public class VistaConnection {

	/** The start of the answer to a script that failed. */
	static final String ERROR_PREFIX = "ERROR: ";

	/**
	 * Serves the host tool until it closes the standard input of the engine.
	 *
	 * @throws IOException if the standard streams cannot be read or written
	 */
	public VistaConnection(ScriptEngine engine) throws IOException {
		serve(engine, new BufferedReader(new InputStreamReader(System.in)), System.out);
	}

	/** Evaluates each line read as a script and answers it with one line. */
	static void serve(ScriptEngine engine, BufferedReader requests, PrintStream answers) throws IOException {
		ScriptContext context = engine.getContext();
		CharArrayWriter output = new CharArrayWriter();
		// An autoflushing writer over a buffer catches everything the scripts print, which would
		// otherwise break the one-line protocol.
		context.setWriter(new PrintWriter(output, true));
		String request;
		while ((request = requests.readLine()) != null) {
			String answer;
			try {
				engine.eval(request);
				context.getWriter().flush();
				// Trimmed before lines are joined, so printed 'a\nb\n' becomes 'a b'.
				answer = output.toString().trim().replaceAll("\\R", " ");
			} catch (ScriptException e) {
				answer = (ERROR_PREFIX + e.getMessage()).replaceAll("\\R", " ");
			}
			// Cleared after failures too, so output printed before an error never leaks into the
			// next answer.
			output.reset();
			answers.println(answer);
			answers.flush();
			// PrintStream hides write errors; checkError is the only sign that the host stopped
			// reading.
			if (answers.checkError())
				throw new IOException("The host tool no longer reads the answers");
		}
	}
}
