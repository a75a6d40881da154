/*
 * Decides whether a design view can host an HDL style, and picks the best view from a set.
 * isCompatible first requires some environment identifier of the view to be in a fixed list or to
 * start with the style's tool name, ignoring case. For language-strict views it then also requires
 * the languages to match. selectEnvironment applies isCompatible to each view and prefers a
 * compatible view whose trimmed language equals the style's. The log text fragments and the fixed
 * list come from a string table decoded once in the static initializer.
 */
package com.raltetor.PlatformExpressImpl.hdlstyles;

import com.raltetor.PlatformExpress.common.log.PxLog;
import com.raltetor.PlatformExpress.design.PxView;
import com.raltetor.PlatformExpress.util.PxParameterList;
import com.raltetor.PlatformExpressII.hdlstyles.HdlStyleIdentifier;
import com.raltetor.PlatformExpressII.hdlstyles.PxModelCompatabilityChecker;
import com.raltetor.PlatformExpressImpl.design.PxUserDataManager;
import com.raltetor.px.common.Assert;
import com.raltetor.px.common.utility.StringUtility;

import java.util.ArrayList;
import java.util.List;

public class PxDefaultModelCompatabilityChecker implements PxModelCompatabilityChecker
{
    /**
     * Checked with contains against the lowercased identifier, so an entry can match only if it is
     * stored in lowercase.
     */
    private static final List<String> compatibleEnvironments;
    private static final String[] messages;

    @Override
    public boolean isCompatible(HdlStyleIdentifier hdlStyleIdentifier, PxView view)
    {
        Assert.pxAssert(hdlStyleIdentifier);
        Assert.pxAssert(view);
        PxLog.debug(this, new StringBuilder(messages[2]).append(hdlStyleIdentifier.toString()).append(StringUtility.newline).append(messages[0]).append(view.toString()).toString());

        boolean compatible = false;

        // With state 0, a null identifier is skipped and the first match ends the scan. Otherwise
        // shared strings are reset and the scan does not stop at a match.
        int flag = HdlStyleXml.getState();
        String tool = hdlStyleIdentifier.getTool();
        int i = 0;
        boolean checkBounds;
        if (flag != 0)
        {
            PxUserDataManager.setSharedStrings(new String[3]);
            checkBounds = false;
        }
        else
        {
            checkBounds = true;
        }
        while (true)
        {
            if (checkBounds)
            {
                if (i >= view.getEnvIdentifier().length)
                {
                    break;
                }
                checkBounds = false;
                continue;
            }
            String env = view.getEnvIdentifier()[i];
            checkEnvironment:
            {
                // A null identifier is logged with its index and the view before being skipped.
                if (env == null)
                {
                    PxLog.warn(this, new StringBuilder(messages[7]).append(i).append(messages[5]).append(view.toString()).append(messages[11]).toString());
                    if (flag == 0)
                    {
                        break checkEnvironment;
                    }
                }
                String lower = env.toLowerCase();
                if (compatibleEnvironments.contains(lower))
                {
                    compatible = true;
                    if (flag == 0)
                    {
                        break;
                    }
                }

                // Prefix test, both sides lowercased: tool "Xyz" and identifier "XYZ-64" give
                // "xyz-64".startsWith("xyz"), which is a match.
                if (lower.startsWith(tool.toLowerCase()))
                {
                    compatible = true;
                    if (flag == 0)
                    {
                        break;
                    }
                }
            }
            i++;
            checkBounds = true;
        }
        // Without an environment match the language rule is never consulted.
        if (!compatible)
        {
            PxLog.debug(this, new StringBuilder(messages[3]).append(tool).append(messages[1]).toString());
            return false;
        }

        // Only language-strict views compare languages here, ignoring case but without trimming,
        // unlike selectEnvironment.
        if (view.isLanguageStrict())
        {
            if (!hdlStyleIdentifier.getLanguage().equalsIgnoreCase(view.getLanguage()))
            {
                PxLog.debug(this, new StringBuilder(messages[9]).append(view.getLanguage()).append(messages[10]).append(messages[4]).append(hdlStyleIdentifier.getLanguage()).toString());
                return false;
            }
        }
        return true;
    }

