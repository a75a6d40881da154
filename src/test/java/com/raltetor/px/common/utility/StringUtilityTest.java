/*
 * Checks StringUtility's number parsing and formatting, its padding and array helpers, and
 * VersionCompare. convertEngrStringToLong trims its input and accepts decimal, 0x or # hex, and
 * sized or unsized Verilog literals. It also accepts a K or M suffix in either case, multiplying
 * by 1024 or 1048576. Anything else throws NumberFormatException.
 */
package com.raltetor.px.common.utility;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class StringUtilityTest
{
	@Test
	void convertsEngineeringNotation()
	{
		assertEquals(42L, StringUtility.convertEngrStringToLong(" 42 "));
		assertEquals(0x1F, StringUtility.convertEngrStringToLong("0x1F"));
		assertEquals(0x1F, StringUtility.convertEngrStringToLong("#1f"));
		assertEquals(4096L, StringUtility.convertEngrStringToLong("4K"));
		assertEquals(2L << 20, StringUtility.convertEngrStringToLong("2m"));
		assertEquals(0x10L << 10, StringUtility.convertEngrStringToLong("0x10k"));
		// 8'hFF is hex FF, which is 255, and 'b101 is binary 101, which is 5. The radix letter q
		// in 4'q1 is not a known base, so that literal is rejected below.
		assertEquals(255L, StringUtility.convertEngrStringToLong("8'hFF"));
		assertEquals(5L, StringUtility.convertEngrStringToLong("'b101"));
		assertEquals(-12L, StringUtility.convertEngrStringToLong("-12"));
	}

	@Test
	void rejectsTextThatIsNoNumber()
	{
		assertThrows(NumberFormatException.class, () -> StringUtility.convertEngrStringToLong("abc"));
		assertThrows(NumberFormatException.class, () -> StringUtility.convertEngrStringToLong("0x"));
		assertThrows(NumberFormatException.class, () -> StringUtility.convertEngrStringToLong("4'q1"));
	}

	@Test
	void formatsVerilogLiterals()
	{
		// numToVerilog keeps only as many bits as the width, so 0xFF at 4 bits becomes 4'hf. An
		// already sized literal is kept as it is, and a width of 0 gives plain decimal.
		assertEquals("8'hff", StringUtility.numToVerilog("255", 8));
		assertEquals("4'hf", StringUtility.numToVerilog("0xFF", 4));
		assertEquals("3'b101", StringUtility.numToVerilog("3'b101", 3));
		assertEquals("17", StringUtility.numToVerilog("17", 0));
	}

	@Test
	void padsAndSearches()
	{
		// pad returns the spaces needed to bring a string up to the width: 3 for ab in 5, and none
		// when the string is already longer.
		assertEquals("   ", StringUtility.pad("ab", 5));
		assertEquals("", StringUtility.pad("abcdef", 5));
		// The boolean selects case-sensitive matching: with true, b does not find B, and with
		// false it finds it at index 1.
		assertEquals(1, StringUtility.findInStringArray(new String[] {"a", "B"}, "B", true));
		assertEquals(-1, StringUtility.findInStringArray(new String[] {"a", "B"}, "b", true));
		assertEquals(1, StringUtility.findInStringArray(new String[] {"a", "B"}, "b", false));
		assertEquals(3, StringUtility.combineStringArrays(new String[] {"a"}, new String[] {"b", "c"}).length);
		assertFalse(StringUtility.isValidNonWhiteString(" \t"));
		assertTrue(StringUtility.isValidString(" "));
	}

	@Test
	void comparesVersionsPartByPart()
	{
		// Versions compare part by part as numbers, so 1.10 is newer than 1.9 and 1.02 equals 1.2.
		// A missing part sorts lower, a trailing letter breaks ties, and null sorts below any
		// version.
		assertTrue(VersionCompare.versionCompare("1.10", "1.9") > 0);
		assertTrue(VersionCompare.versionCompare("1.2", "1.2.1") < 0);
		assertEquals(0, VersionCompare.versionCompare("1.02", "1.2"));
		assertTrue(VersionCompare.versionCompare("2.0b", "2.0a") > 0);
		assertTrue(VersionCompare.versionCompare("1.0", null) > 0);
	}
}
