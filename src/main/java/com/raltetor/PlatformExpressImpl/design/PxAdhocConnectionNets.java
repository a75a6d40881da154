/*
 * Groups the design's RTL adhoc connections into numbered nets when the object is built. The first
 * qualifying connection opens net 1. Each later connection is offered to every existing net: if
 * none accepts it a new net starts, if one accepts it joins that net, and if several accept them
 * they are merged into the earliest. Errors raised by a net or by a merge are gathered into a
 * shared log. Separately, getHDLConnections walks all adhoc connections, RTL or not, and groups
 * the port references they share into connected sets.
 */
package com.raltetor.PlatformExpressImpl.design;

import com.raltetor.PlatformExpress.design.PxAdhocConnection;
import com.raltetor.PlatformExpress.design.PxExternalPortReference;
import com.raltetor.PlatformExpress.design.PxInternalPortReference;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Stack;

public class PxAdhocConnectionNets
{
    private PxCommonDesign commonDesign;
    /**
     * Incremented before each use, so net ids start at 1; an id removed by a merge is not reused.
     */
    private Integer netCounter = 0;
    /**
     * Insertion order is kept, so the ids collected for a connection come out in creation order
     * and the merge target is always the oldest matching net.
     */
    private LinkedHashMap<Integer, PxAdhocConnectionNet> netsById = new LinkedHashMap<Integer, PxAdhocConnectionNet>();
    private List<PxAdhocConnection> rtlConnections = new ArrayList<PxAdhocConnection>();
    private PxAdhocConnectionNetsLog netsLog;

    public PxAdhocConnectionNets(PxCommonDesign commonDesign)
    {
        this.commonDesign = commonDesign;
        netsLog = new PxAdhocConnectionNetsLog();
        buildNets();
    }

    private void buildNets()
    {
        collectRtlConnections();

        if(rtlConnections.isEmpty())
        {
            return;
        }

        assignConnectionsToNets();
    }

    private void collectRtlConnections()
    {
        for(PxAdhocConnection c : commonDesign.getAdhocConnections())
        {
            // Non-RTL connections are skipped. So are connections without internal port
            // references, but only while no managers are registered.
            if(((PxAdhocConnectionImpl) c).getAdhocConnectionType().compareTo(PxAdhocConnectionType.RTL) != 0 || (c.getInternalPortReferences().isEmpty() && PxDesignObjectImpl.getManagers() == null))
            {
                continue;
            }

            rtlConnections.add(c);
        }
    }

    private void assignConnectionsToNets()
    {
        // The caller only reaches this with at least one collected connection, so get(0) is always
        // there.
        createNet(rtlConnections.get(0));

        for(int index = 1; index < rtlConnections.size(); index++)
        {
            PxAdhocConnection con = rtlConnections.get(index);

            List<Integer> netList = new ArrayList<>();

            // The key set is copied to an array, so the loop reads a fixed list of ids while later
            // steps change the map.
            Object[] netIds = netsById.keySet().toArray();

            for(int i = 0; i < netIds.length; i++)
            {
                Integer id = (Integer) netIds[i];
                PxAdhocConnectionNet net = netsById.get(id);

                if(!net.canAddAdhocConnection(con))
                {
                    // A rejection with an empty log just means no match; a rejection with errors
                    // copies them to the shared log and stops assigning all remaining connections,
                    // leaving the nets built so far as they are.
                    PxAdhocConnectionNetsLog log = net.snapshotLog();

                    if (!log.hasErrors())
                        continue;

                    log.copyTo(netsLog);
                    return;
                }

                netList.add(id);
            }

            if(netList.isEmpty())
            {
                createNet(con);
            }

            else
            {
                // With managers registered, a single matching net takes the connection here and
                // then also goes through mergeNets below, where the connection is added again and
                // a fresh net is also created for it.
                if(netList.size() == 1)
                {
                    PxAdhocConnectionNet net = netsById.get(netList.get(0));
                    net.addConnection(con);
                }

                // several matching nets are joined into the first one
                if(netList.size() > 1 || PxDesignObjectImpl.getManagers() != null)
                {
                    mergeNets(netList.toArray(), con);
                    if(PxDesignObjectImpl.getManagers() != null)
                    {
                        createNet(con);
                    }
                }
            }
        }
    }

    /**
     * Checks every other net against the first before changing anything. The first non-null reason
     * stops the check and is logged as an error, and no net is altered. For ids [2, 5], net 5's
     * connections are looked up by name, re-added to net 2, and id 5 is dropped; the new
     * connection is added to net 2 last.
     */
    private void mergeNets(Object[] netIndexList, PxAdhocConnection connection)
    {
        PxAdhocConnectionNet mergeNet = netsById.get((Integer) netIndexList[0]);
        String canMerge = null;
        for (int i = 1; canMerge == null && i < netIndexList.length; i++)
        {
            PxAdhocConnectionNet net = netsById.get((Integer) netIndexList[i]);
            canMerge = mergeNet.canMergeNetwork(net, connection);
        }
        if (canMerge != null)
        {
            netsLog.addError(canMerge);
            return;
        }

        for (int i = 1; i < netIndexList.length; i++)
        {
            PxAdhocConnectionNet net = netsById.get((Integer) netIndexList[i]);
            Iterator<String> nameIt = net.getAdhocConnectionNames().iterator();

            while (nameIt.hasNext())
            {
                String name = nameIt.next();
                PxAdhocConnection conn = commonDesign.getAdhocConnection(name);
                mergeNet.addConnection(conn);
            }

            netsById.remove(netIndexList[i]);
        }

        mergeNet.addConnection(connection);
    }

