/*
 * Starts a process, drains its error and output streams on two daemon threads into the console
 * streams while it runs, and waits for the process and both copiers; any exit other than 0 becomes
 * an IOException, so a returned code is always 0.
 */
package com.raltetor.px.common;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.StringTokenizer;

/**
 * Runs an operating system command and waits for it; its output is copied to standard output and error.
 */
public final class LocalCommand
{
	private LocalCommand()
	{
	}

	/** Runs the command in the current directory and returns its exit code, 0; a non-zero exit is reported as an IOException. */
	public static int doit(String command) throws IOException
	{
		return doit(command, null);
	}

	/** Runs the command (split at white space) in the given directory and returns its exit code, 0; a non-zero exit is reported as an IOException. */
	public static int doit(String command, File workingDirectory) throws IOException
	{
		// StringTokenizer splits at white space with no quoting, so an argument containing spaces
		// cannot be passed.
		StringTokenizer tokens = new StringTokenizer(command);
		String[] words = new String[tokens.countTokens()];
		for (int i = 0; i < words.length; i++)
			words[i] = tokens.nextToken();
		if (words.length == 0)
			throw new IOException("Empty command");
		Process process = new ProcessBuilder(words).directory(workingDirectory).start();
		// Closing its input gives the process end-of-file at once instead of leaving it waiting
		// for input.
		process.getOutputStream().close();
		Thread err = copy(process.getErrorStream(), System.err);
		Thread out = copy(process.getInputStream(), System.out);
		try
		{
			int code = process.waitFor();
			// Joining the copiers after waitFor ensures all output has been copied before the
			// method returns or throws.
			out.join();
			err.join();
			if (code != 0)
				throw new IOException("Command " + command + " exited with code " + code);
			return code;
		}
		catch (InterruptedException e)
		{
			process.destroy();
			// Restores the interrupt flag that catching the exception cleared.
			Thread.currentThread().interrupt();
			throw new IOException("Interrupted while running " + command, e);
		}
	}

	private static Thread copy(InputStream in, PrintStream target)
	{
		Thread thread = new Thread(() -> {
			byte[] buffer = new byte[4096];
			try (InputStream source = in)
			{
				int n;
				while ((n = source.read(buffer)) > 0)
				{
					OutputStream sink = target;
					sink.write(buffer, 0, n);
					sink.flush();
				}
			}
			catch (IOException e)
			{
				// the process closed its stream
			}
		});
		thread.setDaemon(true);
		thread.start();
		return thread;
	}
}
