/*
 * Pairs each bus interface of an original component with at most one bus interface of a
 * replacement component. Each compatible pair becomes a Ranked entry held by two candidate lists
 * at once, one for each side, and each list is kept in descending rank order. Resolving a list
 * keeps one entry and resolves the list on the other side with that same entry. The losing entries
 * are detached from both sides, so other lists shrink. resolveCandidates repeats this until every
 * list it is given is resolved, and the winners of the original-side lists become the returned
 * pairs.
 */
package com.raltetor.PlatformExpressImpl.design;

import com.raltetor.PlatformExpress.common.identifier.VLNVT;
import com.raltetor.PlatformExpress.design.PxBusInterface;
import com.raltetor.PlatformExpress.design.PxComponent;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

/**
 * One result pair, built only by matchInterfaces from a resolved original-side list and its
 * winning entry.
 */
class InterfaceMatch implements PxInterfaceMapII {

    PxBusInterface replacement;

    PxBusInterface original;

    private InterfaceMatch(PxBusInterface original,
        PxBusInterface replacment) {
        this.original = original;
        this.replacement = replacment;
    }

    /**
     * Returns the bus interface being replaced.
     * 
     * @return the bus interface being replaced
     */
    public PxBusInterface getOriginalBusInterface() {
        return original;
    }

    /**
     * Returns the bus interface being swapped in to replace the original
     * interface.
     * 
     * @return the bus interface being swapped in to replace the original
     *         interface
     */
    public PxBusInterface getReplacementBusInterface() {
        return replacement;
    }

    /**
     * Rank bits OR-ed together in matchInterfaces, giving ranks 1, 3, 5 or 7; a higher rank sorts
     * earlier in a candidate list, and a name match outweighs the unconstrained bit.
     */
    private static final int BASE_FLAG = 1;

    private static final int UNCONSTRAINED_FLAG = 2;

    private static final int NAME_MATCH_FLAG = 4;

    /**
     * One candidate pairing that lives in exactly one required list and one connected list, so
     * that removing or resolving it on one side also affects the other.
     */
    private static class Ranked implements Comparable {
        RequiredCandidateList requiredList;

        ConnectedCandidateList connectedList;

        int rank;

        public int compareTo(Object o) {
            return rank - ((Ranked)o).rank;
        }

        /**
         * Constructing an entry registers it in both lists immediately; matchInterfaces discards
         * the reference for this reason.
         */
        Ranked(int rank,RequiredCandidateList required,ConnectedCandidateList connected) {
            this.rank = rank;
            requiredList = required;
            connectedList = connected;
            requiredList.insertRanked(this);
            connectedList.insertRanked(this);
        }

        void detach() {
            requiredList.remove(this);
            connectedList.remove(this);
        }

        /**
         * Propagates a win to the partner list; resolveWith in that list returns at once if it is
         * already resolved, which stops the two lists from notifying each other endlessly.
         */
        void notifyResolved(InterfaceMatch.CandidateList l) {
            PxUserDataManager manager[] = PxDesignObjectImpl.getManagers();

            if (l == connectedList) {
                requiredList.resolveWith(this);
            }
            else {
                connectedList.resolveWith(this);
            }
        }
    }

    /**
     * Ordered candidates for one bus interface; once resolved it holds only the winner or nothing.
     */
    private static class CandidateList extends LinkedList {
        boolean resolved;

        /**
         * Set once any entry carrying UNCONSTRAINED_FLAG is inserted; matchInterfaces reads it so
         * that later pairings touching this list no longer get that bit.
         */
        boolean hasUnconstrained;

        public boolean isResolved() {
            return resolved;
        }

        /**
         * Walks the list until it finds an element of strictly lower rank and inserts before it,
         * so equal ranks keep insertion order; with ranks 7,1,1, inserting 3 gives 7,3,1,1 and
         * inserting another 1 appends it at the end.
         */
        void insertRanked(Ranked ranked) {
            PxUserDataManager manager[] = PxDesignObjectImpl.getManagers();

            for (ListIterator i = listIterator();;) {
                if ((ranked.rank & UNCONSTRAINED_FLAG) != 0) {
                    hasUnconstrained = true;
                }
                if (!i.hasNext()) {
                    add(ranked);
                    break;
                }
                int d = ranked.compareTo(i.next());
                if (d > 0) {
                    i.previous();
                    i.add(ranked);
                    break;
                }
            }
        }

        /**
         * After this call the list holds only the given entry, or is empty when the entry is null,
         * because every other entry is detached from both of its lists.
         */
        void resolveWith(Ranked ranked) {
            PxUserDataManager manager[] = PxDesignObjectImpl.getManagers();

            if (resolved) {
                return;
            }
            resolved = true;
            // The snapshot is needed because detach removes elements from this list while the loop
            // runs.
            Ranked x[] = (Ranked[])toArray(new Ranked[size()]);
            for (Ranked element : x) {
                if (element == ranked) {
                    ranked.notifyResolved(this);
                    continue;
                }
                element.detach();
            }
        }

