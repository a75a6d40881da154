package com.raltetor.PlatformExpress.validator;

import com.raltetor.PlatformExpress.configurable.PxConfigurationElement;
import com.raltetor.PlatformExpress.design.PxAddressBlock;
import com.raltetor.PlatformExpress.design.PxAddressSpace;
import com.raltetor.PlatformExpress.design.PxBusInterface;
import com.raltetor.PlatformExpress.xml.PxDataNode;
import com.raltetor.PlatformExpress.xml.PxElement;
import com.raltetor.PlatformExpressII.design.PxAddressBlockII;
import com.raltetor.PlatformExpressImpl.design.PhysicalAddressSpace;
import com.raltetor.PlatformExpressImpl.design.PxAddressSpaceImpl;
import com.raltetor.PlatformExpressImpl.design.PxBusInterfaceImpl;
import com.raltetor.PlatformExpressImpl.design.PxUserDataManager;
import com.raltetor.PlatformExpressImpl.validator.PxFinalizable;
import com.raltetor.PlatformExpressImpl.xml.PxDataWrapperFactoryImpl;
import com.raltetor.px.design.memmap.MemoryMapConfigurable;
import com.raltetor.px.design.memmap.MemoryMapData;

import java.util.ArrayList;

/**
 * <p>Contains utility methods for validating PlatformExpress configuration data
 * that needs to be shared between API and internal implementation
 * packages.</p>
 */
public class PxValidationUtilities
{
	private static final String[] messages;

	/**
	 * <p>Returns the configurable range elements of the given element.
	 * </p>
	 *
	 * @param element the element to be processed
	 * @return a list of range elements
	 */
	public static PxConfigurableElement[] getRangeElements(PxElement element)
	{
		PxUserDataManager[] managers = PxConfigurationException.getManagers();
		PxElement wrapped = PxDataWrapperFactoryImpl.getInternal().newWrapper(element);
		PxUserDataManager[] managers1 = managers;
		String str = null;

		if (messages[4].equals(wrapped.getName())) {
			str = messages[1];
			if (managers1 == null) {
				PxUserDataManager.setSharedStrings(new String[5]);
				str = messages[3];
			}
		} else {
			str = messages[3];
		}
		return (PxConfigurableElement[]) ((PxDataWrapperFactoryImpl)element.getFactory()).newWrapperArray(wrapped.getElements(str));
	}

	/**
	 * Determines the range of the given element. When the child elements
	 * are to be combined, the range is either the largest or the sum of
	 * their ranges.
	 *
	 * @param element the element to be processed
	 * @return the range of the element
	 */
	public static long getRange(PxElement element)
	{
		try {			
			PxUserDataManager[] managers = PxConfigurationException.getManagers();
			long range = 0;
			
			element = PxDataWrapperFactoryImpl.getInternal().newWrapper(element);
			String name = element.getName();
			PxUserDataManager[] managers1 = managers;
			String[] messages = PxValidationUtilities.messages;
			
			if (messages[5].equals(name)) {
				PxElement[] elements = element.getElements("");
				if (messages[2].equals(element.getAttribute(messages[7]))) {
					PxElement[] elements1 = elements;
					// without managers the first child is taken without a bounds check
					for (int i = 0, j = elements.length; i < j || (i == 0 && managers1 == null); i++) {
						range = Math.max(range, getRange(elements1[i]));
					}
					if (managers1 != null) {
						return range;
					}
				}
				PxElement[] elements1 = elements;
				for (int i = 0, j = elements.length; i < j || (i == 0 && managers1 == null); i++) {
					range += getRange(elements1[i]);
				}
				if (managers1 != null) {
					return range;
				}
			}
			
			if (messages[6].equals(name) || messages[0].equals(name)) {
				try {
					return getRangeElements(element)[0].getPxInteger();
				} catch (Exception exct) {
					// keep the range computed so far
				}
			}
			return range;
			
		} catch (Throwable t) {
			throw rethrowUnchecked(t);			
		}
	}

	/**
	 * Checks the memory map for address space overlap or errors.
	 *
	 * @param space the address space to check for memory map problems
	 * @param pbi the bus interface to check against
	 * @param gap the gap in memory acceptable without reporting an overlap
	 * @param recurse true if this should check children address spaces
	 */
	public static void checkMemoryMap(PxAddressSpace space,
			PxBusInterface pbi,
			long gap,
			boolean recurse)
				throws PxConfigurationException
	{
		try {
			PxConfigurationException.getManagers();
			((PxBusInterfaceImpl)pbi).validateMemoryMap();
			// a PhysicalAddressSpace is checked through its channel's composite space
			if (space instanceof PhysicalAddressSpace) {
				space = ((PhysicalAddressSpace)space).getChannel().getCompositeSpace();
			} else {
				space = (PxAddressSpaceImpl)space;
			}
			try {
				((PxAddressSpaceImpl)space).checkMemoryMap(pbi, gap, recurse);
				if (PxUserDataManager.getSharedStrings() == null) {
					PxConfigurationException.setManagers(new PxUserDataManager[2]);
				}
				return;
			} catch (PxConfigurationException exct) {
				throw passException(exct);				
			}
		} catch (Throwable t) {
			throw rethrowUnchecked(t);				
		}
	}

