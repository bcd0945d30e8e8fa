/*
 * Drives the screen listing the themes scheduled for timed rotation. initView joins TimingTheme
 * with Theme, turns each row into a SimpleTheme with a locale-picked name, shows the count, and
 * either fills the list or shows the empty label. Tapping a row asks for confirmation, deletes
 * that theme from TimingTheme and rebuilds the list through initView. One DBUtil stays open
 * between calls until stop closes it, so initView must run before the delete methods or stop. The
 * inner adapter draws each row's name and icon, and its icon opens ThemePreviewActivity.
 */
package com.nd.android.pandahome.theme.controller;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nd.android.pandahome.R;
import com.nd.android.pandahome.common.BaseActivity;
import com.nd.android.pandahome.common.BaseController;
import com.nd.android.pandahome.theme.model.SimpleTheme;
import com.nd.android.pandahome.theme.provider.DBUtil;
import com.nd.android.pandahome.theme.third.ThirdThemeModel;
import com.nd.android.pandahome.theme.view.ThemePreviewActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class TimingThemeController extends BaseController {

    private TextView no_themes;
    private TextView theme_count;
    /**
     * Backs the adapter. It is the same list object the adapter holds, so clearing or removing
     * here changes what the ListView shows once notifyDataSetChanged runs.
     */
    private ArrayList<SimpleTheme> simpleThemeList = new ArrayList<SimpleTheme>();
    /**
     * Raw rows from getThemesList, keyed "id", "name", "en_name", "desc" and "version".
     */
    private List<HashMap<String, String>> listMap;
    private ListView sThemelist;
    /**
     * Created only when initView finds at least one theme, so it stays null until a non-empty list
     * has been loaded.
     */
    private SetupThemeAdapter setupThemeAdapter;
    private DBUtil db;

    public TimingThemeController(BaseActivity act) {
        super(act);
    }

    /**
     * Rebuilds the whole list from the database, and runs again after every deletion. Each call
     * closes the previous DBUtil, opens a new one and sets the click listener again.
     */
    public void initView() {
        if (db != null) {
            db.close();
        }
        db = new DBUtil(ctx);
        theme_count = (TextView) act.findViewById(R.id.timing_theme_total);
        sThemelist = (ListView) act.findViewById(R.id.setup_listView_themeList);
        no_themes = (TextView) act.findViewById(R.id.no_themes);
        listMap = this.getThemesList();
        simpleThemeList.clear();
        for (HashMap<String, String> obj : listMap) {
            simpleThemeList.add(createRowDataObj(obj));
        }
        // Fills the R.string.ge format with the number of themes loaded.
        theme_count.setText(act.getResources().getString(R.string.ge, simpleThemeList.size()));
        if (simpleThemeList.size() > 0) {
            went();
            setupThemeAdapter = new SetupThemeAdapter(ctx, 0, simpleThemeList);
            sThemelist.setAdapter(setupThemeAdapter);
        } else {
            visible();
        }
        sThemelist.setOnItemClickListener(new ListView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> arg0, View arg1, final int arg2, long arg3) {
                new AlertDialog.Builder(act).setMessage(R.string.alert_message_single_del)
                        .setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // The position captured at tap time indexes simpleThemeList as it
                                // stood when the dialog opened.
                                delThemeChanged(simpleThemeList.get(arg2));
                                dialog.dismiss();
                            }
                        }).setNegativeButton(R.string.alert_dialog_cancel, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).create().show();
            }
        });
    }

    /**
     * A Chinese locale always uses "name". Other locales prefer a non-empty "en_name", then a
     * non-empty "name", and otherwise leave the name unset.
     */
    private SimpleTheme createRowDataObj(Map<String, String> rowMap) {
        SimpleTheme simpleTheme = new SimpleTheme();
        Locale locale = Locale.getDefault();
        if (locale.getLanguage().equalsIgnoreCase("zh")) {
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

    /**
     * Updates the in-memory lists and the adapter, deletes the row from TimingTheme, then reloads
     * everything through initView so the screen matches the table.
     */
    public void delThemeChanged(SimpleTheme simpleTheme) {
        simpleThemeList.remove(simpleTheme);
        for (HashMap<String, String> obj : listMap) {
            if (obj.get("id") != null && obj.get("id").equalsIgnoreCase(simpleTheme.getId())) {
                // The loop breaks right after this remove, which keeps the for-each loop from
                // iterating over the changed list.
                listMap.remove(obj);
                break;
            }
        }
        setupThemeAdapter.notifyDataSetChanged();
        // Single quotes in the ID are doubled for the SQL literal. For example, O'x becomes
        // 'O''x'.
        db.execSQL("delete from TimingTheme where ThemeID='" + String.valueOf(simpleTheme.getId()).replace("'", "''") + "'");
        Toast.makeText(act, R.string.toast_theme_setup_del, Toast.LENGTH_SHORT).show();
        this.initView();
    }

    /**
     * Does nothing when the list is already empty, and this check also keeps setupThemeAdapter
     * from being used before it exists. Otherwise it clears every TimingTheme row and rebuilds the
     * screen.
     */
    public void delAllThemeChanged() {
        if (simpleThemeList.size() > 0) {
            simpleThemeList.clear();
            listMap.clear();
            setupThemeAdapter.notifyDataSetChanged();
            db.execSQL("delete from TimingTheme ");
            Toast.makeText(act, R.string.toast_theme_setup_del, Toast.LENGTH_SHORT).show();
            this.initView();
        }
    }

    private List<HashMap<String, String>> getThemesList() {
        ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
        // The inner join keeps only scheduled IDs that still have a matching Theme row.
        String sql = "select ID,NAME,EN_NAME,DESC,Version from TimingTheme,Theme where TimingTheme.ThemeID=Theme.ID";
        Cursor cursor = db.query(sql);
        // A null or empty cursor yields an empty list. The cursor is closed in both cases.
        if (cursor != null && cursor.getCount() > 0) {
            boolean ret = cursor.moveToFirst();

            while (ret) {
                HashMap<String, String> map = new HashMap<String, String>();
                // Columns are looked up by name, so a change to the select list's column order
                // does not affect the reads.
                String id = cursor.getString(cursor.getColumnIndex("ID"));
                String name = cursor.getString(cursor.getColumnIndex("NAME"));
                String en_name = cursor.getString(cursor.getColumnIndex("EN_NAME"));
                String desc = cursor.getString(cursor.getColumnIndex("DESC"));
                String version = cursor.getString(cursor.getColumnIndex("Version"));
                map.put("id", id);
                map.put("name", name);
                map.put("en_name", en_name);
                map.put("desc", desc);
                map.put("version", version);

                list.add(map);
                ret = cursor.moveToNext();
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return list;
    }

    public void visible() {
        no_themes.setVisibility(View.VISIBLE);
    }

    public void went() {
        no_themes.setVisibility(View.GONE);
    }

    /**
     * Reflects the list as of the last initView or deletion, not a fresh database read.
     */
    public boolean hasTheme() {
        return simpleThemeList.size() > 0 ? true : false;
    }

    /**
     * Closes the DBUtil opened by the most recent initView.
     */
    public void stop() {
        db.close();
    }

    public class SetupThemeAdapter extends ArrayAdapter {

        private Context mContext;
        private List<SimpleTheme> mThemeList;
        private final LayoutInflater mInflater;
        /**
         * Both icons are loaded once in the constructor and shared by every row.
         */
        private Drawable defaultIcon = null;
        private Drawable thirdIcon = null;

        public List<SimpleTheme> getMThemeList() {
            return mThemeList;
        }

        public void setMThemeList(List<SimpleTheme> mThemeList) {
            this.mThemeList = mThemeList;
        }

        public SetupThemeAdapter(Context context, int textResourceId, List<SimpleTheme> themeList) {
            super(context, 0, themeList);
            mContext = context;
            mThemeList = themeList;
            mInflater = LayoutInflater.from(context);
            defaultIcon = mContext.getResources().getDrawable(R.drawable.theme_apt);
            thirdIcon = mContext.getResources().getDrawable(R.drawable.third_theme);
        }

        /** 页面数据填充 */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final SimpleTheme item = mThemeList.get(position);
            ViewHolder holder;

            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.setup_timing_themelist, parent, false);
                holder = new ViewHolder();

                holder.icon = (ImageView) convertView.findViewById(R.id.timing_icon);
                holder.text = (TextView) convertView.findViewById(R.id.timing_themeName);
                holder.deleteIcon = (ImageView) convertView.findViewById(R.id.del_icon);
                holder.icon.setOnClickListener(new View.OnClickListener() {

                    public void onClick(View v) {
                        SimpleTheme theme = (SimpleTheme) v.getTag();
                        Intent intent = new Intent(act, ThemePreviewActivity.class);
                        intent.putExtra("type", 0);
                        intent.putExtra("themeID", theme.getId());
                        Log.d("themeId.themelistadapter", theme.getId());
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        act.startActivity(intent);
                    }

                });
                holder.simpleTheme = item;
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Must run on every call, including reuse, so the click listener above sees this row's
            // item.
            holder.icon.setTag(item);

            if (item != null) {
                String name = item.getName();
                // Shows the text after the first slash. For example, "abc/Def" shows "Def". A name
                // with no slash gives indexOf -1 + 1 = 0, so the whole name is shown.
                String display = name.substring(name.indexOf("/") + 1, name.length());
                holder.text.setSingleLine(true);
                holder.text.setMarqueeRepeatLimit(100);
                holder.text.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                holder.text.setText(display);
                int type = ThirdThemeModel.getThirdType(item.getVersion());
                // The AHOME and OPENHOME versions both get the third-party icon, and every other
                // type gets the default icon.
                switch (type) {
                case ThirdThemeModel.AHOME_TYPE:
                    holder.icon.setImageDrawable(thirdIcon);
                    break;
                case ThirdThemeModel.OPENHOME_TYPE:
                    holder.icon.setImageDrawable(thirdIcon);
                    break;
                default:
                    holder.icon.setImageDrawable(defaultIcon);
                    break;
                }
            }
            return convertView;
        }

        private class ViewHolder {
            ImageView icon;
            TextView text;
            ImageView deleteIcon;
            SimpleTheme simpleTheme;
        }
    }
}
