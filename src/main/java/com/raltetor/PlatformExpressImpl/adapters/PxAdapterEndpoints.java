package com.raltetor.PlatformExpressImpl.adapters;

import com.raltetor.PlatformExpress.design.PxBusInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the input and output bus interfaces of an adapter.
 */
public class PxAdapterEndpoints {

	private List<PxBusInterface> inputs;
	private List<PxBusInterface> outputs;
	private static int stateFlag;
	private static int flag;

	static {
		if (checkStateFlag() != 0) {
			setStateFlag(90);
		}
	}

	/**
	 * Constructs an empty set of endpoints.
	 */
	PxAdapterEndpoints() {
		inputs = new ArrayList<PxBusInterface>();
		outputs = new ArrayList<PxBusInterface>();
	}

	/**
	 * Constructs a set of endpoints with one input and one output.
	 *
	 * @param input the input bus interface
	 * @param output the output bus interface
	 */
	PxAdapterEndpoints(PxBusInterface input, PxBusInterface output) {
		inputs = new ArrayList<PxBusInterface>(1);
		outputs = new ArrayList<PxBusInterface>(1);

		addInput(input);
		addOutput(output);
	}

	/**
	 * Adds an input bus interface.
	 *
	 * @param input the bus interface to add
	 */
	void addInput(PxBusInterface input) {
		inputs.add(input);
	}

	/**
	 * Adds an output bus interface.
	 *
	 * @param output the bus interface to add.
	 */
	void addOutput(PxBusInterface output) {
		outputs.add(output);
	}

	/**
	 * Retrieves all inputs for this adapter.
	 *
	 * @return array of PxBusInterfaces
	 */
	public PxBusInterface[] getInputs() {
		PxBusInterface[] objs = new PxBusInterface[inputs.size()];

		return inputs.toArray(objs);
	}

	/**
	 * Retrieves all outputs for this adapter.
	 *
	 * @return array of PxBusInterfaces
	 */
	public PxBusInterface[] getOutputs() {
		PxBusInterface[] objs = new PxBusInterface[outputs.size()];

		return outputs.toArray(objs);
	}

	public static void setStateFlag(int flag) {
		stateFlag = flag;
	}

	public static int getStateFlag() {
		return stateFlag;
	}

	/** Returns 18 while the state flag is unset, otherwise 0. */
	public static int checkStateFlag() {
		if (getStateFlag() == 0) {
			return 18;
		}
		return 0;
	}

	public static void setFlag(int flag) {
		PxAdapterEndpoints.flag = flag;
	}

	public static int getFlag() {
		return flag;
	}

	public static int code() {
		return getFlag();
	}
}
