// Stand-in for the platform's hidden com.android.internal.widget.NumberPicker, gone from current Android: the members DayAndTimePicker calls, handed on to android.widget.NumberPicker.
package com.android.internal.widget;

import android.content.Context;
import android.util.AttributeSet;

public class NumberPicker extends android.widget.NumberPicker {

	public interface OnChangedListener {
		void onChanged(NumberPicker picker, int oldVal, int newVal);
	}

	public static final Formatter TWO_DIGIT_FORMATTER = new Formatter() {
		public String format(int value) {
			return String.format("%02d", value);
		}
	};

	public NumberPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setRange(int start, int end) {
		setMinValue(start);
		setMaxValue(end);
	}

	public void setCurrent(int current) {
		setValue(current);
	}

	public int getCurrent() {
		return getValue();
	}

	public void setSpeed(long speed) {
		setOnLongPressUpdateInterval(speed);
	}

	public void setOnChangeListener(final OnChangedListener listener) {
		setOnValueChangedListener(new OnValueChangeListener() {
			public void onValueChange(android.widget.NumberPicker picker, int oldVal, int newVal) {
				listener.onChanged(NumberPicker.this, oldVal, newVal);
			}
		});
	}
}
