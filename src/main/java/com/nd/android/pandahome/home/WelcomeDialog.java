/*
 * AlertDialog that shows the first_welcome string array as a single-choice list under a title;
 * callers react to taps through setOnItemClickListener, which hands the listener to the list view.
 */
package com.nd.android.pandahome.home;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.nd.android.pandahome.R;

public class WelcomeDialog extends AlertDialog {
	private ListView listView;
	
	public WelcomeDialog(Context context) {
		super(context);
		View v = this.getLayoutInflater().inflate(R.layout.welcome_dialog, null);
		this.setView(v);
		this.setTitle(context.getResources().getString(R.string.wallcome_dialog_title));
		listView = (ListView) v.findViewById(R.id.welcome_list);
		String[] items = context.getResources().getStringArray(R.array.first_welcome);
		listView.setAdapter(new ArrayAdapter<String>(context, R.layout.select_dialog_singlechoice, items));
		// Rows do not take focus, so taps reach the ListView's item click listener.
		listView.setItemsCanFocus(false);
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
	}
	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		listView.setOnItemClickListener(listener);
	}
}
