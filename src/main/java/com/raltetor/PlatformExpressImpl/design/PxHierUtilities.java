/*
 * Builds hierarchical views of a design: names of nested instances, the ports a design exports
 * outward, and the verification environments its subcomponents can jointly support. getHierPorts
 * turns each bus interface's inner connected physical ports into exported RTL or TLM adhoc signals
 * named by getNewPinName. It then appends ports derived from adhoc connections, which
 * collectAdhocConnections groups by external port name and the resolve helpers give a type, width
 * and direction. getVerificationEnvironmentsMap keeps only project HDL styles for which every
 * subcomponent has a compatible model, and merges those models into one environment per style.
 */
package com.raltetor.PlatformExpressImpl.design;

import com.raltetor.PlatformExpress.common.log.PxLog;
import com.raltetor.PlatformExpress.design.PxAdhocConnection;
import com.raltetor.PlatformExpress.design.PxBusInterface;
import com.raltetor.PlatformExpress.design.PxComponent;
import com.raltetor.PlatformExpress.design.PxDesign;
import com.raltetor.PlatformExpress.design.PxDesignException;
import com.raltetor.PlatformExpress.design.PxExternalPortReference;
import com.raltetor.PlatformExpress.design.PxFileBuilder;
import com.raltetor.PlatformExpress.design.PxFileSet;
import com.raltetor.PlatformExpress.design.PxInternalPortReference;
import com.raltetor.PlatformExpress.design.PxPort;
import com.raltetor.PlatformExpress.design.PxVector;
import com.raltetor.PlatformExpress.design.PxView;
import com.raltetor.PlatformExpress.design.rtl.RTLDirection;
import com.raltetor.PlatformExpress.design.rtl.RTLPort;
import com.raltetor.PlatformExpress.design.tlm.TLMPort;
import com.raltetor.PlatformExpress.design.tlm.TLMPortService;
import com.raltetor.PlatformExpress.project.PxProject;
import com.raltetor.PlatformExpressII.hdlstyles.HdlStyle;
import com.raltetor.PlatformExpressII.hdlstyles.HdlStyleIdentifier;
import com.raltetor.PlatformExpressII.hdlstyles.HdlStylesFactory;
import com.raltetor.PlatformExpressImpl.rtl.ExportedRtlAdhocSignal;
import com.raltetor.PlatformExpressImpl.tlm.ExportedTlmAdhocSignal;
import com.raltetor.px.design.ExportedVerificationEnvironment;
import com.raltetor.px.design.PinSlice;
import com.raltetor.px.design.VEnvIdentifier;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * All members are static, and the only shared state is the message table filled once by the static
 * initializer.
 */
public class PxHierUtilities 
{
    /**
     * Recurses up through getParentInstance, prepending each component's instance name to name;
     * the component with no parent (the top) adds nothing, so a top-level or null comp returns
     * name unchanged, and for u1 under top only u1's instance name is prepended.
     */
    public static String getHierNameForName ( PxComponent comp, String name )
    {
    	if ((comp != null) && (comp.getParentInstance() !=null))
    	{
    		return getHierNameForName (comp.getParentInstance(), comp.getInstanceName() + 
    				"" + name);
    	}
    	return name;
    }

    /**
     * Same upward prepending walk, but it stops when it reaches innerComp (reference identity), so
     * innerComp's own name is excluded; if innerComp is not an ancestor, the walk passes the root
     * and ends at null, so every ancestor, root included, is prepended.
     */
    public static String getInnerHierNameForName ( PxComponent comp, 
                                            PxComponent innerComp, String name )
    {
    	if ((comp != null) && (comp != innerComp))
    	{
    		return getInnerHierNameForName (comp.getParentInstance(), innerComp,
    				comp.getInstanceName() + "" + name);
    	}
    	return name;
    }

    /**
     * Follows the same upward walk as getInnerHierNameForName, stopping at innerComp by reference
     * identity or at null past the root.
     */
    public static String getInnerHierIdForName ( PxComponent comp, 
                                          PxComponent innerComp, String name )
    {
    	if ((comp != null) && (comp != innerComp))
    	{
    		return getInnerHierIdForName (comp.getParentInstance(), innerComp,
    				comp.getInstanceName() + "" + name);
    	}
    	return name;
    }

