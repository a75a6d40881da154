package com.raltetor.PlatformExpressImpl.design;

import com.raltetor.PlatformExpress.common.log.PxLog;
import com.raltetor.PlatformExpress.design.PxAdhocConnection;
import com.raltetor.PlatformExpress.design.PxExternalPortReference;
import com.raltetor.PlatformExpress.design.PxInternalPortReference;
import com.raltetor.PlatformExpress.design.rtl.RTLDirection;
import com.raltetor.PlatformExpress.design.rtl.RTLPort;
import com.raltetor.PlatformExpressImpl.rtl.RTLPortImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * Represents a set of ad hoc connections that are connected directly or
 * indirectly, forming a single network. This class performs many of the
 * checks for the ad hoc connection creation and network consolidation.
 */
public class PxAdhocConnectionNet
{
    private List<String> adhocConnectionNames;
    private PxCommonDesign design;
    private String networkDriverName;
    private PxAdhocConnectionNetsLog log;
    private static final String[] STRINGS;

    static
    {
        String[] strings = new String[71];
        int count = 0;
        String encoded = "";
        int length = ""
                .length();
        char chunkLength = '\u001a';
        int offset = -1;
        outer: while (true)
        {
            int key = 73;
            offset++;
            String chunk = encoded.substring(offset, offset + chunkLength);
            int pass = -1;
            while (true)
            {
                String decoded = decode(key, decodeChars(chunk));
                switch (pass)
                {
                case 0:
                    strings[count++] = decoded;
                    if ((offset += chunkLength) < length)
                    {
                        chunkLength = encoded.charAt(offset);
                        break;
                    }
                    STRINGS = strings;
                    break outer;
                default:
                    strings[count++] = decoded;
                    if ((offset += chunkLength) < length)
                    {
                        chunkLength = encoded.charAt(offset);
                        continue outer;
                    }
                    // switch to the second encoded block
                    encoded = "";
                    length = ""
                            .length();
                    chunkLength = ':';
                    offset = -1;
                    break;
                }
                key = 9;
                offset++;
                chunk = encoded.substring(offset, offset + chunkLength);
                pass = 0;
            }
        }
    }

    /**
     * This constructor is used when a new ad hoc connection is being created
     * and exists by itself in a trivial network with just one connection.
     * 
     * @param netNo
     *            the internal number for the network (not used)
     * @param newConn
     *            just the one connection to start with
     * @param design
     *            reference back to the design for resolving names
     */
    public PxAdhocConnectionNet(int netNo, PxAdhocConnection newConn,
            PxCommonDesign design)
    {
        adhocConnectionNames = new ArrayList<String>();
        networkDriverName = null;
        log = new PxAdhocConnectionNetsLog();
        this.design = design;
        PxAdhocConnectionImpl newConnImpl = (PxAdhocConnectionImpl) newConn;
        if (newConnImpl.containsOutPort())
        {
            networkDriverName = newConn.getName();
        }
        adhocConnectionNames.add(newConn.getName());
    }

