/*
 * Builds the HDL style objects for a project, caches them and answers lookups over them.
 * getHdlStyles checks a weak-keyed cache and, on a miss, loadProjectStyles walks each project
 * directory path, builds a style file path from entries of the decoded string table, loads every
 * existing file through HdlStyleXml and wraps each entry in HdlStyleImpl. getHdlStyle,
 * getSupportedHdlLanguages and isHdlLanguageSupported scan the resulting array linearly. The
 * static initializer must finish first, because the path segments and the cache are assigned only
 * there.
 */
package com.raltetor.PlatformExpressImpl.hdlstyles;

import com.raltetor.PlatformExpress.common.log.PxLog;
import com.raltetor.PlatformExpress.project.PxProject;
import com.raltetor.PlatformExpress.xml.PxXMLException;
import com.raltetor.PlatformExpressII.hdlstyles.HdlStyle;
import com.raltetor.PlatformExpressII.hdlstyles.HdlStyleIdentifier;
import com.raltetor.PlatformExpressII.hdlstyles.HdlStylesFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class HdlStylesFactoryImpl
{
    /**
     * COMP_LIB_DIR, ETC_DIR and styleDir are taken from entries 0, 1 and 3 of the decoded table.
     */
    public static final String COMP_LIB_DIR;
    public static final String ETC_DIR;
    private static final String styleDir;
    /**
     * Keys are projects held weakly, so an entry can vanish once its project is no longer strongly
     * referenced, and the next call then reloads from disk.
     */
    private static Map stylesCache;
    /**
     * Decoded string table; getStyleFilePath uses entries 4, 2 and 5 as path segments.
     */
    private static final String[] elements;

    // decodes the packed string table: the first chunk uses key 112, every following one key 62
    static
    {
        // Six slots, filled in chunk order; count is the index of the next free slot.
        String[] decoded = new String[6];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        // Starting chunk length; each later length is read from the character just past the
        // previous chunk.
        char chunkLength = '\u0010';
        int pos = -1;
        outer:
        while (true)
        {
            int key = 112;
            pos++;
            String chunk = packed.substring(pos, pos + chunkLength);
            int stage = -1;
            while (true)
            {
                // Every chunk is unmasked and then XOR-decoded with whichever key is current.
                String value = decode(key, unmask(chunk));
                switch (stage)
                {
                    // Stage 0 is reached only after the first packed string is used up, and from
                    // then on every chunk is decoded with key 62.
                    case 0:
                    {
                        decoded[count++] = value;
                        if ((pos += chunkLength) < packedLength)
                        {
                            chunkLength = packed.charAt(pos);
                            break;
                        }
                        // The table and the fields derived from it are assigned together, only
                        // after the last chunk.
                        elements = decoded;
                        styleDir = elements[3];
                        ETC_DIR = elements[1];
                        COMP_LIB_DIR = elements[0];
                        stylesCache = new WeakHashMap();
                        break outer;
                    }
                    default:
                        decoded[count++] = value;
                        if ((pos += chunkLength) < packedLength)
                        {
                            chunkLength = packed.charAt(pos);
                            // Going back to the outer loop restores key 112 and stage -1, so every
                            // chunk of the first packed string uses key 112.
                            continue outer;
                        }
                        // The first packed string is exhausted, so reading restarts at the second
                        // one with its own starting chunk length.
                        packed = "";
                        packedLength = "".length();
                        chunkLength = '\u0010';
                        pos = -1;
                        break;
                }
                key = 62;
                pos++;
                chunk = packed.substring(pos, pos + chunkLength);
                stage = 0;
            }
        }
    }

    /**
     * Returns the array shared by all callers for this project. An empty array is cached as well,
     * so a project with no style files is not rescanned.
     */
    public static HdlStyle[] getHdlStyles(PxProject project)
    {
        final Object styles = stylesCache.get(project);
        HdlStyle[] hdlStyles = null;

        if (styles == null)
        {
            hdlStyles = loadProjectStyles(project);
            stylesCache.put(project, hdlStyles);
        }
        else
        {
            hdlStyles = (HdlStyle[])styles;
        }

        return hdlStyles;
    }

    /**
     * Concatenates the styles of every path in path order. Paths without a style file are skipped
     * silently.
     */
    private static HdlStyle[] loadProjectStyles(PxProject project)
    {
        final List stylesList = new ArrayList();
        final String[] pxPaths = project.getPxDirectories().getPxPaths();
        final int buildFlag = HdlStyleXml.getBuildFlag();
        int i = 0;
        // with a build flag of 0 the first element is read before any bounds check
        boolean checkBounds = buildFlag != 0;

        while (true)
        {
            // The bounds test runs every second pass: a pass that tests and passes clears the flag
            // and loops, and the next pass handles one element.
            if (checkBounds)
            {
                if (i >= pxPaths.length)
                {
                    return (HdlStyle[])stylesList.toArray(new HdlStyle[stylesList.size()]);
                }
                checkBounds = false;
                continue;
            }

            final String path = pxPaths[i];

            try
            {
                String styleFilePath = getStyleFilePath(path);

                if (new File(styleFilePath).exists())
                {
                    stylesList.addAll(Arrays.asList(loadStylesFromFile(styleFilePath, path)));
                }
            }
            catch (PxXMLException ex)
            {
                PxLog.warn(project, ex.getMessage());
            }

            i++;
            checkBounds = true;
        }
    }

    /**
     * For a path p the result is p, separator, entry 4, separator, entry 2, separator, entry 5. A
     * null path becomes the text "null" through String.valueOf.
     */
    private static String getStyleFilePath(String projectPath)
    {
        final StringBuilder b = new StringBuilder(String.valueOf(projectPath));
        b.append(File.separator).append(elements[4]);
        b.append(File.separator).append(elements[2]).append(File.separator).append(elements[5]);
        return b.toString();
    }

    /**
     * Gives one HdlStyleImpl per loaded XML entry, in the same order. Any constructor failure
     * aborts the whole file, and loadProjectStyles then logs it.
     */
    private static HdlStyle[] loadStylesFromFile(String styleFilePath, String projectPath)
            throws PxXMLException
    {
        final HdlStyleXml[] xmls = HdlStyleXml.loadStyles(styleFilePath, projectPath);
        final int buildFlag = HdlStyleXml.getBuildFlag();
        final HdlStyle[] hdlStyles = new HdlStyle[xmls.length];
        int i = 0;
        boolean checkBounds = buildFlag != 0;

        try
        {
            while (true)
            {
                if (checkBounds)
                {
                    if (i >= hdlStyles.length)
                    {
                        return hdlStyles;
                    }
                    checkBounds = false;
                    continue;
                }

                hdlStyles[i] = new HdlStyleImpl(xmls[i]);

                i++;
                checkBounds = true;
            }
        }
        catch (PxXMLException ex)
        {
            throw asException(ex);
        }
    }

    /**
     * Returns the first style whose identifier equals the requested one, or null when none matches
     * or the project has no styles.
     */
    public static HdlStyle getHdlStyle(PxProject project, HdlStyleIdentifier hdlStyleIdentifier)
    {
        // This method keys its first bounds check on getState, not on the build flag used
        // elsewhere.
        final int state = HdlStyleXml.getState();
        final HdlStyle[] styles = getHdlStyles(project);
        final int len = styles.length;
        int i = 0;
        boolean checkBounds = state == 0;

        while (true)
        {
            if (checkBounds)
            {
                if (i >= len)
                {
                    return null;
                }
                checkBounds = false;
                continue;
            }

            final HdlStyle hs = styles[i];
            if (hdlStyleIdentifier.equals(hs.getHdlStyleIdentifier()))
            {
                return hs;
            }

            i++;
            checkBounds = true;
        }
    }

    /**
     * Styles are obtained through HdlStylesFactory. The result holds one language per style in
     * style order, so duplicates are kept.
     */
    public static String[] getSupportedHdlLanguages(PxProject project)
    {
        final int buildFlag = HdlStyleXml.getBuildFlag();
        final HdlStyle[] hdlStyles = HdlStylesFactory.getHdlStyles(project);
        final List languages = new ArrayList();
        final int len = hdlStyles.length;
        int i = 0;
        boolean checkBounds = buildFlag != 0;

        while (true)
        {
            if (checkBounds)
            {
                if (i >= len)
                {
                    return (String[])languages.toArray(new String[languages.size()]);
                }
                checkBounds = false;
                continue;
            }

            languages.add(hdlStyles[i].getHdlStyleIdentifier().getLanguage());

            i++;
            checkBounds = true;
        }
    }

    /**
     * The comparison ignores case. A null language never matches, because equalsIgnoreCase returns
     * false for null.
     */
    public static boolean isHdlLanguageSupported(PxProject project, String language)
    {
        final int buildFlag = HdlStyleXml.getBuildFlag();
        final String[] languages = getSupportedHdlLanguages(project);
        final int len = languages.length;
        int i = 0;
        boolean checkBounds = buildFlag != 0;

        while (true)
        {
            if (checkBounds)
            {
                if (i >= len)
                {
                    return false;
                }
                checkBounds = false;
                continue;
            }

            if (languages[i].equalsIgnoreCase(language))
            {
                return true;
            }

            i++;
            checkBounds = true;
        }
    }

    /**
     * Returns the same exception instance unchanged.
     */
    private static PxXMLException asException(final PxXMLException px)
    {
        return px;
    }

    /**
     * Only a one-character string is altered, by XORing its character with 0x2e. Longer strings
     * pass through as they are.
     */
    private static char[] unmask(String s)
    {
        char[] chars = s.toCharArray();
        if (chars.length < 2)
        {
            chars[0] ^= 0x2e;
        }
        return chars;
    }

    /**
     * Each character is XORed with key ^ mask, where the mask cycles with the position modulo 7.
     * For example, at i = 8 the mask is 57, and with key 62 the XOR value is 62 ^ 57 = 7. The
     * array is changed in place, and interning makes equal results share one instance.
     */
    private static String decode(int key, char[] chars)
    {
        for (int i = 0; i < chars.length; i++)
        {
            int mask;
            switch (i % 7)
            {
                case 0:
                    mask = 98;
                    break;
                case 1:
                    mask = 57;
                    break;
                case 2:
                    mask = 80;
                    break;
                case 3:
                    mask = 102;
                    break;
                case 4:
                    mask = 22;
                    break;
                case 5:
                    mask = 1;
                    break;
                default:
                    mask = 46;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
