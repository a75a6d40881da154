/*
 * Links processes into a shell-style pipeline: the pipe's input feeds the first process's standard
 * input, each process's standard output feeds the next one's standard input, and the last
 * process's output goes to the pipe's output. Each process's error stream is copied to the error
 * output. Every link is a StreamFeeder thread that starts as soon as it is built and copies bytes
 * until end of stream or a write failure. By default the pipe uses System.in and the static
 * stdout/stderr, which setOStream can replace.
 */
package com.raltetor.px.common;

import com.raltetor.PlatformExpress.common.log.PxLog;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;

public class ProcessPipe {
    // Utility class to feed data from one stream to the other in its own thread
    private class StreamFeeder extends Thread {
        /**
         * The feeder reads only from input and writes only to output; buffer is sized from
         * bufferSize when the feeder is created.
         */
        InputStream input;
        OutputStream output;
        byte[] buffer = new byte[bufferSize];

        /**
         * Two log texts, built once when the class loads: index 1 is logged when a read fails and
         * index 0 when a write fails.
         */
        private static final String[] messages;

        static {
            // Each packed chunk is preceded by a char giving its length, except the first, whose
            // length is fixed; pos skips that length char before each substring.
            String[] decoded = new String[2];
            int count = 0;
            String packed = "";
            int packedLength = "".length();
            char chunkLength = '\u001d';
            int pos = -1;
            while (true) {
                pos++;
                String value = decode(79, toChars(packed.substring(pos, pos + chunkLength)));
                decoded[count++] = value;
                if ((pos += chunkLength) >= packedLength) {
                    break;
                }
                chunkLength = packed.charAt(pos);
            }
            messages = decoded;
        }

        /**
         * start() runs here, so copying begins during construction and callers need keep no
         * reference to the feeder.
         */
        public StreamFeeder(InputStream input, OutputStream output) {
            this.input = input;
            this.output = output;
            new Thread(this);
            start();
        }

        /**
         * The pipe's own streams are left open so that System.in, System.out, System.err or caller
         * streams survive the pipeline; closing a process stream tells the process on the other
         * side that the data has ended.
         */
        private void closeStreams(){
            if (input != ProcessPipe.this.input) {
                try {
                    input.close();
                } catch (IOException e) {}
            }
            if ((output != ProcessPipe.this.output) &&
                (output != ProcessPipe.this.errorOutput)) {
                try {
                    output.close();
                } catch (IOException e) {}
            }
        }

        @Override
        public void run() {
            while (true) {
                // n stays 0 if read throws, so a failed read is logged and then handled like end
                // of stream.
                int n = 0;
                try {
                    n = input.read(buffer, 0, bufferSize);
                } catch (IOException e) {
                    PxLog.error(this, messages[1]);
                }
                if (n > 0) {
                    try {
                        output.write(buffer, 0, n);
                    } catch (IOException e) {
                        PxLog.error(this, messages[0]);
                        closeStreams();
                        return;
                    };
                } else {
                    closeStreams();
                    return;
                }
            }
        }

        private static char[] toChars(String s) {
            char[] chars = s.toCharArray();
            if (chars.length < 2) {
                chars[0] ^= 0x37;
            }
            return chars;
        }

        private static String decode(int key, char[] chars) {
            for (int i = 0; i < chars.length; i++) {
                int mask;
                switch (i % 7) {
                    case 0:
                        mask = 113;
                        break;
                    case 1:
                        mask = 90;
                        break;
                    case 2:
                        mask = 117;
                        break;
                    case 3:
                        mask = 113;
                        break;
                    case 4:
                        mask = 79;
                        break;
                    case 5:
                        mask = 81;
                        break;
                    default:
                        mask = 55;
                        break;
                }
                chars[i] = (char) (chars[i] ^ (key ^ mask));
            }
            return new String(chars).intern();
        }
    }

    /**
     * A null stream means that link of the pipeline is not created.
     */
    private InputStream input = null;
    private OutputStream output = null;;
    private OutputStream errorOutput = null;;

    /**
     * These defaults are read when a no-argument constructor runs, so later setOStream calls do
     * not affect pipes that already exist.
     */
    private static PrintStream stdout = System.out;
    private static PrintStream stderr = System.err;

    private static int bufferSize = 4096;

    public ProcessPipe() {
        this(System.in, stdout, stderr);
    }

    /**
     * Any of the three streams may be null to leave that link out.
     */
    public ProcessPipe(InputStream istr, OutputStream ostr, OutputStream estr) {
        input = istr;
        output = ostr;
        errorOutput = estr;
    }
    
    public ProcessPipe(Process process) {
        this();
        attachProcess(process);
    }
    
    public ProcessPipe(Process process, InputStream istr, OutputStream ostr, OutputStream estr) {
        this(istr, ostr, estr);
        attachProcess(process);
    }

    public ProcessPipe(Process[] process) {
        this();
        attachProcesses(process);
    }
    
    public ProcessPipe(Process[] process, InputStream istr, OutputStream ostr, OutputStream estr) {
        this(istr, ostr, estr);
        attachProcesses(process);
    }

    private void attachProcess(Process process) {
        attachProcesses(new Process[] {process});
    }

    private void attachProcesses(Process[] processes) {
        boolean strict = XMLDocument.isStrict();
        // Only the first process receives the pipe's input.
        if (processes.length > 0 && input != null) {
            new StreamFeeder(input, processes[0].getOutputStream());
        }
        // unless strict, the first process is handled without a length check
        boolean firstElement = !strict;
        for (int i = 0; firstElement || i < processes.length; i++){
            firstElement = false;
            int next = i+1;
            if (errorOutput != null) {
                new StreamFeeder(processes[i].getErrorStream(), errorOutput);
            }
            // Connects process i's output to process i+1's input; the last process has no
            // successor and is handled below.
            if (next < processes.length) {
                new StreamFeeder(processes[i].getInputStream(), processes[next].getOutputStream());
            }
        }
        if (output != null){
            // The last process's standard output goes to the pipe's output.
            new StreamFeeder(processes[processes.length - 1].getInputStream(), output);
        }
    }

    /**
     * Changes the defaults used by pipes built afterwards with the constructors that take no
     * streams.
     */
    public static void setOStream(PrintStream out, PrintStream err) {
        stdout = out;
        stderr = err;
    }
}