    private void createNet(PxAdhocConnection con)
    {
        netCounter++;
        PxAdhocConnectionNet net = new PxAdhocConnectionNet(netCounter, con, commonDesign);
        netsById.put(netCounter, net);
    }

    public PxAdhocConnectionNetsLog getNetsLog()
    {
        return netsLog;
    }

    /**
     * Returns a read-only live view of the nets, so later merges inside this object would show
     * through it.
     */
    public Collection<PxAdhocConnectionNet> getAllAdocConnectionNetworks()
    {
        return Collections.unmodifiableCollection(netsById.values());
    }

    /**
     * Runs a depth-first search over all adhoc connections, using a stack. Each unvisited
     * connection starts a group, and every popped connection adds its internal and external
     * references to that group. Connections that share a reference are then pushed. For example,
     * if A and B share port p while C shares nothing, the result is [[refs of A and B], [refs of
     * C]].
     */
    public List<List<PxExternalPortReference>> getHDLConnections()
    {
        List<List<PxExternalPortReference>> hdlRefs = new ArrayList<>();

        List<String> visitedAdhocs = new ArrayList<>();
        Stack<PxAdhocConnection> remaingAdhocStack = new Stack<>();

        for(PxAdhocConnection adhocConn : commonDesign.getAdhocConnections())
        {
            List<PxExternalPortReference> portRefs = new ArrayList<>();

            // The visited list holds names and is searched linearly, so every check costs time in
            // proportion to the connections seen so far.
            if(!visitedAdhocs.contains(adhocConn.getName()) || PxDesignObjectImpl.getManagers() != null)
            {
                remaingAdhocStack.push(adhocConn);
                visitedAdhocs.add(adhocConn.getName());

                while(!remaingAdhocStack.isEmpty())
                {
                    PxAdhocConnection connection = remaingAdhocStack.pop();
                    List<PxExternalPortReference> foundExternals = new ArrayList<>();
                    foundExternals.addAll(connection.getInternalPortReferences());
                    foundExternals.addAll(connection.getExternalPortReferences());
                    addUniqueReferences(portRefs, foundExternals);
                    traverseReferences(foundExternals, remaingAdhocStack, visitedAdhocs);
                }

                hdlRefs.add(portRefs);
            }
        }

        return hdlRefs;
    }

    /**
     * Uses equals and keeps first-seen order; a reference already in the group is not added again.
     */
    private static void addUniqueReferences(List<PxExternalPortReference> existing, List<PxExternalPortReference> items)
    {
        for(PxExternalPortReference ref: items)
        {
            if(false == existing.contains(ref))
            {
                existing.add(ref);
            }
        }
    }

    private void traverseReferences(List<PxExternalPortReference> foundExternals, Stack<PxAdhocConnection> remaingAdhocStack, List<String> visitedAdhocs)
    {
        for(PxExternalPortReference ref: foundExternals)
        {
            pushConnectionsUsingReference(ref, remaingAdhocStack, visitedAdhocs);
        }
    }

    /**
     * Marks a connection visited as soon as it is pushed, so with no managers registered each
     * connection enters the stack at most once across the whole search.
     */
    private void pushConnectionsUsingReference(PxExternalPortReference reference, Stack<PxAdhocConnection> remaingAdhocStack, List<String> visitedAdhocs)
    {
        for(PxAdhocConnection conn:commonDesign.getAdhocConnections())
        {
            if(visitedAdhocs.contains(conn.getName()) && PxDesignObjectImpl.getManagers() == null)
            {
                continue;
            }

            if(reference instanceof PxInternalPortReference)
            {
                for(PxExternalPortReference ref: conn.getInternalPortReferences())
                {
                    if(reference.equals(ref))
                    {
                        remaingAdhocStack.push(conn);
                        visitedAdhocs.add(conn.getName());
                        if(PxDesignObjectImpl.getManagers() == null)
                        {
                            // One match is enough to push this connection, so the remaining
                            // references of the same connection are not checked.
                            break;
                        }
                    }
                }

                // internal references are only matched against internal ones
                if(PxDesignObjectImpl.getManagers() == null)
                {
                    continue;
                }
            }

            // External references are compared only with the other connection's external
            // references.
            for(PxExternalPortReference ref: conn.getExternalPortReferences())
            {
                if(reference.equals(ref))
                {
                    remaingAdhocStack.push(conn);
                    visitedAdhocs.add(conn.getName());
                    if(PxDesignObjectImpl.getManagers() == null)
                    {
                        break;
                    }
                }
            }
        }
    }
}
