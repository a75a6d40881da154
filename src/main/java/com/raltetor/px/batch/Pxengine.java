package com.raltetor.px.batch;

import com.raltetor.PlatformExpress.common.log.PxLog;
import com.raltetor.PlatformExpressImpl.script.PxScriptEngineFactory;
import com.raltetor.px.common.CommandLineOptions;

import java.io.BufferedReader;
import java.io.CharArrayWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;

import javax.script.ScriptContext;
import javax.script.ScriptEngine;
import javax.script.ScriptException;

/**
 * This is the script driver for running Batch scripts.
 * 
 *
 */
@SuppressWarnings("unused")
public class Pxengine {

	private static String logSetting		= null;
	private static String port 				= null;
	private static String timeout 			= null;
	private static String engineName 		= null;
	private static String logFile			= null;
	private static String inputFile			= null;
	private static String mainScript		= null;
	private static String initScript		= null;
	private static String vistaConfig		= null;

	private static ScriptEngine scriptEngine = null;
	private static VistaConnection vistaConnection = null;
	private static PrintWriter logWriter;

	private static PrintStream stdoutStream = System.out;
	private static PrintStream stderrStream = System.err;

	private static final String[] messages;
		static {
		String[] decoded = new String[53];
		int idx=0;
		String temp2="";
		int length=temp2.length();
		char start='\u0015';
		int pos=-1;
		l1:	while(true) {
			int assignCount=62;
			pos++;
			String temp3=temp2.substring(pos, pos + start);
			int temp4=-1;
			while(true) {
				String value = xorDecode(assignCount, toDecodeChars(temp3));
				switch(temp4) {
				case 0:
					decoded[idx++] = value;
					if((pos += start) < length) {
						start = temp2.charAt(pos);
						break;
					}
					break l1;
				default:
					decoded[idx++] = value;
					if((pos += start) < length) {
						start = temp2.charAt(pos);
						continue l1;
					}
					// switch to the second encoded block
					temp2="";
					length=temp2.length();
					start='\u0015';
					pos=-1;
					break;
				}
				assignCount=47;
				pos++;
				temp3=temp2.substring(pos, pos + start);
				temp4=0;
			}
		}
		messages=decoded;
		logSetting=messages[46];
		timeout=messages[31];
		engineName=messages[4];
		logFile=messages[41];
	}
		
	/**
	 * Master control for the Batch operation
	 * 
	 * @param args
	 * @throws IOException 
	 */
	public static void main(String[] args) throws IOException {
		
		int exitVal = 0;
		
		CommandLineOptions.parse(args);
		port = (String) CommandLineOptions.get("port");
		mainScript = (String) CommandLineOptions.get("mainScript");
		initScript = (String) CommandLineOptions.get("initScript");
		vistaConfig = (String) CommandLineOptions.get("vistaConfig");

		// Set logger state
		if (port != null) { // running in server mode
			FileOutputStream fos = new FileOutputStream(messages[8]);
			PrintStream ps = new PrintStream(fos, true);
			System.setOut(ps);
			System.setErr(ps);
			PxLog.setLogMask(8);
			PxLog.setPrintStream(ps);
		}	
		try {
			logWriter = new PrintWriter(new File(logFile));
			PxLog.setLogMask(8);
			log(messages[35]);
			
			// Get the scripting engine
			scriptEngine = PxScriptEngineFactory.getScriptingEngine(null, engineName);
			
			if (scriptEngine == null) {
				System.err.println(messages[52] + engineName + "");
				System.exit(-1);
			}
			
		} catch (IOException e) {
			throw e;
		}
		log(messages[7]);
		
		PxInitializer.setUpBatchOperation(new String[] {messages[14]});
		PxLog.setLogMask(8);
				
		if (initScript != null) { // did the user provide an initialization script?
			exitVal = evalScriptFile(initScript);
			if (exitVal == 0) {
				log(messages[28]);
			} else {
				log(messages[43]);
			}
		} 
		if (exitVal == 0) {
			if (mainScript != null) {
				System.out.println(Info.getBanner());
				exitVal = runMainScript();
			} else if (port != null) {
				exitVal = runServer();
			} else if (vistaConfig != null) {
				exitVal = connectVista();
			} else {
				System.out.println(Info.getBanner());
				exitVal = runInteractive();
			}
		}
				
		System.exit(exitVal);
	}

