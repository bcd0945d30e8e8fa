/*
 * A grid of items for a dock-bar slider: it tiles an optional background texture beneath its
 * children, launches a tapped item and starts a drag for a long-pressed one. Clicks and long
 * presses use mLauncher and mDragger without null checks, so setLauncher and setDragger must be
 * called before the grid takes input. Drops onto the grid go to the handle view that
 * Launcher.docBarLauncherView maps to this grid's id, so the grid and its handle share one drop
 * path. applyTheme swaps the item selector for a theme drawable when the theme supplies one.
 */
package com.nd.android.pandahome.docbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.nd.android.pandahome.R;
import com.nd.android.pandahome.home.ApplicationInfo;
import com.nd.android.pandahome.home.DragController;
import com.nd.android.pandahome.home.DragSource;
import com.nd.android.pandahome.home.DropTarget;
import com.nd.android.pandahome.home.ItemInfo;
import com.nd.android.pandahome.home.Launcher;
import com.nd.android.pandahome.theme.ThemeResourceWrapper;
import com.nd.android.pandahome.theme.model.PandaTheme;

public class DocBarAppsView extends GridView implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, DragSource, DropTarget{
	   private Drawable mTransition;
	   private DragController mDragger;
	    private Launcher mLauncher;
	    /**
	     * Set only when the style names a texture; while it stays null, draw skips tiling and just
	     * draws the grid.
	     */
	    private Bitmap mTexture;
	    private int mTextureWidth;
	    private int mTextureHeight;
	    private Paint mPaint;
	    /**
	     * Only stored and returned here; nothing in this class reads it.
	     */
	    private Slider mSlider;
		private static final int TRANSITION_DURATION = 250;
	    public DocBarAppsView(Context context, AttributeSet attrs) {
	        // Uses the platform grid style as the default, so the texture and selector setup below
	        // still runs.
	        this(context, attrs, android.R.attr.gridViewStyle);
	    }
	    
