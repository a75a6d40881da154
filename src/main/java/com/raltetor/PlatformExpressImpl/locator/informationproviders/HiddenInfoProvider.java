/*
 * Marks a target element with a fixed attribute and value from the names table, ignoring the
 * source entirely; read adds nothing to the map. The static block fills the two-entry table once
 * using a single key.
 */
package com.raltetor.PlatformExpressImpl.locator.informationproviders;

import com.raltetor.PlatformExpress.common.identifier.VLNVT;
import com.raltetor.PlatformExpress.xml.PxElement;
import com.raltetor.PlatformExpressImpl.locator.PxLibraryObjectInformationProvider;

import java.util.HashMap;
import java.util.Map;

class HiddenInfoProvider implements PxLibraryObjectInformationProvider
{

	private static final String[] names;

	// Decodes the packed string table: each segment is prefixed by its length.
	static
	{
		String[] decoded = new String[2];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		int segmentLength = 5;
		int position = -1;
		while (true)
		{
			position++;
			decoded[count++] = zdecodes(108, zdecodes(packed.substring(position, position + segmentLength)));
			// Unlike the other providers there is only one packed part, so the loop stops when
			// that part ends.
			if ((position += segmentLength) >= packedLength)
				break;
			segmentLength = packed.charAt(position);
		}
		names = decoded;
	}

	@Override
	public void write(PxElement source, PxElement target)
	{
		// The same attribute and value are written on every call, whatever the source holds.
		target.setAttribute(names[1], names[0]);
	}

	@Override
	public Map<String, Object> read(VLNVT vlnvt, PxElement vlnType)
	{
		// A new empty map on each call.
		return new HashMap();
	}

	private static char[] zdecodes(String var)
	{
		char[] array;
		array = var.toCharArray();
		if (array.length < 2)
			array[(3 | 0) - 3] ^= 63;
		return array;
	}

	private static String zdecodes(int var, char array[])
	{
		char ret[];
		int i, len;
		ret = array;
		len = ret.length;
		i = (1 | 0 | 0) - 1;
		i: for (; len > i;)
		{
			char c = ret[i];
			switch (i % 7)
			{
			case 3: // '\003'
				c ^= (char) (var ^ 0x71);
				break;

			case 6: // '\006'
				c ^= (char) (var ^ 0x3f);
				break;

			case 5: // '\005'
				c ^= (char) (var ^ 0x2b);
				break;

			case 2: // '\002'
				c ^= (char) (var ^ 0x24);
				break;

			case 1: // '\001'
				c ^= (char) (var ^ 0x53);
				break;

			case 4: // '\004'
				c ^= (char) (var ^ 0x1a);
				break;

			case 0: // '\0'
				c ^= (char) (var ^ 0x55);
				break;
			}
			ret[i] = c;
			i++;
		}
		return (new String(ret)).intern();
	}
}