	/**
	 * Print some help information
	 */
	private static void printUsage() {
		String msg = 	messages[15] + timeout + messages[17] + "\n" +
						messages[38] + messages[13] + "\n" + 
						messages[0] + messages[39] + "\n" +
						messages[5] + messages[20] + "\n" +
						messages[48] + messages[27] + "\n" +
						messages[1] + messages[10] + "\n" +
						messages[24] + messages[30] + "\n" + 
						messages[29] + messages[44] + "\n";
		System.err.println(msg);
	}

	/**
	 * Start the Batch operation as a server process on the server port.
	 * <p>Basic protocol requires the client to write a single-line script,
	 * splitting lines into individual expressions as necessary.
	 * <p>
	 * The output written by each evaluated line is trimmed and sent back to
	 * the client. If a script evaluation causes an exception, a fixed error
	 * message is sent to the client instead and the exception is logged.
	 * <p>
	 * The server waits at most <code>timeout</code> milliseconds for a client
	 * to connect.
	 * <p>
	 * Each line of input is copied to the log file as it is received by the server.
	 * <p>
	 * The Batch operation will terminate if the client closes the socket.
	 * 
	 * @return 0 on success, -1 on error
	 */
	private static int runServer() {
		
		int exitStatus = 0;
		int portNumber = -1;
		try {
			portNumber = Integer.parseInt(port);
		} catch (NumberFormatException e) {
			System.err.println(messages[49] + port);
			System.err.println(e.getMessage());
			return -1;
		}
		ServerSocket serverSocket = null;
		try {
			log(messages[2] + portNumber);
			serverSocket = new ServerSocket(portNumber, 0, InetAddress.getLoopbackAddress());
			portNumber = serverSocket.getLocalPort();
			log(messages[32] + portNumber);
			stdoutStream.println(messages[42] + portNumber);
			stdoutStream.close();
		} catch (IOException e) {
			log(messages[47] + portNumber);
			log(e.getMessage());
			logWriter.close();
			return -1;
		}
		// set the timeout on the server
		try {
			serverSocket.setSoTimeout(Integer.parseInt(timeout));
			log(messages[33] + timeout);
			log(messages[34]);
					
			Socket clientSocket = serverSocket.accept();
			log(messages[36]);
			
			PrintWriter socketStream = new PrintWriter(clientSocket.getOutputStream(), true);
			BufferedReader socketInput = new BufferedReader(new InputStreamReader(clientSocket.getInputStream()));
	
			ScriptContext context = scriptEngine.getContext();
			CharArrayWriter scriptWriter = new CharArrayWriter();
			java.io.Writer writer = new PrintWriter(scriptWriter);
			context.setWriter(writer);

			String inputLine;
			String outputLine;
	
	        log(messages[6]);
	
	        // read until the client closes the connection
	        while ((inputLine = socketInput.readLine()) != null) {
	            outputLine = null;
	            
	            log(messages[22] + inputLine);
	            
				try {
					scriptEngine.eval(inputLine);
					outputLine = scriptWriter.toString();
					scriptWriter.reset();
				} catch (Exception e) {
					String msg = e.getMessage();
					System.err.println(msg);
					exitStatus = -1;
					outputLine = messages[45]; // special clientMessage
					log(messages[37] + msg);
				}
				outputLine = outputLine.trim();
	            log(messages[3] + outputLine);
	            socketStream.println(outputLine);
	            socketStream.flush();
	        }

	        log(messages[51]);
	        logWriter.close();
	        socketStream.close();
	        socketInput.close();
	        clientSocket.close();        
	        serverSocket.close();
	
		} catch (SocketTimeoutException e) {
			log(messages[23]);
			log(e.getMessage());
			logWriter.close();
			exitStatus = -1;
		} catch (IOException e) {
			log(messages[50]);
			log(e.getMessage());
			logWriter.close();
			exitStatus = -1;
		}
		
		return exitStatus;
	}

	/**
	 * Create a Vista connection for the scripting engine.
	 * 
	 * @return 0 on success, -1 on error
	 */
	@SuppressWarnings("unused")
	private static int connectVista() {
		log(messages[21]);
		int exitStatus = 0;
		try {
			new VistaConnection(scriptEngine);
		} catch (IOException e) {
			log(messages[16]);
			log(e.getMessage());
			return -1;
		} catch (Exception e) {
			log(messages[11]);
			log(e.getMessage());
			return -1;
		}
		
		return exitStatus;
	}

