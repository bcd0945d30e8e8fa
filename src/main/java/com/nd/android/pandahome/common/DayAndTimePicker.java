package com.nd.android.pandahome.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.android.internal.widget.NumberPicker;
import com.nd.android.pandahome.R;

/**
 * A view for selecting the day and time of day. This can be used to select
 * a time of day or to specify a duration, e.g. 5 hours, 15 minutes, etc.
 */
public class DayAndTimePicker extends FrameLayout {

    /**
     * A no-op callback used in the constructor to avoid null checks
     * later in the code.
     */
    private static final OnTimeChangedListener NO_OP_CHANGE_LISTENER = new OnTimeChangedListener() {
        public void onTimeChanged(DayAndTimePicker view, int day, int hourOfDay, int minute) { 
        }
    };

    // state
    private int mCurrentDay = 0;
    private int mCurrentHour = 0;
    private int mCurrentMinute = 0;

    // ui components
    private final NumberPicker mDayPicker;
    private final NumberPicker mHourPicker;
    private final NumberPicker mMinutePicker;

    // callbacks
    private OnTimeChangedListener mOnTimeChangedListener;

    /**
     * The callback interface used to indicate the time has been adjusted.
     */
    public interface OnTimeChangedListener {

        /**
         * @param view The view associated with this listener.
         * @param day The current day.
         * @param hourOfDay The current hour.
         * @param minute The current minute.
         */
        void onTimeChanged(DayAndTimePicker view, int day, int hourOfDay, int minute);
    }

    public DayAndTimePicker(Context context) {
        this(context, null);
    }

    public DayAndTimePicker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DayAndTimePicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        LayoutInflater inflater =
                (LayoutInflater) context.getSystemService("layout_inflater");
        inflater.inflate(R.layout.day_time_picker, this, true);

        mDayPicker = (NumberPicker) findViewById(R.id.day);
        // The day range is 0-365 and the picker starts at 1, while mCurrentDay stays 0 until a
        // getter or change syncs it from the picker.
        mDayPicker.setRange(0, 365);
        mDayPicker.setCurrent(1);
        mDayPicker.setSpeed(100);
        mDayPicker.setFormatter(NumberPicker.TWO_DIGIT_FORMATTER);        
        mDayPicker.setOnChangeListener(new NumberPicker.OnChangedListener() {
            public void onChanged(NumberPicker spinner, int oldVal, int newVal) {
                mCurrentDay = newVal;
                onTimeChanged();
            }
        });
        
        mHourPicker = (NumberPicker) findViewById(R.id.hour);
        mHourPicker.setRange(0, 23);
        mHourPicker.setSpeed(100);
        mHourPicker.setFormatter(NumberPicker.TWO_DIGIT_FORMATTER);
        mHourPicker.setOnChangeListener(new NumberPicker.OnChangedListener() {
            public void onChanged(NumberPicker spinner, int oldVal, int newVal) {
                mCurrentHour = newVal;
                onTimeChanged();
            }
        });

        // The minute picker has a change listener, so spinning it alone fires onTimeChanged.
        // The value is kept in mCurrentMinute as it changes.
        mMinutePicker = (NumberPicker) findViewById(R.id.minute);
        mMinutePicker.setRange(0, 59);
        mMinutePicker.setSpeed(100);
        mMinutePicker.setFormatter(NumberPicker.TWO_DIGIT_FORMATTER);
        mMinutePicker.setOnChangeListener(new NumberPicker.OnChangedListener() {
            public void onChanged(NumberPicker spinner, int oldVal, int newVal) {
                mCurrentMinute = newVal;
                onTimeChanged();
            }
        });

        setOnTimeChangedListener(NO_OP_CHANGE_LISTENER);
    }


    /**
     * Get the current day.
     * @return The current day.
     */
    public int getDay() {
    	// The getters read back from the pickers, so the fields follow what the pickers show
    	// rather than the last value passed to a setter.
    	mCurrentDay = mDayPicker.getCurrent();
    	return mCurrentDay;
    }

    /**
     * @return The current hour in the range (0-23).
     */
    public int getHour() {
    	mCurrentHour = mHourPicker.getCurrent();
        return mCurrentHour;
    }

    /**
     * @return The current minute.
     */
    public int getMinute() {
    	mCurrentMinute = mMinutePicker.getCurrent();
        return mCurrentMinute;
    }

    /**
     * Set the current day.
     */
    public void setDay(int day) {
        mCurrentDay = day;
        mDayPicker.setCurrent(day);
        onTimeChanged();
    }

    /**
     * Set the current hour.
     */
    public void setHour(int hour) {
        mCurrentHour = hour;
        // The picker is updated before notifying, because onTimeChanged reads the values back from
        // the pickers through the getters.
        mHourPicker.setCurrent(hour);
        onTimeChanged();
    }

    /**
     * minute is a total duration split into parts. For example 1500 gives day 1, hour 1, minute 0
     * (1500/60=25, 25/24=1, 25%24=1). Each setter notifies, so the listener fires three times,
     * with partly updated values in between.
     */
    public void initial(long minute){
    	int day = (int)(minute / 60 ) / 24;
    	int hr = (int)(minute / 60 ) % 24;
    	int min = (int)minute % 60;
    	setDay(day);
    	setHour(hr);
    	setMinute(min);
    }
    /**
     * Set the current minute (0-59).
     */
    public void setMinute(int minute) {
        mCurrentMinute = minute;
        mMinutePicker.setCurrent(minute);
        onTimeChanged();
    }

    /**
     * Notify the listener of the current day, hour and minute.
     */
    public void onTimeChanged() {
    	// The listener must not be null; a null passed to setOnTimeChangedListener makes this call
    	// throw.
    	mOnTimeChangedListener.onTimeChanged(this, getDay(), getHour(), getMinute());
    }

    /**
     * Set the callback that indicates the time has been adjusted by the user.
     * @param onTimeChangedListener the callback, should not be null.
     */
    public void setOnTimeChangedListener(OnTimeChangedListener onTimeChangedListener) {
    	// Setting a listener does not fire it with the current values.
    	mOnTimeChangedListener = onTimeChangedListener;
    }

}
