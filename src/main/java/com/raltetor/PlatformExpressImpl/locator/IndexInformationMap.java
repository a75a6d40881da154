/*
 * Keeps a string-keyed value map per VLNVT identifier. Callers replace a map whole with
 * setInformation, grow it one entry at a time with extendInformation, and read it whole or by key.
 * A static shared key, common to all instances, is given a value at class load if it is still
 * null.
 */
package com.raltetor.PlatformExpressImpl.locator;

import com.raltetor.PlatformExpress.common.identifier.VLNVT;

import java.util.HashMap;

/**
 * Stores key/value information per VLNVT identifier.
 */
public class IndexInformationMap {
	/**
	 * The constructor that takes a map stores the caller's map itself, so changes made through
	 * either reference show up in both.
	 */
	private HashMap<VLNVT, HashMap<String,Object>>  information;
	private static String sharedKey;
	
	static {
		if (getSharedKey() == null) {
			setSharedKey("");
		}
	}
	
	public IndexInformationMap() {
		this.information = new HashMap<VLNVT, HashMap<String,Object>>();
	}
	
	public IndexInformationMap(HashMap<VLNVT, HashMap<String,Object>> info) {
		this.information = info;
	}
	
	public HashMap<String, Object> getInformation(VLNVT id) {
		return this.information.get(id);
	}
	
	public void setInformation(VLNVT id, HashMap<String,Object> info) {
		this.information.put(id,info);
	}
	
	/**
	 * Creates the inner map on the first entry for an id; a repeated key overwrites its earlier
	 * value.
	 */
	public void extendInformation(VLNVT id, String key, Object value) {
		HashMap<String,Object> map = this.information.get(id);
		if (map == null) {
			map = new HashMap<String,Object>();
		}
		map.put(key, value);
		this.information.put(id, map);
	}
	
	public Object getObjectInformation(VLNVT id, String key){
		HashMap<String,Object> map = this.information.get(id);
		Object value = null;
		if (map != null) {
			value = map.get(key);
		}
		return value;
	}
	
	public static void setSharedKey(String key) {
		IndexInformationMap.sharedKey = key;
	}
	
	
	public static String getSharedKey() {
		return IndexInformationMap.sharedKey;
	}
}
