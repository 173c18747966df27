/*
 * Draws a horizontally centred row of num indicator bitmaps, using the current bitmap for the
 * selected index and the default one for the rest; setNum must supply the bitmaps and count before
 * drawing.
 */
package com.jalvonex.student.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class PointView extends View {
	public static int X = 5; // X轴位置
	public static int Y = 5; // Y轴位置
	public int num; // 图片数量
	private Bitmap currentBitmap;
	private Bitmap defaultBitmap;
	public int currentSelected;
	Paint paint = new Paint();
	private int bitmapWidth = 0;
	private int margin = 18;

	public PointView(Context context) {
		super(context);
	}

	public PointView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PointView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setNum(Bitmap defaultBitmap, Bitmap mcurrentBitmap, int mnum) {
		num = mnum;
		this.defaultBitmap = defaultBitmap;
		currentBitmap = mcurrentBitmap;
		bitmapWidth = this.defaultBitmap.getWidth();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int realWidth = canvas.getWidth();
		// Each slot takes the bitmap width plus margin, counted for every dot including the last:
		// with width 300, bitmap width 20 and num 3, startX = (300 - 38*3)/2 = 93.
		int startX = (realWidth - (bitmapWidth + margin) * num) / 2;
		for (int i = 0; i < num; i++) {
			if (currentSelected == i) {
				canvas.drawBitmap(currentBitmap, startX, Y, paint);
			} else {
				canvas.drawBitmap(defaultBitmap, startX, Y, paint);
			}
			startX += bitmapWidth + margin;
		}
	}

	public void setSelectIndex(int index) {
		currentSelected = index;
		// postInvalidate schedules the redraw, so this may be called off the UI thread.
		postInvalidate();
	}

}