    /**
     * Called by PxAdhocConnectionNets to see if no integrity rules can be
     * violated by adding the new ad hoc connection into the network. Ports
     * with output direction are skipped in the internal port comparison.
     * 
     * @param adhocConn
     *            the ad hoc connection to consider adding
     * @return if the connection shares a port with the network and no
     *         integrity rule was violated
     */
    public boolean canAddAdhocConnection(PxAdhocConnection adhocConn)
    {
        boolean found = false;

        for (String existingName : adhocConnectionNames)
        {
            PxAdhocConnection existingConn = design
                    .getAdhocConnection(existingName);
            for (PxInternalPortReference newIntRef : adhocConn
                    .getInternalPortReferences())
            {
                RTLDirection newDir = ((RTLPortImpl) newIntRef.getPort())
                        .getDirection();
                if (newDir.compareTo(RTLDirection.OUT) == 0)
                {
                    continue;
                }
                for (PxInternalPortReference existIntRef : existingConn
                        .getInternalPortReferences())
                {
                    PxInternalPortReference existPort = existIntRef;
                    RTLDirection existDir = ((RTLPortImpl) existPort.getPort())
                            .getDirection();
                    if (existDir.compareTo(RTLDirection.OUT) == 0)
                    {
                        continue;
                    }
                    boolean matched = compareInternalPorts(
                            newIntRef, existPort,
                            adhocConn, existingConn);
                    if (matched)
                    {
                        found = matched;
                    }
                    if (!found && !log.getErrors().isEmpty())
                    {
                        return false;
                    }
                }
            }
            for (PxExternalPortReference newExtRef : adhocConn
                    .getExternalPortReferences())
            {
                for (PxExternalPortReference existExtRef : existingConn
                        .getExternalPortReferences())
                {
                    found = compareExternalPorts(
                            newExtRef,
                            existExtRef, adhocConn,
                            existingConn) || found;
                    if (!found && !log.getErrors().isEmpty())
                    {
                        return false;
                    }
                }
            }

        }
        return found;
    }

    /*
     * Compares an external port of the new ad hoc connection with one of a
     * connection in the network. Port names are simple comparisons with the
     * names having to match exactly (including case). Returns true if the
     * ports share the signal and no error was logged.
     */
    private boolean compareExternalPorts(PxExternalPortReference portRef1,
            PxExternalPortReference portRef2, PxAdhocConnection adhocConn1,
            PxAdhocConnection adhocConn2)
    {
        boolean matched = false;
        if (portRef2.getName().equals(portRef1.getName()))
        {
            // if this named port has no range in one connection and a range
            // in the other, there is a conflict
            if (areBothNull(portRef1.getLeft(), portRef1.getRight()) ^ areBothNull(
                            portRef2.getLeft(), portRef2.getRight()))
            {
                log.addError(describeExternalPortMismatch(portRef1, portRef2,
                        adhocConn1.getName(), adhocConn2.getName()));
            }
            else
            {
                if (areBothNull(portRef1.getLeft(), portRef1.getRight()))
                {
                    // both ports have no range; a new driver on an already
                    // driven network is a conflict
                    boolean containsDrvr = ((PxAdhocConnectionImpl) adhocConn1)
                            .containsOutPort();
                    if (isNetworkDriven() && containsDrvr)
                    {
                        log.addError(describeNetDriverConflict(portRef1
                                .getName(), adhocConn1, adhocConn2));
                    }
                    else
                    {
                        matched = true;
                    }
                }
                else
                {
                    // check if the vector ranges are overlapping
                    Integer st2 = portRef2.getLeft();
                    Integer end2 = portRef2.getRight();
                    Integer st1 = portRef1.getLeft();
                    Integer end1 = portRef1.getRight();
                    int[] overlap = computeOverlap(st2, end2, st1, end1);
                    if (overlap != null)
                    {
                        boolean containsDrvr = ((PxAdhocConnectionImpl) adhocConn1)
                                .containsOutPort();
                        if (isNetworkDriven() && containsDrvr)
                        {
                            log.addError(describeNetOverlap(
                                    portRef1.getName(), adhocConn1, adhocConn2,
                                    overlap));
                        }
                        else
                        {
                            if (!st2.equals(st1) || !end2.equals(end1))
                            {
                                PxLog.warn(null,
                                    describeExternalPortOverlap(portRef1,
                                        portRef2, adhocConn1.getName(),
                                        adhocConn2.getName(), overlap));
                            }
                            matched = true;
                        }
                    }
                }
            }
        }
        return matched;
    }

    /*
     * Shorthand function to check if both values passed to it are null
     */
    private boolean areBothNull(Integer data1, Integer data2)
    {
        if ((data1 == null) && (data2 == null))
        {
            return true;
        }
        return false;
    }

