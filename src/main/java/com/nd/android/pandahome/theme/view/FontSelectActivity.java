/*
 * Lists the custom fonts, each row drawn as a preview string in its own typeface, and hands the
 * tapped font's tag back to the caller. onCreate reads the current tag from the "font" extra,
 * binds an adapter over the shared datas list and starts loadThread. The thread fetches the fonts,
 * puts a default entry in front and resets lastFont to "@" when it is null or matches no tag, then
 * posts the list to loadHandler. The handler fills datas on the UI thread, and getView checks the
 * row whose tag equals lastFont. isRunning is true from onCreate until onDestroy.
 */
package com.nd.android.pandahome.theme.view;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.ListView;

import com.nd.android.pandahome.R;
import com.nd.android.pandahome.common.FrameActivity;
import com.nd.android.pandahome.theme.third.FontFactory;
import com.nd.android.pandahome.theme.third.FontModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 *字体设置微调框
 * 
 */
public class FontSelectActivity extends FrameActivity implements
		AdapterView.OnItemClickListener {

	private ListView fontList; // 字体列表
	private List<FontModel> datas = new ArrayList<FontModel>(); // 字体model集合
	/**
	 * Tag of the row to show checked. getView calls equals on it, and rows only exist once
	 * loadHandler fills datas, which happens after the thread has made it non-null.
	 */
	private String lastFont = null; // 字体
	/**
	 * Position given to setItemChecked once loading ends; nothing here changes it from 0, the
	 * prepended default entry.
	 */
	private int defaultIndex = 0;

	public static boolean isRunning = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		isRunning = true;
		super.onCreate(savedInstanceState);

		setContentView(R.layout.font_dialog);

		setProgressBarVisibility(true);
		lastFont = getIntent().getStringExtra("font");
		setTitle("Loading...");

		fontList = (ListView) findViewById(R.id.fontList);
		FontAdapter adapter = new FontAdapter(this,
				android.R.layout.simple_spinner_dropdown_item, datas);

		fontList.setAdapter(adapter);

		fontList.setCacheColorHint(0);
		fontList.setOnItemClickListener(this);

		loadThread.start();

	}

	public void onDestroy() {
		super.onDestroy();
		isRunning = false;
	}

	/**
	 * Created along with the activity and started once in onCreate; a Thread object cannot be
	 * started a second time.
	 */
	private Thread loadThread = new Thread() {

		@Override
		public void run() {
			List<FontModel> list = FontFactory
					.getCustomFonts(FontSelectActivity.this);
			// Position 0 is a default entry placed ahead of the custom fonts.
			list.add(0, new FontModel());

			if (FontSelectActivity.this.lastFont != null) {
				boolean found = false;
				for (int i = 0; i < list.size(); i++) {
					FontModel fm = (FontModel) list.get(i);
					if (FontSelectActivity.this.lastFont.equals(fm.toTag())) {
						found = true;
						break;
					}
				}
				if (!found) {
					FontSelectActivity.this.lastFont = "@";
				}
			} else {
				// 如果切换到系统字体，则设置了“@”标记
				FontSelectActivity.this.lastFont = "@";
			}

			// The handler was created on the main thread, so the list is handed across to that
			// thread here rather than being touched from this worker.
			loadHandler.sendMessage(loadHandler.obtainMessage(0, list));

		}

	};

	private Handler loadHandler = new Handler() {

		public void handleMessage(Message msg) {
			FontSelectActivity.this.setTitle(R.string.font_third_title);

			@SuppressWarnings("unchecked")
			List<FontModel> loaded = (List<FontModel>) msg.obj;
			// datas is the list the adapter wraps, so appending here and then notifying is what
			// makes the rows appear.
			datas.addAll(loaded);

			FontAdapter adapt = (FontAdapter) fontList.getAdapter();
			adapt.notifyDataSetInvalidated();

			((ListView) FontSelectActivity.this.fontList).setItemChecked(
					FontSelectActivity.this.defaultIndex, true);
		}

	};

	private class FontAdapter extends ArrayAdapter<FontModel> {

		public FontAdapter(Context context, int textViewResourceId,
				List<FontModel> objects) {
			super(context, textViewResourceId, objects);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// Preview text and size are applied only when a row is first created.
			if (convertView == null) {
				// The platform's simple_spinner_dropdown_item has a CheckedTextView at its root,
				// and the unconditional casts below depend on that.
				View v = super.getView(position, convertView, parent);

				if (v instanceof CheckedTextView) {
					CheckedTextView ctv = (CheckedTextView) v;
					// Replaces the text ArrayAdapter took from the model with the shared preview
					// string, so rows differ only by typeface.
					ctv.setText(R.string.font_preview);
					ctv.setTextSize(16);

					FontModel fm = getItem(position);
					if (fm.typeface != null) {
						ctv.setTypeface(fm.typeface);
					}

				}

				convertView = v;
			}

			// A recycled row may have shown another position, so its typeface and check state are
			// set again on every call; text and size stay from when the row was created.
			FontModel fm = getItem(position);
			((CheckedTextView) convertView).setTypeface(fm.typeface);
			if (FontSelectActivity.this.lastFont.equals(fm.toTag())) {
				CheckedTextView ctv = (CheckedTextView) convertView;
				ctv.setChecked(true);
			} else {
				CheckedTextView ctv = (CheckedTextView) convertView;
				ctv.setChecked(false);
			}

			return convertView;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		FontModel fm = (FontModel) fontList.getItemAtPosition(position);

		// The tag goes back under RESULT_CANCELED; IconSetActivity reads the "font" extra whenever
		// data is present, whatever the result code.
		setResult(RESULT_CANCELED,
				getIntent().putExtra("font", fm.toTag()));

		Runtime.getRuntime().gc();

		finish();

		// 强制调用GC
		System.gc();
	}

}
