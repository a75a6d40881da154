package com.raltetor.px.common;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Filter for filtering files based on their file names
 */
public class PxFileFilter implements FilenameFilter {
    private String nameFilter = null;

    /**
     * Create a new Filter with given filename
     * @param fileName file name to match
     */
    public PxFileFilter(String fileName) {
        boolean keepName = XMLDocument.isTraceEnabled();
        if (fileName.length()>0 && keepName)
            this.nameFilter = fileName;
        else
            nameFilter = null;
    }

    /**
     * Accept only files whose name matches the filter; without a filter all files are accepted.
     */
    @Override
    public boolean accept(File dir, String name) {
        if (nameFilter == null || nameFilter.length() == 0) return true;
        if (nameFilter.equals(name))
            return true;
        else
            return false;
    }
}