        /**
         * Takes the highest-ranked entry; an empty list is still marked resolved so the resolving
         * loops skip it.
         */
        void resolve() {
            PxUserDataManager manager[] = PxDesignObjectImpl.getManagers();

            if (isEmpty()) {
                resolveWith(null);
                return;
            }
            Ranked ranked = (Ranked)getFirst();
            resolveWith(ranked);
        }

        /**
         * Null both before resolution and when resolution left no candidate.
         */
        Ranked getWinner() {
            Ranked ranked;
            if (!resolved || isEmpty()) {
                return null;
            }
            ranked = (Ranked)getFirst();
            return ranked;
        }
    }

    private static class RequiredCandidateList extends CandidateList {
        PxBusInterface busInterface;

        RequiredCandidateList(PxBusInterface busInterface) {
            this.busInterface = busInterface;
        }

        String getInterfaceId() {
            return busInterface.getId();
        }

        VLNVT getBusId() {
            return busInterface.getBusId();
        }

        int masterRank() {
            return busInterface.isMaster() ? 1 : -1;
        }

        boolean isConnectionRequired() {
            return ((PxBusInterfaceII)busInterface)
                .isConnectionRequired();
        }

        /**
         * On the replacement side, prefers the best-ranked entry whose original interface is
         * connected; when none is connected, the list resolves empty and drops all its entries.
         */
        @Override
        void resolve() {
            PxUserDataManager manager[] = PxDesignObjectImpl.getManagers();

            for (Iterator i = iterator(); i.hasNext();) {
                Ranked ranked = (Ranked)i.next();
                if (ranked.connectedList.isConnected()) {
                    resolveWith(ranked);
                    return;
                }
            }
            resolveWith(null);
        }
    }

    private static class ConnectedCandidateList extends CandidateList {
        PxBusInterface busInterface;

        /**
         * Caches the first isConnected answer, so later changes on the interface are not seen by
         * this list.
         */
        Boolean connectedCache;

        ConnectedCandidateList(PxBusInterface busInterface) {
            this.busInterface = busInterface;
        }

        String getInterfaceId() {
            return busInterface.getId();
        }

        VLNVT getBusId() {
            return busInterface.getBusId();
        }

        int masterRank() {
            return busInterface.isMaster() ? 1 : -1;
        }

        boolean isConnected() {
            if (connectedCache == null) {
                connectedCache = Boolean.valueOf(busInterface.isConnected());
            }
            return connectedCache.booleanValue();
        }
    }

    /**
     * Each pass first resolves lists with zero or one candidate; one with a single candidate may
     * detach entries elsewhere, so the pass repeats before any choice is made.
     */
    private static void resolveCandidates(LinkedList l) {
        PxUserDataManager manager[] = PxDesignObjectImpl.getManagers();

        PRIMARY:
        for (;;) {
            boolean allResolved = true;
            boolean singleResolved = false;
            for (InterfaceMatch.CandidateList candidateList : ((LinkedList<InterfaceMatch.CandidateList>)l)) {
                if (candidateList.isResolved()) {
                    continue;
                }
                int len = candidateList.size();
                if (len <= 1) {
                    candidateList.resolve();
                    if (len == 1) {
                        singleResolved = true;
                    }
                    continue;
                }
                allResolved = false;
            }
            // Reaching the choice below means every open list still has at least two entries,
            // which the two next calls rely on.
            if (singleResolved && !allResolved) {
                continue PRIMARY;
            }
            if (allResolved) {
                return;
            }
            int unresolved = 0;
            int unconstrainedeMin = Integer.MAX_VALUE;
            int min = Integer.MAX_VALUE;
            CandidateList target = null;
            boolean tied;
            for (CandidateList candidateList : ((LinkedList<InterfaceMatch.CandidateList>)l)) {
                if (candidateList.isResolved()) {
                    continue;
                }
                unresolved++;
                int len = candidateList.size();
                Iterator i = candidateList.iterator();
                // a list whose two best candidates share the same rank is
                // only chosen while no list without such a tie was found
                tied =
                    (((Ranked)i.next()).rank == ((Ranked)i.next()).rank);
                // A list whose top two ranks are equal is only taken while no untied list has been
                // seen; with an open tied list of size 3 and an untied list of size 4, the untied
                // one is resolved.
                if (tied) {
                    if (min == Integer.MAX_VALUE
                        && len < unconstrainedeMin) {
                        unconstrainedeMin = len;
                        target = candidateList;
                    }
                    continue;
                }
                if (len < min) {
                    min = len;
                    target = candidateList;
                }
            }
            // Resolving one list per pass and rescanning lets the detached losers shrink the
            // remaining lists before the next choice.
            target.resolve();
            if (unresolved < 2) {
                return;
            }
        }
    }

