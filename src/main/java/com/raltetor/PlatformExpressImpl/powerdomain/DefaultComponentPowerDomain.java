/*
 * Builds a component power domain that holds the owner's bus interfaces and ports that no scanned
 * branch domain already claims. The constructor derives its name, default constraints, bus
 * interfaces and ports through static helpers that run before the superclass constructor, so
 * everything is fixed from the owner and the branches array at construction time. Both collecting
 * helpers first gather the items of the branches, asserting that none is gathered twice, then keep
 * the owner's remaining items in the owner's order. The name and the assertion messages come from
 * a string table built in the static initializer.
 */
package com.raltetor.PlatformExpressImpl.powerdomain;

import com.raltetor.PlatformExpress.design.PxBusInterface;
import com.raltetor.PlatformExpress.design.PxComponent;
import com.raltetor.PlatformExpress.design.PxPort;
import com.raltetor.px.common.Assert;

import java.util.ArrayList;
import java.util.Iterator;

public class DefaultComponentPowerDomain extends PxComponentPowerDomainImpl {
    public DefaultComponentPowerDomain(PxComponent owner, PxComponentPowerDomain[] branches) {
        // The helpers are static because they must run before super(). The branches array is only
        // read here and is not kept by this class.
        super(DefaultComponentPowerDomain.stringTable[4], createDefaultConstraints(), owner, collectBusInterfaces(owner, branches), collectPorts(owner, branches));
    }

    private static PxPDConstraints createDefaultConstraints() {
        // A new instance is made on each call, so each default domain gets its own constraints
        // object.
        return new PxPDConstraintsImpl(true, true, 0.0F, 0.0F);
    }

    private static PxBusInterface[] collectBusInterfaces(PxComponent owner, PxComponentPowerDomain[] branches) {
        ArrayList branchBusInterfaces = new ArrayList();
        ArrayList busInterfaces = new ArrayList();
        int branchIndex = 0;

        // Every branch except the last is scanned. With zero or one branch nothing is scanned and
        // all of the owner's bus interfaces are kept.
        while(branchIndex < branches.length - 1) {
            PxBusInterface[] pbis = branches[branchIndex].getBusInterfaces();
            int pbiIndex = 0;

            while(pbiIndex < pbis.length) {
                PxBusInterface pbi = pbis[pbiIndex];
                // ArrayList.contains compares with equals in a linear scan. The assertion fails
                // when one bus interface is listed by two scanned branches, or twice by the same
                // branch.
                boolean alreadyAssigned = branchBusInterfaces.contains(pbi);
                Assert.pxAssert(!alreadyAssigned, DefaultComponentPowerDomain.stringTable[3] + owner.getDisplayName() + DefaultComponentPowerDomain.stringTable[2] + pbi.getName() + DefaultComponentPowerDomain.stringTable[0] + branches[branchIndex].getName() + DefaultComponentPowerDomain.stringTable[8]);
                branchBusInterfaces.add(pbi);
                ++pbiIndex;
            }

            ++branchIndex;
        }

        PxBusInterface[] pbis = owner.getAllBusInterfaces();
        int pbiIndex = 0;

        while(pbiIndex < pbis.length) {
            PxBusInterface pbi = pbis[pbiIndex];
            // Example: the owner has A, B and C, and a scanned branch holds B, so the result is A
            // and C, in the owner's order.
            if (!branchBusInterfaces.contains(pbi)) {
                busInterfaces.add(pbi);
            }

            ++pbiIndex;
        }

        return (PxBusInterface[])busInterfaces.toArray(new PxBusInterface[busInterfaces.size()]);
    }

    private static PxPort[] collectPorts(PxComponent owner, PxComponentPowerDomain[] branches) {
        ArrayList branchPorts = new ArrayList();
        ArrayList ports = new ArrayList();
        int branchIndex = 0;

        // As with bus interfaces, the last branch is skipped and a port seen twice among the
        // scanned branches fails the assertion.
        while(branchIndex < branches.length - 1) {
            PxPort[] portOnBranch = branches[branchIndex].getPorts();
            int portIndex = 0;

            while(portIndex < portOnBranch.length) {
                PxPort port = portOnBranch[portIndex];
                boolean alreadyAssigned = branchPorts.contains(port);
                Assert.pxAssert(!alreadyAssigned, DefaultComponentPowerDomain.stringTable[6] + owner.getDisplayName() + DefaultComponentPowerDomain.stringTable[5] + port.getName() + DefaultComponentPowerDomain.stringTable[1] + branches[branchIndex].getName() + DefaultComponentPowerDomain.stringTable[7]);
                branchPorts.add(port);
                ++portIndex;
            }

            ++branchIndex;
        }

        // Ports connected through bus interfaces are left out as well.
        PxBusInterface[] pbis = owner.getAllBusInterfaces();
        int pbiIndex = 0;

        while(pbiIndex < pbis.length) {
            // The exclusion list may now hold duplicates, which is harmless because it is only
            // used for contains checks.
            branchPorts.addAll(pbis[pbiIndex].getConnectedPhysicalPorts());
            ++pbiIndex;
        }

        // The result follows the iteration order of the owner's port collection.
        Iterator portIterator = owner.getPorts().iterator();

        while(portIterator.hasNext()) {
            PxPort port = (PxPort)portIterator.next();
            if (!branchPorts.contains(port)) {
                ports.add(port);
            }
        }

        return (PxPort[])ports.toArray(new PxPort[ports.size()]);
    }

    private static final String[] stringTable;

    // Decodes the string table from its packed parts.
    static {
        // There are nine slots, one per decoded part across both passes.
        String[] strings = new String[9];
        int count = 0;

        String packed = "";
        int packedLength = packed.length();
        int partLength = 30;
        int offset = -1;
        int key = 77;
        boolean lastPart = false;

        while (true) {
            ++offset;
            // Each part runs from offset+1 for partLength chars. The char that follows a part
            // gives the length of the next part.
            strings[count++] = decode(key, prepareChars(packed.substring(offset, offset + partLength)));
            offset += partLength;
            if (offset < packedLength) {
                partLength = packed.charAt(offset);
                continue;
            }
            if (lastPart) {
                break;
            }

            // The second pass takes a new packed string with its own first length and key. Setting
            // lastPart makes the loop stop once that string is used up.
            packed = "";
            packedLength = packed.length();
            partLength = '1';
            offset = -1;
            key = 65;
            lastPart = true;
        }

        stringTable = strings;
    }

    private static char[] prepareChars(String part) {
        char[] chars = part.toCharArray();
        if (chars.length < 2) {
            // A one-char part gets an extra XOR before decoding.
            chars[0] ^= 0x52;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for(int index = 0; chars.length > index; ++index) {
            char c = chars[index];
            int mask;
            switch(index % 7) {
                case 0:
                    mask = 109;
                    break;
                case 1:
                    mask = 51;
                    break;
                case 2:
                    mask = 95;
                    break;
                case 3:
                    mask = 32;
                    break;
                case 4:
                    mask = 90;
                    break;
                case 5:
                    mask = 69;
                    break;
                default:
                    mask = 82;
            }

            // Each char is XORed with key ^ mask, with the mask chosen by position mod 7. Applying
            // the same key again gives back the input.
            chars[index] = (char)(c ^ (key ^ mask));
        }

        // Interning makes equal decoded strings share one instance.
        return (new String(chars)).intern();
    }
}
