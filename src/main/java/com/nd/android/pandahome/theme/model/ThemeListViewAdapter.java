/*
 * Adapts a list of SimpleTheme entries to list rows. Each row shows the theme name, a "from" line
 * naming the source launcher, an icon and a selection marker. getView inflates the row layout once
 * and caches its child views in a ViewHolder stored as the row's tag, so recycled rows skip the
 * lookups. Clicking the icon starts ThemePreviewActivity for that row's theme id, and
 * setMThemeList swaps the list that getCount and getView read.
 */
package com.nd.android.pandahome.theme.model;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.android.pandahome.R;
import com.nd.android.pandahome.theme.third.ThirdThemeModel;
import com.nd.android.pandahome.theme.view.ThemePreviewActivity;

import java.util.List;

/**
 * The source label strings and both icon drawables are loaded once in the constructor and shared
 * by every row.
 */
public class ThemeListViewAdapter extends ArrayAdapter<SimpleTheme> {
    private final LayoutInflater mInflater;
    private static Context mContext;
    private List<SimpleTheme> mThemeList;
    private String pandaname;
    private String sFrom;
    private Drawable thirdIcon = null;
    private Drawable defaultIcon = null;

    public ThemeListViewAdapter(Context context, int textResourceId,
            List<SimpleTheme> objectList) {
        // Passes 0 as the layout id because getView inflates its own layout; textResourceId is not
        // used.
        super(context, 0, objectList);
        mContext = context;
        mThemeList = objectList;
        mInflater = LayoutInflater.from(context);
        sFrom = mContext.getResources().getString(R.string.s_from);
        pandaname = mContext.getResources().getString(R.string.application_name);
        defaultIcon = mContext.getResources().getDrawable(R.drawable.theme_apt);
        thirdIcon = mContext.getResources().getDrawable(R.drawable.third_theme);
    }

    public List<SimpleTheme> getMThemeList() {
        return mThemeList;
    }

    /**
     * getView and getCount read this list. The other ArrayAdapter methods still use the list
     * passed to the constructor.
     */
    public void setMThemeList(List<SimpleTheme> mThemeList) {
        this.mThemeList = mThemeList;
    }

    @Override
    public int getCount() {
        // The row count comes from mThemeList, so after setMThemeList it follows the new list.
        return mThemeList.size();
    }

    static class ViewHolder {
        ImageView icon;
        TextView text;
        SimpleTheme simpleTheme;
        TextView desc;
        LinearLayout restLayout;
        ImageView selectedIcon;
    }

    /**
     * Holder fields are filled only when a row is first inflated. Everything per item below is
     * rebound on each call, since a recycled row may last have shown another theme.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        final SimpleTheme item = mThemeList.get(position);
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.theme_list_item_icon_text, parent, false);
            holder = new ViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.icon);
            holder.text = (TextView) convertView
                    .findViewById(R.id.main_debug_textView_themeName);
            holder.desc = (TextView) convertView.findViewById(R.id.theme_desc);
            holder.selectedIcon = (ImageView) convertView.findViewById(R.id.selectedIcon);
            holder.simpleTheme = item;
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (item != null) {
            String name = item.getName();
            // Keeps only the text after the first slash, so "themes/Blue" becomes "Blue". With no
            // slash, indexOf gives -1 and substring(0) keeps the whole name.
            name = name.substring(name.indexOf("/") + 1, name.length());
            if (item.isSelected()) {
                holder.selectedIcon.setVisibility(View.VISIBLE);
            } else {
                holder.selectedIcon.setVisibility(View.INVISIBLE);
            }
            // A new listener is attached on each bind so a click uses this position's item rather
            // than the theme the recycled row showed before.
            holder.icon.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent newintent = new Intent(mContext, ThemePreviewActivity.class);
            newintent.putExtra("themeID", item.getId());
            newintent.putExtra("type", 0);
            // NEW_TASK is required for startActivity when the context is not an Activity.
            newintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(newintent);
        }
    });
            // Single line with marquee ellipsizing scrolls long names instead of wrapping them.
            holder.text.setSingleLine(true);
            holder.text.setMarqueeRepeatLimit(100);
            holder.text.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            holder.text.setText(name);
            String st = null;
            // A saved panda flag of 1 takes precedence over the version check. Otherwise the type
            // derived from the theme's version picks the aHome or OpenHome label with the
            // third-party icon, and any other type falls back to the app's own name and the
            // default icon.
            if(item.getSavedPandaFlag() == 1) {
                st = sFrom + " " + pandaname;
                holder.icon.setImageDrawable(defaultIcon);
            } else {
                int type = ThirdThemeModel.getThirdType(item.getVersion());
                switch(type) {
                case ThirdThemeModel.AHOME_TYPE:
                    st = sFrom + " aHome";
                    holder.icon.setImageDrawable(thirdIcon);
                    break;
                case ThirdThemeModel.OPENHOME_TYPE:
                    st = sFrom + " OpenHome";
                    holder.icon.setImageDrawable(thirdIcon);
                    break;
                default:
                    st = sFrom + " " +pandaname;
                    holder.icon.setImageDrawable(defaultIcon);
                    break;
                }
            }
            holder.desc.setText(st);
        }
        return convertView;
    }
}
