/*
 * Hosts the skin assembly screen. The layout is set first, then a SkinsAssembleController is
 * created, given the "type" extra, and asked to set up the view.
 */
package com.nd.android.pandahome.theme.view;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.nd.android.pandahome.R;
import com.nd.android.pandahome.common.BaseActivity;
import com.nd.android.pandahome.theme.controller.SkinsAssembleController;

public class SkinsAssembleCoverActivity extends BaseActivity {
    
    private SkinsAssembleController controller;
    @Override
    protected void onBeforCreate(Bundle savedInstanceState) {
        setContentView(R.layout.skins_assemble);
    }

    @Override
    protected void onBaseCreate(Bundle savedInstanceState) {
        controller = new SkinsAssembleController(this);
        // getExtras() needs the launching intent to carry extras, as the one from
        // SkinsAssembleActivity does; a missing "type" reads as 0.
        int type = this.getIntent().getExtras().getInt("type");
        controller.setType(type);
        controller.initView();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e("TAG","onActivityResult:" + requestCode +"," + resultCode);
        // Every result is logged, but only result code 1000 ends the export.
        if(resultCode ==1000){
            controller.endExport();
        }
    }
}