    /*
     * Compares an internal port of the new ad hoc connection with one of a
     * connection in the network. The ports share a signal if IP and port name
     * match and, for a vector port, the ranges overlap. A conflict is logged
     * as an error when the network is driven and the new connection contains
     * a driver. Returns true if the ports share the signal and no error was
     * logged.
     */
    private boolean compareInternalPorts(PxInternalPortReference portRef1,
            PxInternalPortReference portRef2, PxAdhocConnection adhocConn1,
            PxAdhocConnection adhocConn2)
    {
        boolean matched = false;
        // check if this is the same signal (IP & port name)
        if (portRef2.getName().equals(portRef1.getName())
                && portRef2.getComponentReference().equals(
                        portRef1.getComponentReference()))
        {
            // a port without a vector is shared as a whole
            if (((RTLPort) portRef2.getPort()).getVector() == null)
            {
                // if there is a driver on this network, then there is a
                // conflict
                boolean containsDrvr = ((PxAdhocConnectionImpl) adhocConn1)
                        .containsOutPort();
                if (isNetworkDriven() && containsDrvr)
                {
                    log.addError(describeInternalDriverConflict(portRef1
                            .getComponentReference(), portRef1.getPort()
                            .getName(), adhocConn1, adhocConn2));
                }
                else
                {
                    matched = true;
                }
            }
            else
            {
                // check if the vector ranges are overlapping
                Integer st2 = portRef2.getLeft();
                Integer end2 = portRef2.getRight();
                Integer st1 = portRef1.getLeft();
                Integer end1 = portRef1.getRight();
                int[] overlap = computeOverlap(st2, end2, st1, end1);
                if (overlap != null)
                {
                    boolean containsDrvr = ((PxAdhocConnectionImpl) adhocConn1)
                            .containsOutPort();
                    // if this network has a driver, the overlap is an error
                    if (isNetworkDriven() && containsDrvr)
                    {
                        log.addError(describeInternalDriverOverlap(portRef1
                                .getComponentReference(), portRef1.getPort()
                                .getName(), adhocConn1, adhocConn2, overlap));
                    }
                    else
                    {
                        // this is a less serious overlap, if the vector is not
                        // the same in both the new connection endpoint and the
                        // one in the net already
                        if (!st2.equals(st1) || !end2.equals(end1))
                        {
                            PxLog.warn(null,
                                describeInternalPortOverlap(portRef1,
                                        portRef2, adhocConn1.getName(),
                                        adhocConn2.getName(), overlap));
                        }
                        matched = true;
                    }
                }
            }
        }
        return matched;
    }

    /*
     * Determines if the two set of ranges have an overlap. Considering that
     * newStart and newEnd are the vector numbers for the new ad hoc connection,
     * regardless of what the left and right designations are, and netStart and netEnd
     * are the vector numbers for some or all of a signal in the network before
     * adding in the set, then there is an overlap if netEnd <= newStart when
     * netStart > netEnd, or if netStart <= newEnd otherwise.
     */
    private int[] computeOverlap(Integer netStart, Integer netEnd, Integer newStart, Integer newEnd)
    {
        boolean overlapFound = false;
        int left = -1;
        int right = -1;
        if (netStart > netEnd)
        {
            if (netEnd <= newStart)
            {
                overlapFound = true;
                left = Math.min(netStart, newStart);
                right = Math.max(netEnd, newEnd);
            }
        }
        else if (netStart <= newEnd)
        {
            overlapFound = true;
            left = Math.max(netStart, newStart);
            right = Math.min(netEnd, newEnd);
        }
        if (overlapFound)
        {
            return new int[] { left, right };
        }
        else
        {
            return null;
        }
    }

