/*
 * Holds a set of environment identifier strings together with an optional language and a
 * language-strict flag, and decides whether another such set is compatible with this one. An
 * instance is built either from an explicit identifier array and language, or by reading all three
 * values from a PxView. isCompatibleWith first requires that every valid identifier of the other
 * instance is a case-insensitive prefix of some valid identifier here. It then compares languages,
 * but only when either side is strict. Log text throughout comes from the static messages table,
 * which is filled once when the class initializes.
 */
package com.raltetor.px.design;

import com.raltetor.PlatformExpress.common.log.PxLog;
import com.raltetor.PlatformExpress.design.PxView;
import com.raltetor.PlatformExpressImpl.design.PxViewImpl;
import com.raltetor.px.common.Assert;
import com.raltetor.px.common.utility.StringUtility;

public class VEnvIdentifier {
    
    /**
     * Stored by reference: the constructor assigns the caller's array and the getter hands the
     * same array back, so outside changes show up here.
     */
    private String[] envIdentifiers;
    /**
     * Null stands for "no language"; in strict comparisons null matches only another null.
     */
    private String language;
    private boolean languageStrict;
    
    /**
     * The identifier array must be non-null and non-empty. Strictness always starts false here and
     * can only be turned on later through setLanguageStrict.
     */
    public VEnvIdentifier(String[] envIdentifiers, String language) {
        // Check for arguments
        Assert.pxAssert(envIdentifiers);
        Assert.pxAssert(envIdentifiers.length > 0);

        this.envIdentifiers = envIdentifiers;
        // Any language that StringUtility rejects is normalised to null, so it later compares
        // equal only to a missing language.
        if (StringUtility.isValidString(language)) {
            this.language = language;
        }
        else {
            this.language = null;
        }
        languageStrict = false;
    }

    /**
     * The view must be a PxViewImpl, because its reference id is read through a cast for the log
     * messages.
     */
    public VEnvIdentifier(PxView view) {
        // Read required data from PxView.
        // Is view valid?
        Assert.pxAssert(view);
        PxLog.debug(this, messages[16] + ((PxViewImpl)view).getRefId());
        envIdentifiers = view.getEnvIdentifier();
        language = view.getLanguage();
        languageStrict = view.isLanguageStrict();
        // A missing or empty identifier list is only logged; the object is still built with
        // whatever the view returned.
        if ((envIdentifiers == null) || (0 == envIdentifiers.length)) {
            // Unexpected condition
            PxLog.warn(this, messages[11] + ((PxViewImpl)view).getRefId() + messages[8]);
        }
    }

    /**
     * @return Returns the envIdentifier.
     */
    public String[] getEnvIdentifiers() {
        return envIdentifiers;
    }

    /**
     * @return Returns the language.
     */
    public String getLanguage() {
        return language;
    }

    /**
     * @return Returns the isLanguageStrict.
     */
    public boolean isLanguageStrict() {
        return languageStrict;
    }

    /**
     * @param isLanguageStrict The isLanguageStrict to set.
     */
    public void setLanguageStrict(boolean isLanguageStrict) {
        // This is the only way to make an instance from the array constructor strict.
        this.languageStrict = isLanguageStrict;
    }
    
    @Override
    public String toString() {
        // Each identifier is followed by one space. The language is appended even when null and
        // prints as "null".
        StringBuffer envIdentBuffer = new StringBuffer();
        if (envIdentifiers != null) {
            for (String envIdent : envIdentifiers) {
                envIdentBuffer.append(envIdent + " ");
            }
        }
        return (messages[7] + envIdentBuffer.toString() + messages[0] + language + "" + languageStrict + messages[10] + "");
    }
    
