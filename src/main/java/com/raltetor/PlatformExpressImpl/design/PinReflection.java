/*
 * Presents an existing port as a physical port on a given bus interface, optionally with a name
 * prefix and with its direction reversed. Names, ids and mapped ports come from the wrapped source
 * port. Owner, design and connection queries go to the bus interface. Offset, direction, bit
 * select, default value, driver and bounds pass through only when the source's methodology equals
 * the first entry of decodedStrings; otherwise fixed defaults are returned. Two reflections are
 * equal when both the source and the bus interface are equal.
 */
package com.raltetor.PlatformExpressImpl.design;

import com.raltetor.PlatformExpress.design.PxAbstractComponent;
import com.raltetor.PlatformExpress.design.PxBusInterface;
import com.raltetor.PlatformExpress.design.PxComponent;
import com.raltetor.PlatformExpress.design.PxDesign;
import com.raltetor.PlatformExpress.design.PxDesignException;
import com.raltetor.PlatformExpress.design.PxLogicalPort;
import com.raltetor.PlatformExpress.design.PxPort;
import com.raltetor.PlatformExpress.design.PxVector;
import com.raltetor.PlatformExpress.design.driver.PxDriver;
import com.raltetor.PlatformExpress.design.rtl.RTLDirection;
import com.raltetor.PlatformExpress.design.rtl.RTLPort;
import com.raltetor.px.xml.access.component.model.PxPortXml;
import com.raltetor.px.xml.access.component.synth.PxSynthesisSignalConstraint;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collection;

/**
 * Utility class for using phys pin data to define channel modeled physical ports.
 */
public class PinReflection implements PxPort, RTLPort, PxPhysicalPortII, PxPortII {

	private PxAbstractPort source;
	private PxBusInterface busInterface;
	private String prefix;
	private boolean reversed;
	private PxPortXml staticData;
	
	public PinReflection(PxPort pxSource, PxBusInterface iface, PxPortXml portXml, String portNamePrefix, boolean reverseDirections) {
		// The source must be a PxAbstractPort. Several methods also cast it to RTLPort or
		// PxPhysicalPortII, so it must implement those types as well.
		source = (PxAbstractPort)pxSource;
		busInterface = iface;
		prefix = portNamePrefix;
		reversed = reverseDirections;
		staticData = portXml;
	}
	
	public PxAbstractPort getSource() {
		return source;
	}
	
	/**
	 * Returns the unprefixed signal name, unlike getSignalName; toString also uses this form.
	 */
	public String getName() {
		return source.getSignalName();
	}

	public PxComponent getComponent() {
		return busInterface.getComponent();
	}

	public PxComponent getParentInstance() {
		return getDesign();
	}

	public PxDesign getDesign() {
		return busInterface.getDesign();
	}

	public String getId() {
		return withPrefix(source.getId());
	}

	public String getSignalName() {
		return withPrefix(source.getSignalName());
	}

	public String getPortId() {
		return withPrefix(source.getPortId());
	}

	/**
	 * <p>Returns a unique ID as defined by <code>PxAbstractPort.encodeId()</code>. 
	 *
	 * @return            an Object value
	 */
	public Object getUniqueId() {
		// Encodes the prefixed port id, so reflections of one source under different prefixes get
		// different unique ids.
		return PxAbstractPort.encodeId(getPortId());
	}
	
	public Collection<PxPort> getChannelMappedPhysicalPorts() {
		return source.getChannelMappedPhysicalPorts();
	}

	/**
	 * For prefix "cpu" and id "addr" this gives "cpu_addr"; a null or empty prefix leaves the id
	 * unchanged.
	 */
	private String withPrefix(String id) {
		String pre = "";
		
		if (prefix != null && prefix.length() > 0)
			pre = prefix + '_';
		
		return pre + id;
	}

	public int getOffset() {
		if (isMatchingMethodology())
			return ((PxPhysicalPortII)source).getOffset();
		
		return 0;
	}

	public PxComponent getOwner() {
		return busInterface.getOwner();
	}

	public PxAbstractComponent getAbstractOwner() {
		return null;
	}

	public String getMethodology() {
		return source.getMethodology();
	}
	
	public Collection<PxBusInterface> getMappedBusInterfaces() {
		// A new single-element list is built on each call, so changes a caller makes to it do not
		// reach this object.
		Collection<PxBusInterface> mappedBusInterfaces = new ArrayList<PxBusInterface>();
		mappedBusInterfaces.add(busInterface);
		return mappedBusInterfaces;
	}

	public RTLDirection getDirection() {
		if (isMatchingMethodology()) {
			RTLDirection dir = source.getDirection();
			
			// Only IN and OUT are swapped; any other direction passes through unchanged.
			if (reversed) {
				if (dir.equals(RTLDirection.IN))
					dir = RTLDirection.OUT;
				else if (dir.equals(RTLDirection.OUT))
					dir = RTLDirection.IN;
			}
			
			return dir;
		}

		// Null means the source's methodology does not match.
		return null;
	}

	/**
	 * When the source has no vector, a read-only 0..0 vector is returned in its place, so this
	 * method does not return null.
	 */
	public PxVector getVector() {
		if (((RTLPort)source).getVector() != null)
			return ((RTLPort)source).getVector();
		
		// single bit signal case
		class _1ScalarVec implements PxVector {
			public int getLeftBound() {
				return 0;
			}

			public int getRightBound() {
				return 0;
			}

			public void setLeftBound(int bound) {
				throw new UnsupportedOperationException();
			}

			public void setRightBound(int bound) {
				throw new UnsupportedOperationException();
			}
		}
		
		return new _1ScalarVec();
	}

