/*
 * Read access to a bank that may sit inside another bank: it is itself a typed block, and
 * getBlocks lists the blocks it holds, laid out as getBankAllignment says.
 */
package com.raltetor.px.xml.access.component.memmap;

import com.raltetor.px.xml.access.common.PxObjectXml;

/**
 * A bank, possibly within another bank.
 */
public interface PxMemoryBankedBanksXml extends PxTypedMemoryBlock, PxObjectXml {
	/** Returns how the blocks of the bank are laid out. */
	BankAllignment getBankAllignment();

	/** Returns the blocks of the bank. */
	PxTypedMemoryBlock[] getBlocks();

	/** How the blocks of a bank are laid out. */
	enum BankAllignment {
		serial, parallel
	}
}
