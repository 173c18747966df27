/*
 * Draws a ring, a progress arc over it and the percentage as text. setProgress clamps the value
 * and invalidates, and onDraw works out every size again from the current bounds, so the widget
 * scales with its layout.
 */
package com.jalvonex.student.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆形进度条: a ring filled clockwise from the top by progress (0-100), with the percentage in the middle.
 */
public class CircleProgressBar extends View {
	private static final int MAX = 100;
	private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();
	private int progress;

	public CircleProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		ringPaint.setStyle(Paint.Style.STROKE);
		ringPaint.setStrokeCap(Paint.Cap.ROUND);
		textPaint.setColor(Color.parseColor("#4D5B6B"));
		textPaint.setTextAlign(Paint.Align.CENTER);
	}

	public void setProgress(int progress) {
		// Clamping keeps the arc within one turn, so 150 is drawn as 100 and -5 as 0.
		this.progress = Math.max(0, Math.min(MAX, progress));
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float size = Math.min(getWidth(), getHeight());
		float stroke = size / 10;
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		// The radius is pulled in by half a stroke so that the stroke stays inside the view. For
		// example, a 200 px square gives stroke 20 and r 90, so the outer edge reaches 100.
		float r = (size - stroke) / 2;
		oval.set(cx - r, cy - r, cx + r, cy + r);
		ringPaint.setStrokeWidth(stroke);
		ringPaint.setColor(Color.parseColor("#4D5B6B"));
		canvas.drawOval(oval, ringPaint);
		ringPaint.setColor(Color.parseColor("#35C3F3"));
		// Minus 90° is the top, and the arc sweeps clockwise 3.6° per percent, so 25 gives 90°.
		canvas.drawArc(oval, -90, 360f * progress / MAX, false, ringPaint);
		textPaint.setTextSize(size / 5);
		canvas.drawText(progress + "%", cx, cy - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
	}
}
