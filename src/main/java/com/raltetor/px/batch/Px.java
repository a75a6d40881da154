package com.raltetor.px.batch;

import com.raltetor.PlatformExpressImpl.script.PxScriptEngineFactory;
import com.raltetor.px.common.CopyrightMessage;
import com.raltetor.px.convert.ConverterDialog;
import com.raltetor.px.convert.CvtPx3_9ToSpirit1_2;
import com.raltetor.px.convert.CvtSpirit1_2ToSpirit1_4;
import com.raltetor.px.convert.CvtSpirit1_4ToSpirit1_5;
import com.raltetor.px.design.SwitchBussesToChannels;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;

public class Px {
	// decodes the string table from length-prefixed encoded chunks
	static {
		// table has exactly 68 slots and count is the next free index, so the chunks of both
		// encoded blocks together must supply 68 entries.
		String[] table = new String[68];
		int count = 0;
		String s = "";
		int length = s.length();
		// keylength is the length of the current chunk, here '\t' (9); the character just past
		// each chunk gives the next chunk's length, which is why j is advanced by keylength before
		// s.charAt(j) is read.
		char keylength = '\t';
		// Starting at -1 lets the j++ below make the first substring begin at index 0.
		int j = -1;
		outer:
		while (true) {
			int n = 98;
			j++;
			String w = s.substring(j, j + keylength);
			int state = -1;
			while (true) {
				String decoded = Px.decodeString(n, Px.toXorChars(w));
				switch (state) {
				case 0:
					table[count++] = decoded;
					if ((j += keylength) < length) {
						keylength = s.charAt(j);
						break;
					}
					// stringTable is assigned only after the second block runs out, so no entry
					// can be read before every chunk of both blocks is decoded.
					stringTable = table;
					break outer;
				default:
					table[count++] = decoded;
					if ((j += keylength) < length) {
						keylength = s.charAt(j);
						continue outer;
					}
					// continue with the second encoded block
					s = "";
					length = s.length();
					keylength = '(';
					j = -1;
					break;
				}
				n = 99;
				j++;
				w = s.substring(j, j + keylength);
				state = 0;
			}
		}
	}

    public Object run(Object args) throws Exception
    {
    	// Settings are loaded before anything is printed; runBatch loads them again before setting
    	// up the batch.
    	PxInitializer.getSettings();
    	String[] _argv = (String[]) args;
    	PrintStream p = System.out;
        p.printf(CopyrightMessage.getFullText());
        try
        {
            // print help if no arguments
            if (_argv.length == 0)
            {
                // printUsage returns int 0, which is boxed to Integer, so the exit status is 0.
                return this.printUsage();
            }

            // parse the one-word commands (no additional args)
            if (_argv.length == 1)
            {
                // Each one-word command accepts either of two table entries and gets an empty
                // argument array, so the converters run without arguments and evalScript takes its
                // usage-error path.
                if (_argv[0].equals(stringTable[48]))
                {
                    return this.printUsage();
                }
                if (_argv[0].equals(stringTable[12]))
                {
                    return this.doNothing();
                }
                if (_argv[0].equals(stringTable[62]) || _argv[0].equals(stringTable[50]))
                {
                    return this.runBatch( new String[]{} );
                }
                if (_argv[0].equals(stringTable[39]) || _argv[0].equals(stringTable[43]))
                {
                    return this.convertSpirit12ToSpirit14(new String[]{});
                }
                if (_argv[0].equals(stringTable[20]) || _argv[0].equals(stringTable[21]))
                {
                    return this.convertPx39ToSpirit12(new String[]{});
                }
                if (_argv[0].equals(stringTable[26]) || _argv[0].equals(stringTable[40]))
                {
                    return this.convertSpirit14ToSpirit15(new String[]{});
                }
                if (_argv[0].equals(stringTable[1]) || _argv[0].equals(stringTable[60]))
                {
                    return this.switchBussesToChannels(new String[]{});
                }
                if (_argv[0].equals(stringTable[0]) || _argv[0].equals(stringTable[5]))
                {
                    return this.evalScript(new String[]{});
                }
                // An unmatched single word prints a message on standard output followed by the
                // usage text and still exits with 0.
                System.out.println(stringTable[25] + _argv[0]);
                return this.printUsage();
            }

            // parse the two-word commands
            if (_argv.length == 2 && _argv[0].equals(stringTable[31]))
            {
                if (_argv[1].equals(stringTable[11]) || _argv[1].equals(stringTable[41]))
                {
                    return this.showHelpThenRunBatch();
                }
                if (_argv[1].equals(stringTable[22]) || _argv[1].equals(stringTable[32]))
                {
                    return this.showHelpThenConvertSpirit12();
                }
                if (_argv[1].equals(stringTable[2]) || _argv[1].equals(stringTable[44]))
                {
                    return this.showHelpThenConvertPx39();
                }
                if (_argv[1].equals(stringTable[30]) || _argv[1].equals(stringTable[18]))
                {
                    return this.showHelpThenConvertSpirit14();
                }
                if (_argv[1].equals(stringTable[64]) || _argv[1].equals(stringTable[13]))
                {
                    return this.printShortHelp();
                }
                if (_argv[1].equals(stringTable[54]) || _argv[1].equals(stringTable[27]))
                {
                    return this.printExtraHelp();
                }
                System.out.println(stringTable[6] + _argv[0] + " " + _argv[1]);
                return this.printUsage();
            }

            // parse the command with some arguments
            String[] argv2 = new String[_argv.length - 1];
            System.arraycopy(_argv, 1, argv2, 0, argv2.length);
            if (_argv[0].equals(stringTable[11]) || _argv[0].equals(stringTable[41]))
            {
                return this.runBatch(argv2);
            }
            if (_argv[0].equals(stringTable[22]) || _argv[0].equals(stringTable[32]))
            {
                return this.convertSpirit12ToSpirit14(argv2);
            }
            if (_argv[0].equals(stringTable[2]) || _argv[0].equals(stringTable[44]))
            {
                return this.convertPx39ToSpirit12(argv2);
            }
            if (_argv[0].equals(stringTable[30]) || _argv[0].equals(stringTable[18]))
            {
                return this.convertSpirit14ToSpirit15(argv2);
            }
            if (_argv[0].equals(stringTable[64]) || _argv[0].equals(stringTable[13]))
            {
                return this.switchBussesToChannels(argv2);
            }
            if (_argv[0].equals(stringTable[54]) || _argv[0].equals(stringTable[27]))
            {
                return this.evalScript(argv2);
            }
            // Every word is appended with a trailing space, so the unknown-command message shows
            // the whole command line.
            StringBuffer b = new StringBuffer();
            for (String arg: _argv)
            {
                b.append(arg);
                b.append(" ");
            }
            System.out.println(stringTable[6] + b.toString());
            return this.printUsage();
        }
        catch (Exception ex)
        {
            throw unwrap(ex);
        }
    }

