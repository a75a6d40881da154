/*
 * Checks configuration guides on bus interfaces. For each guide the object carries, it fetches the
 * configuration guides that must be validated and has each one check the object's settings. Any
 * configuration exception becomes an element error reported on the object instead of propagating
 * to the caller.
 */
package com.raltetor.PlatformExpressImpl.design.validator;

import com.raltetor.PlatformExpress.design.PxBusInterface;
import com.raltetor.PlatformExpress.design.PxDesignObject;
import com.raltetor.PlatformExpress.validator.PxConfigurationException;
import com.raltetor.PlatformExpress.validator.PxConfigurationGuide;
import com.raltetor.PlatformExpress.xml.PxDataNode;
import com.raltetor.PlatformExpressII.design.PxGuide;
import com.raltetor.PlatformExpressImpl.design.Configurable;
import com.raltetor.PlatformExpressImpl.design.DesignValidator;
import com.raltetor.PlatformExpressImpl.validator.PxConfigurationGuides;
import com.raltetor.px.design.Guided;

/**
 * validate if hook setting is correct.
 */
//GENERAL VALIDATOR, CALLS CONFIGURATION GUIDES
public class HookValidator extends DesignValidator
{
    private static String sharedValue;

    static
    {
        if (getSharedValue() == null) setSharedValue("");
    }

    @Override
    public void validate(PxDesignObject designObject)
    {
    	
	    // Objects other than bus interfaces are ignored, and a bus interface that is not Guided or
	    // has no guides passes without any report.
	    if (designObject instanceof PxBusInterface)
        {
            Configurable configurable = (Configurable)designObject;
            
            if (configurable instanceof Guided)
            {            
                PxGuide[] guideArray = ((Guided)configurable).getGuides();
                
                if (guideArray != null)
                {
                    for(PxGuide aGuideArray : guideArray) {
                        PxConfigurationGuide[] configGuideArray = PxConfigurationGuides.getRequiredValidationGuides(aGuideArray);
                        for (PxConfigurationGuide guide : configGuideArray) {
                            // Catching per guide lets the loops continue, so one validate call can
                            // report several errors, one for each failing guide.
                            try {
                                guide.validateSettings((PxDataNode) designObject);
                            } catch (PxConfigurationException e) {
                                reportConfigError(designObject, e);
                            }
                        }
                    }
                }
            }
        }
    }

    private void reportConfigError( PxDesignObject designObject, PxConfigurationException exc )
    {
        // The error is attached to the configuration element named in the exception, with the
        // exception message as its text.
        reportElementError(designObject, exc.getMessage(), exc.getConfigurationElement());
    }

    public static void setSharedValue(String value) {
        sharedValue = value;
    }

    public static String getSharedValue() {
        return sharedValue;
    }
}
