/*
 * A CheckedTextView that adds no behaviour of its own; the shorter constructors chain to the
 * three-argument one with null attributes and default style 0.
 */
package com.nd.android.util.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckedTextView;

public class MenuCheckedTextView extends CheckedTextView {

	public MenuCheckedTextView(Context context) {
		this(context, null);
	}

	public MenuCheckedTextView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MenuCheckedTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
