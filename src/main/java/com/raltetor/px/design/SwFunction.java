package com.raltetor.px.design;

import com.raltetor.PlatformExpress.configurable.PxConfigurable;
import com.raltetor.PlatformExpress.xml.PxElement;
import com.raltetor.PlatformExpressII.configurable.PxConfigUtility;
import com.raltetor.px.common.Assert;
import com.raltetor.px.common.utility.StringUtility;
import com.raltetor.px.xml.access.common.PxBoolConfigurableElement;
import com.raltetor.px.xml.access.common.PxFunctionArgumentXml;
import com.raltetor.px.xml.access.component.filesets.PxFunctionXml;

import java.io.PrintStream;

public class SwFunction {

    private PxFunctionXml functionXml;

    private PxConfigurable configurable;

    private PxElement element = null;

    public SwFunction(PxFunctionXml xmlData, PxConfigurable c) {
        functionXml = xmlData;
        configurable = c;
        Assert.pxAssert(functionXml != null);
    }

    public String getEntryPoint() {
        return functionXml.getEntryPoint();
    }

    public boolean replicate() {
        return functionXml.isReplicate();
    }

    public boolean isEnabled() {
        PxBoolConfigurableElement b = functionXml.isDisabled();
        if (b != null) {
            if (PxConfigUtility.getBooleanValue(configurable, b)) {
                return false;
            }
        }
        return true;
    }

    public int numArguments() {
        return functionXml.getArguments().length;
    }

    public String getArgName(int i) {
        return getArgument(i).getName();
    }

    private PxFunctionArgumentXml getArgument(int i) {
        PxFunctionArgumentXml args[] = functionXml.getArguments();
        Assert.pxAssert(i >= 0 && i < args.length);
        PxFunctionArgumentXml arg = null;
        for (int j = 0; j < args.length; j++) {
            if (j == i) {
                arg = args[j];
            }
        }
        return arg;
    }

    public String getArgDataType(int i) {
        return getArgument(i).getArgumentDataType().toString();
    }

    public String getArgValue(int i) {
        PxFunctionArgumentXml arg = getArgument(i);
        return PxConfigUtility.getStringValue(configurable, arg.getValue());
    }

    public String getFileRef() {
        return functionXml.getFileRef();
    }

    public String getReturnType() {
        return functionXml.getReturnType().toString();
    }

    public void dump(PrintStream out, int indentLevel) {
        String indent = StringUtility.indent(indentLevel);
        String indent1 = StringUtility.indent(indentLevel + 1);
        String indent2 = StringUtility.indent(indentLevel + 2);
        String indent3 = StringUtility.indent(indentLevel + 3);
        out.println(indent1 + labels[4]);
        out.println(indent2 + labels[5] + getFileRef());
        out.println(indent2 + labels[3] + getReturnType());
        out.println(indent2 + labels[2] + isEnabled());
        int i = 0;
        while (i<numArguments()) {
            out.println(indent2 + labels[1]);
            out.println(indent3 + labels[0] + getArgName(i));
            out.println(indent3 + labels[7] + getArgDataType(i));
            out.println(indent3 + labels[6] + getArgValue(i));
            i += 1;
        }
    }

    /**
     *
     * This method decrypts the strings stored in the labels[] field
     */

    private static char[] toScrambledChars(String  a) {
        char[] ac = a.toCharArray();
        if (ac.length < 2)
            ac[0] ^= 35;
        return ac;
    }

    private static String decryptString(int i, char ac[]) {
        int k = i;
        for (int j = 0; j < ac.length; j++) {
            switch(j % 7) {
                case 0 :
                    i = 55;
                    break;
                case 1 :
                    i = 25;
                    break;
                case 2 :
                    i = 51;
                    break;
                case 3 :
                    i = 68;
                    break;
                case 4 :
                    i = 12;
                    break;
                case 5 :
                    i = 89;
                    break;
                default :
                    i = 35;
                    break;
            }
            ac[j] = (char)(ac[j] ^ k ^ i);
        }
        return  new String(ac).intern();
    }

    private static final String[] labels;

    // Decodes the dump labels from their packed form
    static {
        String[] decoded = new String[8];
        int count = 0;
        String packed = "";
        int length = "".length();
        char chunkLength = '\u0006';
        int pos = -1;
        outer:
        while (true) {
            int seed = 11;
            pos++;
            String chunk = packed.substring(pos, pos + chunkLength);
            int stage = -1;
            while (true) {
                String value = decryptString(seed, toScrambledChars(chunk));
                switch (stage) {
                    case 0:
                        decoded[count++] = value;
                        if ((pos += chunkLength) < length) {
                            chunkLength = packed.charAt(pos);
                            break;
                        }
                        labels = decoded;
                        break outer;
                    default:
                        decoded[count++] = value;
                        if ((pos += chunkLength) < length) {
                            chunkLength = packed.charAt(pos);
                            continue outer;
                        }
                        packed = "";
                        length = "".length();
                        chunkLength = '\u0007';
                        pos = -1;
                        break;
                }
                seed = 108;
                pos++;
                chunk = packed.substring(pos, pos + chunkLength);
                stage = 0;
            }
        }
    }

}
