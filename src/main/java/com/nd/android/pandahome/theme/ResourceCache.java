/*
 * Process-wide singleton that caches objects behind soft references, so the garbage collector can
 * reclaim them when memory runs low. Entries live either in one flat map keyed by string or in
 * named category maps. put(categary, ...) creates a category map on demand, and clearCache drops
 * one as a unit. Reads unwrap the soft reference and give null once it has been cleared, and the
 * category get also deletes such stale keys.
 */
package com.nd.android.pandahome.theme;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.nd.android.pandahome.Globel;
import com.nd.android.pandahome.R;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Iterator;

public class ResourceCache {

	private static final String TAG="ResourceCache";
	/**
	 * Created eagerly when the class loads; with the private constructor, getInstance always
	 * returns this one object.
	 */
	private static ResourceCache resource=new ResourceCache();
	public static ResourceCache getInstance(){
		return resource;
	}
	private ResourceCache(){
	}
	private static boolean DEBUG_USER=false;
	/**
	 * Maps each category name to its own map of key to SoftReference.
	 */
	private HashMap<String,HashMap> cecheIndex=new HashMap<String, HashMap>();
	/**
	 * Flat cache for string keys. Values are usually SoftReference wrappers, but getDefaultIcon
	 * stores a Bitmap directly, so get unwraps only when the value is a SoftReference.
	 */
	private HashMap<String,Object> caches=new HashMap<String, Object>();

	public void put(String key,Object obj){
		caches.put(key, new SoftReference(obj));
	}
	public void remove(String key){
		caches.remove(key);
	}
	public Object get(String key){
		Object obj = caches.get(key);
		if(obj instanceof SoftReference){
			obj = ((SoftReference)obj).get();
		}
		return obj;
	}
	
	public void applyNewCache(String categary){
		// Leaves an existing category untouched, so calling this twice keeps the earlier entries.
		if(!cecheIndex.containsKey(categary)){
			HashMap<Object,Object> map=new HashMap<Object, Object>();
			cecheIndex.put(categary, map);
		}
	}
	public void clearCache(String categary){
		HashMap space = cecheIndex.get(categary);
		if(space!=null){
			space.clear();
			cecheIndex.remove(categary);
			// Requests a collection once the category map is dropped, so memory held only through
			// its soft references can be reclaimed sooner.
			Runtime.getRuntime().gc();
			System.gc();
		}
	}
	public void put(String categary,Object key,Object obj){
		HashMap<Object,Object> map=cecheIndex.get(categary);
		// Creates the category on first use, so callers need not call applyNewCache first.
		if(map==null){
			applyNewCache(categary);
			map=cecheIndex.get(categary);
		}
		if(map!=null){
			
		map.put(key, new SoftReference(obj));
		}
	}
	public Object get(String categary,Object key){
		HashMap map=cecheIndex.get(categary);
		Object obj = null;
		if(map!=null){
			obj=map.get(key);
			if(obj instanceof SoftReference){
				obj = ((SoftReference)obj).get();
				
				// A cleared reference means the object was collected; removing its key stops later
				// lookups and totalSize from counting it.
				if(obj==null){
					map.remove(key);
				}
			}
			
		}
		return obj;
	}
	public void clearAll(){
		caches.clear();
		Iterator<String> it = cecheIndex.keySet().iterator();
		while(it.hasNext()){
			String k=it.next();
			HashMap hm=cecheIndex.get(k);
			hm.clear();
			
		}
		cecheIndex.clear();
	}
	public int spaceCount(){
		if(DEBUG_USER){
		String msg="";
		for(Iterator<String> it = cecheIndex.keySet().iterator(); it.hasNext();){
			Object key = it.next();
			msg=key+":"+cecheIndex.get(key).size();
			Log.i(TAG,msg);
		}}
		// Counts the flat cache as one extra space; for example, two categories give 3.
		return cecheIndex.size()+1;
	}
	public int totalSize(){
		int size=caches.size();
		// Adds each category's entries to the flat count, including references already cleared but
		// not yet removed by a get.
		for(Iterator<String> it = cecheIndex.keySet().iterator(); it.hasNext();){
			Object key = it.next();
			int s=cecheIndex.get(key).size();
			size+=s;
		}
		return size;
	}
	 public Bitmap getDefaultIcon() {
		 String key="$default_icon$";
         Bitmap mDefault = null;
         // Reads the raw map value instead of calling get, and stores the bitmap under the same
         // key, so the resource is fetched only on the first call.
         if (caches.get(key) != null) {
        	 mDefault = ((Bitmap)(caches.get(key)));
         } else {
             final Drawable tpl = Globel.getContext().getResources().getDrawable(
                     R.drawable.default_icon);
             mDefault = ((BitmapDrawable)tpl).getBitmap();
             caches.put("$default_icon$", mDefault);
          
         }
         return mDefault;
     }
	
	private void clearMapData(HashMap hm)
	{
			Iterator it = hm.keySet().iterator();
			while(it.hasNext())
			{
				Object key=it.next();
				Object temp=hm.get(key);
				if(temp instanceof BitmapDrawable)
				{
					Bitmap bitmap=((BitmapDrawable)temp).getBitmap();
					if(bitmap!=null){
						bitmap.recycle();
					}
				}
				else if(temp instanceof Bitmap)
				{
					((Bitmap)temp).recycle();
				}
			}
		}
}
