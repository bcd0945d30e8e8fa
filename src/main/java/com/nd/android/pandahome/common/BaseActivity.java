/*
 * Fixes the creation order for subclass activities, tracks a numeric lifecycle state, and keeps a
 * small per-activity object cache. The final onCreate stores resources and base context, then
 * calls onBeforCreate, onBaseCreate and onAfterCreate in that order before setting state to 1.
 * Each lifecycle callback records its own state code, and both onStop and onDestroy empty the
 * cache, so cached values do not survive the activity being stopped.
 */
package com.nd.android.pandahome.common;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;

import com.nd.android.pandahome.G;
import com.nd.android.pandahome.Globel;

import java.util.HashMap;
import java.util.Iterator;

/**
 * 基础Activity,固定onCreate()的调用顺序,记录当前的生命周期状态,并提供一个简单的对象缓存.
 */
public abstract class BaseActivity extends FrameActivity {
	protected String TAG = this.getClass().getSimpleName();

	protected Resources res;// 得到resource
	protected Context ctx;// 取得context
	private HashMap<Object, Object> caches = new HashMap<Object, Object>();//一些将要共用的资源，或是者需要跳转传递使用的资源
    private int cacheSize =20;//缓存对象容量
    /**
     * -1 until onCreate finishes, then 1 created, 2 started, 3 resumed, 4 paused, 5 stopped, 6
     * destroyed; read through getActivityState.
     */
    private int state=-1;//当前进行状态
	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		long s1 = System.currentTimeMillis();
		// The parent runs first, so FrameActivity's usage count is recorded before any subclass
		// hook.
		super.onCreate(savedInstanceState);

		res = getResources();
		ctx = getBaseContext();
		Globel.setMContext(ctx);
		onBeforCreate(savedInstanceState);
		onBaseCreate(savedInstanceState);
		onAfterCreate(savedInstanceState);
		long s2 = System.currentTimeMillis();

		if (G.DEBUG) {
			// Logs the milliseconds spent in the whole creation sequence, hooks included.
			Log.e(TAG, "onCreate:" + (s2 - s1));
		}
        state=1;
	}

	protected void onAfterCreate(Bundle savedInstanceStat) {

	}

	/**
	 * onCreate()--&gt;onBeforCreate()--&gt;onBaseCreate()--&gt;onAfterCreate().
	 * @param savedInstanceState
	 */
	protected abstract void onBaseCreate(Bundle savedInstanceState);

	/**
	 * 一般用来预处理,在onBaseCreate()之前调用.
	 * onCreate()--&gt;onBeforCreate()--&gt;onBaseCreate()--&gt;onAfterCreate().
	 * @param savedInstanceState
	 */
	protected abstract void onBeforCreate(Bundle savedInstanceState);
    
	@Override
	protected void onStart(){
		super.onStart();
		state=2;
	}
	@Override
	protected void onResume(){
		super.onResume();
		state=3;
	}
	@Override
	protected void onPause(){
		super.onPause();
		state=4;
	}
	@Override
	protected void onStop(){
		if(caches!=null){
			caches.clear();
		}
		super.onStop();
		
		state=5;
	}

	/**
	 * 销毁前清空cache.
	 */
	@Override
	protected void onDestroy(){
		if(caches!=null){
			caches.clear();
		}
		super.onDestroy();
		state=6;		
	}
	/*
	 * 得到当前所处的Activity状态
	 */
	public int getActivityState(){
		return state;
	}
	/**
	 * 设置缓存容量
	 * @param size
	 */
	public void setCacheSize(int size){
		this.cacheSize=size;
	}
	/**
	 * 加入缓存
	 * @param key
	 * @param value
	 */
	public void putCache(Object key, Object value) {
		if (caches == null) {
			caches = new HashMap<Object, Object>();
		}
        //如果已经超过了容量,则移除第一个.
		if (!caches.containsKey(key) && caches.size()>=cacheSize) {
			Iterator<Object> iterator = caches.keySet().iterator();
			Object skey;
			if (iterator.hasNext()) {
				skey = iterator.next();
				caches.remove(skey);
			}
		}
		caches.put(key, value);
	}

	/**
	 * 从缓存中取得对象
	 * @param key
	 * @return 可以返回为null,请在调用时,注意对象是否为null
	 */
	public Object getCache(Object key) {
		if (caches != null) {
			return caches.get(key);
		}
		return null;
	}
    /**
     * 移除相应的cache,但是这里并没有处理对象内部的引用，但同时请注意在使用相应的obj后移除内部引用，以免对象内部的引用在cache移除了这个对象后还存在引用。
     * @param key
     */
	public void removeCache(Object key){
		if(caches !=null){
			caches.remove(key);
		}
	}
	/**
	 * 清空cache
	 */
	public void clearCache(){
		if(caches !=null){
			caches.clear();
		}
	}
}
