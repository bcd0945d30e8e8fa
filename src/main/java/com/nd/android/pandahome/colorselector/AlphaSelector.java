/*
 * Shows an alpha picker dialog where a seek bar and a text field edit the same value, and two
 * image views plus a label preview it. init wires one EditBarWatcher to both widgets, seeds the
 * bar with defAlpha and refreshes the preview; typing moves the bar and refreshes, while dragging
 * writes the number into the field. The confirm button reports the bar's progress to the listener,
 * and cancel closes without a callback.
 */
package com.nd.android.pandahome.colorselector;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.nd.android.pandahome.R;

public class AlphaSelector extends AlertDialog implements
		DialogInterface.OnClickListener {
	private OnAlphaSelectedListener mCallback;

	private ImageView alphaImageView;
	private ImageView selectAlphaView;
	private TextView alphaTextView;
	private EditText mTextA;
	private SeekBar mSeekA;
	private View selectorView;

	private int defAlpha = 0;
	private boolean locked = false;

	public AlphaSelector(Context context, CharSequence title, int defAlpha,
			OnAlphaSelectedListener listener) {
		super(context);
		this.defAlpha = defAlpha;
		mCallback = listener;
		setTitle(title);
		selectorView = getLayoutInflater().inflate(R.layout.alpha_selector,
				null);
		setView(selectorView);
		init();
		setButton(context.getResources().getString(
				R.string.common_button_confirm), this);
		setButton2(
				context.getResources().getString(
						R.string.common_button_cancell),
				(DialogInterface.OnClickListener) null);
	}

	// do inital
	private void init() {
		alphaImageView = (ImageView) selectorView.findViewById(R.id.AlphaView);
		selectAlphaView = (ImageView) selectorView
				.findViewById(R.id.SelectAlpha);
		alphaTextView = (TextView) selectorView
				.findViewById(R.id.SelectAlphaValue);

		mTextA = (EditText) selectorView.findViewById(R.id.EditTextA);
		mSeekA = (SeekBar) selectorView.findViewById(R.id.SeekBarA);

		EditBarWatcher watcherA = new EditBarWatcher(mTextA, mSeekA);

		mTextA.addTextChangedListener(watcherA);

		mSeekA.setOnSeekBarChangeListener(watcherA);

		mSeekA.setProgress(defAlpha);
		// The secondary progress stays at the starting value, marking the original alpha while the
		// main progress moves.
		mSeekA.setSecondaryProgress(defAlpha);

		update();
	}

	private void update() {
		locked = true;

		int a = mSeekA.getProgress();

		// ImageView.setAlpha takes 0 to 255 here, e.g. 128 draws both images about half
		// transparent.
		alphaImageView.setAlpha(a);
		selectAlphaView.setAlpha(a);
		alphaTextView.setText("" + a);

		locked = false;
	}

	private class EditBarWatcher implements TextWatcher, SeekBar.OnSeekBarChangeListener {

		private EditText editText;
		private SeekBar seekBar;
		/**
		 * Cleared just before a text-driven setProgress so the resulting onProgressChanged does
		 * not write the number back into the field being typed in.
		 */
		private boolean flag = true;

		public EditBarWatcher(EditText editText, SeekBar seekBar) {
			this.editText = editText;
			this.seekBar = seekBar;
		}

		public void afterTextChanged(Editable s) {
			// do nothing
		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			// do nothing
		}

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			try {
				// Empty or non-numeric text throws NumberFormatException, which is swallowed, so
				// the bar and preview keep their last value; out-of-range numbers are clamped by
				// the seek bar to its own range.
				int value = Integer.parseInt(s.toString());
				flag = false;
				seekBar.setProgress(value);
				update();
			} catch (Exception e) {
				// do nothing
			}
		}

		public void onProgressChanged(SeekBar seekbar, int progress,
				boolean fromTouch) {
			if (flag) {
				editText.setText("" + progress);
			}
			flag = true;
		}

		public void onStartTrackingTouch(SeekBar seekbar) {
			// do nothing
		}

		public void onStopTrackingTouch(SeekBar seekbar) {
			// do nothing
		}
	}

	public void onClick(DialogInterface dialog, int which) {
		// Reads the bar, not the text, so text that failed to parse is never reported.
		int r = mSeekA.getProgress();

		if (mCallback != null) {
			mCallback.onAlphaSelected(r);
		}
	}

	public interface OnAlphaSelectedListener {
		void onAlphaSelected(int A);
	}
}