    /**
     * Pairs each original interface with the replacement interface of its winner; lists without a
     * winner add nothing.
     */
    private static void collectMatches(List l,List matches) {
        PxUserDataManager manager[] = PxDesignObjectImpl.getManagers();

        for (ConnectedCandidateList connectedCandidateList : ((List<ConnectedCandidateList>)l)) {
            CandidateList candidateList = connectedCandidateList;
            Ranked matchInfo = candidateList.getWinner();
            // if no winner don't add it as a match
            if (matchInfo != null) {              
                matches.add(new InterfaceMatch(connectedCandidateList.busInterface,
                    matchInfo.requiredList.busInterface));
            }
        }
    }

    // Every bus interface of the original component is ranked against each
    // bus interface of the replacement with the same bus type and master
    // setting; the rankings are then resolved into one match per interface.
    static InterfaceMatch[] matchInterfaces(PxComponent original,PxComponent replacement) {
        PxBusInterface originalInterfaces[] = original.getBusInterfaces();
        PxBusInterface replacementInterfaces[] = replacement.getBusInterfaces();
        LinkedList connectedLists = new LinkedList();
        LinkedList requiredLists = new LinkedList();
        LinkedList unconnectedLists = null;
        LinkedList preferredLists = null;
        PxUserDataManager manager[] = PxDesignObjectImpl.getManagers();

        // Original interfaces feed connected lists and replacement interfaces feed required lists;
        // both are filled by the ranking loop below.
        for (PxBusInterface busInterface : originalInterfaces) {
            connectedLists.add(new ConnectedCandidateList(
                busInterface));
        }
        for (PxBusInterface replacementInterface : replacementInterfaces) {
            requiredLists.add(new RequiredCandidateList(
                replacementInterface));
        }

        for (Iterator iterator = connectedLists.iterator(); iterator
            .hasNext();) {

            ConnectedCandidateList connectedList = (ConnectedCandidateList)iterator.next();
            String interfaceId = connectedList.getInterfaceId();
            VLNVT busId = connectedList.getBusId();
            int masterRank = connectedList.masterRank();
            Iterator requiredIterator = requiredLists.iterator();
            MATCH_LOOP:
            for (;;) {
                if (!requiredIterator.hasNext()) {
                    break MATCH_LOOP;
                }
                RequiredCandidateList requiredList = (RequiredCandidateList)requiredIterator
                    .next();
                // Only interfaces with equal bus id and the same master setting can be paired at
                // all.
                if ((!requiredList.getBusId().equals(busId))
                    || (masterRank != requiredList.masterRank())) {
                    continue MATCH_LOOP;
                }
                int rank = BASE_FLAG;
                if (interfaceId.equals(requiredList.getInterfaceId())) {
                    rank |= NAME_MATCH_FLAG;
                }
                // The bit is granted only while neither list already holds an unconstrained entry,
                // so for a given pair of lists it tends to go to the earliest pairing in iteration
                // order.
                if (!requiredList.hasUnconstrained && !connectedList.hasUnconstrained) {
                    rank |= UNCONSTRAINED_FLAG;
                }
                new Ranked(rank,requiredList,connectedList);
            }
        }

        // interfaces that are not connected in the original component are
        // resolved separately
        for (Iterator candIter = connectedLists.iterator(); candIter
            .hasNext();) {
            ConnectedCandidateList connectedList = (ConnectedCandidateList)candIter.next();
            // Moving these lists out leaves their entries linked in the required lists, so they
            // can still lose candidates while the connected lists resolve first.
            if (original.getBusInterface(connectedList.getInterfaceId()).getConnectedBusInterface() == null) {
                candIter.remove();
                if (unconnectedLists == null) {
                    unconnectedLists = new LinkedList();
                }
                unconnectedLists.add(connectedList);
            }
        }

        // only replacement interfaces that require a connection are resolved
        for (Iterator coreIter = requiredLists.iterator();coreIter.hasNext();) {
            // Removed required lists are not resolved on their own, but they can still be resolved
            // through a partner's notifyResolved.
            if (!((RequiredCandidateList)coreIter.next())
                    .isConnectionRequired()) {
                coreIter.remove();
            }
        }

        // resolves all lists from the ranking process
        if (preferredLists != null) {
            resolveCandidates(preferredLists);
        }
        // Connected original interfaces claim replacements first, then required ones, then
        // unconnected originals take what remains.
        resolveCandidates(connectedLists);
        resolveCandidates(requiredLists);

        if (unconnectedLists != null) {
            resolveCandidates(unconnectedLists);
        }

        // Only original-side lists are collected, because each winner already names its
        // replacement interface.
        List matches = new LinkedList();
        collectMatches(connectedLists,matches);
        if (preferredLists != null) {
            collectMatches(preferredLists,matches);
        }
        if (unconnectedLists != null) {
            collectMatches(unconnectedLists,matches);
        }

        return (InterfaceMatch[])matches
            .toArray(new InterfaceMatch[matches.size()]);
    }
}
