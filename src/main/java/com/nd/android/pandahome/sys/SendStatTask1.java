/*
 * Uploads the usage statistics at most once per calendar day and keeps itself scheduled. Each run
 * waits 30 seconds and returns early if another run holds the busy flag or if today's date is
 * already stored under stat_date. Otherwise it posts StatController's stat string as the form
 * field "text". On a reply containing OK it records today's date and clears the "stat"
 * preferences. Whatever the outcome inside the try, the finally block starts one shared Timer that
 * launches a new task every 24 hours.
 */
package com.nd.android.pandahome.sys;

import android.content.Context;
import android.os.AsyncTask;
import android.text.format.DateUtils;
import android.util.Log;

import com.nd.android.pandahome.Globel;
import com.nd.android.pandahome.util.DateUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class SendStatTask1 extends AsyncTask<Integer, Integer, Integer>{
	private static final long STAT_TIME = DateUtils.DAY_IN_MILLIS;
	// 标识是否正在运行中，一次只允许运行一个.
	private static boolean sending = false;
	/**
	 * Static, so only the first run to reach finally creates the daily timer; later runs,
	 * including the timer's own, find it set.
	 */
	private static MyTimer myTimer = null;
	private Context context;

	public SendStatTask1(Context context) {
		this.context = context;
	}

	@Override
	protected Integer doInBackground(Integer... args) {
		Log.d("TAG", "doInBackground...");
		// Return codes: -1 when another run is busy, -2 when today's data was already sent, 1
		// after a completed exchange, 0 after any error. This early -1 path skips the finally
		// block, so it leaves the other run's flag alone.
		if (sending) {
			// 一次只允许运行一个.
			return -1;
		}
		sending = true;
		String strResult = null;
		HttpClient httpclient = null;
		try {
			Thread.sleep(30000);
			// 如果是今天已经统计过，则本次不统计.
			String statDate = context.getSharedPreferences("config", Context.MODE_PRIVATE)
					.getString("stat_date", null);
			String nowDate = DateUtil.getStringDateShort();
			// For example, if stat_date equals today's short date string, nothing is sent and -2
			// is returned; finally still resets the flag.
			if (nowDate.equals(statDate)) {
				Log.e("TAG", "no statDate");
				return -2;
			}
			Globel.setMContext(context);
			String urlString = "http://stat.example:888/app/receive";
			HttpPost httpRequest = new HttpPost(urlString);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			String content = StatController.getInstance().toStatString();
			params.add(new BasicNameValuePair("text", content));
			httpRequest.setEntity(new UrlEncodedFormEntity(params));
			httpclient = new DefaultHttpClient();
			HttpResponse response = httpclient.execute(httpRequest);
			Log.d("TAG", "code:" + response.getStatusLine().getStatusCode());
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				strResult = EntityUtils.toString(response.getEntity());
				// 响应内容含有OK关键字
				if (strResult != null && strResult.indexOf("OK") >= 0) {
					// 将统计日期设置到公共设置中.
					context.getSharedPreferences("config", Context.MODE_PRIVATE).edit()
							.putString("stat_date", nowDate).commit();
					// 清除数据
					context.getSharedPreferences("stat", Context.MODE_PRIVATE).edit().clear()
							.commit();
				} else {
					// A 200 reply without OK is thrown so it follows the failure path: it is
					// logged, 0 is returned, stat_date stays unset, and the counters are kept for
					// the next try.
					throw new Exception(strResult);
				}
			} else {
				// A non-200 status keeps only its status line, and the method still returns 1
				// without saving the date or clearing the data.
				strResult = response.getStatusLine().toString();
			}
			return 1;
		} catch (Throwable e) {
			Log.w("TAG", "strResult:" + strResult);
			e.printStackTrace();
		} finally {
			sending = false;
			if (httpclient != null) {
				httpclient.getConnectionManager().shutdown();
			}
			if (myTimer == null) {
				myTimer = new MyTimer(context);
				// The first timer run comes 24 hours after scheduling, then every 24 hours.
				new Timer().schedule(myTimer, STAT_TIME, STAT_TIME);
			}
		}
		return 0;
	}

	/**
	 * 每24小时自动调用一次.
	 */
	private class MyTimer extends TimerTask {

		private Context context;

		public MyTimer(Context context) {
			this.context = context;
		}

		@Override
		public void run() {
			if (context != null) {
				// Each tick builds a new task because an AsyncTask instance can execute only once.
				new SendStatTask1(context).execute(1);
			}
		}

	}

}
