/*
 * An ArrayAdapter over an ArrayList that adds nothing to the base adapter.
 */
package com.nd.android.pandahome.home;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

public class MyArrayAdapter<T> extends ArrayAdapter<T> {
	public MyArrayAdapter(Context context, int resource, ArrayList<T> objects) {
		super(context, resource, objects);
	}
}
