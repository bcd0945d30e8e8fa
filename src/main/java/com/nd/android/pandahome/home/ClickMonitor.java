/*
 * Runs a click effect's animation loop on a Handler tied to the looper of the thread that creates
 * it. addClick hands a touch point to the current effect and, if no loop is running, posts
 * START_FLAG. handleMessage then starts one worker thread per tick, which advances the effect with
 * dealModel, asks the view to redraw, sleeps mTime milliseconds, and posts RUN_FLAG to continue or
 * STOP_FLAG once no clicks remain. draw paints the effect onto a canvas the caller supplies.
 * runFlag and clickEffect are shared between the handler and those worker threads.
 */
package com.nd.android.pandahome.home;

import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.nd.android.pandahome.effect.ClickBlisterEffect;
import com.nd.android.pandahome.effect.ClickCircleEffect;
import com.nd.android.pandahome.effect.ClickRingEffect;
import com.nd.android.pandahome.effect.IClickEffect;

public class ClickMonitor extends Handler {
	
	private static final String TAG = "ClickMonitor";
	
	private static final int STOP_FLAG = 0;
    private static final int START_FLAG = 1;
    private static final int RUN_FLAG = 2;
	
    private boolean runFlag = false;
	/**
	 * Sleep between ticks in milliseconds; at 100 the loop runs at most about ten ticks a second.
	 */
	private int mTime = 100; 
	private IClickEffect clickEffect = null;
	private View view;
	
	public ClickMonitor(View view){
		this.view = view;
	}

	public void addClick(float downX, float downY) {
		if ((clickEffect != null)) {
			clickEffect.addClick(downX, downY);
			// runFlag is set before the message is handled, so a burst of clicks posts START_FLAG
			// only once.
			if (!runFlag) {
                runFlag = true;
                sendEmptyMessage(START_FLAG);
            }
		}
	}

	public void draw(Canvas canvas) {
		if ((clickEffect != null)) {
			clickEffect.drawModel(canvas);
		}
	}

	@Override
    public void handleMessage(Message msg) {
        if (clickEffect == null) {
            runFlag = false;
            return;
        }

        switch (msg.what) {
            case STOP_FLAG:
            	// A click added after the worker's last size check can still be pending here;
            	// resuming with RUN_FLAG keeps it animating instead of stopping.
            	if (runFlag && clickEffect.getClickSize() > 0) {
            		sendEmptyMessage(RUN_FLAG);
            		break;
            	}
            	runFlag = false;
                view.postInvalidate();
                break;
            // START_FLAG has no break and falls through to RUN_FLAG, so both cases start a tick
            // thread.
            case START_FLAG:
            	runFlag = true;
            case RUN_FLAG:
                HandleThread tickThread = new HandleThread();
                tickThread.start();
                break;
        }
        return ;
    }
	
	/**
     * 停止轨迹监视器的工作
     */
	public void stopMonitor() {
		// Clearing the flag stops the worker from posting RUN_FLAG, so the loop ends after the
		// current tick; the next addClick starts it again.
		runFlag = false;
    }
	
	/**
     * 监视器是否在运行状态
     * @return boolean 返回监视器的运行状态
     */
    public boolean isRunning() {
        return runFlag;
    }

    private class HandleThread extends Thread {
    	public synchronized void run() {
			try{
            // Reading the field once means a concurrent applyClickEffect cannot switch effects in
            // the middle of a tick.
            IClickEffect effect = clickEffect;
            if (effect != null) {
            	effect.dealModel();
            	view.postInvalidate();
                try {
                    sleep(mTime);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                if (effect.getClickSize() < 1) {
                    sendEmptyMessage(STOP_FLAG);
                } else {
                	if (runFlag) {
                		sendEmptyMessage(RUN_FLAG);
                	}
                }
            }
			}catch(Exception e) {
				Log.v(TAG, "HandleThread:", e);
			}
        }
    }
    
    /**
     * 应用点击效果
     * @param id 点击效果的类型
     */
    public void applyClickEffect(int id) {
    	//id为应用点击效果的类型。
        switch (id) {
            case 1:
            	clickEffect = new ClickCircleEffect();
                break;

            case 2:
            	clickEffect = new ClickRingEffect();
                break;
                
            case 3:
            	clickEffect = new ClickBlisterEffect();
                break;
                
            // Any other id, including 0, disables the effect; addClick and draw then do nothing,
            // and handleMessage only clears the run flag.
            default:
            	clickEffect = null;
                break;
              
        }
    }
}
