/*
 * Shows a list of click effects and stores the user's pick as the click effect id. onCreate builds
 * four rows: the empty-choice label, then the first three entries of the click_effect array. A
 * row's position is the id passed to ThemeManager.setClickEffectId. The click listener then
 * broadcasts a theme-apply intent tagged with the click-effect type and closes the activity.
 */
package com.nd.android.pandahome.home;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.nd.android.pandahome.Globel;
import com.nd.android.pandahome.R;
import com.nd.android.pandahome.theme.ThemeManager;

/**
 * 文件描述：点击效果选择界面
 * 
 */

public class ClickEffectDialog extends ListActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        String[] clickEffect = getResources().getStringArray(R.array.click_effect);
        String empty = getString(R.string.click_effect_controller_empty);
        
        // Row 0 is the empty choice and rows 1–3 are array entries 0–2, the same 0–3 range that
        // ClickMonitor.applyClickEffect switches on. The array must hold at least three entries or
        // this line throws.
        String[] mClickEffect = {empty, clickEffect[0], clickEffect[1], clickEffect[2]};
        
        setListAdapter(new ArrayAdapter<String>(this,
                        android.R.layout.simple_list_item_1,
                        mClickEffect));

        ListView lv = getListView();
        lv.setOnItemClickListener(itemClickListener);
        // A zero (transparent) cache color hint keeps the list from painting a solid color behind
        // its rows while scrolling.
        lv.setCacheColorHint(0);

    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                        long id) {
            ThemeManager.setClickEffectId(getBaseContext(), position);
            Intent intent = new Intent("nd.panda.theme.apply");
            intent.putExtra("type", Globel.TYPE_CLICK_EFFECT);
            getBaseContext().sendBroadcast(intent);
            // Position 0 is the empty choice, so only a real effect shows the confirmation toast.
            if (position != 0) {
                Toast.makeText(ClickEffectDialog.this, R.string.click_effect_open, Toast.LENGTH_SHORT).show();
            }
            ClickEffectDialog.this.finish();
        }

    };

    
}
