/*
 * A physical address space for a channel whose memory map node aggregates other maps: the
 * channel's own physical address space, the address space of each connected master interface, and
 * the composite spaces of channels reached through those interfaces' bridge slaves.
 * rebuildComposite drives this: it clears the node, copies the LAU bits and size from a given
 * address space, then adds the physical space and each connection. Display text comes from two
 * strings decoded at class load.
 */
package com.raltetor.px.design;

import com.raltetor.PlatformExpress.common.log.PxLog;
import com.raltetor.PlatformExpress.design.PxAddressSpace;
import com.raltetor.PlatformExpress.design.PxBusInterface;
import com.raltetor.PlatformExpress.design.PxChannel;
import com.raltetor.PlatformExpressImpl.design.PhysicalAddressSpaceImpl;
import com.raltetor.PlatformExpressImpl.design.PxAddressSpaceII;
import com.raltetor.PlatformExpressImpl.design.PxBusInterfaceII;
import com.raltetor.PlatformExpressImpl.design.PxComponentAddressSpaceII;
import com.raltetor.px.tree.ChainException;
import com.raltetor.px.design.memmap.MemMapIdentityUtil;
import com.raltetor.px.design.memmap.MemoryMapCompositeSpace;
import com.raltetor.px.design.memmap.MemoryMapData;

import java.text.MessageFormat;

/**
 * Wrapper class for Composite address space
 *
 */
public class CompositeAddressSpace extends PhysicalAddressSpaceImpl {
	/**
	 * Index 0 is the MessageFormat pattern used by description, index 1 the title.
	 */
	private static final String[] labels;

	// the labels are stored encoded and decoded once at class load
	static {
		String[] decoded = new String[2];
		int index = 0;
		String packed = "";
		int length = "".length();
		char partLength = '\u001b';
		int pos = -1;
		while (true) {
			pos++;
			// Parts use the same part, then length-char layout, decoded with key 84; the array
			// holds two parts.
			decoded[index++] = decode(84, toChars(packed.substring(pos, pos + partLength)));
			if ((pos += partLength) >= length) {
				break;
			}
			partLength = packed.charAt(pos);
		}
		labels = decoded;
	}

	public CompositeAddressSpace(PxChannel c) throws PropertyStructureException {
		super(c);
		initialize();
	}
	
	/**
	 * Adds the memory map of the interface's address space and those of the
	 * composite spaces of its bridge slaves' channels
	 */
	public void addConnection(PxBusInterface connectedInterface) {
		PxBusInterface[] masterInterfaces;
		PxBusInterface interf;
		PxComponentAddressSpaceII compAddrSpace;
		
		compAddrSpace = (PxComponentAddressSpaceII)connectedInterface.getAddressSpace();
		// An interface without an address space contributes nothing, not even its bridge slave
		// composites, since the method returns before that loop.
		if (compAddrSpace == null) {
			return;
		}
		getMemoryMapNode().addNode(compAddrSpace.getMemoryMapNode());
		//add the composite spaces reached through bridge slaves
		masterInterfaces = ((PxBusInterfaceII) connectedInterface).getBridgeSlaves(Boolean.FALSE,true);
		for (int i = 0, n = masterInterfaces.length; i < n; ++i) {
			interf = masterInterfaces[i];
			
			try {
				//add the outermost PBI's channel
				CompositeAddressSpace compositeSpace = ((PxBusInterfaceII) interf.getOutermostInterface())
						.getChannel().getCompositeSpace();
				// The map added is that of the channel of the slave's outermost interface, not of
				// the slave itself.
				getMemoryMapNode().addNode(compositeSpace.getMemoryMapNode());
			}
			//a missing channel or composite space is skipped silently
			catch (NullPointerException e) {
				continue;
			}
		}
	}

	/**
	 * Add the pas to this composite
	 */
	public void addPAS() {
		// Precondition: the channel has a non-null physical address space of the PxAddressSpaceII
		// type.
		PxAddressSpaceII pas=(PxAddressSpaceII) getChannel().getPhysicalAddressSpace();
		getMemoryMapNode().addNode(pas.getMemoryMapNode());
	}

	@Override
	public String getTitle() {
		return labels[1];
	}

	
	
	/**
	 * Rebuild the composite address space for this channel
	 */
	@SuppressWarnings("unchecked")
	public void rebuildComposite( PxAddressSpace addressSpace) {
		// Each entry is later passed to addConnection, which adds its address space and its bridge
		// slave composites.
		PxBusInterface[] connectedOutermostInterfaces = getChannel().getConnectedMasters();
		try {
			// Clearing first keeps nodes from an earlier rebuild from piling up when the same
			// spaces are added again.
			getMemoryMapNode().clear();
		} catch (NullPointerException e) {
			//silent
		}
		setLAU(addressSpace.getBitsInLAU());
		try {
			// If setSize rejects the range and width, the previous size stays and the rebuild
			// still goes on to add the nodes.
			setSize(addressSpace.getRange(), addressSpace.getWidth());
		} catch (ChainException e) {
			//don't update if exception
			PxLog.exception(this, e);
		}
		// The channel's own physical space is added before any connected master's map.
		addPAS();
		for (int i = 0, n = connectedOutermostInterfaces.length; i < n; ++i) {
			PxBusInterface interf = connectedOutermostInterfaces[i];
			addConnection(interf);
		}
		
	}

	
	
	
	
	@Override
	protected MemoryMapData createMemoryMapData()
	throws PropertyStructureException {
		// The memory map data of this space is a MemoryMapCompositeSpace bound to this object.
		return (new MemoryMapCompositeSpace(this));
	}

	@Override
	public String description() {
		PxChannel c = getChannel();
		// The channel identity string replaces the {0} placeholder in the pattern.
		return (MessageFormat.format(labels[0], MemMapIdentityUtil.identifyChannel(c)));
	}

	private static char[] toChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			// Single-char parts get bit 0x76 flipped before decoding.
			chars[0] ^= 0x76;
		}
		return chars;
	}

	private static String decode(int key, char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 7) {
				case 0:
					mask = 127;
					break;
				case 1:
					mask = 34;
					break;
				case 2:
					mask = 74;
					break;
				case 3:
					mask = 112;
					break;
				case 4:
					mask = 86;
					break;
				case 5:
					mask = 25;
					break;
				default:
					mask = 118;
					break;
			}
			// Each char is XORed with 84 ^ mask, e.g. index 0 uses 84 ^ 127 = 43.
			chars[i] = (char) (chars[i] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}
}