	private boolean isMatchingMethodology() {
		// The source's methodology must be non-null, or this comparison throws
		// NullPointerException.
		return source.getMethodology().equals(decodedStrings[0]);
	}
	
	public boolean isGeneratedDriver() {
		return false;
	}

	public boolean isConnectedViaBusinterface() {
		return busInterface.isConnected();
	}

	public boolean isConnected() {
		return busInterface.isConnected();
	}

	public boolean isConnectedMonitor() {
		return false;
	}

	public boolean isBitSelect() {
		if (isMatchingMethodology())
			return ((PxPhysicalPortII)source).isBitSelect();
		
		return false;
	}

	public void dump(PrintStream stream, int level) {
		// Always throws; this port type cannot be dumped.
		throw new RuntimeException(decodedStrings[1]);
	}

	public String getDefaultValue() {
		if (isMatchingMethodology())
			return ((RTLPort)source).getDefaultValue();
		
		return null;
	}

	public PxSynthesisSignalConstraint[] getSynthesisSignalConstraints() {
		return null;
	}

	/**
	 * The value is discarded; getDefaultValue keeps reading from the source.
	 */
	public void setDefaultValue(String value) throws PxDesignException {
	}
	
	/**
	 * Unlike most pass-throughs, this one is forwarded regardless of methodology.
	 */
	public boolean isAllLogicalDirectionsAllowed() {
		return ((RTLPort)source).isAllLogicalDirectionsAllowed();
	}

	public PxDriver getDriver() {
		if (isMatchingMethodology())
			return ((RTLPort)source).getDriver();
		
		return null;
	}

    public int getLeftBound() {
		if (isMatchingMethodology()) {
			PxVector v = ((RTLPort)source).getVector();
            if (v != null) {
                return v.getLeftBound();
            }
		}
		return 0;
    }

    public int getRightBound() {
		if (isMatchingMethodology()) {
			PxVector v = ((RTLPort)source).getVector();
            if (v != null) {
                return v.getRightBound();
            }
		}
		return 0;
    }

	public void setOffset(int offset) {
		// Always throws; the offset can only come from the source.
		throw new RuntimeException(decodedStrings[2]);
	}

	public int getArrayIndex(Collection<PxPort> portList) {
		return source.getArrayIndex(portList);
	}

	public int getWidth() {
		if (getVector() == null)
			return 0;
			
		// For example, bounds 7 and 0 give a width of 8. When the methodology does not match, both
		// bounds read as 0, so the width is 1.
		return Math.abs(getLeftBound() - getRightBound()) + 1;
	}

	public Collection<PxLogicalPort> getMappedLogicalPorts() {
		return source.getMappedLogicalPorts();
	}
	
	public void clearCachedStructures() {
	}

	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null) return false;
		// A different PxPort class is left to decide equality through its own equals method.
		if (getClass() != o.getClass() && o instanceof PxPort) return o.equals(this);
		if (getClass() != o.getClass()) return false;
		
		PinReflection rhs = (PinReflection)o;

		if (!busInterface.equals(rhs.busInterface)) return false;
		if (!source.equals(rhs.source)) return false;
		return true;
	}	
	
	public int hashCode() {
		// Combines the same two fields that equals compares, so equal reflections hash alike.
		return 29*source.hashCode() + busInterface.hashCode(); 
	}

	public PxPortXml getStaticData() {
		return staticData;
	}
	
	public String toString() {
		return getName();
	}

	/**
	 * Entry 0 is the methodology that isMatchingMethodology compares against. Entries 1 and 2 are
	 * the messages thrown by dump and setOffset. The static block below fills the array once.
	 */
	private final static String[] decodedStrings;
	
	static {
		String[] ar = new String[3];
		int j = 0;
		int end = "".length();
		int dd = 3;
		int i = -1;

		// each chunk after the first is preceded by its length character
		while (true) {
			i++;
			ar[j++] = decodeString(1, toXorChars("".substring(i, i+dd)));
			if ((i += dd) >= end)
				break;
			dd = "".charAt(i);
		}
	
		decodedStrings = ar;
	}

	/**
	 * Uses the same per-character XOR scheme as the other decoder, with its own table of seven
	 * keys chosen by index modulo 7.
	 */
	private static String decodeString(int seed, char[] ar) {

		int originalSeed = seed;
		for (int i = 0, size = ar.length; i < size; i++) {

			char c = ar[i];
			int key = originalSeed;

			switch (i % 7) {
				case 0: key ^= 119; break;
				case 1: key ^= 113; break;
				case 2: key ^= 64; break;
				case 3: key ^= 5; break;
				case 4: key ^= 126; break;
				case 5: key ^= 30; break;
				default: key ^= 78;
			}

			ar[i] = (char) (c ^ key);
		}
		return new String(ar).intern();
	}

	/**
	 * Converts the text to a mutable array for decodeString, which rewrites it in place.
	 */
	private static char[] toXorChars(String noEscape) {
		char[] retval = noEscape.toCharArray();

		if (retval.length < 2)
			retval[0] = (char) ((int) retval[0] ^ (int) 78);

		return retval;
	}

}
