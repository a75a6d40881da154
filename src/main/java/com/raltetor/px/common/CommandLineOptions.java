/*
 * Keeps one process-wide table of options, filled by parse and read by get and getBool; all three
 * synchronise on the class, so a parse replaces the table atomically for readers on other threads.
 */
package com.raltetor.px.common;

import java.util.HashMap;
import java.util.Map;

/**
 * The options of the command line, readable from anywhere: "-name value" or "-name=value" sets a value,
 * "-name" alone (followed by another option or by nothing) sets the flag to "true"; other words are skipped.
 */
public final class CommandLineOptions
{
	private static final Map<String, Object> options = new HashMap<String, Object>();

	private CommandLineOptions()
	{
	}

	/** Reads the options of the command line, replacing those read before. */
	public static synchronized void parse(String[] args)
	{
		options.clear();
		for (int i = 0; args != null && i < args.length; i++)
		{
			String word = args[i];
			// Skips a bare '-', plain words and negative numbers, so '-5' is never taken as an
			// option name.
			if (word.length() < 2 || word.charAt(0) != '-' || isNumber(word))
				continue;
			String name = optionName(word);
			int equals = name.indexOf('=');
			// Example: '-o out.xml -v -n -5' gives o=out.xml, then v=true because '-n' follows,
			// then n=-5 because a negative number counts as a value.
			if (equals > 0)
				options.put(name.substring(0, equals), name.substring(equals + 1));
			else if (i + 1 < args.length && (!args[i + 1].startsWith("-") || isNumber(args[i + 1])))
				options.put(name, args[++i]);
			else
				options.put(name, "true");
		}
	}

	private static boolean isNumber(String word)
	{
		return word.matches("-\\d.*");
	}

	/** Returns the name of an option without its leading dashes, so that "-name" and "name" read the same option. */
	private static String optionName(String name)
	{
		// Strips one or two dashes, so '--name=x' stores name=x.
		return name.replaceFirst("^--?", "");
	}

	/** Returns the value of an option (a flag's is "true"), or null if it was not given. */
	public static synchronized Object get(String name)
	{
		return options.get(optionName(name));
	}

	/** Returns true if the option was given as a flag or with the value "true". */
	public static synchronized boolean getBool(String name)
	{
		Object value = get(name);
		return value != null && Boolean.parseBoolean(value.toString());
	}
}
