package com.raltetor.PlatformExpressImpl.adapters;

import com.raltetor.PlatformExpress.common.identifier.SpiritObjectTypes;
import com.raltetor.PlatformExpress.common.identifier.VLNVT;
import com.raltetor.PlatformExpress.design.PxBusInterface;
import com.raltetor.PlatformExpress.design.PxBusInterfaceTemplate;
import com.raltetor.PlatformExpress.design.PxChannel;
import com.raltetor.PlatformExpress.design.PxComponent;
import com.raltetor.PlatformExpress.project.PxProject;
import com.raltetor.PlatformExpressImpl.design.PxAbstractorImpl;
import com.raltetor.PlatformExpressImpl.design.PxProjectImpl;
import com.raltetor.PlatformExpressImpl.design.PxUserDataManager;
import com.raltetor.PlatformExpressImpl.designData.xml.PxBusInterfaceXml.AbstractorInterfaceReference;
import com.raltetor.PlatformExpressImpl.designData.xml.PxBusInterfaceXml.BusInterfaceReference;
import com.raltetor.PlatformExpressImpl.designData.xml.PxComponentXml.ChannelReference;
import com.raltetor.px.common.Assert;
import com.raltetor.px.locator.Locator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PxConnectionAdapters
{
    public static final int DESIGN_TIME_ADAPTERS = 1;
    public static final int GENERATION_TIME_ADAPTERS = 2;
    private static final String[] lookupStrings;
    
    static 
    {
        String[] decoded = new String[11];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '2';
        int pos = -1;
        
        outer: while (true)
        {
            int keyVal = 67;
            pos++;
            String chunk = encoded.substring(pos, pos + chunkLength);
            int stage = -1;
            
            while (true)
            {
                String value = decodeLookupString(keyVal, toCharBuffer(chunk));
                
                switch (stage)
                {
                case 0:
                    decoded[count++] = value;
                    if ((pos += chunkLength) < encodedLength)
                    {
                        chunkLength = encoded.charAt(pos);
                        break;
                    }
                    lookupStrings = decoded;
                    break outer;
                default:
                    decoded[count++] = value;
                    if ((pos += chunkLength) < encodedLength)
                    {
                        chunkLength = encoded.charAt(pos);
                        continue outer;
                    }
                    // continue with the second encoded block
                    encoded = "";
                    encodedLength = "".length();
                    chunkLength = '&';
                    pos = -1;
                    break;
                }
                
                keyVal = 124;
                pos++;
                chunk = encoded.substring(pos, pos + chunkLength);
                stage = 0;
            }
        }
    }
    
   
    /**
     * Return a set of connection types to which given connection type can be adapted
     * within given project.
     * 
     * <p>This is the same as {@link #findAdaptations(PxProject, PxConnectionType, int)}
     * with <code>adapterScope</code> parameter of {@link #DESIGN_TIME_ADAPTERS}.
     * 
     * @param p  Project to find adaptations within.
     * @param connectionType  Connection type to find adapatations of.
     * 
     * @return  The set of connection types to which connection type can be adapted.
     */
    public static Set<PxConnectionType> findAdaptations(PxProject p,
                                                        PxConnectionType connectionType)
    {
        return findAdaptations(p, connectionType, DESIGN_TIME_ADAPTERS);
    }
    
    /**
     * Return a set of connection types to which given connection type can be adapted
     * within given project.
     * <p>With {@link #GENERATION_TIME_ADAPTERS} for <code>adapterScope</code>,
     * Abstractor definitions are searched for adaptations.
     * 
     * @param p  Project to find adaptations within.
     * @param connectionType  Connection type to find adapatations of.
     * @param adapterScope  Adaptation scope to employ in search.
     * 
     * @return  The set of connection types to which connection type can be adapted.
     */
    public static Set<PxConnectionType> findAdaptations(PxProject p,
                                                        PxConnectionType connectionType,
                                                        int adapterScope)
    {
        final int _pf = PxAdapterEndpoints.code();
        
        validateBusType(connectionType);
        
        Set<PxConnectionType> s = new HashSet<PxConnectionType>();
        PxProjectImpl pImpl = (PxProjectImpl)p;
        Locator locator = pImpl.getProjectLocator();
        
        VLNVT connectionVlnvt = connectionType.getBusType();
        VLNVT[] abstractionTypes = new VLNVT[0];
        VLNVT[] possibleAdapters = null;
        
        VLNVT[] busDefs = new VLNVT[1];
        busDefs[0] = connectionVlnvt;
        
        switch (adapterScope)
        {
        case GENERATION_TIME_ADAPTERS:
            VLNVT[] absDefs = locator.getLibraryObjects(SpiritObjectTypes.ABSTRACTOR.toString());
            possibleAdapters = filterAbstractors(busDefs, abstractionTypes, absDefs, locator);
            if (_pf == 0)
            {
                break;
            }
            
        default:
            VLNVT[] possibleAdaptations = locator.getAllComponents();
            possibleAdapters = findComponentsWithBusInterfaces(busDefs, abstractionTypes,
                                                               possibleAdaptations, locator);
            break;
        }
        
        for (VLNVT possibleAdaptation : possibleAdapters)
        {
            s.addAll(findAdaptationsForComponent(possibleAdaptation, connectionType,
                                                 adapterScope, locator));
        }
        
        if (PxUserDataManager.getSharedStrings() == null)
        {
            PxAdapterEndpoints.setFlag(_pf + 1);
        }
        
        return s;
    }
    
    
    /*
     * Similar to findComponentsWithBusInterfaces except acts on Abstractor lists exclusively.
     */
    private static VLNVT[] filterAbstractors(VLNVT[] busTypes,
                                             VLNVT[] buses,
                                             VLNVT[] possibleAbs,
                                             Locator locator)
    {
        List<VLNVT> matches = new ArrayList<VLNVT>();
        final int _pf = PxAdapterEndpoints.getFlag();
        
        for (VLNVT abstractor : possibleAbs)
        {
            AbstractorInterfaceReference[] busInterfaceReferences =
                (AbstractorInterfaceReference[])locator.getInformation(abstractor,
                    lookupStrings[0]);
            
            boolean consistent = true;
            
            // every one of the given types must be present
            for (VLNVT singleType : buses)
            {
                boolean containsType = false;
                for (AbstractorInterfaceReference busIfRef : busInterfaceReferences)
                {
                    if (singleType.equals(busIfRef.getAbstractionType()))
                    {
                        containsType = true;
                        
                        if (_pf != 0)
                        {
                            break;
                        }
                    }
                }
                
                if (!containsType)
                {
                    consistent = false;
                    
                    if (_pf != 0)
                    {
                        break;
                    }
                }
            }
            
            if (consistent)
            {
                // at least one of the bus types must be present
                consistent = false;
                
                for (VLNVT singleType : busTypes)
                {
                    boolean containsBusType = false;
                    for (AbstractorInterfaceReference busIfRef : busInterfaceReferences)
                    {
                        if (singleType.equals(busIfRef.getAbstractionType()))
                        {
                            containsBusType = true;
                            
                            if (_pf != 0)
                            {
                                break;
                            }
                        }
                    }
                    
                    if (containsBusType)
                    {
                        consistent = true;
                        
                        if (_pf != 0)
                        {
                            break;
                        }
                    }
                }
                
                
                if (consistent)
                {
                    matches.add(abstractor);
                }
            }
        }
        
        return matches.toArray(new VLNVT[matches.size()]);
    }
    
    /**
     * Return array of components in given project that can by mapped to connections
     * between given connection instances from given project.
     * 
     * <p>This is the same as {@link #findAdapterComponents(PxProject, PxConnectionType,
     * PxConnectionType, int)} with <code>adapterScope</code> parameter of 
     * {@link #DESIGN_TIME_ADAPTERS}.
     * 
     * <p>The potential adapter components are those that contain bus interfaces
     * of both connection bus types and for which an adaptation of the first
     * connection type to the bus type of the second connection type can be found.
     * 
     * @param p  Project to find adaptations within.
     * @param connectionA  Connection type specifying a connection interface
     *                     instance internal to the adaptation component.
     * @param connectionB  Connection type specifying a connection interface
     *                     instance external to the adaptation component.
     * 
     * @return  Array of matching components.
     */
    public static VLNVT[] findAdapterComponents(PxProject p,
                                                PxConnectionType connectionA,
                                                PxConnectionType connectionB)
    {
        return findAdapterComponents(p, connectionA, connectionB, DESIGN_TIME_ADAPTERS);
    }
    
    /**
     * Return array of components in given project that can by mapped to connections
     * between given connection instances from given project.
     * 
     * <p>The potential adapter components are those that contain bus interfaces
     * of both connection bus types and for which an adaptation of the first
     * connection type to the bus type of the second connection type can be found.
     * <p>If <code>adapterScope</code> is {@link #GENERATION_TIME_ADAPTERS}, then
     * Abstractor definitions are considered adaptation components instead.
     * 
     * @param p  Project to find adaptations within.
     * @param internalA  Connection type specifying a connection interface
     *                   instance internal to the adaptation component.
     * @param externalB  Connection type specifying a connection interface
     *                   instance external to the adaptation component.
     * @param adapterScope  Adapter scope of interest.
     * 
     * @return  Array of matching components.
     */
    public static VLNVT[] findAdapterComponents(PxProject p,
                                                PxConnectionType internalA,
                                                PxConnectionType externalB,
                                                int adapterScope)
    {
        final int _pf = PxAdapterEndpoints.code();
        
        validateBusType(internalA);
        validateConnectionType(externalB);
        
        List<VLNVT> validComponents = new ArrayList<VLNVT>();
        PxProjectImpl pImpl = (PxProjectImpl)p;
        Locator locator = pImpl.getProjectLocator();
        VLNVT possibleAdapters[] = null;
        
        VLNVT connectionA = internalA.getBusType();
        VLNVT[] buses = new VLNVT[1];
        buses[0] = connectionA;
        VLNVT[] possibleBuses = new VLNVT[1];
        possibleBuses[0] = externalB.getBusType();
        
        if (GENERATION_TIME_ADAPTERS == adapterScope)
        {
            VLNVT[] absDefs = locator.getLibraryObjects(SpiritObjectTypes.ABSTRACTOR.toString());
            possibleAdapters = filterAbstractors(buses, possibleBuses, absDefs, locator);
            
            if (_pf != 0)
            {
                PxUserDataManager.setSharedStrings(new String[3]);
                VLNVT[] allComps = locator.getAllComponents();
                possibleAdapters = findComponentsWithBusInterfaces(buses, possibleBuses,
                                                                   allComps, locator);
            }
        }
        else
        {
            VLNVT[] allComps = locator.getAllComponents();
            possibleAdapters = findComponentsWithBusInterfaces(buses, possibleBuses, 
                                                               allComps, locator);
        }
        
        for (VLNVT possibleAdapter : possibleAdapters)
        {
            for (PxConnectionType roil : findAdaptationsForComponent(possibleAdapter, internalA, adapterScope, locator))
            {
                if (externalB.getBusType().equals(roil.getBusType()))
                {
                    validComponents.add(possibleAdapter);
                    
                    if (_pf == 0)
                    {
                        break;
                    }
                }
            }
        }
        
        return validComponents.toArray(new VLNVT[validComponents.size()]);
    }

    /**
     * Returns an array whose elements are the adapter endpoints set for the component
     * that will convert the two connection types given.
     * 
     * <p>This is a more limited version of
     * {@link #findAdapterEndpoints(PxComponent, PxConnectionType, PxConnectionType,
     * boolean, int)} with <code>adapterScope</code> argument of
     * {@link #DESIGN_TIME_ADAPTERS} and <code>filterUnconnected</code> argument of
     * true. See that method for the rules that govern these results.
     * 
     * @param component  Component to find adaptations within.
     * @param connectionA  A connection type.
     * @param connectionB  Another connection type.
     * 
     * @return  Array of adapter endpoints sets.
     */
    public static PxAdapterEndpoints[] findAdapterEndpoints(PxComponent component,
                                                            PxConnectionType connectionA,
                                                            PxConnectionType connectionB)
    {
        return findAdapterEndpoints(component, connectionA, connectionB, true);
    }
    
    /**
     * Returns an array whose elements are the adapter endpoints set for the component
     * that will convert the two connection types given.
     * 
     * <p>This is a more limited version of
     * {@link #findAdapterEndpoints(PxComponent, PxConnectionType, PxConnectionType,
     * boolean, int)} with <code>adapterScope</code> argument of
     * {@link #DESIGN_TIME_ADAPTERS}. See that method for the rules that govern these
     * results.
     * 
     * @param component  Component to find adaptations within.
     * @param connectionA  A connection type.
     * @param connectionB  Another connection type.
     * @param filterUnconnected  When true, only consider connections that are not
     *       currently in use.
     * 
     * @return  Array of adapter endpoints sets.
     */
    public static PxAdapterEndpoints[] findAdapterEndpoints(PxComponent component,
                                                            PxConnectionType connectionA,
                                                            PxConnectionType connectionB,
                                                            boolean filterUnconnected)
    {
        return findAdapterEndpoints(component, connectionA, connectionB, filterUnconnected,
            DESIGN_TIME_ADAPTERS);
    }
    
    /**
     * Returns an array whose elements are the adapter endpoints set for the component
     * that will convert the two connection types given.
     * 
     * <p>The potential <em>internal</em> endpoints are all slave bus interfaces and master
     * mirror bus interfaces that adhere to given connection type "connectionA". Only
     * unconnected endpoints are returned if <code>filterUnconnected</code> argument is
     * true.
     * 
     * <p>Endpoints are formed from the component's channels and from the bridges
     * of its bus interfaces.
     * 
     * <p>Only the {@link #DESIGN_TIME_ADAPTERS} scope yields endpoints; any other
     * <code>adapterScope</code> results in an empty array.
     * 
     * @param component  Component to find adaptations within.
     * @param connectionA  A connection type.
     * @param connectionB  Another connection type.
     * @param filterUnconnected  When true, only consider connections that are not
     *       currently in use.
     * @param adapterScope  Adapter scope of interest.
     * 
     * @return  Array of adapter endpoints sets.
     */
    public static PxAdapterEndpoints[] findAdapterEndpoints(
        PxComponent component,
        PxConnectionType connectionA,
        PxConnectionType connectionB,
        boolean filterUnconnected,
        int adapterScope)
    {
        final int _pf = PxAdapterEndpoints.code();
        
        validateBusType(connectionA);
        validateConnectionType(connectionB);
        
        Assert.pxAssert(component, lookupStrings[5]);
        PxProjectImpl pImpl = (PxProjectImpl)component.getProject();
        Locator locator = pImpl.getProjectLocator();
        List<PxAdapterEndpoints> epList = new ArrayList<PxAdapterEndpoints>();
        
        if (DESIGN_TIME_ADAPTERS == adapterScope)
        {
            /************************ examine all channels of the component ***********************************/
            /**************************************************************************************************/
            PxChannel[] channels = component.getChannels();
            for (PxChannel ch : channels) 
            {
                List<PxBusInterface> slaveInterfaces = new ArrayList<PxBusInterface>();
                List<PxBusInterface> masterInterfaces = new ArrayList<PxBusInterface>();
                
                PxBusInterfaceTemplate[] busIfTemplates = ch.getBusInterfaceTemplates();
                
                if (busIfTemplates.length > 0)
                {
                    // use templates
                    for (PxBusInterfaceTemplate tin : busIfTemplates)
                    {
                        if (filterUnconnected && 0 == tin.getRemainingCapacity())
                            continue;
                        
                        collectBusInterfaceEndpoints(tin, connectionA, connectionB,
                                                     slaveInterfaces, masterInterfaces, locator);
                    }
                }
                
                if (busIfTemplates.length == 0 || _pf != 0)
                {
                    // use mirrors
                    for (PxBusInterface mi : ch.getMirrorBusInterfaces())
                    {
                        if (filterUnconnected && mi.isConnected())
                            continue;
                        
                        collectBusInterfaceEndpoints(mi, connectionA, connectionB,
                                                     slaveInterfaces, masterInterfaces, locator);
                    }
                }
                
                pairEndpoints(slaveInterfaces, masterInterfaces, epList);
            }

            /********************** examine top level bus interfaces of the component *************************/
            /**************************************************************************************************/
            for (PxBusInterface topLevelBIF : component.getBusInterfaces())
            {
                List<PxBusInterface> masterInterfaces = new ArrayList<PxBusInterface>();
                
                if (isSlaveOrMasterMirror(topLevelBIF)
                    && connectionA.getBusType().equals(topLevelBIF.getBusId())
                    && (!filterUnconnected || !topLevelBIF.isConnected()))
                {
                    for (PxBusInterface topLevelBridgeBIF : topLevelBIF.getBridges())
                    {
                        if (matchesRole(topLevelBridgeBIF, connectionA)
                            && connectionB.getBusType().equals(topLevelBridgeBIF.getBusId())
                            && (!filterUnconnected || !topLevelBridgeBIF.isConnected()))
                        {
                            masterInterfaces.add(topLevelBridgeBIF);
                        }
                    }
                }
                
                if (masterInterfaces.size() > 0)
                {
                    PxAdapterEndpoints epset = new PxAdapterEndpoints();
                    
                    epset.addInput(topLevelBIF);

                    for (PxBusInterface externalMasterBif : masterInterfaces)
                    {
                        epset.addOutput(externalMasterBif);
                    }

                    epList.add(epset);
                }
            }
        }

        return epList.toArray(new PxAdapterEndpoints[epList.size()]);
    }
    
    // Pairs the collected slave and master interfaces into one endpoints set.
    private static void pairEndpoints(List<PxBusInterface> slaveInterfaces,
                                      List<PxBusInterface> masterInterfaces,
                                      List<PxAdapterEndpoints> epList)
    {
        if (slaveInterfaces.size() > 0 && masterInterfaces.size() > 0)
        {
            PxAdapterEndpoints epset = new PxAdapterEndpoints();
            
            for (PxBusInterface externalMasterBif : masterInterfaces)
            {
                epset.addOutput(externalMasterBif);
            }
            
            for (PxBusInterface internalSlaveInterface : slaveInterfaces)
            {
                epset.addInput(internalSlaveInterface);
            }

            epList.add(epset);
        }
    }
    
    public static VLNVT[] findComponentsWithBusInterfaces(VLNVT[] busTypes,
                                                          VLNVT[] abstractionTypes,
                                                          VLNVT[] comps,
                                                          Locator locator)
    {
        final int _pf = PxAdapterEndpoints.getFlag();
        List<VLNVT> matches = new ArrayList<VLNVT>();
        for (VLNVT component : comps)
        {
            BusInterfaceReference[] busInterfaceReferences =
                (BusInterfaceReference[])locator.getInformation(component, lookupStrings[3]);
            
            boolean consistent = true;
            
            // every one of the given types must be present
            for (VLNVT singleType : abstractionTypes)
            {
                boolean containsType = false;
                for (BusInterfaceReference busIfRef : busInterfaceReferences)
                {
                    if (singleType.equals(busIfRef.getBusType()))
                    {
                        containsType = true;
                        
                        if (_pf != 0)
                        {
                            break;
                        }
                    }
                }
                
                if (!containsType)
                {
                    consistent = false;
                    
                    if (_pf != 0)
                    {
                        break;
                    }
                }
            }
            
            if (consistent)
            {
                // at least one of the bus types must be present
                consistent = false;
                
                for (VLNVT singleType : busTypes)
                {
                    boolean containsBusType = false;
                    for (BusInterfaceReference busIfRef : busInterfaceReferences)
                    {
                        if (singleType.equals(busIfRef.getBusType()))
                        {
                            containsBusType = true;
                            
                            if (_pf != 0)
                            {
                                break;
                            }
                        }
                    }
                    
                    if (containsBusType)
                    {
                        consistent = true;
                        
                        if (_pf != 0)
                        {
                            break;
                        }
                    }
                }
                
                if (consistent)
                {
                    matches.add(component);
                }
            }
        }
        return matches.toArray(new VLNVT[matches.size()]);
    }
    
    private static Set<PxConnectionType> findAdaptationsForComponent(VLNVT component,
                                                                     PxConnectionType connectionType, 
                                                                     int adapterScope, 
                                                                     Locator locator)
    {
        final int _pf = PxAdapterEndpoints.code();
        Set<PxConnectionType> s = new HashSet<PxConnectionType>();
        
        if (adapterScope == GENERATION_TIME_ADAPTERS)
        {
            VLNVT[] absDefs = { component };
            for (VLNVT possibleAbs : absDefs)
            {
                PxAbstractorImpl.AbstractorMode absMode = (PxAbstractorImpl.AbstractorMode)
                    locator.getInformation(possibleAbs, lookupStrings[2]);
                
                AbstractorInterfaceReference[] busInterfaceReferences =
                    (AbstractorInterfaceReference[])locator.getInformation(possibleAbs,
                        lookupStrings[8]);

                // only the first two interface references are considered
                boolean containsBusType = connectionType.getBusType().equals(busInterfaceReferences[0].getAbstractionType());
                
                if (containsBusType)
                {
                    if (matchesAbstractorMode(busInterfaceReferences[1], absMode, connectionType))
                    {
                        s.add(new PxConnectionType(busInterfaceReferences[1].getAbstractionType(),
                                                   PxAbstractorImpl.getOutputRole(absMode)));
                    }
                }
            }
            
            if (_pf == 0)
            {
                return s;
            }
        }

        for (ChannelReference chref : (ChannelReference[])locator.getInformation(component,
                                                                                lookupStrings[9]))
        {
            boolean isSlave = false;
            String[] busIfNames = chref.getBusInterfaces();

            for (String busIfName : busIfNames)
            {
                BusInterfaceReference busIfRef = findBusInterfaceReference(component, busIfName, locator);
                
                if (isSlaveReference(busIfRef))
                {
                    if (connectionType.getBusType().equals(busIfRef.getBusType()))
                    {
                        isSlave = true;
                        
                        if (_pf == 0)
                        {
                            break;
                        }
                    }
                }
            }

            if (isSlave)
            {
                for (String busIfName : busIfNames) 
                {
                    BusInterfaceReference busIfRef = findBusInterfaceReference(component, busIfName, locator);
                    
                    if (matchesConnectionRole(busIfRef, connectionType))
                    {
                        addConnectionType(s, busIfRef);
                    }
                }
            }
        }

        BusInterfaceReference[] busIfRefs = getBusInterfaceReferences(component, locator);

        for (BusInterfaceReference busIfRef : busIfRefs)
        {
            if (isSlaveReference(busIfRef))
            {
                if (connectionType.getBusType().equals(busIfRef.getBusType()))
                {
                    if ((connectionType.isMirror() && !busIfRef.getRole().isMirror()) ||
                        (!connectionType.isMirror() && busIfRef.getRole().isMirror()) ||
                        true == connectionType.directConnectionEnabled())
                    {
                        String[] bridges = busIfRef.getBridges();
                        for (String brBusIf : bridges)
                        {
                            BusInterfaceReference bridgeBusIfRef =
                                findBusInterfaceReference(component, brBusIf, locator);
                            
                            if (matchesConnectionRole(bridgeBusIfRef, connectionType))
                            {
                                addConnectionType(s, bridgeBusIfRef);
                            }
                        }
                    }
                }
     
            }
        }
        
        return s;
    }

    private static boolean matchesAbstractorMode(AbstractorInterfaceReference interfaceReference, 
                                                 PxAbstractorImpl.AbstractorMode absMode,
                                                 PxConnectionType connectionType)
    {
        if (connectionType.getRole() == 1 && 
            absMode.getAbstractorMode().equals(lookupStrings[1]))
        {
            return true;
        }
        
        if (connectionType.getRole() == 0 && 
            absMode.getAbstractorMode().equals(lookupStrings[6]))
        {
            return true;
        }
        
        if (connectionType.getRole() == 0 && 
            absMode.getAbstractorMode().equals(lookupStrings[7]))
        {
            return true;
        }
        
        if (connectionType.getRole() == 2 && 
            absMode.getAbstractorMode().equals(lookupStrings[4]))
        {
            return true;
        }

        return false;
    }
    
    private static BusInterfaceReference findBusInterfaceReference(VLNVT component,
                                                                   String busIfName,
                                                                   Locator locator)
    {
        BusInterfaceReference[] busIfRefs = getBusInterfaceReferences(component, locator);
        
        if (busIfRefs == null) return null;
        
        for (BusInterfaceReference busIfRef :
             busIfRefs)
        {
            if (busIfName.equals(busIfRef.getBusIfcName()))
            {
                return busIfRef;
            }
        }
        return null;
    }
    
    private static BusInterfaceReference[] getBusInterfaceReferences(VLNVT component, Locator l)
    {
        BusInterfaceReference[] busInterfaces =
            (BusInterfaceReference[])l.getInformation(component, lookupStrings[10]);
        return busInterfaces;
    }

    
    private static void collectBusInterfaceEndpoints(PxBusInterface bif,
                                                     PxConnectionType connA,
                                                     PxConnectionType connB,
                                                     List<PxBusInterface> slaveInterfaces,
                                                     List<PxBusInterface> masterInterfaces,
                                                     Locator locator)
    {
        final int _pf = PxAdapterEndpoints.getFlag();
        
        if (isSlaveOrMasterMirror(bif))
        {
            if(connA.getBusType().equals(bif.getBusId()))
            {
                slaveInterfaces.add(bif);
                
                if (_pf != 0)
                {
                    return;
                }
            }
        }
        
        if (connB.getBusType().equals(bif.getBusId()))
        {
            if (matchesRole(bif, connA))
            {
                masterInterfaces.add(bif);
            }
        }
    }
    
    private static void addConnectionType(Collection<PxConnectionType> s,
                                          BusInterfaceReference busIfRef)
    {
        s.add(new PxConnectionType(busIfRef.getBusType(),
                                   busIfRef.getRole().getRole(),
                                   busIfRef.getRole().isMirror(),
                                   false));
    }
    
    private static boolean matchesRole(Object interfaceRef,
                                       PxConnectionType conn)
    {
        if (conn.getRole() == 1 && isMasterInterface(interfaceRef))
        {
            return true;
        }
        
        if (conn.getRole() == 0 && isSlaveMirrorInterface(interfaceRef))
        {
            return true;
        }
        
        if (conn.getRole() == 0 && isMasterInterface(interfaceRef))
        {
            return true;
        }
        
        if (conn.getRole() == 1 && isSlaveMirrorInterface(interfaceRef))
        {
            return true;
        }
        
        return false;
    }
    
    private static boolean matchesConnectionRole(BusInterfaceReference busIfRef,
                                                 PxConnectionType conn)
    {
        return matchesRole(busIfRef, conn);
    }
    
    private static boolean isMasterInterface(Object interfaceRef)
    {
        if (interfaceRef instanceof PxBusInterface)
        {
            return ((PxBusInterface)interfaceRef).isMaster();
        }
        else if (interfaceRef instanceof BusInterfaceReference)
        {
            BusInterfaceReference bRef = (BusInterfaceReference) interfaceRef;
            if (!bRef.getRole().isMirror() &&
                (bRef.getRole().getRole() == 0))
            {
                return true;
            }
        }
        return false;
    }
    
    private static boolean isSlaveMirrorInterface(Object interfaceRef)
    {
        if (interfaceRef instanceof PxBusInterface)
        {
            return ((PxBusInterface)interfaceRef).isSlaveMirror();
        }
        else if (interfaceRef instanceof BusInterfaceReference)
        {
            BusInterfaceReference bRef = (BusInterfaceReference) interfaceRef;
            if ((bRef.getRole().getRole() == 1) &&
                 bRef.getRole().isMirror())
            {
                return true;
            }
        }
        return false;
    }
    
    private static boolean isSlaveOrMasterMirror(PxBusInterface pbi)
    {
        if (pbi.isSlave())
        {
            return true;
        }
        
        if (pbi.isMasterMirror())
        {
            return true;
        }
        
        return false;
    }
    
    private static boolean isSlaveReference(BusInterfaceReference ref)
    {
        if ((!ref.getRole().isMirror()) && 
            (ref.getRole().getRole() == 1))
        {
            return true;
        }
        
        // master mirror
        if ((ref.getRole().getRole() == 0) && ref.getRole().isMirror())
        {
            return true;
        }
        
        return false;
    }

    
    private static void validateConnectionType(PxConnectionType connectionType)
    {
    }
    
    private static void validateBusType(PxConnectionType busType)
    {
    }
    
    
    private static char[] toCharBuffer(String s)
    {
        char[] ca = s.toCharArray();
        
        if (ca.length < 2)
            ca[0] ^= 0x4a;
        
        return ca;
    }
    
    private static String decodeLookupString(int initialVal, char[] ca)
    {
        for (int i = 0; i < ca.length; i++)
        {
            int keyb;
            
            switch (i % 7)
            {
            case 0:
                keyb = 'x';
                break;
            case 1:
                keyb = '}';
                break;
            case 2:
                keyb = 'x';
                break;
            case 3:
                keyb = 'G';
                break;
            case 4:
                keyb = 'D';
                break;
            case 5:
                keyb = 'u';
                break;
            default:
                keyb = 'J';
                break;
            }
            
            ca[i] = (char)(ca[i] ^ (initialVal ^ keyb));
        }
        
        return new String(ca).intern();
    }
}
