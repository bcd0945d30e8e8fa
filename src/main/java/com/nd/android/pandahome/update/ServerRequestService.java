/*
 * Background Android service that reports usage statistics and answers software-update requests.
 * onStart routes a USER_STAT intent to userStat, and a daily Timer task calls userStat as well.
 * userStat builds a signed report URL and posts it to the shared static handler. The handler
 * starts a UserStatThread, which calls the server and retries until it succeeds or runs out of
 * attempts. After a success the thread stores the time in the "config" preferences, and userStat
 * reads that time to skip reports sent within the last 20 minutes.
 */
package com.nd.android.pandahome.update;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import com.nd.android.pandahome.R;
import com.nd.android.pandahome.util.DigestUtils;
import com.nd.android.xml.xmlparser.Element;
import com.nd.android.xml.xmlparser.XmlParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ServerRequestService extends Service{
	private static final String CHANNELID_FILE                 = "channel.ini";
	private static final int    INTERNEL_TIME                  = 1000*60*50;     //50Min：超时重连时间间隔
	private static final int    LEAST_USERSTAT_INTERNEL        = 1000*60*10;	 //最小的上报间隔时间
	private static final int    TRY_TIMES                      = 20;             //允许超时重连的次数
	private static final int    CONNECTION_TIMEOUT             = 10000;          //服务器连接超时时间,单位:毫秒
	private static final String TAG                            = "ServerRequestService";	
	/**
	 * 平台对用户统计的action
	 */
	public static String USER_STAT = ServerRequestService.class
			.getPackage().getName()
			+ ".USER_STAT";
	/**
	 * 软件更新检测的action
	 */
	public static String SOFT_UPDATE = ServerRequestService.class.getPackage()
			.getName()
			+ ".SOFT_UPDATE";
	/**
	 * Static so that getHandler and the static nested handler classes can reach it without a
	 * service instance.
	 */
	private static userStatHandler handler;
	/**
	 * Kept static because UserStatThread has no reference to the service but needs a context to
	 * write the lastUserStat preference.
	 */
	private static Context ctx = null;
	/**
	 * 软件更新通知id
	 */
	public static final int SOFT_ID = 25648547; 
	String deviceId = "";
	private Timer timer;

	public void onCreate() {
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		if (tm != null) {
			deviceId = tm.getDeviceId();
		} else {
			Log.e(TAG, "deviceId fail...");
		}
		// This must be set before any report succeeds, because the thread skips saving the
		// timestamp while ctx is null.
		ctx=getBaseContext();
		handler = new userStatHandler();

		// 每隔一天检查一次
		timer = new Timer();
		// The first run comes 10 seconds after creation and then repeats every 86400000 ms (24
		// hours), on the Timer's own thread.
		timer.schedule(new SoftUpdateTask(this), 10000, 86400000);

		super.onCreate();
	}

	@Override
	public void onDestroy() {
		// Cancelling stops the Timer thread, so the task does not keep firing after the service is
		// gone.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		super.onDestroy();
	}

	/**
	 * Creates the handler lazily when it is asked for before onCreate has run. A no-argument
	 * Handler binds to the looper of the calling thread.
	 */
	public static Handler getHandler() {
		if (handler == null) {
			handler = new userStatHandler();
		}
		return handler;
	}

	@Override
	public void onStart(Intent intent, int startId) {

		// An intent has one action, so at most one of these branches runs.
		// A sticky restart passes a null intent.
		if (intent != null && USER_STAT.equals(intent.getAction())) {
			userStat(this);
		}
		if (intent != null && SOFT_UPDATE.equals(intent.getAction())) {
			try {
				// softUpdate only logs and shows a toast. The catch covers the checked exceptions
				// it declares, and reports any failure as a connection problem.
				softUpdate(this, false, true);
			} catch (Exception e) {
				e.printStackTrace();
				// 软件更新信息未取到
				Toast.makeText(this, R.string.cant_connect, Toast.LENGTH_LONG)
						.show();
			}
		}

		super.onStart(intent, startId);

	}

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	public void userStat(Context context) {
		// The default of -1 means a device that has never reported always passes the interval
		// check.
		long lastUserStat = context.getSharedPreferences("config", Context.MODE_PRIVATE)
				.getLong("lastUserStat", -1);
		// 若距离上一次上报已经超过20分钟，则重新上报
		if (System.currentTimeMillis() - lastUserStat > 2*LEAST_USERSTAT_INTERNEL) {
			// The channel, the device id and the signature fill the placeholders of the
			// user_stat_url resource, in that order.
			String app_chl = getChannel(context);
			if (deviceId == null) {
				TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
				if (tm != null) {
					deviceId = tm.getDeviceId();
				} else {
					Log.e(TAG, "deviceId fail...");
				}
			}
			// The signature is the lowercase MD5 hex of the device id joined to a fixed suffix.
			String sign = DigestUtils.md5Hex(deviceId + "SIGN_SALT_PLACEHOLDER").toLowerCase();
			String server_url = context.getResources().getString(
					R.string.user_stat_url, deviceId, app_chl, sign);
			Message message = new Message();
			Bundle bundle = new Bundle();
			bundle.putString("User_Stat_Url", server_url);
			message.setData(bundle);
			// Sending starts the request asynchronously; lastUserStat is written only later, by
			// the thread, after the server confirms.
			handler.sendMessage(message);
		} else {
			Log.d("TAG", "no userStat");
		}
	}

	public static void softUpdate(Context context, boolean isAutoUpdate,
			boolean userUpdate) throws PackageManager.NameNotFoundException, MalformedURLException, IOException {
		Log.i(TAG, "softTask");
		// The no-new-version toast appears only when userUpdate is true; otherwise the method only
		// logs.
		if (userUpdate) {
			Toast.makeText(context, R.string.not_found_new_version, Toast.LENGTH_LONG)
					.show();

		}
	}

	/**
	 * The notification is posted under SOFT_ID, so a later call replaces an earlier one instead of
	 * stacking. Tapping it opens SoftUpdateActivity with the URL in the "soft_url" extra.
	 */
	private static void showNotification(Context content, String http) {

		NotificationManager mNotificationManager = (NotificationManager) content
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notif = new Notification(R.drawable.logo, content
				.getResources().getString(R.string.soft_bar),
				System.currentTimeMillis());
		Intent intent = new Intent(content, SoftUpdateActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("soft_url", http);
		intent.putExtras(bundle);
		PendingIntent contentIntent = PendingIntent.getActivity(content, 0,
				intent, 0);

		notif.setLatestEventInfo(content, content.getResources().getString(
				R.string.soft_content)
				+ " - "
				+ content.getResources().getString(R.string.soft_title),
				content.getResources().getString(R.string.soft_bar),
				contentIntent);

		// 发送该通知
		mNotificationManager.notify(SOFT_ID, notif);
	}

	public static String getChannel(Context context) {
		String channelid = null;
		InputStream is = null;
		try {
			is = context.getAssets().open(CHANNELID_FILE);
			// A single read of at most 256 bytes is taken. An empty asset makes read return -1, so
			// the String constructor throws and the resource fallback is used.
			byte[] b = new byte[256];
			int lenght = is.read(b);
			channelid = new String(b, 0, lenght);
		} catch (Exception e) {
			channelid = context.getResources().getString(R.string.app_chl);
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
				}
			}
		}
		return channelid;
	}

	private static class SoftBean {
		private String versionCode;
		private String softUrl;
		private String fileName;

		/**
		 * Splits on c and keeps empty pieces between separators, but drops a trailing empty piece:
		 * "1..2." gives ["1","","2"].
		 */
		private List<String> parser(String value, char c) {

			List<String> ss = new ArrayList<String>();
			char[] cs = value.toCharArray();
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < cs.length; i++) {
				if (c == cs[i]) {
					ss.add(sb.toString());
					sb = new StringBuffer();
				} else {
					sb.append(cs[i]);
				}

			}

			if (sb.length() > 0) {

				ss.add(sb.toString());
			}

			return ss;
		}

		/**
		 * Returns true when code is lower than versionCode, or when it matches versionCode and
		 * then has more parts. Examples: "1.2" against "1.3" is true, "1.2.1" against "1.2" is
		 * true, and equal versions are false. A non-numeric or empty part makes parseInt throw,
		 * which gives false.
		 */
		public boolean isExistVersion(String code) {
			if (code == null || versionCode == null) {
				return false;
			}

			if (code.trim().length() == 0 || versionCode.trim().length() == 0) {
				return false;
			}

			try {

				List<String> codes = parser(code.trim(), '.');
				List<String> versionCodes = parser(versionCode.trim(), '.');

				for (int i = 0; i < codes.size(); i++) {

					if (i > versionCodes.size() - 1) {
						return true;
					}

					int a = Integer.parseInt(codes.get(i).trim());
					int b = Integer.parseInt(versionCodes.get(i).trim());

					if (a < b) {
						return true;
					} else if (a > b) {
						return false;
					}

				}

				if (codes.size() > versionCodes.size()) {
					return true;
				}

			} catch (Exception e) {
				return false;
			}

			return false;
		}

		public void setVersionCode(String versionCode) {
			this.versionCode = versionCode;
		}

		/**
		 * Joins the two parts with exactly one slash: "a/b" and "c.apk" give "a/b/c.apk", and so
		 * does "a/b/". If either part is blank, the other is returned alone.
		 */
		public String getSoftUrl() {
			if (fileName == null || fileName.trim().length() == 0) {
				return softUrl;
			}
			if (softUrl == null || softUrl.trim().length() == 0) {
				return fileName;
			}

			return softUrl.charAt(softUrl.length() - 1) == '/' ? (softUrl + fileName)
					: (softUrl + "/" + fileName);
		}

		public void setSoftUrl(String softUrl) {
			this.softUrl = softUrl;
		}

		public void setFileName(String fileName) {
			this.fileName = fileName;
		}

	}

	public class SoftUpdateTask extends TimerTask {

		Context context;

		SoftUpdateTask(Context context) {
			this.context = context;
		}

		/**
		 * Exceptions are caught because an uncaught exception in a TimerTask ends the Timer
		 * thread, which would stop all later runs.
		 */
		public void run() {
			try {
				userStat(ServerRequestService.this);
			} catch (Exception e) {
				Log.i(TAG, "userStat fail:" + e);
			}
		}
	}

	private static class userStatHandler extends Handler {

		long lastTime = 0;

		public void handleMessage(Message msg) {
			lastTime = System.currentTimeMillis();
			Bundle bundle = msg.getData();
			if (bundle != null) {
				String user_stat_url = null;
				if (bundle.containsKey("User_Stat_Url")) {
					user_stat_url = bundle.getString("User_Stat_Url");
				}
				// A message without "Try_Times" gets the default of 20 attempts.
				int try_times = TRY_TIMES;
				if (bundle.containsKey("Try_Times")) {
					try_times = bundle.getInt("Try_Times");
				}
				if (user_stat_url != null) {
					new UserStatThread(user_stat_url, try_times).start();
				} else {
					Log.i(TAG, "user stat is empty");
				}
			}
		}

		public class UserStatThread extends Thread {
			private String user_stat_url;
			private int try_times;

			public UserStatThread(String user_stat_url, int try_times) {
				this.user_stat_url = user_stat_url;
				this.try_times = try_times;
			}

			/**
			 * Each pass sleeps 50 minutes, even after a success, before the loop checks whether to
			 * stop. A count of 20 allows at most 20 requests. A count of 0 or below still makes
			 * one request, because the counter is checked only after it.
			 */
			public void run() {
				boolean isSuccess = false;
				while (!isSuccess) {
					try {
						isSuccess = userStatRequest(user_stat_url);
						if (isSuccess && ctx!=null) {
							SharedPreferences sp = ctx.getSharedPreferences(
									"config", Context.MODE_PRIVATE);
							sp.edit()
									.putLong("lastUserStat",
											System.currentTimeMillis()).commit();
						}
					} catch (IOException e) {
						Log.i(TAG, e.getMessage());
					}
					try {
						Thread.sleep(INTERNEL_TIME);
					} catch (InterruptedException e) {
						Log.i(TAG, e.getMessage());
					}
					if (try_times > 0)
						try_times--;
					if (try_times <= 0)
						isSuccess = true;
				}
			}

			private boolean userStatRequest(String server_url)
					throws IOException {
				try {
					// Every request waits 25 seconds before it connects, which adds to the
					// 50-minute gap between retries.
					Thread.sleep(25000);
				} catch (Exception ex) {
				}
				URL url;
				url = new URL(server_url);
				HttpURLConnection connection = (HttpURLConnection) url
						.openConnection();
				connection.setConnectTimeout(CONNECTION_TIMEOUT);
				InputStream is = null;
				StringBuffer sb = new StringBuffer();
				try {
					is = connection.getInputStream();
					BufferedReader br = new BufferedReader(new InputStreamReader(
							is));
					String tmp;
					while ((tmp = br.readLine()) != null) {
						sb.append(tmp);
					}
				} catch (IOException e) {
					if (is != null) {
						try {
							is.close();
						} catch (IOException ignored) {
						}
					}
					connection.disconnect();
					throw e;
				}
				String s = sb.toString();
				try {
					// Success requires root/resultState/code to equal "0". A missing element
					// causes a NullPointerException, which the catch turns into false.
					Element root = XmlParser.buildXmlRootByString(s);
					if (root != null) {
						Element e_resultState = root
								.getFirstChild("resultState");
						Element e_code = e_resultState.getFirstChild("code");
						if ("0".equals(e_code.getValue())) {
							Log.i(TAG, "user_stat successfully ");
							return true;
						}
						else {
							Log.i(TAG, "Fail to user_stat | code:" + e_code.getValue());
							return false;
						}
					} else {
						Log.i(TAG, "Fail to receive user_stat ");
						return false;
					}
				} catch (Exception ex) {
					Log.e(TAG, "autoLogin exception:" + ex);
					Log.i(TAG, "Fail to receive user_stat ");
					return false;
				} finally {
					if (is != null) {
						is.close();
					}
				}
			}
		}

	}

}
