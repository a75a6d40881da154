/*
 * Provides static entry points that pass hierarchy creation for a design to HCCreatorImpl, plus a
 * static enabled flag that is switched on when the class loads.
 */
package com.raltetor.PlatformExpress.hier;

import com.raltetor.PlatformExpress.common.identifier.VLNVT;
import com.raltetor.PlatformExpress.design.PxDesign;
import com.raltetor.PlatformExpress.design.PxDesignException;
import com.raltetor.PlatformExpressImpl.designData.HCCreatorImpl;

public class PxHCUtils
{
	public static void createHC(PxDesign design)
	throws PxDesignException
	{
		HCCreatorImpl.createHC(design);
	}

	public static void createHC(VLNVT vlnvt, PxDesign design,  String comment)
	throws PxDesignException
	{
		HCCreatorImpl.createHC(vlnvt, design, null);
	}

	private static boolean enabled;

	static 
	{
		// After class loading the flag reads true until setEnabled changes it.
		if (!PxHCUtils.getEnabled())
			PxHCUtils.setEnabled(true);
	}

	public static void setEnabled(boolean enabled)
	{
		PxHCUtils.enabled = enabled;
	}

	public static boolean getEnabled()
	{
		return enabled;
	}

	public static boolean isNotEnabled()
	{
		return !getEnabled();
	}
}
