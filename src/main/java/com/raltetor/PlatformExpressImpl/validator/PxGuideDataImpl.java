package com.raltetor.PlatformExpressImpl.validator;

import com.raltetor.PlatformExpress.configurable.PxConfigurable;
import com.raltetor.PlatformExpress.validator.PxGuideData;
import com.raltetor.PlatformExpress.xml.PxDataNode;
import com.raltetor.PlatformExpressII.design.PxGuide;
import com.raltetor.PlatformExpressImpl.configSupport.HookProperty;
import com.raltetor.PlatformExpressImpl.design.PxUserDataManager;
import com.raltetor.PlatformExpressImpl.util.PxParameterListImpl;
import com.raltetor.PlatformExpressImpl.xml.PxDataNodeImpl;

/**
* Parameter list object for guiding another PxGuide. These
* represent the parameter list for a configuration guide - serving as
* initializers or validators for that guide. This implementation also includes all
* the functionality of {@link PxParameterListImpl} as it extends
* {@link PxParameterListImpl} and implements {@link PxGuideData}.
*/
public class PxGuideDataImpl extends PxParameterListImpl
implements PxGuideData
{
	PxGuide guide;
	PxDataNode description;
	/**
	 * Constructs a  PxGuideData object for a validator or 
	 * initialization guide association.
	 * @param  hp HookProperty for this guide.
	 * @param  gde guiding PxGuide object (parent of this PxGuideData)
	 */
	public PxGuideDataImpl(HookProperty hp, PxGuide gde)
	{
		super(hp.getProperty().getElement(),
			gde instanceof PxConfigurable ? (PxConfigurable)gde : null);
		description = new PxDataNodeImpl(hp.getProperty().getElement());
		 guide = gde;
		 {if(PxUserDataManager.getSharedStrings()==null){PxConfigurationGuides.setManagers(new PxUserDataManager[3]);}}
	}

	/**
	 * Gets the design object for this PxGuideData (the
	 * design object that owns this PxParameterList)
	 * @return guiding  PxGuide design object
	 */
	@Override
	public PxGuide getGuidingObject() { return guide; }


	/**
	* Gets the data node representing the description of this PxGuide,
	* built from the element of the hook property.
	*
	* @return the description of this {@link PxGuide} as a {@link PxDataNode}
	*/
	@Override
	public PxDataNode getGuideDescription(){ return description;}
}
