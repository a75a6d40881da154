package com.raltetor.PlatformExpressImpl.runtime;

import com.raltetor.PlatformExpress.design.PxDesign;
import com.raltetor.PlatformExpressImpl.design.PxUserDataManager;

/**
 * Provides access to the runtime services.
 */

public class PxRuntime {
	private static final String[] strings;

	static {
		String string = "";
		int length = string.length();
		int offset = -1, index = 0;
		char delimiter = 8;
		String[] array = new String[2];
		setTaskState(null);
		// Each chunk is preceded by its length
		while (true) {
			offset++;
			String chunk = string.substring(offset, offset + delimiter);
			String deobfuscated = decodeString(34, toKeyedChars(chunk));
			array[index++] = deobfuscated;
			if ((offset += delimiter) >= length) {
				break;
			}
			delimiter = string.charAt(offset);
		}
		strings = array;
	}

	private static PxRuntimeEnvironment environment;

	/**
	 * Initialize the runtime with the given environment, unless one is already set.
	 *
	 * @param environment runtime environment to use
	 * @return true if the runtime was initialized
	 */

	public static boolean initializeRuntime(PxRuntimeEnvironment environment) {
		if (PxRuntime.environment == null) {
			PxRuntime.environment = environment;
			return true;
		} else {
			return false;
		}
	}

	public static PxRuntimeEnvironment getRuntimeEnvironment() {
		return environment;
	}

	public static PxGraphics getGraphics() {
		try {
			return getRuntimeEnvironment().getGraphics();
		} catch (NullPointerException npe) {
			return null;
		}
	}

	public static PxDesign getCurrentDesign() {
		try {
			return getRuntimeEnvironment().getCurrentDesign();
		} catch (NullPointerException e) {
			return null;
		}
	}

	public static boolean isInteractive() {
		try {
			return getRuntimeEnvironment().isInteractive();
		} catch (NullPointerException npe) {
			return false;
		}
	}

	/**
	 * Execute the specified interactive task through the graphics implementation.
	 *
	 * @param task Task to execute
	 * @param arg Argument to pass to the task
	 * @param taskName Descriptive task name
	 * @return Task result object
	 * @throws InterruptedException
	 * @throws Exception
	 * @throws IllegalArgumentException if the runtime is not interactive or has no graphics
	 */

	static public Object doInteractiveTask(PxInteractiveTask task, Object arg, String taskName) throws InterruptedException, Exception {
		if (PxRuntime.isInteractive()) {
			PxGraphics graphics = getRuntimeEnvironment().getGraphics();
			// Graphics should be present in Interative Scenario, but if, for some reason, got null - process this as the case of Non-Interactive.
			if (graphics != null) {
				Object rc = graphics.doInteractiveTask(task, arg, taskName);

				if (PxUserDataManager.getSharedStrings() != null) {
					return rc;
				}

				setTaskState(new int[4]);
				return rc;
			}
		}
		throw new IllegalArgumentException(strings[1]);
	}

	/**
	 * Ask the graphics implementation whether the given task runs on its interactive thread.
	 *
	 * @return false if the runtime is not interactive
	 */

	static public boolean isInteractiveThread(String taskName) {
		if (isInteractive()) {
			return getRuntimeEnvironment().getGraphics().isInteractiveThread(taskName);
		}
		return false;
	}

	static public String getPreferredGraphicsSystem() {
		try {
			PxGraphics graphics = getRuntimeEnvironment().getGraphics();
			return graphics.getPreferredGraphicsSystem();
		} catch (NullPointerException e) {
		}
		return null;
	}

	static public String getLegacyGraphicsSystem() {
		try {
			String legacySystem = strings[0];
			PxGraphics graphics = getRuntimeEnvironment().getGraphics();
			if (graphics.isSupported(legacySystem)) {
				return legacySystem;
			} else {
				return null;
			}
		} catch (NullPointerException npe) {
		} catch (IllegalArgumentException iae) {
			throw iae;
		}
		return null;
	}

	private static int[] taskState;

	static public void setTaskState(int[] aTaskState) {
		taskState = aTaskState;
	}

	static public int[] getTaskState() {
		return taskState;
	}

	static private char[] toKeyedChars(String source) {
		char[] result;
		result = source.toCharArray();
		if (result.length < 2) {
			result[0] ^= 0x0A;
		}
		return result;
	}

	static private String decodeString(int key, char[] keyed) {
		for (int i = 0, l = keyed.length; (i < l); i ++ ) {
			int ki = key;
			switch (i % 7) {
				case 0:
					ki ^= 0x08;
					break;
				case 1:
					ki ^= 0x6E;
					break;
				case 2:
					ki ^= 0x61;
					break;
				case 3:
					ki ^= 0x36;
					break;
				case 4:
					ki ^= 0x62;
					break;
				case 5:
					ki ^= 0x5C;
					break;
				case 6:
					ki ^= 0x0A;
					break;
			}
			keyed[i] ^= ki;
		}
		return new String(keyed).intern();
	}
}
