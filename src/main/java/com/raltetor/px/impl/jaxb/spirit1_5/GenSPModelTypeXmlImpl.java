/*
 * Binds a component model as an optional views wrapper followed by an optional ports wrapper, in
 * the order propOrder fixes. Each wrapper is a static nested class holding one list. A caller
 * builds a model by filling a wrapper's list through its getter and then handing the wrapper to
 * setViews or setPorts.
 */
package com.raltetor.px.impl.jaxb.spirit1_5;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The model of a component: its views and its ports.
 */
@XmlType(name = "modelType", propOrder = { "views", "ports" })
public class GenSPModelTypeXmlImpl {

	protected GenSPViewsXmlImpl views;
	protected GenSPPortsXmlImpl ports;

	/** Sets the views. */
	public void setViews(GenSPViewsXmlImpl value) {
		this.views = value;
	}

	/** Sets the ports. */
	public void setPorts(GenSPPortsXmlImpl value) {
		this.ports = value;
	}

	/**
	 * The views of a component model.
	 */
	@XmlType(name = "", propOrder = { "view" })
	public static class GenSPViewsXmlImpl {

		@XmlElement(required = true)
		protected List<GenSPViewTypeXmlImpl> view;

		/** Returns the live list of views. */
		public List<GenSPViewTypeXmlImpl> getView() {
			// The list is created on first access, so getView never returns null and an unfilled
			// wrapper reads as empty; entries added to the returned list go straight into this
			// object.
			if (view == null) {
				view = new ArrayList<GenSPViewTypeXmlImpl>();
			}
			return this.view;
		}
	}

	/**
	 * The ports of a component model.
	 */
	@XmlType(name = "", propOrder = { "port" })
	public static class GenSPPortsXmlImpl {

		@XmlElement(required = true)
		protected List<GenSPPortTypeXmlImpl> port;

		/** Returns the live list of ports. */
		public List<GenSPPortTypeXmlImpl> getPort() {
			if (port == null) {
				port = new ArrayList<GenSPPortTypeXmlImpl>();
			}
			return this.port;
		}
	}
}
