/*
 * Shows a single-choice list of skin parts and starts SkinsAssembleCoverActivity with the chosen
 * part passed as a 1-based "type" extra. When the current theme's ID is "0", it shows a toast and
 * finishes without building the list. Cancelling the list dismisses it and finishes the activity.
 */
package com.nd.android.pandahome.theme.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.Toast;

import com.nd.android.pandahome.R;
import com.nd.android.pandahome.common.BaseActivity;
import com.nd.android.pandahome.theme.ThemeManager;

/**
 * Lets the user pick which skin part to assemble.
 */
public class SkinsAssembleActivity extends BaseActivity {

    @Override
    protected void onBeforCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(R.drawable.default_preview);
        // The return stops the rest of the method from running after finish().
        if(ThemeManager.getCurrentTheme().getThemeID().equals("0")){
            Toast.makeText(this, R.string.skins_default_toast,Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        // -1 means no item starts checked.
        AlertDialog ad = new AlertDialog.Builder(this).setSingleChoiceItems(R.array.skins_assembling_parts, -1, new DialogInterface.OnClickListener(){

            public void onClick(DialogInterface dialog, int which) {  
                Intent intent = new Intent(SkinsAssembleActivity.this,SkinsAssembleCoverActivity.class);  
                // Item positions are 0-based and the extra is 1-based, e.g. the first item sends
                // 1.
                intent.putExtra("type", which+1);
                startActivity(intent);  
            }  
        }).create();
        ad.show();
        // Only cancelling finishes; picking an item leaves both the list and this activity open.
        ad.setOnCancelListener(new DialogInterface.OnCancelListener() {
            
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
                finish();
            }
        });
    }

    @Override
    protected void onBaseCreate(Bundle savedInstanceState) {}
 
    @Override
    public void onStop() {
        super.onStop();
    }
}
