/*
 * Sends log messages through one static filter. A message whose level is at least the log mask is
 * formatted with a time stamp, a level name and a source class name. It is then printed to the
 * chosen stream, or to standard error for warnings and above and standard output otherwise, and
 * appended to the log file if one is open. init reads the mask and the file path from a properties
 * rc file; until it runs, only the stream gets output. Mask, stream and file are shared static
 * state, and only init and the file writes are synchronised.
 */
package com.raltetor.PlatformExpress.common.log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;

/**
 * The logging facade: messages at or above the log mask go to the print stream and the log file.
 */
public final class PxLog
{
	/** Level of the synchronisation traces. */
	private static final int SYNC = 2;
	/** Level of the debug messages. */
	private static final int DEBUG = 4;
	/** Level of the information messages. */
	private static final int INFO = 8;
	/** Level of the warnings. */
	private static final int WARN = 12;
	/** Level of the errors. */
	private static final int ERROR = 14;
	/** Level of the fatal errors. */
	private static final int FATAL = 16;

	/** Name of the rc file read from a directory given to {@link #init(String)}. */
	private static final String RC_FILE = ".pxrc";
	/** Name of the log file written in the rc directory unless the rc file names another. */
	private static final String LOG_FILE = "px.log";
	/** rc file key of the log mask (a number or a level name). */
	private static final String MASK_KEY = "px.log.mask";
	/** rc file key of the log file path. */
	private static final String FILE_KEY = "px.log.file";

	/**
	 * Starts at INFO, so SYNC and DEBUG traces are dropped until the mask is lowered, e.g.
	 * setLogMask(4) lets debug() through.
	 */
	private static int logMask = INFO;
	private static PrintStream printStream = null;
	/**
	 * Null until init opens a file; writeFile skips file output while it is null.
	 */
	private static PrintStream logFile = null;

	private PxLog()
	{
	}

	/**
	 * Reads the log settings from the rc file (or from the rc file in the given directory) and opens the log file.
	 */
	public static synchronized void init(String rcPath) throws IOException
	{
		// A null path leaves both the mask and the log file unchanged.
		if (rcPath == null)
			return;
		File rc = new File(rcPath);
		// The default log file goes in the rc directory, or beside the given rc file, e.g.
		// a/b/my.rc gives a/b/px.log.
		File dir = rc.isDirectory() ? rc : rc.getAbsoluteFile().getParentFile();
		if (rc.isDirectory())
			rc = new File(rc, RC_FILE);
		Properties props = new Properties();
		// A missing rc file is not an error: the defaults apply and the log file is still opened.
		if (rc.isFile())
		{
			try (InputStream in = new FileInputStream(rc))
			{
				props.load(in);
			}
		}
		String mask = props.getProperty(MASK_KEY);
		// Without the key the current mask is kept; a value that is neither a level name nor a
		// number makes Integer.parseInt throw out of init before the file is reopened.
		if (mask != null)
			logMask = parseLevel(mask.trim());
		String file = props.getProperty(FILE_KEY, new File(dir, LOG_FILE).getPath());
		// The previous file is closed before the new one is opened, so a repeated init switches
		// files.
		if (logFile != null)
			logFile.close();
		// Append mode keeps the output of earlier runs, and auto-flush pushes each println to the
		// file at once.
		logFile = new PrintStream(new FileOutputStream(file, true), true);
	}

	/**
	 * Accepts a level name in any case, or else a plain number: "warn" gives 12, "10" gives 10,
	 * which levelName prints as INFO.
	 */
	private static int parseLevel(String level)
	{
		switch (level.toUpperCase())
		{
			case "SYNC": return SYNC;
			case "DEBUG": return DEBUG;
			case "INFO": return INFO;
			case "WARN": return WARN;
			case "ERROR": return ERROR;
			case "FATAL": return FATAL;
			default: return Integer.parseInt(level);
		}
	}

	/** Returns the lowest level that is logged. */
	public static int getLogMask()
	{
		return logMask;
	}

	/** Sets the lowest level that is logged. */
	public static void setLogMask(int mask)
	{
		logMask = mask;
	}