    /**
     * Return all the exported ports from Hierarchical perspective
     */
    public static List<PxPort> getHierPorts ( PxDesign design )
    {
        List<PxPort> list = new ArrayList<PxPort> ();
        // Each top-level bus interface is followed to its inner interface to reach the physical
        // ports it connects to inside the design.
        PxBusInterface[] sBus = design.getAllBusInterfaces();
        if (sBus != null && sBus.length > 0)
            for (PxBusInterface busInterface : sBus) {
                // Starts empty so an interface flagged as error contributes no ports, and comp
                // stays null for it.
                Collection<PxPort> indexedPorts = new ArrayList<PxPort>();
                PxBusInterface inner = busInterface.getInnerInterface();
                PxComponent comp = null;
                // The cast requires every bus interface here to be a PxDesignObjectII; the error
                // check runs before inner is used.
                if (!((PxDesignObjectII)busInterface).isError ()){
	                indexedPorts = inner.getConnectedPhysicalPorts();
	                comp = inner.getOwner();
                }
                for (PxPort port_ : indexedPorts)
                {
                    PxAbstractPort newPort = null; 
	                // Default exported name: the owner's instance name, an underscore, then the
	                // port name; with a null owner it is just the port name.
	                String newPinName = getNewPinName (comp, port_.getName(), null);
	                // The rtl port here is a non-indexed, however it may contain several 
	                // connected PinSlice ports
                    if (strings[9].equals(port_.getMethodology ()))
                    {
                        // Reached when the methodology equals a decoded table entry; every other
                        // methodology takes the TLM branch and is cast to TLMPort.
                        RTLPort port = (RTLPort) port_;
                        PxVector portVector = port.getVector();
                        // A PinSlice covers only part of a wider port, so its own left and right
                        // bounds are added to the exported name to keep slices of one port apart.
                        if (port_ instanceof PinSlice)
                        {
                            portVector = new PxVectorImpl (((PxPhysicalPortII)port_).getLeftBound (), ((PxPhysicalPortII)port_).getRightBound ());
                            // Generate a new adhoc name with slice bounds
                            newPinName = getNewPinName (comp, port_.getName(), portVector);
                            // The vector is dropped after naming, so an exported slice is built
                            // with a null vector and its bounds survive only in the name.
                            portVector = null;
                        }
                        // Direction and driver are copied from the original RTL port, and the
                        // design becomes the owner of the new signal.
                        newPort = new ExportedRtlAdhocSignal(newPinName, port.getDirection (), portVector, port.getDriver(), design);
                    }
                    else
                    {
                        TLMPort port = (TLMPort) port_;
                        // A TLM export carries only the initiative of the original port's service.
                        newPort = new ExportedTlmAdhocSignal(newPinName, port.getPortService().getInitiative (), design);
                    
                    }
                    // Duplicates are judged by List.contains, i.e. by equals of the exported
                    // signals.
                    addUniquePort (list, newPort);
                }
            }       
        // AdhocConnection(s) 
        addAdhocConnectionExportedPorts ((PxCommonDesign)design, list);
        return list;
    }

    /**
     * Adds one exported signal per distinct external port name found on the design's adhoc
     * connections, in first-seen order kept by the LinkedHashMaps. Names whose connections are all
     * neutral are skipped; RTL names get width and direction from resolveVector and
     * resolveDirection; anything else becomes a TLM signal. These entries are added without the
     * uniqueness check getHierPorts uses. If collection fails, the maps come back empty and
     * nothing is added.
     */
    public static void addAdhocConnectionExportedPorts ( PxCommonDesign design, List<PxPort> list)
    {
        //Map<name, list of AdhocConnection's>
        Map<String, List<PxExternalPortReference>> sPortRef = new LinkedHashMap <String, List<PxExternalPortReference>>();
        // Per name, every connection holding a reference with that name, once per reference.
        Map<String, List<PxAdhocConnection>> sMap = 
            new LinkedHashMap <String, List<PxAdhocConnection>>();
        // Per name, the networks containing at least one of that name's connections.
        Map<String, List<PxAdhocConnectionNet>> sNetMap = new LinkedHashMap <String, List<PxAdhocConnectionNet>>();
        // Collect information for exported adhoc ports
        collectAdhocConnections (design, sPortRef, sMap, sNetMap);
        for (String sAdhocConnectedPort : sPortRef.keySet())
        {
            // Consider only unique list of adhoc connection names
            // Resolve a connection type
            PxAdhocConnectionType type = resolveConnectionType (sMap.get (sAdhocConnectedPort));
            if (type.equals (PxAdhocConnectionType.NEUTRAL))
                // Safeguard mechanism
                continue;
            PxAbstractPort newPort = null;
            if (type.equals (PxAdhocConnectionType.RTL))
            {
                PxVector vector = resolveVector (sMap.get (sAdhocConnectedPort), sAdhocConnectedPort);
                RTLDirection direction = resolveDirection (sNetMap.get (sAdhocConnectedPort), design, sAdhocConnectedPort);
                // Driver is null because the signal stands for a group of connections, not one
                // source port.
                newPort = new ExportedRtlAdhocSignal (sAdhocConnectedPort, direction, vector, null, (PxComponent) design);
            }
            else
            {
                // TLM adhoc exports are given initiative both rather than one taken from a port.
                TLMPortService.Initiative sInitiative = TLMPortService.Initiative.both;
                newPort = new ExportedTlmAdhocSignal (sAdhocConnectedPort, sInitiative, (PxComponent) design);
            }
            list.add (newPort);
        }
    }
    
