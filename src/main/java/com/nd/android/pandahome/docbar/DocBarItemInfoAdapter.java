/*
 * Adapts a list of launcher items for an adapter-backed list or grid view, building a themed view
 * for each position. Each item gets the theme captured at construction before its view is built.
 * Its concrete type picks the view: an application becomes a boxed icon with optional
 * slider-styled text, while user and live folders get their own inflated icon views.
 */
package com.nd.android.pandahome.docbar;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;

import com.nd.android.pandahome.R;
import com.nd.android.pandahome.home.ApplicationInfo;
import com.nd.android.pandahome.home.BoxedView;
import com.nd.android.pandahome.home.FolderIcon;
import com.nd.android.pandahome.home.ItemInfo;
import com.nd.android.pandahome.home.Launcher;
import com.nd.android.pandahome.home.LiveFolderIcon;
import com.nd.android.pandahome.home.LiveFolderInfo;
import com.nd.android.pandahome.home.UserFolderInfo;
import com.nd.android.pandahome.theme.ThemeManager;
import com.nd.android.pandahome.theme.model.PandaTheme;
import com.nd.android.pandahome.util.Utilities;

import java.util.ArrayList;

public class DocBarItemInfoAdapter extends ArrayAdapter<ItemInfo> {

    private final LayoutInflater mInflater;
    /**
     * Read once when the adapter is created, so every getView call applies this same theme.
     */
    private final PandaTheme theme = ThemeManager.getCurrentTheme();
	/**
	 * The same list handed to the superclass, returned unchanged by getApplicationInfoList.
	 */
	private ArrayList<ItemInfo> itemInfoList;
    private Launcher mLauncher;
	
    public DocBarItemInfoAdapter(Launcher context, ArrayList<ItemInfo> apps) {
        super(context, 0, apps);
		itemInfoList = apps;
		mLauncher = context;
        mInflater = LayoutInflater.from(context);
    }

    public View getView(int position, View convertView, ViewGroup parent) {
		// Each call re-applies the theme to the item before reading its icon.
		ItemInfo info = (ItemInfo) getItem(position);
		info.applyTheme(theme);
        if (convertView == null) {
        	convertView = mInflater.inflate(R.layout.application_boxed, parent, false);
        }
        
        // The three type branches each replace convertView with a new view, so a recycled view is
        // only returned for items matching none of them.
        if(info instanceof ApplicationInfo)
        {
			Drawable icon = Utilities.createIconThumbnail(info.getIcon(), getContext());
			convertView = mInflater.inflate(R.layout.application_boxed, parent, false);
			BoxedView tv = (BoxedView)convertView;
			tv.setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);
			boolean isShowText = SliderDataModel.getSliderAppsTextShow();
			if (isShowText) {
				tv.setText(info.title);
				tv.setTextColor(SliderDataModel.getSliderAppsTextColor());
			} else {
				tv.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT,
					AbsListView.LayoutParams.WRAP_CONTENT));
				tv.setPadding(0,0,0,0);
			}
        }
        else if (info instanceof UserFolderInfo) {
            final UserFolderInfo folderInfo = (UserFolderInfo) info;
            // The folder is tied to the workspace's current screen before its icon is built.
            info.screen = mLauncher.getWorkspace().getCurrentScreen();
            FolderIcon newFolder =
                FolderIcon.fromXml(R.layout.folder_icon, mLauncher,
                        parent, folderInfo);
            convertView = newFolder;
		}
        else if (info instanceof LiveFolderInfo) {
           final LiveFolderInfo liveFolderInfo = (LiveFolderInfo) info;
            LiveFolderIcon newLiveFolder =
                LiveFolderIcon.fromXml(R.layout.live_folder_icon, mLauncher,
                        parent, liveFolderInfo);
            convertView = newLiveFolder;
		}
        
        // For other item types this is the recycled or freshly inflated boxed view, with no icon
        // or text set here.
        return convertView;
    }
    
    public ArrayList<ItemInfo> getApplicationInfoList(){
    	return this.itemInfoList;
    }
}
