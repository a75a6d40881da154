/*
 * Checks list quoting: elements with spaces or braces, empty strings and nulls are wrapped in
 * braces; an element with an unmatched brace gets backslash escapes instead; serializeList doubles
 * backslashes.
 */
package com.raltetor.PlatformExpress.script.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;
import java.util.Collections;

import org.junit.jupiter.api.Test;

class IpxactObjectUtilTest {
	@Test
	void listElementsAreBracedOrEscapedWhenNeeded() {
		assertEquals("a {b c} {} {} {x {y}}", IpxactObjectUtil.toListString(Arrays.asList("a", "b c", "", null, "x {y}")));
		assertEquals("\\}\\ a", IpxactObjectUtil.toListString(Collections.singletonList("} a")));
		assertEquals("a\\\\b", IpxactObjectUtil.serializeList(Collections.singletonList("a\\b")));
		assertEquals("", IpxactObjectUtil.toListString(Collections.<String>emptyList()));
	}
}