    /*
     * When trying to add an ad hoc connection to the network, a named port has
     * a range in one connection and none in the other.
     */
    private String describeExternalPortMismatch(PxExternalPortReference portRef1,
            PxExternalPortReference portRef2, String adhocConnName1,
            String adhocConnName2)
    {
        String[] s = STRINGS;
        String info = s[59] + adhocConnName2 + s[17] + adhocConnName1 + s[18] + "" + portRef2.getName()
                + s[15] + s[45];
        info += ((areBothNull(portRef2.getLeft(), portRef2.getRight())) ? (s[33] + adhocConnName2 + s[30])
                : (s[38] + adhocConnName2 + s[7] + "" + portRef2.getLeft() + s[56]
                        + portRef2.getRight() + s[68]));
        info += s[51];
        info += ((areBothNull(portRef1.getLeft(), portRef1.getRight())) ? (s[41] + adhocConnName1 + s[26])
                : (s[58] + adhocConnName1 + s[46] + "" + portRef1.getLeft() + s[64]
                        + portRef1.getRight() + s[68]));
        info += "\n";
        info += s[24] + s[65];

        return info;
    }

    /*
     * If adding an ad hoc connection of two mismatched port signals and the
     * driven range also coincides the destination port range for the other
     * port.
     */
    private String describeNetOverlap(String portName, PxAdhocConnection newConn,
            PxAdhocConnection otherConn, int[] overlap)
    {
        String[] s = STRINGS;
        String info = s[14] + otherConn.getName() + s[17] + newConn.getName()
                + s[40] + s[5] + s[21] + portName + s[25] + "" + overlap[0] + s[64]
                + overlap[1] + s[13];
        info += s[69] + s[42];
        PxInternalPortReference intPortRef = ((PxAdhocConnectionImpl) newConn)
                .getRtlOutPort();
        info += "" + newConn.getName() + s[20]
                + intPortRef.getComponentReference() + s[47]
                + intPortRef.getPort().getName() + s[55]
                + intPortRef.getLeft() + s[55] + intPortRef.getRight() + s[29];

        intPortRef = ((PxAdhocConnectionImpl) otherConn).getRtlOutPort();
        info += ((((PxAdhocConnectionImpl) otherConn).containsOutPort()) ? (""
                + otherConn.getName() + s[39]
                + intPortRef.getComponentReference() + s[55]
                + intPortRef.getPort().getName() + s[55]
                + intPortRef.getLeft() + s[55] + intPortRef.getRight() + s[29])
                : (otherConn.getName() + s[34] + s[48]
                        + networkDriverName + s[29]));

        info += s[9];
        return info;
    }

    /*
     * If connecting an ad hoc connection with one port driving and another to
     * another port in the network that is already being driven.
     */
    private String describeNetDriverConflict(String portName, PxAdhocConnection newConn,
            PxAdhocConnection otherConn)
    {
        String[] s = STRINGS;
        String info = s[14] + otherConn.getName() + s[17] + newConn.getName()
                + s[40] + s[3] + s[36] + portName
                + "\n" + s[54] + s[6] + s[37];
        PxInternalPortReference intPortRef = ((PxAdhocConnectionImpl) newConn)
                .getRtlOutPort();
        info += "" + newConn.getName()
                + s[39] + intPortRef.getComponentReference() + s[55]
                + intPortRef.getPort().getName() + s[55]
                + intPortRef.getLeft() + s[55] + intPortRef.getRight() + s[29];

        intPortRef = ((PxAdhocConnectionImpl) otherConn).getRtlOutPort();
        info += ((((PxAdhocConnectionImpl) otherConn).containsOutPort()) ? (""
                + otherConn.getName() + s[39]
                + intPortRef.getComponentReference() + s[55]
                + intPortRef.getPort().getName() + s[55]
                + intPortRef.getLeft() + s[55] + intPortRef.getRight() + s[68])
                : (otherConn.getName() + s[22] + s[2]
                        + networkDriverName + s[68]));

        info += s[67];
        return info;
    }

