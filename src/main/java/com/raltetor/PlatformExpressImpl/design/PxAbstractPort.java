package com.raltetor.PlatformExpressImpl.design;

import com.raltetor.PlatformExpress.common.identifier.VLNVT;
import com.raltetor.PlatformExpress.design.PxAbstractBusInterface;
import com.raltetor.PlatformExpress.design.PxAbstractComponent;
import com.raltetor.PlatformExpress.design.PxAbstractor;
import com.raltetor.PlatformExpress.design.PxBusInterface;
import com.raltetor.PlatformExpress.design.PxComponent;
import com.raltetor.PlatformExpress.design.PxDesign;
import com.raltetor.PlatformExpress.design.PxLogicalPort;
import com.raltetor.PlatformExpress.design.PxPort;
import com.raltetor.PlatformExpress.design.PxSignalMap;
import com.raltetor.PlatformExpress.xml.PxElement;
import com.raltetor.PlatformExpressII.design.PxDesignConfiguration;
import com.raltetor.PlatformExpressImpl.designData.xml.PxAbstractPortXml;
import com.raltetor.px.common.Assert;
import com.raltetor.px.design.PinSlice;
import com.raltetor.px.xml.access.component.model.PxPortXml;

import java.io.PrintStream;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class PxAbstractPort implements PxPort, PxPortII {
    private String alias;
    private Object uniqueKey;
    private PxPortXml portXml;
    private String portName;
    private String description;
    private String methodology;

    private PxComponent owner;
    private String id;
    private String portId;
    private PxAbstractor abstractor;

    private static final String[] TEXT;

    // Decodes the encoded string table used by this class
    static {
        String[] decoded = new String[7];
        int count = 0;
        String data = "";
        int length = ""
                .length();
        char chunkLength = '\u0003';
        int position = -1;
        outer: while (true) {
            int key = 34;
            position++;
            String chunk = data.substring(position, position + chunkLength);
            int stage = -1;
            while (true) {
                String value = decode(key, toChars(chunk));
                switch (stage) {
                    case 0:
                        decoded[count++] = value;
                        if ((position += chunkLength) < length) {
                            chunkLength = data.charAt(position);
                            break;
                        }
                        TEXT = decoded;
                        break outer;
                    default:
                        decoded[count++] = value;
                        if ((position += chunkLength) < length) {
                            chunkLength = data.charAt(position);
                            continue outer;
                        }
                        data = "";
                        length = "".length();
                        chunkLength = '\u0005';
                        position = -1;
                        break;
                }
                key = 51;
                position++;
                chunk = data.substring(position, position + chunkLength);
                stage = 0;
            }
        }
    }

    public static boolean isRTL(PxPort port) {
        return port.getMethodology().equals(TEXT[6]);
    }

    public static boolean isTLM(PxPort port) {
        return port.getMethodology().equals(TEXT[3]);
    }

    protected PxAbstractPort() {

    }

    public PxAbstractPort(PxElement ele, PxComponent co, PxPortXml po) {
        initFromComponent(co, po);
        init();
    }

    public PxAbstractPort(PxComponent co, PxPortXml po) {
        initFromComponent(co, po);
        init();
    }

    public PxAbstractPort(PxAbstractor am, PxPortXml po) {
        initFromAbstractor(am, po);
        init();
    }

    /**
     * Called when the port is created by an abstractor
     */
    private void initFromAbstractor(PxAbstractor am, PxPortXml po) {
        abstractor = am;
        portXml = po;
    }

    /**
     * Called when the port is created by an instance
     */
    private void initFromComponent(PxComponent co, PxPortXml po) {
        owner = co;
        portXml = po;
    }

    private void init() {
    }

    public PxComponent getComponent() {
        return owner;
    }

    public PxComponent getParentInstance() {
        return null;
    }

    public PxComponent getOwner() {
        return owner;
    }

    public PxAbstractComponent getAbstractOwner() {
        if (abstractor != null) {
            return abstractor;
        } else {
            return owner;
        }
    }

    public String getPortId() {
        PxUserDataManager[] userManagers = PxDesignObjectImpl.getManagers();
        if (portId == null) {
            String instanceName;
            PxComponent co = getOwner();
            if (co != null) {
                instanceName = co.getInstanceName();
                if (userManagers != null) {
                    instanceName = abstractor.getInstanceName();
                }
            } else {
                instanceName = abstractor.getInstanceName();
            }
            portId = instanceName + '_' + getId();
        }
        return portId;
    }

    public String getId() {
        if (id == null) {
            id = getName();
        }
        return id;
    }

    public Object getUniqueId() {
        if (uniqueKey == null) {
            uniqueKey = encodeId(getPortId());
        }
        return uniqueKey;
    }

    public PxDesign getDesign() {
        return null;
    }

    public void clearCachedStructures() {

    }

    public String getMethodology() {
        PxUserDataManager[] userManagers = PxDesignObjectImpl.getManagers();
        if (methodology == null) {
            if (PxPortXml.PortStyle.transactional.equals(portXml.getStyle())) {
                methodology = TEXT[1];
                if (userManagers != null) {
                    methodology = TEXT[0];
                }
            } else {
                methodology = TEXT[0];
            }
        }
        return methodology;
    }

    public String getName() {
        if (portName == null) {
            portName = portXml.getName();
        }
        return portName;
    }

    public String getDescription() {
        if (description == null) {
            description = portXml.getDescription();
        }
        return description;
    }

    public Collection<PxPort> getSubPorts() {
        return null;
    }


    public PxPort getSubPort(Object id) {
        return null;
    }


    public PxPort getBasePort() {
        return null;
    }


    public Object getConfiguration() {
        return null;
    }


    public Collection<PxLogicalPort> getMappedLogicalPorts() {
        PxUserDataManager[] userManagers = PxDesignObjectImpl.getManagers();
        ArrayList<PxLogicalPort> mappedLogicalPorts = new ArrayList<PxLogicalPort>();

        String portId = getId();
        for (PxBusInterface busInterface : new ArrayList<>(getMappedBusInterfaces())) {
            if (busInterface.getConnectedBusInterface() != null || userManagers != null) {
                String[] logicalPorts = PxAbstractPortXml.getMappedLogicalPortNames(busInterface, portId);
                PxChannel2 mappedChannel = (PxChannel2) busInterface.getConnectingChannel();
                Assert.pxAssert(mappedChannel != null, TEXT[2] + busInterface.getDisplayName() +
                                                  TEXT[5] + busInterface.getConnectedBusInterface().getDisplayName());

                for (String logicalPortName : logicalPorts) {
                    mappedLogicalPorts.add(mappedChannel.getLogicalPin(logicalPortName));
                }
            }
        }

        return mappedLogicalPorts;
    }

    public Collection<PxPort> getChannelMappedPhysicalPorts() {
        PxUserDataManager[] userManagers = PxDesignObjectImpl.getManagers();
        List<PxPort> mappedPhysicalPorts = new ArrayList<PxPort>();

        for (PxBusInterface busInterface : new ArrayList<>(getMappedBusInterfaces())) {
            PxBusInterface connectedBusInterface = busInterface.getConnectedBusInterface();
            if (connectedBusInterface != null) {
                String[] logicalPorts = PxAbstractPortXml.getMappedLogicalPortNames(busInterface, getId());
                for (String logicalPortName : logicalPorts) {
                    mappedPhysicalPorts.addAll(connectedBusInterface.getMappedSignals(logicalPortName));
                }
            }
        }
        return mappedPhysicalPorts;
    }

    protected static Object encodeId (String Id) {
        byte[] idBytes = Id.getBytes();

        String encodedId = "";

        PxUserDataManager[] userManagers = PxDesignObjectImpl.getManagers();

        for(byte characterByte: idBytes) {
            encodedId += String.format(TEXT[4], characterByte);
        }
        
        return new BigInteger(encodedId);
    }

    public boolean isConnectedViaBusinterface() {
        PxUserDataManager[] userManagers = PxDesignObjectImpl.getManagers();
        for (PxBusInterface myBusInterface : new ArrayList<>(getMappedBusInterfaces())) { 
            if (myBusInterface.isConnected()) {
                String interconnectionName = ((PxBusInterfaceImpl) myBusInterface).getNearestDesign().getInterconnections().getInterconnectionName(myBusInterface);

                List<PxAbstractor> interconnectionConfiguration = null;
                PxDesignConfiguration designConfig = ((PxBusInterfaceImpl) myBusInterface).getNearestDesign().getDesignConfig();
                
                if (designConfig != null) {
                    interconnectionConfiguration = designConfig.getInterconnectionConfiguration(interconnectionName);
                }
                PxAbstractBusInterface abstractBusInterface = null;
                
                if (interconnectionConfiguration != null && !interconnectionConfiguration.isEmpty()) {
                    VLNVT myBusId = myBusInterface.getBusId();
                    
                    for (PxAbstractor myAbstractor : interconnectionConfiguration) {
                        VLNVT myFirstBusInterfaceVLNVT = myAbstractor.getBusInterfaces()[0].getAbstractionId();
                        VLNVT mySecondBusInterfaceVLNVT = myAbstractor.getBusInterfaces()[1].getAbstractionId();
                        
                        if (myFirstBusInterfaceVLNVT.equals(myBusId)) {
                            abstractBusInterface = myAbstractor.getBusInterfaces()[0];
                            break;
                        } else if (mySecondBusInterfaceVLNVT.equals(myBusId)) {
                            abstractBusInterface = myAbstractor.getBusInterfaces()[1];
                            break;
                        }
                    }
                    if (abstractBusInterface == null && userManagers != null) {
                        abstractBusInterface = myBusInterface.getConnectedBusInterface();
                    }
                } else {
                    abstractBusInterface = myBusInterface.getConnectedBusInterface();
                }
                if(abstractBusInterface != null) {
                    boolean connectedPortFound = false;
                    Collection<PxLogicalPort> mappedLogicalPorts = this.getMappedLogicalPorts();
                    for (PxLogicalPort myLogicalPort : mappedLogicalPorts) { 
                        for (PxSignalMap myBusMap : abstractBusInterface.getSignalMaps()) { 
                            if(myBusMap.getBusSignalName().equals(myLogicalPort.getName())) {
                                connectedPortFound = true;
                            }
                        }
                    }
                    if (connectedPortFound) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    public boolean isConnectedMonitor() {
        PxUserDataManager[] userManagers = PxDesignObjectImpl.getManagers();
        for (PxBusInterface myBusInterface : new ArrayList<>(getMappedBusInterfaces())) { 
            if (myBusInterface.getOwnerDesign().getConnectedMonitors(myBusInterface).length > 0) {
                return true;
            }
        }
        return false;
    }

    public Collection<PxBusInterface> getMappedBusInterfaces() {
        ArrayList<PxBusInterface> mappedBusInterfaces = new ArrayList<>();
        PxUserDataManager[] userManagers = PxDesignObjectImpl.getManagers();

        for (PxBusInterface bi: getOwner().getAllBusInterfaces()) {
            for (PxPort connectedPort: new ArrayList<>(bi.getConnectedPhysicalPorts())) {
                PxPort bitPort = null;

                if (connectedPort instanceof PinSlice) {
                    PinSlice slicedPin = (PinSlice) connectedPort;
                    bitPort = slicedPin.getParent();
                }

                if (this.equals(connectedPort) || this.equals(bitPort)) {
                    mappedBusInterfaces.add(bi);
                    if (userManagers == null) {
                        break;
                    }
                }
            }
        }
        return mappedBusInterfaces;
    }

    public int getArrayIndex(Collection<PxPort> portCollection) {
        List<PxPort> portList = new ArrayList<>(portCollection);
        PxUserDataManager[] userManagers = PxDesignObjectImpl.getManagers();
        for (int i = 0; i < portList.size(); i++) {
            if (this.equals(portList.get(i))) {
                return i;
            }
        }

        return -1;
    }


    @Override public void dump(PrintStream out, int level) {
    }

    @Override
    public boolean equals(Object otherPort) {
        if (this == otherPort) {
            return true;
        }

        boolean isEqual = false;
        if(otherPort instanceof PxPortII) {
            PxPortII otherInternalPort = (PxPortII) otherPort;
            isEqual = getUniqueId().equals(otherInternalPort.getUniqueId());
        }

        return (isEqual);
    }

    @Override
    public int hashCode() {
        return getPortId().hashCode();
    }

    public PxPortXml getStaticData() {
        return portXml;
    }

    @Override
    public String toString() {
        return getSignalName();
    }

    public String getSignalName() {
        String name;
        PxComponent co = getOwner();
        if (co != null) {
            name =  co.getValidHdlName() + "" + getName();
        } else {
            name =  abstractor.getDisplayName() + "" + getName();
        }
        return name;
    }

    private static char[] toChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x5b;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 94;
                    break;
                case 1:
                    mask = 65;
                    break;
                case 2:
                    mask = 101;
                    break;
                case 3:
                    mask = 100;
                    break;
                case 4:
                    mask = 100;
                    break;
                case 5:
                    mask = 33;
                    break;
                default:
                    mask = 91;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
