/*
 * Runs real commands through LocalCommand.doit, which returns 0 on success. A nonzero exit throws
 * IOException with a message naming the command and its code, and so does a program that cannot be
 * started. The File argument sets the working directory.
 */
package com.raltetor.px.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.condition.DisabledOnOs;
import org.junit.jupiter.api.condition.OS;
import org.junit.jupiter.api.io.TempDir;

/**
 * Skipped on Windows because true, false and touch are Unix commands.
 */
@DisabledOnOs(OS.WINDOWS)
class LocalCommandTest
{
	@Test
	void returnsTheExitCodeAndRunsInTheDirectory(@TempDir Path dir) throws Exception
	{
		assertEquals(0, LocalCommand.doit("true"));
		assertEquals("Command false exited with code 1", assertThrows(IOException.class, () -> LocalCommand.doit("false")).getMessage());
		assertEquals(0, LocalCommand.doit("touch made.txt", dir.toFile()));
		assertTrue(Files.exists(dir.resolve("made.txt")));
		assertThrows(IOException.class, () -> LocalCommand.doit("no-such-command-here"));
	}
}