    /**
     * Returns null for an empty array or when no view is compatible. With state 0 the first exact
     * language match wins; otherwise a later one overwrites it.
     */
    @Override
    public PxView selectEnvironment(HdlStyleIdentifier hdlStyleIdentifier, PxView[] views)
    {
        Assert.pxAssert(hdlStyleIdentifier);
        Assert.pxAssert(views);

        PxView selectedView = null;
        // The style's language is trimmed once, so surrounding whitespace on either side does not
        // block a match.
        String lang = hdlStyleIdentifier.getLanguage().trim();

        final int flag = HdlStyleXml.getState();

        for (int i = 0, len = views.length; i < len; i++)
        {
            PxView v = views[i];
            if (isCompatible(hdlStyleIdentifier, v))
            {
                // do a best guess as soon as we have a compatible environment
                if (selectedView == null)
                {
                    selectedView = v;
                }

                // a compatible view whose language matches exactly is the
                // preferred match
                String viewLang = v.getLanguage();
                if (viewLang != null && viewLang.trim().equalsIgnoreCase(lang))
                {
                    selectedView = v;
                    if (flag == 0)
                    {
                        break;
                    }
                }

            }
        }
        return selectedView;
    }

    /**
     * Parameters have no effect on this checker.
     */
    @Override
    public void setParameters(PxParameterList parameters)
    {
        // do nothing
    }

    // decodes the packed string table, every chunk with key 20
    static
    {
        // Twelve slots, one per decoded chunk in reading order; every chunk uses key 20.
        String[] decoded = new String[12];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0013';
        int pos = -1;
        outer:
        while (true)
        {
            int key = 20;
            pos++;
            String chunk = packed.substring(pos, pos + chunkLength);
            int stage = -1;
            while (true)
            {
                String value = decode(key, unmask(chunk));
                switch (stage)
                {
                    case 0:
                    {
                        decoded[count++] = value;
                        if ((pos += chunkLength) < packedLength)
                        {
                            chunkLength = packed.charAt(pos);
                            break;
                        }
                        // The fixed environment list is built from entries 6 and 8 of the decoded
                        // table, plus one literal entry.
                        messages = decoded;
                        compatibleEnvironments = new ArrayList<>();
                        compatibleEnvironments.add(messages[6]);
                        compatibleEnvironments.add(messages[8]);
                        compatibleEnvironments.add("");
                        break outer;
                    }
                    default:
                        decoded[count++] = value;
                        if ((pos += chunkLength) < packedLength)
                        {
                            chunkLength = packed.charAt(pos);
                            continue outer;
                        }
                        packed = "";
                        packedLength = "".length();
                        // Starting chunk length for the second packed string.
                        chunkLength = '\u0017';
                        pos = -1;
                        break;
                }
                key = 20;
                pos++;
                chunk = packed.substring(pos, pos + chunkLength);
                stage = 0;
            }
        }
    }

    /**
     * Only a one-character string is altered, by XORing its character with 0xb.
     */
    private static char[] unmask(String s)
    {
        char[] chars = s.toCharArray();
        if (chars.length < 2)
        {
            chars[0] ^= 0xb;
        }
        return chars;
    }

    /**
     * At i = 3 the mask is 116, and with key 20 the character is XORed with 20 ^ 116 = 96. The
     * array is changed in place, and the result is interned.
     */
    private static String decode(int key, char[] chars)
    {
        for (int i = 0; i < chars.length; i++)
        {
            int mask;
            switch (i % 7)
            {
                case 0:
                    mask = 68;
                    break;
                case 1:
                    mask = 111;
                    break;
                case 2:
                    mask = 95;
                    break;
                case 3:
                    mask = 116;
                    break;
                case 4:
                    mask = 11;
                    break;
                case 5:
                    mask = 39;
                    break;
                default:
                    mask = 11;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
