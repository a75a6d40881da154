package com.raltetor.px.xml.access.component.addressspace;

import com.raltetor.px.xml.access.common.PxObjectXml;
import com.raltetor.px.xml.access.component.memmap.PxTypedMemoryBlock;

/**
 * An address block, possibly within a bank.
 */
public interface PxAddressBlockBaseXml extends PxTypedMemoryBlock, PxObjectXml {
	/** Returns the range and width of the block. */
	PxBlockSizeXml getBlockSize();

	/** Returns the registers. */
	PxRegisterXml[] getRegisters();
}
