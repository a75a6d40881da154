package com.raltetor.px.design;

/** Property tree. */
public class PxProperty {
}
