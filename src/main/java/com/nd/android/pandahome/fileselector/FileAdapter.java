/*
 * Shows SDCardFile entries as text cells, each with its icon drawn above the title. getView turns
 * each item's icon into a thumbnail the first time the item is shown and marks it done, so
 * scrolling doesn't redo the work. The row layout is passed in, and its root view must be a
 * TextView.
 */
package com.nd.android.pandahome.fileselector;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.nd.android.pandahome.R;
import com.nd.android.pandahome.util.Utilities;

import java.util.List;

public class FileAdapter extends ArrayAdapter<SDCardFile>{
    private final LayoutInflater mInflater;
    private int textResourceId = 0;
    private Context mContext;
    
    public FileAdapter(Context context,int resourceId, List<SDCardFile> apps) {
        // Passes 0 as the resource because getView inflates textResourceId itself.
        super(context, 0, apps);
        mContext = context;
        textResourceId = resourceId;
        mInflater = LayoutInflater.from(context);
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SDCardFile file = getItem(position);
        
        if (convertView == null) {
            convertView = mInflater.inflate(textResourceId, parent, false);
        }
        
        // filtered marks an item whose icon is already a thumbnail. Items with no icon get the
        // folder32 drawable before being shrunk.
        if(!file.filtered){
        	if(file.getIcon()==null){
        		file.setIcon(mContext.getResources().getDrawable(R.drawable.folder32));
        	}
        	file.setIcon(Utilities.createIconThumbnail(file.getIcon(),getContext()));
        	file.filtered = true;
        }
        
        TextView textView = (TextView) convertView;
        textView.setCompoundDrawablesWithIntrinsicBounds(null,file.getIcon(), null, null);
        textView.setText(file.getTitle());
        
        return convertView;
    }
    
    
}
