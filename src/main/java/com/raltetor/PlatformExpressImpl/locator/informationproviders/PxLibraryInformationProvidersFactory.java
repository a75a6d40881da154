/*
 * Maps object-type strings to fixed arrays of information providers and holds one shared prefix
 * string. A static initializer builds each array once, stores it under the toString of a
 * SpiritObjectTypes or PxObjectTypes constant, and sets the prefix to an empty string;
 * getProviders then looks arrays up by that string. The prefix is read by PDIInfoProvider and
 * PMDInfoProvider, whose copy loops check bounds from the first element only when it is non-null.
 */
package com.raltetor.PlatformExpressImpl.locator.informationproviders;

import com.raltetor.PlatformExpress.common.identifier.PxObjectTypes;
import com.raltetor.PlatformExpress.common.identifier.SpiritObjectTypes;
import com.raltetor.PlatformExpressImpl.locator.PxLibraryObjectInformationProvider;

import java.util.HashMap;
import java.util.Map;

/**
 * This class is used to get the required information based on Object type
 */
public class PxLibraryInformationProvidersFactory
{
    /**
     * Returns Information provider for a given type.
     *
     * @param objectType Type of the File e.g. Component
     * @return The information provider
     */
    public static PxLibraryObjectInformationProvider[] getProviders(String objectType)
    {
        // Returns the stored array itself, so a caller that changes it changes what every later
        // caller gets; an unregistered type yields null, while PDI yields an empty array.
        return(providersByType.get(objectType));
    }
    
    /**
     * Sets the Prefix
     * @param streamType The Prefix
     */
    public static void setPrefix(String streamType)
    {
    	// Static and unsynchronized, so one value is shared by all providers and every thread;
    	// passing null changes how the providers named above start their loops.
    	prefix = streamType;
    }
    
    /**
     * Gives the Prefix
     * @return The Prefix
     */
    public static String getPrefix()
    {
    	return prefix;
    }
    
    /**
     * Must be declared above the static block: initializers run in text order, and the block's put
     * calls would otherwise find the map still null.
     */
    private static Map<String, PxLibraryObjectInformationProvider[]> providersByType =
        new HashMap<String, PxLibraryObjectInformationProvider[]>();
    
    /**
     * Runs before the static block, so the setPrefix("") there replaces this null; moving this
     * declaration below the block would reset the prefix to null.
     */
    private static String prefix = null;
    
    static
    {
        PxLibraryObjectInformationProvider[] componentInformationProviders =
            new PxLibraryObjectInformationProvider[]{
                new HiddenInfoProvider(),
                new BusIfcInfoProvider(),
                new ChannelInfoProvider()
            };
        setPrefix("");
        
        PxLibraryObjectInformationProvider[] busDefinitionInformationProviders =
            new PxLibraryObjectInformationProvider[]{
                new BusExtendsInfoProvider()
            };
        
        PxLibraryObjectInformationProvider[] decoderInformationProviders =
            new PxLibraryObjectInformationProvider[]{
                new DecoderLanguageInfoProvider(),
                new DecoderBusInfoProvider()
            };
        
        PxLibraryObjectInformationProvider[] generatorChainInformationProviders =
            new PxLibraryObjectInformationProvider[]{
                new GeneratorPresentationInfoProvider(),
                new GeneratorGroupInfoProvider()
            };
        
        // Empty rather than absent, so a lookup for PDI gets zero providers instead of null.
        PxLibraryObjectInformationProvider[] pdiInformationProviders =
            new PxLibraryObjectInformationProvider[]{};
    
        PxLibraryObjectInformationProvider[] disigDefinitionInformationProviders =
            new PxLibraryObjectInformationProvider[]{
                new AbstractionExtendsInfoProvider()
            };
        
        PxLibraryObjectInformationProvider[] abstractorInformationProviders =
            new PxLibraryObjectInformationProvider[]{
                new AbstractorInfoProvider()
            };
        
        PxLibraryObjectInformationProvider[] designInformationProviders =
                new PxLibraryObjectInformationProvider[]{
                    new PMDInfoProvider()
                };
        
        providersByType.put(SpiritObjectTypes.COMPONENT.toString(), componentInformationProviders);
        providersByType.put(SpiritObjectTypes.BUS_DEFINITION.toString(), busDefinitionInformationProviders);
        providersByType.put(SpiritObjectTypes.ABSTRACTION_DEF.toString(), disigDefinitionInformationProviders);
        providersByType.put(PxObjectTypes.DECODER.toString(), decoderInformationProviders);
        providersByType.put(SpiritObjectTypes.GENERATOR_CHAIN.toString(), generatorChainInformationProviders);
        providersByType.put(PxObjectTypes.PDI.toString(), pdiInformationProviders);
        providersByType.put(SpiritObjectTypes.PMD.toString(), designInformationProviders);
        providersByType.put(SpiritObjectTypes.ABSTRACTOR.toString(), abstractorInformationProviders );      
    }
}
