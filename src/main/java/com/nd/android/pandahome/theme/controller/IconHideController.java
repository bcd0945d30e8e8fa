/*
 * Lets the user pick which launcher apps to hide, by listing every launcher activity with its
 * themed icon and title and a hidden or shown marker. initView queries the package manager, builds
 * rInfos and a matching mApplications list in the same sorted order, and binds them to
 * HideAdapter, so one list position indexes both lists. A tap toggles that app's key in
 * HideAppConfig and updates the row and the count text. initView must run before clearThirdHome or
 * clearSelectedApp, which use the text view, adapter and set it creates.
 */
package com.nd.android.pandahome.theme.controller;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nd.android.pandahome.Globel;
import com.nd.android.pandahome.R;
import com.nd.android.pandahome.common.BaseActivity;
import com.nd.android.pandahome.common.BaseController;
import com.nd.android.pandahome.home.ApplicationInfo;
import com.nd.android.pandahome.home.LauncherSettings;
import com.nd.android.pandahome.theme.ThemeManager;
import com.nd.android.pandahome.theme.model.HideAppConfig;
import com.nd.android.pandahome.theme.model.PandaTheme;
import com.nd.android.pandahome.util.SUtil;
import com.nd.android.pandahome.util.Utilities;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class IconHideController extends BaseController{
    
    public static HashMap<String, ResolveInfo> appsMap = new HashMap<String, ResolveInfo>();
    
    private PandaTheme theme;
    /**
     * Keys of hidden apps from HideAppConfig; every count update reads its size after the config
     * call, so the shown number follows whatever this set holds then.
     */
    private Set<String> appSet;
    private ListView iconList;
    private HideAdapter ha;
    /**
     * Built in the same order as rInfos; getView and the click handler read both lists by one
     * position, so the two must never be reordered apart.
     */
    private List<ApplicationInfo> mApplications;
    /**
     * Total number of launcher activities found, used as the first number in the count text.
     */
    private int count;
    private TextView countText;
    private List<ResolveInfo> rInfos;
    
    public IconHideController(BaseActivity act) {
        super(act);
    }
    
    public void initView(){
        
        countText = (TextView)act.findViewById(R.id.icon_hide_count);
        
        iconList = (ListView)act.findViewById(R.id.hide_list);
        theme = ThemeManager.getCurrentTheme();
        appSet = HideAppConfig.getInstance().getHideAppsList();
        
        PackageManager manager = ctx.getPackageManager();
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        rInfos = manager.queryIntentActivities(mainIntent, 0);
        // Sorting before the loop below fixes the order that both lists share, by display name.
        Collections.sort(rInfos, new ResolveInfo.DisplayNameComparator(manager));

        count = rInfos.size();
        
        if (rInfos != null) {
            if(mApplications == null){
                mApplications = new ArrayList<ApplicationInfo>(count);
            }
            mApplications.clear();

            for (int i = 0; i < count; i++) {
                ResolveInfo info = rInfos.get(i);
                ApplicationInfo application = new ApplicationInfo(info);
                ActivityInfo activityInfo = info.activityInfo;
                // applyTheme looks the theme's icon and name up only for an item with an intent
                application.setActivity(new ComponentName(activityInfo.packageName, activityInfo.name),
                        Intent.FLAG_ACTIVITY_NEW_TASK);
                application.icon = Utilities.createIconThumbnail(activityInfo.loadIcon(manager),Globel.getContext());
                // The title falls back first to the activity label and then to the class name, so
                // a row never gets a null title.
                if(SUtil.isEmpty(application.title)){
                    application.title = activityInfo.loadLabel(manager);
                }
                if(application.title == null){
                    application.title = activityInfo.name;
                }
                // The defaults keep the unthemed icon and title before applyTheme may replace icon
                // and title with the theme's own.
                application.defaultIcon = application.icon;
                application.defaultTitle = application.title;
                application.itemType = LauncherSettings.Favorites.ITEM_TYPE_APPLICATION;
                application.applyTheme(theme);
                mApplications.add(application);
            } 
        }
        
        ha = new HideAdapter();
        
        iconList.setAdapter(ha);
        iconList.setOnItemClickListener(new AdapterView.OnItemClickListener(){

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                ResolveInfo info = rInfos.get(position);
                String appKey = SUtil.getAppKey(info);
                // The key from SUtil.getAppKey decides the toggle: for 40 apps with 3 hidden,
                // tapping a hidden one removes it and the text gets 40 and 2, while tapping a
                // shown one adds it and gives 40 and 4.
                boolean is = appSet.contains(appKey);
                if(is){
                    HideAppConfig.getInstance().removeHideApp(appKey);
                    // Only the tapped row's marker is changed here, without notifying the adapter,
                    // so the rest of the list is not redrawn.
                    countText.setText(act.getString(R.string.icon_hide_count, count,appSet.size()));
                    ((ImageView)view.findViewById(R.id.hide_display_icon)).setImageResource(R.drawable.ih_dis);
                }
                else{
                    HideAppConfig.getInstance().addHideApps(appKey);
                    countText.setText(act.getString(R.string.icon_hide_count, count,appSet.size()));
                    ((ImageView)view.findViewById(R.id.hide_display_icon)).setImageResource(R.drawable.ih_hid);
                } 
            }
            
        });
        countText.setText(act.getString(R.string.icon_hide_count, count,appSet.size()));
    }
    
    /**
     * Hides the theme packages published for other launchers.
     */
    public void clearThirdHome() {
        // Each activity answering either theme action has its key added to the hidden set; if
        // nothing answers, the set is unchanged.
        Intent queryIntent = new Intent("mobi.bbase.ahome.THEME");
        PackageManager manager = ctx.getPackageManager();
        List<ResolveInfo> apps = manager.queryIntentActivities(queryIntent, 0);
        for (ResolveInfo info : apps) {
            String appKey = SUtil.getAppKey(info);
            HideAppConfig.getInstance().addHideApps(appKey);
        }
        queryIntent = new Intent("com.betterandroid.launcher2.skins");
        apps = manager.queryIntentActivities(queryIntent, 0);
        for (ResolveInfo info : apps) {
            String appKey = SUtil.getAppKey(info);
            HideAppConfig.getInstance().addHideApps(appKey);
        }
        countText.setText(act.getString(R.string.icon_hide_count, count,appSet.size()));
        // Rows are rebuilt so their markers show the newly hidden keys.
        ha.notifyDataSetChanged();
    }
    
    public void clearSelectedApp() {
        // Empties the whole hidden set, then refreshes the count and every row so all show as
        // visible.
        HideAppConfig.getInstance().removeAllHideApp();
        countText.setText(act.getString(R.string.icon_hide_count, count,appSet.size()));
        ha.notifyDataSetChanged();
    }

    /**
     * The adapter is created with no items and resource 0; getCount and getView are overridden, so
     * rows come from mApplications and rInfos instead.
     */
    public class HideAdapter extends ArrayAdapter {
        
        public HideAdapter(){
            super(act, 0);
        }
        @Override
        public int getCount(){
            return mApplications.size();
        }
        
        @Override
        public View getView(int position, View convertView, ViewGroup parent){
            // A new row is inflated for every call and convertView is ignored, so the marker is
            // always set from the current hidden set.
            View layout = act.getLayoutInflater().inflate(R.layout.icon_hide_item, null);
            ApplicationInfo info = mApplications.get(position);
            ResolveInfo ri = rInfos.get(position);
            // The marker comes from the ResolveInfo at the same position as the ApplicationInfo,
            // relying on the two lists sharing their order.
            boolean is = appSet.contains(SUtil.getAppKey(ri));
            CharSequence app_name = info.title;
            TextView iconName = (TextView)layout.findViewById(R.id.hide_icon_name);
            iconName.setText(app_name);
            ImageView iconImage = (ImageView)layout.findViewById(R.id.hide_icon);
            iconImage.setImageDrawable(info.icon);
            ImageView iconButton = (ImageView)layout.findViewById(R.id.hide_display_icon);
            if(is){
                iconButton.setImageResource(R.drawable.ih_hid);
            }else{
                iconButton.setImageResource(R.drawable.ih_dis);
            }
            return layout;
        }

    }

}
