package com.raltetor.PlatformExpressImpl.design;

import com.raltetor.PlatformExpress.adhoc.AdhocContainer;
import com.raltetor.PlatformExpress.common.identifier.VLNVT;
import com.raltetor.PlatformExpress.design.PxBusInterface;
import com.raltetor.PlatformExpress.design.PxComponent;
import com.raltetor.PlatformExpress.design.PxDesignException;
import com.raltetor.PlatformExpress.design.PxFile;
import com.raltetor.PlatformExpress.design.PxView;
import com.raltetor.PlatformExpress.xml.PxDataNode;
import com.raltetor.PlatformExpress.xml.PxElement;
import com.raltetor.PlatformExpressII.design.PxGuide;
import com.raltetor.PlatformExpressII.hdlstyles.HdlStyleIdentifier;
import com.raltetor.PlatformExpressImpl.configurable.ConfigurationMap;
import com.raltetor.PlatformExpressImpl.powerdomain.PxComponentPowerDomain;
import com.raltetor.px.design.ComponentDocument;
import com.raltetor.px.design.PxProperty;
import java.io.PrintStream;

/**
 * The internal view of a component.
 */
public interface PxComponentII extends PxComponent, Configurable, PxDataNode {
	/** Returns the element of the instance. */
	PxElement getElement();

	/** Returns the document of the component. */
	ComponentDocument getDocument();

	/** Returns the persistent data of the instance. */
	PxElement getPersistentInstanceData();

	/** Returns the properties of the instance. */
	PxProperty getProperties();

	/** Returns the configurable values of the instance. */
	ConfigurationMap getConfigMap();

	/** Returns the ad hoc container of the component. */
	AdhocContainer getContainer();

	/** Returns the directory of the library object. */
	String getLocation();

	/** Returns the library that holds the component. */
	String getLibraryLocation();

	/** Returns the name of the HDL model. */
	String getModelName();

	/** Sets the name of the HDL model. */
	void setModelName(String modelName);

	/** Tells whether the address offsets of the ports are ignored. */
	boolean getIgnoreAddressOffsets();

	/** Returns the subcomponent of the given original instance name, or null. */
	PxComponent getSubcomponentByOriginalName(String name);

	/** Returns the view that suits an HDL style, or null. */
	PxView getCompatibleModel(HdlStyleIdentifier identifier);

	/** Returns the view of the given identifier, or null. */
	PxView getVerificationEnvironment(String id);

	/** Selects the current view. */
	void setCurrentVerificationEnvironment(String id);

	/** Returns the power domains of the component. */
	PxComponentPowerDomain[] getComponentPDs();

	/** Returns the kind of component. */
	int getType();

	/** Tells whether the component is a macro component. */
	boolean isMacroComponent();

	/** Returns the description of the instance in the design. */
	com.raltetor.PlatformExpressImpl.designData.xml.PxComponentXml getComponentXmlObject();

	/** Returns the persistent data of the design the component stands for, or null. */
	PersistentDesignData getPersistentDesignData();

	/** Returns the interface connected to a bus interface of a subcomponent, or null. */
	PxBusInterface getConnection(PxBusInterface busInterface);

	/** Adds a placeholder for a bus interface whose definition could not be read. */
	PxBusInterface addErroredBusInterface(String name, VLNVT busType, String abstractionName);

	/** Returns the views. */
	PxView[] getViews();

	/** Returns the current view. */
	PxView getCurrentModel();

	/** Returns the HDL language of the current view. */
	String getHdlLanguage() throws PxDesignException;

	/** Returns the HDL parameters of the current view. */
	PxElement[] getHdlParameters();

	/** Returns the library files of the current view. */
	PxFile[] getLibraries();

	/** Returns the matches of bus interfaces with a replaced component. */
	PxInterfaceMapII[] getReplacementMap();

	/** Returns the configurator guides. */
	PxGuide[] getGuides();

	/** Prints the component for diagnosis. */
	void dump(PrintStream out, int indentLevel);
}
