/*
 * A plain View with the three standard constructors and no drawing or behaviour of its own; the
 * two-argument form passes a default style of 0.
 */
package com.nd.android.pandahome.docbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class ManagerContentView extends View {

    public ManagerContentView(Context context) {
        super(context);
    }

    public ManagerContentView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ManagerContentView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

}
