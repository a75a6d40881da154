/*
 * Holds an environment identifier as language, tool and generic-tool parts, either given directly
 * or parsed from a colon-separated string; PxSpiritUtils.processEnvIdentifiers keeps only the tool
 * part.
 */
package com.raltetor.PlatformExpressImpl.designData.xml.spirit;

public class SpiritEnvIdentifier {

    private String language;
    private String tool;
    private String genericTool;

    public SpiritEnvIdentifier(String language, String tool, String genericTool) {
        this.language = language;
        this.tool = tool;
        this.genericTool = genericTool;
    }

    /**
     * Splits at the first and last colon (char code 58): "a:b:c:d" gives a, b:c and d. With fewer
     * than two colons, tool becomes the whole identifier and the other parts stay null. When
     * cachedNames is null, tool is also the whole identifier, but language and genericTool keep
     * their split values.
     */
    public SpiritEnvIdentifier(String identifier) {
        String[] aString = PxSpiritUtils.getCachedNames();
        int i = identifier.indexOf(58);
        int j = identifier.lastIndexOf(58);

        // Splits "language:tool:genericTool"
        if (j > i) {
            this.language = identifier.substring(0, i);
            this.tool = identifier.substring(i + 1, j);
            this.genericTool = identifier.substring(j + 1, identifier.length());
            if (aString != null) {
                return;
            }
        }

        this.tool = identifier;

    }

    public String getLanguage() {
        return this.language;
    }

    public String getTool() {
        return this.tool;
    }

    public String getGenericTool() {
        return this.genericTool;
    }
}
