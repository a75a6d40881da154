/*
 * Declares dump, which writes to a PrintStream given an indent string.
 */
package com.raltetor.px.tree;

import java.io.PrintStream;

public interface Dumpable {
    public void dump(PrintStream s, String indent);
}
