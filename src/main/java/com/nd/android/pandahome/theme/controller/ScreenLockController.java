/*
 * Lists screen-lock choices and lets the user switch lock, open a lock's settings or look for more
 * locks in the market. initView first re-sends the open or close lock broadcast for the stored
 * lock package. It then builds screenLockInstallList in a fixed layout: a default entry at index
 * 0, one entry per installed receiver of com.nd.android.pandahome.lock, and a more-download entry
 * at the end. The selected field marks the current choice; ScreenLockAdapter draws a check mark on
 * that row, and the click dialogs move it. queryIsInstall searches only the installed part of the
 * same list.
 */
package com.nd.android.pandahome.theme.controller;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nd.android.pandahome.R;
import com.nd.android.pandahome.common.BaseActivity;
import com.nd.android.pandahome.common.BaseController;
import com.nd.android.pandahome.lockscreen.LockUtil;
import com.nd.android.pandahome.theme.view.ScreenLockSettingsActivity;
import com.nd.android.pandahome.util.U;

import java.util.ArrayList;
import java.util.List;

public class ScreenLockController extends BaseController {

    /**
     * Index 0 is the default entry and the last index is the more entry; only the installed
     * entries in between carry a packageName.
     */
    private List<ScreenLockHolder> screenLockInstallList = new ArrayList<ScreenLockHolder>();
    /**
     * Index into screenLockInstallList of the row shown as current; it stays 0 (default) unless
     * the stored lock package matches an installed entry.
     */
    private int selected = 0;

    public ScreenLockController(BaseActivity act) {
        super(act);
    }