    /**
     * Decides in priority order: any network-driven net gives OUT; more than one external
     * reference across the nets' connections is logged as an error and gives OUT; otherwise
     * internal pin directions decide. Any IN pin clears output and any INOUT pin clears input, and
     * the result is IN while input is still set, else INOUT. Example: pins IN and OUT leave input
     * set, giving IN; one INOUT pin gives INOUT.
     */
    private static RTLDirection resolveDirection (List<PxAdhocConnectionNet> list, PxCommonDesign design, String pinName )
    {
        boolean networkDriven = false;
        // Safeguard, allow only one driving source
        int external = 0;
        boolean input = true;
        boolean output = true;
        
        for (PxAdhocConnectionNet sNet : list)
        {
            if (sNet.isNetworkDriven ())
            {
                // The break leaves the net loop, so remaining nets are not examined.
                networkDriven = true;
                break;
            }
            for (String drivingPe : sNet.getAdhocConnectionNames ())
            {
                PxAdhocConnection driving = design.getAdhocConnection (drivingPe);
                // Counting stops once the total reaches two, which is enough to decide it is above
                // one; a single connection can still push the count past two.
                if (external < 2)
                {
                    List<PxExternalPortReference> exts = driving.getExternalPortReferences ();
                    if (exts != null)
                    {
                        external += exts.size ();
                    }
                }
                // no driving pins, need to check port direction
                for (PxInternalPortReference ir : driving.getInternalPortReferences ())
                {
                    PxPort port = ir.getPort ();
                    // Internal ports are cast to RTLPort, which holds because this is used only
                    // for names resolved as RTL.
                    RTLDirection direction = ((RTLPort)port).getDirection ();
                    if (RTLDirection.IN.equals (direction))
                    {
                        output = false;
                    }
                    else if (RTLDirection.INOUT.equals (direction))
                    {
                        input = false;
                    }
                }
            }
        }
        if (networkDriven)
        {
            return RTLDirection.OUT;
        }
        if (external > 1 )
        {
            PxLog.error (null, strings[6] + pinName + strings[4]);
            return RTLDirection.OUT;
        }
        // input still true means no INOUT internal pin was seen.
        if (input)
            return RTLDirection.IN;
        if (output)
            return RTLDirection.INOUT;
        return RTLDirection.INOUT;
    }
    
    /**
     * Returns the first non-neutral type in list order, or NEUTRAL when the list is empty or all
     * neutral; for [NEUTRAL, RTL, other] the result is RTL and later entries are ignored even if
     * they differ.
     */
    private static PxAdhocConnectionType resolveConnectionType (List<PxAdhocConnection> list )
    {
        // Start with the default resolution
        PxAdhocConnectionType resolution = PxAdhocConnectionType.NEUTRAL;
        for (PxAdhocConnection conn : list)
        {
            // Every connection in the list must be a PxAdhocConnectionImpl for this cast.
            PxAdhocConnectionType type = ((PxAdhocConnectionImpl) conn).getAdhocConnectionType();
            if (PxAdhocConnectionType.NEUTRAL.equals (type))
            {
                continue;
            }
            else
            {
                // the first non-neutral type wins
                resolution = type;
                break;
            }
        }
        return resolution;
    }
    
