/*
 * Generates a VHDL or Verilog source file that declares an Adhoc Component's ports, and can
 * regenerate that file while keeping the text that follows a marker line in the previous version.
 * createTemplate and updateTemplate pick the language by comparing a string with a stored table
 * entry, then call a declaration builder. The builder walks the component's ports into declaration
 * text and passes it to the matching file writer. The writer renames any existing target to a
 * backup name, writes a fresh dated header from buildHeaderComment and the declaration, and in
 * update mode appends the old text read back by readFileText. Every fixed piece of output text
 * comes from stringTable, which the static initializer fills once before any method runs.
 */
package com.raltetor.PlatformExpressImpl.design;

import com.raltetor.PlatformExpress.adhoc.AdhocPort;
import com.raltetor.PlatformExpress.common.log.PxLog;
import com.raltetor.PlatformExpress.design.rtl.RTLDirection;
import com.raltetor.px.common.PlatformDependent;
import com.raltetor.px.common.PxDef;
import com.raltetor.px.common.utility.StringUtility;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DateFormat;
import java.util.Date;

/**
 * Utility class that implements templates
 * for Adhoc Components.
 *
 * It creates a file containing the component interface
 * described by an Adhoc Component, either as VHDL or
 * as Verilog, along with a file header and comment block.
 * It also updates such a file, preserving the user text
 * of the previous version.
 */
