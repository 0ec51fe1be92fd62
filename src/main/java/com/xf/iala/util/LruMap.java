/*
 * LinkedHashMap of Object3D values held to a capacity, removing the first key in iteration order
 * whenever a put pushes the size past that capacity.
 */
package com.xf.iala.util;

import app.render.Object3D;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Set;

/**
 * Uses the default insertion order, so the evicted entry is the earliest inserted one, and putting
 * an existing key again keeps its place.
 */
public class LruMap extends LinkedHashMap<String,Object3D> {
	private int capacity;
	
	public LruMap(int capacity) {
		super(capacity+1);
		this.capacity=capacity;
	}
	
	private void evictOldest() {

		Set<String> keys=keySet();
		Iterator<String> iter=keys.iterator();
		if(iter.hasNext()) {
			String toDel=iter.next();
			remove(toDel);
		}
	}
	
	@Override
	public Object3D put(String key, Object3D value) {
		Object3D res=super.put(key, value);
		if(super.size()>capacity)
			evictOldest();
		
		return res;
	}
}
