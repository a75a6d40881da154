/*
 * Holds one value under a namespace and key; setting null both clears the value and, when there is
 * a store, asks it to remove the entry with the same namespace and key.
 */
package com.raltetor.PlatformExpressImpl.design;

/**
 * One user-data entry of a store, identified by its namespace and key.
 */
public class PxUserDataImpl implements PxUserData {

	private final String namespace;
	private final String key;
	private final UserDataStore store;
	private Object value;

	PxUserDataImpl(String namespace, String key, UserDataStore store, Object value) {
		this.namespace = namespace;
		this.key = key;
		this.store = store;
		this.value = value;
	}

	/**
	 * Returns the value of the entry.
	 */
	public Object getValue() {
		return value;
	}

	/**
	 * Replaces the value of the entry; a null value removes the entry from its store.
	 */
	@Override
	public void setValue(Object value) {
		this.value = value;
		if (value == null && store != null) {
			store.removeUserData(namespace, key);
		}
	}
}
