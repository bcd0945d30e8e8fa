/*
 * Drives the login screen. It prefills the account fields, then sends quick-register, login and
 * find-id requests through SynActionTask objects. Each task reports back to its own Handler, with
 * what set to FLAG_OPERATE_SUCCESS or FLAG_OPERATE_FAIL and obj carrying a user id or error text.
 * Every request shows the WaitingView first, and each handler cancels it before acting. Quick
 * registration opens UserRegisterActivity for a result; on RESULT_OK the returned id and password
 * go into the fields and login is clicked, so registration chains straight into login.
 */
package com.nd.android.util.sessionmanage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.nd.android.pandahome.R;
import com.nd.android.util.SystemConst;
import com.nd.android.util.sessionmanage.action.ActionTask;
import com.nd.android.util.sessionmanage.action.LoginAction;
import com.nd.android.util.sessionmanage.action.RetrieveRegisteredUserIdAction;
import com.nd.android.util.sessionmanage.action.RetrieveUserIdForRegisterAction;
import com.nd.android.util.sessionmanage.action.SynActionTask;
import com.nd.android.util.widget.WaitingView;

public class UserLoginActivity extends Activity {

	/**
	 * Intent extra keys shared with UserRegisterActivity: the user id goes out to it, and both id
	 * and password come back from it.
	 */
	public final static String FLAG_GETED_RESULT = "GetUserid";
	public final static String FLAG_GETED_PASSWORD = "GetPassword";
	public final static String FLAG_OPERATE_CODE_STORE_NAME="operateStoreName";
	/**
	 * Values of Message.what sent to the handlers below; UserRegisterActivity.REG_SUCCESS uses the
	 * same value 0 for success.
	 */
	public final static int FLAG_OPERATE_SUCCESS = 0;
	public final static int FLAG_OPERATE_FAIL = 1;

	/**
	 * Result code set after a successful login; its value -1 equals Activity.RESULT_OK, so callers
	 * checking for RESULT_OK also see it.
	 */
	public static final int SESSION_CHANGED = -1;

	private Context ctx;

	/**
	 * Request code that ties the registration result in onActivityResult back to the
	 * quick-register flow.
	 */
	private final static int REQUEST_FOR_QUICK_REGISTER = 1;

