/*
 * Builds a notice dialog from one inflated layout. The constructor inflates the layout and finds
 * the notice checkbox; addView fills one of two fixed sections, an icon-and-text row or a text row
 * with a preview image, and makes it visible; show wraps the layout in an AlertDialog. When OK is
 * pressed with the checkbox ticked, FirstHintConfig is told not to hint again for the source
 * string given at construction.
 */
package com.nd.android.pandahome.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.android.pandahome.R;
import com.nd.android.pandahome.ScreenSetting;
import com.nd.android.pandahome.theme.model.FirstHintConfig;

public class NewDialog {
	private LinearLayout layout;
	private LinearLayout notice;
	private int count = 0;
	private CheckBox not_notice = null;
	private Context mContext = null;
	private String source = null;
	private View scrollView = null;

	public NewDialog(Context context, String from) {
		this.mContext = context;
		this.source = from;
		init();
	}

	private void init() {
		// Inflated with no parent, this view is later handed to the AlertDialog as its content.
		scrollView = View.inflate(mContext, R.layout.new_dialog_layout, null);
		layout = (LinearLayout)scrollView.findViewById(R.id.new_dialog_root_layout);			  
		notice = (LinearLayout)layout.findViewById(R.id.new_dialog_notice_layout);
		not_notice = (CheckBox) notice.findViewById(R.id.new_dialog_notice_checked);
	}

	public void addView(String use, Drawable iconDrawable) {
		count += 1;
		// Both addView forms look up fixed sections, so a second call of the same form overwrites
		// the earlier text and icon rather than adding a row.
		LinearLayout commonViewLayout = (LinearLayout)layout.findViewById(R.id.new_dialog_common_layout);
		TextView new_function_use = (TextView)commonViewLayout.findViewById(R.id.new_dialog_common_text);
		float desity = ScreenSetting.getInstance().getMetrics().density;
		// Icon is scaled to 50 density-independent pixels: at density 1.5 the bounds are 75 by 75
		// pixels.
		iconDrawable.setBounds(0, 0, (int)(50 * desity), (int)(50 * desity));
		new_function_use.setCompoundDrawables(iconDrawable, null, null, null);
		new_function_use.setText(use);
		commonViewLayout.setVisibility(View.VISIBLE);
	}

	public void addView(String use, Drawable iconDrawable, Drawable preview) {   
		count += 1;
		LinearLayout imageViewLayout = (LinearLayout)layout.findViewById(R.id.new_dialog_image_layout);
    	TextView new_function_use = (TextView)imageViewLayout.findViewById(R.id.new_dialog_image_text);
    	// Here the icon keeps its own intrinsic size instead.
    	new_function_use.setCompoundDrawablesWithIntrinsicBounds(iconDrawable, null, null, null);
    	new_function_use.setText(use);
    	ImageView previewImage = (ImageView)imageViewLayout.findViewById(R.id.new_dialog_image_preview);
    	previewImage.setImageDrawable(preview);
    	imageViewLayout.setVisibility(View.VISIBLE);
	}

	public void show() {
		AlertDialog dialog = new AlertDialog.Builder(mContext)
		.setTitle(R.string.new_function_dialog_title)
		.setView(scrollView)
		.setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if(not_notice.isChecked()) {
					FirstHintConfig.getInstance().noHint(source);
				}
				dialog.cancel();

			}
		}).create();
		dialog.show();
	}
}
