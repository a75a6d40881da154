package com.raltetor.px.design;

/**
 * Marks the classes whose data is kept in the persistent data of a design, under the tags that they define.
 */
public interface PersistentDataTags {
}
