/*
 * Runs the quick registration screen opened by UserLoginActivity. It shows the user id passed in
 * the FLAG_GETED_RESULT extra and checks the typed password. It then sends id and password through
 * a RegisterAction task, whose Handler reports the outcome. On success it hands the id and entered
 * password back with RESULT_OK, so the login screen can log in at once; on failure it stays open
 * and shows the reason. Leaving via either back control returns result 99 when the AUTO_REG extra
 * is set.
 */
package com.nd.android.util.sessionmanage;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.nd.android.pandahome.R;
import com.nd.android.util.sessionmanage.action.ActionTask;
import com.nd.android.util.sessionmanage.action.RegisterAction;
import com.nd.android.util.sessionmanage.action.SynActionTask;
import com.nd.android.util.widget.WaitingView;

public class UserRegisterActivity extends Activity {

	public static final int REG_SUCCESS = 0;

	private Context ctx;

	/**
	 * Called when the activity is first created.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.session_user_register);

		ctx = getBaseContext();

		Button register = (Button) findViewById(R.id.session_button_register);
		Button goBack = (Button) findViewById(R.id.session_button_return);

		register.setOnClickListener(registerListener);
		goBack.setOnClickListener(returnListener);
		TextView userIdTextView = (TextView) findViewById(R.id.session_editText_91Id);
		// The id comes from the login screen's quick-register handler, which received it from
		// RetrieveUserIdForRegisterAction.
		userIdTextView.setText(getIntent().getStringExtra(UserLoginActivity.FLAG_GETED_RESULT));
		TextView backMainView = (TextView) findViewById(R.id.TextViewBack);
		backMainView.setOnClickListener(returnListener);
		ActivityMethodUtility.createHideInputMethod(this);

	}

	@Override
	protected void onResume() {
		super.onResume();
		findViewById(R.id.session_linearLayout_main).setBackgroundResource(R.drawable.slide_bg);
	}

	private View.OnClickListener returnListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// With AUTO_REG, result 99 tells UserLoginActivity to close as well; otherwise no
			// result is set and the caller gets the default canceled result.
			boolean autoReg = getIntent().getBooleanExtra("AUTO_REG", false);
			if (autoReg) {
				setResult(99);
			}
			finish();
		}
	};

	/**
	 * Kept as fields because mHandler, which runs after the click, must return the same id and
	 * password that were sent.
	 */
	String userId = "";
	String password = "";

	private View.OnClickListener registerListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			TextView userIdTextView = (TextView) findViewById(R.id.session_editText_91Id);
			TextView passwordTextView = (TextView) findViewById(R.id.session_editText_password);
			TextView againPasswordTextView = (TextView) findViewById(R.id.session_editText_passwordAgain);

			userId = userIdTextView.getText().toString();
			password = passwordTextView.getText().toString();
			String againPassword = againPasswordTextView.getText().toString();
			// Rejects a password before any request if it is shorter than 6 characters or differs
			// from the confirmation: "abc12" fails on length, and "abc123" against "abc124" fails
			// on mismatch.
			if (password.length() < 6||!password.equals(againPassword)) {
				Toast.makeText(ctx, R.string.session_message_passwordError, Toast.LENGTH_SHORT).show();
				passwordTextView.requestFocus();
				return;
			}
			ActionTask task = new SynActionTask(ctx, new RegisterAction());
			showProgress();
			try {
				task.execute(userId, password, mHandler);

			} catch (Exception e) {
				// An exception from execute means no handler message will arrive, so the spinner
				// is cleared here.
				cancelProgress();
				Toast.makeText(ctx, R.string.session_message_registerSFail, Toast.LENGTH_LONG).show();
			}

		}
	};

	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			cancelProgress();
			switch (msg.what) {
				// REG_SUCCESS (0) lines up with UserLoginActivity.FLAG_OPERATE_SUCCESS. The extras
				// use the login screen's keys so its onActivityResult can fill both fields and
				// click login.
				case REG_SUCCESS :
					Intent i = new Intent();
					i.putExtra(UserLoginActivity.FLAG_GETED_RESULT, userId);
					i.putExtra(UserLoginActivity.FLAG_GETED_PASSWORD, password);
					setResult(RESULT_OK, i);
					Toast.makeText(ctx, R.string.session_message_registerSuccess, Toast.LENGTH_LONG).show();

					finish();
					break;
				case UserLoginActivity.FLAG_OPERATE_FAIL :
					try{
						// Same rule as login failure: obj is appended unless it is null or the
						// text "null", and a non-String obj falls to the plain message.
						if (msg.obj != null && !"null".equalsIgnoreCase((String) msg.obj)) {
							Toast.makeText(ctx, (getString(R.string.session_message_registerSFail) + msg.obj), Toast.LENGTH_LONG)
									.show();
						} else {
							Toast.makeText(ctx, getString(R.string.session_message_registerSFail), Toast.LENGTH_LONG).show();
						}
					}catch(Exception e){
						Toast.makeText(ctx, getString(R.string.session_message_registerSFail), Toast.LENGTH_LONG).show();
					}
					break;
			}
		}
	};

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {
			// Dialog id 0 is a non-cancelable success notice; its only button dismisses it and
			// closes the activity. Other ids go to the default.
			case 0 :
				dialog = new AlertDialog.Builder(UserRegisterActivity.this).setInverseBackgroundForced(true)
						.setIcon(R.drawable.icon).setTitle(R.string.session_registerSuccess).setMessage(
								R.string.session_registerSuccess_tip)
						.setCancelable(false).setNeutralButton(R.string.button_ok, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								finish();
							}
						}).create();
				break;
			default :
				dialog = super.onCreateDialog(id);
		}
		return dialog;
	}

	public void showProgress() {
		WaitingView.showProgress(this);
	}

	public void cancelProgress() {
		WaitingView.cancelProgress();
	}
}
