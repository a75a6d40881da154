package com.raltetor.px.batch;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

public class Launch {
	private final static String[] argumentMarkers;

	public static void main(String[] args) {
		int returnStatus = 0;

		// Arguments expected:
		//	args[0]	=> Marker preceding the working directory
		//	args[1]	=> The working directory
		//	args[2]	=> Marker preceding the output file
		//	args[3]	=> The output file name, relative to the working directory
		//	args[4+]=> The actual command and options to be run
		if (args.length < 5 ||
			!argumentMarkers[0].equals(args[0]) ||
			!argumentMarkers[2].equals(args[2])) {
			System.out.printf(argumentMarkers[1]);
			return;
		}

		String workingDirPath = args[1];
		String outputFileName = args[3];

		File workingDir = new File(workingDirPath);
		File outputFile = new File(workingDir, outputFileName);

		List<String> cmdLineList = new ArrayList<String>();
		for (int argIndex = 4; argIndex < args.length; ++argIndex) {
			// Add the string as a single argument.
			cmdLineList.add(args[argIndex]);
		}

		ProcessBuilder pb = new ProcessBuilder(cmdLineList);
		pb.redirectErrorStream(true);
		pb.directory(workingDir);

		Process p = null;
		PrintWriter logWriter = null;

		try {
			p = pb.start();
			logWriter = new PrintWriter(outputFile);

			BufferedReader r = new BufferedReader(
				new InputStreamReader(p.getInputStream()));

			// Loop until the stream closes, writing each line
			// read directly to the output file.
		    String line;
		    while ((line = r.readLine()) != null) {
			    logWriter.println(line);
			    logWriter.flush();
		    }
		}
		catch (IOException ex) {
			System.err.println(ex.getMessage());
			returnStatus = 1;
		}

		if (logWriter != null) {
			logWriter.close();
		}

		if (p != null) {
			p.destroy();
		}

		System.exit(returnStatus);
	}


	private static char[] toCharBuffer(String s) {
		char[] chs = s.toCharArray();

		if (chs.length < 2) {
			chs[0] ^= 0x61;
		}

		return chs;
	}


	private static String decrypt(int key, char[] chs) {
		char[] buffer = chs;
		int seed = key;
		key = chs.length;

		for (int index = 0; key > index; ++index) {
			char ch = buffer[index];
			byte mask;
			switch (index % 7) {
			case 0:
				mask = 39;
				break;
			case 1:
				mask = 94;
				break;
			case 2:
				mask = 95;
				break;
			case 3:
				mask = 105;
				break;
			case 4:
				mask = 19;
				break;
			case 5:
				mask = 8;
				break;
			default:
				mask = 97;
			}

			buffer[index] = (char) (ch ^ mask ^ seed);
		}

		return (new String(buffer)).intern();
	}

	

	static {
		// Decode the encoded string table.
		String[] array = new String[3];
		int i = 0;
		String s = "";
		int length = s.length();
		char c = '\u0002';
		int j = -1;
		while (true) {
			j++;
			array[i++] = decrypt(0x12, toCharBuffer(s.substring(j, j + c)));
			if ((j += c) >= length) {
				break;
			}
			c = s.charAt(j);
		}
		argumentMarkers = array;
	}
}