    /*
     * If a new ad hoc connection has an internal port that must be driving the
     * network and it is already driving a different part of the same network.
     */
    private String describeInternalDriverConflict(String componentReference,
            String portName, PxAdhocConnection addAdhocConn,
            PxAdhocConnection netConn)
    {
        String[] s = STRINGS;
        String info = s[14] + netConn.getName() + s[17] + addAdhocConn.getName()
                + s[40] + s[53] + s[44] + componentReference + "\n"
                + s[12] + portName + "\n" + s[54] + s[16];
        PxInternalPortReference intPortRef = ((PxAdhocConnectionImpl) addAdhocConn)
                .getRtlOutPort();
        info += "" + addAdhocConn.getName() + s[39]
                + intPortRef.getComponentReference() + s[55]
                + intPortRef.getPort().getName() + s[55]
                + intPortRef.getLeft() + s[55] + intPortRef.getRight()
                + s[29];

        String ending = s[67];
        PxInternalPortReference addOutPort = intPortRef;

        intPortRef = ((PxAdhocConnectionImpl) netConn).getRtlOutPort();
        info += ((((PxAdhocConnectionImpl) netConn).containsOutPort()) ? (""
                + netConn.getName() + s[39]
                + intPortRef.getComponentReference() + s[55]
                + intPortRef.getPort().getName() + s[55]
                + intPortRef.getLeft() + s[55] + intPortRef.getRight()
                + s[68])
                : (netConn.getName() + s[22] + s[2]
                        + networkDriverName + s[68]));

        if (((PxAdhocConnectionImpl) netConn).containsOutPort())
        {
            if (intPortRef.equals(addOutPort))
            {
                ending = s[31];
            }
        }
        info += ending;
        return info;
    }

    /*
     * If a new ad hoc connection has an internal port that must be driving the
     * network and it is already driving a different part of the same network, and
     * the one that is driving already has some of the vector range.
     */
    private String describeInternalDriverOverlap(String componentReference,
            String portName, PxAdhocConnection addAdhocConn,
            PxAdhocConnection netConn, int[] overlap)
    {
        String[] s = STRINGS;
        PxInternalPortReference intPortRef;
        String info = s[14] + netConn.getName() + s[17] + addAdhocConn.getName()
                + s[40] + s[35] + s[32] + componentReference + "\n"
                + s[12] + portName + "\n" + s[60];
        info += "" + overlap[0] + s[64] + overlap[1] + s[29];
        info += s[54] + s[16];
        intPortRef = ((PxAdhocConnectionImpl) addAdhocConn).getRtlOutPort();
        info += "" + addAdhocConn.getName()
                + s[39] + intPortRef.getComponentReference() + s[55]
                + intPortRef.getPort().getName() + s[55]
                + intPortRef.getLeft() + s[55] + intPortRef.getRight()
                + s[29];

        String ending = s[67];
        PxInternalPortReference addOutPort = intPortRef;

        intPortRef = ((PxAdhocConnectionImpl) netConn).getRtlOutPort();
        info += ((((PxAdhocConnectionImpl) netConn).containsOutPort()) ? (""
                + netConn.getName() + s[39]
                + intPortRef.getComponentReference() + s[55]
                + intPortRef.getPort().getName() + s[55]
                + intPortRef.getLeft() + s[55] + intPortRef.getRight() + s[29])
                : (netConn.getName() + s[22] + s[2]
                        + networkDriverName + s[29]));

        if (((PxAdhocConnectionImpl) netConn).containsOutPort())
        {
            if (intPortRef.equals(addOutPort))
            {
                ending = s[63];
            }
        }
        info += ending;
        return info;
    }

    /*
     * If adding an ad hoc connection whose external port overlaps another port
     * and no other errors were present for the connection
     */
    private String describeExternalPortOverlap(PxExternalPortReference newRef,
            PxExternalPortReference netRef, String newName,
            String netName, int[] overlap)
    {
        String[] s = STRINGS;
        String info = s[4] + netName + s[40] + s[1]
                + netRef.getName() + s[55]
                + netRef.getLeft() + s[55] + netRef.getRight() + s[29];

        info += "" + newName + s[40] + s[52]
                + newRef.getName() + s[55] + newRef.getLeft()
                + s[55] + newRef.getRight() + s[29];
        info += s[23] + overlap[0] + s[64] + overlap[1] + s[29];

        info += s[62];
        return info;
    }

