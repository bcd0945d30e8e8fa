/*
 * Shows an RGB color picker dialog with a seek bar and text field per channel, a ColorView
 * gradient to tap, a preview view and a hex label. The seek bars hold the current color: update
 * reads them and redraws the gradient, preview and hex text, while each EditBarWatcher keeps its
 * field and bar in step. Tapping the gradient writes the sampled channels into the fields, which
 * moves the bars, and sets the preview and label directly. Confirm passes an opaque Color.rgb of
 * the bars to the listener.
 */
package com.nd.android.pandahome.colorselector;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.nd.android.pandahome.R;

public class ColorSelector extends AlertDialog implements
		DialogInterface.OnClickListener {
	private OnColorSelectedListener mCallback;

	private TextView colorTextView;
	private EditText mTextR;
	private EditText mTextG;
	private EditText mTextB;
	private SeekBar mSeekR;
	private SeekBar mSeekG;
	private SeekBar mSeekB;
	private View selectorView;
	private ColorView colorView;
	private View selectColorView;

	private int defColor = 0;
	
	/**
	 * Set while update runs and while a gradient tap writes the fields; update does nothing while
	 * it is set, which stops re-entry.
	 */
	private boolean locked = false;

	public ColorSelector(Context context, CharSequence title, int defColor,
			OnColorSelectedListener listener) {
		super(context);
		this.defColor = defColor;
		mCallback = listener;
		setTitle(title);
		selectorView = getLayoutInflater().inflate(R.layout.colorselector,
				null);
		setView(selectorView);
		setButton(context.getResources().getString(
				R.string.common_button_confirm), this);
		setButton2(
				context.getResources().getString(
						R.string.common_button_cancell),
				(DialogInterface.OnClickListener) null);
		init();
	}

	// do inital, set the watcher
	private void init() {
		colorView = (ColorView) selectorView.findViewById(R.id.ColorView);
		selectColorView = selectorView.findViewById(R.id.SelectColor);
		colorTextView = (TextView) selectorView
				.findViewById(R.id.SelectColorValue);

		mTextR = (EditText) selectorView.findViewById(R.id.EditTextR);
		mTextG = (EditText) selectorView.findViewById(R.id.EditTextG);
		mTextB = (EditText) selectorView.findViewById(R.id.EditTextB);
		mSeekR = (SeekBar) selectorView.findViewById(R.id.SeekBarR);
		mSeekG = (SeekBar) selectorView.findViewById(R.id.SeekBarG);
		mSeekB = (SeekBar) selectorView.findViewById(R.id.SeekBarB);

		EditBarWatcher watcherR = new EditBarWatcher(mTextR, mSeekR);
		EditBarWatcher watcherG = new EditBarWatcher(mTextG, mSeekG);
		EditBarWatcher watcherB = new EditBarWatcher(mTextB, mSeekB);

		mTextR.addTextChangedListener(watcherR);
		mTextG.addTextChangedListener(watcherG);
		mTextB.addTextChangedListener(watcherB);
		mSeekR.setOnSeekBarChangeListener(watcherR);
		mSeekG.setOnSeekBarChangeListener(watcherG);
		mSeekB.setOnSeekBarChangeListener(watcherB);
		colorView.setOnColorSelectChanged(onColorSelectChanged);

		// Channels come from defColor, e.g. 0xFF3366CC gives 51, 102 and 204; its alpha is
		// dropped.
		int r = Color.red(defColor);
		int g = Color.green(defColor);
		int b = Color.blue(defColor);
		mSeekR.setProgress(r);
		mSeekG.setProgress(g);
		mSeekB.setProgress(b);
		mSeekR.setSecondaryProgress(r);
		mSeekG.setSecondaryProgress(g);
		mSeekB.setSecondaryProgress(b);

		update();
	}

	// update all view under the changing status
	private void update() {
		// During a gradient tap each setText reaches onTextChanged, which moves the bar and calls
		// here while locked, so the gradient keeps its colors and is not redrawn from the tapped
		// pixel.
		if (!locked) {
			locked = true;

			int r = mSeekR.getProgress();
			int g = mSeekG.getProgress();
			int b = mSeekB.getProgress();

			colorView.setCurrentColor(r, g, b);
			selectColorView.setBackgroundColor(Color.rgb(r, g, b));

			String sColor = toHexColor(r, g, b);
			colorTextView.setText(sColor);

			locked = false;
		}
	}

	private class EditBarWatcher implements TextWatcher, SeekBar.OnSeekBarChangeListener {

		private EditText editText;
		private SeekBar seekBar;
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
				int value = Integer.parseInt(s.toString());
				flag = false;
				// The flag cleared above makes the following onProgressChanged skip rewriting this
				// field.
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
		int r = mSeekR.getProgress();
		int g = mSeekG.getProgress();
		int b = mSeekB.getProgress();

		if (mCallback != null) {
			// Color.rgb forces alpha to 255, so the reported color is always opaque whatever
			// defColor's alpha was.
			mCallback.onColorSelected(Color.rgb(r, g, b));
		}
	}

	public interface OnColorSelectedListener {
		void onColorSelected(int color);
	}

	/**
	 * Field initializers run before the constructor body, so this listener exists when init
	 * registers it even though it is declared further down.
	 */
	private ColorView.OnColorSelectChanged onColorSelectChanged = new ColorView.OnColorSelectChanged() {
		public void onColorSelectChanged(int oldColor, int newColor) {
			int r = Color.red(newColor);
			int g = Color.green(newColor);
			int b = Color.blue(newColor);

			locked = true;
			
			mTextR.setText("" + r);
			mTextG.setText("" + g);
			mTextB.setText("" + b);
			
			locked = false;

			selectColorView.setBackgroundColor(newColor);
			String sColor = toHexColor(r, g, b);
			colorTextView.setText(sColor);
		}

	};

	/**
	 * Each channel in 0 to 255 becomes two lowercase hex digits, padded with a leading zero; any
	 * other value becomes "00". Example: (255, 8, 300) gives ff, 08 and 00, so "#ff0800".
	 */
	public static String toHexColor(int r, int g, int b) {
		StringBuffer result = new StringBuffer("#");

		String tmp;
		if (r >= 0 && r <= 255) {
			tmp = Integer.toHexString(r);
			if(tmp.length() == 1) result.append('0');
			result.append(tmp);
		} else {
			result.append("00");
		}
		if (g >= 0 && g <= 255) {
			tmp = Integer.toHexString(g);
			if(tmp.length() == 1) result.append('0');
			result.append(tmp);
		} else {
			result.append("00");
		}
		if (b >= 0 && b <= 255) {
			tmp = Integer.toHexString(b);
			if(tmp.length() == 1) result.append('0');
			result.append(tmp);
		} else {
			result.append("00");
		}

		return result.toString();
	}
}
