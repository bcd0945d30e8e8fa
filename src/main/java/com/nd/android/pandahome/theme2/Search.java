/*
 * Takes a search phrase and, when it is non-blank after trimming, broadcasts it as a search-result
 * intent and closes; a blank phrase shows a prompt message instead.
 */
package com.nd.android.pandahome.theme2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.nd.android.pandahome.R;
import com.nd.android.util.U;

public class Search extends Activity{
	Context ctx ;
	TextView type1 ;

	EditText search_txt ;
	Button search;

@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	ctx = this;
	requestWindowFeature(Window.FEATURE_NO_TITLE);
	setContentView(R.layout.search);

	type1  =(TextView) findViewById(R.id.search_type1);


	search_txt = (EditText) findViewById(R.id.search_txt);

	search = (Button) findViewById(R.id.search);
	search.setOnClickListener(OCL);


}
		
		/**
		 * 判断输入的字符串是不是非空
		 */
		private boolean  checkInput(){
			String str = search_txt.getText().toString().trim();
			// Trimming first means input made only of spaces counts as empty.
			return (!U.isEmpty(str))?true:false;

		}
		
		View.OnClickListener OCL = new View.OnClickListener() {
			
			public void onClick(View v) {
				try {
					InputMethodManager inputManager = (InputMethodManager)ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
					// getCurrentFocus can be null when no view has focus; the catch swallows that
					// and any other failure, so the search still proceeds.
					inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					//隐藏输入法起效
				} catch (Exception e) {
				}
				
				switch(v.getId()){
				case R.id.search:
					
					if(checkInput()){
						// Receivers get flag "4" and the trimmed query under key q; the activity
						// finishes right after sending.
						Intent intent = new Intent("com.nd.android.pandahome2.intent.theme.searchresult");
						intent.putExtra("flag","4");
						intent.putExtra("q",""+search_txt.getText().toString().trim());
						sendBroadcast(intent);
						finish();
					}
					else{
						U.dpost(U.R(R.string.msg_check_input));
					}
					
					
					break;
				}
				
			}
		};

}
