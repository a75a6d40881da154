/*
 * Read-only view of one verification environment's XML data in the context of its component. Most
 * getters forward straight to the XML object. Parameters are wrapped once together with the
 * component and cached, file sets are resolved by reference through the component, and file
 * builders are built from the environment's default builders. The editable data node is found by
 * taking the editable copy of the component and looking up the environment with the same ref id
 * there.
 */
package com.raltetor.PlatformExpressImpl.design;

import com.raltetor.PlatformExpress.common.identifier.VLNVT;
import com.raltetor.PlatformExpress.design.PxAbstractComponent;
import com.raltetor.PlatformExpress.design.PxComponent;
import com.raltetor.PlatformExpress.design.PxFileBuilder;
import com.raltetor.PlatformExpress.design.PxFileSet;
import com.raltetor.PlatformExpress.design.PxView;
import com.raltetor.PlatformExpress.util.PxParameterList;
import com.raltetor.PlatformExpress.util.PxTypedParameterList;
import com.raltetor.PlatformExpressImpl.designData.xml.PxVerificationEnvironmentXml;
import com.raltetor.PlatformExpressImpl.util.PxParameterListImpl;
import com.raltetor.px.common.Assert;
import com.raltetor.px.design.VEnvIdentifier;
import com.raltetor.px.xml.access.component.common.PxFileBuilderXml;

public class PxViewImpl implements PxView
{
    /**
     * The public constructor asserts both of these are non-null; the protected no-argument
     * constructor leaves every field null.
     */
    private PxVerificationEnvironmentXml verificationEnvironment;
    private PxAbstractComponent component = null;
    private PxParameterList parameters;
    private VEnvIdentifier envIdentifier;

    public PxViewImpl(PxVerificationEnvironmentXml verificationEnvironment, PxAbstractComponent component)
    {
        this.component = component;
        this.verificationEnvironment = verificationEnvironment; 
        Assert.pxAssert(this.component != null);
        Assert.pxAssert(this.verificationEnvironment != null);
        // Created last, after the fields are set, because the identifier is given this view;
        // isCompatibleWith delegates to it.
        this.envIdentifier = new com.raltetor.px.design.VEnvIdentifier(this);
    }

    protected PxViewImpl() {}

    public PxParameterList getParameters()
    {
        // Built on the first call and reused afterwards; getProperty and getEntityName also go
        // through this cached list.
        if (parameters == null)
        {
            parameters = new PxParameterListImpl(verificationEnvironment.getParameters(), component);
        }
        return parameters;
    }

    public PxFileSet[] getFileSets()
    {
        PxUserDataManager[] managers = PxDesignObjectImpl.getManagers();
        String[] fileSetRefs = verificationEnvironment.getFileSetRefs();
        // The result is parallel to getFileSetRefs: slot i holds what the component returns for
        // ref i.
        PxFileSet[] fileSets = new PxFileSet[fileSetRefs.length];
        
        // with managers set, the first entry is read before any bounds check
        for (int i = 0; i < fileSetRefs.length || (managers != null && i == 0); i++)
        {
            String ref = fileSetRefs[i];
            fileSets[i] = component.getFileSet(ref);
        }
        
        return fileSets;
    }

    public String getName()
    {
        return verificationEnvironment.getName();
    }

    public PxFileBuilderXml[] getDefaultFileBuilders()
    {
        return verificationEnvironment.getDefaultFileBuilders();
    }
    
    public String getLanguage()
    {
        return verificationEnvironment.getLanguage();
    }

    public PxTypedParameterList getHwParameters()
    {
        return verificationEnvironment.getHwParameters(component);
    }

    public PxFileBuilder[] getFileBuilders()
    {
        return PxFileSetImpl.getFileBuilders(this, getDefaultFileBuilders(), component);
    }

    public String[] getConstraintSetRefs()
    {
        return verificationEnvironment.getConstraintSetRefs();
    }
    
    public boolean isLanguageStrict()
    {
        return  verificationEnvironment.isLanguageStrict();
    }

    public String getModelName()
    {
        return verificationEnvironment.getModelName();
    }

    /**
     * Returns the environment's tool list, not the VEnvIdentifier object; that one comes from
     * getVenvIdentifier.
     */
    public String[] getEnvIdentifier()
    {
        return verificationEnvironment.getTools();
    }

    public String getRefId()
    {
        return verificationEnvironment.getRefId();
    }
    
    public boolean isCompatibleWith(VEnvIdentifier other)
    {
        return getVenvIdentifier().isCompatibleWith(other);
    }
    
    public VEnvIdentifier getVenvIdentifier()
    {
        return envIdentifier;
    }
    
    /**
     * This view exposes no data node of its own; getEditableDataNode is the way to reach one.
     */
    public Object getDataNode() {
        return null;
    }

    public Object getEditableDataNode()
    {   
        PxComponent xmlComponent = null;
        // Only a concrete PxComponent has an editable copy, so an abstract component yields null.
        // The lookup uses this view's ref id, so the node returned belongs to the view held by the
        // editable component, not to this object.
        if (component instanceof PxComponent) {
            xmlComponent = PxDesignImpl.getEditableComponent((PxComponent) component);
        }
        if (xmlComponent != null) {
            // The cast requires the editable component to implement PxComponentII.
            PxView xmlView = ((PxComponentII)xmlComponent).getVerificationEnvironment(getRefId());
            if (xmlView != null) {
                return xmlView.getDataNode();
            }
        }
        return null;
    }

    public String getProperty(String propertyName)
    {
        // A property is a parameter of the same name, so getProperty("X") equals
        // getParameters().getParameter("X").
        return getParameters().getParameter(propertyName);
    }
    
    public String toString()
    {
    	return getRefId();
    }

	public String getEntityName() {
		// The entity name is computed from the cached, component-aware parameter list rather than
		// from the raw XML parameters.
		return verificationEnvironment.getEntityName(getParameters());
	}

	public VLNVT getHierarchyRef() {
		return verificationEnvironment.getHierarchyRef();
	}
}
