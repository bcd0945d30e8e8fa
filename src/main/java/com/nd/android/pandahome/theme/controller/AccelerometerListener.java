/*
 * Watches the first accelerometer the device reports and tells the given Handler about shakes.
 * Readings arrive only between start and stop. At most one sample per 100 ms is kept, and its
 * squared distance from the previous kept sample is compared with a threshold, posting empty
 * message 0 when it is exceeded.
 */
package com.nd.android.pandahome.theme.controller;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;

import com.nd.android.pandahome.theme.ThemeManager;

import java.util.List;

 public class AccelerometerListener implements SensorEventListener{
	 private long lastUpdate = -1;
	 private long currentTime = -1;
	 
	 private SensorManager sensorManager = null;
	 
	/** x轴加速度 */
	 private float current_x;
	 private float current_y;
	 private float current_z;
	 
	 private float last_x;
	 private float last_y;
	 private float last_z;
	
	 private List<Sensor> sensors;
	 private Sensor sensor;
	 
	 private final int DATA_X = SensorManager.DATA_X;
	 private final int DATA_Y = SensorManager.DATA_Y;
	 private final int DATA_Z = SensorManager.DATA_Z;
	 
	 
	 //默认摇晃识别值
	 private int shakeValue = 90;
	 
	 // Whether last_x, last_y and last_z hold a real earlier reading.
	 private boolean hasLast = false;
	 
	 private Handler handler = null;
	 
	 
    /**
     * The default threshold of 90 is replaced at the end of the constructor by shake_value from
     * ThemeManager's sensor config.
     */
    public AccelerometerListener(Activity parent , Handler handler) {
    		
	   	 this.handler = handler;
	   	 sensorManager = (SensorManager) parent.getSystemService(Context.SENSOR_SERVICE);
	        
	   	 sensors = sensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER);
	   	 
	   	 // With no accelerometer, sensor stays null and start registers nothing.
	   	 if(sensors.size() > 0)
	   		 sensor = sensors.get(0);
	   	 
	   	 //获取识别值
	   	 shakeValue = ThemeManager.getSensorConfig(parent.getBaseContext()).shake_value;
    		
    }
    
	/**
	 * 开始监听
	 */
    public void start(){
    		// Clearing hasLast makes the first reading after a restart set the baseline instead of
    		// being compared with values left from the last run.
    		hasLast = false;
    		if(sensor != null)
    			sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
    }
    
    /**
     * 停止监听
     */
    public void stop(){
    		sensorManager.unregisterListener(this);
    }
 

	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		
	}

	public void onSensorChanged(SensorEvent event) {
		 if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER 
	                && event.values.length >= 3) {
	                currentTime = System.currentTimeMillis();
	                // lastUpdate starts at -1, so the first event always passes; later events less
	                // than 100 ms after the last kept one are dropped.
	                if (currentTime - lastUpdate > 100) {
	                    lastUpdate = currentTime;
	                    current_x = event.values[DATA_X];
	                    current_y = event.values[DATA_Y];
	                    current_z = event.values[DATA_Z];
	                    
	                    // s is the squared length of the change, with no square root taken: with
	                    // last (0, 0, 9.8) and current (8, 6, 9.8), s = 64 + 36 = 100, above the
	                    // default 90, while (6, 5, 9.8) gives 61 and sends nothing.
	                    double s = (current_x - last_x) * (current_x - last_x) 
								+ (current_y - last_y)* (current_y - last_y) 
								+ (current_z - last_z) * (current_z - last_z);

					if (hasLast && s > shakeValue) {
						handler.sendEmptyMessage(0);//当摇晃时，发送消息
					}
					
					hasLast = true;
					//保留旧值
					last_x = current_x;
	            	last_y = current_y;
	            	last_z = current_z;         
	                }
	            }
	}

}
