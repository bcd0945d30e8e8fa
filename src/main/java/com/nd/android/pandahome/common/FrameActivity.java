/*
 * Root activity that registers the base context with Globel and bumps a usage counter keyed "a_"
 * plus a statistics id on each creation.
 */
package com.nd.android.pandahome.common;

import android.app.Activity;
import android.os.Bundle;

import com.nd.android.pandahome.Globel;
import com.nd.android.pandahome.sys.StatController;

/**
 * 基础功能活动,同时统计相应的Activity的使用次数.
 */
public class FrameActivity extends Activity {
    protected long stat_id=-1L;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        
		Globel.setContext(this.getBaseContext());
		
		// 未指定统计id时,以类名的hashCode作为统计id
		if(stat_id==-1){
		   stat_id=this.getClass().getName().hashCode();
		}
		StatController.getInstance().addCount("a_"+stat_id);
	}
}
