/*
 * Exposes a view's model parameters by name, while each value lives in the owner's configuration
 * rather than here. Reads turn a parameter's configurability descriptor into a string through
 * PxConfigUtility. Writes look up the owner's configuration element for that descriptor and store
 * into it only when it is editable.
 */
package com.raltetor.PlatformExpressImpl.util;

import com.raltetor.PlatformExpress.configurable.PxConfigurable;
import com.raltetor.PlatformExpress.configurable.PxConfigurationElement;
import com.raltetor.PlatformExpress.design.PxDesignException;
import com.raltetor.PlatformExpress.util.PxTypedParameterList;
import com.raltetor.PlatformExpressII.configurable.PxConfigUtility;
import com.raltetor.PlatformExpressII.configurable.PxEditConfigurationElement;
import com.raltetor.px.xml.access.common.PxConfigurabilityDescriptor;
import com.raltetor.px.xml.access.common.PxModelParameter;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The model parameters of a view: each value is read from (and stored in) the configuration of the owner.
 */
public class PxTypedParameterListImpl implements PxTypedParameterList
{
	/**
	 * Kept in declaration order; a repeated name keeps its first place and the last parameter
	 * given.
	 */
	private final Map<String, PxModelParameter> parameters = new LinkedHashMap<String, PxModelParameter>();
	private final PxConfigurable configurable;

	/** Creates the list over the model parameters, configured by the given owner. */
	public PxTypedParameterListImpl(PxModelParameter[] modelParameters, PxConfigurable configurable)
	{
		this.configurable = configurable;
		// A null array gives an empty list, on which every set throws.
		if (modelParameters != null)
		{
			for (PxModelParameter parameter : modelParameters)
				parameters.put(parameter.getName(), parameter);
		}
	}

	/** Returns the configured value of the parameter, or null if there is none of that name. */
	@Override
	public String getParameter(String name)
	{
		PxModelParameter parameter = parameters.get(name);
		// An unknown name gives null here, while setParameter throws for it.
		return parameter == null ? null : PxConfigUtility.getStringValue(configurable, parameter.getValue());
	}

	/** {@inheritDoc} */
	@Override
	public String[] getParameterNames()
	{
		return parameters.keySet().toArray(new String[parameters.size()]);
	}

	/** Stores the value in the configuration element of the parameter; throws if it cannot be configured. */
	@Override
	public void setParameter(String name, String value) throws PxDesignException
	{
		PxModelParameter parameter = parameters.get(name);
		if (parameter == null)
			throw PxDesignException.newException("No parameter named " + name);
		PxConfigurabilityDescriptor descriptor = parameter.getValue();
		// Without an owner there is no element, which the next check reports as not configurable.
		PxConfigurationElement element = configurable == null ? null : configurable.getConfigurationElement(descriptor);
		// instanceof is false for null, so a descriptor the owner cannot map throws too.
		if (!(element instanceof PxEditConfigurationElement))
			throw PxDesignException.newException("Parameter " + name + " is not configurable");
		((PxEditConfigurationElement) element).storeValue(value);
	}
}