    /*
     * If adding an ad hoc connection that overlaps another port and no other
     * errors were present for the connection
     */
    private String describeInternalPortOverlap(PxInternalPortReference newRef,
            PxInternalPortReference netConn, String newName,
            String netName, int[] overlap)
    {
        String[] s = STRINGS;
        String info = s[27] + netName + s[40] + s[8]
                + netConn.getComponentReference() + s[55]
                + netConn.getPort().getName() + s[55]
                + netConn.getLeft() + s[55] + netConn.getRight() + s[29];

        info += "" + newName + s[40] + s[57]
                + newRef.getComponentReference() + s[55]
                + newRef.getPort().getName() + s[55] + newRef.getLeft()
                + s[55] + newRef.getRight() + s[29];
        info += s[49] + overlap[0] + s[64] + overlap[1] + s[29];

        info += s[50];
        return info;
    }

    /*
     * Extract all errors and warnings from the log and return a copy. Log is
     * then reset for a new use.
     */
    PxAdhocConnectionNetsLog snapshotLog()
    {
        PxAdhocConnectionNetsLog snapLog = new PxAdhocConnectionNetsLog();
        log.copyTo(snapLog);
        log.clear();
        return snapLog;
    }

    /*
     * A network is driven once an ad hoc connection containing an output port
     * has been added to it.
     */
    public boolean isNetworkDriven()
    {
        if (networkDriverName == null)
        {
            return false;
        }
        else
        {
            return true;
        }
    }

    public List<String> getAdhocConnectionNames()
    {
        return adhocConnectionNames;
    }

    /*
     * Shorthand to add an ad hoc connection into the network record without
     * checking if the change can be done. Checks are done by the caller.
     */
    void addConnection(PxAdhocConnection adhocConn)
    {
        if (((PxAdhocConnectionImpl) adhocConn).containsOutPort())
        {
            networkDriverName = adhocConn.getName();
        }
        adhocConnectionNames.add(adhocConn.getName());
    }

    /*
     * Checks if can consolidate the destination and the current network into a
     * single net. Null is returned if the networks can be merged, otherwise the
     * error message.
     */
    public String canMergeNetwork(PxAdhocConnectionNet existNet,
            PxAdhocConnection adhocConn)
    {
        String errorMsg = null;
        // if both networks have defined drivers, there is an error
        if (existNet.isNetworkDriven() && isNetworkDriven())
        {
            errorMsg = STRINGS[66] + adhocConn.getName() + STRINGS[11] + STRINGS[43] + ""
                    + networkDriverName + STRINGS[10] + existNet.networkDriverName
                    + STRINGS[28] + STRINGS[70] + STRINGS[61] + STRINGS[19] + STRINGS[0];
        }
        return errorMsg;
    }

    private static char[] decodeChars(String s00Decode)
    {
        final char[] cc = s00Decode.toCharArray();
        if (cc.length < 2)
        {
            cc[0] ^= 0x5c;
        }
        return cc;
    }

    private static String decode(final int kk, final char[] cc)
    {
        for (int i = 0, len = cc.length; i < len; ++i)
        {
            switch (i % 7)
            {
            case 0:
                cc[i] ^= kk ^ 96;
                break;
            case 1:
                cc[i] ^= kk ^ 118;
                break;
            case 2:
                cc[i] ^= kk ^ 31;
                break;
            case 3:
                cc[i] ^= kk ^ 17;
                break;
            case 4:
                cc[i] ^= kk ^ 124;
                break;
            case 5:
                cc[i] ^= kk ^ 124;
                break;
            default:
                cc[i] ^= kk ^ 92;
            }
        }
        return new String(cc).intern();
    }
}
