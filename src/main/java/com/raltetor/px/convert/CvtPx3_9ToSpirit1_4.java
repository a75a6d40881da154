/*
 * Converts design data files by running an XSLT style sheet chosen by document type, as a
 * command-line dialog utility. Both constructors build five sheet paths from a string table that a
 * static block fills once at class load. Each convertType override picks one of those paths and
 * passes it to writeDocument. writeDocument logs the document and then runs the shared
 * XSLTranslate converter with that sheet as its only option. isAcceptableEntry screens input
 * entries by the version read from each one.
 */
package com.raltetor.px.convert;

import com.raltetor.PlatformExpress.common.log.PxLog;
import com.raltetor.px.common.AutoConverter;
import com.raltetor.px.common.XMLDocument;
import com.raltetor.px.common.XSLTranslate;
import com.raltetor.px.common.utility.StringUtility;

import java.io.File;

/**
 * Conversion utility
 * which takes an argument specifying 3.9 Platform Express design data,
 * which is then converted into IP-XACT 1_4
 * using the appropriate transformation style sheet.
 */
public class CvtPx3_9ToSpirit1_4 extends ConverterDialog {
    /**
     * Shared by every conversion; writeDocument resets its options before each convert call, so
     * each call uses the sheet passed to it.
     */
    private AutoConverter converter;
    /**
     * Sheet paths are built once in a constructor as a directory part, a subdirectory part and a
     * file name, joined with the platform File.separator.
     */
    private final String sheetPathPrimary;
    private final String sheetPathSecondary;
    private final String sheetPathTertiary;
    private final String sheetPathQuaternary;
    private final String sheetPathQuinary;
    /**
     * Lookup table of 25 entries filled by the static block; every message, title and path
     * fragment in this class is indexed from it.
     */
    private static final String[] strings;

    static {
        // The table size must cover every index used below, up to strings[24].
        String[] table = new String[25];
        int index = 0;
        String source = "";
        int sourceLength = source.length();
        char ch = ' ';
        int pos = -1;
        // Each chunk in the source is prefixed by a character whose value gives its length. The
        // loop reads that length, takes the chunk, decodes it and stores it at the next table
        // slot.
        l1: while (true) {
            int shift = '\\';
            pos++;
            // ch is the chunk length taken from the prefix character, so pos + ch ends the chunk.
            String chunk = source.substring(pos, pos + ch);
            int state = -1;
            while (true) {
                int prevState = state;
                // In the first pass state stays -1 and the default branch runs; once a chunk is
                // decoded with key 'K', state becomes 0 and case 0 handles the second pass.
                String piece = decodeString(shift, toXorChars(chunk));
                switch (state) {
                default:
                    table[index++] = piece;
                    // Advances past the chunk; if more source remains, the next prefix character
                    // becomes the new length.
                    if ((pos += ch) < sourceLength) {
                        ch = source.charAt(pos);
                        continue l1;
                    }
                    // The first source is used up, so the block switches to a second source with a
                    // fixed first chunk length and key 'K'.
                    source = "";
                    sourceLength = source.length();
                    ch = '\u0018';
                    pos = -1;
                    break;
                case 0:
                    table[index++] = piece;
                    if ((pos += ch) < sourceLength) {
                        ch = source.charAt(pos);
                    } else {
                        // Publishes the table only after the second source is fully consumed.
                        strings = table;
                        break l1;
                    }
                    break;
                }
                shift = 'K';
                pos++;
                chunk = source.substring(pos, pos + ch);
                state = 0;
            }
        }
    }

    /**
     * Builds its first path from different table entries than the other four, which all share the
     * strings[3]/strings[8] directory.
     */
    public CvtPx3_9ToSpirit1_4() {
        converter = new XSLTranslate();
        // Initialize the transform script path names.
        sheetPathPrimary = new StringBuilder(strings[7]).append(File.separator).append(strings[24]).
            append(File.separator).append(strings[12]).toString();
        sheetPathSecondary = new StringBuilder(strings[3]).append(File.separator).append(strings[8]).
            append(File.separator).append(strings[9]).toString();
        sheetPathTertiary = new StringBuilder(strings[3]).append(File.separator).append(strings[8]).
            append(File.separator).append(strings[21]).toString();
        sheetPathQuaternary = new StringBuilder(strings[3]).append(File.separator).append(strings[8]).
            append(File.separator).append(strings[13]).toString();
        sheetPathQuinary = new StringBuilder(strings[3]).append(File.separator).append(strings[8]).
            append(File.separator).append(strings[1]).toString();
    }

