/*
 * Base activity that shows a title bar above a JavaScript-enabled WebView. onCreate sets the
 * layout, binds the views and configures the WebView, then calls the subclass hook onCreateAfter.
 * The page title is copied into the title bar, and JS alerts are shown as native dialogs. The page
 * reloads on every resume, and after a child activity with request code 0 returns RESULT_OK.
 */
package com.nd.android.util.sessionmanage;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.android.pandahome.R;
import com.nd.android.util.widget.WaitingView;

/**
 * 有标题和一个webview的一个Activity基类
 * 
 */
public abstract class AbsTitleWebActivity extends BaseContentActivity {

	/** 页面标题 */
	protected TextView titleView = null;
	/** 中间内容容器 */
	protected LinearLayout wrapView = null;
	/** 中间内容嵌入WEB */
	protected WebView web = null;

	/** JS回调信息缓存 */
	private String jsMessage = "";

	/** 上次刷新时间 */
	private long refreshTime = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout must be set before super.onCreate, because BaseContentActivity looks up
		// common_back during its own onCreate and would find nothing otherwise.
		setContentView(R.layout.main_common_titleweb);
		super.onCreate(savedInstanceState);

		titleView = (TextView) findViewById(R.id.top_title);
		wrapView = (LinearLayout) findViewById(R.id.common_wrap);
		web = (WebView) findViewById(R.id.common_web);

		WebSettings centerSetting = web.getSettings();
		// 设置WebView支持JS
		centerSetting.setJavaScriptEnabled(true);
		// 设置Web保存表单数据
		centerSetting.setSaveFormData(true);
		// 设置Web不保存密码
		centerSetting.setSavePassword(false);
		// 使用自定义的标题
		web.setWebChromeClient(getWebChromeClient());

		// Runs last, so subclasses can rely on titleView, wrapView, web and the inherited fields
		// being set.
		onCreateAfter(savedInstanceState);
	}

	protected abstract void onCreateAfter(Bundle savedInstanceState);

	/**
	 * 获取自定义的WebChromeClient，用于截获WebView弹出的JS提示
	 * 
	 * @return
	 */
	public TitleWebChromeClient getWebChromeClient(){
		return new TitleWebChromeClient();
	}
	
	/**
	 * 处理后退键按下事件
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first dismisses a visible WaitingView and only closes the activity when no waiting
		// view is showing; other keys get default handling.
		boolean result = true;
		// 先判断等待条是否存在，若存在则取消等待
		if (keyCode == event.KEYCODE_BACK && WaitingView.showView != null) {
			WaitingView.cancelProgress();
		} else if (keyCode == event.KEYCODE_BACK) {
			finish();
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	/**
	 * 刷新WEB
	 */
	public void refreshWeb() {
		web.reload();
	}

	public class TitleWebChromeClient extends WebChromeClient {
		@Override
		public void onReceivedTitle(WebView view, String title) {
			titleView.setText(title);
			super.onReceivedTitle(view, title);
		}
		
		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				JsResult result) {
			// Confirms the JS alert at once, so the page's script resumes without waiting for the
			// dialog's OK button. True tells the WebView the alert was handled; if building or
			// showing the dialog throws, false lets the WebView use its default handling.
			jsMessage = message;
			boolean succ = false;
			try {
				AlertDialog ad = new AlertDialog.Builder(
						AbsTitleWebActivity.this)
						.setInverseBackgroundForced(true)
						.setTitle(R.string.traffic_dialog_title)
						.setMessage(jsMessage).setCancelable(false)
						.setNeutralButton(R.string.button_ok,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
									}
								}).create();
				ad.show();
				result.confirm();
				
				succ = true;
			} catch (Exception e) {
			}
			return succ;
		}
	}

	/**
	 * 回到Activity时，刷新一次页面
	 */
	@Override
	protected void onResume() {
		web.reload();
		// Keeps the time of the last reload.
		refreshTime = System.currentTimeMillis();
		super.onResume();
	}

	/**
	 * 请求码为0且返回成功时，刷新WEB
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Reloads only when request code 0 returns RESULT_OK; other results leave the page as it
		// is.
		if (requestCode == 0) {
			if (resultCode == RESULT_OK) {
				web.reload();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
