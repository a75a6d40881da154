/*
 * Provides a design power domain whose component power domains are the owner's subcomponent power
 * domains that the owner's other design power domains do not already hold. getComponentPDs builds
 * its result on each call instead of storing it, so it reflects the current subcomponents and
 * design power domains. The owner is cast to PxComponent and each subcomponent to PxComponentII,
 * so both casts must succeed for the design that owns this domain. The name and the last argument
 * to the superclass come from a string table built in the static initializer.
 */
package com.raltetor.PlatformExpressImpl.powerdomain;

import com.raltetor.PlatformExpress.design.PxComponent;
import com.raltetor.PlatformExpressImpl.design.PxCommonDesign;
import com.raltetor.PlatformExpressImpl.design.PxComponentII;

import java.util.ArrayList;
import java.util.Arrays;

public class DefaultDesignPowerDomain extends PxDesignPowerDomainImpl implements PxDesignPowerDomain {
    public DefaultDesignPowerDomain(PxCommonDesign owner) {
        super(owner, DefaultDesignPowerDomain.stringTable[0], getDefaultDPDConstraints(), DefaultDesignPowerDomain.stringTable[1]);
    }

    /**
     * This method is public and static so other code can get the same defaults, and it returns a
     * new object on each call.
     */
    public static PxPDConstraints getDefaultDPDConstraints() {
        return new PxPDConstraintsImpl(true, true, 0.0F, 0.0F);
    }

    @Override
    public PxComponentPowerDomain[] getComponentPDs() {
        ArrayList cdps = new ArrayList();
        ArrayList allCPDs = new ArrayList();
        PxDesignPowerDomain[] dpds = this.getOwner().getDesignPDs();

        int index;
        // Every design power domain except the last is gathered. If there are none or one, cdps
        // stays empty and no subcomponent power domain is excluded.
        for(index = 0; index < dpds.length - 1; ++index) {
            cdps.addAll(Arrays.asList(dpds[index].getComponentPDs()));
        }

        PxComponent[] subcomponents = ((PxComponent)this.getOwner()).getSubcomponents();
        index = 0;

        while(index < subcomponents.length) {
            PxComponent subcomponent = subcomponents[index];
            PxComponentPowerDomain[] subcomponentPDs = ((PxComponentII)subcomponent).getComponentPDs();
            int pdCount = subcomponentPDs.length;

            // Only cdps is checked, not allCPDs, so a power domain returned by two subcomponents
            // appears twice in the result.
            for(int pdIndex = 0; pdIndex < pdCount; ++pdIndex) {
                PxComponentPowerDomain pd = subcomponentPDs[pdIndex];
                // Component PDs already held by the other design PDs are left out.
                if (!cdps.contains(pd)) {
                    allCPDs.add(pd);
                }
            }

            ++index;
        }

        // The result lists subcomponents in order, and within each one its power domains in order.
        return (PxComponentPowerDomain[])allCPDs.toArray(new PxComponentPowerDomain[allCPDs.size()]);
    }

    private static final String[] stringTable;

    // Decodes the string table from its packed parts.
    static {
        // Two slots are filled, from a single packed string, all with key 57.
        String[] strings = new String[2];
        int count = 0;

        String packed = "";
        int packedLength = packed.length();
        int partLength = 12;
        int offset = -1;

        while (true) {
            ++offset;
            strings[count++] = decode(57, prepareChars(packed.substring(offset, offset + partLength)));
            offset += partLength;
            // There is only one pass: the loop ends when the offset reaches the end of the packed
            // string.
            if (offset >= packedLength) {
                break;
            }
            partLength = packed.charAt(offset);
        }

        stringTable = strings;
    }

    private static char[] prepareChars(String part) {
        char[] chars = part.toCharArray();
        if (chars.length < 2) {
            // A one-char part gets an extra XOR before decoding.
            chars[0] ^= 0x41;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for(int index = 0; chars.length > index; ++index) {
            char c = chars[index];
            int mask;
            switch(index % 7) {
                case 0:
                    mask = 10;
                    break;
                case 1:
                    mask = 60;
                    break;
                case 2:
                    mask = 61;
                    break;
                case 3:
                    mask = 35;
                    break;
                case 4:
                    mask = 20;
                    break;
                case 5:
                    mask = 119;
                    break;
                default:
                    mask = 65;
            }

            // Each char is XORed with key ^ mask, with the mask chosen by position mod 7, so the
            // same call undoes itself.
            chars[index] = (char)(c ^ (key ^ mask));
        }

        // Interning makes equal decoded strings share one instance.
        return (new String(chars)).intern();
    }
}
