/*
 * Callback that receives a clicked view and a parameter, returning a result.
 */
package com.nd.android.pandahome.fileselector;

import android.view.View;

public interface FileClickCallback {
	Object onClickFile(View view,Object param);
}
