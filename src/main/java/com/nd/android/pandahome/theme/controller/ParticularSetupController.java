/*
 * Keeps a list of daily times, stored as minutes after midnight in the particular table, and shows
 * them in a ListView sorted by time. The user can add, retime, toggle and delete these times.
 * initView must run first: it creates the shared DBUtil, seeds two default rows on first run,
 * opens the cursor and binds TimeAdapter. TimeAdapter's row listeners call the synchronized update
 * and delete methods. These write SQL, requery the shared cursor, refresh the list or show the
 * empty-message TextView, and re-arm TimingAlarm. stop closes the database when the screen is
 * done.
 */
package com.nd.android.pandahome.theme.controller;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CursorAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.nd.android.pandahome.R;
import com.nd.android.pandahome.common.BaseActivity;
import com.nd.android.pandahome.common.BaseController;
import com.nd.android.pandahome.theme.provider.DBUtil;

import java.util.Calendar;

/**
 * 特定时间段的设置
 *
 */
public class ParticularSetupController extends BaseController{
    /**
     * Inflater from the hosting activity, used by TimeAdapter.newView to build each row.
     */
    private LayoutInflater mFactory;


    /**
     * Cursor over every particular row ordered by minute. The adapter shares it, and it is
     * requeried after each change so the list stays current.
     */
    private Cursor mCursor;

    /**
     * Static, so one DBUtil is shared by all instances; it is replaced on each initView and closed
     * in stop.
     */
    private static DBUtil db;

    private ListView pTime;
    /**
     * Empty-list message: shown when the cursor has no rows and hidden by went before an insert.
     */
    private TextView no_time;

    /**
     * Holds the last value read from the ParticularIsFirst preference; false means the default
     * rows have not been seeded yet.
     */
    private static boolean isFirst;

    private TimeAdapter mTimeAdapter;

    public ParticularSetupController(BaseActivity act) {
        super(act);
    }

    public void initView(){
        mFactory = act.getLayoutInflater();
        db = new DBUtil(ctx);
        pTime = (ListView)act.findViewById(R.id.particular_listView);


        no_time = (TextView)act.findViewById(R.id.no_times);


        // Seeding runs before the query so the two default rows already appear in the first
        // cursor.
        IsFirstLauncher();
        // Ascending minute order makes the list chronological, e.g. 360 (06:00) above 1080
        // (18:00).
        mCursor = db.query("select * from particular order by minute asc");
        if (mCursor != null) {
            mTimeAdapter = new TimeAdapter(ctx, mCursor);
            pTime.setAdapter(mTimeAdapter);
        }
        // A null cursor leaves the list without an adapter and only shows the empty message.
        if (mCursor == null || mCursor.getCount() <= 0) {
            visible();
        }


    }

    /**
     * 添加一个特定时间段
     */
    public synchronized void addParticulaiTime(){
        // The empty message is hidden first because the list is about to have at least one row.
        went();
        // New rows start at 360 minutes (06:00) and unchecked; the user then retimes them through
        // the row's picker. This relies on initView having set mCursor.
        db.execSQL("insert into particular (minute,checked)values (360,0)");
        mCursor.requery();
        pTime.invalidateViews();
    }

    /**
     * 添加一个特定时间段
     */
    public synchronized void addParticulaiTime(int minute,int checked){
        // Values are concatenated straight into the SQL text. No requery happens here, which suits
        // seeding before the cursor exists.
        db.execSQL("insert into particular (minute,checked)values ("+minute+","+checked+")");
        TimingAlarm.setTimingAlarm(act, 0, 2);
    }

    /**
     * 通过id来删除一个特定时间段
     * @param id id值
     */
    public synchronized void delParticularTime(int id){
        db.execSQL("delete from particular where _id=" +id);
        Toast.makeText(act, R.string.toast_theme_setup_del, Toast.LENGTH_SHORT).show();
        mCursor.requery();
        // After the requery, the row count decides between redrawing the rows and showing the
        // empty message.
        if(mCursor.getCount() > 0){
            pTime.invalidateViews();
        }else {
            visible();
        }
        // The alarm is re-armed so the deleted time no longer triggers.
        TimingAlarm.setTimingAlarm(act, 0, 2);
    }

    /**
     * 修改特定时间段
     * @param id id值
     * @param minute 分钟数
     * @param checked 选择框
     */
    public synchronized void updateParticularTime(int id,int minute,int checked){
        // A value of -1 for minute or checked leaves that column unchanged; e.g. (5, -1, 1) builds
        // "update particular set checked=1 where _id=5".
        String sql = "update particular set ";
        if(minute != -1 && checked != -1){
            sql += "minute = "+minute + "," +"checked="+checked;
        }else if(minute != -1 && checked == -1){
            sql += "minute = "+minute;
        }else if(minute == -1 && checked != -1){
            sql += "checked="+checked;
        }
        sql += " where _id="+id;
        db.execSQL(sql);
        Log.d("update.id", id+"");
        // Every change re-reads the cursor: a time change may move the row in the minute ordering,
        // and a checkbox change must still show when the row is rebound.
        if(minute != -1 || checked != -1){
            mCursor.requery();
            pTime.invalidateViews();
        }
        // The alarm is re-armed after every update so a new time or check state takes effect.
        TimingAlarm.setTimingAlarm(act, 0, 2);
    }

