/*
 * Shows the system setup screen without a title bar and hands view setup to SystemSetupController
 * once the layout is set.
 */
package com.nd.android.pandahome.theme.view;

import android.os.Bundle;
import android.view.Window;

import com.nd.android.pandahome.R;
import com.nd.android.pandahome.common.BaseActivity;
import com.nd.android.pandahome.theme.controller.SystemSetupController;

public class SystemSetupActivity extends BaseActivity {

    private SystemSetupController controller;
    
    @Override
    protected void onBeforCreate(Bundle savedInstanceState) {
        // The title feature has to be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.setup_system);
        
    }

    @Override
    protected void onBaseCreate(Bundle savedInstanceState) {
        controller = new SystemSetupController(this);
        controller.initView();
    }

}
