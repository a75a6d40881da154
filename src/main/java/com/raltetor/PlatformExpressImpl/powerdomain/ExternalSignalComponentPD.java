package com.raltetor.PlatformExpressImpl.powerdomain;

import com.raltetor.PlatformExpress.design.PxBusInterface;
import com.raltetor.PlatformExpress.design.PxComponent;
import com.raltetor.PlatformExpress.design.PxPort;
import com.raltetor.PlatformExpress.xml.PxElement;
import com.raltetor.PlatformExpressImpl.xml.PxDataWrapperFactoryImpl;
import com.raltetor.PlatformExpressImpl.xml.PxElementImpl;

public class ExternalSignalComponentPD extends PxComponentPowerDomainImpl {
    public ExternalSignalComponentPD(String name, PxPDConstraints constraints, PxComponent owner, PxDesignPowerDomain designPowerDomain, PxBusInterface[] busInterfaces, PxPort[] ports) {
        super(name, constraints, owner, busInterfaces, ports);
    }

    public ExternalSignalComponentPD(PxElement pxEl, PxComponent comp) {
        super(pxEl, comp);
    }

    public void save() {
        PxElement domainEle = this.getOrCreateElement();
        domainEle.setAttribute(ExternalSignalComponentPD.stringTable[0], this.getName());
        PxElement constraintsEle = PxElementImpl.getChildAndCreate(domainEle, ExternalSignalComponentPD.stringTable[14]);
        constraintsEle.setAttribute(ExternalSignalComponentPD.stringTable[15], String.valueOf(this.getConstraints().getMinVoltage()));
        constraintsEle.setAttribute(ExternalSignalComponentPD.stringTable[10], String.valueOf(this.getConstraints().getMaxVoltage()));
        constraintsEle.setValue(String.valueOf(this.getConstraints().isScalable()));
        PxElement switchEle = PxElementImpl.getChildAndCreate(domainEle, ExternalSignalComponentPD.stringTable[6]);
        switchEle.setValue(String.valueOf(this.getConstraints().isSwitchable()));
        PxElement busInterfacesEle = PxElementImpl.getChildAndCreate(domainEle, ExternalSignalComponentPD.stringTable[8]);
        PxElement[] busInterfacesEles = busInterfacesEle.getElements(ExternalSignalComponentPD.stringTable[13]);
        int count = busInterfacesEles.length;

        for(int index = 0; count > index; ++index) {
            PxElement busInterfaceEle = busInterfacesEles[index];
            busInterfaceEle.remove();
        }

        PxBusInterface[] pbis = this.getBusInterfaces();
        count = pbis.length;

        for(int index = 0; count > index; ++index) {
            PxBusInterface bi = pbis[index];
            PxElement biEle = busInterfacesEle.addChild(ExternalSignalComponentPD.stringTable[11]);
            biEle.setAttribute(ExternalSignalComponentPD.stringTable[3], bi.getName());
        }

        PxElement portsEle = PxElementImpl.getChildAndCreate(domainEle, ExternalSignalComponentPD.stringTable[7]);
        PxElement[] portsEles = portsEle.getElements(ExternalSignalComponentPD.stringTable[12]);
        int portCount = portsEles.length;

        for(int index = 0; portCount > index; ++index) {
            PxElement oldPortEle = portsEles[index];
            oldPortEle.remove();
        }

        PxPort[] pxports = this.getPorts();
        portCount = pxports.length;

        for(int index = 0; portCount > index; ++index) {
            PxPort p = pxports[index];
            PxElement portEle = portsEle.addChild(ExternalSignalComponentPD.stringTable[9]);
            portEle.setAttribute(ExternalSignalComponentPD.stringTable[9], p.getName());
        }

    }

    private PxElement getOrCreateElement() {
        PxElement rootEle = PxDataWrapperFactoryImpl.getElement(this.getOwner().getPersistentData());
        PxElement pdEle = PxElementImpl.getChildAndCreate(rootEle, ExternalSignalComponentPD.stringTable[2]);
        PxElement domainEle = pdEle.getElement(ExternalSignalComponentPD.stringTable[4] + this.getName() + ExternalSignalComponentPD.stringTable[1]);
        if (domainEle == null) {
            domainEle = pdEle.addChild(ExternalSignalComponentPD.stringTable[5]);
        }

        return domainEle;
    }

    private static final String[] stringTable;

    // Decodes the string table from its packed parts.
    static {
        String[] strings = new String[16];
        int count = 0;

        String packed = "";
        int packedLength = packed.length();
        int partLength = 7;
        int offset = -1;
        int key = 24;
        boolean lastPart = false;

        while (true) {
            ++offset;
            strings[count++] = decode(key, prepareChars(packed.substring(offset, offset + partLength)));
            offset += partLength;
            if (offset < packedLength) {
                partLength = packed.charAt(offset);
                continue;
            }
            if (lastPart) {
                break;
            }

            packed = "";
            packedLength = packed.length();
            partLength = '\u000b';
            offset = -1;
            key = 11;
            lastPart = true;
        }

        stringTable = strings;
    }

    private static char[] prepareChars(String part) {
        char[] chars = part.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x13;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for(int index = 0; chars.length > index; ++index) {
            char c = chars[index];
            int mask;
            switch(index % 7) {
                case 0:
                    mask = 27;
                    break;
                case 1:
                    mask = 25;
                    break;
                case 2:
                    mask = 13;
                    break;
                case 3:
                    mask = 7;
                    break;
                case 4:
                    mask = 108;
                    break;
                case 5:
                    mask = 2;
                    break;
                default:
                    mask = 19;
            }

            chars[index] = (char)(c ^ (key ^ mask));
        }

        return (new String(chars)).intern();
    }
}
