/*
 * Adapter that renders each ApplicationInfo as a BoxedView, themed with the theme that is current
 * when the adapter is created. Each getView call applies the theme to the item before reading its
 * icon and title. It then fills a row with the icon on the left when the parent is a ListView, or
 * a tile with the icon on top otherwise. A non-null flag from setFlag skips theming the view's
 * text.
 */
package com.nd.android.pandahome.home;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.nd.android.pandahome.R;
import com.nd.android.pandahome.theme.ThemeManager;
import com.nd.android.pandahome.theme.model.PandaTheme;

import java.util.ArrayList;

/**
 * GridView/ListView adapter to show the list of applications and shortcuts
 */
public class ApplicationsAdapter extends MyArrayAdapter<ApplicationInfo> {

	private ArrayList<ApplicationInfo> applicationInfoList;
    private final LayoutInflater mInflater;

    /**
     * Read once at construction, so later theme changes are not seen by this adapter.
     */
    private final PandaTheme theme = ThemeManager.getCurrentTheme();
    private Object flag = null;
    public ApplicationsAdapter setFlag(Object obj){
    	flag = obj;
    	return this;
    }


    public Object getFlag() {
		return flag;
	}

	public ApplicationsAdapter(Context context, ArrayList<ApplicationInfo> apps) {
        super(context, 0, apps);
        // The same list goes to the superclass and to this field; setApplicationInfoList changes
        // only the field.
        this.applicationInfoList = apps;
        mInflater = LayoutInflater.from(context);
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ApplicationInfo info = getItem(position);
    	// Applied on every bind, so the icon and title read below already reflect the theme.
    	info.applyTheme(theme);
        BoxedView boxedView;

        if (parent instanceof ListView) {
            // Recycled views are reused as they are; both layouts must inflate to a BoxedView for
            // the casts below.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.application_list_boxed, parent, false);
            }

            Drawable d = info.getIcon();
            boxedView = (BoxedView) convertView;
            boxedView.setCompoundDrawablesWithIntrinsicBounds(d, null, null, null);
            boxedView.setText(info.title);
            if(flag == null)
            	boxedView.applyTheme(theme);

            // Set after theming, so list rows keep a 15 px left padding and 18 sp text whatever
            // size the theme gives.
            boxedView.setPadding(15, 0, 0, 0); 
            boxedView.setTextSize(18f);
        } else {
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.application_boxed, parent, false);
            }

            Drawable d = info.getIcon();
            boxedView = (BoxedView) convertView;
            boxedView.setCompoundDrawablesWithIntrinsicBounds(null, d, null, null);
            boxedView.setText(info.title);
            boxedView.setTextSize(13f);
            boxedView.setPadding(0, 5, 0, 2);
            // Here theming runs last, so the theme's size (13 when it gives -1) replaces the 13f
            // set above.
            if(flag == null)
            	boxedView.applyTheme(theme);
        }

        return convertView;
    }


	public ArrayList<ApplicationInfo> getApplicationInfoList() {
		return applicationInfoList;
	}

	public void setApplicationInfoList(
			ArrayList<ApplicationInfo> applicationInfoList) {
		this.applicationInfoList = applicationInfoList;
	}
}
