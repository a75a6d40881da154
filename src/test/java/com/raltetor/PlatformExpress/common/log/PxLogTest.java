/*
 * Tests PxLog: the mask that filters messages by level, the format of printed lines, and init,
 * which reads the mask from a .pxrc file in the given directory and writes px.log there.
 */
package com.raltetor.PlatformExpress.common.log;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PxLogTest
{
	/**
	 * PxLog keeps its stream and mask in static state, so each test puts them back and later tests
	 * are not affected.
	 */
	@AfterEach
	void restore()
	{
		PxLog.setPrintStream(null);
		PxLog.setLogMask(8);
	}

	@Test
	void printsOnlyMessagesAtOrAboveTheMask()
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PxLog.setPrintStream(new PrintStream(out, true));
		// With mask 12, debug and info are dropped while warn and error print; a source object
		// adds its simple class name, and a null source adds none.
		PxLog.setLogMask(12);
		PxLog.debug(this, "hidden debug");
		PxLog.info(null, "hidden info");
		PxLog.warn(this, "shown warning");
		PxLog.error(null, "shown error");
		String text = out.toString();
		assertFalse(text.contains("hidden"));
		assertTrue(text.contains("WARN PxLogTest: shown warning"));
		assertTrue(text.contains("ERROR shown error"));
	}

	@Test
	void initReadsTheMaskAndWritesTheLogFile(@TempDir Path dir) throws Exception
	{
		Files.write(dir.resolve(".pxrc"), "px.log.mask=debug\n".getBytes());
		PxLog.setPrintStream(new PrintStream(new ByteArrayOutputStream(), true));
		PxLog.init(dir.toString());
		// The mask name debug read from .pxrc becomes 4.
		assertEquals(4, PxLog.getLogMask());
		PxLog.debug(null, "to the file");
		PxLog.logFileOnly(null, "file only", false, "details");
		String log = new String(Files.readAllBytes(dir.resolve("px.log")));
		assertTrue(log.contains("to the file"));
		assertTrue(log.contains("file only") && log.contains("details"));
	}
}