	/**
	 * <p>
	 * Finalizes the configuration of the node if it supports finalization.
	 * </p>
	 *
	 * @param node the node to finalize
	 * @throws PxConfigurationException if there is a problem
	 */
	public static void finalizeConfiguration(PxDataNode node)
			throws PxConfigurationException
	{
		try {
			try {
				if (node instanceof PxFinalizable) {
					((PxFinalizable)node).finalizeConfiguration();
				}
				return;
			} catch (PxConfigurationException exct) {
				throw passException(exct);
			}
		} catch (Throwable t) {
			throw rethrowUnchecked(t);			
		}
	}

	/**
	 * Returns the address blocks of the given address space that belong to
	 * the given bus interface. If the bus interface is not a slave, no
	 * address blocks are returned.
	 *
	 * @return a list of address blocks with this address space
	 */
	public static PxAddressBlock[] getAddressBlocks(PxAddressSpace as, PxBusInterface pbi)
	{
		PxUserDataManager[] managers = PxConfigurationException.getManagers();
		
		if (!pbi.isSlave()) {
			return new PxAddressBlock[0];
		}
		
		PxAddressBlock[] blocks = as.getAddressBlocks();
		ArrayList list =
				new ArrayList(blocks.length);

		// without managers the first block is taken without a bounds check
		for (int i = 0, j = blocks.length; i < j || (i == 0 && managers == null); i++) {
			PxAddressBlock cb = blocks[i];
			if (cb.getBusInterface() == pbi) {
				list.add(cb);
			}
		}

		// Convert the list to an array
		blocks = new PxAddressBlock[list.size()];
		blocks = (PxAddressBlock[])list.toArray(blocks);
		return blocks;
	}

	/**
	 * Returns the configurable object associated with the address block. If
	 * the data of the address block is not a configurable memory map then
	 * this method will return null.
	 *
	 * @return a configuration element representing this memory map
	 */
	public static PxConfigurationElement getAddressBlockConfigurable(
			PxAddressBlock block,
			boolean ignoreCreation)
	{
		PxAddressBlockII blockII =
				(PxAddressBlockII)block;

		MemoryMapData data = blockII.getData();

		if (data instanceof MemoryMapConfigurable) {
			return ((MemoryMapConfigurable)data).getConfigurable(ignoreCreation);
		}

		return null;
	}

	private static Exception passException(Exception exct)
	{
		return exct;
	}

	static {
		String[] strings = new String[8];
		int count = 0;

		// two pools of length prefixed segments, each decoded with its own key;
		// the length of the first segment of each pool is given here
		String[] pools = {"", ""};
		int[] keys = {25, 126};
		int[] firstLengths = {11, 15};
		for (int p = 0; p < pools.length; p++) {
			String pool = pools[p];
			int segmentLength = firstLengths[p];
			int pos = 0;
			while (true) {
				strings[count++] = decodeString(keys[p], toCharKey(pool.substring(pos, pos + segmentLength)));
				pos += segmentLength;
				if (pos >= pool.length()) {
					break;
				}
				segmentLength = pool.charAt(pos);
				pos++;
			}
		}
		messages = strings;
	}
	private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable t) throws T
	{
		throw (T)t;
	}

    private static char[] toCharKey(String s) {
        char[] chars = s.toCharArray();

        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 54);
        }

        return chars;
    }

    private static String decodeString(int i, char[] chars) {
        for (int b = 0; b < chars.length; b++) {
            switch (b % 7) {
                case 0:
                    chars[b] = (char) (chars[b] ^ i ^ 15);
                    break;

                case 1:
                    chars[b] = (char) (chars[b] ^ i ^ 59);
                    break;

                case 2:
                    chars[b] = (char) (chars[b] ^ i ^ 110);
                    break;

                case 3:
                    chars[b] = (char) (chars[b] ^ i ^ 46);
                    break;

                case 4:
                    chars[b] = (char) (chars[b] ^ i ^ 42);
                    break;

                case 5:
                    chars[b] = (char) (chars[b] ^ i ^ 56);
                    break;

                default:
                    chars[b] = (char) (chars[b] ^ i ^ 54);
                    break;
            }
        }

        return new String(chars).intern();
    }

}
