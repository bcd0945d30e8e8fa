/*
 * Bar shown during a drag that deletes whatever is dropped on it. onDragStart records its screen
 * rectangle as the drag layer's delete region, resets its background transition, and slides itself
 * in while sliding the handle view out. onDragEnter and onDragExit cross-fade the background.
 * onDrop removes the item from the desktop model, the dock bar data or a user folder, and then
 * from the database. onDragEnd clears the region and reverses the animations. setLauncher,
 * setDragController and setHandle must run before a drag, because these paths use those fields
 * without null checks.
 */
package com.nd.android.pandahome.home;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.nd.android.pandahome.R;
import com.nd.android.pandahome.ThemeController;
import com.nd.android.pandahome.docbar.DocBarDataService;
import com.nd.android.pandahome.theme.ThemeResourceWrapper;
import com.nd.android.pandahome.theme.model.PandaTheme;
import com.nd.android.pandahome.util.SUtil;

/**
 * Drop target that removes dragged items from the desktop, the dock bar or a
 * user folder.
 */
public class DeleteZone extends ImageView implements DropTarget, DragController.DragListener, ThemeController {
	
    private static final int ORIENTATION_HORIZONTAL = 1;
    private static final int ANIMATION_DURATION = 200;
    private static final int TRANSITION_DURATION = 250;

    private Launcher mLauncher;
    private DragLayer mDragLayer;

    private int mOrientation;
    /**
     * Set only by onDragStart when the drag info is non-null; onDragEnd checks it so that a drag
     * that never showed the zone plays no hide animations.
     */
    private boolean mTrashMode;
    
    private View mHandle;

    private AnimationSet mInAnimation;
    private Animation mHandleInAnimation;
    private AnimationSet mOutAnimation;
    private Animation mHandleOutAnimation;

    private Drawable mTransition;

    /**
     * Reused buffers, so each drag start fills the same array and rectangle instead of allocating
     * new ones.
     */
    private final int[] mLocation = new int[2];
    private final RectF mRegion = new RectF();

