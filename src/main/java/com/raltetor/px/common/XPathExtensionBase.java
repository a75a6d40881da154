/*
 * Registers each public nested XPath function class of a given class into Xalan's shared
 * FunctionTable, then uses reflection to overwrite that slot's loader with one that builds a new
 * instance of the class by name on every lookup. A static initializer fills a sixteen-entry string
 * table by XOR-transforming substrings. installFunctions reads that table for the reflected field
 * name and for its error messages. A failure for one class is printed to standard error and
 * installation goes on, except for IllegalAccessError, which throws after printing.
 */
package com.raltetor.px.common;

import java.lang.reflect.Field;

import javax.xml.transform.TransformerException;

import org.apache.xpath.compiler.FuncLoader;
import org.apache.xpath.compiler.FunctionTable;
import org.apache.xpath.functions.Function;

/**
 * Base class for installing XPath extension functions.
 */
public class XPathExtensionBase
{
	private static final String[] stringTable;
	/**
	 * Each pass takes the key characters after position i as one entry; the char just after that
	 * entry gives the next entry's length. When a block runs out, the loop switches to the second
	 * block once and then stops.
	 */
	static
	{
		String[] table = new String[16];
		int index = 0;
		String string = "";
		int length = string.length();
		char key = 9;
		int i = -1;
		int seed = 52;
		// two encoded blocks: the first decoded with seed 52, the second with seed 94
		while (true)
		{
			table[index++] = decryptString(seed, toCharArray(string.substring(++i, i+key)));
			if ((i+=key) < length)
			{
				key = string.charAt(i);
				continue;
			}
			if (seed == 94)
				break;
			string = "";
			length = string.length();
			key = 23;
			i = -1;
			seed = 94;
		}
		stringTable = table;
	}

	/**
	 * Function loader that instantiates the function class by its name on each lookup
	 */
	private static class FuncEntry extends FuncLoader
	{
		FuncEntry(String name, int id)
		{
			super(name, id);
		}

		/**
		 * A fresh instance per call means function objects share no state between uses; any
		 * instantiation failure is wrapped in a TransformerException.
		 */
		public Function getFunction() throws TransformerException
		{
			try
			{
				return (Function)Class.forName(getName()).newInstance();
			}
			catch (Exception e)
			{
				throw new TransformerException(e);
			}
		}
	}

	/**
	 * Installs every public nested class of the given class that is an XPath function,
	 * using the simple class name as the function name
	 */
	protected static void installFunctions(Class c)
	{
		Class[] classes = c.getClasses();
		for (int index = 0; index < classes.length; index++)
		{
			Class inner = classes[index];
			if (Function.class.isAssignableFrom(inner))
			{
				String name = inner.getName();
				String functionName = name;
				// Nested class names look like Outer$Inner, so the text after the last '$' becomes
				// the XPath name: XPathExtensions$pow gives pow.
				int separator = functionName.lastIndexOf('$');
				if (separator > -1)
					functionName = functionName.substring(separator + 1);
				try
				{
					// installFunction returns the slot id, and the loader at that index in the
					// static array named by stringTable[3] is then replaced with a FuncEntry for
					// the same class.
					int id = FunctionTable.installFunction(functionName, (Function)inner.newInstance());
					Field field = FunctionTable.class.getDeclaredField(stringTable[3]);
					boolean restore = false;
					// Accessibility is reset afterwards only if this method changed it.
					if (!field.isAccessible())
					{
						field.setAccessible(true);
						restore = true;
					}
					((FuncLoader[])field.get(null))[id] = new FuncEntry(name, id);
					if (restore)
						field.setAccessible(false);
				}
				catch (Exception e)
				{
					System.err.println(stringTable[7] + functionName + stringTable[14]);
					System.err.println(e.getMessage());
				}
				catch (IllegalAccessError e)
				{
					System.err.println(e.getMessage());
					System.err.println(stringTable[0] + functionName + stringTable[1]);
					String message = stringTable[9] + System.getProperty(stringTable[12]) + stringTable[8];
					message = message + stringTable[4];
					message = message + stringTable[13];
					message = message + stringTable[6];
					message = message + stringTable[10];
					message = message + stringTable[5];
					message = message + stringTable[15];
					message = message + stringTable[2];
					message = message + stringTable[11];
					System.err.println(message);
					throw new RuntimeException(message);
				}
			}
		}
	}

		private static char[] toCharArray(String string)
		{
			char[] in = string.toCharArray();
			// A single-character entry gets an extra XOR with 72 before the main pass.
			if (in.length < 2)
				in[0] ^= 72;
			return in;
		}

		private static String decryptString(int seed, char[] in)
		{
			for (int i=0, l=in.length; i < l; ++i)
			{
				int mask;
				// The mask cycles through seven values by position, and each char is XORed with
				// seed ^ mask; intern() lets equal results share one String instance.
				switch (i % 7)
				{
					case 0: mask = 58; break;
					case 1: mask = 116; break;
					case 2: mask = 60; break;
					case 3: mask = 60; break;
					case 4: mask = 91; break;
					case 5: mask = 17; break;
					default: mask = 72; break;
				}
				in[i] ^= seed ^ mask;
			}
			return new String(in).intern();
		}
}
