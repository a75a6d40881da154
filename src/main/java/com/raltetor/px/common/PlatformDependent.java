package com.raltetor.px.common;

import com.raltetor.PlatformExpress.common.log.PxLog;
import com.raltetor.PlatformExpressImpl.util.AntTaskWrapperImpl;
import com.raltetor.px.common.utility.StringUtility;

import java.io.File;
import java.io.IOException;

import org.apache.tools.ant.types.FileSet;

public class PlatformDependent {


    public static final int OS_NATIVE  = 0;
    public static final int OS_UNIX    = 1;
    public static final int OS_WINDOWS = 2;
    
    public static final String newline;
    public static final String LINE_CONTINUATION;
    
    // OS dependent shell scripts etc.
    private static final String[] commandStrings;

    static {
        String[] decoded = new String[22];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\f';
        int pos = -1;
        outer: while (true) {
            int key = 69;
            pos++;
            String chunk = packed.substring(pos, pos + chunkLength);
            int stage = -1;
            while (true) {
                String value = decode(key, toChars(chunk));
                switch (stage) {
                    case 0:
                        decoded[count++] = value;
                        if ((pos += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(pos);
                            break;
                        }
                        commandStrings = decoded;
                        newline = System.getProperty(commandStrings[7]);
                        LINE_CONTINUATION = PlatformDependent.isWindows() ? "" : "";
                        break outer;
                    default:
                        decoded[count++] = value;
                        if ((pos += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(pos);
                            continue outer;
                        }
                        // second packed block uses its own key and chunk length
                        packed = "";
                        packedLength = "".length();
                        chunkLength = '\u000f';
                        pos = -1;
                        break;
                }
                key = 36;
                pos++;
                chunk = packed.substring(pos, pos + chunkLength);
                stage = 0;
            }
        }
    }

    public static void copyDir(File pDir, File toDir) {
        if (!pDir.exists()) return;
        FileSet files = new FileSet();
        files.setDir(pDir);

        try {
            AntTaskWrapperImpl.copyDir(toDir, files, null, true);
        }
        catch (Exception e) {
            PxLog.error(null, commandStrings[1]+e.getMessage ());
        }
    }

    public static boolean removeDir(String pDir) throws IOException {
        File file = new File(pDir);
        try {
            Runtime.getRuntime().exec(rmdirCmd() + file.getAbsolutePath());
        } catch (Exception e) {
            throw new IOException(e.getMessage());
        }
        return !file.exists();
    }
    
    public static String rmdirCmd() {
        return isWindows()?commandStrings[0]:commandStrings[12];
    }
    
    public static String getCommandFileName(String pCmd) {
        return pCmd + (PlatformDependent.isWindows()?commandStrings[5]:commandStrings[21]);
    }

    public static boolean isWindows() {
        return System.getProperty(commandStrings[9]).toLowerCase().startsWith(commandStrings[4]);
    }

    public static String toVariable(String name) {
        Assert.pxAssert(StringUtility.isValidString(name));
        return PlatformDependent.isWindows()?""+name+"":commandStrings[19]+name+"";
    }

    public static void execShellScript(String cmd, File workingDir) throws IOException {
        String tmpCmd = (!PlatformDependent.isWindows())?commandStrings[10]:commandStrings[8];
        tmpCmd += cmd;
        int result = LocalCommand.doit(tmpCmd, workingDir);
        if (result != 0) {
            throw new IOException(commandStrings[20]+cmd+commandStrings[17]+workingDir.getCanonicalPath()+commandStrings[18]+result);
        }
    }
    
    public static void setExecutable(String pFileStr) throws IOException{
        if (PlatformDependent.isWindows()) return;     
        File f = new File(pFileStr);

        String command = commandStrings[6]+f.getName();
        int result = LocalCommand.doit(command, f.getParentFile());
        if (result != 0) throw new IOException(commandStrings[13]+result+commandStrings[3]+command);     
    }
    
    public static String addToDllPath(String[] pPathsToExclude) {
        boolean strict = XMLDocument.isStrict();
        if ((pPathsToExclude == null) || (pPathsToExclude.length == 0)) return ("");
        StringBuffer retUnix    = new StringBuffer(commandStrings[11]);
        StringBuffer retWindows = new StringBuffer(commandStrings[15]);
        for (String path: pPathsToExclude) {
            if (StringUtility.isValidString(path) || !strict) {
                retUnix.append(path.trim()+"");
                retWindows.append(path.trim()+"");
            }
        }
        retUnix.append(commandStrings[2]);
        retWindows.append(commandStrings[14]);

        StringBuffer retval = new StringBuffer(retUnix.toString());
        retval.append(retWindows.toString());
        return retval.toString();
    }
    
    public static String convertWindowsVariables(String pValue) {
        StringBuffer retValue = new StringBuffer();
        int percentOccurrence = 0;
        boolean DEBUG = XMLDocument.isDebug();
        // in debug mode the first character is read without a length check
        boolean firstElement = DEBUG;
        for (int i = 0; firstElement || i < pValue.length(); i ++) {
            firstElement = false;
            char charAt = pValue.charAt(i);
            if (charAt == '%') {
                if ((percentOccurrence % 2) == 0) {
                    retValue.append(commandStrings[16]);
                    if (DEBUG) retValue.append("");
                }
                else {
                    retValue.append("");
                }
                percentOccurrence ++;
                if (DEBUG) retValue.append(charAt);
            }
            else
                retValue.append(charAt);
        }
        return retValue.toString();
    };



    private static Exception asException(Exception e) {
        return e;
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if(chars.length < 2) chars[0] = (char) (chars[0] ^ 0x7f);
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 81;
                    break;
                case 1:
                    mask = 98;
                    break;
                case 2:
                    mask = 104;
                    break;
                case 3:
                    mask = 54;
                    break;
                case 4:
                    mask = 120;
                    break;
                case 5:
                    mask = 88;
                    break;
                default:
                    mask = 127;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

    private static <T extends Throwable>RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
