/*
 * Binds a list of MyTheme objects to rows inflated from my_theme_list_item. Each row shows the
 * theme name as a single-line marquee and the theme time. The child views are found once and kept
 * in a ViewHolder stored in the row's tag, so a recycled row skips the findViewById calls.
 */
package com.nd.android.pandahome.theme.model;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.android.pandahome.R;

import java.util.List;

/**
 * The rows, their count and items come from myThemeList, the constructor's list or the one set
 * later.
 */
public class MyThemeViewAdapter extends ArrayAdapter<MyTheme> {
	private List<MyTheme> myThemeList;
	private Context context;
	private LayoutInflater inflater;
	public List<MyTheme> getMyThemeList() {
		return myThemeList;
	}

	/**
	 * Swaps the list that getCount, getItem and getView read; the ArrayAdapter base class keeps
	 * the list given to the constructor, and this method does not notify observers.
	 */
	public void setMyThemeList(List<MyTheme> myThemeList) {
		this.myThemeList = myThemeList;
	}

	/**
	 * myTheme is set only when a row is first inflated, so on a recycled row it still refers to
	 * the item that row was created for.
	 */
	static class ViewHolder {
		ImageView icon;
		TextView text;
		LinearLayout restLayout;
		TextView date;
		MyTheme myTheme;
	}

	@Override
	public int getCount() {
		return myThemeList.size();
	}

	@Override
	public MyTheme getItem(int position) {
		return myThemeList.get(position);
	}

	public MyThemeViewAdapter(Context context, int textViewResourceId,
			List<MyTheme> myThemeList) {
		super(context, textViewResourceId, myThemeList);
		this.context = context;
		this.myThemeList = myThemeList;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Position must be below myThemeList.size(), which getCount reports to the list view.
		MyTheme themeItem = myThemeList.get(position);
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.my_theme_list_item, parent,
					false);
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView
					.findViewById(R.id.my_theme_image_view);
			holder.text = (TextView) convertView
					.findViewById(R.id.my_theme_name_view);
			holder.date = (TextView) convertView
					.findViewById(R.id.my_theme_date_view);
			holder.myTheme = themeItem;
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// For a null item the views are left as they are, so a recycled row keeps showing its
		// earlier name and time.
		if (themeItem != null) {
			holder.text.setSingleLine(true);
			// The marquee scrolls at most 100 times, and it needs both the single-line setting and
			// the ellipsize setting on the next line.
			holder.text.setMarqueeRepeatLimit(100);
			holder.text.setEllipsize(TextUtils.TruncateAt.MARQUEE);
			holder.text.setText(themeItem.getThemeName());
			holder.date.setText(themeItem.getTime());			
		}
		return convertView;
	}

}