	    public DocBarAppsView(Context context, AttributeSet attrs, int defStyle) {
	    	 super(context, attrs, defStyle);
	         final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AllAppsGridView, defStyle, 0);
	         // Attribute index 0 of AllAppsGridView is the texture; 0 means no texture was given.
	         int textureId = a.getResourceId(0, 0);
	         if (textureId != 0) {
	             mTexture = BitmapFactory.decodeResource(getResources(), textureId);
	             // Size is cached once so draw does not query the bitmap on every frame.
	             mTextureWidth = mTexture.getWidth();
	             mTextureHeight = mTexture.getHeight();
	             mPaint = new Paint();
	             mPaint.setDither(false);
	         }
	         // The TypedArray must be recycled only after every attribute has been read from it.
	         a.recycle();
	         setSelector(R.drawable.app_selector);
		}


		/**
		 * This constructor skips the styled setup, so there is no texture and the default selector
		 * stays in place.
		 */
		public DocBarAppsView(Context context) {
	        super(context);
	    }

	    @Override
	    protected void onFinishInflate() {
	        // The grid acts as its own listener, so taps and long presses reach the handlers
	        // below.
	        setOnItemClickListener(this);
	        setOnItemLongClickListener(this);
	        clearFocus();
	        final int count = getChildCount();
	        for (int i = 0; i < count; i++) {
	            final View v = getChildAt(i);
	            if (v != null) {
	                clearChildFocus(v);
	                v.clearFocus();
	            }
	        }
	    }

	    @Override
	    public final void draw(Canvas canvas) {
	        if (mTexture != null) {
	            final Bitmap texture = mTexture;
	            final Paint paint = mPaint;
	            final int width = getWidth();
	            final int height = getHeight();
	            final int textureWidth = mTextureWidth;
	            final int textureHeight = mTextureHeight;
	            // Tiles step by the texture size until they pass the view edge; for a width of 300
	            // and a texture width of 128, x takes 0, 128 and 256, and the edge clips the last
	            // tile.
	            for (int x = 0; x < width; x += textureWidth) {
	                for (int y = 0; y < height; y += textureHeight) {
	                    canvas.drawBitmap(texture, x, y, paint);
	                }
	            }
	        }
	        // Called after tiling so the grid's children are painted on top of the texture.
	        super.draw(canvas);
	    }

		public final void onItemClick(AdapterView parent, View v, int position, long id) {
	        v.clearFocus();
	        final ItemInfo app = (ItemInfo) parent.getItemAtPosition(position);
	        // An item with no intent launches nothing, but the drawer and the sliders still close
	        // below.
	        if (app != null && app.intent != null) {	        	
	        	mLauncher.startActivitySafely(app.intent);//启动该程序
	        }
	        mLauncher.closeAllApplications();
	        Launcher.docBarLauncherView.closeAllSlider();
	    }

		//长点
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		     boolean result = false;
		        // A drag starts only in touch mode; otherwise this returns false and the long
		        // press is not consumed.
		        final boolean isKeyCodeInTouchMode = view.isInTouchMode();
		        if (isKeyCodeInTouchMode) {
		            ItemInfo itemInfo = (ItemInfo) parent.getItemAtPosition(position);
		            
		            if (itemInfo instanceof ApplicationInfo) {
		                // drag a copy of the application info
		                itemInfo = new ApplicationInfo((ApplicationInfo) itemInfo);
		            }
		        	// This grid is the drag source, so when the drag ends the controller calls
		        	// onDropCompleted here.
		        	mDragger.startDrag(view, this, itemInfo, 0);
		            mLauncher.closeAllApplications();
		            // Finds the handle paired with this grid by view id and closes its slider once
		            // the drag begins.
		            DocBarHandleView mDocBarHandleView = Launcher.docBarLauncherView.getHandleViewByAppsViewId(DocBarAppsView.this.getId());
		        	Launcher.docBarLauncherView.closeSliderByHandleId(mDocBarHandleView.getId());
		            result = true;
		        }
		    return result;
		}

		public void setDragger(DragController dragger) {
			this.mDragger=dragger;
		}

		/**
		 * No cleanup runs after a drop ends, whether or not it succeeded.
		 */
		public void onDropCompleted(View target, boolean success) {
			
		}
		public void setLauncher(Launcher launcher) {
	        mLauncher = launcher;
	    }
		public Slider getMSlider() {
			return mSlider;
		}
		public void setSlider(Slider slider) {
			this.mSlider = slider;
		}

		public boolean acceptDrop(DragSource source, int x, int y, int xOffset,
				int yOffset, Object dragInfo) {
			// Every drop is accepted; onDrop decides what happens to the item.
			return true;
		}

		public void onDragEnter(DragSource source, int x, int y, int xOffset,
				int yOffset, Object dragInfo) {
			if (mTransition instanceof TransitionDrawable) 
			{
	            ((TransitionDrawable) mTransition).reverseTransition(TRANSITION_DURATION);
	        } 
			else if (mTransition instanceof StateListDrawable)
			{
				final StateListDrawable state = (StateListDrawable) mTransition;
				state.getState();	
			}
		}

		public void onDragExit(DragSource source, int x, int y, int xOffset,
				int yOffset, Object dragInfo) {
		}

		public void onDragOver(DragSource source, int x, int y, int xOffset,
				int yOffset, Object dragInfo) {
		}

		public void onDrop(DragSource source, int x, int y, int xOffset,
				int yOffset, Object dragInfo) {
			// When no handle is mapped to this grid's id, the drop is ignored.
			DocBarHandleView mDocBarHandleView = Launcher.docBarLauncherView.getHandleViewByAppsViewId(DocBarAppsView.this.getId());
			if(mDocBarHandleView != null){
				mDocBarHandleView.onDrop(source, x, y, xOffset, yOffset, dragInfo);
			}
		}


		public void applyTheme(PandaTheme theme)
		{
			// A null theme leaves the current selector as it is.
			if(theme != null)
			{
				ThemeResourceWrapper resWrapper = theme.getWrapper();
				// Keys are tried in order, focused then selected then pressed, and the first
				// drawable found is used.
				Drawable focus = resWrapper.getKeyDrawable("box_app_focused");
				
				if(focus == null)
				{
					focus = resWrapper.getKeyDrawable("box_app_selected");
				}
				
				if(focus == null)
				{
					focus = resWrapper.getKeyDrawable("box_app_pressed");
				}
				

				if(focus != null)
				{
					// One drawable serves the selected, focused and pressed states, while the
					// empty state gets a transparent color so nothing is drawn there.
					StateListDrawable selector = new StateListDrawable();
					int states1[] = {android.R.attr.state_selected};
					selector.addState(states1, focus);
					int states2[] = {android.R.attr.state_focused};
					selector.addState(states2, focus);
					int states3[] = {android.R.attr.state_pressed};
					selector.addState(states3, focus);
					int states4[] = {android.R.attr.state_empty};
					ColorDrawable emptyColor = new ColorDrawable(Color.TRANSPARENT);
					selector.addState(states4, emptyColor);
					setSelector(selector);
				}
				else{
					// With no themed drawable this falls back to grid_selector, not the
					// app_selector set in the constructor.
					setSelector(R.drawable.grid_selector);
				}
			}
		
		}
		
}
