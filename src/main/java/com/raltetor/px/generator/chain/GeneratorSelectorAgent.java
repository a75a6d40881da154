/*
 * Base of the agents that pick generators for a design: selectGenerators stores the design, starts
 * a fresh list and calls configure, whose default is processDesign. Subclasses override either
 * hook and fill the list through getGenerators or replace it with setGenerators.
 */
package com.raltetor.px.generator.chain;

import com.raltetor.PlatformExpress.design.PxDesign;
import com.raltetor.PlatformExpress.generator.PxGeneratorException;

import java.util.ArrayList;
import java.util.List;

/**
 * An agent of a generator chain that selects generators for a design: the generators of other chains or the
 * generators of the design's components.
 */
abstract class GeneratorSelectorAgent {

	private PxDesign design;
	private List<PxGeneratorWrapper> generators = new ArrayList<PxGeneratorWrapper>();

	/**
	 * Selects the generators of this agent for the design and returns them in the order they are to run.
	 */
	final List<PxGeneratorWrapper> selectGenerators(PxDesign design) throws PxGeneratorException {
		this.design = design;
		// A fresh list on every call, so reusing an agent never carries over the generators of an
		// earlier selection.
		this.generators = new ArrayList<PxGeneratorWrapper>();
		configure(design);
		// Returns the field as it stands after configure, so a list installed by setGenerators is
		// what the caller gets; with no override it is empty.
		return generators;
	}

	/**
	 * Configures the agent for the design; by default the design is processed.
	 */
	void configure(PxDesign design) throws PxGeneratorException {
		processDesign(design);
	}

	/**
	 * Processes the design, adding the generators selected for it; an agent that processes nothing selects
	 * no generator.
	 */
	void processDesign(PxDesign design) throws PxGeneratorException {
	}

	/**
	 * Returns the design the generators are selected for.
	 */
	PxDesign getDesign() {
		return design;
	}

	/**
	 * Returns the selected generators; the list can be changed.
	 */
	List<PxGeneratorWrapper> getGenerators() {
		return generators;
	}

	/**
	 * Replaces the selected generators.
	 */
	void setGenerators(List<PxGeneratorWrapper> generators) {
		this.generators = generators;
	}
}
