package com.nd.android.util.payment.space;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

public class BackGroundToast {

    private Toast toast;

    /**
     * @param context
     *            The context to use.
     * @param tipResID
     *            The text to show.
     * @param BGResID
     *            The background to show.
     * @return
     */
    public static BackGroundToast getInstance(Context context, int tipResID, int BGResID) {
        return new BackGroundToast(context, tipResID, BGResID);
    }

    /**
     * @param context
     *            The context to use.
     * @param tip
     *            The text to show.
     * @param BGResID
     *            The background to show.
     * @return
     */
    public static BackGroundToast getInstance(Context context, String tip, int BGResID) {
        return new BackGroundToast(context, tip, BGResID);
    }

    private BackGroundToast(Context context, String tip, int BGResID) {
        toast = Toast.makeText(context, tip, Toast.LENGTH_SHORT);
        LinearLayout parentPanel = (LinearLayout) toast.getView();
        parentPanel.setBackgroundResource(BGResID);
        TextView message = (TextView) parentPanel.findViewById(android.R.id.message);
        message.setGravity(Gravity.CENTER);
    }

    private BackGroundToast(Context context, int tipResID, int BGResID) {
        String text = context.getResources().getString(tipResID);
        toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        LinearLayout parentPanel = (LinearLayout) toast.getView();
        parentPanel.setBackgroundResource(BGResID);
        TextView message = (TextView) parentPanel.findViewById(android.R.id.message);
        message.setGravity(Gravity.CENTER);
    }

    public void show() {
        toast.show();
    }
}
