/*
 * Binds three settings spinners on the quick-search screen, each filled from a string-array
 * resource using the platform spinner layouts. The first and third take their start position from
 * the QuickSearchConfig singleton and write the chosen position back to it. The third also
 * broadcasts drawer_state_change after every selection. The second only shows a notice dialog for
 * its second item and stores nothing.
 */
package com.nd.android.pandahome.theme.controller;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.nd.android.pandahome.R;
import com.nd.android.pandahome.common.BaseActivity;
import com.nd.android.pandahome.common.BaseController;
import com.nd.android.pandahome.theme.model.QuickSearchConfig;

public class QuickSearchController extends BaseController{
	
	/**
	 * Drawer content modes; the values equal the third spinner's positions, so a stored value
	 * doubles as its selection index.
	 */
	public static final int DRAWER_CONTET_WAY_GRID = 0;
	public static final int DRAWER_CONTET_WAY_LIST = 1;
	public static final int DRAWER_CONTET_WAY_ALTERNAT = 2;
	
	/**
	 * Quick-search display modes; the values equal positions in quick_search_show_item.
	 */
	public static final int QUICK_SEARCH_SHOW_ALWAYS = 0;
	public static final int QUICK_SEARCH_SHOW_SLIDING = 1;
	public static final int QUICK_SEARCH_SHOW_HIDE = 2;
	
	private QuickSearchConfig qsc = QuickSearchConfig.getInstance();

	public QuickSearchController(BaseActivity act) {
		super(act);
	}
	
	public void initView(){
		/**
		 * 抽屉显示
		 */
		Spinner sp = (Spinner)act.findViewById(R.id.drawer_display);
		
		String[] s = act.getResources().getStringArray(R.array.quick_search_show_item);

		ArrayAdapter<String> aa = new ArrayAdapter<String> (ctx, android.R.layout.simple_spinner_item,s);

		aa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item); 
		sp.setAdapter(aa); 
		sp.setPrompt(res.getString(R.string.grivity_setup_description_l));
		
		// The stored state is used directly as a position, so it must lie within the range of the
		// string array.
		int state = qsc.getState();
		sp.setSelection(state);
		sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){ 

			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) { 
				// Positions 0 to 2 map one-to-one onto the constants; any other position stores
				// nothing.
				switch(arg2){
				case 0:
					qsc.setState(QUICK_SEARCH_SHOW_ALWAYS);
					break;
				case 1:
					qsc.setState(QUICK_SEARCH_SHOW_SLIDING);
					break;
				case 2:
					qsc.setState(QUICK_SEARCH_SHOW_HIDE);
					break;
				}
			} 

			public void onNothingSelected(AdapterView<?> arg0) { } 

		}); 
		
		/**
		 * 特效设置
		 */
		Spinner sp2 = (Spinner)act.findViewById(R.id.feature_effect);
		
		String[] s2 = act.getResources().getStringArray(R.array.quick_search_feature_item);

		ArrayAdapter<String> aa2 = new ArrayAdapter<String> (ctx, android.R.layout.simple_spinner_item,s2);

		aa2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item); 
		sp2.setAdapter(aa2); 
		sp2.setPrompt(res.getString(R.string.grivity_setup_description_l));

		sp2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){ 

			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) { 
				// Only position 1 reacts, by showing the home_apps_developing notice; no selection
				// is saved or restored for this spinner.
				switch(arg2){
				case 1:
					new AlertDialog.Builder(act).setMessage(R.string.home_apps_developing).setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener(){
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).create().show();
					break;
				}
			} 

			public void onNothingSelected(AdapterView<?> arg0) { } 

		}); 
		
		//抽屉内容显示方式
		Spinner sp3 = (Spinner)act.findViewById(R.id.drawer_content_feature_effect);
		
		String[] s3 = act.getResources().getStringArray(R.array.drawer_content_show_item);

		ArrayAdapter<String> aa3 = new ArrayAdapter<String> (ctx, android.R.layout.simple_spinner_item,s3);

		aa3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item); 
		sp3.setAdapter(aa3); 
		// The stored way is used as the start position, which works because the DRAWER_CONTET
		// values match the item order.
		int way = qsc.getDrawerShowWay();
		sp3.setSelection(way);
		sp3.setPrompt(res.getString(R.string.grivity_setup_description_l));
		
		sp3.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){ 

			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) { 
				switch(arg2){
				case 0:
					qsc.setDrawerShowWay(DRAWER_CONTET_WAY_GRID);
					break;
				case 1:
					qsc.setDrawerShowWay(DRAWER_CONTET_WAY_LIST);
					break;
				case 2:
					qsc.setDrawerShowWay(DRAWER_CONTET_WAY_ALTERNAT);
					break;
				}
				// The broadcast goes out on every selection, even when no case matched.
				broadcastIntent(); 
			} 
			public void onNothingSelected(AdapterView<?> arg0) { } 

		}); 
	}
	
	public void broadcastIntent() {
		// Implicit intent carrying only the action string; any receiver registered for
		// drawer_state_change gets it.
		Intent intent = new Intent("drawer_state_change");
		act.sendBroadcast(intent);
	}

}
