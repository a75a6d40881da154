/*
 * Pins down how the XPath evaluator's values convert to text, number and boolean. A sequence
 * converts only through its single item, and null marks a conversion with no defined result.
 */
package com.raltetor.px.internal.xpath.eval;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

class XPValueTest
{
	@Test
	void numbersConvertToPlainStringsAndBooleans()
	{
		// Math.ceil(2.1) is the double 3.0, yet it prints as "3", and 1e20 prints in full rather
		// than with an exponent.
		assertEquals("3", new XPNumber(Math.ceil(2.1)).toString());
		assertEquals("0.25", new XPNumber(0.25).toString());
		assertEquals("100000000000000000000", new XPNumber(1e20).toString());
		assertEquals("NaN", new XPNumber(Double.NaN).toString());
		// 9007199254740993 is 2^53 + 1, which a double cannot hold, so getting the same Long back
		// shows whole values keep their long form.
		assertEquals(Long.valueOf(9007199254740993L), new XPNumber(9007199254740993L).toNumber());
		assertEquals(Boolean.FALSE, new XPNumber(Double.NaN).toBoolean());
		assertEquals(Boolean.TRUE, new XPNumber(-2).toBoolean());
	}

	@Test
	void stringsConvertOnlyWhenTheyHoldTheValue()
	{
		// Blanks around a number are ignored and a whole value comes back as a Long, while
		// hexadecimal text reads as no number.
		assertEquals(Long.valueOf(42), new XPString(" 42 ").toNumber());
		assertEquals(Double.valueOf(1.5), new XPString("1.5").toNumber());
		assertNull(new XPString("0x10").toNumber());
		assertEquals(Boolean.FALSE, new XPString("0").toBoolean());
		assertNull(new XPString("yes").toBoolean());
	}

	@Test
	void sequencesConvertThroughASingleItem()
	{
		XPSequence one = new XPSequence(new XPNode(new XPString("7")));
		assertEquals("7", one.toString());
		assertEquals(Long.valueOf(7), one.toNumber());
		XPSequence empty = new XPSequence();
		assertEquals("", empty.toString());
		assertEquals(Boolean.FALSE, empty.toBoolean());
		// With two nodes the text and number are undefined but the boolean is true; a sequence of
		// two plain numbers gives no boolean at all.
		XPSequence nodes = new XPSequence(new XPNode(new XPNumber(0)), new XPNode(new XPNumber(1)));
		assertNull(nodes.toString());
		assertNull(nodes.toNumber());
		assertEquals(Boolean.TRUE, nodes.toBoolean());
		assertNull(new XPSequence(new XPNumber(1), new XPNumber(2)).toBoolean());
		assertEquals(2, nodes.toList().size());
	}
}
