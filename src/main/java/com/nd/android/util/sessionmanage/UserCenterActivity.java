/*
 * A web page that shows the account page for the current session, with an options menu item that
 * opens the purchase records.
 */
package com.nd.android.util.sessionmanage;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.nd.android.pandahome.R;
import com.nd.android.util.SystemConst;

/**
 * The 91 account page of the current session; its menu opens the purchase records.
 */
public class UserCenterActivity extends AbsTitleWebActivity {
	private static final int MENU_PAY_DETAIL = 1;

	@Override
	protected void onCreateAfter(Bundle savedInstanceState) {
		// The session id is appended as it stands; when signed out, getSessionId is null and the
		// URL carries the text "null".
		web.loadUrl(SystemConst.LOGIN_URL + "&sessionid=" + SessionManage.getSessionId());
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// The item id is what onOptionsItemSelected checks to open PayDetailActivity.
		menu.add(0, MENU_PAY_DETAIL, 0, R.string.menu_pay_detail);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == MENU_PAY_DETAIL) {
			startActivity(new Intent(this, PayDetailActivity.class));
			return true;
		}
		// Other items go to the base class.
		return super.onOptionsItemSelected(item);
	}
}