public class
AdhocCreateTemplate
{
    /**
     * Language codes for buildHeaderComment. The values are not contiguous, and LANGUAGE_SYSTEMC
     * has no branch there, so it takes the error path and gets an empty header.
     */
    public final static int LANGUAGE_VHDL = 0;
    public final static int LANGUAGE_VERILOG = 1;
    public final static int LANGUAGE_SYSTEMC = 2;
    public final static int LANGUAGE_C = 5;
    public final static int LANGUAGE_MAKEFILE = 6;
    public final static int LANGUAGE_TCL = 7;
    public final static int LANGUAGE_ASM = 8;
    public final static int LANGUAGE_SHELL = 9;

    /**
     * Holds 83 entries. Each is read by a fixed index, so the order in which the static block
     * stores them decides which text every index refers to.
     */
    private static final String[] stringTable = new String[83];

    /**
     * Each packed block is a run of chunks, where the character after a chunk gives the length of
     * the next one. With a first length of 2, chunk one is characters 0–1 and character 2 holds
     * the next length L. Chunk two then spans characters 3 to 3+L-1. Each chunk is stored in order
     * after passing through toKeyChars and applyKeyMask with the block's key.
     */
    static
    {
        // count is not reset between the blocks, so the second block's entries follow directly
        // after the first block's in the table.
        int count = 0;

        // First packed block: length-prefixed chunks decoded with key 72
        String packed = "";
        int packedLength = packed.length();
        int chunkLength = 2;
        int pos = -1;
        do
        {
            // pos starts at -1 so this increment lands on 0 for the first chunk; later it steps
            // past the length character just read.
            pos++;
            stringTable[count++] = applyKeyMask(72, toKeyChars(packed.substring(pos, pos + chunkLength)));
            pos += chunkLength;
            // A length is read only when more text follows; when pos reaches the end, the loop
            // stops without reading past the string.
            if (pos < packedLength) chunkLength = packed.charAt(pos);
        }
        while (pos < packedLength);

        // Second packed block: length-prefixed chunks decoded with key 49
        packed = "";
        packedLength = packed.length();
        // The second block uses its own first chunk length and key 49, but the same chunk format
        // as the first.
        chunkLength = 3;
        pos = -1;
        do
        {
            pos++;
            stringTable[count++] = applyKeyMask(49, toKeyChars(packed.substring(pos, pos + chunkLength)));
            pos += chunkLength;
            if (pos < packedLength) chunkLength = packed.charAt(pos);
        }
        while (pos < packedLength);
    }

    /**
     * Creates an Adhoc Component skeleton. Which kind of language depends
     * on abstractLanguage: VHDL when it matches the VHDL name, Verilog otherwise.
     */
    public static File
    createTemplate(
        AdhocComponentImpl adhocComponentImpl,
        String fileName,
        String abstractLanguage,
        boolean overwriteDifferentFile)
    throws IOException
    {
        // The comparison ignores case; any other value, including an unrecognised name, produces
        // Verilog. A null abstractLanguage throws NullPointerException here.
        boolean isVhdl = abstractLanguage.equalsIgnoreCase(stringTable[70]);
        PxLog.debug(adhocComponentImpl, abstractLanguage);
        if (isVhdl)
        {
            // passIOException returns its argument unchanged, so the caller receives the same
            // IOException object that was thrown.
            try
            { return outVHDLDeclaration(adhocComponentImpl, fileName, overwriteDifferentFile, false); }

            catch (IOException ioe)
            { throw passIOException(ioe);  }

        }
        else
        { return outVerilogDeclaration(adhocComponentImpl, fileName, overwriteDifferentFile, false); }

    }

    /**
     * Builds VHDL component declaration
     */
    public static File
    outVHDLDeclaration(
        AdhocComponentImpl adhocComponentImpl,
        String absoluteFileName,
        boolean overwriteDifferentFile,
        boolean contentPreserving) throws IOException
    {
        RTLDirection rtlDirection = null;
        int rtlWidth = 0;
        int adhocPortLsb = 0;

        PxUserDataManager[] designObjectUserDataManagers =
            PxDesignObjectImpl.getManagers();

        // The decl will contain the entire VHDL
        // component port declaration
        StringBuffer decl = new StringBuffer();

        PxLog.debug(adhocComponentImpl, stringTable[25]);
        AdhocPort[] ports = 
            adhocComponentImpl.getPorts();
        // A component with no port array is reported as an IOException, not a
        // NullPointerException, and nothing is written.
        try { if (ports == null)
        { throw new IOException(stringTable[36]); }
 } catch (IOException ioe) { throw passIOException(ioe); }
        // The opening text is added only when there is at least one port, and the closing text at
        // the end of the method has the same guard. An empty port array therefore gives an empty
        // declaration.
        if (ports.length > 0) decl.append(stringTable[26]);
        // With user data managers present the first port is taken
        // without a bounds check; otherwise this is a plain loop
        for (int i = 0;
             ((i == 0) && (designObjectUserDataManagers != null))

                 || (i < ports.length);
                 i++)
        {
            AdhocPortImpl adhocPortImpl =
                (AdhocPortImpl) ports[i];
            // The separator goes before every port except the first, so n ports get n-1
            // separators.
            if (i != 0)
            { decl.append(stringTable[29]); }

            String adhocPortName = adhocPortImpl.getName();
            String inoutDecl =
                stringTable[20] + adhocPortName;
            StringBuffer curDecl = new StringBuffer(inoutDecl);
            rtlDirection = adhocPortImpl.getDirection();

            // Append the direction, padded out to right location
            curDecl.append(StringUtility.pad(inoutDecl, 35));
            curDecl.append(stringTable[39] + 
                           rtlDirection.toString().toLowerCase());
            rtlWidth = adhocPortImpl.getWidth();
            adhocPortLsb = adhocPortImpl.getOffset();
            String rangePart;
            // Width 0 uses a fixed range text. Otherwise the range runs from width+offset-1 down
            // to offset, so width 8 with offset 4 gives bounds 11 and 4. Unlike the Verilog
            // builder, a negative width is not treated as zero here.
            if (rtlWidth == 0)
            { rangePart = stringTable[3]; } else
            {
                rangePart = stringTable[46] + (rtlWidth + adhocPortLsb - 1) +
                            stringTable[53] + adhocPortLsb + "";
            }

            curDecl.append(" " + rangePart);
            decl.append(curDecl);
        }

        if (ports.length > 0) decl.append(stringTable[72]);
        PxLog.debug(adhocComponentImpl, stringTable[4]);
        // contentPreserving becomes doIPUpdate, which decides whether the old file's text is
        // carried into the new one.
        return outVhdlFile(adhocComponentImpl, absoluteFileName, decl.toString(), overwriteDifferentFile, contentPreserving);
    } 

    /**
     * Writes a VHDL template around the given declaration,
     * optionally keeping the text of a previously generated one.
     */
    public static File
    outVhdlFile(
        AdhocComponentImpl adhocComponentImpl,
        String targetFileName,
        String declaration,
        boolean overwriteDifferentFile,
        boolean doIPUpdate)
        throws IOException
    {
        String moduleName = adhocComponentImpl.getModuleName();
        PxUserDataManager[] designObjectUserDataManagers = 
            PxDesignObjectImpl.getManagers();
        String body = adhocComponentImpl.getBody();
        String architecture = adhocComponentImpl.getArchitectureName();

        // target is returned after a successful write and set to null when the write is skipped.
        File target = new File(targetFileName);

        PxLog.debug(adhocComponentImpl, stringTable[24]);
        PxLog.debug(adhocComponentImpl, stringTable[78] + target); try {
        // The file is written only when overwriting is allowed or no file exists yet. Otherwise
        // the existing file is left untouched and the method returns null.
        if ((overwriteDifferentFile == true)
            || (target.exists() == false))
        {
            File newFile = null;

            // Any existing stale backup is deleted first so the rename has a free destination. In
            // update mode a missing target makes renameTo fail, so an IOException is raised before
            // any output is written.
            if (doIPUpdate || target.exists()) {
                newFile = new File(targetFileName + stringTable[45]);
                newFile.delete();
                if ( !target.renameTo(newFile) )
                    throw new IOException(stringTable[60] +
                                          target + stringTable[10] +
                                          newFile);
            }

            FileWriter writer = null;
            try {
                // The writer is opened only after the rename, so it starts an empty file;
                // FileWriter uses the platform's default character encoding.
                writer = new FileWriter(target);
                StringBuffer libaryDeclarations = new StringBuffer();

                // A new header (dated etc) is always written
                libaryDeclarations.append(
                    buildHeaderComment(LANGUAGE_VHDL,
                                       stringTable[56]));

                libaryDeclarations.append(stringTable[47]);
                libaryDeclarations.append(stringTable[6]);
                // The module name is inserted into several fixed texts, so the declaration, the
                // closing text and the architecture header all refer to the same name.
                libaryDeclarations.append(stringTable[62] + moduleName + stringTable[43]);
                libaryDeclarations.append(stringTable[80] + moduleName +
                                          stringTable[30]);
                libaryDeclarations.append(declaration);
                libaryDeclarations.append(stringTable[51] +
                                          moduleName + stringTable[82]);
                libaryDeclarations.append(stringTable[58] + architecture +
                                          stringTable[5] + moduleName +
                                          stringTable[44]);
                libaryDeclarations.append(stringTable[63]);

                // newFile is non-null here, because doIPUpdate forces the rename branch above.
                // This appends the backup's text from after its marker line, which keeps the
                // user's edits.
                if (doIPUpdate)
                    { libaryDeclarations.append(readFileText(newFile)); }
                // In create mode the component's VHDL description, body and architecture closing
                // are generated here. In update mode they come from the preserved text instead,
                // unless user data managers are present.
                if (!doIPUpdate || (designObjectUserDataManagers != null))
                {
                    libaryDeclarations.append(adhocComponentImpl.getVHDLDescription());
                    libaryDeclarations.append(stringTable[76]);
                    libaryDeclarations.append(stringTable[11] + body + stringTable[40]);
                    libaryDeclarations.append(stringTable[34] + architecture + stringTable[71]);
                }

                // The whole file is built in memory and written with a single call, after the
                // header and all of its parts are ready.
                writer.write(libaryDeclarations.toString());
                writer.close();
                PxLog.debug(adhocComponentImpl, stringTable[17]);
            }
            catch (IOException ioe)
            {
                // Close the writer before passing the error on
                if (writer != null)
                    writer.close();
                throw ioe;
            }
        }
        else
        {
            // Only a debug message records the skipped write; the caller learns of it from the
            // null return value.
            String txt =
                stringTable[14] +
                targetFileName + stringTable[73];
            PxLog.debug(adhocComponentImpl, txt);
            target = null;
        }
        } catch (IOException ioe) { throw passIOException(ioe); }
        return target;
    }
    /**
     * Builds Verilog module declaration
     */
    public static File
    outVerilogDeclaration(
        AdhocComponentImpl adhocComponentImpl,
        String absoluteFileName,
        boolean overwriteDifferentFile,
        boolean contentPreserving) throws IOException
    {

        PxUserDataManager[] designObjectUserDataManagers =
            PxDesignObjectImpl.getManagers();

        // declaration collects the list of port names and portsPart collects each port's direction
        // and range. They are joined after the loop, so all the names come before all the
        // declarations.
        StringBuffer declaration = new StringBuffer();
        StringBuffer portsPart = new StringBuffer();

        AdhocPort[] ports =
            adhocComponentImpl.getPorts();
        try { if (ports == null)
        {
            String txt = stringTable[22];
            throw new IOException(txt);
        }
 } catch (IOException ioe) { throw passIOException(ioe); }
        // With user data managers present the first port is taken
        // without a bounds check; otherwise this is a plain loop
        for (int i = 0;
             ((i == 0) && (designObjectUserDataManagers != null))

                 || (i < ports.length);
                 i++)
        {
            AdhocPortImpl rtlPort =
                (AdhocPortImpl) ports[i];
            // Both buffers get a separator between ports, so the name list and the declaration
            // list stay in the same order.
            if (i != 0)
            {
                declaration.append(stringTable[64]);
                portsPart.append(stringTable[71]);
            }

            // For each port, construct the declarations

            String adhocPortName = rtlPort.getName();
            String portName =
                stringTable[32] + adhocPortName;
            // This holds only the prefixed name; the port's direction is added to portsPart, not
            // to this string.
            String portNameWithDirection =
                portName;
            declaration.append(portNameWithDirection);

            RTLDirection rtlDirection = rtlPort.getDirection();
            int rtlWidth = rtlPort.getWidth();
            int adhocPortLsb = rtlPort.getOffset();
            String directionPart;
            String rangePart;

            // Only RTLDirection.IN gets the first direction text; any other direction gets the
            // second.
            if (rtlDirection.equals(RTLDirection.IN))
            { directionPart = stringTable[54];
            } else
            { directionPart = stringTable[37]; }
            portsPart.append(directionPart);
            // A width below 1 (zero or negative) gives the scalar form. Otherwise the bounds are
            // width+offset-1 and offset, so width 4 with offset 0 gives 3 and 0.
            if (rtlWidth < 1)
            { rangePart = stringTable[61] + adhocPortName; } else
            {
                rangePart = stringTable[7] + (rtlWidth + adhocPortLsb - 1) +
                            "" + adhocPortLsb + stringTable[69] + adhocPortName;
            }

            portsPart.append(rangePart);
        }

        // Close the port list and the port declarations
        declaration.append(stringTable[9]);
        portsPart.append(stringTable[18]);
        declaration.append(portsPart.toString());

        // contentPreserving is passed on as doIPUpdate, just as in the VHDL path.
        return outVerilogFile(adhocComponentImpl, absoluteFileName, declaration.toString(), overwriteDifferentFile, contentPreserving);
    }

    /**
     * Assumming the declaration is correct, build a file
     */
    public static File
    outVerilogFile(
        AdhocComponentImpl adhocComponentImpl,
        String targetFileName,
        String declaration,
        boolean overwriteDifferentFile,
        boolean doIPUpdate)
        throws IOException
    {
        String moduleName =  adhocComponentImpl.getModuleName();
        PxUserDataManager[] designObjectUserDataManagers =
            PxDesignObjectImpl.getManagers();
        String body = adhocComponentImpl.getBody();

        File target = new File(targetFileName);

        PxLog.debug(adhocComponentImpl, stringTable[68]);
        PxLog.debug(adhocComponentImpl, stringTable[42] + target); try {
        // This uses the same write-or-skip rule as outVhdlFile, but the Verilog-specific table
        // entries, including the backup suffix.
        if ((overwriteDifferentFile == true)
            || (target.exists() == false))
        {
            File newFile = null;

            if (doIPUpdate || target.exists()) {
                newFile = new File(targetFileName + stringTable[59]);
                newFile.delete();
                // Failure is checked because File.renameTo reports it only through its return
                // value; writing without the backup would lose the old text needed in update mode.
                if ( !target.renameTo(newFile) ) {
                    throw new IOException(stringTable[75] +
                                          target + stringTable[31] +
                                          newFile);
                }
            }

            FileWriter writer = null;
            try {
            writer = new FileWriter(target);
            StringBuffer libaryDeclarations = new StringBuffer();
            libaryDeclarations.append(
                buildHeaderComment(LANGUAGE_VERILOG,
                                   stringTable[1]));

            libaryDeclarations.append(stringTable[66]);
            libaryDeclarations.append(stringTable[15] + moduleName + stringTable[33]);
            libaryDeclarations.append(declaration);
            libaryDeclarations.append(stringTable[79]);

            // In update mode, newFile exists because the rename branch was taken, and its text
            // after the marker is copied through unchanged.
            if (doIPUpdate)
            {
                libaryDeclarations.append(
                    readFileText(newFile));
            }
            if (!doIPUpdate || (designObjectUserDataManagers != null))
            {
                // In create mode, the component's body text is added followed by a newline, and
                // then the fixed closing text.
                libaryDeclarations.append(
                    stringTable[0] + body + "\n");

                libaryDeclarations.append(stringTable[2]);
            }
            writer.write(libaryDeclarations.toString());
            writer.close();
            }
            catch (IOException ioe)
            {
                // Close the writer before passing the error on
                if (writer != null)
                    writer.close();
                throw ioe;
            }
        }
        else
        {
            String txt =
                stringTable[16] +
                targetFileName + stringTable[77];
            PxLog.debug(adhocComponentImpl, txt);
            target = null;
        }
        } catch (IOException ioe) { throw passIOException(ioe); }
        return target;
    }

    /**
     * Updates an Adhoc Component template, keeping the user
     * text of the previous version of the file.
     */
    public static File
    updateTemplate(
        AdhocComponentImpl adhocComponentImpl,
        String fileName,
        String abstractLanguage,
        boolean overwriteDifferentFile) throws IOException
    {
        // This compares with table entry 41, while createTemplate uses entry 70, so the two
        // methods recognise VHDL by their own table entries.
        boolean isVhdl = abstractLanguage.equalsIgnoreCase(stringTable[41]);
        PxLog.debug(adhocComponentImpl, abstractLanguage);
        if(isVhdl)
        {
            try
            {
                // Passing true makes the file writers back up the current file and carry its user
                // text into the new one.
                return outVHDLDeclaration(adhocComponentImpl, fileName, overwriteDifferentFile, true);
            } 
            catch (IOException ioe)
            {
                throw passIOException(ioe); 
            }
        } 
        else
        {
            return outVerilogDeclaration(adhocComponentImpl, fileName, overwriteDifferentFile, true);
        }
    }

    /**
     * Method to read the part of a previous version of the output
     * (ie the oldFile) that follows the marker line
     */
    private static String readFileText(File oldFile) throws IOException
    {
        PxUserDataManager[] designObjectUserDataManagers =
            PxDesignObjectImpl.getManagers();
        // The reader is closed in the finally block whether reading succeeds or throws.
        BufferedReader myFile = new BufferedReader(
            new FileReader(oldFile));

        try
        {
            StringBuffer newIUserData = new StringBuffer("");

            String line;
            // Skip everything up to and including the marker line
            while ( (line = myFile.readLine()) != null)
            {
                if ((line.indexOf(stringTable[19]) > 0) 
                     && (line.indexOf(stringTable[12]) > 0) 
                     && (line.indexOf(stringTable[81]) > 0) 
                     && (designObjectUserDataManagers == null)) break;
            }
            // With no manager array, this is skipped. The marker line is then left out, and a file
            // with no marker yields an empty string because the first loop has already read every
            // line.
            if ((line == null) && (designObjectUserDataManagers != null))
                newIUserData.append(line + '\n');
            // readLine strips line endings and each line gets '\n' back, so preserved text always
            // ends up with LF line endings.
            while ( (line = myFile.readLine()) != null)
                newIUserData.append(line + '\n');
            return newIUserData.toString();
        }

        finally
        { myFile.close(); }
    }

    /**
     * Builds a comment box appropriate for a given language.
     */
    private final static String buildHeaderComment(int language, String headerComment)
    {
        // Uses LONG date and time styles in the default locale, so the header changes on every
        // run.
        DateFormat dateTimeFormat = 
            DateFormat.getDateTimeInstance(DateFormat.LONG, 
                                           DateFormat.LONG);

        // Filling characters for beginning and end of the comment line

        String fillStart = null;
        String fillEnd = null;
        String fillMiddle = null;

        // The target width of the comment box, used for the border line and for padding each text
        // line.
        int commentWidth = 72;

        PxUserDataManager[] designObjectUserDataManagers = 
            PxDesignObjectImpl.getManagers();

        // The start and end fill texts are chosen by language: C shares Verilog's pair, and
        // Makefile shares TCL's.
        if ( (language == LANGUAGE_C) || 
            (language == LANGUAGE_VERILOG) )
        {
            fillMiddle = "";
            fillStart = stringTable[74];
            fillEnd = stringTable[28];
        } 
        else if ( (language == LANGUAGE_VHDL) )
        {
            fillMiddle = "";
            fillStart = stringTable[48];
            fillEnd = stringTable[57];
        } 
        else if ( (language == LANGUAGE_MAKEFILE) || 
                  (language == LANGUAGE_TCL) )
        {
            fillMiddle = "";
            fillStart = stringTable[67];
            fillEnd = stringTable[55];
        } 
        else if ( (language == LANGUAGE_ASM) )
        {
            fillMiddle = "";
            fillStart = stringTable[13];
            fillEnd = stringTable[27];
        } 
        else if ( (language == LANGUAGE_SHELL) )
        {
            // Shell headers depend on the host system; on Windows the lines get no end fill.
            if (PlatformDependent.isWindows())
            {
                fillMiddle = "";
                fillStart = stringTable[65];
                fillEnd = ""; 
            } 
            else
            {
                fillMiddle = "";
                fillStart = stringTable[55];
                fillEnd = stringTable[55];
            }
        } 
        else
        {
            // An unknown code is logged as an error and gives an empty header; the callers still
            // write the rest of the file.
            String txt = stringTable[52] + language;
            PxLog.error(null, txt);
            return "";
        }

        // Eight header lines, including the PxDef version, the current date and time, and a system
        // property value. The caller's own text comes last.
        String[] sc_headerComment = new String[8];
        sc_headerComment[0] = stringTable[21];
        sc_headerComment[1] = stringTable[23] + PxDef.getVersion();
        sc_headerComment[2] = stringTable[50];
        sc_headerComment[3] = stringTable[8];
        sc_headerComment[4] = "";
        sc_headerComment[5] = stringTable[38] + dateTimeFormat.format(new Date());
        sc_headerComment[6] = stringTable[49] + System.getProperty(stringTable[35]);
        sc_headerComment[7] = headerComment;
        StringBuffer line0 = new StringBuffer(fillStart);
        StringBuffer ipHeader = new StringBuffer();

        // Fill in the middle of line 0
        for (int i = commentWidth - fillStart.length() - fillEnd.length(); i > 0; i--)
            line0.append(fillMiddle);

        line0.append(fillEnd);
        ipHeader.append(line0.toString() +
                        StringUtility.newline);

        // Add the rest of the comments here and pad the length of the
        // middle of the comment
        // Fill characters based on language for beginning and end of line
        for (int i = 0; i < sc_headerComment.length; i++)
        {
            // Each line is the start fill, a space, the text, padding computed for width 67, the
            // end fill and a newline.
            String headerCommentLine =
                sc_headerComment[i]; ipHeader.append(fillStart + " " +
                        headerCommentLine +
                        StringUtility.pad(headerCommentLine,
                                          commentWidth - 5) +
                        fillEnd + StringUtility.newline);
        }

        // The same border closes the box, followed by an empty line that separates the header from
        // the code.
        ipHeader.append(line0.toString() +
                        StringUtility.newline + StringUtility.newline);

        return ipHeader.toString();
    }
    
    /**
     * Returns its argument unchanged, so each throw of its result rethrows the original exception
     * object.
     */
    private static IOException passIOException(
        IOException ioException)
    { return ioException; }
    /**
     * Only a one-character chunk is changed, by XORing its character with '\r' (13); longer chunks
     * pass through as they are.
     */
    private static char[] toKeyChars(String str)
    {
        char result[] = str.toCharArray();
        if (result.length < 2) result[0] ^= '\r';
        return result;
    }
    /**
     * XORs each character with the key j combined with a mask that repeats every seven positions,
     * so position 7 uses the same mask as position 0.
     */
    private static String applyKeyMask(int j,
                                       char modifiedCharsToProcess[])
    {
        for (int imt = 0, l = modifiedCharsToProcess.length; l > imt;
             imt++)
        {
            int mask;
            switch (imt%7)
            {
                case 0: mask = 34; break;case 1: mask = 14; break;
                case 2: mask = 47; break;case 3: mask = 7; break;
                case 4: mask = 28; break;case 5: mask = 79; break;
                default: mask = 13; break;
            }
            modifiedCharsToProcess[imt] ^= j^mask;
        }
        // Interning makes equal table entries share one String instance.
        return new String(modifiedCharsToProcess).intern();
    }
}