    @Override
    protected boolean isAcceptableEntry(MapEntry entry) throws Exception {
        // An entry is rejected either when no usable version can be read from it (logged as an
        // error) or when its version orders above getMaximumVersion() (logged as a warning).
        final String version = extractVersion(entry);
        if (!StringUtility.isValidNonWhiteString(version)) {
            PxLog.error(this, new StringBuilder(strings[0]).
                        append(entry.file.getCanonicalPath()).
                        append(strings[23]).toString());
            return false;
        }
        if (getMaximumVersion().compareTo(version) < 0) {
            PxLog.warn(this, new StringBuilder(strings[14]).
                          append(entry.file.getCanonicalPath()).
                          append(strings[5]).
                          append(version).
                          append(strings[10]).toString());
            return false;
        }
        return true;
    }

    /**
     * Construct converter for 3_9 data to IP-XACT 1_4 specification.
     * @param args Command line arguments.
     */
    public CvtPx3_9ToSpirit1_4(final String[] args) {
        // Passes three table entries to the ConverterDialog base along with the raw arguments.
        super(args, strings[15], strings[22], strings[11]);
        converter = new XSLTranslate();
        // Initialize the transform script path names.
        sheetPathPrimary = new StringBuilder(strings[3]).
            append(File.separator).append(strings[8]).append(File.separator).append(strings[19]).toString();
        sheetPathSecondary = new StringBuilder(strings[3]).
            append(File.separator).append(strings[8]).append(File.separator).append(strings[2]).toString();
        sheetPathTertiary = new StringBuilder(strings[3]).
            append(File.separator).append(strings[8]).append(File.separator).append(strings[16]).toString();
        sheetPathQuaternary = new StringBuilder(strings[3]).
        append(File.separator).append(strings[8]).append(File.separator).append(strings[6]).toString();
        sheetPathQuinary = new StringBuilder(strings[3]).
        append(File.separator).append(strings[8]).append(File.separator).append(strings[18]).toString();
    }

    /**
     * Logs the document and converts it according to the styleSheet.
     * @param document Input document.
     * @param styleSheet Style sheet to use.
     * @return Output document, or the input document if no style sheet is given.
     */
    private XMLDocument writeDocument(final XMLDocument document,
                                      final String styleSheet) {
        // A null or blank sheet means no transform, and the input document comes back unchanged
        // and unlogged.
        if (!StringUtility.isValidNonWhiteString(styleSheet)) {
            return document;
        }
        logConversion(document);
        final String[] options = new String[] {styleSheet};
        converter.setOptions(options);
        return converter.convert(document);
    }

    @Override
    protected XMLDocument convertType0(final XMLDocument document) {
        // Types 0 and 4 share the same sheet.
        return writeDocument(document, sheetPathPrimary);
    }

    @Override
    protected XMLDocument convertType4(final XMLDocument document) {
        return writeDocument(document, sheetPathPrimary);
    }

    @Override
    protected XMLDocument convertType1(final XMLDocument document) {
        return writeDocument(document, sheetPathSecondary);
    }

    @Override
    protected XMLDocument convertType3(final XMLDocument document) {
        return writeDocument(document, sheetPathQuinary);
    }

    @Override
    protected XMLDocument convertType2(final XMLDocument document) {
        return writeDocument(document, sheetPathTertiary);
    }

    @Override
    protected XMLDocument convertType5(final XMLDocument document) {
        // Passing null makes type 5 pass through untouched, as the check in writeDocument shows.
        return writeDocument(document, null);
    }
    @Override
    protected XMLDocument convertType6(final XMLDocument document) {
        return writeDocument(document, sheetPathQuaternary);
    }

    /**
     * Log what is being converted.
     * @param document Document being converted.
     */
    private void logConversion(final XMLDocument document) {
        // The message joins the document's path name and its version, read by getDocumentVersion,
        // between two table strings.
        final String message = new StringBuilder(strings[20]).
            append(document.getPathname()).
            append(strings[17]).
            append(getDocumentVersion(document)).
            append("").
            toString();
        logInfo(message);
    }

    /**
     * Provides main entry point for the XML to Spirit 1_4 conversion
     * command line utility.
     * @param args String[] containing the command line arguments.
     */
    public static void main(final String[] args) {
        // Unlike the no-argument constructor, this path hands the arguments to the base dialog
        // before run() starts processing.
        ConverterDialog dialog = new CvtPx3_9ToSpirit1_4(args);
        dialog.setTitle(strings[4]);
        dialog.run();
    }

    private static char[] toXorChars(String s) {
        char[] cs=s.toCharArray();
        // A chunk of one character gets an extra XOR with 0x50 before the keyed pass.
        if(cs.length<2)cs[0]^=0x50;
        return cs;
    }
private static String decodeString(int k, char[] cs) {
    int len=cs.length;
    // The mask for each character is the key XORed with a value chosen by i % 7, so positions 1
    // and 8 use the same mask, and so do 4 and 11.
    for(int i=0;i<len;i++)cs[i]^= k^ (i%7==1?0x1a
            :i%7==4?0x01
            :i%7==0?0x58
            :i%7==2?0x46
            :i%7==3?0x16
            :i%7==5?0x59
            :0x50);
    // Interning lets equal decoded strings share one instance.
    return new String(cs).intern();
}
}