    /**
     * Merges bounds from every external reference matching pinName: an explicit slice contributes
     * its left and right, otherwise the connection's RTL width contributes size-1 down to 0.
     * Merging keeps the maximum left and minimum right. Example: slices 7..4 and 3..0 give 7..0;
     * width 8 plus slice 3..0 gives 7..0. With no slices and no width above one the result is
     * null.
     */
    private static PxVector resolveVector (List<PxAdhocConnection> list, String pinName )
    {
        Integer left = null;
        Integer right = null;
        for (PxAdhocConnection conn : list)
        {
            for (PxExternalPortReference ref : conn.getExternalPortReferences ())
            {
                if (ref.getName().equals (pinName))
                {
                    // Look for slice bounds
                    if (ref.getLeft () != null)
                    {
                        if (left == null)
                        {
                            left = ref.getLeft ();
                            right = ref.getRight ();
                            // The first bound found seeds both ends, then the loop moves to the
                            // next reference.
                            continue;
                        }
                        left = Math.max (left, ref.getLeft ());
                        right = Math.min (right, ref.getRight ());
                        continue;
                    }
                    // Use size of AdhocConnection internal
                    int size = ((PxAdhocConnectionImpl)conn).getRtlConnWidth ();
                    // A width of one or less adds no range, leaving the pin scalar unless another
                    // reference gives bounds.
                    if (size > 1) // no range, continue
                    {
                        if (left == null)
                        {
                            left = size - 1;
                            right = 0;
                            continue;
                        }
                        left = Math.max (left, size - 1);
                        right = Math.min (right, 0);
                    }
                }
            }
        }
        PxVector vector = null;
        if (left != null && right != null)
        {
            vector = new PxVectorImpl(left, right);
        }
        return vector;
    }
    
    /**
     * First pass groups each external reference and its connection by port name, so a connection
     * that names the same port twice appears twice in that name's list. Second pass files each
     * network under every name that has at least one of its connections, matching by connection
     * name. On PxDesignException all three maps are cleared, so the caller exports no adhoc ports.
     */
    private static void collectAdhocConnections ( PxCommonDesign design, Map<String, List<PxExternalPortReference>> sPortRefs,
                                                  Map<String, List<PxAdhocConnection>> sMap, Map<String, List<PxAdhocConnectionNet>> sNetMap )
    {
        //Map<name, list of AdhocConnection's>
        for (PxAdhocConnection connection : design.getAdhocConnections())
        {
            for (PxExternalPortReference eport : connection.getExternalPortReferences ())
            {
                String name = eport.getName ();
                List<PxExternalPortReference> cs = sPortRefs.get (name);
                if (cs == null)
                {
                    cs = new ArrayList<PxExternalPortReference>();
                    sPortRefs.put (name, cs);
                }
                cs.add (eport);
                // Add AdhocConnection to the list of connections for map
                List<PxAdhocConnection> sList = sMap.get (name);
                if (sList == null)
                {
                    sList = new ArrayList<PxAdhocConnection>();
                    sMap.put (name, sList);
                }
                sList.add (connection);
            }
        }
        try
        {
            // Network retrieval is where a PxDesignException can arise; it is handled by the catch
            // below.
            for (PxAdhocConnectionNet sNet : design.getAdhocConnectionsNets().getAllAdocConnectionNetworks ())
            {
                List<String> conNames = sNet.getAdhocConnectionNames();
                for (String portName : sMap.keySet ())
                {
                    List<PxAdhocConnection> list = sMap.get (portName);
                    for (PxAdhocConnection connection : list)
                    {
                        if (!conNames.contains (connection.getName ()))
                        {
                            // No connections need to bother with
                            continue;
                        }
                        List<PxAdhocConnectionNet> sNets = sNetMap.get (portName);
                        if (sNets == null)
                        {
                            sNets = new ArrayList<PxAdhocConnectionNet>();
                            sNetMap.put (portName, sNets);
                        }
                        // Break after adding so a network is filed at most once per name even when
                        // several of that name's connections belong to it.
                        sNets.add (sNet);
                        // one entry per network and port
                        break;
                    }
                }
            }
        }
        catch (PxDesignException e )
        {
            PxLog.error (null, strings[11] + e.getMessage ());
            PxLog.error (null, strings[1] + design.getDisplayName() + strings[3]);
            // Clearing all maps together keeps them consistent; the caller iterates sPortRefs and
            // finds nothing.
            sNetMap.clear();
            sMap.clear();
            sPortRefs.clear ();
        }
    }
    
