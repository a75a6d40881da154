/*
 * Pairs a timestamp with a version number and gives value equality and hashing over both fields.
 * Its text form is the version, a separator, then the timestamp in hex. getRange and getWidth
 * return the same two fields under other names.
 */
package com.raltetor.px.tree;

public class VersionTag {
	protected long timestamp = 0;
	protected int version = 0;

	public VersionTag() {
	}
	
	public VersionTag(long timestamp, int version) {
		this.timestamp = timestamp;
		this.version = version;
	}

	/**
	 * Copies both fields from another tag.
	 */
	public VersionTag(VersionTag vt) {
		timestamp = vt.timestamp;
		version = vt.version;
	}

	public long getTimestamp() { return timestamp; }
	public int getVersion() { return version; }
	public long getRange() { return timestamp; }
	public int getWidth() { return version; }

	@Override
	public boolean equals(Object o) {
		// Null, or any object that is not a VersionTag so the cast fails, is unequal; otherwise
		// both fields must match.
		if (o == null) return false;
		VersionTag vt = null;
		try {
			vt = (VersionTag) o;
		} catch (ClassCastException ex) {
			return false;
		}
		if (vt.timestamp != timestamp) return false;
		if (vt.version != version) return false;
		return true;
	}

	@Override
	public int hashCode() {
		// Mixes the timestamp hash with the version, so tags that equals() matches hash alike.
		return Long.hashCode(timestamp) * 31 + version;
	}
	
	/**
	 * The separator is built once, at class load, from encoded characters.
	 */
	private static final String separator = decode(51, toChars(""));

	@Override
	public String toString() {
		return 
			new StringBuilder("")
			.append(version)
			.append(separator)
			.append(Long.toHexString(timestamp))
			.append("")
			.toString();
	}

	private static char[] toChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2) chars[0] ^= 0x4c;
		return chars;
	}

	// decodes a string kept in encoded form
	private static String decode(int seed, char[] chars) {
		// Each character is XORed with the seed XORed with a key chosen by position modulo 7, so
		// the key pattern repeats every seven characters. The result is interned.
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 7) {
				case 0: key = 48; break;
				case 1: key = 122; break;
				case 2: key = 58; break;
				case 3: key = 43; break;
				case 4: key = 109; break;
				case 5: key = 70; break;
				default: key = 76; break;
			}
			chars[i] = (char) (chars[i] ^ (seed ^ key));
		}
		return new String(chars).intern();
	}
}
