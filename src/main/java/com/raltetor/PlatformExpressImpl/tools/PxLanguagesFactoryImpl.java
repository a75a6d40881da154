/*
 * Loads and caches PxLanguage arrays per project and per design, and finds a language in them by
 * case-insensitive name. For each px path of a project, getLanguages reads a language file at a
 * path built from decoded segments. It merges every file's languages in directory order and caches
 * the array in a WeakHashMap keyed by project. A design's array is made on first use from
 * PxLanguageXml.copy of each project entry and is cached in a second WeakHashMap. Both caches lose
 * an entry once its key is no longer strongly reachable.
 */
package com.raltetor.PlatformExpressImpl.tools;

import com.raltetor.PlatformExpress.common.log.PxLog;
import com.raltetor.PlatformExpress.design.PxDesign;
import com.raltetor.PlatformExpress.project.PxProject;
import com.raltetor.PlatformExpress.xml.PxXMLException;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class PxLanguagesFactoryImpl {
    private static final String extraString;
    /**
     * Raw map from project to its PxLanguage[]; weak keys mean an otherwise unreachable project
     * loses its entry and would be reloaded on the next request.
     */
    private static final Map projectLanguages;
    /**
     * Per-design arrays of copied languages, also weakly keyed, so each design holds its own array
     * separate from the project's.
     */
    private static final Map<PxDesign, PxLanguage[]> designLanguages;
    /**
     * Decoded strings; entries 2, 0 and 3 are the path segments that buildPath joins.
     */
    private static final String[] strings;

    // Decodes the string table: each packed run holds chunks, every chunk after the first preceded by its length
    static {
        String[] decoded = new String[4];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        int chunkLength = 3;
        int key = 91;
        int position = 0;
        boolean lastRun = false;

        while (true) {
            // Same two-run chunk decoding as PxLanguagesFactory, with starting chunk lengths 3
            // then 16 and keys 91 then 34, filling four slots.
            decoded[count++] = decode(key, toChars(packed.substring(position, position + chunkLength)));
            position += chunkLength;
            if (position < packedLength) {
                chunkLength = packed.charAt(position);
                position++;
                continue;
            }
            if (lastRun) {
                break;
            }
            lastRun = true;
            packed = "";
            packedLength = "".length();
            chunkLength = 16;
            key = 34;
            position = 0;
        }

        strings = decoded;
        // Must follow the assignment to strings, because it reads the table just decoded.
        extraString = strings[1];
        projectLanguages = new WeakHashMap<>();
        designLanguages = new WeakHashMap<>();
    }

    public static PxLanguage[] getLanguages(PxProject project) {
        Object languages = projectLanguages.get(project);
        // A miss loads from disk and caches the result, so later calls for the same project return
        // the same array instance, even when it is empty.
        if (languages == null) {
            languages = loadLanguages(project);
            projectLanguages.put(project, languages);
        }
        return (PxLanguage[]) languages;
    }

    public static PxLanguage getLanguage(PxProject project, String name) {
        return findLanguage(getLanguages(project), name);
    }

    private static PxLanguage[] getDesignLanguages(PxDesign design) {
        // Read before the cache check; with state 0, skipBoundCheck below starts false and the
        // copy loop is a plain bounded loop.
        int state = PxLanguagesFactory.getState();
        PxLanguage[] languages = designLanguages.get(design);
        if (languages == null) {
            // Uses the project's cached languages, which are loaded first if needed.
            PxLanguage[] projectSet = getLanguages(design.getProject());
            languages = new PxLanguage[projectSet.length];
            // the bound check before the first copy is skipped when the state is set
            boolean skipBoundCheck = state != 0;
            for (int index = 0; skipBoundCheck || index < projectSet.length; index++) {
                skipBoundCheck = false;
                // Each element is cast to PxLanguageXml, so the project array must hold only that
                // type; slot i receives the copy of project entry i.
                languages[index] = PxLanguageXml.copy((PxLanguageXml) projectSet[index]);
            }
            designLanguages.put(design, languages);
            return languages;
        }
        return languages;
    }

    public static PxLanguage getLanguage(PxDesign design, String name) {
        return findLanguage(getDesignLanguages(design), name);
    }

    private static PxLanguage findLanguage(PxLanguage[] languages, String name) {
        // getCheckValue is 92 while state is 0, so the flag below starts false and every index is
        // bounds-checked.
        int checkValue = PxLanguagesFactory.getCheckValue();
        PxLanguage found = null;
        // the bound check before the first element is skipped when the check value is zero
        boolean skipBoundCheck = checkValue == 0;
        for (int index = 0; skipBoundCheck || index < languages.length; ++index) {
            skipBoundCheck = false;
            PxLanguage candidate = languages[index];
            // The first match in array order wins and no match returns null; a null name throws
            // from equalsIgnoreCase.
            if (name.equalsIgnoreCase(candidate.getName())) {
                found = candidate;
                break;
            }
        }
        return found;
    }

    private static PxLanguage[] loadLanguages(PxProject project) {
        List list = new ArrayList();
        int checkValue = PxLanguagesFactory.getCheckValue();
        // One language file is probed per px directory, in the order the directories are listed.
        String[] pxPaths = project.getPxDirectories().getPxPaths();
        // the bound check before the first path is skipped when the check value is zero
        boolean skipBoundCheck = checkValue == 0;
        for (int index = 0; skipBoundCheck || index < pxPaths.length; index++) {
            skipBoundCheck = false;
            String pxPath = pxPaths[index];
            try {
                String languageFile = buildPath(pxPath);
                // Directories without the file are skipped without a message; only XML errors are
                // logged.
                if (new File(languageFile).exists()) {
                    list.addAll(Arrays.asList(loadFromFile(languageFile, pxPath)));
                }
            } catch (PxXMLException e) {
                PxLog.warn(project, e.getMessage());
            }
        }
        // The result keeps directory order first, then each file's own order.
        return (PxLanguage[]) list.toArray(new PxLanguage[list.size()]);
    }

    private static String buildPath(String pxPath) {
        // Joins pxPath and three decoded segments with the platform separator; String.valueOf
        // turns a null pxPath into the text null instead of throwing.
        return new StringBuilder(String.valueOf(pxPath)).append(File.separator)
                .append(strings[2]).append(File.separator)
                .append(strings[0]).append(File.separator)
                .append(strings[3]).toString();
    }

    private static PxLanguage[] loadFromFile(String languageFile, String pxPath) throws PxXMLException {
        return PxLanguageXml.loadLanguages(languageFile, pxPath);
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            // A one-char chunk gets an extra XOR with 0x41 first.
            chars[0] ^= 0x41;
        }
        return chars;
    }

    /**
     * Same seven-step cyclic XOR with this class's own masks; with key 91, index 0 uses 91 ^ 15 =
     * 84.
     */
    private static String decode(int key, char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 15;
                    break;
                case 1:
                    mask = 83;
                    break;
                case 2:
                    mask = 54;
                    break;
                case 3:
                    mask = 114;
                    break;
                case 4:
                    mask = 71;
                    break;
                case 5:
                    mask = 31;
                    break;
                default:
                    mask = 65;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