    /*--------------------------
     * Commands
     *-------------------------*/

    private Object runBatch(
        Object args)
    {
    	String[] _argv = (String[])args;
    	PxInitializer.getSettings();
    	// Matching arguments are replaced in place, so the caller's array is changed too, not just
    	// the copy passed to setUpBatchOperation.
    	for (int i = 0; i < _argv.length; i++)
    	{
            if (stringTable[67].equals(_argv[i]))
            {
                _argv[i] = stringTable[33];
            }
    	}
    	PxInitializer.setUpBatchOperation(_argv);
    	// Whatever Batch.run returns becomes the exit status, and main casts it to Integer.
    	return Batch.run();
    }

    private Object convertSpirit12ToSpirit14(
        Object args)
    {
        // The converter receives the argument array unchanged; its title comes from the table and
        // run() does the conversion.
        ConverterDialog pxc = new CvtSpirit1_2ToSpirit1_4((String[])args);
        pxc.setTitle(stringTable[65]);
        pxc.run();
        // 0 is returned whatever the dialog did, so only an exception from run() changes the exit
        // status.
        return 0;
    }

    private Object convertPx39ToSpirit12(
        Object args)
    {
        ConverterDialog pxc = new CvtPx3_9ToSpirit1_2((String[])args);
        pxc.setTitle(stringTable[38]);
        pxc.run();
        return 0;
    }

    private Object convertSpirit14ToSpirit15(
        Object args)
    {
        ConverterDialog pxc = new CvtSpirit1_4ToSpirit1_5((String[])args);
        pxc.setTitle(stringTable[28]);
        pxc.run();
        return 0;
    }

    private Object switchBussesToChannels(
        Object args)
    {
    	String[] argv = (String[])args;
    	ArrayList<String> pathsToDesigns = new ArrayList<String>();
        // At least three words are required: argv[0], argv[1], then one or more design paths.
        if (argv != null && argv.length >= 3)
        {
            if (argv[0] == null)
            {
                System.err.println(stringTable[19]);
                return 1;
            }
            if (argv[1] == null)
            {
                System.err.println(stringTable[4]);
                return 1;
            }
            // e.g. {a, b, d1, d2} gives paths [d1, d2] and the call convertDesigns(a, [d1, d2],
            // b), so the second word is passed last.
            pathsToDesigns.addAll(Arrays.asList(argv).subList(2, argv.length));
            if (pathsToDesigns.size() == 0)
            {
                System.err.println(stringTable[36]);
                return 1;
            }
            SwitchBussesToChannels.convertDesigns(argv[0], pathsToDesigns, argv[1]);
            return 0;
        }
        System.err.println(stringTable[46]);
        return 1;
    }

    private Object evalScript(
        Object args)
    {
        String[] argv = (String[])args;
        // Exactly two words are required; on a wrong count the messages and extra help go out but
        // the status is still 0.
        if (!(argv != null && argv.length == 2))
        {
            System.err.println(stringTable[9]);
            System.err.println(stringTable[29]);
            this.printExtraHelp();
            return 0;
        }
        // The batch is set up with entry 49 as its only argument instead of the user's words.
        PxInitializer.setUpBatchOperation(new String[]{ stringTable[49] });
        // Only argv[1] reaches the engine, together with entry 7; the result is returned as the
        // exit status, so main needs it to be an Integer.
        return PxScriptEngineFactory.evalScript(stringTable[7], argv[1]);
    }