	/**
	 * Called when the activity is first created.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.session_user_login);

		ctx = getBaseContext();
		// Names of remembered sessions: all of them feed the dropdown, and the last entry prefills
		// the id field.
		String[] infoNames = UserSessionInfoService.getRememberedUserSessionInfo(ctx);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line,
				infoNames);
		AutoCompleteTextView textView = ((AutoCompleteTextView) findViewById(R.id.session_multiAutoCompleteTextView_userId));
		if (infoNames.length > 0)
			textView.setText(infoNames[infoNames.length - 1]);
		textView.setAdapter(adapter);
		textView.setThreshold(0);
		findViewById(R.id.session_button_quickRegister).setOnClickListener(quickRegisterListener);
		findViewById(R.id.session_button_login).setOnClickListener(loginListener);
		findViewById(R.id.session_button_searchId).setOnClickListener(searchIdListener);
		TextView backMainView = (TextView) findViewById(R.id.TextViewBack);
		backMainView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// Runs after the remembered-name prefill, so a non-null last successful account (index 0
		// id, index 1 password) overrides it.
		String [] extInfo =UniteLoginUtility.getLastSuccessAccount();
		if(extInfo != null){
			((TextView) findViewById(R.id.session_multiAutoCompleteTextView_userId)).setText(extInfo[0]);
			((TextView) findViewById(R.id.session_editText_password)).setText(extInfo[1]);
		}
		ActivityMethodUtility.createHideInputMethod(this);
		// The click happens last, after every listener is attached. With AUTO_REG the screen goes
		// straight into quick registration, and the flag is passed on to UserRegisterActivity.
		boolean autoReg = getIntent().getBooleanExtra("AUTO_REG", false);
		if (autoReg) {
			findViewById(R.id.session_button_quickRegister).performClick();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		findViewById(R.id.session_linearLayout_main).setBackgroundResource(R.drawable.slide_bg);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case REQUEST_FOR_QUICK_REGISTER :
				if (resultCode == Activity.RESULT_OK) {
					// Registration returned RESULT_OK with the keys above; filling both fields
					// before clicking login makes the login listener read the new account.
					String userId = data.getStringExtra(UserLoginActivity.FLAG_GETED_RESULT);
					String password = data.getStringExtra(UserLoginActivity.FLAG_GETED_PASSWORD);
					AutoCompleteTextView mt = (AutoCompleteTextView) findViewById(R.id.session_multiAutoCompleteTextView_userId);
					mt.setText(userId);
					EditText pass = (EditText) findViewById(R.id.session_editText_password);
					pass.setText(password);
					findViewById(R.id.session_button_login).performClick();
				}else if(resultCode == 99){
					finish();
				}
				break;
		}
	}

	private View.OnClickListener quickRegisterListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Asks for a fresh user id to register; on success quickRegisterHandler receives it as
			// a String in msg.obj.
			ActionTask task = new SynActionTask(ctx, new RetrieveUserIdForRegisterAction());

			showProgress();
			try {
				task.execute(quickRegisterHandler);
			} catch (Exception e) {
				cancelProgress();
				Toast.makeText(ctx, R.string.session_message_get91IdFail, Toast.LENGTH_LONG).show();
			}
		}
	};
	private Handler quickRegisterHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			cancelProgress();
			if (msg.what == FLAG_OPERATE_SUCCESS) {
				String userId = (String) msg.obj;
				Intent i = new Intent(UserLoginActivity.this, UserRegisterActivity.class);
				i.putExtra(FLAG_GETED_RESULT, userId);
				i.putExtra("AUTO_REG", getIntent().getBooleanExtra("AUTO_REG", false));
				startActivityForResult(i, REQUEST_FOR_QUICK_REGISTER);
			} else {
				Toast.makeText(ctx, (String) msg.obj, Toast.LENGTH_LONG).show();
			}
		}
	};

	private View.OnClickListener loginListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			TextView userIdTextView = (TextView) findViewById(R.id.session_multiAutoCompleteTextView_userId);
			TextView passwordTextView = (TextView) findViewById(R.id.session_editText_password);
			InputMethodManager m = (InputMethodManager) UserLoginActivity.this.ctx
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			m.hideSoftInputFromWindow(v.getWindowToken(), 0);
			// The id is uppercased before sending, so "abc" and "ABC" both log in as "ABC".
			String userId = userIdTextView.getText().toString().toUpperCase();
			String password = passwordTextView.getText().toString();

			boolean autoLogin = ((CheckBox) findViewById(R.id.session_checkBox_autoLogin)).isChecked();
			boolean rememberId = ((CheckBox) findViewById(R.id.session_checkBox_rememberId)).isChecked();

			UserSessionInfo info = new UserSessionInfo();
			info.setUserId(userId);
			info.setPassword(password);
			// The checkbox booleans become 1 or 0, the int form UserSessionInfo holds and
			// UserSessionInfoDao writes to its int columns.
			info.setAutoLogin(autoLogin ? 1 : 0);
			info.setRemember(rememberId ? 1 : 0);

			ActionTask task = new SynActionTask(ctx, new LoginAction());
			showProgress();
			try {
				task.execute(info, UserLoginActivity.this.loginHandler);
			} catch (Exception e) {
				cancelProgress();
				Toast.makeText(ctx, R.string.session_message_loginFail, Toast.LENGTH_LONG).show();
			}
		}
	};
	private Handler loginHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			cancelProgress();
			switch (msg.what) {
				case FLAG_OPERATE_SUCCESS :
					//在后台WebView中加载登录地址，并跟随重定向
					WebView mWebView = new WebView(ctx);
					// Loading each redirect in the same view and returning true keeps the whole
					// redirect chain inside this off-screen WebView.
					mWebView.setWebViewClient( new WebViewClient(){ 
						@Override 
						public boolean shouldOverrideUrlLoading(WebView view, String url) { 
						view.loadUrl(url); 
						return true; 
						} 
						} );
					mWebView.loadUrl(getLoginUrl());
					Toast.makeText(ctx, R.string.session_message_loginSuccess, Toast.LENGTH_LONG).show();
					// The result must be set before finish so the calling activity receives
					// SESSION_CHANGED.
					setResult(UserLoginActivity.SESSION_CHANGED);
					finish();
					break;
				case FLAG_OPERATE_FAIL :
					try{
						// A reason is appended only when obj is non-null and is not the text
						// "null" in any letter case. A non-String obj throws ClassCastException,
						// which falls through to the generic message.
						if (msg.obj != null && !"null".equalsIgnoreCase((String) msg.obj)) {
							Toast.makeText(ctx, (getString(R.string.session_message_loginFail)+ msg.obj), Toast.LENGTH_LONG).show();
						} else {
							Toast.makeText(ctx, getString(R.string.session_message_common_loginFail), Toast.LENGTH_LONG).show();
						}
					}catch(Exception e){
						Toast.makeText(ctx, getString(R.string.session_message_common_loginFail), Toast.LENGTH_LONG).show();
					}
					break;
			}
			super.handleMessage(msg);
		}
	};
	private View.OnClickListener searchIdListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			ActionTask task = new SynActionTask(ctx, new RetrieveRegisteredUserIdAction());
			showProgress();
			try {
				task.execute(searchIdHandler);
			} catch (Exception e) {
				cancelProgress();
				Toast.makeText(ctx, R.string.session_message_searchFail, Toast.LENGTH_LONG).show();
			}

		}
	};
	private Handler searchIdHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			cancelProgress();
			String message = (String) msg.obj;
			// On success obj is the found user id; focus moves to the password field so the user
			// can type it at once.
			if (msg.what == FLAG_OPERATE_SUCCESS) {
				TextView userIdTextView = (TextView) findViewById(R.id.session_multiAutoCompleteTextView_userId);
				TextView passwordTextView = (TextView) findViewById(R.id.session_editText_password);
				userIdTextView.setText(message);
				passwordTextView.requestFocus();
				Toast.makeText(ctx, R.string.session_message_searchSuccess, Toast.LENGTH_LONG).show();
			} else if (message == null || "".equalsIgnoreCase(message)) {
				Toast.makeText(ctx, R.string.session_message_searchFail, Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(ctx, message, Toast.LENGTH_LONG).show();
			}
		}
	};

	/**
	 * Appends "&sessionid=" and the current session id to SystemConst.LOGIN_URL; for a base U and
	 * session id S the result is U&sessionid=S.
	 */
	private String getLoginUrl() {
		StringBuffer buf = new StringBuffer(SystemConst.LOGIN_URL);
		buf.append("&sessionid=").append(SessionManage.getSessionId());
		return buf.toString();
	}

	/**
	 * Thin wrappers over the shared WaitingView, so every request path shows and hides the same
	 * spinner.
	 */
	public void showProgress() {
		WaitingView.showProgress(this);
	}

	public void cancelProgress() {
		WaitingView.cancelProgress();
	}

}
