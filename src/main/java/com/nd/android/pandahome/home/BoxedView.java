/*
 * A text view for app labels whose applyTheme either clears the label or sets font, color, size
 * and padding from the theme.
 */
package com.nd.android.pandahome.home;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.nd.android.pandahome.ThemeController;
import com.nd.android.pandahome.theme.ThemeFormart;
import com.nd.android.pandahome.theme.ThemeResourceWrapper;
import com.nd.android.pandahome.theme.model.PandaTheme;

public class BoxedView extends TextView implements ThemeController {
	public static final String TAG = "BoxedView";
	
	public BoxedView(Context context) {
		super(context);
	}
	
	public BoxedView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public BoxedView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	protected void onTextChanged(CharSequence text, int start,
			int lengthBefore, int lengthAfter) {
	}

	@Override
	public void applyTheme(PandaTheme theme) {
		if(theme != null){
			ThemeResourceWrapper wrapper = theme.getWrapper();
			// A text display value of 0 hides the label by clearing its text.
			if(theme.getPTextDisplay() == 0)
				this.setText(null);
			else{
				//Text font
				Typeface tf = ThemeFormart.parseFont(this.getContext(), theme.getPTextFont());
				if(tf != null){
					this.setTypeface(tf);
				}

				// White stays when the theme's color is missing or can't be parsed, since the
				// parse exception is swallowed.
				int textColor = Color.WHITE;
				try{
					textColor = Color.parseColor(theme.getPTextColor());
				}catch(Exception e){}
				this.setTextColor(textColor);

				//Text size
				int textSize = theme.getPTextSize();
				// -1 means the theme gives no size, so 13 is used.
				if(textSize != -1){
					this.setTextSize(textSize);
				} else{
					this.setTextSize(13);
				}
				this.setPadding(0, 5, 0, 2); 
				// Set last, so the wrapper's drawer font replaces the typeface parsed from
				// getPTextFont.
				this.setTypeface(wrapper.getDrawerFont());
			}
		}
	}

}