    /**
     * Linear contains check, so building a list of n ports costs on the order of n squared
     * comparisons.
     */
    private static void addUniquePort ( List<PxPort> list, PxPort toAdd )
    {
        if (!list.contains (toAdd))
        {
            list.add (toAdd);
        }
    }
    
    
    /**
     * Returns one environment per HDL style compatible with all subcomponents, keyed by the view's
     * refId in project style order; a later view with the same refId replaces the earlier one.
     * When no style qualifies the map is empty, and the error is logged unless Boolean.getBoolean
     * finds the system property named by a table entry set to true.
     */
    public static LinkedHashMap<String, PxView> getVerificationEnvironmentsMap (PxComponent comp )
    {
        LinkedHashMap<String, PxView> environmentsMap = new LinkedHashMap<String, PxView>();

        HdlStyleIdentifier[] identifiers = getCompatibleIdentifiers( comp );
        if ( ( identifiers == null ) || ( identifiers.length < 1 ) )
        {
            if ( Boolean.getBoolean( strings[13] ) )
                return environmentsMap;
            PxLog.error(comp, strings[10] + comp.getHierarchicalName()
                    + strings[2]);
            return environmentsMap;
        }
        for ( HdlStyleIdentifier identifier : identifiers )
        {
            PxView view = getCompatibleView(comp, identifier);
            if ( view != null )
            {
                environmentsMap.put(((PxViewImpl)view).getRefId(), view);
            }
        }
        return environmentsMap;
    }

    /**
     * Merges, for one identifier, each subcomponent's compatible model into an exported
     * verification environment: file sets and file builders are concatenated in subcomponent
     * order, the simulator list holds just the tool, and the synopsis is built from tool then
     * language. Returns null when there are no subcomponents; called only with identifiers already
     * checked to have a model for every subcomponent.
     */
    private static PxView getCompatibleView(PxComponent comp, HdlStyleIdentifier identifier )
    {
        PxComponent[] subcomponents = comp.getSubcomponents();
        if (( subcomponents != null )&& ( subcomponents.length > 0 ) )
        {
            PxView[] subcomponentViews = new PxView[subcomponents.length];
            for ( int i = 0; i < subcomponents.length; i++ )
            {
                subcomponentViews[i] = ((PxComponentII) subcomponents[i]).getCompatibleModel( identifier );
            }
            List<PxFileSet> filesSet = new ArrayList<PxFileSet> ();
            List<PxFileBuilder> makers = new ArrayList<PxFileBuilder> ();
            for (  PxView view  : subcomponentViews)
            {
                filesSet.addAll (Arrays.asList (view.getFileSets ()));
                makers.addAll   (Arrays.asList (view.getFileBuilders ()));
            }
            PxFileSet[] sets = filesSet.toArray( new PxFileSet[filesSet.size()]);
            PxFileBuilder[] builders = makers.toArray( new PxFileBuilder[makers.size()]);

            String synopsis = identifier.getTool() + "" + identifier.getLanguage();

            String[] simulators = new String[]{identifier.getTool()};
            VEnvIdentifier veId = new VEnvIdentifier( simulators, identifier.getLanguage() );

            return new ExportedVerificationEnvironment( synopsis, veId, sets, builders );
        }
        else
        {
            return null;
        }
    }

