package com.raltetor.px.batch;

import com.raltetor.PlatformExpress.common.log.PxLog;
import com.raltetor.PlatformExpressImpl.design.PxUndoManagerImpl;
import com.raltetor.PlatformExpressImpl.runtime.PxRuntime;
import com.raltetor.px.common.CommandLineOptions;
import com.raltetor.px.common.PxHome;
import com.raltetor.px.common.ReleaseStamp;
import com.raltetor.px.common.XMLDocument;
import com.raltetor.px.common.XPathExtensions;
import com.raltetor.px.design.AddressSpaceValidator;
import com.raltetor.px.design.BusValidator;
import com.raltetor.svassist.common.jlc.JlcSupport;

import java.io.File;
import java.io.FileFilter;
import java.io.PrintStream;

public class PxInitializer {
	private static final String productName;
	static String versionString;
	private static boolean initialized = false;
	private static final String[] messages;
	
	private static int[] settings = null;
	
	public static String[] setUpBatchOperation(String[] args) {
		// Check that everything is in place to run PX
		if (!checkenvironment()) {
			 System.err.println(messages[10]);
		}
		initialized = true;
		CommandLineOptions.parse(args);

		JlcSupport.initialize();

		// Initialize PX to run
		try {
			PxHome.initPath();
			PxLog.init(PxHome.getDotPxrc(true));
			XPathExtensions.initialize();
			XMLDocument.addSchemaExtension(new AddressSpaceValidator());
			XMLDocument.addSchemaExtension(new BusValidator());
		} catch (Exception ex) {
			System.err.println(ex.getMessage());
			System.exit(1);
		}
		// Establish a runtime environment if none exists yet.
		if (PxRuntime.getRuntimeEnvironment() == null) {
			PxRuntime.initializeRuntime(new BatchEnvironment());
		}
		// Route standard output and error through PxOutputStream.
		System.setOut(new PrintStream(new PxOutputStream(System.out), true));
		System.setErr(new PrintStream(new PxOutputStream(System.err), true));
		
		// Make the initializations necessary for
		// using the undo manager.
		PxUndoManagerImpl.initialize();
		
		return args;
	}
	
	public static boolean isSetup() {
		return initialized;
	}
	
    /**
     * checkenvironment runs at startup and makes sure
     * the environment is fit to run PX.
     * 
     * @return true iff the checked property value is at least
     * the required value and the PX home can be found.
     * 
     */
    public static boolean checkenvironment() {
        /*
         * Verify that the property value is >= the required value
         */
        boolean environmentOk = true;
        String propertyValue = System.getProperty(messages[9]);
        if (propertyValue.compareToIgnoreCase(messages[5]) < 0) {
        	environmentOk = false;
            System.err.println(messages[4] + propertyValue + messages[3] + messages[1]);
       }
        
    	// Find the PX installation.
        if (findPxHome() == null) {
            System.err.println(messages[7]);
            environmentOk = false;
        }
	    return environmentOk;
    }

    public static String findPxHome() {
        String pxInstallDirectory;

        /* look for a system property or environment variable
         * naming the install directory.
        */
        pxInstallDirectory = lookupProperty(messages[6]);
        if (pxInstallDirectory != null) {
        	File checking = (new File(pxInstallDirectory));
        	if (checking.isDirectory()) {
                return pxInstallDirectory;
            } else {
                System.err.println(messages[0] + pxInstallDirectory);
            }
        }

        /*
         *  walk up from the location of the code source
         */
        File jarfile = (new File(PxInitializer.class.getProtectionDomain()
			.getCodeSource().getLocation().getPath()));
        String installname = messages[8];
        while (jarfile != null) {
        	// If we find the name directly then return it as the PX home.
    	    if (jarfile.isDirectory() && jarfile.getName().equals(installname)) {
    		    return jarfile.getPath();
    	    }

    	    // Look for exactly one matching subdirectory
    	    FileFilter fileFilter = new FileFilter() {
    	    	private static final String dirName = decrypt(0x51, toCharBuffer(""));

    	    	private static char[] toCharBuffer(String s) {
    	    		char[] chs = s.toCharArray();

    	    		if (chs.length < 2) {
    	    			chs[0] ^= 0x2D;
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
    	    				mask = 25;
    	    				break;
    	    			case 1:
    	    				mask = 120;
    	    				break;
    	    			case 2:
    	    				mask = 54;
    	    				break;
    	    			case 3:
    	    				mask = 77;
    	    				break;
    	    			case 4:
    	    				mask = 88;
    	    				break;
    	    			case 5:
    	    				mask = 63;
    	    				break;
    	    			default:
    	    				mask = 45;
    	    			}

    	    			buffer[index] = (char) (ch ^ mask ^ seed);
    	    		}

    	    		return (new String(buffer)).intern();
    	    	}

    	    	

    	        @Override
    	        public boolean accept(File pathname) {
    	            if (pathname.isDirectory() && pathname.getName().equals(dirName)) {
    	                return true;
    	            }
    		    return false;
    	        }
    	    };
    	    File[] searchResult = jarfile.listFiles(fileFilter);
    	    if (searchResult != null && searchResult.length == 1) {
    		    return searchResult[0].getPath();
    	    }
    	    jarfile = jarfile.getParentFile();
        }
        return null;
 	}

	/********************************************************************************************
	 * lookupProperty can be used to find a system property or environment variable.
	 * The system property is checked first, then the environment variable.
	 *  
	 * @param propertyName with the name of the property to retrieve.
	 * @return the value of the property.
	 *******************************************************************************************/
    private static String lookupProperty(String propertyName) {
        String returnValue = System.getProperty(propertyName);
        if (returnValue == null) {
            returnValue = System.getenv(propertyName);
        }
        return returnValue;
    }

    public static void setSettings(int[] settings) {
    	PxInitializer.settings = settings;
    }

    public static int[] getSettings() {
    	return settings;
    }

	private static char[] toCharBuffer(String s) {
		char[] chs = s.toCharArray();

		if (chs.length < 2) {
			chs[0] ^= 0x62;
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
				mask = 8;
				break;
			case 1:
				mask = 76;
				break;
			case 2:
				mask = 95;
				break;
			case 3:
				mask = 77;
				break;
			case 4:
				mask = 93;
				break;
			case 5:
				mask = 74;
				break;
			default:
				mask = 98;
			}

			buffer[index] = (char) (ch ^ mask ^ seed);
		}

		return (new String(buffer)).intern();
	}

	static {
		setSettings(null);
		
		// Decode the encoded string table in two passes.
		String[] array = new String[11];
		int i = 0;
		String s = "";
		int length = s.length();
		char c = '=';
		int j = -1;
		while (true) {
			j++;
			array[i++] = decrypt(0x08, toCharBuffer(s.substring(j, j + c)));
			if ((j += c) >= length) {
				break;
			}
			c = s.charAt(j);
		}
		s = "";
		length = s.length();
		c = '\f';
		j = -1;
		while (true) {
			j++;
			array[i++] = decrypt(0x41, toCharBuffer(s.substring(j, j + c)));
			if ((j += c) >= length) {
				break;
			}
			c = s.charAt(j);
		}
		messages = array;

		productName = messages[1];
		versionString = messages[2] + ReleaseStamp.version;
	}
}
