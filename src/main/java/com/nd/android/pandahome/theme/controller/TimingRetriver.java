/*
 * Pairs the minute values in the "particular" schedule table with wallpaper paths or timing theme
 * IDs, cycling the shorter list. The static way and mode fields pick what is read, so callers set
 * them before calling Retriver. The pairing is built in a local map, and Retriver returns the
 * Integer 2 on every path.
 */
package com.nd.android.pandahome.theme.controller;

import android.content.Context;
import android.database.Cursor;

import com.nd.android.pandahome.theme.provider.DBUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class TimingRetriver {
    public Context mContext;
    /**
     * Only way == 2 reads anything. Within that branch, mode 0 selects wallpaper paths and any
     * other mode selects theme IDs.
     */
    public static int way;
    public static int mode;

    public TimingRetriver(Context context) {
        mContext = context;
    }

    public static Object Retriver(Context context, long Time) {
        DBUtil db = new DBUtil(context);
        @SuppressWarnings("unused")
        Cursor wCursor, mCursor;
        ArrayList<String> mList = new ArrayList<String>();
        @SuppressWarnings("unused")
        ArrayList<Integer> wList = new ArrayList<Integer>();
        HashMap<Integer, String> map = new HashMap<Integer, String>();
        if (way == 2) {
            wCursor = db.query("select * from particular order by minute asc");
            if (mode == 0) {
                mCursor = db.query("select _data from wallpaper_selected");
            } else {
                mCursor = db.query("select ThemeID from TimingTheme");
            }
            if (wCursor.moveToFirst()) {
                for (int row = 0; row < wCursor.getCount(); row++) {
                    // Reads column index 1 of each "particular" row, which the query orders by its
                    // minute column in ascending order.
                    wList.add(wCursor.getInt(1));
                    wCursor.moveToNext();
                }
            }
            wCursor.close();
            if (mCursor.moveToFirst()) {
                for (int row2 = 0; row2 < mCursor.getCount(); row2++) {
                    String mId = mCursor.getString(0);
                    mList.add(mId);
                    mCursor.moveToNext();
                }
            }
            mCursor.close();
            int max = 0, wLength = wList.size(), mLength = mList.size();
            if (wLength > mLength) {
                max = wLength;
            } else {
                max = mLength;
            }
            // pairing needs entries on both sides
            if (wLength > 0 && mLength > 0) {
                // Pairs entries cyclically over the longer list. For example, 3 minutes and 2 IDs
                // give w0→m0, w1→m1, w2→m0. If two rows share a minute, the later put overwrites
                // the earlier one.
                for (int i = 0; i < max; i++) {
                    map.put(wList.get(i % wLength), mList.get(i % mLength));
                }
            }
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(System.currentTimeMillis());
            int k = c.get(Calendar.HOUR_OF_DAY);
            int t = k * 60 + c.get(Calendar.MINUTE);
        }
        // The result is 2 whether or not way equals 2.
        return 2;
    }
}