    /*--------------------------
     * Display functions
     *-------------------------*/

    private int printUsage()
    {
        System.out.println("");
        System.out.println(stringTable[52]);
        System.out.println(stringTable[16]);
        System.out.println(stringTable[55]);
        System.out.println(stringTable[37]);
        System.out.println(stringTable[47]);
        System.out.println("");
        System.out.println(stringTable[61]);
        System.out.println(stringTable[59]);
        System.out.println(stringTable[42]);
        System.out.println(stringTable[53]);
        System.out.println(stringTable[10]);
        System.out.println(stringTable[35]);
        System.out.println(stringTable[56]);
        System.out.println("");
        return 0;
    }

    private Object showHelpThenRunBatch()
    {
        // The help text is printed, then the batch runs with entry 14 as its single argument,
        // which runBatch may rewrite in place.
        String[] argv = new String[]{ stringTable[14] };
        System.out.println(stringTable[23]);
        System.out.println("");
        System.out.println(stringTable[63]);
        return this.runBatch(argv);
    }

    private Object showHelpThenConvertSpirit14()
    {
        // Same pattern as the other help-then-run methods: text first, then the Spirit 1.4 to 1.5
        // converter with entry 14 as its only argument.
        String[] argv = new String[]{ stringTable[14] };
        System.out.println("");
        System.out.println(stringTable[66]);
        System.out.println("");
        System.out.println(stringTable[57]);
        System.out.println("");
        return this.convertSpirit14ToSpirit15(argv);
    }

    private Object showHelpThenConvertSpirit12()
    {
        String[] argv = new String[]{ stringTable[14] };
        System.out.println("");
        System.out.println(stringTable[24]);
        System.out.println("");
        System.out.println(stringTable[3]);
        System.out.println("");
        return this.convertSpirit12ToSpirit14(argv);
    }

    private Object showHelpThenConvertPx39()
    {
        // Unlike the other two converters shown with help, the Px 3.9 converter gets entry 15 as
        // its argument.
        String[] argv = new String[]{ stringTable[15] };
        System.out.println("");
        System.out.println(stringTable[8]);
        System.out.println("");
        System.out.println(stringTable[34]);
        System.out.println("");
        return this.convertPx39ToSpirit12(argv);
    }

    private int printShortHelp()
    {
        System.out.println("");
        System.out.println(stringTable[45]);
        System.out.println("");
        System.out.println(stringTable[58]);
        System.out.println("");
        return 0;
    }

    private Object printExtraHelp()
    {
        System.out.println("");
        System.out.println(stringTable[17]);
        System.out.println("");
        System.out.println(stringTable[51]);
        System.out.println("");
        return 0;
    }

    /*--------------------------
     * Helper functions
     *-------------------------*/

    private int doNothing()
    {
        return 0;
    }

    /*--------------------------
     * Entry point
     *-------------------------*/

    public static void main(
        String[] args)
    {
        Px px = new Px();
        Object status = 0;

        try
        {
            status = px.run(args);
        }
        catch (Exception ex)
        {
            // The stack trace and then the message go to standard error before the process exits
            // with -1.
            ex.printStackTrace();
            System.err.println(ex.getMessage());
            System.exit(-1);
        }
        // The cast needs run to have returned an Integer; any other type throws ClassCastException
        // here, outside the try block.
        System.exit((Integer) status);
    }

	/**
	 * The exception is returned unchanged, so run's catch rethrows the original exception to main.
	 */
	private static Exception unwrap(Exception ex) {
		return ex;
	}

	// single-character chunks get an extra xor before decoding
	private static char[] toXorChars(String s) {
		// toCharArray returns a new array, so the in-place changes in decodeString do not touch
		// the chunk string.
		char[] key = s.toCharArray();
		// Chunks shorter than two characters get an extra xor with 125 on top of the mask from
		// decodeString.
		if (key.length < 2) {
			key[0] ^= 125;
		}
		return key;
	}

    /**
     * Each character is xored in place with mod ^ mask, where the mask cycles through seven values
     * by position; e.g. with mod 98 at i = 0 the character is xored with 98 ^ 34 = 64, and at i =
     * 7 the same mask is used again.
     */
    private static String decodeString(int mod, char[] _key) {
    	int _keylen = _key.length;
    	int i = 0;
        while (_keylen > i)
        {
            int xor = 0;
            switch (i % 7)
            {
                case 0:
                    xor = 34;
                    break;
                case 1:
                    xor = 38;
                    break;
                case 2:
                    xor = 57;
                    break;
                case 3:
                    xor = 53;
                    break;
                case 4:
                    xor = 56;
                    break;
                case 5:
                    xor = 42;
                    break;
                default:
                    xor = 125;
                    break;
            }
            _key[i] = (char) (_key[i] ^ (mod ^ xor));
            i++;
        }
    	// intern returns the pooled instance, so equal decoded entries share one String object.
    	return (new String(_key)).intern();
    }

	/**
	 * Decoded string constants.
	 */
	private static final String stringTable[];
}
