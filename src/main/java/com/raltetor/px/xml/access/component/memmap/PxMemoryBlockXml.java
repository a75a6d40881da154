package com.raltetor.px.xml.access.component.memmap;

/**
 * A block of a memory map, placed at a base address.
 */
public interface PxMemoryBlockXml extends PxTypedMemoryBlock {
}
