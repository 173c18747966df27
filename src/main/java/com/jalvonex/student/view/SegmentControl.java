/*
 * Holds the labels and the selected index. onTouchEvent maps the x of a lifted finger to a
 * segment. onDraw paints each segment as a rounded box, filled when it is selected and outlined
 * otherwise, with its label centred inside.
 */
package com.jalvonex.student.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 分段选择: a row of equal segments (texts from android:entries, else 学能 / STEAM); a tap selects a
 * segment and tells the listener its index.
 */
public class SegmentControl extends View {

	public interface OnSegmentControlClickListener {
		void onSegmentControlClick(int index);
	}

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();
	private CharSequence[] texts = { "学能", "STEAM" };
	private int currentIndex;
	private OnSegmentControlClickListener listener;

	public SegmentControl(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, new int[] { android.R.attr.entries });
		CharSequence[] entries = a.getTextArray(0);
		a.recycle();
		if (entries != null && entries.length > 0) {
			texts = entries;
		}
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setOnSegmentControlClickListener(OnSegmentControlClickListener listener) {
		this.listener = listener;
	}

	public void setCurrentIndex(int index) {
		currentIndex = index;
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Claiming the down is what makes the view receive the following up.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			return true;
		}
		if (event.getAction() == MotionEvent.ACTION_UP && getWidth() > 0) {
			// The tap's x is scaled to a segment: on a 300 px view with two texts, x 200 gives
			// 200*2/300 = 1. An up at or past the right edge gives an index out of range and is
			// ignored. A tap on the segment already selected is ignored as well.
			int index = (int) (event.getX() * texts.length / getWidth());
			if (index >= 0 && index < texts.length && index != currentIndex) {
				setCurrentIndex(index);
				if (listener != null) {
					listener.onSegmentControlClick(index);
				}
			}
		}
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float stroke = 2f;
		float radius = getHeight() / 4f;
		float segment = (float) getWidth() / texts.length;
		paint.setTextSize(getHeight() * 0.4f);
		// Moving the baseline by half of descent plus ascent centres the text on the middle of the
		// view.
		float textY = getHeight() / 2f - (paint.descent() + paint.ascent()) / 2;
		for (int i = 0; i < texts.length; i++) {
			// Insetting by the stroke width keeps each outline inside its own segment.
			rect.set(i * segment + stroke, stroke, (i + 1) * segment - stroke, getHeight() - stroke);
			boolean selected = i == currentIndex;
			paint.setStyle(selected ? Paint.Style.FILL : Paint.Style.STROKE);
			paint.setStrokeWidth(stroke);
			paint.setColor(Color.parseColor("#35C3F3"));
			canvas.drawRoundRect(rect, radius, radius, paint);
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(selected ? Color.parseColor("#10202E") : Color.WHITE);
			canvas.drawText(texts[i].toString(), rect.centerX(), textY, paint);
		}
	}
}
