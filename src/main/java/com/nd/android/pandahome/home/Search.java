/*
 * Implements the launcher's search bar: a text field and an optional voice button that hand search
 * requests to the Launcher set through setLauncher, which must be called before any click, key or
 * startSearch call. startSearch stores the query arguments and opens the launcher's search dialog
 * at once when the bar already sits at the top of its parent. Otherwise it slides the bar up to
 * the parent origin and opens the dialog shortly before the slide ends. stopSearch clears the text
 * and slides the bar back or drops the animation. Typed keys are forwarded to the Launcher, and
 * applyTheme builds the bar's drawables from the current theme, storing built-in defaults back
 * into the theme wrapper.
 */
package com.nd.android.pandahome.home;

import android.app.SearchManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.View.OnLongClickListener;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.Interpolator;
import android.view.animation.Transformation;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.android.pandahome.R;
import com.nd.android.pandahome.ThemeController;
import com.nd.android.pandahome.theme.ThemeManager;
import com.nd.android.pandahome.theme.ThemeResourceWrapper;
import com.nd.android.pandahome.theme.model.PandaTheme;

public class Search extends LinearLayout implements OnClickListener,
		OnKeyListener, OnLongClickListener, ThemeController {
	private final String TAG = "SearchWidget";
	/**
	 * Pixels per millisecond: getAnimationDuration divides getTop() by this, so a bar 120 px below
	 * the parent top slides for 120 ms.
	 */
	private static final float ANIMATION_VELOCITY = 1.0f;

	private Launcher mLauncher;
	private boolean mSelectInitialQuery;
	private String mInitialQuery;
	/**
	 * These four values are kept so showSearchDialog can pass them on later, when it runs from the
	 * delayed runnable after the slide.
	 */
	private Bundle mAppSearchData;
	private boolean mGlobalSearch;
	/**
	 * mMorphAnimation slides the bar to the parent origin; mUnmorphAnimation slides it back, and
	 * stopSearch only starts the second while the first is attached.
	 */
	private Animation mMorphAnimation;
	private Animation mUnmorphAnimation;
	private TextView mSearchText;
	private ImageButton mVoiceButton;

	private Intent mVoiceSearchIntent;
	private SearchManager mSearchManager;

	public Search(Context context, AttributeSet attrs) {
		super(context, attrs);

		Interpolator interpolator = new AccelerateDecelerateInterpolator();

		// Fill-after keeps the bar drawn at the origin after the slide ends, until stopSearch
		// clears or replaces the animation.
		mMorphAnimation = new ToParentOriginAnimation();
		mMorphAnimation.setFillBefore(false);
		mMorphAnimation.setFillAfter(true);
		mMorphAnimation.setInterpolator(interpolator);
		mMorphAnimation.setAnimationListener(new AnimationListener() {
			// The dialog is opened this many milliseconds before the slide finishes.
			private static final long TIME_BEFORE_ANIMATION_END = 80;

			public void onAnimationStart(Animation animation) {
				// For a 300 ms slide the dialog opens at 220 ms; for a 50 ms slide the subtraction
				// is negative and max clamps it to 0, so it opens at once. getHandler() needs the
				// view attached to a window.
				getHandler().postDelayed(mShowSearchDialogRunnable,
						Math.max(mMorphAnimation.getDuration() -
							TIME_BEFORE_ANIMATION_END, 0));
			}

			public void onAnimationEnd(Animation animation) {
			}

			public void onAnimationRepeat(Animation animation) {
			}

			private final Runnable mShowSearchDialogRunnable =
				new Runnable() {
				public void run() {
					showSearchDialog();
				}
			};
		});

		mUnmorphAnimation = new FromParentOriginAnimation();
		// Fill-before draws the first frame at the origin, matching where the morph left the bar,
		// and the end listener clears the animation so the bar draws at its laid-out position
		// again.
		mUnmorphAnimation.setFillBefore(true);
		mUnmorphAnimation.setFillAfter(false);
		mUnmorphAnimation.setInterpolator(interpolator);
		mUnmorphAnimation.setAnimationListener(new AnimationListener() {
			public void onAnimationStart(Animation animation) {
			}

			public void onAnimationEnd(Animation animation) {
				clearAnimation();
			}

			public void onAnimationRepeat(Animation animation) {
			}
		});

		// The same intent is started by startVoiceSearch and resolved in
		// configureVoiceSearchButton to decide whether the voice button is shown.
		mVoiceSearchIntent = new Intent(RecognizerIntent.ACTION_WEB_SEARCH);
		mVoiceSearchIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
				RecognizerIntent.LANGUAGE_MODEL_WEB_SEARCH);

		mSearchManager = (SearchManager) getContext().getSystemService(
				Context.SEARCH_SERVICE);
	}

	/**
	 * Registered on the text field, the voice button and the whole bar; only the voice button
	 * starts recognition, every other source asks the Launcher to begin a search.
	 */
	public void onClick(View v) {
		if (v == mVoiceButton) {
			startVoiceSearch();
		} else {
			mLauncher.onSearchRequested();
		}
	}

	/**
	 * If no activity handles the voice intent, the failure is only logged and nothing else
	 * happens.
	 */
	private void startVoiceSearch() {
		try {
			getContext().startActivity(mVoiceSearchIntent);
		} catch (ActivityNotFoundException ex) {
			Log.w(TAG, "Could not find voice search activity");
		}
	}

	public void setQuery(String query) {
		// An empty string, as stopSearch passes, clears the field.
		mSearchText.setText(query, TextView.BufferType.NORMAL);
	}

	public void startSearch(String initialQuery, boolean selectInitialQuery,
			Bundle appSearchData, boolean globalSearch) {
		mInitialQuery = initialQuery;
		mSelectInitialQuery = selectInitialQuery;
		mAppSearchData = appSearchData;
		mGlobalSearch = globalSearch;

		// At the top there is nowhere to slide, so the dialog opens immediately without any
		// animation.
		if (isAtTop()) {
			showSearchDialog();
		} else {
			// The soft keyboard is requested only when the hardware keyboard is hidden.
			if (getContext().getResources().getConfiguration().hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_YES) {
				((InputMethodManager) getContext().getSystemService(
						Context.INPUT_METHOD_SERVICE)).showSoftInput(this, 0,
						null);
			}

			// Skipping a restart matters: each start of the morph posts another show-dialog
			// runnable, so a second startSearch during the slide would open the dialog twice.
			if (getAnimation() != mMorphAnimation) {
				mMorphAnimation.setDuration(getAnimationDuration());
				startAnimation(mMorphAnimation);
			}
		}
	}

	private void showSearchDialog() {
		mLauncher.showSearchDialog(mInitialQuery, mSelectInitialQuery,
				mAppSearchData, mGlobalSearch);
	}

	public void stopSearch(boolean animate) {
		setQuery("");

		// Only a bar that was moved by the morph needs undoing; with no animation or the unmorph
		// already running, only the text is cleared.
		if (getAnimation() == mMorphAnimation) {
			// Without animation, or when the bar is already at the top, clearing the fill-after
			// animation snaps the bar back to its laid-out place at once.
			if (animate && !isAtTop()) {
				mUnmorphAnimation.setDuration(getAnimationDuration());
				startAnimation(mUnmorphAnimation);
			} else {
				clearAnimation();
			}
		}
	}

	private boolean isAtTop() {
		return getTop() == 0;
	}

	private int getAnimationDuration() {
		return (int) (getTop() / ANIMATION_VELOCITY);
	}

	@Override
	public void clearAnimation() {
		Animation animation = getAnimation();
		if (animation != null) {
			super.clearAnimation();
			if (animation.hasEnded() && animation.getFillAfter() &&
					animation.willChangeBounds()) {
				((View) getParent()).invalidate();
			} else {
				invalidate();
			}
		}
	}

	/**
	 * Returning false leaves the key to the text field's own handling; system keys and the five
	 * D-pad keys take that path, so focus movement keeps working.
	 */
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if (event.isSystem()) {
			return false;
		}

		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_UP:
		case KeyEvent.KEYCODE_DPAD_DOWN:
		case KeyEvent.KEYCODE_DPAD_RIGHT:
		case KeyEvent.KEYCODE_DPAD_LEFT:
		case KeyEvent.KEYCODE_DPAD_CENTER:
			return false;
		}

		// Every other key is handed to the Launcher by action, and the Launcher's return value
		// tells whether the key was consumed; unknown actions fall through to false.
		switch (event.getAction()) {
		case KeyEvent.ACTION_DOWN:
			return mLauncher.onKeyDown(keyCode, event);

		case KeyEvent.ACTION_UP:
			return mLauncher.onKeyUp(keyCode, event);

		case KeyEvent.ACTION_MULTIPLE:
			return mLauncher.onKeyMultiple(keyCode, event.getRepeatCount(),
					event);
		}

		return false;
	}

	public boolean onLongClick(View v) {
		// Long presses on the text field or voice button are reported as a long press on the whole
		// bar.
		return performLongClick();
	}

	@Override
	protected void onFinishInflate() {
		// The child views must be looked up before applyTheme, which uses mSearchText and finds
		// the same children again.
		super.onFinishInflate();

		mSearchText = (TextView) findViewById(R.id.search_src_text);
		mVoiceButton = (ImageButton) findViewById(R.id.search_voice_btn);

		mSearchText.setOnKeyListener(this);

		mSearchText.setOnClickListener(this);
		mVoiceButton.setOnClickListener(this);
		setOnClickListener(this);

		mSearchText.setOnLongClickListener(this);
		mVoiceButton.setOnLongClickListener(this);
		// These compound drawables are the unthemed defaults; applyTheme replaces them when a
		// current theme exists.
		Drawable googlePlaceholder = getContext().getResources()
				.getDrawable(R.drawable.placeholder_google);
		mSearchText.setCompoundDrawablesWithIntrinsicBounds(googlePlaceholder,
				null, getContext().getResources().getDrawable(
						R.drawable.search_btn_search), null);
		configureVoiceSearchButton();

		// tv is the same view as mSearchText. Top and bottom padding are read before applyTheme
		// sets a new background, because a background drawable can bring its own padding;
		// afterwards left and right are forced to 12 and 7 px while the saved top and bottom are
		// kept.
		TextView tv = (TextView) this.findViewById(R.id.search_src_text);
		int t = tv.getPaddingTop();
		int b = tv.getPaddingBottom();
		applyTheme(ThemeManager.getCurrentTheme());
		tv.setPadding(12, t, 7, b);
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	/**
	 * The voice button is removed from layout (GONE) when no activity resolves the voice search
	 * intent as a default match.
	 */
	private void configureVoiceSearchButton() {
		final PackageManager pm = getContext().getPackageManager();
		final ResolveInfo ri = pm.resolveActivity(mVoiceSearchIntent,
				PackageManager.MATCH_DEFAULT_ONLY);
		final boolean voiceSearchVisible = ri != null;
		mVoiceButton.setVisibility(voiceSearchVisible ? View.VISIBLE
				: View.GONE);
	}

	public void setLauncher(Launcher launcher) {
		this.mLauncher = launcher;
	}

	/**
	 * Translates by the bar's offset from its parent origin scaled by progress: for left 0 and top
	 * 200, halfway gives a shift of (0, -100) and the end draws the bar at (0, 0).
	 */
	private class ToParentOriginAnimation extends Animation {
		@Override
		protected void applyTransformation(float interpolatedTime,
				Transformation t) {
			float dx = -getLeft() * interpolatedTime;
			float dy = -getTop() * interpolatedTime;

			t.getMatrix().setTranslate(dx, dy);
		}
	}

	/**
	 * The reverse of the morph: it starts fully shifted to the origin and reaches zero shift when
	 * interpolatedTime is 1.
	 */
	private class FromParentOriginAnimation extends Animation {
		@Override
		protected void applyTransformation(float interpolatedTime,
				Transformation t) {
			float dx = -getLeft() * (1.0f - interpolatedTime);
			float dy = -getTop() * (1.0f - interpolatedTime);

			t.getMatrix().setTranslate(dx, dy);
		}
	}

	public void applyTheme(PandaTheme theme) {
		// A null theme changes nothing. Each drawable is looked up by key in the theme wrapper,
		// with "_land" appended in landscape; on a miss the built-in resource is used and stored
		// under that key, so later calls find it in the wrapper.
		if (theme != null) {

			ThemeResourceWrapper wrapper = theme.getWrapper();
			int ori = this.getResources().getConfiguration().orientation;

			String key = "search_floater";
			if (ori == Configuration.ORIENTATION_LANDSCAPE) {
				key += "_land";
			}

			View search_plate = findViewById(R.id.search_plate);
			Drawable d = wrapper.getKeyDrawable(key);

			if (d == null) {
				d = getContext().getResources().getDrawable(
						R.drawable.search_floater);
				wrapper.putKeyDrawable(key, d);
			}
			search_plate.setBackgroundDrawable(d);

			StateListDrawable sd = new StateListDrawable();
			// Becomes true when any of the three text-field drawables came from the theme rather
			// than the built-in fallback; it later decides the search button image.
			boolean hasField = false;
			key = "textfield_searchwidget_default";

			if (ori == Configuration.ORIENTATION_LANDSCAPE) {
				key += "_land";
			}

			Drawable textfield_default = wrapper.getKeyDrawable(key);

			if (textfield_default == null) {
				textfield_default = getContext().getResources().getDrawable(
						R.drawable.textfield_searchwidget_default);
				wrapper.putKeyDrawable(key, textfield_default);
			} else {
				hasField = true;
			}

			key = "textfield_searchwidget_selected";

			if (ori == Configuration.ORIENTATION_LANDSCAPE) {
				key += "_land";
			}

			Drawable textfield_selected = wrapper.getKeyDrawable(key);

			if (textfield_selected == null) {
				textfield_selected = getContext().getResources().getDrawable(
						R.drawable.textfield_searchwidget_selected);
				wrapper.putKeyDrawable(key, textfield_selected);
			} else {
				hasField = true;
			}

			key = "textfield_searchwidget_pressed";

			if (ori == Configuration.ORIENTATION_LANDSCAPE) {
				key += "_land";
			}

			Drawable textfield_pressed = wrapper.getKeyDrawable(key);

			if (textfield_pressed == null) {
				textfield_pressed = getContext().getResources().getDrawable(
						R.drawable.textfield_searchwidget_pressed);
				wrapper.putKeyDrawable(key, textfield_pressed);
			} else {
				hasField = true;
			}

			// A StateListDrawable uses the first state set that matches, so order matters: enabled
			// in an unfocused window shows the default, pressed wins over focused, focused and
			// enabled shows the selected image, and plain enabled falls back to the default.
			sd.addState(new int[] { -android.R.attr.state_window_focused,
					android.R.attr.state_enabled }, textfield_default);
			sd.addState(new int[] { android.R.attr.state_pressed },
					textfield_pressed);
			sd.addState(new int[] { android.R.attr.state_enabled,
					android.R.attr.state_focused }, textfield_selected);
			sd.addState(new int[] { android.R.attr.state_enabled },
					textfield_default);

			TextView search_src_text = (TextView) findViewById(R.id.search_src_text);
			search_src_text.setBackgroundDrawable(sd);

			// With no themed search button, a themed text field gets a transparent button image,
			// otherwise the built-in button is used; the choice is stored under the key and reused
			// by later calls.
			Drawable d_go_btn = wrapper.getKeyDrawable("search_btn_search");
			Drawable d_go_speak = wrapper.getKeyDrawable("search_btn_speak");
			if (d_go_btn == null) {
				if (hasField == true) {
					d_go_btn = getResources().getDrawable(R.drawable.trans);
				} else {
					d_go_btn = getResources().getDrawable(
							R.drawable.search_button);
				}

				wrapper.putKeyDrawable("search_btn_search", d_go_btn);
			}

			if (d_go_speak == null) {
				d_go_speak = getResources().getDrawable(
						R.drawable.search_btn_speak);
				wrapper.putKeyDrawable("search_btn_speak", d_go_speak);
			}
			ImageButton ib;
			ib = (ImageButton) this.findViewById(R.id.search_voice_btn);
			// The voice button image is set even when configureVoiceSearchButton has hidden the
			// button.
			ib.setImageDrawable(d_go_speak);
			key = "placeholder_google";
			Drawable googlePlaceholder = wrapper.getKeyDrawable(key);
			if (googlePlaceholder == null) {
				googlePlaceholder = getContext().getResources().getDrawable(
						R.drawable.placeholder_google);
				wrapper.putKeyDrawable(key, googlePlaceholder);
			}
			mSearchText.setCompoundDrawablesWithIntrinsicBounds(
					googlePlaceholder, null, d_go_btn, null);

		}
	}

	public void setIsEnable(boolean enabled) {
		// Enables or disables the bar and both children together, so neither child keeps taking
		// input while the bar is off.
		this.setEnabled(enabled);
		mSearchText.setEnabled(enabled);
		mVoiceButton.setEnabled(enabled);
	}
}