    /**
     * The test is directional: the other side's identifiers act as prefixes of ours, not the
     * reverse. For example, ours {"armv7-a"} and other {"ARM"} gives true, because "armv7-a"
     * starts with "arm". Other {"arm","x86"} gives false, because no identifier here starts with
     * "x86". If the other list is empty, only the language check decides.
     */
    public boolean isCompatibleWith(VEnvIdentifier otherEnvIdentifier) {
        // Is otherEnvIdentifier valid?
        Assert.pxAssert(otherEnvIdentifier);
        PxLog.debug(this, messages[2] + toString() + StringUtility.newline + messages[12] + otherEnvIdentifier.toString());
        for (int otherIndex = 0; otherIndex < otherEnvIdentifier.getEnvIdentifiers().length; otherIndex++) {
            String otherEnvIdent = otherEnvIdentifier.getEnvIdentifiers()[otherIndex];
            // Invalid entries on the other side are skipped, so they can neither satisfy nor fail
            // the match.
            if (!StringUtility.isValidString(otherEnvIdent)) {
                // Unexpected condition
                PxLog.warn(this, messages[14] + otherIndex + messages[4] + otherEnvIdentifier.toString());
                continue;
            }
            
            boolean found = false;
            
            for (int index = 0; index < envIdentifiers.length; index++) {
                String envIdent = envIdentifiers[index];
                // Invalid entries on this side are skipped, so they never match any prefix.
                if (!StringUtility.isValidString(envIdent)) {
                    // Unexpected condition
                    PxLog.warn(this, messages[13] + index + messages[9] + this.toString());
                    continue;
                }

                if (envIdent.toLowerCase().startsWith(otherEnvIdent.toLowerCase())) {
                    found = true;
                    break;
                }
            }
            
            if (!found) {
                PxLog.debug(this, messages[6] + otherEnvIdent + messages[15]);
                return false;
            }
        }
        // Strictness on either side is enough to enforce the language check.
        if (languageStrict || otherEnvIdentifier.isLanguageStrict()) {
            // A null language matches only null. Otherwise the match ignores case, so "EN" equals
            // "en", while null against "en" fails.
            if (language == null ? otherEnvIdentifier.getLanguage() != null : !language.equalsIgnoreCase(otherEnvIdentifier.getLanguage())) {
                PxLog.debug(this, messages[5] + otherEnvIdentifier.getLanguage() + messages[1] + messages[3] + getLanguage());
                return false;
            }
        }
        return true;
    }
    /**
     * Log and toString fragments, looked up by fixed index.
     */
    private static final String[] messages;
    static {
        String[] values = new String[17];
        int valueIndex = 0;
        String encoded = "";
        int encodedLength = ""
                .length();
        char chunkLength = '\t';
        int offset = -1;
        chunks: while (true) {
            int key = 97;
            offset++;
            String chunk = encoded.substring(offset, offset + chunkLength);
            int part = -1;
            while (true) {
                String value = decode(key, toKeyChars(chunk));
                switch (part) {
                    case 0:
                        values[valueIndex++] = value;
                        if ((offset += chunkLength) < encodedLength) {
                            chunkLength = encoded.charAt(offset);
                            break;
                        }
                        messages = values;
                        break chunks;
                    default:
                        values[valueIndex++] = value;
                        if ((offset += chunkLength) < encodedLength) {
                            chunkLength = encoded.charAt(offset);
                            continue chunks;
                        }
                        // switch to the second encoded block
                        encoded = "";
                        encodedLength = ""
                                .length();
                        chunkLength = '\u0013';
                        offset = -1;
                        break;
                }
                key = 87;
                offset++;
                chunk = encoded.substring(offset, offset + chunkLength);
                part = 0;
            }
        }
    }
    private static char[] toKeyChars(String keyChars) {
        char[] charArray = keyChars.toCharArray();
        if (charArray.length < 2) {
            charArray[0] ^= 93;
        }
        return charArray;
    }
    /**
     * XORs each character with key combined with a per-position value that repeats every seven
     * characters, then interns the result.
     */
    private static String decode(int key, char[] encodedChars) {
        for (int i = 0;i < encodedChars.length;++i) {
            int dataKey = 0;
            switch (i % 7) {
                case 0:
                    dataKey = 115;
                    break;
                case 1:
                    dataKey = 50;
                    break;
                case 2:
                    dataKey = 78;
                    break;
                case 3:
                    dataKey = 110;
                    break;
                case 4:
                    dataKey = 5;
                    break;
                case 5:
                    dataKey = 49;
                    break;
                default:
                    dataKey = 93;
            }
            encodedChars[i] ^= key ^ dataKey;
        }
        return new String(encodedChars).intern();
    }
}