    /**
     * 删除区的构造器
     * 
     * @param context 上下文
     * @param attrs 属性集
     * @param defStyle 风格
     */
    public DeleteZone(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.DeleteZone, defStyle, 0);
        // Index 0 of the DeleteZone styleable gives the slide direction. Without the attribute it
        // defaults to horizontal (1), where the zone slides vertically by its own height.
        mOrientation = array.getInt(0, ORIENTATION_HORIZONTAL);
        array.recycle();
    }
    /**
     * 删除区的构造器
     * 
     * @param context 上下文
     * @param attrs 属性集
     */
    public DeleteZone(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 删除区的构造器
     * 
     * @param context 上下文
     */
    public DeleteZone(Context context) {
        // This constructor reads no attributes, so mOrientation stays 0 rather than
        // ORIENTATION_HORIZONTAL, and createAnimations takes the sideways branches.
        super(context);
    }
    
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The inflated background must be a TransitionDrawable or this cast throws; applyTheme may
        // later replace mTransition.
        mTransition = (TransitionDrawable) getBackground();
    }
    
    @Override
    public boolean acceptDrop(DragSource source, int x, int y,
            int xOffset, int yOffset, Object dragInfo) {
        // Every drop is accepted; items with container -1 are then ignored inside onDrop.
        return true;
    }
    
    @Override
    public void onDrop(DragSource source, int x, int y, int xOffset, int yOffset,
            Object dragInfo) {
        // dragInfo is cast without a check, so a source dropping here must pass an ItemInfo.
        final ItemInfo item = (ItemInfo) dragInfo;
        final DocBarDataService dataService = DocBarDataService.getInstance();
        if (item.container == -1L) {
            // the item is not from workspace
            return;
        }
        
        LauncherModel model = Launcher.getModel();
        // remove from container (-100: desktop, -2: dock bar)
        if (item.container == LauncherSettings.Favorites.CONTAINER_DESKTOP || item.container == -2L) {
            // Widgets take this branch for both desktop and dock bar containers, then continue to
            // the widget id and database cleanup below.
            if (item instanceof LauncherAppWidgetInfo) {
                model.removeDesktopAppWidget((LauncherAppWidgetInfo) item);
            } else if (item.container == LauncherSettings.Favorites.CONTAINER_DESKTOP) {
            	model.removeDesktopItem(item);
            	// a folder on the dock bar keeps the desktop container
            	if (item.slider_id > 0) {
            		dataService.removeAppsFromAdapter(item);
            	}
            } else if (item.container == -2L) {
            	// Non-widget dock bar items are removed only through the dock bar data service;
            	// the early return skips the folder, widget and database steps that follow.
            	dataService.removeApp(item);
            	return;
            }
        } else {
            // for UserFolder container
            if (source instanceof UserFolder) {
                // Only a UserFolder source updates the folder's model and dock bar data; other
                // sources with such a container fall through to the database deletion alone.
                final UserFolder userFolder = (UserFolder) source;
                final UserFolderInfo folderInfo = (UserFolderInfo) userFolder.getInfo();
                model.removeUserFolderItem(folderInfo, item);
                dataService.removeUserFolderItem(folderInfo, item);
            }
        }
        
        // A deleted folder takes its contents with it. Their rows are deleted from the database
        // before the folder leaves the model, and the folder's own row goes with the final
        // database call.
        if (item instanceof UserFolderInfo) {
            final UserFolderInfo userFolderInfo = (UserFolderInfo) item;
            LauncherModel.deleteUserFolderContentsFromDatabase(mLauncher, userFolderInfo);
            model.removeUserFolder(userFolderInfo);
        } else if (item instanceof LauncherAppWidgetInfo) {
            final LauncherAppWidgetInfo launcherAppWidgetInfo = (LauncherAppWidgetInfo) item;
            // Releasing the widget id frees the host's allocation; with a null host this step is
            // skipped, but the database row is still deleted.
            final LauncherAppWidgetHost appWidgetHost = mLauncher.getAppWidgetHost();
            if (appWidgetHost != null) {
                appWidgetHost.deleteAppWidgetId(launcherAppWidgetInfo.appWidgetId);
            }
        }
        // remove from database
        LauncherModel.deleteItemFromDatabase(mLauncher, item);
    }
    
    @Override
    public void onDragEnter(DragSource source, int x, int y,
            int xOffset, int yOffset, Object dragInfo) {
        // reverseTransition flips the direction of the cross-fade, so entering fades toward the
        // second layer and the matching call in onDragExit fades back. resetTransition in
        // onDragStart makes each drag begin from the first layer.
        if (mTransition instanceof TransitionDrawable) {
            ((TransitionDrawable) mTransition).reverseTransition(TRANSITION_DURATION);
        }
    }

    
    @Override
    public void onDragOver(DragSource source, int x, int y,
            int xOffset, int yOffset, Object dragInfo) {
        
    }
    
    @Override
    public void onDragExit(DragSource source, int x, int y,
            int xOffset, int yOffset, Object dragInfo) {
        // Reverses the fade that onDragEnter started.
        if (mTransition instanceof TransitionDrawable) {
            ((TransitionDrawable) mTransition).reverseTransition(TRANSITION_DURATION);
        }
    }
    
    @Override
    public void onDragStart(View v, DragSource source, Object info,
            int dragAction) {
        final ItemInfo item = (ItemInfo) info;
        // A null drag info leaves mTrashMode false, so neither the show nor the hide animations
        // run for that drag.
        if (item == null) return;

        mTrashMode = true;

        createAnimations();
        
        final int loc[] = mLocation;
        getLocationOnScreen(loc);
        
        // The region is the view's on-screen rectangle. For example, a view at screen (0, 720)
        // that is 480 wide and 80 tall gives (0, 720, 480, 800), the area the drag layer treats as
        // the delete zone.
        mRegion.set(loc[0], loc[1], loc[0] + getRight() - getLeft(), loc[1] + getBottom() - getTop());
        mDragLayer.setDeleteRegion(mRegion);

        if (mTransition instanceof TransitionDrawable) {
            ((TransitionDrawable) mTransition).resetTransition();
        }

        // The zone slides in while the handle slides out. The handle animation fills after, which
        // keeps the handle out of place until onDragEnd plays its in-animation.
        startAnimation(mInAnimation);
        mHandle.startAnimation(mHandleOutAnimation);
        setVisibility(VISIBLE);
    }
    
    @Override
    public void onDragEnd() {
        // Only a drag that passed through onDragStart with item info gets here with mTrashMode
        // set, so the out animations always follow a matching set of in animations.
        if (mTrashMode) {
            mTrashMode = false;
            mDragLayer.setDeleteRegion(null);

            startAnimation(mOutAnimation);
            mHandle.startAnimation(mHandleInAnimation);
            setVisibility(GONE);
        }
    }

    /**
     * Animation set that reports it moves only through the transformation matrix and never changes
     * bounds; FastTranslateAnimation carries the same two overrides and is used by the out
     * animations.
     */
    private static class FastAnimationSet extends AnimationSet {
        FastAnimationSet() {
            super(false);
        }
        @Override
        public boolean willChangeTransformationMatrix() {
            return true;
        }
        @Override
        public boolean willChangeBounds() {
            return false;
        }
    }

    private static class FastTranslateAnimation extends TranslateAnimation {
        public FastTranslateAnimation(int fromXType, float fromXValue, int toXType,
                float toXValue, int fromYType, float fromYValue, int toYType, float toYValue) {
            super(fromXType, fromXValue, toXType, toXValue, fromYType, fromYValue, toYType,
                    toYValue);
        }
        @Override
        public boolean willChangeTransformationMatrix() {
            return true;
        }
        @Override
        public boolean willChangeBounds() {
            return false;
        }
    }

    /**
     * Builds the four animations lazily on the first drag and reuses them afterwards, so the
     * direction chosen from mOrientation is fixed from then on. Horizontal zones move along Y by
     * one own height; other orientations move along X by one own width.
     */
    private void createAnimations() {
        if (mInAnimation == null) {
            mInAnimation = new FastAnimationSet();
            final AnimationSet animationSet = mInAnimation;

            animationSet.setInterpolator(new AccelerateInterpolator());
            animationSet.addAnimation(new AlphaAnimation(0.0f, 1.0f));

            // The in-animation starts offset by one full own height (RELATIVE_TO_SELF 1.0). An
            // 80-pixel-tall zone therefore begins 80 pixels below its place and ends at offset 0
            // while fading from transparent to opaque.
            if (mOrientation == ORIENTATION_HORIZONTAL) {
                animationSet.addAnimation(new TranslateAnimation(
                        TranslateAnimation.ABSOLUTE, 0.0f,
                        TranslateAnimation.ABSOLUTE, 0.0f,
                        TranslateAnimation.RELATIVE_TO_SELF, 1.0f,
                        TranslateAnimation.RELATIVE_TO_SELF, 0.0f
                ));
            } else {
                animationSet.addAnimation(new TranslateAnimation(
                        TranslateAnimation.RELATIVE_TO_SELF, 1.0f,
                        TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                        TranslateAnimation.ABSOLUTE, 0.0f,
                        TranslateAnimation.ABSOLUTE, 0.0f
                ));
            }
            animationSet.setDuration(ANIMATION_DURATION);
        }

        if (mHandleInAnimation == null) {
            if (mOrientation == ORIENTATION_HORIZONTAL) {
                mHandleInAnimation = new TranslateAnimation(
                        TranslateAnimation.ABSOLUTE, 0.0f,
                        TranslateAnimation.ABSOLUTE, 0.0f,
                        TranslateAnimation.RELATIVE_TO_SELF, 1.0f,
                        TranslateAnimation.RELATIVE_TO_SELF, 0.0f
                );
            } else {
                mHandleInAnimation = new TranslateAnimation(
                        TranslateAnimation.RELATIVE_TO_SELF, 1.0f,
                        TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                        TranslateAnimation.ABSOLUTE, 0.0f,
                        TranslateAnimation.ABSOLUTE, 0.0f
                );
            }
            mHandleInAnimation.setDuration(ANIMATION_DURATION);
        }

        // The out-animation mirrors the in-animation: the offset goes from 0 to one own size while
        // alpha drops to 0, over the same 200 ms with acceleration.
        if (mOutAnimation == null) {
            mOutAnimation = new FastAnimationSet();
            final AnimationSet animationSet = mOutAnimation;

            animationSet.setInterpolator(new AccelerateInterpolator());
            animationSet.addAnimation(new AlphaAnimation(1.0f, 0.0f));
            if (mOrientation == ORIENTATION_HORIZONTAL) {
                animationSet.addAnimation(new FastTranslateAnimation(
                        TranslateAnimation.ABSOLUTE, 0.0f,
                        TranslateAnimation.ABSOLUTE, 0.0f,
                        TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                        TranslateAnimation.RELATIVE_TO_SELF, 1.0f
                ));
            } else {
                animationSet.addAnimation(new FastTranslateAnimation(
                        TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                        TranslateAnimation.RELATIVE_TO_SELF, 1.0f,
                        TranslateAnimation.ABSOLUTE, 0.0f,
                        TranslateAnimation.ABSOLUTE, 0.0f
                ));
            }
            animationSet.setDuration(ANIMATION_DURATION);
        }

        if (mHandleOutAnimation == null) {
            if (mOrientation == ORIENTATION_HORIZONTAL) {
                mHandleOutAnimation = new FastTranslateAnimation(
                        TranslateAnimation.ABSOLUTE, 0.0f,
                        TranslateAnimation.ABSOLUTE, 0.0f,
                        TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                        TranslateAnimation.RELATIVE_TO_SELF, 1.0f
                );
            } else {
                mHandleOutAnimation = new FastTranslateAnimation(
                        TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                        TranslateAnimation.RELATIVE_TO_SELF, 1.0f,
                        TranslateAnimation.ABSOLUTE, 0.0f,
                        TranslateAnimation.ABSOLUTE, 0.0f
                );
            }
            // Fill-after holds the handle at its end offset, out of place, for as long as the
            // delete zone is shown.
            mHandleOutAnimation.setFillAfter(true);
            mHandleOutAnimation.setDuration(ANIMATION_DURATION);
        }
    }

    /**
     * onDrop uses this launcher to delete database rows and to reach the widget host, so it must
     * be set before any drop.
     */
    void setLauncher(Launcher launcher) {
        mLauncher = launcher;
    }
    
    /**
     * Stores the DragLayer that onDragStart and onDragEnd pass the delete region to.
     */
    void setDragController(DragLayer dragLayer) {
        mDragLayer = dragLayer;
    }

    /**
     * The handle view, which is animated out while this zone is shown and back in when it hides.
     */
    void setHandle(View view) {
        mHandle = view;
    }

    @Override
    public void applyTheme(PandaTheme theme) {
        // Without a theme, the current background is kept and reused for the drag cross-fade.
        if (theme == null) {
            mTransition = getBackground();
        } else {
            String ver = theme.getVersion();
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                ViewGroup.LayoutParams layoutParams = getLayoutParams();
                // In landscape, themes whose version is not empty, V1.0 or 1.0 (case-insensitive)
                // get zero margins; those three versions get a bottom margin of -25 pixels.
                // Portrait margins are left untouched.
                if (!SUtil.isEmpty(ver) && !"V1.0".equalsIgnoreCase(ver) && !"1.0".equalsIgnoreCase(ver)) {
                    if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                        ((ViewGroup.MarginLayoutParams)layoutParams).setMargins(0, 0, 0, 0);
                    }
                } else {
                    if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                        ((ViewGroup.MarginLayoutParams)layoutParams).setMargins(0, 0, 0, -25);
                    }
                }
            }
            ThemeResourceWrapper wrapper = theme.getWrapper();
            String namenormal;
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                namenormal = "delete_handle_normal_land";
            } else {
                namenormal = "delete_handle_normal";
            }
            // Each drawable is looked up in the theme under an orientation-specific key and falls
            // back to the bundled resource when the theme lacks it.
            Drawable normal = wrapper.getKeyDrawable(namenormal);
            if (normal == null) {
                normal = getResources().getDrawable(R.drawable.delete_handle_normal);
            }
            theme.getIcon("delete_handle");
            String namehandle;
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                namehandle = "delete_handle_land";
            } else {
                namehandle = "delete_handle";
            }
            Drawable handle = wrapper.getKeyDrawable(namehandle);
            if (handle == null) {
                handle = getResources().getDrawable(R.drawable.delete_handle);
            }
            // Layer 0 is the normal look and layer 1 the handle look. With cross-fade on, layer 0
            // fades out as layer 1 appears, and this drawable becomes mTransition for the drag
            // enter and exit fades.
            TransitionDrawable transitionBg = new TransitionDrawable(new Drawable[]{normal, handle});
            transitionBg.setCrossFadeEnabled(true);
            setBackgroundDrawable(transitionBg);
            mTransition = getBackground();
            String nameicon;
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                nameicon = "delete_recycle_land";
            } else {
                nameicon = "delete_recycle";
            }
            Drawable icon = wrapper.getKeyDrawable(nameicon);
            // Only the theme with ID "0" falls back to the bundled recycle icon. Other themes
            // without the key pass null, leaving the zone with no foreground image.
            if (icon == null && "0".equals(theme.getThemeID())) {
                icon = getResources().getDrawable(R.drawable.ic_delete);
            }
            setImageDrawable(icon);
        }
    }

}
