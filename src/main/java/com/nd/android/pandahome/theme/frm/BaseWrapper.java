/*
 * Abstract base for theme resource lookups by icon name or key. Subclasses supply the lookups,
 * while putKeyDrawable stores a drawable in the shared ResourceCache under one fixed namespace.
 */
package com.nd.android.pandahome.theme.frm;

import android.graphics.drawable.Drawable;

import com.nd.android.pandahome.theme.ResourceCache;

public abstract class BaseWrapper {
	
	protected static final String namespace = "$WrapperResource$";
	
	protected final ResourceCache cache = ResourceCache.getInstance();
	
	/**
	 * Defaults to false, so putKeyDrawable stores nothing unless a subclass sets it.
	 */
	protected boolean cacheable = false;
	
	public abstract int getType();
	
	public abstract String getIconValue(String name);
	
	public abstract Drawable getIconDrawable(String name);
	
	public abstract Drawable getKeyDrawable(String key);
	
	public void putKeyDrawable(String key, Drawable d) {
		if (cacheable) {
			cache.put(namespace, key, d);
		}
	}
	
}
