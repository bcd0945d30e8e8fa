/*
 * Lets the user pick themes to add to the TimingTheme table. initView reads the IDs already in
 * that table, drops those themes from ThemeManager's list and shows the rest as checkable rows.
 * Taps toggle IDs in choosedThemesList, and the adapter reads that list to draw check marks.
 * saveThemes inserts the checked IDs, delChoosed clears the selection, and delThemeChanged removes
 * one theme from both backing lists. If every theme is already in the table, the activity finishes
 * with RESULT_FIRST_USER.
 */
package com.nd.android.pandahome.theme.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.nd.android.pandahome.R;
import com.nd.android.pandahome.common.BaseActivity;
import com.nd.android.pandahome.common.BaseController;
import com.nd.android.pandahome.theme.ThemeManager;
import com.nd.android.pandahome.theme.model.SimpleTheme;
import com.nd.android.pandahome.theme.provider.DBUtil;
import com.nd.android.pandahome.theme.third.ThirdThemeModel;
import com.nd.android.pandahome.theme.view.ThemePreviewActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ThemeSetupController extends BaseController {

	/**
	 * Rows from ThemeManager with keys id, name, en_name and version; kept parallel to
	 * simpleThemeList.
	 */
	private List<HashMap<String, String>> listMap = new ArrayList<HashMap<String, String>>();
	private ListView sThemelist;
	private SetupThemeAdapter setupThemeAdapter;

	private ArrayList<SimpleTheme> simpleThemeList = new ArrayList<SimpleTheme>();
	/**
	 * First holds the IDs already stored, for filtering; after initView it holds only the user's
	 * new picks.
	 */
	private ArrayList<String> choosedThemesList = new ArrayList<String>();

	public ThemeSetupController(BaseActivity act) {
		super(act);
	}

	public void initView() {
		sThemelist = (ListView) act.findViewById(R.id.theme_setup_listView);

		// themes already scheduled
		DBUtil db = new DBUtil(ctx);
		// The first column of each row is read as a theme ID.
		Cursor cursor = db.query("select * from TimingTheme ");
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			choosedThemesList.clear();
			for (int index = 0, size = cursor.getCount(); index < size; index++) {
				choosedThemesList.add(cursor.getString(0));
				cursor.moveToNext();
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		db.close();

		listMap = ThemeManager.getAllThemesList();
		int cSize = choosedThemesList.size();
		// After removing index i, i-- makes the loop revisit that slot, which now holds the next
		// row; removing index 2 of 5 moves old index 3 to index 2.
		for (int i = 0; i < listMap.size(); i++) {
			for (int j = 0; j < cSize; j++) {
				if (listMap.get(i).get("id").equals(choosedThemesList.get(j))) {
					listMap.remove(i);
					i--;
					break;
				}
			}
		}
		// finish() only schedules closing; the adapter below is still built.
		if (listMap.size() == 0) {
			act.setResult(Activity.RESULT_FIRST_USER);
			act.finish();
		}

		// Cleared so that no row starts checked and the list tracks only new selections.
		choosedThemesList.clear();

		simpleThemeList.clear();
		for (HashMap<String, String> obj : listMap) {
			simpleThemeList.add(createRowDataObj(obj));
		}
		setupThemeAdapter = new SetupThemeAdapter(ctx, 0,
				simpleThemeList);
		sThemelist.setAdapter(setupThemeAdapter);
		// Updates both the list and the visible check box; getView redraws from the list, so
		// recycled rows stay consistent.
		sThemelist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String themeId = simpleThemeList.get(position).getId();
				if (choosedThemesList.contains(themeId)) {
					choosedThemesList.remove(themeId);
					((CheckedTextView) view.findViewById(R.id.setup_theme_ctv)).setChecked(false);
				} else {
					choosedThemesList.add(themeId);
					((CheckedTextView) view.findViewById(R.id.setup_theme_ctv)).setChecked(true);
				}
			}
		});
	}

	/**
	 * Chinese locales use name. Other locales prefer a non-empty en_name, then a non-empty name;
	 * otherwise the name stays unset and the row shows "no_name".
	 */
	private SimpleTheme createRowDataObj(Map<String, String> rowMap) {
		SimpleTheme simpleTheme = new SimpleTheme();
		Locale loc = Locale.getDefault();
		if (loc.getLanguage().equalsIgnoreCase("zh")) {
			simpleTheme.setName(rowMap.get("name"));
		} else {
			String en_name = rowMap.get("en_name");
			String name = rowMap.get("name");
			if (en_name != null && !"".equalsIgnoreCase(en_name)) {
				simpleTheme.setName(en_name);
			} else if (name != null && !"".equalsIgnoreCase(name)) {
				simpleTheme.setName(name);
			}
		}
		simpleTheme.setId(rowMap.get("id"));
		simpleTheme.setVersion(rowMap.get("version"));
		return simpleTheme;
	}

	public void delThemeChanged(SimpleTheme simpleTheme) {
		// List.remove matches by equals.
		simpleThemeList.remove(simpleTheme);
		for (HashMap<String, String> obj : listMap) {
			if (obj.get("id") != null && obj.get("id").equalsIgnoreCase(simpleTheme.getId())) {
				// The break right after removal stops the for-each before it steps over the
				// changed list.
				listMap.remove(obj);
				break;
			}
		}
		setupThemeAdapter.notifyDataSetChanged();
	}

	/**
	 * One INSERT per picked ID; IDs already stored were filtered out of the choices in initView.
	 */
	public void saveThemes() {
		if (choosedThemesList != null && choosedThemesList.size() > 0) {
			int size = choosedThemesList.size();
			DBUtil db = new DBUtil(act);
			for (int i = 0; i < size; i++) {
				String themesID = choosedThemesList.get(i);
				// escape quotes for the SQL literal
				db.execSQL("insert into TimingTheme (ThemeID) values('"
						+ String.valueOf(themesID).replace("'", "''") + "')");
			}
			db.close();
			Toast.makeText(act, R.string.toast_theme_setup_add, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Clears only the in-memory selection; stored rows are not touched.
	 */
	public void delChoosed() {
		if (choosedThemesList != null) {
			choosedThemesList.clear();
			setupThemeAdapter.notifyDataSetChanged();
			Toast.makeText(act, R.string.toast_theme_setup_del, Toast.LENGTH_SHORT).show();
		}
	}

	public class SetupThemeAdapter extends ArrayAdapter {

		private List<SimpleTheme> mThemeList;

		private Context mContext;
		private Drawable defaultIcon = null;
		private Drawable thirdIcon = null;
		private final LayoutInflater mInflater;

		public SetupThemeAdapter(Context context, int textResourceId, List<SimpleTheme> themeList) {
			super(context, 0, themeList);
			mContext = context;
			mThemeList = themeList;
			mInflater = LayoutInflater.from(context);
			defaultIcon = mContext.getResources().getDrawable(R.drawable.theme_apt);
			thirdIcon = mContext.getResources().getDrawable(R.drawable.third_theme);
		}

		public List<SimpleTheme> getMThemeList() {
			return mThemeList;
		}

		public void setMThemeList(List<SimpleTheme> themeList) {
			mThemeList = themeList;
		}

		/**
		 * Recycles convertView and sets the check mark from choosedThemesList. Tapping the icon
		 * opens ThemePreviewActivity with type 0 for this row's theme.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			final SimpleTheme item = mThemeList.get(position);

			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.setup_themelist_item, parent, false);
			}
			CheckedTextView ctv = (CheckedTextView) convertView.findViewById(R.id.setup_theme_ctv);
			ImageView icon = (ImageView) convertView.findViewById(R.id.setup_icon);
			if (choosedThemesList.contains(item.getId())) {
				ctv.setChecked(true);
			} else {
				ctv.setChecked(false);
			}
			icon.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent(act, ThemePreviewActivity.class);
					intent.putExtra("type", 0);
					intent.putExtra("themeID", item.getId());
					Log.d("themeId.themelistadapter", item.getId());
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					act.startActivity(intent);
				}
			});

			if (item != null) {
				String displayName = null;
				String name = item.getName();
				if (name == null || "".equals(name)) {
					displayName = "no_name";
				} else {
					// Shows the text after the first slash; with no slash, indexOf gives -1 and
					// the whole name is shown, so "pack/Blue" becomes "Blue".
					displayName = name.substring(name.indexOf("/") + 1, name.length());
				}

				ctv.setSingleLine(true);
				ctv.setMarqueeRepeatLimit(100);
				ctv.setEllipsize(TextUtils.TruncateAt.MARQUEE);
				ctv.setText(displayName);
				// AHOME_TYPE and OPENHOME_TYPE versions both get thirdIcon; every other version
				// gets the default icon.
				int type = ThirdThemeModel.getThirdType(item.getVersion());
				switch (type) {
				case ThirdThemeModel.AHOME_TYPE:
					icon.setImageDrawable(thirdIcon);
					break;
				case ThirdThemeModel.OPENHOME_TYPE:
					icon.setImageDrawable(thirdIcon);
					break;
				default:
					icon.setImageDrawable(defaultIcon);
					break;
				}
			}
			return convertView;
		}

	}

}
