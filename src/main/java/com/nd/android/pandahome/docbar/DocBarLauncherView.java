/*
 * Builds and drives a set of slide-out app panels ("doc bars") inside the launcher's drag layer,
 * one orientation's worth at a time. setupDocBarViews must run first: it reads the orientation
 * from the resource configuration and wires only the six portrait sliders (to-left / to-right) or
 * only the six landscape sliders (to-bottom / to-top), leaving the other six fields null. Once
 * setup is done, showDocBar sizes and places one slider per model id from 2 to 7, and
 * showDocBarWithApp also loads that slider's apps. The close, lookup, theme and sizing methods
 * then act on the same slider, content, handle and adapter fields, and processShow keeps a slider
 * and the one on the opposite edge from overlapping.
 */
package com.nd.android.pandahome.docbar;

import android.content.res.Configuration;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.nd.android.pandahome.R;
import com.nd.android.pandahome.home.DragLayer;
import com.nd.android.pandahome.home.ItemInfo;
import com.nd.android.pandahome.home.Launcher;
import com.nd.android.pandahome.theme.model.PandaTheme;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DocBarLauncherView {

	/**
	 * Static, so every instance shares one launcher and each new constructor call overwrites it
	 * for all of them; it supplies orientation, resources and the adapters' context.
	 */
	private static Launcher mLauncher;
	/**
	 * Public and reassigned on every setupDocBarViews call, including repeat calls that return
	 * early through the isSetup guard.
	 */
	public DragLayer mDragLayer;

	/**
	 * Twelve slider slots; after setup only the six of the orientation read at setup time are
	 * non-null, which is why several methods null-check them or branch on orientation first.
	 */
	private Slider mToLeftSliderAtUp;
	private Slider mToLeftSliderAtCenter;
	private Slider mToLeftSliderAtDown;
	private Slider mToRightSliderAtUp;
	private Slider mToRightSliderAtCenter;
	private Slider mToRightSliderAtDown;
	private Slider mToBottomSliderAtUp;
	private Slider mToBottomSliderAtCenter;
	private Slider mToBottomSliderAtDown;
	private Slider mToTopSliderAtUp;
	private Slider mToTopSliderAtCenter;
	private Slider mToTopSliderAtDown;
	/**
	 * Holds exactly the six sliders wired during setup, in wiring order; closeOther and the
	 * background recolor in showDocBar iterate only these.
	 */
	private List<Slider> allSlider = new ArrayList<Slider>();

	/**
	 * One adapter per slider; getSliderAppsAdapter maps a model id to the adapter for the current
	 * orientation.
	 */
	private DocBarItemInfoAdapter mToLeftSliderAtUpApplicationsAdapter;
	private DocBarItemInfoAdapter mToLeftSliderAtCenterApplicationsAdapter;
	private DocBarItemInfoAdapter mToLeftSliderAtDownApplicationsAdapter;
	private DocBarItemInfoAdapter mToRightSliderAtUpApplicationsAdapter;
	private DocBarItemInfoAdapter mToRightSliderAtCenterApplicationsAdapter;
	private DocBarItemInfoAdapter mToRightSliderAtDownApplicationsAdapter;
	private DocBarItemInfoAdapter mToBottomApplicationsAdapterAtUp;
	private DocBarItemInfoAdapter mToBottomApplicationsAdapterAtCenter;
	private DocBarItemInfoAdapter mToBottomApplicationsAdapterAtDown;
	private DocBarItemInfoAdapter mToTopApplicationsAdapterAtUp;
	private DocBarItemInfoAdapter mToTopApplicationsAdapterAtCenter;
	private DocBarItemInfoAdapter mToTopApplicationsAdapterAtDown;

	/**
	 * The content view of each slider, taken from Slider.getContent() and cast, so the layout must
	 * place a DocBarAppsView there or setup throws ClassCastException.
	 */
	private DocBarAppsView mToLeftDocBarAppsViewAtUp;
	private DocBarAppsView mToLeftDocBarAppsViewAtCenter;
	private DocBarAppsView mToLeftDocBarAppsViewAtDown;
	private DocBarAppsView mToRightDocBarAppsViewAtUp;
	private DocBarAppsView mToRightDocBarAppsViewAtCenter;
	private DocBarAppsView mToRightDocBarAppsViewAtDown;
	private DocBarAppsView mToBottomDocBarAppsViewAtUp;
	private DocBarAppsView mToBottomDocBarAppsViewAtCenter;
	private DocBarAppsView mToBottomDocBarAppsViewAtDown;
	private DocBarAppsView mToTopDocBarAppsViewAtUp;
	private DocBarAppsView mToTopDocBarAppsViewAtCenter;
	private DocBarAppsView mToTopDocBarAppsViewAtDown;

	/**
	 * The handle of each slider, taken from Slider.getHandle() and cast; each one is also
	 * registered as a drag listener on the drag layer during setup.
	 */
	private DocBarHandleView mToLeftDocBarHandleViewAtUp;
	private DocBarHandleView mToLeftDocBarHandleViewAtCenter;
	private DocBarHandleView mToLeftDocBarHandleViewAtDown;
	private DocBarHandleView mToRightDocBarHandleViewAtUp;
	private DocBarHandleView mToRightDocBarHandleViewAtCenter;
	private DocBarHandleView mToRightDocBarHandleViewAtDown;

	private DocBarHandleView mToBottomDocBarHandleViewAtUp;
	private DocBarHandleView mToBottomDocBarHandleViewAtCenter;
	private DocBarHandleView mToBottomDocBarHandleViewAtDown;
	private DocBarHandleView mToTopDocBarHandleViewAtUp;
	private DocBarHandleView mToTopDocBarHandleViewAtCenter;
	private DocBarHandleView mToTopDocBarHandleViewAtDown;

	/**
	 * Item lists handed to the landscape adapters' constructors when they are created; they start
	 * empty.
	 */
	private ArrayList<ItemInfo> mToBottomAppsAtUp = new ArrayList<ItemInfo>();
	private ArrayList<ItemInfo> mToBottomAppsAtCenter = new ArrayList<ItemInfo>();
	private ArrayList<ItemInfo> mToBottomAppsAtDown = new ArrayList<ItemInfo>();
	private ArrayList<ItemInfo> mToTopAppsAtUp = new ArrayList<ItemInfo>();
	private ArrayList<ItemInfo> mToTopAppsAtCenter = new ArrayList<ItemInfo>();
	private ArrayList<ItemInfo> mToTopAppsAtDown = new ArrayList<ItemInfo>();

	/**
	 * Item lists handed to the portrait adapters' constructors when they are created; they start
	 * empty.
	 */
	private ArrayList<ItemInfo> mToLeftSliderAtUpApps = new ArrayList<ItemInfo>();
	private ArrayList<ItemInfo> mToLeftSliderAtCenterApps = new ArrayList<ItemInfo>();
	private ArrayList<ItemInfo> mToLeftSliderAtDownApps = new ArrayList<ItemInfo>();
	private ArrayList<ItemInfo> mToRightSliderAtUpApps = new ArrayList<ItemInfo>();
	private ArrayList<ItemInfo> mToRightSliderAtCenterApps = new ArrayList<ItemInfo>();
	private ArrayList<ItemInfo> mToRightSliderAtDownApps = new ArrayList<ItemInfo>();

	/**
	 * Maps a slider's view id to the slider on the facing edge (left and right, bottom and top) at
	 * the same level; processShow reads it to find which panel might overlap.
	 */
	private HashMap<Integer, Slider> oppositeSlider = new HashMap<Integer, Slider>();

	/**
	 * Set only at the end of a successful setupDocBarViews, so a later call does no second wiring
	 * and adds no duplicate entries to allSlider.
	 */
	private boolean isSetup = false;

	/**
	 * Only stores the launcher; no views are looked up until setupDocBarViews is called with the
	 * drag layer.
	 */
	public DocBarLauncherView(Launcher launcher) {
		mLauncher = launcher;
	}

	public DragLayer getMDragLayer() {
		return mDragLayer;
	}

	/**
	 * Returns the live map, not a copy; it stays empty until setupDocBarViews has run, and its
	 * values for the orientation not set up are null.
	 */
	public HashMap<Integer, Slider> getOppositeSlider() {
		return oppositeSlider;
	}

	/**
	 * Finds the sliders for the current orientation in parent, gives each one's content view the
	 * shared background color, the drag layer and the launcher, registers each handle as a drag
	 * listener, attaches a new adapter over the matching item list, and records the slider in
	 * allSlider. It then asks DocBarDataService to load slider items, marks setup done and fills
	 * the opposite-slider map.
	 */
	public void setupDocBarViews(DragLayer parent) {
		mDragLayer = parent;
		// Read before the isSetup guard, so it is fetched even on calls that then return without
		// using it.
		int sliderBackgroundColor = SliderDataModel
				.getSliderBackgroundColor();
		// A second call stops here after replacing mDragLayer, so the sliders, adapters and
		// listeners stay bound to the first parent passed in.
		if (isSetup) {
			return;
		}
		// Orientation comes from the resource configuration here, while showDocBar, closeAllSlider
		// and processShow ask mLauncher.getOrientation(); the null checks and lookups elsewhere
		// assume both report the same orientation.
		boolean isPort = mLauncher.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
		if (isPort) {
			// Portrait: three sliders that open toward the left and three that open toward the
			// right, at top, center and bottom. Any id missing from parent yields null and the
			// next call throws.
			mToLeftSliderAtUp = (Slider) parent
					.findViewById(R.id.slider_vertical_sliding_to_left_up);
			mToLeftDocBarAppsViewAtUp = (DocBarAppsView) mToLeftSliderAtUp
					.getContent();
			mToLeftDocBarAppsViewAtUp.setTextFilterEnabled(true);
			mToLeftDocBarAppsViewAtUp.setBackgroundColor(sliderBackgroundColor);
			mToLeftDocBarAppsViewAtUp.setDragger(parent);
			mToLeftDocBarAppsViewAtUp.setLauncher(mLauncher);
			mToLeftDocBarHandleViewAtUp = (DocBarHandleView) mToLeftSliderAtUp
					.getHandle();
			parent.setDragListener(mToLeftDocBarHandleViewAtUp);
			mToLeftDocBarHandleViewAtUp.setLauncher(mLauncher);
			mToLeftSliderAtUpApplicationsAdapter = new DocBarItemInfoAdapter(
					mLauncher, mToLeftSliderAtUpApps);
			mToLeftDocBarAppsViewAtUp
					.setAdapter(mToLeftSliderAtUpApplicationsAdapter);
			// Recorded only after full wiring, so allSlider never holds a slider whose content or
			// handle is not yet set up.
			allSlider.add(mToLeftSliderAtUp);

			mToLeftSliderAtCenter = (Slider) parent
					.findViewById(R.id.slider_vertical_sliding_to_left_center);
			mToLeftDocBarAppsViewAtCenter = (DocBarAppsView) mToLeftSliderAtCenter
					.getContent();
			mToLeftDocBarAppsViewAtCenter
					.setBackgroundColor(sliderBackgroundColor);
			mToLeftDocBarAppsViewAtCenter.setTextFilterEnabled(true);
			mToLeftDocBarAppsViewAtCenter.setDragger(parent);
			mToLeftDocBarAppsViewAtCenter.setLauncher(mLauncher);
			mToLeftDocBarHandleViewAtCenter = (DocBarHandleView) mToLeftSliderAtCenter
					.getHandle();
			parent.setDragListener(mToLeftDocBarHandleViewAtCenter);
			mToLeftDocBarHandleViewAtCenter.setLauncher(mLauncher);
			mToLeftSliderAtCenterApplicationsAdapter = new DocBarItemInfoAdapter(
					mLauncher, mToLeftSliderAtCenterApps);
			mToLeftDocBarAppsViewAtCenter
					.setAdapter(mToLeftSliderAtCenterApplicationsAdapter);
			allSlider.add(mToLeftSliderAtCenter);

			mToLeftSliderAtDown = (Slider) parent
					.findViewById(R.id.slider_vertical_sliding_to_left_down1);
			mToLeftDocBarAppsViewAtDown = (DocBarAppsView) mToLeftSliderAtDown
					.getContent();
			mToLeftDocBarAppsViewAtDown.setTextFilterEnabled(true);
			mToLeftDocBarAppsViewAtDown.setBackgroundColor(sliderBackgroundColor);
			mToLeftDocBarAppsViewAtDown.setDragger(parent);
			mToLeftDocBarAppsViewAtDown.setLauncher(mLauncher);
			mToLeftDocBarHandleViewAtDown = (DocBarHandleView) mToLeftSliderAtDown
					.getHandle();
			parent.setDragListener(mToLeftDocBarHandleViewAtDown);
			mToLeftDocBarHandleViewAtDown.setLauncher(mLauncher);
			mToLeftSliderAtDownApplicationsAdapter = new DocBarItemInfoAdapter(
					mLauncher, mToLeftSliderAtDownApps);
			mToLeftDocBarAppsViewAtDown
					.setAdapter(mToLeftSliderAtDownApplicationsAdapter);
			allSlider.add(mToLeftSliderAtDown);

			mToRightSliderAtUp = (Slider) parent
					.findViewById(R.id.slider_vertical_sliding_to_right_up);
			mToRightDocBarAppsViewAtUp = (DocBarAppsView) mToRightSliderAtUp
					.getContent();
			mToRightDocBarAppsViewAtUp.setTextFilterEnabled(true);
			mToRightDocBarAppsViewAtUp
					.setBackgroundColor(sliderBackgroundColor);
			mToRightDocBarAppsViewAtUp.setDragger(parent);
			mToRightDocBarAppsViewAtUp.setLauncher(mLauncher);
			mToRightDocBarHandleViewAtUp = (DocBarHandleView) mToRightSliderAtUp
					.getHandle();
			parent.setDragListener(mToRightDocBarHandleViewAtUp);
			mToRightDocBarHandleViewAtUp.setLauncher(mLauncher);
			mToRightSliderAtUpApplicationsAdapter = new DocBarItemInfoAdapter(
					mLauncher, mToRightSliderAtUpApps);
			mToRightDocBarAppsViewAtUp
					.setAdapter(mToRightSliderAtUpApplicationsAdapter);
			allSlider.add(mToRightSliderAtUp);

			mToRightSliderAtCenter = (Slider) parent
					.findViewById(R.id.slider_vertical_sliding_to_right_center);
			mToRightDocBarAppsViewAtCenter = (DocBarAppsView) mToRightSliderAtCenter
					.getContent();
			mToRightDocBarAppsViewAtCenter.setTextFilterEnabled(true);
			mToRightDocBarAppsViewAtCenter.setDragger(parent);
			mToRightDocBarAppsViewAtCenter
					.setBackgroundColor(sliderBackgroundColor);
			mToRightDocBarAppsViewAtCenter.setLauncher(mLauncher);
			mToRightDocBarHandleViewAtCenter = (DocBarHandleView) mToRightSliderAtCenter
					.getHandle();
			parent.setDragListener(mToRightDocBarHandleViewAtCenter);
			mToRightDocBarHandleViewAtCenter.setLauncher(mLauncher);
			mToRightSliderAtCenterApplicationsAdapter = new DocBarItemInfoAdapter(
					mLauncher, mToRightSliderAtCenterApps);
			mToRightDocBarAppsViewAtCenter
					.setAdapter(mToRightSliderAtCenterApplicationsAdapter);
			allSlider.add(mToRightSliderAtCenter);

			mToRightSliderAtDown = (Slider) parent
					.findViewById(R.id.slider_vertical_sliding_to_right_down);
			mToRightDocBarAppsViewAtDown = (DocBarAppsView) mToRightSliderAtDown
					.getContent();
			mToRightDocBarAppsViewAtDown.setTextFilterEnabled(true);
			mToRightDocBarAppsViewAtDown
					.setBackgroundColor(sliderBackgroundColor);
			mToRightDocBarAppsViewAtDown.setDragger(parent);
			mToRightDocBarAppsViewAtDown.setLauncher(mLauncher);
			// In this block the adapter is attached before the handle is fetched; the other blocks
			// fetch the handle first, and the two steps do not depend on each other.
			mToRightSliderAtDownApplicationsAdapter = new DocBarItemInfoAdapter(
					mLauncher, mToRightSliderAtDownApps);
			mToRightDocBarAppsViewAtDown
					.setAdapter(mToRightSliderAtDownApplicationsAdapter);
			mToRightDocBarHandleViewAtDown = (DocBarHandleView) mToRightSliderAtDown
					.getHandle();
			parent.setDragListener(mToRightDocBarHandleViewAtDown);
			mToRightDocBarHandleViewAtDown.setLauncher(mLauncher);
			allSlider.add(mToRightSliderAtDown);

		} else {

			// Landscape: three sliders that open toward the bottom and three that open toward the
			// top, wired in the same order of steps as the portrait ones.
			mToBottomSliderAtUp = (Slider) parent
					.findViewById(R.id.slider_vertical_sliding_to_bottom_at_up);
			mToBottomDocBarAppsViewAtUp = (DocBarAppsView) mToBottomSliderAtUp
					.getContent();
			mToBottomDocBarAppsViewAtUp.setTextFilterEnabled(true);
			mToBottomDocBarAppsViewAtUp.setDragger(parent);
			mToBottomDocBarAppsViewAtUp.setBackgroundColor(sliderBackgroundColor);
			mToBottomDocBarAppsViewAtUp.setLauncher(mLauncher);
			mToBottomDocBarHandleViewAtUp = (DocBarHandleView) mToBottomSliderAtUp
					.getHandle();
			parent.setDragListener(mToBottomDocBarHandleViewAtUp);
			mToBottomDocBarHandleViewAtUp.setLauncher(mLauncher);
			mToBottomApplicationsAdapterAtUp = new DocBarItemInfoAdapter(
					mLauncher, mToBottomAppsAtUp);
			mToBottomDocBarAppsViewAtUp
					.setAdapter(mToBottomApplicationsAdapterAtUp);
			allSlider.add(mToBottomSliderAtUp);

			mToBottomSliderAtCenter = (Slider) parent
					.findViewById(R.id.slider_vertical_sliding_to_bottom_at_center);
			mToBottomDocBarAppsViewAtCenter = (DocBarAppsView) mToBottomSliderAtCenter
					.getContent();
			mToBottomDocBarAppsViewAtCenter.setTextFilterEnabled(true);
			mToBottomDocBarAppsViewAtCenter
					.setBackgroundColor(sliderBackgroundColor);
			mToBottomDocBarAppsViewAtCenter.setDragger(parent);
			mToBottomDocBarAppsViewAtCenter.setLauncher(mLauncher);
			mToBottomDocBarHandleViewAtCenter = (DocBarHandleView) mToBottomSliderAtCenter
					.getHandle();
			parent.setDragListener(mToBottomDocBarHandleViewAtCenter);
			mToBottomDocBarHandleViewAtCenter.setLauncher(mLauncher);
			mToBottomApplicationsAdapterAtCenter = new DocBarItemInfoAdapter(
					mLauncher, mToBottomAppsAtCenter);
			mToBottomDocBarAppsViewAtCenter
					.setAdapter(mToBottomApplicationsAdapterAtCenter);
			allSlider.add(mToBottomSliderAtCenter);

			mToBottomSliderAtDown = (Slider) parent
					.findViewById(R.id.slider_vertical_sliding_to_bottom_at_down);
			mToBottomDocBarAppsViewAtDown = (DocBarAppsView) mToBottomSliderAtDown
					.getContent();
			mToBottomDocBarAppsViewAtDown.setTextFilterEnabled(true);
			mToBottomDocBarAppsViewAtDown.setDragger(parent);
			mToBottomDocBarAppsViewAtDown
					.setBackgroundColor(sliderBackgroundColor);
			mToBottomDocBarAppsViewAtDown.setLauncher(mLauncher);
			mToBottomDocBarHandleViewAtDown = (DocBarHandleView) mToBottomSliderAtDown
					.getHandle();
			parent.setDragListener(mToBottomDocBarHandleViewAtDown);
			mToBottomDocBarHandleViewAtDown.setLauncher(mLauncher);
			mToBottomApplicationsAdapterAtDown = new DocBarItemInfoAdapter(
					mLauncher, mToBottomAppsAtDown);
			mToBottomDocBarAppsViewAtDown
					.setAdapter(mToBottomApplicationsAdapterAtDown);
			allSlider.add(mToBottomSliderAtDown);

			mToTopSliderAtUp = (Slider) parent
					.findViewById(R.id.slider_vertical_sliding_to_top_at_up);
			mToTopDocBarAppsViewAtUp = (DocBarAppsView) mToTopSliderAtUp
					.getContent();
			mToTopDocBarAppsViewAtUp.setTextFilterEnabled(true);
			mToTopDocBarAppsViewAtUp.setDragger(parent);
			mToTopDocBarAppsViewAtUp.setBackgroundColor(sliderBackgroundColor);
			mToTopDocBarAppsViewAtUp.setLauncher(mLauncher);
			mToTopDocBarHandleViewAtUp = (DocBarHandleView) mToTopSliderAtUp
					.getHandle();
			parent.setDragListener(mToTopDocBarHandleViewAtUp);
			mToTopDocBarHandleViewAtUp.setLauncher(mLauncher);
			mToTopApplicationsAdapterAtUp = new DocBarItemInfoAdapter(mLauncher,
					mToTopAppsAtUp);
			mToTopDocBarAppsViewAtUp.setAdapter(mToTopApplicationsAdapterAtUp);
			allSlider.add(mToTopSliderAtUp);

			mToTopSliderAtCenter = (Slider) parent
					.findViewById(R.id.slider_vertical_sliding_to_top_at_center);
			mToTopDocBarAppsViewAtCenter = (DocBarAppsView) mToTopSliderAtCenter
					.getContent();
			mToTopDocBarAppsViewAtCenter.setTextFilterEnabled(true);
			mToTopDocBarAppsViewAtCenter
					.setBackgroundColor(sliderBackgroundColor);
			mToTopDocBarAppsViewAtCenter.setDragger(parent);
			mToTopDocBarAppsViewAtCenter.setLauncher(mLauncher);
			mToTopDocBarHandleViewAtCenter = (DocBarHandleView) mToTopSliderAtCenter
					.getHandle();
			parent.setDragListener(mToTopDocBarHandleViewAtCenter);
			mToTopDocBarHandleViewAtCenter.setLauncher(mLauncher);
			mToTopApplicationsAdapterAtCenter = new DocBarItemInfoAdapter(
					mLauncher, mToTopAppsAtCenter);
			mToTopDocBarAppsViewAtCenter
					.setAdapter(mToTopApplicationsAdapterAtCenter);
			allSlider.add(mToTopSliderAtCenter);

			mToTopSliderAtDown = (Slider) parent
					.findViewById(R.id.slider_vertical_sliding_to_top_at_down);
			mToTopDocBarAppsViewAtDown = (DocBarAppsView) mToTopSliderAtDown
					.getContent();
			mToTopDocBarAppsViewAtDown.setTextFilterEnabled(true);
			mToTopDocBarAppsViewAtDown.setBackgroundColor(sliderBackgroundColor);
			mToTopDocBarAppsViewAtDown.setDragger(parent);
			mToTopDocBarAppsViewAtDown.setLauncher(mLauncher);
			mToTopDocBarHandleViewAtDown = (DocBarHandleView) mToTopSliderAtDown
					.getHandle();
			parent.setDragListener(mToTopDocBarHandleViewAtDown);
			mToTopDocBarHandleViewAtDown.setLauncher(mLauncher);
			mToTopApplicationsAdapterAtDown = new DocBarItemInfoAdapter(
					mLauncher, mToTopAppsAtDown);
			mToTopDocBarAppsViewAtDown
					.setAdapter(mToTopApplicationsAdapterAtDown);
			allSlider.add(mToTopSliderAtDown);

		}
		// Runs after all adapters exist, so whatever this service loads for the sliders has
		// adapters to reach.
		DocBarDataService.getInstance().loadSliderItems(mLauncher);
		// Set before the map is filled; the map has no other path that reads isSetup.
		isSetup = true;
		initOppositeSliderMap();
	}

	/**
	 * Puts all twelve ids in the map whatever the orientation; the six values for the orientation
	 * not set up are the still-null fields, e.g. in portrait the key for a to-bottom slider maps
	 * to null.
	 */
	private void initOppositeSliderMap() {
		oppositeSlider.put(R.id.slider_vertical_sliding_to_left_up,
				mToRightSliderAtUp);
		oppositeSlider.put(R.id.slider_vertical_sliding_to_left_center,
				mToRightSliderAtCenter);
		oppositeSlider.put(R.id.slider_vertical_sliding_to_left_down1,
				mToRightSliderAtDown);

		oppositeSlider.put(R.id.slider_vertical_sliding_to_right_up,
				mToLeftSliderAtUp);
		oppositeSlider.put(R.id.slider_vertical_sliding_to_right_center,
				mToLeftSliderAtCenter);
		oppositeSlider.put(R.id.slider_vertical_sliding_to_right_down,
				mToLeftSliderAtDown);

		oppositeSlider.put(R.id.slider_vertical_sliding_to_bottom_at_up,
				mToTopSliderAtUp);
		oppositeSlider.put(R.id.slider_vertical_sliding_to_bottom_at_center,
				mToTopSliderAtCenter);
		oppositeSlider.put(R.id.slider_vertical_sliding_to_bottom_at_down,
				mToTopSliderAtDown);

		oppositeSlider.put(R.id.slider_vertical_sliding_to_top_at_up,
				mToBottomSliderAtUp);
		oppositeSlider.put(R.id.slider_vertical_sliding_to_top_at_center,
				mToBottomSliderAtCenter);
		oppositeSlider.put(R.id.slider_vertical_sliding_to_top_at_down,
				mToBottomSliderAtDown);
	}

	/**
	 * The model must not be null here because its id is read after showDocBar returns, even though
	 * showDocBar itself accepts null. The view is updated first, then the apps for that id are
	 * requested.
	 */
	public void showDocBarWithApp(SliderDataModel model) {
		showDocBar(model);

		// Loads apps by the same model id that showDocBar used to choose the slider, so ids 2 to 7
		// line up with the adapters returned by getSliderAppsAdapter.
		DocBarDataService.getInstance().loadSliderApps(mLauncher, model.getId());

	}

	/**
	 * Either recolors every wired slider's content (one-shot flag path) or places and shows the
	 * single slider chosen by the model id for the current orientation; ids outside 2 to 7 and a
	 * null model change nothing.
	 */
	public void showDocBar(SliderDataModel model) {
		// While this flag is set, the call only recolors the slider contents and never reads the
		// model.
		if (SliderDataModel.getIsOnlySliderBackgroundColor()) {
			int SliderBackgroundColor = SliderDataModel
					.getSliderBackgroundColor();
			// Only the six sliders in allSlider are recolored, so before setup this loop does
			// nothing.
			for (Slider slider : allSlider) {
				slider.getContent().setBackgroundColor(SliderBackgroundColor);
			}

			// The flag is cleared here, so the next call takes the layout path unless the flag is
			// set again.
			SliderDataModel.setIsOnlySliderBackgroundColor(false);
		} else {

			// Asked of the launcher each call; if it differs from the orientation used at setup,
			// the slider fields chosen below are null and the null checks leave every slider
			// untouched.
			boolean isPort = mLauncher.getOrientation() == Configuration.ORIENTATION_PORTRAIT;
			if (model != null) {
				int visibility;
				// INVISIBLE hides the slider but keeps it in layout, so its size and gravity are
				// still applied below.
				if (model.isSliderDisplay()) {
					visibility = View.VISIBLE;
				} else {
					visibility = View.INVISIBLE;
				}
				// Both sides are clamped to at least 100 and written back into the model, so the
				// caller's model is changed: a model width of 80 becomes 100.
				if (model.getWidth() < 100) {
					model.setWidth(100);
				}
				if (model.getHeight() < 100) {
					model.setHeight(100);
				}
				FrameLayout.LayoutParams layoutParams;

				// Portrait uses width by height as given; landscape swaps them and adds 25 to the
				// new width, e.g. width 200 and height 150 give portrait params 200 by 150 and
				// landscape params 175 by 200.
				if (isPort) {
					layoutParams = new FrameLayout.LayoutParams(
							model.getWidth(), model.getHeight());
				} else {
					layoutParams = new FrameLayout.LayoutParams(
							model.getHeight() + 25, model.getWidth());
				}
				model.getHeight();
				model.getWidth();
				// Same id mapping as getSliderAppsAdapter: odd ids 3, 5, 7 go to the to-left
				// sliders (portrait) or to-bottom sliders (landscape), even ids 2, 4, 6 to the
				// to-right or to-top sliders, at up, center and down.
				switch (model.getId()) {
				// Id 2: the to-right slider is pinned to the top-left corner in portrait; in
				// landscape the to-top slider sits at the bottom-left, so each panel is anchored
				// on the edge opposite its opening direction.
				case 2:
					if (isPort) {
						if (mToRightSliderAtUp != null) {
							layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
							mToRightSliderAtUp.setVisibility(visibility);
							mToRightSliderAtUp.setLayoutParams(layoutParams);
							mToRightDocBarAppsViewAtUp
									.setSlider(mToRightSliderAtUp);
							// The content view is given its slider before it is redrawn, so the
							// redraw can use the new slider.
							mToRightDocBarAppsViewAtUp.invalidate();
						}
					} else {
						if (mToTopSliderAtUp != null) {
							layoutParams.gravity = Gravity.LEFT | Gravity.BOTTOM;
							mToTopSliderAtUp.setVisibility(visibility);
							mToTopSliderAtUp.setLayoutParams(layoutParams);
							mToTopDocBarAppsViewAtUp
									.setSlider(mToTopSliderAtUp);
							mToTopDocBarAppsViewAtUp.invalidate();
						}
					}
					break;
				// Id 3: mirror of id 2, anchored top-right in portrait and top-left in landscape.
				case 3:
					if (isPort) {
						if (mToLeftSliderAtUp != null) {
							layoutParams.gravity = Gravity.TOP | Gravity.RIGHT;
							mToLeftSliderAtUp.setVisibility(visibility);
							mToLeftSliderAtUp.setLayoutParams(layoutParams);
							// Here the slider itself is invalidated rather than its content view,
							// and its content is told its slider after that.
							mToLeftSliderAtUp.invalidate();
							mToLeftDocBarAppsViewAtUp.setSlider(mToLeftSliderAtUp);
						}
					} else {
						if (mToBottomSliderAtUp != null) {
							layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
							mToBottomSliderAtUp.setVisibility(visibility);
							mToBottomSliderAtUp.setLayoutParams(layoutParams);
							mToBottomSliderAtUp.invalidate();
							// Only this case also requests a new layout pass after replacing the
							// layout params.
							mToBottomSliderAtUp.requestLayout();
							mToBottomDocBarAppsViewAtUp
									.setSlider(mToBottomSliderAtUp);
						}
					}
					break;
				// Id 5: centered vertically on the right edge in portrait, centered horizontally
				// on the top edge in landscape.
				case 5:
					if (isPort) {
						if (mToLeftSliderAtCenter != null) {
							layoutParams.gravity = Gravity.RIGHT
									| Gravity.CENTER_VERTICAL;
							mToLeftSliderAtCenter.setVisibility(visibility);
							mToLeftSliderAtCenter.setLayoutParams(layoutParams);
							mToLeftDocBarAppsViewAtCenter
									.setSlider(mToLeftSliderAtCenter);
							mToLeftDocBarAppsViewAtCenter.invalidate();
						}
					} else {
						if (mToBottomSliderAtCenter != null) {
							layoutParams.gravity = Gravity.TOP
									| Gravity.CENTER_HORIZONTAL;
							mToBottomSliderAtCenter.setVisibility(visibility);
							mToBottomSliderAtCenter
									.setLayoutParams(layoutParams);
							mToBottomDocBarAppsViewAtCenter
									.setSlider(mToBottomSliderAtCenter);
							mToBottomDocBarAppsViewAtCenter.invalidate();
						}
					}
					break;
				// Id 4: centered vertically on the left edge in portrait, centered horizontally on
				// the bottom edge in landscape.
				case 4:
					if (isPort) {
						if (mToRightSliderAtCenter != null) {
							layoutParams.gravity = Gravity.LEFT
									| Gravity.CENTER_VERTICAL;
							mToRightSliderAtCenter.setVisibility(visibility);
							mToRightSliderAtCenter
									.setLayoutParams(layoutParams);
							mToRightDocBarAppsViewAtCenter
									.setSlider(mToRightSliderAtCenter);
							mToRightDocBarAppsViewAtCenter.invalidate();
						}
					} else {
						if (mToTopSliderAtCenter != null) {
							layoutParams.gravity = Gravity.BOTTOM
									| Gravity.CENTER_HORIZONTAL;
							mToTopSliderAtCenter.setVisibility(visibility);
							mToTopSliderAtCenter.setLayoutParams(layoutParams);
							mToTopDocBarAppsViewAtCenter
									.setSlider(mToTopSliderAtCenter);
							mToTopDocBarAppsViewAtCenter.invalidate();
						}
					}
					break;
				// Id 7: bottom-right in portrait, top-right in landscape.
				case 7:
					if (isPort) {
						if (mToLeftSliderAtDown != null) {
							layoutParams.gravity = Gravity.BOTTOM
									| Gravity.RIGHT;
							mToLeftSliderAtDown.setVisibility(visibility);
							mToLeftSliderAtDown.setLayoutParams(layoutParams);
							mToLeftDocBarAppsViewAtDown
									.setSlider(mToLeftSliderAtDown);
							mToLeftDocBarAppsViewAtDown.invalidate();
						}
					} else {
						if (mToBottomSliderAtDown != null) {
							layoutParams.gravity = Gravity.TOP | Gravity.RIGHT;
							mToBottomSliderAtDown.setVisibility(visibility);
							mToBottomSliderAtDown.setLayoutParams(layoutParams);
							mToBottomDocBarAppsViewAtDown
									.setSlider(mToBottomSliderAtDown);
							mToBottomDocBarAppsViewAtDown.invalidate();
						}
					}

					break;
				// Id 6: bottom-left in portrait, bottom-right in landscape.
				case 6:
					if (isPort) {
						if (mToRightSliderAtDown != null) {
							layoutParams.gravity = Gravity.LEFT
									| Gravity.BOTTOM;
							mToRightSliderAtDown.setVisibility(visibility);
							mToRightSliderAtDown.setLayoutParams(layoutParams);
							mToRightDocBarAppsViewAtDown
									.setSlider(mToRightSliderAtDown);
							mToRightDocBarAppsViewAtDown.invalidate();
						}
					} else {
						if (mToTopSliderAtDown != null) {
							layoutParams.gravity = Gravity.BOTTOM
									| Gravity.RIGHT;
							mToTopSliderAtDown.setVisibility(visibility);
							mToTopSliderAtDown.setLayoutParams(layoutParams);
							mToTopDocBarAppsViewAtDown
									.setSlider(mToTopSliderAtDown);
							mToTopDocBarAppsViewAtDown.invalidate();
						}
					}
					break;
				}
			}
		}

	}

	/**
	 * Rebinds the adapters of the orientation that was set up.
	 */
	public void notifyTextColorChanged() {
		// Covers the six ids that getSliderAppsAdapter maps; each result is used with no null
		// check, so this needs setup already done in the orientation the resources report now.
		for (int id = 2; id <= 7; id++) {
			getSliderAppsAdapter(id).notifyDataSetChanged();
		}
	}

	/**
	 * Picks the adapter for the id by the orientation the resources report now; returns null for
	 * any id outside 2 to 7 and before setup, since the fields are still null then.
	 */
	public DocBarItemInfoAdapter getSliderAppsAdapter(int sliderModelId) {
		boolean isPort = mLauncher.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
		DocBarItemInfoAdapter adapter = null;
		switch (sliderModelId) {
		case 3:
			if (isPort) {
				adapter = mToLeftSliderAtUpApplicationsAdapter;
			} else {
				adapter = mToBottomApplicationsAdapterAtUp;
			}

			break;

		case 5:
			if (isPort) {
				adapter = mToLeftSliderAtCenterApplicationsAdapter;
			} else {
				adapter = mToBottomApplicationsAdapterAtCenter;
			}
			break;
		case 7:
			if (isPort) {
				adapter = mToLeftSliderAtDownApplicationsAdapter;
			} else {
				adapter = mToBottomApplicationsAdapterAtDown;
			}
			break;
		case 2:
			if (isPort) {
				adapter = mToRightSliderAtUpApplicationsAdapter;
			} else {
				adapter = mToTopApplicationsAdapterAtUp;
			}
			break;
		case 4:
			if (isPort) {
				adapter = mToRightSliderAtCenterApplicationsAdapter;
			} else {
				adapter = mToTopApplicationsAdapterAtCenter;
			}
			break;
		case 6:
			if (isPort) {
				adapter = mToRightSliderAtDownApplicationsAdapter;
			} else {
				adapter = mToTopApplicationsAdapterAtDown;
			}
			break;
		}
		return adapter;
	}

	/**
	 * Maps a content view id to the handle of the same slider; unknown ids, and ids of the
	 * orientation not set up, give null.
	 */
	public DocBarHandleView getHandleViewByAppsViewId(int resourceId) {
		DocBarHandleView handleView = null;
		switch (resourceId) {
		case R.id.content_vertical_sliding_to_left_up:
			handleView = mToLeftDocBarHandleViewAtUp;
			break;
		case R.id.content_vertical_sliding_to_left_center:
			handleView = mToLeftDocBarHandleViewAtCenter;
			break;
		case R.id.content_vertical_sliding_to_left_down:
			handleView = mToLeftDocBarHandleViewAtDown;
			break;
		case R.id.content_vertical_sliding_to_right_up:
			handleView = mToRightDocBarHandleViewAtUp;
			break;
		case R.id.content_vertical_sliding_to_right_center:
			handleView = mToRightDocBarHandleViewAtCenter;
			break;
		case R.id.content_vertical_sliding_to_right_down:
			handleView = mToRightDocBarHandleViewAtDown;
			break;
		case R.id.content_vertical_sliding_to_bottom_at_up:
			handleView = mToBottomDocBarHandleViewAtUp;
			break;
		case R.id.content_vertical_sliding_to_bottom_at_center:
			handleView = mToBottomDocBarHandleViewAtCenter;
			break;
		case R.id.content_vertical_sliding_to_bottom_at_down:
			handleView = mToBottomDocBarHandleViewAtDown;
			break;
		case R.id.content_vertical_sliding_to_top_at_up:
			handleView = mToTopDocBarHandleViewAtUp;
			break;
		case R.id.content_vertical_sliding_to_top_at_center:
			handleView = mToTopDocBarHandleViewAtCenter;
			break;
		case R.id.content_vertical_sliding_to_top_at_down:
			handleView = mToTopDocBarHandleViewAtDown;
			break;
		}
		return handleView;
	}

	/**
	 * Maps a handle view id to its slider; unknown ids, and ids of the orientation not set up,
	 * give null.
	 */
	public Slider getSliderViewByHandleId(int resourceHandleId) {
		Slider slider = null;
		switch (resourceHandleId) {
		case R.id.handle_vertical_sliding_to_left_up:
			slider = mToLeftSliderAtUp;
			break;
		case R.id.handle_vertical_sliding_to_left_center:
			slider = mToLeftSliderAtCenter;
			break;
		case R.id.handle_vertical_sliding_to_left_down:
			slider = mToLeftSliderAtDown;
			break;
		case R.id.handle_vertical_sliding_to_right_up:
			slider = mToRightSliderAtUp;
			break;
		case R.id.handle_vertical_sliding_to_right_center:
			slider = mToRightSliderAtCenter;
			break;
		case R.id.handle_vertical_sliding_to_right_down:
			slider = mToRightSliderAtDown;
			break;
		case R.id.handle_vertical_sliding_to_bottom_at_up:
			slider = mToBottomSliderAtUp;
			break;
		case R.id.handle_vertical_sliding_to_bottom_at_center:
			slider = mToBottomSliderAtCenter;
			break;
		case R.id.handle_vertical_sliding_to_bottom_at_down:
			slider = mToBottomSliderAtDown;
			break;
		case R.id.handle_vertical_sliding_to_top_at_up:
			slider = mToTopSliderAtUp;
			break;
		case R.id.handle_vertical_sliding_to_top_at_center:
			slider = mToTopSliderAtCenter;
			break;
		case R.id.handle_vertical_sliding_to_top_at_down:
			slider = mToTopSliderAtDown;
			break;
		}
		return slider;
	}

	/**
	 * Closes the six sliders of the launcher's current orientation, skipping any that are null, so
	 * it is harmless before setup or after an orientation change.
	 */
	public void closeAllSlider() {
		boolean isPort = mLauncher.getOrientation() == Configuration.ORIENTATION_PORTRAIT;
		if (isPort) {
			if (mToLeftSliderAtUp != null) {
				mToLeftSliderAtUp.close();
			}
			if (mToLeftSliderAtCenter != null) {
				mToLeftSliderAtCenter.close();
			}

			if (mToLeftSliderAtDown != null) {
				mToLeftSliderAtDown.close();
			}

			if (mToRightSliderAtUp != null) {
				mToRightSliderAtUp.close();
			}
			if (mToRightSliderAtCenter != null) {
				mToRightSliderAtCenter.close();
			}
			if (mToRightSliderAtDown != null) {
				mToRightSliderAtDown.close();
			}

		} else {
			if (mToBottomSliderAtUp != null) {
				mToBottomSliderAtUp.close();
			}
			if (mToBottomSliderAtCenter != null) {
				mToBottomSliderAtCenter.close();
			}
			if (mToBottomSliderAtDown != null) {
				mToBottomSliderAtDown.close();
			}

			if (mToTopSliderAtUp != null) {
				mToTopSliderAtUp.close();
			}
			if (mToTopSliderAtCenter != null) {
				mToTopSliderAtCenter.close();
			}
			if (mToTopSliderAtDown != null) {
				mToTopSliderAtDown.close();
			}
		}
	}

	/**
	 * 关闭其他打开的的
	 */
	public void closeOther(Slider currentWorkspace) {
		// Compares view ids rather than references, so every slider in allSlider whose id differs
		// from the given one is closed; the argument must not be null.
		for (Slider slider : allSlider) {
			if (currentWorkspace.getId() != slider.getId()) {
				slider.close();
			}
		}
	}

	/**
	 * Reports whether any slider of the current orientation is open, stopping at the first one
	 * that is. It dereferences all six fields with no null check, so it requires setup in the
	 * orientation the resources report now.
	 */
	public boolean hasOpend() {
		boolean isPort = mLauncher.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
		return isPort
				? (mToLeftSliderAtUp.isOpened()
						|| mToLeftSliderAtCenter.isOpened()
						|| mToLeftSliderAtDown.isOpened()
						|| mToRightSliderAtUp.isOpened()
						|| mToRightSliderAtCenter.isOpened() || mToRightSliderAtDown
							.isOpened())
				: (mToBottomSliderAtUp.isOpened()
						|| mToBottomSliderAtCenter.isOpened()
						|| mToBottomSliderAtDown.isOpened()
						|| mToTopSliderAtUp.isOpened()
						|| mToTopSliderAtCenter.isOpened() || mToTopSliderAtDown
							.isOpened());

	}

	/**
	 * The handle id must belong to a slider of the set-up orientation; any other id makes the
	 * lookup return null and the close call throws.
	 */
	public void closeSliderByHandleId(int resourceHandleId) {
		Slider slider = getSliderViewByHandleId(resourceHandleId);
		slider.close();
	}

	/**
	 * @param v
	 *            出发handle的所在的workspace
	 * @param isFull
	 *            当前workspace是否已经完全打开
	 */
	public void processShow(View v, boolean isFull) {
		// Full-open case: if the opposite slider is visible but still closed and the current
		// slider plus the opposite handle would reach MAX_WIDTH, the current slider's width
		// (portrait) or height (landscape) is shrunk so the opposite handle stays uncovered.
		if (isFull) {
			// v must be a Slider, since it is cast with no check.
			Slider currentWorkspace = (Slider) v;
			boolean isPort = mLauncher.getOrientation() == Configuration.ORIENTATION_PORTRAIT;
			int id = currentWorkspace.getId();
			int width = currentWorkspace.getWidth();
			int height = currentWorkspace.getHeight();

			// Reads this instance's map; in the orientation not set up, or for an id missing from
			// the map, this is null and the method returns without changes.
			Slider workspace = getOppositeSlider().get(id);

			if (null == workspace) {
				return;
			}

			// The opposite slider's handle size is what must stay clear, so it is the one added to
			// the current slider's size below.
			View handle = workspace.getHandle();
			int compareValue;
			if (isPort) {
				compareValue = width + handle.getWidth();
				// Worked example with MAX_WIDTH taken as 480: a current width of 450 and a handle
				// width of 40 give 490, which reaches 480, so the width is set to 480 - 40 = 440.
				if (compareValue >= DocBarManagerActivity.MAX_WIDTH) {
					// An opposite slider that is already open, or not visible, leaves the current
					// size alone in portrait.
					if (!workspace.isOpened()
							&& workspace.getVisibility() == View.VISIBLE) {
						FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) currentWorkspace
								.getLayoutParams();
						// The params object is changed in place, so the new width only shows once
						// a layout pass runs; the pass is requested through the opposite slider.
						layoutParams.width = DocBarManagerActivity.MAX_WIDTH
								- handle.getWidth();
						workspace.requestLayout();
						workspace.invalidate();
					}
				}
			} else {
				// Landscape measures heights and allows 25 less than MAX_WIDTH, matching the 25
				// added to the landscape width in showDocBar.
				compareValue = height + handle.getHeight();
				if (compareValue >= DocBarManagerActivity.MAX_WIDTH - 25) {
					if (!workspace.isOpened()
							&& workspace.getVisibility() == View.VISIBLE) {
						FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) currentWorkspace
								.getLayoutParams();
						// In landscape the height is set to MAX_WIDTH - 25 - handle height whether
						// or not the opposite slider is open; only this first branch skips
						// requesting a layout pass.
						layoutParams.height = DocBarManagerActivity.MAX_WIDTH
								- 25 - handle.getHeight();
					} else {
						FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) currentWorkspace
								.getLayoutParams();
						layoutParams.height = DocBarManagerActivity.MAX_WIDTH
								- 25 - handle.getHeight();
						workspace.requestLayout();
						workspace.invalidate();
					}
				}
			}

		} else {
			// Partly-open case: the check runs the other way, shrinking the already-open opposite
			// slider when it and the current slider together would reach MAX_WIDTH.
			Slider currentWorkspace = (Slider) v;
			boolean isPort = mLauncher.getOrientation() == Configuration.ORIENTATION_PORTRAIT;
			int id = currentWorkspace.getId();
			int width = currentWorkspace.getWidth();
			int height = currentWorkspace.getHeight();
			// Reads the map through the launcher's static docBarLauncherView rather than this
			// instance; the result is then used with no null check.
			Slider workspace = Launcher.docBarLauncherView.getOppositeSlider().get(id);
			int compareValue;
			if (isPort) {
				// Compares the two sliders' own widths first; the shrink below happens only when
				// the opposite slider plus the current handle width is strictly greater than
				// MAX_WIDTH.
				compareValue = width + workspace.getWidth();
				if (compareValue >= DocBarManagerActivity.MAX_WIDTH) {
					if (workspace.isOpened()
							&& workspace.getVisibility() == View.VISIBLE) {
						FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) workspace
								.getLayoutParams();
						// E.g. with MAX_WIDTH taken as 480, an opposite width of 460 and a current
						// handle width of 30 give 490 > 480, so the opposite width becomes 480 -
						// 30 = 450.
						if (workspace
								.getWidth()
								+ currentWorkspace.getHandle().getWidth() > DocBarManagerActivity.MAX_WIDTH) {
							layoutParams.width = DocBarManagerActivity.MAX_WIDTH
									- currentWorkspace.getHandle().getWidth();
							workspace.requestLayout();
							workspace.invalidate();
						}
					}
				}
			} else {
				// Landscape tests the sum of heights against the full MAX_WIDTH, while the new
				// height below subtracts 25 as well as the current handle height.
				compareValue = height + workspace.getHeight();
				if (compareValue >= DocBarManagerActivity.MAX_WIDTH) {
					if (workspace.isOpened()
							&& workspace.getVisibility() == View.VISIBLE) {
						FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) workspace
								.getLayoutParams();
						// Sum of the opposite slider's height and the current handle's height;
						// only when it exceeds MAX_WIDTH is the opposite slider shrunk.
						int max = workspace.getHeight()
								+ currentWorkspace.getHandle().getHeight();
						if (max > DocBarManagerActivity.MAX_WIDTH) {
							layoutParams.height = DocBarManagerActivity.MAX_WIDTH
									- 25
									- currentWorkspace.getHandle().getHeight();
							workspace.requestLayout();
							workspace.invalidate();
						}
					}
				}
			}
		}
	}

	/**
	 * A null theme is ignored. Otherwise all six content views of the orientation the resources
	 * report now are themed, with no null check, so setup must already be done in that
	 * orientation.
	 */
	public void applyTheme(PandaTheme pandaTheme) {
		if (pandaTheme != null) {
			boolean isPort = mLauncher.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
			if (isPort) {
				mToLeftDocBarAppsViewAtUp.applyTheme(pandaTheme);
				mToLeftDocBarAppsViewAtCenter.applyTheme(pandaTheme);
				mToLeftDocBarAppsViewAtDown.applyTheme(pandaTheme);

				mToRightDocBarAppsViewAtUp.applyTheme(pandaTheme);
				mToRightDocBarAppsViewAtCenter.applyTheme(pandaTheme);
				mToRightDocBarAppsViewAtDown.applyTheme(pandaTheme);
			} else {
				mToTopDocBarAppsViewAtUp.applyTheme(pandaTheme);
				mToTopDocBarAppsViewAtCenter.applyTheme(pandaTheme);
				mToTopDocBarAppsViewAtDown.applyTheme(pandaTheme);

				mToBottomDocBarAppsViewAtUp.applyTheme(pandaTheme);
				mToBottomDocBarAppsViewAtCenter.applyTheme(pandaTheme);
				mToBottomDocBarAppsViewAtDown.applyTheme(pandaTheme);
			}

		}
	}

}
