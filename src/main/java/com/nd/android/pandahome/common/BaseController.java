/*
 * Base for controllers, holding the owning BaseActivity plus its base context and that context's
 * resources, all taken once in the constructor.
 */
package com.nd.android.pandahome.common;

import android.content.Context;
import android.content.res.Resources;

/**
 * 提供一个controller基本的控制类.提供一些基础方法.同时记录一些较常用的参数.如context，activty,resource
 */
public class BaseController {
	protected BaseActivity act;
	protected Context ctx;
	protected Resources res;
	protected String TAG = this.getClass().getSimpleName();

	public BaseController(BaseActivity activity) {
		this.act = activity;
		ctx = activity.getBaseContext();
		res = ctx.getResources();
	}
}
