/*
 * Quick search setup screen: it sets its layout and then hands the views to QuickSearchController
 * through initView.
 */
package com.nd.android.pandahome.theme.view;

import android.os.Bundle;

import com.nd.android.pandahome.R;
import com.nd.android.pandahome.common.BaseActivity;
import com.nd.android.pandahome.theme.controller.QuickSearchController;

public class QuickSearchActivity extends BaseActivity {

    private QuickSearchController controller;

    @Override
    protected void onBeforCreate(Bundle savedInstanceState) {
        setContentView(R.layout.quick_search_setup);
    }

    @Override
    protected void onBaseCreate(Bundle savedInstanceState) {
        controller = new QuickSearchController(this);
        controller.initView();
    }

    @Override
    public void onDestroy()
    {
        // Only the base class cleanup runs here; the controller is not told of the destroy.
        super.onDestroy();
    }
}
