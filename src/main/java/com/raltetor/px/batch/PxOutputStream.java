/*
 * Buffers bytes per stream instance and hands each completed line, or the pending part on flush,
 * to the wrapped stream in one block under the class-wide lock.
 */
package com.raltetor.px.batch;

import java.io.ByteArrayOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Wraps a standard stream so that it writes whole lines: the bytes are kept until the end of the line (or a
 * flush), and each line is written at once under a lock shared by all such streams, so that the lines that
 * several threads print to standard output and error never mix.
 */
public class PxOutputStream extends FilterOutputStream {

	private static final Object LOCK = new Object();

	private final ByteArrayOutputStream line = new ByteArrayOutputStream();

	/**
	 * Wraps the given stream.
	 */
	public PxOutputStream(OutputStream out) {
		super(out);
	}

	@Override
	public synchronized void write(int b) throws IOException {
		line.write(b);
		// The newline is buffered first, so 'ab\n' goes out as one block of three bytes.
		if (b == '\n')
			writeLine();
	}

	@Override
	public synchronized void write(byte[] b, int off, int len) throws IOException {
		// Byte by byte, so every newline inside the array ends its own line and bytes after the
		// last newline stay buffered.
		for (int i = off; i < off + len; i++)
			write(b[i]);
	}

	@Override
	public synchronized void flush() throws IOException {
		writeLine();
		out.flush();
	}

	private void writeLine() throws IOException {
		if (line.size() == 0)
			return;
		synchronized (LOCK) {
			line.writeTo(out);
			out.flush();
		}
		line.reset();
	}
}
