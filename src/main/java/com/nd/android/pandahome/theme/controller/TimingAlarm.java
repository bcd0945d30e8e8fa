/*
 * Arms or cancels a repeating RTC_WAKEUP alarm that broadcasts to TimingReceiver, but only arms it
 * when the "time_state" preference is on. Type 2 starts at the earliest enabled time in the
 * particular table that is still ahead, tries tomorrow if none is, and repeats daily. Type 3 fires
 * now and repeats every given number of minutes. Type -1 takes the mode from preferences. Both
 * modes use request code 0, so the PendingIntent rebuilt in cancelTimingAlarm matches either.
 */
package com.nd.android.pandahome.theme.controller;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;

import com.nd.android.pandahome.theme.provider.DBUtil;

import java.util.Calendar;

public class TimingAlarm {
    
	/**
	 * Fed minutes-of-day one at a time, it keeps in mMinTime the earliest one still in the future;
	 * Long.MAX_VALUE means none has been found yet.
	 */
	public static class TimeCalculator {
		public long mMinTime = Long.MAX_VALUE;
		public int mMinIdx = -1;

		private Calendar cal = Calendar.getInstance();

		/**
		 * The calendar keeps today's date; the lenient default rolls hour overflow into the next
		 * day, so 450 gives 07:30 today and 1530 gives 01:30 tomorrow.
		 */
		public void Time(int id, int minute) {
			cal.set(Calendar.HOUR_OF_DAY, minute/60);
			cal.set(Calendar.MINUTE, minute%60);
			cal.set(Calendar.SECOND, 0);
			long timeMillis = cal.getTimeInMillis();
			long nowTimeInMillis = System.currentTimeMillis();
			if (timeMillis < mMinTime && timeMillis>nowTimeInMillis) {
				mMinTime = timeMillis;
			}
		}
	}

	private static Intent intent;
	private static AlarmManager am;
	private static PendingIntent sender;
	private static final int day = 1000*60*60*24;  // the milliseconds of a day
	public TimingAlarm(Context context){
	}
	
	public static boolean setTimingAlarm(Context context,long minute,int type) {
		SharedPreferences sp = context.getSharedPreferences("config",
				Context.MODE_PRIVATE);
		boolean timingChecked = sp.getBoolean("time_state", false);
		if (timingChecked) {
			am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			intent = new Intent(context,TimingReceiver.class);
			// -1 means read the mode from preferences: way_selector defaults to 2, and
			// intervalTime defaults to 1440 minutes for mode 3.
			if(type == -1){
				type = sp.getInt("way_selector", 2);
				if (type == 3)
					minute = sp.getLong("intervalTime", 1440);
			}
				
			
			if (type == 2) {
				intent.putExtra("from", "particular");
				sender = PendingIntent.getBroadcast(context, 0, intent,
						PendingIntent.FLAG_CANCEL_CURRENT);
				TimeCalculator tc = new TimeCalculator();
				DBUtil pdb = new DBUtil(context);
				Cursor cursor = pdb.query("select * from particular ");
				// Column 0 is the id, column 1 the minute of the day and column 2 the enabled flag
				// (1 means on).
				if (cursor != null && cursor.moveToFirst() && cursor.getCount() > 0) {
					do {
						int time = cursor.getInt(1);
						if (cursor.getInt(2) == 1) {
							tc.Time(cursor.getInt(0), time);
						}
					} while (cursor.moveToNext());
					// no time left today, look at tomorrow
					if ( tc.mMinTime == Long.MAX_VALUE){
						cursor.moveToFirst();
						do {
							int time = cursor.getInt(1) + 1440;
							if (cursor.getInt(2) == 1) {
								tc.Time(cursor.getInt(0), time);
							}
						} while (cursor.moveToNext());
					}
				}
				if (cursor != null)
					cursor.close();
				pdb.close();
				long startTime = tc.mMinTime;
				// A period of one day repeats the alarm at the same clock time.
				am.setRepeating(AlarmManager.RTC_WAKEUP, startTime, day, sender);
			} else if (type == 3) {
			    System.out.println("timingAlarm.setTimingAlarm...type==3");
				intent.putExtra("from", "interval");
				sender = PendingIntent.getBroadcast(context, 0, intent,
						PendingIntent.FLAG_CANCEL_CURRENT);
				// Minutes become milliseconds; 1440 gives 86,400,000 ms, which is daily.
				am.setRepeating(AlarmManager.RTC_WAKEUP, System
						.currentTimeMillis(), minute * 60 * 1000, sender);
			} else {
				return false;
			}

			return true;
		}
		return false;
	}

	/**
	 * Rebuilds the PendingIntent from the context (extras do not count in matching it), so it
	 * also cancels an alarm armed by an earlier process.
	 */
	public static boolean cancelTimingAlarm(Context context) {
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		am.cancel(PendingIntent.getBroadcast(context, 0, new Intent(context, TimingReceiver.class), 0));
		return true;
	}
}
