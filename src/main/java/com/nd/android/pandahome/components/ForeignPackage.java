package com.nd.android.pandahome.components;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;

/**
 * The context of another installed package, with its code, so its resources, assets and classes
 * can be read.
 */
public class ForeignPackage extends ContextWrapper {

	public ForeignPackage(Context ctx, String packageName) {
		super(create(ctx, packageName));
	}

	private static Context create(Context ctx, String packageName) {
		try {
			return ctx.createPackageContext(packageName,
					Context.CONTEXT_INCLUDE_CODE | Context.CONTEXT_IGNORE_SECURITY);
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalArgumentException(packageName, e);
		}
	}

	public Class<?> loadClass(String className) throws ClassNotFoundException {
		return getClassLoader().loadClass(className);
	}
}
