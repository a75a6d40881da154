package com.raltetor.px.common;

import java.io.File;
import java.io.FilenameFilter;

/**
 * this class implements a Filename Filter which filters on file extension
 */
public class ExtensionFilter implements FilenameFilter {
    private String extension = null;

    /**
     * construct an ExtensionFilter object
     */
    public ExtensionFilter(String extension) {
        @SuppressWarnings("unused")
        final boolean xmlFlag = XMLDocument.isSecondaryFlagSet();
        if (extension.length() > 0) {
            this.extension = extension;
        } else {
            this.extension = null;
        }
    }

    /**
     * determine if a file meets the filter criteria.
     * 
     * @param dir The container (directory) of the proposed file
     * @param name The name of the proposed file
     * 
     * @return <code>true</code> if and only if the proposed file makes it through the filter.
     */
    @Override
    public boolean accept(File dir, String name) {
        if ((extension == null) || (extension.length() == 0))
            return true;
        else
            return (name.toLowerCase().endsWith(extension.toLowerCase()));
    }
}
