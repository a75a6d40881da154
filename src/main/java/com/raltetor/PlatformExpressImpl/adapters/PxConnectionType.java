package com.raltetor.PlatformExpressImpl.adapters;

import com.raltetor.PlatformExpress.common.identifier.SpiritObjectTypes;
import com.raltetor.PlatformExpress.common.identifier.VLNVT;
import com.raltetor.PlatformExpress.common.identifier.VLNVTFactory;
import com.raltetor.PlatformExpress.design.PxBusInterface;
import com.raltetor.PlatformExpressImpl.design.PxBusInterfaceII;

/**
 * Identifies a connection by its bus type and role.
 */
public class PxConnectionType implements Comparable {

	private VLNVT busType;
	private int role;
	private boolean mirror;
	private boolean directConnection;

	/**
	 * Constructs a new connection type.
	 *
	 * @param aBusType the type of the bus being identified with this connection type.
	 * @param aRole the role of the bus interface being defined.
	 * @param aMirror whether the bus interface is mirrored.
	 * @param aDirectConnection whether the bus interface has direct connections.
	 *
	 * @exception IllegalArgumentException if the busType is neither a bus definition nor
	 *            an abstraction definition, or if the role is neither 0 nor 1.
	 */
	public PxConnectionType(VLNVT aBusType, int aRole, boolean aMirror, boolean aDirectConnection)
	throws IllegalArgumentException {
		if (SpiritObjectTypes.BUS_DEFINITION.toString().equals(aBusType.getType())
		|| SpiritObjectTypes.ABSTRACTION_DEF.toString().equals(aBusType.getType())) {
			busType = aBusType;
		} else {
			throw new IllegalArgumentException(strings[3]);
		}

		if (aRole != 0 && aRole != 1) {
			throw new IllegalArgumentException(strings[2]);
		}

		role = aRole;
		mirror = aMirror;
		directConnection = aDirectConnection;
	}

	/**
	 * Constructs a new connection type.
	 *
	 * @param aBusType the type of the bus being identified with this connection type.
	 * @param aRole the role of the bus interface being defined.
	 *
	 * @exception IllegalArgumentException if the busType is neither a bus definition nor
	 *            an abstraction definition, or if the role is neither 0 nor 1.
	 */
	public PxConnectionType(VLNVT aBusType, int aRole) throws IllegalArgumentException {
		this(aBusType, aRole, false, false);
	}

	/**
	 * Constructs a new connection type.
	 *
	 * @param aVendor the vendor of the bus definition.
	 * @param aLibrary the library of the bus definition.
	 * @param aName the name of the bus definition.
	 * @param aVersion the version of the bus definition.
	 * @param aRole the role of the bus interface.
	 *
	 * @exception IllegalArgumentException if the role is neither 0 nor 1.
	 */
	public PxConnectionType(String aVendor, String aLibrary, String aName, String aVersion,
	                        int aRole)
	throws IllegalArgumentException {

		this(VLNVTFactory.getVLNVTIdentifier(aVendor, aLibrary, aName, aVersion,
				SpiritObjectTypes.BUS_DEFINITION.toString()), aRole);
	}

	/**
	 * Returns the connection type of a bus interface.
	 *
	 * @param busInterface the bus interface describing the bus type.
	 *
	 * @return the connection type of the bus interface, or null if the role
	 * of the bus interface is 2.
	 */
	public static PxConnectionType getConnectionType(PxBusInterface busInterface) {
		if (busInterface.getRole() == 2) {
			return null;
		} else {
			return new PxConnectionType(busInterface.getBusId(),
					busInterface.getRole(),
					busInterface.isMirror(),
					((PxBusInterfaceII)busInterface).isDirectConnection());
		}
	}

	/**
	 * Returns the abstract connection type of a bus interface.
	 *
	 * @param busInterface the bus interface describing the abstraction type.
	 *
	 * @return the connection type of the bus interface, or null if the role
	 * of the bus interface is 2.
	 */
	public static PxConnectionType getAbstractConnectionType(PxBusInterface busInterface) {
		if (busInterface.getRole() == 2) {
			return null;
		} else {
			return new PxConnectionType(busInterface.getAbstractionId(),
					busInterface.getRole(),
					busInterface.isMirror(),
					((PxBusInterfaceII)busInterface).isDirectConnection());
		}
	}

	/**
	 * Retrieves the bus type for this connection type.
	 *
	 * @return the bus definition.
	 */
	public VLNVT getBusType() {
		return busType;
	}

