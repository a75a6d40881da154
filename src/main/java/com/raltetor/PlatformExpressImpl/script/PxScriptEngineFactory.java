package com.raltetor.PlatformExpressImpl.script;

import com.raltetor.PlatformExpress.common.log.PxLog;
import com.raltetor.PlatformExpress.design.PxDesign;
import com.raltetor.px.common.utility.StringUtility;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.Reader;
import java.net.Socket;
import java.util.Iterator;

import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;

/**
 * Factory for {@link ScriptEngine}s.
 */

public final class PxScriptEngineFactory {

	private PxScriptEngineFactory() {
	}

	private final static String[] strings;

	static {
		String[] array = new String[5];
		int index = 0;
		String string = "";
		int length = string.length();
		int offset = -1;
		char delimiter = 6;
		// Each chunk is preceded by its length
		while (true) {
			offset++;
			String chunk = string.substring(offset, offset + delimiter);
			String deobfuscated = decodeString(19, toKeyedChars(chunk));
			array[index++] = deobfuscated;
			if ((offset += delimiter) >= length) {
				break;
			}
			delimiter = string.charAt(offset);
		}
		string = "";
		length = string.length();
		offset = -1;
		delimiter = ' ';
		while (true) {
			offset++;
			String chunk = string.substring(offset, offset + delimiter);
			String deobfuscated = decodeString(37, toKeyedChars(chunk));
			array[index++] = deobfuscated;
			if ((offset += delimiter) >= length) {
				break;
			}
			delimiter = string.charAt(offset);
		}
		strings = array;
	}

	private final static String engineName = strings[1];

	/**
	 * Return a new engine for the default language. The engine's scope will have been initialised. A single design
	 * can be associated with the engine.
	 *
	 * @return Script engine to execute scripts, or null if unable to instantiate.
	 * @param design Design to use engine, can be null if not required.
	 */

	public static ScriptEngine getScriptingEngine(PxDesign design) {
		return getScriptingEngine(design, strings[4]);
	}

	/**
	 * Interpret commands in the file referred to by the supplied path.
	 *
	 * @param language Name of scripting language to engine
	 * @param path Path to file containing commands to be interpreted
	 * @return 0 for no errors, -1 otherwise
	 */

	public static int evalScript(String language, String path) {
		ScriptEngine engine = getScriptingEngine(null, language);
		int returnCode = 0;
		try {
			engine.eval(new FileReader(path));
		} catch (Exception e) {
			System.err.println(e.getMessage());
			returnCode = -1;
		}
		return returnCode;
	}

	/**
	 * Interpret commands from the supplied Reader.
	 *
	 * @param language Name of scripting language to engine
	 * @param reader Reader to read commands from
	 * @return 0 for no errors, -1 otherwise
	 */

	public static int evalScript(String language, Reader reader) {
		ScriptEngine engine = getScriptingEngine(null, language);
		int returnCode = 0;
		try {
			engine.eval(reader);
		} catch (Exception e) {
			System.err.println(e.getMessage());
			returnCode = -1;
		}
		return returnCode;
	}

	/**
	 * Interpret commands line by line from the supplied socket, writing each result back to it.
	 *
	 * @param language Name of scripting language to engine
	 * @param socket Socket to read commands from
	 * @return 0 for no errors, -1 otherwise
	 */

	public static int evalSocketScript(String language, Socket socket) {
		ScriptEngine engine = getScriptingEngine(null, language);
		int returnCode = 0;
		try {

			PrintWriter out = new PrintWriter(socket.getOutputStream(), true);
			BufferedReader in = new BufferedReader(
					new InputStreamReader(
							socket.getInputStream()));

			String inputLine;
			while ((inputLine = in.readLine()) != null) {

				String result = null;
				try {
					result = String.valueOf(engine.eval(inputLine));
				} catch (Exception e) {
					System.err.println(e.getMessage());
					returnCode = -1;
				}

				out.println(result);

			}

		} catch (IOException e) {
			e.printStackTrace();
			returnCode = -1;
		}
		return returnCode;
	}

	/**
	 * Obtain an instance of the scripting engine for the given language. The design and a
	 * {@link PxScriptingInterfaceImpl} are stored in the engine scope, and the recorded macros are evaluated.
	 *
	 * @param design Design to use engine, can be null if not required.
	 * @param language Name of scripting language to engine
	 * @return Engine, or null if engine could not be instantiated
	 */

	public static ScriptEngine getScriptingEngine(PxDesign design, String language) {

		int loopFlag = PxScriptingInterfaceImpl.getMacroLoopFlag();

		// Obtain a reference to the engine manager and create an engine.
		ScriptEngineManager manager = new ScriptEngineManager();
		ScriptEngine engine = manager.getEngineByName(language);

		if (engine == null) {
			return null;
		}
		PxScriptingInterfaceImpl pxEngine = new PxScriptingInterfaceImpl(design);

		engine.put(strings[0], design);
		engine.put(strings[2], pxEngine);

		// Load all recorded macros into the engine.
		String macroString = "";

		Iterator<?> iterator = ScriptRecorder.getMacroNames().iterator();
		// A zero flag takes the first macro name without checking hasNext()
		boolean checkNext = loopFlag != 0;
		while (true) {
			if (checkNext && !iterator.hasNext()) {
				break;
			}
			String macroName = (String) iterator.next();
			macroString += ScriptRecorder.getMacro(macroName);
			checkNext = true;
		}

		if (StringUtility.isValidNonWhiteString(macroString)) {
			try {
				engine.eval(macroString);
			} catch (javax.script.ScriptException ex) {
				PxLog.error(null, strings[3]);
				PxLog.exception(null, ex);
			}
		}

		return engine;
	}

	static private char[] toKeyedChars(String source) {
		char[] result;
		result = source.toCharArray();
		if (result.length < 2) {
			result[0] ^= 0x6B;
		}
		return result;
	}

	static private String decodeString(int key, char[] keyed) {
		for (int i = 0, l = keyed.length; (i < l); i ++ ) {
			int ki = key;
			switch (i % 7) {
				case 0:
					ki ^= 0x67;
					break;
				case 1:
					ki ^= 0x6A;
					break;
				case 2:
					ki ^= 0x72;
					break;
				case 3:
					ki ^= 0x0D;
					break;
				case 4:
					ki ^= 0x07;
					break;
				case 5:
					ki ^= 0x4E;
					break;
				case 6:
					ki ^= 0x6B;
					break;
			}
			keyed[i] ^= ki;
		}
		return new String(keyed).intern();
	}
}
