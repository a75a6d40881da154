/*
 * Builds a PxRemapSet that reports which remap states apply to a bus interface of a component.
 * Callers first register instance names or VLNVT identifier patterns under remap state names
 * through the enableState overloads. getRemapSet then creates the set once, and from then on
 * enableState throws IllegalStateException. The set reads the states declared on the interface,
 * from remap addresses for a mirror interface or from the memory map's remaps otherwise, and keeps
 * only those whose registrations match the interface's component. A shared default set reports no
 * active remaps.
 */
package com.raltetor.PlatformExpressII.design;

import com.raltetor.PlatformExpress.common.identifier.VLNVT;
import com.raltetor.PlatformExpress.common.identifier.VLNVTFactory;
import com.raltetor.PlatformExpress.design.PxBusInterface;
import com.raltetor.PlatformExpress.design.PxComponent;
import com.raltetor.PlatformExpressImpl.design.PxBusInterfaceII;
import com.raltetor.PlatformExpressImpl.design.PxUserDataManager;
import com.raltetor.px.common.utility.StringUtility;
import com.raltetor.px.xml.access.component.busifc.PxBusInterfaceRoleMirrorSlave;
import com.raltetor.px.xml.access.component.busifc.PxRemapAddress;
import com.raltetor.px.xml.access.component.memmap.PxMemoryMapXml;
import com.raltetor.px.xml.access.component.memmap.PxMemoryRemapXml;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class PxRemapSetFactory {
    private static final String defaultMessage;
    /**
     * Created on the first getRemapSet call; once it is non-null, every enableState overload
     * rejects further registrations.
     */
    private PxRemapSet remapSet;
    /**
     * Maps a remap state name to identifier patterns from the five-argument enableState; it stays
     * null until the first such call.
     */
    private Map<String, Set<VLNVT>> stateVlnvts;
    /**
     * Maps a remap state name to the component instance names registered for it; it stays null
     * until the first such call.
     */
    private Map<String, Set<String>> stateNames;
    /**
     * Assigned once in the static initializer.
     */
    private static PxRemapSet defaultRemapSet;
    private static final String[] messages;

    private PxRemapSetFactory() {
        super();
    }

    public static PxRemapSetFactory newInstance() {
        return new PxRemapSetFactory();
    }

    /**
     * Adds an identifier pattern built by VLNVTFactory from the four parts, with null as its fifth
     * argument; the parts themselves are not checked here.
     */
    public void enableState(String pxRemapNameArg, String pxBiiVLNVTVendorArg, String pxBiiVLNVTLibraryArg, String pxBiiVLNVTNameArg, String pxBiiVLNVTVersionArg) throws IllegalStateException {
        PxComponentUtilities.getCachedValue();
        // The closed-state check comes before the null check, so after getRemapSet even a null
        // remap name produces IllegalStateException rather than NullPointerException.
        if (remapSet != null) {
            throw new IllegalStateException(messages[1]);
        } else if (pxRemapNameArg == null) {
            throw new NullPointerException();
        }
        
        if (stateVlnvts == null) {
            stateVlnvts = new HashMap<>();
        }
        
        Set<VLNVT> vlnvts = stateVlnvts.get(pxRemapNameArg);
        if (vlnvts == null) {
            vlnvts = new HashSet<>();
            stateVlnvts.put(pxRemapNameArg, vlnvts);
        }
        vlnvts.add(VLNVTFactory.getVLNVTIdentifier(pxBiiVLNVTVendorArg, pxBiiVLNVTLibraryArg, pxBiiVLNVTNameArg, pxBiiVLNVTVersionArg, null));
        if (PxUserDataManager.getSharedStrings() == null) {
            PxComponentUtilities.setCachedValue("");
        }
    }

    /**
     * Registers one instance name under a remap state; a null name or state throws
     * NullPointerException, and adding the same name twice keeps one entry.
     */
    public void enableState(String pxRemapNameArg, String pxInstanceNameArg) throws IllegalStateException {
        if (remapSet != null) {
            throw new IllegalStateException(messages[0]);
        } else if (pxRemapNameArg == null || pxInstanceNameArg == null) {
            throw new NullPointerException();
        }

        if (stateNames == null) {
            stateNames = new HashMap<>();
        }
        
        Set<String> names = stateNames.get(pxRemapNameArg);
        if (names == null) {
            names = new HashSet<>();
            stateNames.put(pxRemapNameArg, names);
        }
        names.add(pxInstanceNameArg);
    }

    private static String instanceNameOf(PxComponent pxComponentArg) {
        return pxComponentArg.getInstanceName();
    }

    public void enableState(String pxRemapNameArg, PxComponent pxComponentArg) throws IllegalStateException {
        // A null component fails inside instanceNameOf before any state or null check runs.
        enableState(pxRemapNameArg, instanceNameOf(pxComponentArg));
    }

    /**
     * The inner class is non-static, so each query reads the factory's two maps at call time
     * through matchesState.
     */
    private class PxRemapSetImpl
        implements PxRemapSet
    {
        private PxRemapSetImpl() {
            super();
        }

        @Override
        public Set<String> getActiveRemaps(PxBusInterface pxBusInterfaceArg) {
            PxComponentUtilities.getCachedValue();
             
            // Only interfaces whose role is 1 are considered; a null interface or any other role
            // yields the empty set.
            if (pxBusInterfaceArg == null || pxBusInterfaceArg.getRole() != 1) {
                return Collections.emptySet();
            }

            // The casts assume a mirror interface carries PxBusInterfaceRoleMirrorSlave mode data
            // and any other interface is a PxBusInterfaceII; otherwise a ClassCastException is
            // thrown.
            Set<String> states = pxBusInterfaceArg.isMirror() ? collectRemapAddressStates((PxBusInterfaceRoleMirrorSlave)pxBusInterfaceArg.getStaticData().getBusInterfaceMode()) : collectMemoryRemapStates(((PxBusInterfaceII)pxBusInterfaceArg).getMemoryMapData());
            if (states.isEmpty()) {
                return states;
            }

            PxComponent component = pxBusInterfaceArg.getComponent();
            // Filtering happens in place, which works because both collect methods return a fresh
            // HashSet whenever it is non-empty.
            Iterator<String> iterator = states.iterator();
              
            while (iterator.hasNext()) {
                String state = iterator.next();

                if (!matchesState(state, component)) {
                    iterator.remove();
                }
            }

            // Example: the interface declares states A and B and the component is registered only
            // under A, so the unmodifiable singleton A is returned. Two or more survivors are
            // returned as the mutable set itself.
            if (states.isEmpty()) {
                return Collections.emptySet();
            } else if (states.size() == 1) {
                return Collections.singleton(states.iterator().next());
            }
            return states;
        }

        private Set<String> collectMemoryRemapStates(PxMemoryMapXml pxMemoryMapXmlArg) {
            PxComponentUtilities.getCachedValue();
             
            if (pxMemoryMapXmlArg == null) {
                return Collections.emptySet();
            }
             
            PxMemoryRemapXml[] memoryRemaps = pxMemoryMapXmlArg.getMemoryRemaps();
            if (memoryRemaps != null && memoryRemaps.length > 0) {
                // Duplicate states across remaps collapse to one entry, and a null state is kept
                // as a null element.
                Set<String> states = new HashSet<>(memoryRemaps.length);
                PxMemoryRemapXml[] remaps = memoryRemaps;

                for (int i = 0, length = memoryRemaps.length; i < length; i++) {
                    states.add(remaps[i].getState());
                }
                return states;
            }
            return Collections.emptySet();
        }

        private Set<String> collectRemapAddressStates(PxBusInterfaceRoleMirrorSlave mirrorSlave) {
            if (mirrorSlave == null) {
                return Collections.emptySet();
            }
              
            PxRemapAddress[] remapAddresses = mirrorSlave.getRemapAddresses();
            if (remapAddresses != null && remapAddresses.length > 0) {
                // Allocated only when a valid state appears, so an array of invalid states yields
                // the shared empty set.
                Set<String> states = null;
                PxRemapAddress[] addresses = remapAddresses;

                for (int i = 0, length = remapAddresses.length; i < length; i++) {
                    String state = addresses[i].getState();
                    // States that StringUtility rejects are dropped here, unlike in
                    // collectMemoryRemapStates.
                    if (StringUtility.isValidString(state)) {
                        if (states == null) {
                            states = new HashSet<>(remapAddresses.length);
                        }
                        states.add(state);
                    }
                }

                if (states != null) {
                    return states;
                }
            }
            return Collections.emptySet();
        }
    }

    /**
     * Returns the same instance on every call, and the first call closes registration.
     */
    public PxRemapSet getRemapSet() {
        if (remapSet == null) {
            remapSet = new PxRemapSetImpl();
        }
        return remapSet;
    }

    public static PxRemapSet getDefaultRemapSet() {
        return defaultRemapSet;
    }

    // null fields of the pattern match any value
    private static boolean matchesVlnvt(VLNVT pattern, VLNVT identifier) {
        // Each non-null pattern field must equal the identifier's field. Example: a pattern with
        // vendor V and name N and a null library and version matches every identifier with vendor
        // V and name N.
        if (pattern.getName() != null && !pattern.getName().equals(identifier.getName())) {
            return false;
        }
        if (pattern.getVendor() != null && !pattern.getVendor().equals(identifier.getVendor())) {
            return false;
        }
        if (pattern.getLibrary() != null && !pattern.getLibrary().equals(identifier.getLibrary())) {
            return false;
        }
        if (pattern.getVersion() != null && !pattern.getVersion().equals(identifier.getVersion())) {
            return false;
        }
        return true;
    }

    /**
     * Tries the instance-name registrations first, then the patterns, and returns true on the
     * first hit. Example: state A has instance names u1 and patterns none, so a component named u1
     * matches while u2 does not.
     */
    private boolean matchesState(String state, PxComponent component) {
        PxComponentUtilities.getCachedValue();
        if (stateNames != null) {
            Set<String> instanceNames = stateNames.get(state);
            if (instanceNames != null && instanceNames.contains(instanceNameOf(component))) {
                return true;
            }
        }

        if (stateVlnvts != null) {
            Set<VLNVT> vlnvts = stateVlnvts.get(state);
            if (vlnvts != null) {
                // Fetched once and compared against every pattern registered for the state.
                VLNVT identifier = component.getIdentifier();

                for (Iterator<VLNVT> iterator = vlnvts.iterator(); iterator.hasNext();) {
                    if (matchesVlnvt(iterator.next(), identifier)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    
    static {
        // the messages are stored as length-prefixed chunks of one packed literal
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int length = packed.length();
        char chunkLength = '4';
        int index = -1;
        while (true) {
            index++;
            // Each chunk is transformed with key 45 and stored in order, and the character after a
            // chunk gives the next chunk's length.
            String value = decode(45, decodeChars(packed.substring(index, index + chunkLength)));
            decoded[count++] = value;
            if ((index += chunkLength) >= length) {
                break;
            }
            chunkLength = packed.charAt(index);
        }
        messages = decoded;
        defaultMessage = messages[1];
        // The default set ignores its argument and reports no remaps for any interface, null
        // included.
        defaultRemapSet = new PxRemapSet() {
                @Override
                public Set<String> getActiveRemaps(PxBusInterface busInterface)
                {
                    return Collections.emptySet();
                }
            };
    }
    
    
    private static char[] decodeChars(String s)
    {
        // A one-character chunk gets an extra XOR on its only character; longer chunks pass
        // through unchanged.
        char[] data = s.toCharArray();
        if(data.length < 2)
            {
                data[0] ^= 0x51;
            }
        return data;
    }
    
    private static String decode(int n, char[] data)
    {
        int m = 0;
        while(data.length > m)
            {
                // Each character is XORed with n combined with one of seven constants chosen by
                // its position modulo 7, and the result is interned so equal messages share one
                // String instance.
                data[m] = ((char)(data[m] ^ (n ^ (m % 7 == 6? 81:
                                                  m % 7 == 5? 98:
                                                  m % 7 == 4? 16:
                                                  m % 7 == 3? 113:
                                                  m % 7 == 2? 7:
                                                  m % 7 == 1? 119:
                                                  96))));
                ++ m;
            }
        return new String(data).intern();
    }
}