    /**
     * Whitelists project style identifiers for which every subcomponent returns a compatible
     * model; the first subcomponent lacking one ends the check for that identifier. With zero
     * subcomponents every identifier passes, though getCompatibleView then yields null, so the
     * resulting map is empty.
     */
    private static HdlStyleIdentifier[] getCompatibleIdentifiers(PxComponent comp )
    {

        PxLog.debug(comp, strings[5]);
        List<HdlStyleIdentifier> whiteList = new ArrayList<HdlStyleIdentifier>();
        HdlStyleIdentifier[] identifiers = getProjectIdentifiers(comp.getProject());
        PxComponent[] subcomponents = comp.getSubcomponents();

        for (HdlStyleIdentifier identifier : identifiers)
        {
            PxLog.debug(comp, strings[12] + identifier.toString());
            boolean allfound = true;

            PxComponentII moduleInterface = null;
            for ( int i = 0; i < subcomponents.length; i++ )
            {
                moduleInterface = (PxComponentII)subcomponents[i];
                if ( moduleInterface.getCompatibleModel( identifier ) == null )
                {
                    allfound = false;
                    PxLog.debug(comp,
                            strings[14]
                                    + subcomponents[i].getInstanceName()
                                    + strings[7]
                                    + strings[8]);
                    break;
                }

            }

            if ( allfound )
            {
                PxLog.debug(comp, strings[0]);
                whiteList.add(identifier);
            }
        }

        return whiteList.toArray(new HdlStyleIdentifier[whiteList.size()]);
    }
    /**
     * Maps the project's HDL styles one to one onto their identifiers, keeping the factory's
     * order.
     */
    private static HdlStyleIdentifier[] getProjectIdentifiers(PxProject project )
    {
        HdlStyle[] projectStyles = HdlStylesFactory.getHdlStyles(project);

        HdlStyleIdentifier[] identifiers = new HdlStyleIdentifier[projectStyles.length];

        for ( int i = 0; i < identifiers.length; i++ )
        {
            identifiers[i] = projectStyles[i].getHdlStyleIdentifier();
        }
        return identifiers;
    }

    /**
     * With comp u1, name d and no range the result is u1_d; a non-null range adds its left and
     * right bounds, separated by an underscore.
     */
    public static String getNewPinName (PxComponent comp, String name, PxVector range )
    {
        String newName = name;
        if (comp != null)
        {
            newName = comp.getInstanceName () +  '_'+ newName;
        }
        if (range != null)
        {
           newName += ""+ range.getLeftBound() + '_' + range.getRightBound();
        }
        return newName;

    }


    /**
     * Fifteen decoded messages and keys, filled once before any method runs; each caller's index
     * depends on the initializer's output order.
     */
    private static final String[] strings;
    /**
     * Walks two encoded blocks in turn. In each, the first chunk's length is the initial c, and
     * after every chunk the next char gives the next chunk's length; each chunk is decoded with
     * the block's key. After the first block (key 59), s, c and key are replaced for the second
     * (key 42), and the loop ends when that block is used up. The index i runs across both blocks
     * and must stay within fifteen entries.
     */
    static
    {
        final String[] ss = new String[15];
        int i = 0;
        String s = "";
        int length = s.length();
        char c = '\027';
        int key = 59;
        int i1 = -1;
        for (;;)
        {
            i1++;
            ss[i++] = decodeString(key, toDecodeChars(s.substring(i1, i1 + c)));
            i1 += c;
            if (i1 < length)
            {
                c = s.charAt(i1);
                continue;
            }
            if (key == 42)
            {
                break;
            }
            // the second encoded block uses another key
            s = "";
            length = s.length();
            c = '#';
            key = 42;
            i1 = -1;
        }
        strings = ss;
    }
    
    /**
     * @param s The String to decrypt.
     * @return The chars of s, ready for decoding.
     */
     private static char[] toDecodeChars( String s )
     {
      // A one-char chunk gets an extra XOR with 0x74 before decoding; longer chunks pass through
      // unchanged.
      char[] cb = s.toCharArray();
      if ( ( cb.length ) < 2 ) { cb[0] = (char) ( cb[0] ^ 0x74 ); }
      return cb;
     }

    /**
     * @param key The key
     * @param chars The encoded chars.
     * @return The decoded chars.
     */
     private static String decodeString( int key, char[] chars )
     {
      // XORs each char with the key combined with a seven-entry mask picked by position modulo 7;
      // XOR undoes itself, so the same key and mask map decoded text back.
      char c, k;
      int size = chars.length;
      for ( int i = 0; i < size; i++ )
      {
       c = chars[i];
       switch( i % 7 )
       {
         case 0: k = (char) ( 0x31 );
          break;
         case 1: k = (char) ( 0x4c );
          break;
         case 2: k = (char) ( 0xd );
          break;
         case 3: k = (char) ( 0x59 );
          break;
         case 4: k = (char) ( 0xf );
          break;
         case 5: k = (char) ( 0x14 );
          break;
         default: k = (char) ( 0x74 );
          break;
       }
       chars[i] = (char) ( c ^ ( key ^ k ) );
      }
      // Interning makes equal decoded strings share one instance.
      return new String( chars ).intern();
     }
    

}
