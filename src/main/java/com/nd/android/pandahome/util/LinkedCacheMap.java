/*
 * Fixed-capacity cache that evicts entries in insertion order: when it is full, adding a new tag
 * removes the oldest one.
 */
package com.nd.android.pandahome.util;

import java.util.HashMap;
import java.util.LinkedList;

public class LinkedCacheMap {
	LinkedList<String> m_linkedList;
	HashMap<String, Object> m_cache;
	int m_size;
	int m_current_size = 0;
	public LinkedCacheMap(int size){
		m_size = size;
		m_linkedList = new LinkedList<String>();
		m_cache = new HashMap<String, Object>();
	}
	
	public void add(String tag,Object obj){
		// A tag that is already present is ignored, so its value is not replaced and its place in
		// the eviction order does not change.
		if(has(tag)){
			return ;
		}
		if(m_current_size<m_size){
			m_cache.put(tag, obj);
			m_linkedList.add(tag);
			m_current_size++;
		}else{
			// With capacity 2, adding "a", "b" and then "c" evicts "a". A capacity of 0 reaches
			// this branch with an empty list, and getFirst throws.
			m_cache.remove(m_linkedList.getFirst());
			m_cache.put(tag, obj);
			m_linkedList.removeFirst();
			m_linkedList.add(tag);
		}
	}
	
	public boolean has(String tag){
		return m_cache.containsKey(tag);
	}
	
	public Object get(String tag){
		return m_cache.get(tag);
	}
}
