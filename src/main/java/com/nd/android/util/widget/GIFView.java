package com.nd.android.util.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import com.nd.android.pandahome.R;
import com.nd.android.util.GifDecoder;

import java.io.InputStream;

/**
 *  gif 애니매이션을 그리기 위한 뷰 GifDecoder 에서 추출한 gif 프레임을 그리기 위해 사용
 *  GifDecoder 로부터 Bitmap 객체로 된 gif frame 을 생성하며 , frame 이 변경될때마다 view 를 갱신해서 gif 의 애니매이션 효과를 나타냄
 */
public class GIFView extends View {
	InputStream is = null;
	int screenWidth;
	int screenHeight;
	int viewWidth;
	int viewHeight;
	int centerX;
	int centerY;
	int drawX;
	int drawY;
	Context context = null;
	GifDecoder gif = new GifDecoder();
	int frame = 0;
	int frameCount = 0;
	Bitmap progress = null;
	Paint mPaint = null;

	public GIFView(Context context) {
		super(context);
		this.context = context;
		mPaint = new Paint();
		setGifResourse(R.drawable.wait);
	}

	public void setGifResourse(int id) {
		InputStream is = this.getResources().openRawResource(id);
		setGifStream(is);
	}

	public void setGifStream(InputStream is) {
		gif.read(is);
		frameCount = gif.getFrameCount();
		Bitmap bm = gif.getFrame(1);

		// context must be an Activity, or this cast throws.
		WindowManager windowManager = ((Activity) context).getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		screenWidth = display.getWidth();
		// Example: on a 480x800 display, the sizes are 480x775, the center is (240, 387), and a
		// 100x60 frame draws at (190, 357).
		screenHeight = display.getHeight() - 25;
		// 스크린 너비와 높이를 구한다

		viewWidth = getWidth() == 0 ? screenWidth : getWidth();
		viewHeight = getHeight() == 0 ? screenHeight : getHeight();
		// 뷰의 너비와 높이를 구한다

		centerX = screenWidth / 2;
		centerY = screenHeight / 2;
		// 스크린 정중앙 좌표를 구한다
		drawX = centerX - bm.getWidth() / 2;
		drawY = centerY - bm.getHeight() / 2;
		// 그림을 정중앙에 그릴 수 있는 위치를 구한다
	}

	public int getViewWidth() {
		return gif.getFrame(1).getWidth();
	}

	public int getViewHeight() {
		return gif.getFrame(1).getHeight();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		progress = gif.getFrame(frame);
		Paint temp = mPaint;
		frame++;
		// frameCount must be nonzero. With 8 frames, the 9th draw gives frame 9 and shows frame 1.
		int relTime = frame % frameCount;
		progress = gif.getFrame(relTime);
		canvas.drawBitmap(progress, drawX, drawY, temp);
		// Schedules the next draw 150 ms on, so frames repeat in a loop without holding the UI thread.
		postInvalidateDelayed(150);
	}
}