	/**
	 * Evaluate the main script file.
	 * @return
	 */
	private static int runMainScript() {
		return evalScriptFile(mainScript);
	}

	/**
	 * Utility to evaluate a provided script file
	 * @param file
	 * @return Script Exit Value
	 */
	private static int evalScriptFile(String file) {
		int exitStatus = 0;
		FileReader in;
		try {
			in = new FileReader(file);
			scriptEngine.eval(in);
		} catch (FileNotFoundException e) {
			System.err.println(messages[12] + file);
			System.err.println(e.getMessage());
			return -1;
		} catch (ScriptException e) {
			System.err.println(messages[26] + file);
			System.err.println(e.getMessage());
			return -1;
		}
		return exitStatus;
	}

	/**
	 * Start the Batch operation interactively, or with input redirection.
	 * <p>
	 * When interactive, each successive line of input is 'eval'ed as a new
	 * command. With input redirection the whole input stream is evaluated
	 * as one script.
	 * <p>
	 * The interactive prompt only appears if the console device is interactive.
	 * <p>
	 * Nothing is logged for the interactive dialog.
	 * <p>
	 * When interactive, errors cause the current command to be abandoned; the
	 * remainder of the input stream is processed normally. Normal termination of
	 * the input stream causes the Batch operation to exit.
	 * 
	 * @return
	 */
	private static int runInteractive() {

		int exitStatus = 0;
		String line;
		BufferedReader in = new BufferedReader( new InputStreamReader( System.in ) );
		
		if (System.console() != null) {
			String prompt = messages[40];
			System.out.printf(messages[9], prompt);
			try {			
				while ((line = in.readLine()) != null) {
					try {
						scriptEngine.eval(line);
					} catch (Exception e) {
						String msg = e.getMessage();
						System.err.println(msg);
					}
					System.out.printf(messages[19], prompt);
				}
			} catch (IOException e) {
				System.err.println(messages[25]);
				System.err.println(e.getMessage());
				exitStatus = -1;
			}
			System.out.println("");	
		} else {			
			try {
				scriptEngine.eval(in);
			} catch (ScriptException e) {
				System.err.println(messages[18]);
				System.err.println(e.getMessage());
				exitStatus = -1;
			}				
		}
		return exitStatus;		
	}

	/**
	 * Log a time-stamped message to the log file.
	 */
	private static void log(String msg) {
	
		String pre = PxLog.getTimePrefix();
		logWriter.println(pre + " " + msg);
		logWriter.flush();
	}
	private Pxengine() {/* not instantiated */};

	
    /** 
     * Converts a chunk to characters; a single character is additionally masked. 
     * @param   text 
     * @return  the characters to be decoded 
     */ 
    private static char[] toDecodeChars(String text) { 
        char[] chars = text.toCharArray(); 
        if (chars.length < 2) { 
            chars[0] = (char) (chars[0] ^ '-'); 
        } 
        return chars; 
    } 

    /** 
     * Decode 
     * @param   key 
     * @param   chars 
     * @return  String that represents the deobfuscated string 
     */ 
    private static String xorDecode(int key, char[] chars) { 
        for (int n = 0, length = chars.length; n<length; n++) {  
            switch (n % 7) { 
                case 0:  { chars[n] = (char) (chars[n] ^ (key ^ 0x6a)); break; } 
                case 1:  { chars[n] = (char) (chars[n] ^ (key ^ 0x42)); break; } 
                case 2:  { chars[n] = (char) (chars[n] ^ (key ^ 0x50)); break; } 
                case 3:  { chars[n] = (char) (chars[n] ^ (key ^ 0x5b)); break; } 
                case 4:  { chars[n] = (char) (chars[n] ^ (key ^ 0x18)); break; } 
                case 5:  { chars[n] = (char) (chars[n] ^ (key ^ 0x4d)); break; } 
                default:  { chars[n] = (char) (chars[n] ^ (key ^ 0x2d)); break; } 
            } 
        } 
        return new String(chars).intern(); 
    }
}
