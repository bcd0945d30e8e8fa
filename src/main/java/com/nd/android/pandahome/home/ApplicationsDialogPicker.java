/*
 * An AlertDialog subclass with only the cancelable constructor, reachable from subclasses and this
 * package.
 */
package com.nd.android.pandahome.home;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class ApplicationsDialogPicker extends AlertDialog {

     protected ApplicationsDialogPicker(Context context, boolean cancelable,
             DialogInterface.OnCancelListener cancelListener) {
         super(context, cancelable, cancelListener);
     }

}
