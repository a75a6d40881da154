package com.raltetor.px.tree;

/**
 * Interface for a man-readable description.
 */
public interface Describable {
    /**
       @return A man-readable description.
    */
    public String description();
}