    public void initView() {
        // Re-broadcasting the stored choice on opening the screen makes the lock state match it;
        // null means no lock is chosen.
        String packName = LockUtil.getLockPack(ctx);
        if(packName != null){
            Intent intent = LockUtil.openLockIntent(packName);
            ctx.sendBroadcast(intent);
        }else{
            Intent intent = LockUtil.closeLockIntent();
            ctx.sendBroadcast(intent);
        }

        ListView lockList = (ListView) act.findViewById(R.id.screen_lock_list);
        // Installed locks are found as broadcast receivers for the lock action, with flag 0.
        List<ResolveInfo> list = act.getPackageManager()
                .queryBroadcastReceivers(new Intent("com.nd.android.pandahome.lock"), 0);
        screenLockInstallList.add(makeDefault());
        ResolveInfo info = null;

        String previousLock = LockUtil.getLockPack(act);

        int len = list.size();
        for(int i = 0; i < len; i++){
            info = list.get(i);
            ScreenLockHolder screenLockHolder = new ScreenLockHolder();
            screenLockHolder.name = info.loadLabel(act.getPackageManager()).toString();
            screenLockHolder.packageName = info.activityInfo.packageName;

            // Case-insensitive match against the stored package, offset by one for the default
            // entry; e.g. a match on the second receiver (i = 1) gives selected = 2.
            if(screenLockHolder.packageName.equalsIgnoreCase(previousLock)){
                selected = i + 1;
            }
            screenLockInstallList.add(screenLockHolder);
        }
        screenLockInstallList.add(makeMoreDownload());

        final ScreenLockAdapter lockAdapter = new ScreenLockAdapter();
        lockList.setAdapter(lockAdapter);
        lockList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // maxCount is the last index, the more row; e.g. with two installed locks the
                // count is 4 and maxCount is 3.
                int maxCount = arg0.getCount() - 1;
                // This is null for the default and more rows.
                final String packageName = screenLockInstallList.get(arg2).packageName;
                if(arg2 == 0){
                    // Default row: choice 0 clears the stored lock and sends the close broadcast;
                    // choice 1 only shows a warning toast.
                    new AlertDialog.Builder(act).setItems(R.array.screen_lock_item_click_operations, new DialogInterface.OnClickListener(){
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                            case 0:
                                // The check mark moves only when a lock is really chosen.
                                selected = arg2;
                                lockAdapter.notifyDataSetChanged();
                                LockUtil.setLock(ctx, null);
                                Intent it = LockUtil.closeLockIntent();
                                act.sendBroadcast(it);
                                break;
                            case 1:
                                Toast.makeText(act, R.string.screen_lock_default_warning, Toast.LENGTH_SHORT).show();
                                break;
                            }
                        }
                    }).create().show();
                }else if(arg2 == maxCount){
                    // Names and package names are read as parallel arrays; downloadNames needs at
                    // least as many entries as downloadPackageNames.
                    final String[] downloadNames = act.getResources().getStringArray(R.array.screen_lock_names);
                    final String[] downloadPackageNames = act.getResources().getStringArray(R.array.screen_lock_package_names);
                    final int dLen= downloadPackageNames.length;
                    final String installedString = act.getString(R.string.screen_lock_installed_mark);
                    for (int i = 0; i < dLen; i++) {
                        // Locks already in the installed part of the list get the installed mark
                        // appended to their label.
                        if(queryIsInstall(downloadPackageNames[i]) != -1){
                            downloadNames[i] = downloadNames[i] + installedString;
                        }
                    }
                    new AlertDialog.Builder(act).setItems(downloadNames, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (which >= 0 && which < downloadNames.length) {
                                // Market search URI built from the package name at the same index
                                // as the tapped label.
                                String hUriString = "market://search?q=pname:" + downloadPackageNames[which];
                                Uri hUri = Uri.parse(hUriString);
                                Intent hIntent = new Intent();
                                hIntent.setData(hUri);
                                // startActivity throws when no app handles the market: URI; the
                                // catch keeps the screen running and reports txt_no_market
                                // instead.
                                try{
                                    act.startActivity(hIntent);
                                }catch (Exception e) {
                                    U.dpost(ctx, U.R(ctx,R.string.txt_no_market));
                                }
                            }
                        }
                    }).create().show();
                }else{
                    // Installed row: choice 0 makes it current, broadcasts the open intent and
                    // stores the package; choice 1 opens ScreenLockSettingsActivity with the
                    // package name as an extra.
                    new AlertDialog.Builder(act).setItems(R.array.screen_lock_item_click_operations, new DialogInterface.OnClickListener(){
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                            case 0:
                                selected = arg2;
                                lockAdapter.notifyDataSetChanged();
                                Intent it = LockUtil.openLockIntent(packageName);
                                act.sendBroadcast(it);
                                LockUtil.setLock(ctx, packageName);
                                break;
                            case 1:
                                Intent settingIntent = new Intent(act, ScreenLockSettingsActivity.class);
                                settingIntent.putExtra("packageName", packageName);
                                act.startActivity(settingIntent);
                                break;
                            }
                        }
                    }).create().show();
                }
            }
        });
    }

    public void onActivityResult(Intent data) {

    }

    /**
     * Returns the list index of the installed lock whose package matches case-insensitively, or
     * -1. The loop skips the first and last entries, which have no package; e.g. for [default, A,
     * B, more] only indices 1 and 2 are checked.
     */
    public int queryIsInstall(String packageName){
        int index = -1;
        int size = screenLockInstallList.size();
        ScreenLockHolder holder = null;
        for (int i = 1; i < size - 1; i++) {
            holder = screenLockInstallList.get(i);
            if(packageName.equalsIgnoreCase(holder.packageName)){
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Trailing entry that opens the download list; it has a name only and a null packageName.
     */
    public ScreenLockHolder makeMoreDownload(){
        ScreenLockHolder defaultHolder = new ScreenLockHolder();
        defaultHolder.name = act.getString(R.string.screen_lock_more);
        return defaultHolder;
    }

    /**
     * Leading entry meaning no third-party lock; it has a null packageName.
     */
    public ScreenLockHolder makeDefault(){
        ScreenLockHolder defaultHolder = new ScreenLockHolder();
        defaultHolder.name = act.getString(R.string.screen_lock_default);
        return defaultHolder;
    }

    public class ScreenLockHolder {
        public String name = null;
        public String packageName = null;
    }

    /**
     * Adapter over the same list object, so getCount and getView read it directly. Resource id 0
     * is never used because getView inflates screen_lock_item itself.
     */
    public class ScreenLockAdapter extends ArrayAdapter<ScreenLockHolder> {

        public ScreenLockAdapter() {
            super(act, 0, screenLockInstallList);
        }

        @Override
        public int getCount() {
            return screenLockInstallList.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ScreenLockHolder holder = screenLockInstallList.get(position);
            // Recycled row views are reused, so both text and check mark are reset on every call.
            if (convertView == null) {
                convertView = View.inflate(act, R.layout.screen_lock_item, null);
            }
            TextView tv = (TextView) convertView.findViewById(R.id.screen_lock_item_textview);
            tv.setText(holder.name);
            // INVISIBLE rather than GONE keeps the image's space, so unselected rows keep the same
            // layout.
            if(selected == position){
                convertView.findViewById(R.id.screen_lock_item_selected_imageview).setVisibility(View.VISIBLE);
            }else{
                convertView.findViewById(R.id.screen_lock_item_selected_imageview).setVisibility(View.INVISIBLE);
            }
            return convertView;
        }
    }
}
