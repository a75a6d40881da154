/*
 * Defines a checked exception for script methods that records a numeric error code, the failing
 * method's name taken from its template, and the call arguments. A static table of message texts
 * is filled once at class load, and describeCode maps each code onto one of its entries, falling
 * back to a prefix entry followed by the raw code. getMessage prefers the message of a Throwable
 * passed as the first argument.
 */
package com.raltetor.PlatformExpressImpl.script;

/**
 * Exception raised by script methods, carrying an error code, the method name and the call arguments.
 */
class ScriptException extends Exception {
	private final static String[] messages;

	static {
		// Both passes below share index, so the second pass fills the slots after those the first
		// pass filled, up to seventeen in all.
		String[] array = new String[17];
		int index = 0;
		String string = "";
		int length = string.length();
		int offset = -1;
		char delimiter = 30;
		// Each chunk is preceded by its length
		while (true) {
			offset++;
			String chunk = string.substring(offset, offset + delimiter);
			String deobfuscated = decodeString(16, toKeyedChars(chunk));
			array[index++] = deobfuscated;
			// Advancing offset past the chunk either reaches the end of the source and ends the
			// pass, or lands on the character that sets the next delimiter.
			if ((offset += delimiter) >= length) {
				break;
			}
			delimiter = string.charAt(offset);
		}
		string = "";
		length = string.length();
		offset = -1;
		delimiter = 30;
		while (true) {
			offset++;
			String chunk = string.substring(offset, offset + delimiter);
			// Same loop as above but with key 85 instead of 16.
			String deobfuscated = decodeString(85, toKeyedChars(chunk));
			array[index++] = deobfuscated;
			if ((offset += delimiter) >= length) {
				break;
			}
			delimiter = string.charAt(offset);
		}
		messages = array;
	}

	private int code = 0;
	private final String methodName;
	private Object[] args;

	/**
	 * This constructor leaves methodName and args null, so getMessage falls back to the superclass
	 * message.
	 */
	ScriptException(int code) {
		this.code = code;
		methodName = null;
	}

	/**
	 * methodName is read here, so a null template throws NullPointerException at construction.
	 */
	ScriptException(ScriptMethodTemplate methodTemplate, int code, Object... args) {
		this.code = code;
		methodName = methodTemplate.getMethodName();
		this.args = args;
	}

	int getCode() {
		return code;
	}

	String getMethodName() {
		return methodName;
	}

	public Object[] getArgs() {
		return args;
	}

	@Override
	public String getMessage() {
		// Example: given an IOException as first argument, its message is returned; otherwise
		// super.getMessage() is null, since no message reaches the superclass.
		if (args != null && args.length > 0 && args[0] instanceof Throwable) {
			return ((Throwable)(args[0])).getMessage();
		} else {
			return super.getMessage();
		}
	}

	private String describeCode() {
		// A non-zero flag reports every code as unknown
		if (PxScriptingInterfaceImpl.getMessageFlag() != 0) {
			return new StringBuilder().append(messages[14]).append(code).toString();
		}
		String message = "";
		// Codes map to entries in no numeric order, e.g. code 2 gives messages[0]; any unlisted
		// code such as 0 or -1 gets messages[14] followed by the number.
		switch (code) {
			case 1: message = messages[4]; break;
			case 2: message = messages[0]; break;
			case 3: message = messages[10]; break;
			case 4: message = messages[15]; break;
			case 5: message = messages[9]; break;
			case 6: message = messages[11]; break;
			case 7: message = messages[1]; break;
			case 8: message = messages[2]; break;
			case 9: message = messages[16]; break;
			case 10: message = messages[13]; break;
			case 11: message = messages[12]; break;
			case 12: message = messages[5]; break;
			case 13: message = messages[8]; break;
			case 14: message = messages[7]; break;
			case 15: message = messages[6]; break;
			case Integer.MAX_VALUE: message = messages[3]; break;
			default: message = new StringBuilder().append(messages[14]).append(code).toString(); break;
		}
		return message;
	}

	static private char[] toKeyedChars(String source) {
		char[] result;
		result = source.toCharArray();
		// Only a one-character chunk gets this extra XOR; longer chunks pass through unchanged.
		if (result.length < 2) {
			result[0] ^= 0x79;
		}
		return result;
	}

	static private String decodeString(int key, char[] keyed) {
		for (int i = 0, l = keyed.length; (i < l); i ++ ) {
			int ki = key;
			// The key is XORed with one of seven constants chosen by position modulo 7, so the
			// mask repeats every seven characters.
			switch (i % 7) {
				case 0:
					ki ^= 0x45;
					break;
				case 1:
					ki ^= 0x68;
					break;
				case 2:
					ki ^= 0x2F;
					break;
				case 3:
					ki ^= 0x27;
					break;
				case 4:
					ki ^= 0x5B;
					break;
				case 5:
					ki ^= 0x09;
					break;
				case 6:
					ki ^= 0x79;
					break;
			}
			keyed[i] ^= ki;
		}
		return new String(keyed).intern();
	}
}
