/*
 * Answers code that asks its runtime environment during a batch run: the design is the one
 * setDesign last stored, null before any call, and the run is never interactive.
 */
package com.raltetor.px.batch;

import com.raltetor.PlatformExpress.design.PxDesign;
import com.raltetor.PlatformExpressImpl.runtime.PxGraphics;
import com.raltetor.PlatformExpressImpl.runtime.PxRuntimeEnvironment;

/**
 * The runtime environment of batch runs: not interactive, without graphics, with the design being processed
 * as the current design.
 */
public class BatchEnvironment implements PxRuntimeEnvironment {

	private PxDesign design;

	/**
	 * Sets the design the batch run processes.
	 */
	public void setDesign(PxDesign design) {
		this.design = design;
	}

	@Override
	public PxDesign getCurrentDesign() {
		return design;
	}

	@Override
	public boolean isInteractive() {
		return false;
	}

	@Override
	public PxGraphics getGraphics() {
		// Batch runs have no graphics, so this is always null.
		return null;
	}
}
