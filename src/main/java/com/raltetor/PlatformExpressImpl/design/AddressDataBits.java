package com.raltetor.PlatformExpressImpl.design;

import com.raltetor.PlatformExpress.design.PxAbstractionDefinition;
import com.raltetor.PlatformExpress.design.PxBusInterface;
import com.raltetor.PlatformExpress.design.PxLogicalPort;
import com.raltetor.PlatformExpress.design.PxPort;
import com.raltetor.PlatformExpress.design.PxSignalMap;
import com.raltetor.PlatformExpress.design.PxVector;
import com.raltetor.PlatformExpress.design.RTLSignalConstraint;
import com.raltetor.PlatformExpress.design.rtl.RTLDirection;
import com.raltetor.PlatformExpress.design.rtl.RTLLogicalPort;
import com.raltetor.PlatformExpress.design.rtl.RTLPort;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AddressDataBits {

    static private final PxLogicalPort [] emptyPorts = new PxLogicalPort[0];

    private PxLogicalPort[] addressPorts = null;
    private PxLogicalPort[] dataPorts = null;

    // Scans all the pb ports loading up those that
    // are address and data ports
    public AddressDataBits(PxAbstractionDefinition absDefn) {
        addressPorts = emptyPorts;
        dataPorts = emptyPorts;

    	if (absDefn != null) {
            List<PxLogicalPort> tempAddressList = new ArrayList<PxLogicalPort>();
            List<PxLogicalPort> tempDataList = new ArrayList<PxLogicalPort>();

            for (PxLogicalPort port : absDefn.getLogicalPorts()) {
                if (port.isAddress()) {
                    tempAddressList.add(port);
                }
                if (port.isData()) {
                    tempDataList.add(port);
                }
            }

            // make compact arrays
            if (!tempAddressList.isEmpty()) {
                addressPorts = tempAddressList.toArray(new PxLogicalPort[tempAddressList.size()]);
            }
            if (!tempDataList.isEmpty()) {
                dataPorts = tempDataList.toArray(new PxLogicalPort[tempDataList.size()]);
            }
        }
    }

    // Scan the port list finding out if it is stored in RTL
    public boolean isRTL() {
        if (addressPorts != null && addressPorts.length > 0 && addressPorts[0] instanceof RTLLogicalPort) {
            return true;
        }

        if (dataPorts != null && dataPorts.length > 0 && dataPorts[0] instanceof RTLLogicalPort) {
            return true;
        }
        return false;
    }

    // Count the number of address physical bits
    public int getAddressBitWidth(PxBusInterface busIface) {
        return countPhysicalBits(addressPorts, busIface);
    }

    // Count the number of data physical bits
    public int getDataBitWidth(PxBusInterface busIface) {
        return countPhysicalBits(dataPorts, busIface);
    }

    // Calculate the address range using the width of the address port array
    public long getAddressRange(PxBusInterface busIface) {
        return Math.round(Math.pow(2, Math.min(63,getAddressBitWidth(busIface))));
    }

    // Calculate the offset in bits from the start of the bus to the data bits in the array.
    public int getDataBitOffset(PxBusInterface busIface) {
    	return findMinPhysicalIndex(dataPorts, busIface);
    }

    // Calculate the constrained width by examining the constraints
    public int getConstrainedDataBitWidth() {
        return countConstrainedBits(dataPorts);
    }

    // Calculate the address range using the width of the address port array
    public long getConstrainedAddressRange() {
        return Math.round(Math.pow(2, Math.min(63, countConstrainedBits(addressPorts))));
    }

    // The width in bits of the physical RTL signals mapped to the given ports.
    private static int countPhysicalBits(PxLogicalPort ports[],
                                  		 PxBusInterface busIface) {
    	if (ports == null) {
			return 0;
		}

        int inPinCount = 0;
        int outPinCount = 0;

    	// We build a set of the physical bus signals.
    	// Each matching physical signal counts as in, out
    	// or both; we want the larger of the in and out totals
    	Set<RTLPort> portSet = new HashSet<RTLPort>();

        for (PxLogicalPort port : ports) {
            if (port instanceof RTLLogicalPort) {
                RTLLogicalPort rtlPort = (RTLLogicalPort) port;
                for (PxPort phyPort : busIface.getMappedSignals(rtlPort.getName())) {
                    if (phyPort instanceof RTLPort) {
                    	portSet.add((RTLPort)phyPort);
                    }
                }
            }
        }

        for(RTLPort rtlPort : portSet) {
            PxVector vector = rtlPort.getVector();

            int width = 1;
            if (vector != null) {
                width = Math.max(vector.getLeftBound(), vector.getRightBound()) -
                        Math.min(vector.getLeftBound(), vector.getRightBound()) + 1;
            }

            if (rtlPort.getDirection() != RTLDirection.IN) {
                outPinCount += width;
            }
            if (rtlPort.getDirection() != RTLDirection.OUT) {
                inPinCount += width;
            }
        }

        // The larger of the in and out
        return Math.max(outPinCount, inPinCount);
    }

    // The width in bits given by the signal constraints of the RTL ports.
    private static int countConstrainedBits(PxLogicalPort ports[]) {
    	if (ports == null) {
			return 0;
		}

        int inPinCount = 0;
        int outPinCount = 0;
        for (PxLogicalPort port : ports) {
            int width;
            if (port instanceof RTLLogicalPort) {
                RTLLogicalPort rtlPort = (RTLLogicalPort) port;
                for (RTLSignalConstraint constraint : rtlPort.getSignalConstraints()) {
                    width = 0;
                    if (constraint.getSignalWidth() != null) {
                        try {
							width = Integer.parseInt(constraint.getSignalWidth());
							if (width == 0) {
							    width = 1;
                            }
						} catch (NumberFormatException ignored) {}
                    }

                    if (constraint.getDirection() != RTLDirection.IN) {
                        outPinCount += width;
                    }
                    if (constraint.getDirection() != RTLDirection.OUT) {
                        inPinCount += width;
                    }
                }
            }
        }
        return Math.max(outPinCount, inPinCount);
    }

    /**
     * Return the min index in the physical port map for the given ports by associating them with
     * physical ports in the given bus definition.
     * @param ports The logical ports of the given abstraction definition to map to a bus definition.
     * @param pi The bus interface on which the ports are to be mapped
     * @return The min physical port index for the given ports, or 0 if a matching map has no physical vector
     */
    private static int findMinPhysicalIndex(PxLogicalPort ports[],
                                            PxBusInterface pi) {
    	int min = Integer.MAX_VALUE;
    	PxSignalMap[] signalMaps = pi.getSignalMaps();

    	for (PxLogicalPort port : ports) {
            for (PxSignalMap sm : signalMaps) {
            	if (sm.getBusSignalName().equals(port.getName())) {
            		PxVector vector = sm.getPhysicalVector();
            		if (vector == null) {
            			return 0;
            		}
            		int index = Math.min(vector.getLeftBound(), vector.getRightBound());

            		if (index == 0)
            		{
            		    return 0;
            		}
            		min = Math.min(min, index);
            	}
            }
        }

    	// If we found a min port index,return it.
    	if (min != Integer.MAX_VALUE)
    	{
    	    return min;
    	}

		return 0;
    }
}
