/*
 * A TLM port that holds only a name, an owner and a port service built from the given initiative,
 * instead of reading port data from XML. It overrides the parent's accessors, so none of them
 * touch the parent's port style or static data. Access type and handle are null, maximum
 * connections is zero, minimum connections is one, and all logical initiatives are allowed.
 */
package com.raltetor.PlatformExpressImpl.tlm;

import com.raltetor.PlatformExpress.design.PxComponent;
import com.raltetor.PlatformExpress.design.tlm.PortAccessType;
import com.raltetor.PlatformExpress.design.tlm.TLMPortService;

import java.math.BigInteger;

public class ExportedTlmAdhocSignal extends TLMPortImpl {
	private final String name;
	private final TLMPortService portService;
	private final PxComponent owner;

	/**
	 * Implicitly runs the parent's no-argument constructor, which only resets the cached
	 * connection counts, so the parent's own portService and portStyle stay null; getPortService
	 * returns this class's field instead.
	 */
	public ExportedTlmAdhocSignal(String name, TLMPortService.Initiative initiative, PxComponent owner) {
		this.name= name;
		this.portService= new TLMPortServiceImpl(initiative);
		this.owner= owner;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public TLMPortService getPortService() {
		return portService;
	}

	@Override
	public PortAccessType getPortAccessType() {
		return null;
	}

	@Override
	public String getPortAccessHandle() {
		return null;
	}

	@Override
	public BigInteger getMaxConnections() {
		return BigInteger.ZERO;
	}

	@Override
	public BigInteger getMinConnections() {
		return BigInteger.ONE;
	}

	@Override
	public boolean isAllLogicalInitiativesAllowed() {
		return true;
	}

	private static final String methodology= decodeString(42, toXorChars(""));

	@Override
	public String getMethodology() {
		return methodology;
	}

	@Override
	public PxComponent getOwner() {
		return owner;
	}

	private static char[] toXorChars(String s) {
		char[] chars= s.toCharArray();
		if (chars.length < 2) {
			chars[0]^= 0x7c;
		}
		return chars;
	}

	private static String decodeString(int key, char[] chars) {
		for (int i= 0; i < chars.length; i++) {
			int mask;
			switch (i % 7) {
				case 0:
					mask= 19;
					break;
				case 1:
					mask= 51;
					break;
				case 2:
					mask= 108;
					break;
				case 3:
					mask= 115;
					break;
				case 4:
					mask= 11;
					break;
				case 5:
					mask= 94;
					break;
				default:
					mask= 124;
					break;
			}
			chars[i]= (char) (chars[i] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}
}
