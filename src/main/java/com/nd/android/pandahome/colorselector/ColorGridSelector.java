/*
 * Offers a color dialog built from a grid of preset colors read from the grid_colors string array,
 * with a button that opens the RGB ColorSelector for a custom value. A sample text view previews
 * currentColor as either its text or its background, with otherColor in the other role, depending
 * on type. Grid clicks, and the nested ColorSelector through onColorSelected, both update
 * currentColor and the preview; only the confirm button passes currentColor to the caller's
 * listener.
 */
package com.nd.android.pandahome.colorselector;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.android.pandahome.R;

public class ColorGridSelector extends AlertDialog implements
        DialogInterface.OnClickListener, View.OnClickListener,
        ColorSelector.OnColorSelectedListener {

    /**
     * Chooses which role currentColor takes in the preview; any other value leaves the preview
     * colors unset.
     */
    public final static int TYPE_TEXT_COLOR = 1;
    public final static int TYPE_BACK_COLOR = 2;

    private ColorSelector.OnColorSelectedListener mOnColorListener;
    private View selectorView;
    private TextView displaySelectedColorView = null;
    private GridView colorGrid = null;
    private Button userDefindButton;
    private int currentColor = 0;
    private int otherColor = 0;
    private int type = TYPE_TEXT_COLOR;
    Context mContext;
    /**
     * Raw strings parsed with Color.parseColor each time a cell is shown or clicked; an entry it
     * cannot parse throws IllegalArgumentException at that point.
     */
    private String[] colors;

    public ColorGridSelector(Context context, int color, int otherColor,
            int type, ColorSelector.OnColorSelectedListener onColorListener) {
        super(context);
        colors = context.getResources().getStringArray(R.array.grid_colors);
        selectorView = getLayoutInflater().inflate(
                R.layout.color_grid_selector, null);
        mOnColorListener = onColorListener;
        setView(selectorView);
        mContext = context;
        currentColor = color;
        this.otherColor = otherColor;
        this.type = type;
        setTitle(context.getResources().getString(
                R.string.color_grid_selector_color_select));
        setButton(context.getResources().getString(
                R.string.common_button_confirm), this);
        setButton2(
                context.getResources().getString(
                        R.string.common_button_cancell),
                (DialogInterface.OnClickListener) null);

        initView();
    }

    private void initView() {
        displaySelectedColorView = (TextView) selectorView
                .findViewById(R.id.DisplaySelectedColor);
        // Same role mapping as onItemClick and onColorSelected; the three switches must change
        // together.
        switch (type) {
        case ColorGridSelector.TYPE_TEXT_COLOR:
            displaySelectedColorView.setTextColor(currentColor);
            displaySelectedColorView.setBackgroundColor(otherColor);
            break;
        case ColorGridSelector.TYPE_BACK_COLOR:
            displaySelectedColorView.setTextColor(otherColor);
            displaySelectedColorView.setBackgroundColor(currentColor);
            break;
        }
        colorGrid = (GridView) selectorView.findViewById(R.id.colorGrid);
        colorGrid.setAdapter(new ColorGridAdapter());
        userDefindButton = (Button) selectorView
                .findViewById(R.id.user_defind_color);
        userDefindButton.setOnClickListener(this);
        
        colorGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v,
                    int position, long id) {
                // getItemAtPosition goes through ColorGridAdapter.getItem, so a cell holding
                // "#FF0000" yields 0xFFFF0000 as the new color.
                currentColor = ((Integer) parent.getItemAtPosition(position))
                        .intValue();
                switch (type) {
                case ColorGridSelector.TYPE_TEXT_COLOR:
                    displaySelectedColorView.setTextColor(currentColor);
                    displaySelectedColorView.setBackgroundColor(otherColor);
                    break;
                case ColorGridSelector.TYPE_BACK_COLOR:
                    displaySelectedColorView.setTextColor(otherColor);
                    displaySelectedColorView.setBackgroundColor(currentColor);
                    break;
                }
            }
        });
    }

    public void onClick(DialogInterface dialog, int which) {
        // The constructor's listener must be non-null: it is called here without a check, and a
        // null one throws NullPointerException on confirm.
        mOnColorListener.onColorSelected(currentColor);
    }

    public void onColorSelected(int color) {
        // Called when the nested ColorSelector is confirmed; this dialog stays open, so the custom
        // color still needs a confirm here to reach the caller.
        currentColor = color;
        switch (type) {
        case ColorGridSelector.TYPE_TEXT_COLOR:
            displaySelectedColorView.setTextColor(currentColor);
            displaySelectedColorView.setBackgroundColor(otherColor);
            break;
        case ColorGridSelector.TYPE_BACK_COLOR:
            displaySelectedColorView.setTextColor(otherColor);
            displaySelectedColorView.setBackgroundColor(currentColor);
            break;
        }
    }

    public void onClick(View view) {
        // Passing this as the listener routes the custom color back into onColorSelected, and the
        // nested dialog starts from the current color.
        ColorSelector selector = new ColorSelector(mContext, mContext
                .getResources().getString(
                        R.string.color_grid_selector_color_select_title),
                currentColor, this);
        selector.show();
    }

    public class ColorGridAdapter extends BaseAdapter {
        public final int getCount() {
            return colors.length;
        }

        public final Object getItem(int position) {
            Integer color = Color.parseColor(colors[position]);

            return color;
        }

        public final long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            View view = null;
            // Position 12 renders a text label instead of a swatch and is rebuilt on each call,
            // yet clicking it still takes Color.parseColor(colors[12]) as the color; the array
            // needs at least 13 entries for this branch to appear.
            if (position == 12) {
                TextView textview = new TextView(mContext);
                textview.setLayoutParams(new AbsListView.LayoutParams(60, 40));
                textview.setText(R.string.noncolor);
                textview.setGravity(Gravity.CENTER);
                view = textview;
            } else {
                ImageView image;
                // Only ImageViews are recycled, so a recycled label cell is never reused as a
                // swatch; 60 by 40 is in pixels.
                if (!(convertView instanceof ImageView)) {
                    image = new ImageView(mContext);
                    image.setLayoutParams(new AbsListView.LayoutParams(60, 40));
                } else {
                    image = (ImageView) convertView;
                }
                Integer iColor = Color.parseColor(colors[position]);
                image.setBackgroundColor(iColor);
                view = image;
            }
            return view;
        }
    }

}