    /**
     * 释放DBUtil
     */
    public void stop(){
        // Must come after all other calls, since every write goes through this shared db.
        db.close();
    }

    public void went(){
        no_time.setVisibility(View.GONE);
    }

    public void visible(){
        no_time.setVisibility(View.VISIBLE);
    }

    /**
     * 判断是否是第一次运行
     */
    private void IsFirstLauncher(){
        // The flag lives in the private "config" preferences file of the activity.
        SharedPreferences sp = act.getSharedPreferences("config", Context.MODE_PRIVATE);
        // A missing key reads as false, which triggers the seeding below.
        isFirst = sp.getBoolean("ParticularIsFirst", false);
        if(!isFirst){
            Log.d("isFirst.startup", "it's first startup");
            // Seeds 06:00 (360) and 18:00 (1080), both checked, then stores true so later launches
            // skip this block.
            addParticulaiTime(360, 1);
            addParticulaiTime(1080,1);
            sp.edit().putBoolean("ParticularIsFirst", true).commit();
        }
    }

    /**
     * CursorAdapter that binds each particular row to a setup_particular_item view and wires its
     * checkbox, tap and long-press actions.
     */
    public class TimeAdapter extends CursorAdapter{
        /**
         * Last time picked in a dialog; all rows share it, and it is written just before use in
         * onTimeSet.
         */
        int total = 0;
        public TimeAdapter(Context context,Cursor c) {
            super(context, c);
        }

        /**
         * One reusable Calendar used only to format the row time; only its hour and minute fields
         * are set.
         */
        public Calendar c = Calendar.getInstance();

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            View view = mFactory.inflate(R.layout.setup_particular_item, parent,false);
            return view;
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            // Columns are read by position as _id, minute, checked, so this depends on the column
            // order of "select *".
            final int id = cursor.getInt(0);
            int x = cursor.getInt(1);
            int ch = cursor.getInt(2);
            // e.g. x = 1110 gives hour 18 and minute 30.
            int hour = x / 60;
            int minute = x % 60;

            view.setTag(id);
            LinearLayout partSetup = (LinearLayout)view.findViewById(R.id.setup_particular_time);
            TextView displayTime = (TextView)view.findViewById(R.id.particular_time);
            final CheckBox cb = (CheckBox)view.findViewById(R.id.particular_checked);
            // 判断这个特定时间段是否被选中
            if(ch==1){
                cb.setChecked(true);
            }else{
                cb.setChecked(false);
            }
            //CheckBox点击事件监听
            cb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // When the click fires, isChecked already holds the new state, so the stored
                    // value follows what the user sees; -1 keeps the minute.
                    if(cb.isChecked()){
                        updateParticularTime(id, -1,1);
                    }else{
                        updateParticularTime(id, -1,0);
                    }
                }
            });
            //点击设置时间弹出时间对话框
            partSetup.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The picker opens at the row's current time in 24-hour mode.
                    new TimePickerDialog(act, new TimePickerDialog.OnTimeSetListener() {

                        @Override
                        public void onTimeSet(TimePicker view, int hourOfDay,
                                int minute) {
                            // e.g. 7:45 gives 7 * 60 + 45 = 465 minutes.
                            total = hourOfDay * 60 + minute;
                            updateParticularTime(id, total, -1);
                        }
                    }, hour, minute, true).show();
                }
            });
            //长按调出对话框，删除特定时间段
            partSetup.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    LinearLayout layout = (LinearLayout)v;
                    TextView time = (TextView)layout.findViewById(R.id.particular_time);
                    // The chosen item's index is not inspected; any entry of alert_itmes leads to
                    // the same delete confirmation.
                    new AlertDialog.Builder(act).setTitle(time.getText()).setItems(R.array.alert_itmes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            new AlertDialog.Builder(act).setTitle(R.string.alert_particular_deltitle)
                            .setMessage(R.string.alert_particular_deltime)
                            .setNegativeButton(R.string.alert_dialog_cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            })
                            .setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Only the positive button deletes; the row id was captured
                                    // when the view was bound.
                                    delParticularTime(id);
                                }
                            }).create().show();
                        }
                    }).create().show();
                    // Returning true consumes the long press, so no click follows it.
                    return true;
                }
            });
            c.set( Calendar.HOUR_OF_DAY, hour);
            c.set( Calendar.MINUTE, minute );
            // e.g. hour 18 and minute 30 display as "18:30".
            String s = DateFormat.format("k:mm",c).toString();
            displayTime.setText(s);
        }
    }
}
