/*
 * Keeps at most a fixed number of tagged objects and evicts the earliest-added tag once full. The
 * map serves lookups, the list records insertion order, and a counter tracks used slots. Lookups
 * do not change the order, and adding an existing tag does nothing, not even replacing its object.
 */
package com.nd.android.util;

import java.util.HashMap;
import java.util.LinkedList;

/*
 * 固定容量的缓存，已满时按插入顺序淘汰最早加入的条目
 */


public class LinkedCacheMap
{

    LinkedList<String> m_linkedList;

    HashMap<String, Object> m_cache;

    int m_size;

    int m_current_size = 0;

    public LinkedCacheMap(int size)
    {
        m_size = size;
        m_linkedList = new LinkedList<String>();
        m_cache = new HashMap<String, Object>();
    }

    public void add(String tag, Object obj)
    {
        if (!has(tag))
        {
            if (m_current_size < m_size)
            {
                m_cache.put(tag, obj);
                m_linkedList.add(tag);
                m_current_size++;
            } else
            {
                // With size 2, adding a, b and c drops a and leaves b and c.
                m_cache.remove(m_linkedList.getFirst());
                m_cache.put(tag, obj);
                m_linkedList.removeFirst();
                m_linkedList.add(tag);
            }
        }
    }

    public boolean has(String tag)
    {
        return m_cache.containsKey(tag);
    }

    public Object get(String tag)
    {
        return m_cache.get(tag);
    }
}
