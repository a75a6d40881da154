package com.raltetor.PlatformExpress.generator;

import com.raltetor.PlatformExpress.design.PxDesign;
import com.raltetor.PlatformExpress.design.PxDesignObject;
import com.raltetor.PlatformExpress.util.PxParameterList;

/**
 * A generator run on a design.
 */
public interface PxGenerator {
	/** Runs the generator. */
	void generate(PxDesign design, PxDesignObject runObject, PxParameterList parameters) throws PxGeneratorException;
}
