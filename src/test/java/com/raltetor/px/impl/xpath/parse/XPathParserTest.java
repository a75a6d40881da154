/*
 * Tests the XPath 2 grammar parser by dumping the tree returned by XPath2() as indented text, one
 * node per line with its token and each level three spaces deeper. Line separators are normalised
 * to a newline, so the expected strings hold on any platform.
 */
package com.raltetor.px.impl.xpath.parse;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

class XPathParserTest
{
	private static String tree(String expression) throws ParseException
	{
		SimpleNode root = new XPath(new ByteArrayInputStream(expression.getBytes(StandardCharsets.UTF_8))).XPath2();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		root.dump("", new PrintStream(out, true));
		return out.toString().replace(System.lineSeparator(), "\n");
	}

	@Test
	void bindsOperatorsByPrecedenceAndLeftToRight() throws Exception
	{
		// div binds tighter than plus, and operators of one level group to the left, so minus
		// takes the sum as its first operand. The unary minus applies only to the decimal .5.
		assertEquals("XPath2\n"
				+ "   AdditiveExpr -\n"
				+ "      AdditiveExpr +\n"
				+ "         IntegerLiteral 1\n"
				+ "         MultiplicativeExpr div\n"
				+ "            IntegerLiteral 2\n"
				+ "            IntegerLiteral 3\n"
				+ "      UnaryExpr -\n"
				+ "         DecimalLiteral .5\n", tree("1 + 2 div 3 - -.5"));
	}

	@Test
	void readsPathsStepsAndKeywordsByTheirPlace() throws Exception
	{
		// Words such as div and for are read as names where a name test is expected, and a doubled
		// quote stays inside the string literal. The comment in (: :) leaves no node. @ becomes
		// the attribute axis, and .. becomes the parent axis with an any-kind test.
		assertEquals("XPath2\n"
				+ "   PathExpr\n"
				+ "      Slash /\n"
				+ "      AxisStep child\n"
				+ "         NameTest div\n"
				+ "         Predicate\n"
				+ "            ComparisonExpr eq\n"
				+ "               AxisStep attribute\n"
				+ "                  NameTest for\n"
				+ "               StringLiteral 'a''b'\n"
				+ "      SlashSlash //\n"
				+ "      AxisStep parent\n"
				+ "         AnyKindTest\n", tree("/div[@for eq 'a''b'] (: note :) //.."));
		assertEquals("XPath2\n"
				+ "   ForExpr\n"
				+ "      VarName x\n"
				+ "      FunctionCall f\n"
				+ "      InstanceofExpr\n"
				+ "         VarRef x\n"
				+ "         SequenceType *\n"
				+ "            ElementTest\n", tree("for $x in f() return $x instance of element()*"));
	}

	@Test
	void reportsWhereTheGrammarFails()
	{
		ParseException e = assertThrows(ParseException.class, () -> tree("a = 1\n = 2"));
		assertEquals("Encountered \"=\" at line 2, column 2. Was expecting the end of the expression.", e.getMessage());
		e = assertThrows(ParseException.class, () -> tree("f(1,"));
		assertEquals("Encountered \"<EOF>\" at line 1, column 5. Was expecting an expression.", e.getMessage());
	}
}
