/*
 * Turns configurable range, width and address descriptors into numbers through PxConfigUtility,
 * evaluated in the configurable that owns them. A NumberFormatException is wrapped in a
 * PropertyStructureException carrying the descriptor's id, so callers can report which value
 * failed. A missing descriptor counts as 0.
 */
package com.raltetor.px.design.memmap;

import com.raltetor.PlatformExpress.configurable.PxConfigurable;
import com.raltetor.PlatformExpressII.configurable.PxConfigUtility;
import com.raltetor.px.design.PropertyStructureException;
import com.raltetor.px.tree.VersionTag;
import com.raltetor.px.xml.access.common.PxConfigurabilityDescriptor;

/**
 * Reads the dimensions of memory-map data from their configurable values.
 */
public final class MemoryMapDataUtil {

	private MemoryMapDataUtil() {
	}

	/**
	 * Returns the size given by a range (in addressable units) and a width (in bits), both evaluated in the
	 * configurable that owns them: the range is the timestamp of the result and the width its version.
	 *
	 * @throws PropertyStructureException if a value is not a number
	 */
	public static VersionTag toDimension(PxConfigurable owner, PxConfigurabilityDescriptor range,
			PxConfigurabilityDescriptor width) throws PropertyStructureException {
		// Evaluated first, so a bad range is reported before the width is looked at.
		long rangeValue = toLong(owner, range);
		int widthValue;
		try {
			// A range of 4096 and a width of 32 give VersionTag(4096, 32); with no width the
			// version is 0.
			widthValue = width == null ? 0 : PxConfigUtility.getIntegerValue(owner, width);
		} catch (NumberFormatException e) {
			throw new PropertyStructureException(e, width.getId());
		}
		return new VersionTag(rangeValue, widthValue);
	}

	/**
	 * Returns the long value of a configurable value in its owner, 0 when there is no value.
	 *
	 * @throws PropertyStructureException if the value is not a number
	 */
	static long toLong(PxConfigurable owner, PxConfigurabilityDescriptor value) throws PropertyStructureException {
		try {
			// A null descriptor gives 0 without calling PxConfigUtility, so missing values never
			// raise an error.
			return value == null ? 0 : PxConfigUtility.getLongValue(owner, value);
		} catch (NumberFormatException e) {
			throw new PropertyStructureException(e, value.getId());
		}
	}
}
