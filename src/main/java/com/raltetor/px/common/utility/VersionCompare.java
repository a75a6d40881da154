/*
 * Orders version strings. versionCompare splits both versions into parts and hands each pair of
 * parts to comparePart. comparePart walks the two parts in alternating runs of digits and
 * non-digits, which run finds; the first difference decides the order.
 */
package com.raltetor.px.common.utility;

/**
 * Compares version strings such as "1.2", "1.10" or "2.0b" part by part.
 */
public final class VersionCompare
{
	private VersionCompare()
	{
	}

	/**
	 * Compares two versions: the parts between '.', '_' or '-' are compared in order, runs of digits
	 * numerically and other text alphabetically; a missing part counts as lower.
	 * @return a negative number, zero or a positive number as a is older than, the same as or newer than b
	 */
	public static int versionCompare(String a, String b)
	{
		if (a == null || b == null)
			return a == null ? (b == null ? 0 : -1) : 1;
		// split drops trailing empty parts, so "1.2." splits like "1.2". "1.2" sorts before
		// "1.2.0" because it has fewer parts.
		String[] partsA = a.trim().split("[._-]");
		String[] partsB = b.trim().split("[._-]");
		for (int i = 0; i < Math.min(partsA.length, partsB.length); i++)
		{
			int result = comparePart(partsA[i], partsB[i]);
			if (result != 0)
				return result;
		}
		return Integer.compare(partsA.length, partsB.length);
	}

	private static int comparePart(String a, String b)
	{
		int i = 0;
		int j = 0;
		while (i < a.length() && j < b.length())
		{
			boolean digitA = Character.isDigit(a.charAt(i));
			boolean digitB = Character.isDigit(b.charAt(j));
			int endA = run(a, i, digitA);
			int endB = run(b, j, digitB);
			int result;
			if (digitA && digitB)
			{
				// Leading zeros are removed but one digit always stays, so "007" compares as "7"
				// and "000" as "0". The longer number is then the larger, and numbers of equal
				// length compare digit by digit, so long runs cannot overflow.
				String numA = a.substring(i, endA).replaceFirst("^0+(?=.)", "");
				String numB = b.substring(j, endB).replaceFirst("^0+(?=.)", "");
				result = numA.length() != numB.length() ? numA.length() - numB.length() : numA.compareTo(numB);
			}
			else if (digitA != digitB)
				result = digitA ? 1 : -1;
			else
				result = a.substring(i, endA).compareToIgnoreCase(b.substring(j, endB));
			if (result != 0)
				return result;
			i = endA;
			j = endB;
		}
		// When one part runs out, the part with more left over is newer: "0b" is newer than "0".
		return (a.length() - i) - (b.length() - j);
	}

	private static int run(String s, int start, boolean digits)
	{
		int end = start;
		while (end < s.length() && Character.isDigit(s.charAt(end)) == digits)
			end++;
		return end;
	}
}
