package com.jalvonex.student.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆角进度条: a horizontal bar with round ends; progress is a percentage (0-100, clamped).
 */
public class RoundCornerProgressBar extends View {
	private static final float MAX = 100f;
	private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();
	private float progress;

	public RoundCornerProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		trackPaint.setColor(Color.parseColor("#4D5B6B"));
		progressPaint.setColor(Color.parseColor("#35C3F3"));
	}

	public void setProgress(float progress) {
		this.progress = Math.max(0f, Math.min(MAX, progress));
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float left = getPaddingLeft();
		float top = getPaddingTop();
		float width = getWidth() - getPaddingRight() - left;
		float bottom = getHeight() - getPaddingBottom();
		float radius = (bottom - top) / 2;
		rect.set(left, top, left + width, bottom);
		canvas.drawRoundRect(rect, radius, radius, trackPaint);
		if (progress > 0) {
			// A bar shorter than its height would bend the round ends: keep at least one full circle.
			rect.right = left + Math.max(width * progress / MAX, 2 * radius);
			canvas.drawRoundRect(rect, radius, radius, progressPaint);
		}
	}
}