	/** Sets the stream that the messages are printed to (null: standard output and error). */
	public static void setPrintStream(PrintStream stream)
	{
		printStream = stream;
	}

	/** Returns the time stamp that starts each logged line. */
	public static String getTimePrefix()
	{
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date());
	}

	/** Logs a message at the given level. */
	public static void log(Object source, String message, int level)
	{
		// Levels below the mask are discarded: with the default mask 8, debug (4) returns here and
		// warn (12) goes on.
		if (level < logMask)
			return;
		String line = format(source, message, level);
		PrintStream out = printStream != null ? printStream : (level >= WARN ? System.err : System.out);
		out.println(line);
		writeFile(line, null);
	}

	/** Logs a synchronisation trace on entry to (or exit from) a locked section. */
	public static void syncLog(Object source, boolean entering, String message)
	{
		log(source, (entering ? "enter " : "exit ") + message + " [" + Thread.currentThread().getName() + "]", SYNC);
	}

	/** Logs a debug message. */
	public static void debug(Object source, String message)
	{
		log(source, message, DEBUG);
	}

	/** Logs an information message. */
	public static void info(Object source, String message)
	{
		log(source, message, INFO);
	}

	/** Logs a message that is always shown. */
	public static void msg(Object source, String message)
	{
		// Raising the level to at least the mask means the message always passes the filter; its
		// label follows that level, e.g. with mask 14 it shows as ERROR.
		log(source, message, Math.max(logMask, INFO));
	}

	/** Logs a warning. */
	public static void warn(Object source, String message)
	{
		log(source, message, WARN);
	}

	/** Logs an error. */
	public static void error(Object source, String message)
	{
		log(source, message, ERROR);
	}

	/** Logs a fatal error. */
	public static void fatal(Object source, String message)
	{
		log(source, message, FATAL);
	}

	/** Logs an exception as an error; its stack trace goes to the log file, and to the stream when debugging. */
	public static void exception(Object source, Throwable throwable)
	{
		String message = throwable.getClass().getName() + ": " + throwable.getMessage();
		// At DEBUG or lower the stack trace is printed with the message; otherwise only the
		// one-line message is printed and the trace goes to the file alone.
		if (logMask <= DEBUG)
			log(source, message + System.lineSeparator() + stackTrace(throwable), ERROR);
		else
		{
			log(source, message, ERROR);
			writeFile(stackTrace(throwable), null);
		}
	}

	/** Writes a message to the log file only. */
	public static void logFileOnly(Object source, String message)
	{
		writeFile(format(source, message, INFO), null);
	}

	/** Writes a message and its details to the log file; the message is also printed when echo is set. */
	public static void logFileOnly(Object source, String message, boolean echo, String details)
	{
		String line = format(source, message, INFO);
		if (echo)
			(printStream != null ? printStream : System.out).println(line);
		writeFile(line, details);
	}

	private static String format(Object source, String message, int level)
	{
		// A Class source is named by its own simple name and any other object by its class's, so
		// callers may pass this or a class literal; a null source leaves the name out.
		String name = source == null ? "" : " " + (source instanceof Class ? ((Class<?>) source).getSimpleName()
				: source.getClass().getSimpleName()) + ":";
		return getTimePrefix() + " " + levelName(level) + name + " " + message;
	}

	private static String levelName(int level)
	{
		// A level between the constants takes the name of the next lower one, e.g. 13 is WARN and
		// 1 is SYNC.
		if (level >= FATAL) return "FATAL";
		if (level >= ERROR) return "ERROR";
		if (level >= WARN) return "WARN";
		if (level >= INFO) return "INFO";
		if (level >= DEBUG) return "DEBUG";
		return "SYNC";
	}

	/**
	 * Shares the class lock with init, so a line is never written while the file is being swapped.
	 */
	private static synchronized void writeFile(String line, String details)
	{
		if (logFile == null)
			return;
		logFile.println(line);
		if (details != null)
			logFile.println(details);
	}

	private static String stackTrace(Throwable throwable)
	{
		StringWriter writer = new StringWriter();
		throwable.printStackTrace(new PrintWriter(writer));
		return writer.toString();
	}
}