	/**
	 * Retrieves the role for this connection type.
	 *
	 * @return the role.
	 */
	public int getRole() {
		return role;
	}

	/**
 	 * Get the vendor for the bus definition
 	 *
 	 * @return The Vendor string
 	 */
	public String getVendor() {
		return busType.getVendor();
	}

	/**
	 * Get the library for the bus definition
	 *
	 * @return The Library string
	 */
	public String getLibrary() {
		return busType.getLibrary();
	}

	/**
	 * Get the name/logical name for the bus definition
	 *
	 * @return The name/logical name string
	 */
	public String getName() {
		return busType.getName();
	}

	/**
	 * Get the version string for the bus definition
	 *
	 * @return The version string
	 */
	public String getVersionString() {
		return busType.getVersion().toString();
	}

	/**
	 * Verifies if two connection types are equal (the bus types
	 * and the role are equal)
	 *
	 * @param theConnectionType The connection type to compare
	 *
	 * @return true if they are equal, false otherwise
	 */
	public boolean equals(Object theConnectionType) {
		if (theConnectionType == this)
			return true;

		if (!(theConnectionType instanceof PxConnectionType))
			return false;

		PxConnectionType aConnType = (PxConnectionType)theConnectionType;

		if (!getBusType().equals(aConnType.getBusType()))
			return false;

		if (getRole() != aConnType.getRole())
			return false;

		return true;
	}

	/**
	 * Returns a hash code for this connection type. Required if using this
	 * object as a hash key.
	 */
	public int hashCode() {
		int hash = getBusType().hashCode();

		if (getRole() == 0)
			hash = hash + 1;

		return hash;
	}

	/**
	 * Compares two connection type objects.
	 *
	 * @param o the connection type to compare with this connection type.
	 *
	 * @return the string representations of the bus types are compared;
	 * if the compare is 0, then the roles are compared, the lower role
	 * coming first.
	 */
	public int compareTo(Object o) {
		PxConnectionType other = (PxConnectionType) o;
		int compare = getBusType().toString().compareTo(other.getBusType().toString());

		if (compare == 0) {
				compare = getRole() - other.getRole();
		}

		return compare;
	}

	/**
	 * Retrieves a string representation.
	 *
	 * @return the string representation of the bus type and role, separated by a space.
	 */
	public String toString() {
		String roleString = (getRole() == 0) ? strings[0] : strings[1];
		return getBusType().toString() + " " + roleString;
	}

	/**
	 * Returns whether direct connections are enabled for this connection type.
	 *
	 * @return true if direct connections are specified; otherwise false.
	 */
	public boolean directConnectionEnabled() {
		return directConnection;
	}

	/**
	 * Returns whether the bus interface of this connection type is mirrored.
	 *
	 * @return true if mirrored; otherwise false.
	 */
	public boolean isMirror() {
		return mirror;
	}

	private static final String[] strings;

	// Decodes the masked string table.
	static {
		String[] decoded = new String[4];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		char chunkLength = '\u0006';
		int pos = -1;
		outer: while (true) {
			int key = 36;
			pos++;
			String chunk = packed.substring(pos, pos + chunkLength);
			int section = -1;
			while (true) {
				String value = decode(key, toChars(chunk));
				switch (section) {
					case 0:
						decoded[count++] = value;
						if ((pos += chunkLength) < packedLength) {
							chunkLength = packed.charAt(pos);
							break;
						}
						strings = decoded;
						break outer;
					default:
						decoded[count++] = value;
						if ((pos += chunkLength) < packedLength) {
							chunkLength = packed.charAt(pos);
							continue outer;
						}
						packed = "";
						packedLength = "".length();
						chunkLength = '>';
						pos = -1;
						break;
				}
				key = 24;
				pos++;
				chunk = packed.substring(pos, pos + chunkLength);
				section = 0;
			}
		}
	}

	private static char[] toChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x62;
		}
		return chars;
	}

	private static String decode(int key, char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 7) {
				case 0:
					mask = 120;
					break;
				case 1:
					mask = 98;
					break;
				case 2:
					mask = 49;
					break;
				case 3:
					mask = 21;
					break;
				case 4:
					mask = 36;
					break;
				case 5:
					mask = 26;
					break;
				default:
					mask = 98;
					break;
			}
			chars[i] = (char) (chars[i] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}
}
