/*
 * A scrolling list of apps that launches an app when tapped and, on a long press in touch mode,
 * drags a copy of the app's entry and then closes the all-apps screen. setLauncher and setDragger
 * must be called before the user touches an item, because both click handlers use those fields.
 * applyTheme builds the list's selection highlight from the theme's drawables.
 */
package com.nd.android.pandahome.home;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.nd.android.pandahome.R;
import com.nd.android.pandahome.ThemeController;
import com.nd.android.pandahome.theme.ThemeResourceWrapper;
import com.nd.android.pandahome.theme.model.PandaTheme;

public class AllAppsListView extends ListView implements
	AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
        DragSource, ThemeController {
	
    /**
     * Used to start the tapped app and to close the all-apps screen; set through setLauncher.
     */
    private Launcher mLauncher;
    private DragController mDragger;

    public AllAppsListView(Context context) {
        super(context);
    }

    public AllAppsListView(Context context, AttributeSet attrs) {
        // Uses the list view default style attribute as the default style.
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public AllAppsListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray a = context.obtainStyledAttributes(
                attrs, R.styleable.AllAppsGridView, defStyle, 0);

        a.recycle();
    }

    @Override
    protected void onFinishInflate() {
        // The view listens to its own item clicks once inflation is done.
        setOnItemClickListener(this);
        setOnItemLongClickListener(this);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
    }


    public void onItemClick(AdapterView parent, View v, int position, long id) {
        // Adapter items must be ApplicationInfo, or this cast throws.
        ApplicationInfo app = (ApplicationInfo) parent.getItemAtPosition(position);
        mLauncher.startActivitySafely(app.intent);
    }

    public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
            long id) {
        // Returning false outside touch mode leaves the long press unconsumed, so key or trackball
        // input never starts a drag.
        if (!view.isInTouchMode()) {
            return false;
        }

        ApplicationInfo app = (ApplicationInfo) parent.getItemAtPosition(position);
        // The drag carries a copy, so whatever the drop target does with it leaves the adapter's
        // entry unchanged.
        app = new ApplicationInfo(app);

        mDragger.startDrag(view, this, app, 1);

        mLauncher.closeAllApplications();

        return true;
    }

    public void setDragger(DragController dragger) {
        mDragger = dragger;
    }

    /**
     * Nothing to restore on either outcome, because the list still holds its original item.
     */
    public void onDropCompleted(View target, boolean success) {
    }

    void setLauncher(Launcher launcher) {
        mLauncher = launcher;
    }

	@Override
	public void applyTheme(PandaTheme theme) {
		// A null theme keeps the current selector.
		if(theme != null){
			ThemeResourceWrapper wrapper = theme.getWrapper();
			// Keys are tried in the order focused, selected, pressed; the first drawable found
			// serves for all three states.
			Drawable selectedEffect = wrapper.getKeyDrawable("box_app_focused");

			if(selectedEffect == null){
				selectedEffect = wrapper.getKeyDrawable("box_app_selected");
			}
			if(selectedEffect == null){
				selectedEffect = wrapper.getKeyDrawable("box_app_pressed");
			}
			if(selectedEffect == null){
				// With no themed drawable, the packaged grid selector is used.
				this.setSelector(R.drawable.grid_selector);
			} else{
				StateListDrawable sd = new StateListDrawable();
				int[] states;
				states=new int[]{android.R.attr.state_selected};
				sd.addState(states, selectedEffect);
				states=new int[]{android.R.attr.state_focused};
				sd.addState(states, selectedEffect);
				states=new int[]{android.R.attr.state_pressed};
				sd.addState(states, selectedEffect);
				// A StateListDrawable uses the first state set that matches, so this fallback
				// entry must come after the specific states.
				states=new int[] { android.R.attr.state_empty };
				// Fully transparent, so an item in none of the states above shows no highlight.
				ColorDrawable dd = new ColorDrawable(0x00000000);
				sd.addState(states, dd);
				setSelector(sd);
				Log.d("AllAppsListview:", "setSelector....................");
			}
		}
	}

}
