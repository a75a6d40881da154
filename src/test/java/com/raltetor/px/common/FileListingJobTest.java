/*
 * Checks that ExtensionFilter, used as a FilenameFilter with File.list, accepts names ending in
 * the extension in any letter case. It also checks that an empty extension accepts every file.
 */
package com.raltetor.px.common;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FileListingJobTest
{
	@Test
	void listsTheFilesOfATypeWhateverTheCaseOfTheirExtension(@TempDir Path dir) throws Exception
	{
		// The bare name xml has no dot, so .xml does not match it, while B.XML does.
		for (String name : new String[] { "a.xml", "B.XML", "c.xsl", "xml" })
			Files.createFile(dir.resolve(name));
		String[] listed = dir.toFile().list(new ExtensionFilter(".xml"));
		Arrays.sort(listed);
		assertArrayEquals(new String[] { "B.XML", "a.xml" }, listed);
		assertEquals(4, dir.toFile().list(new ExtensionFilter("")).length);
	}
}
