/*
 * Runs a script method template with the given arguments and turns the outcome into an integer
 * status: zero when it returns normally, the exception's code for a ScriptException, and
 * Integer.MAX_VALUE for any other throwable. The thrown error stays in a static field until the
 * next run. Every run logs its status at debug level, and also at error level when the status is
 * non-zero.
 */
package com.raltetor.PlatformExpressImpl.script;

import com.raltetor.PlatformExpress.common.log.PxLog;
import com.raltetor.px.common.utility.StringUtility;

class ScriptRunner {
	private static final String[] messages; //Encoded log message fragments
	/**
	 * Throwable from the most recent runScript call, or null if that run completed; it is static,
	 * so all callers share it.
	 */
	static Throwable lastError;

	// Decodes the packed message table
	static {
		String[] decoded= new String[5];
		int count= 0;
		String packed= "";
		int length= ""
				.length();
		char chunkLength= '1';
		int pos= -1;
		outer: while (true) {
			int key= 96;
			pos++;
			String chunk= packed.substring(pos, pos + chunkLength);
			int stage= -1;
			while (true) {
				String value= decodeString(key, toXorChars(chunk));
				switch (stage) {
					case 0:
						decoded[count++]= value;
						if ((pos+= chunkLength) < length) {
							chunkLength= packed.charAt(pos);
							break;
						}
						messages= decoded;
						break outer;
					default:
						decoded[count++]= value;
						if ((pos+= chunkLength) < length) {
							chunkLength= packed.charAt(pos);
							continue outer;
						}
						packed= "";
						length= ""
								.length();
						chunkLength= '#';
						pos= -1;
						break;
				}
				key= 48;
				pos++;
				chunk= packed.substring(pos, pos + chunkLength);
				stage= 0;
			}
		}
	}
	
	static int runScript(ScriptMethodTemplate st, Object... args) {
		int result= 0;
		// Cleared first so that getLastError does not report an earlier failure after a later run
		// succeeds.
		lastError= null;
		try {
			st.exec(args);
		} catch (ScriptException e) {
			result= e.getCode();
			lastError= e;
			PxLog.logFileOnly(null, messages[2] + st, false, StringUtility.getStackTrace(e));
		} catch (Throwable t) {
			result= Integer.MAX_VALUE;
			lastError= t;
			PxLog.logFileOnly(null, messages[4] + st, false, StringUtility.getStackTrace(t));
		}
		// Reached on success and on both failure paths, so every run produces at least the debug
		// entry.
		logResult(result, st.getMethodName());
		return result;
	}
	
	/**
	 * A non-zero result writes one error entry and one debug entry; zero writes only the debug
	 * entry.
	 */
	static void logResult(int result, String methodName) {
		if (result != 0)
			PxLog.error(null, methodName + messages[3] + result + messages[0]);
		PxLog.debug(null, methodName + messages[1] + result);
	}

	static Throwable getLastError() {
		return lastError;
	}

	private static char[] toXorChars(String s) {
		char[] chars= s.toCharArray();
		if (chars.length < 2) {
			chars[0]^= 0x7c;
		}
		return chars;
	}

	private static String decodeString(int key, char[] chars) {
		for (int i= 0; i < chars.length; i++) {
			int mask;
			switch (i % 7) {
				case 0:
					mask= 83;
					break;
				case 1:
					mask= 127;
					break;
				case 2:
					mask= 92;
					break;
				case 3:
					mask= 88;
					break;
				case 4:
					mask= 15;
					break;
				case 5:
					mask= 4;
					break;
				default:
					mask= 124;
					break;
			}
			chars[i]= (char) (chars[i] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}
}
