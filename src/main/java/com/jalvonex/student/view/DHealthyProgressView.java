/*
 * Draws a 270° track and an arc filled by the ratio of value to max. setmValue either shows the
 * value at once or animates it from the shown value. Every step goes through showValue, which
 * stores the value, tells the listener and redraws. beginContinue and setInterpolator take effect
 * only on the next setmValue call.
 */
package com.jalvonex.student.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;

/**
 * 仪表盘进度: a 270° dial showing a value against a max (100 unless set). With beginContinue(true) a new
 * value runs up from the shown one through the interpolator, reporting each step to the listener;
 * otherwise it is shown at once.
 */
public class DHealthyProgressView extends View {
	/**
	 * Canvas angles run clockwise from three o'clock, so 135° is the lower left. The 270° sweep
	 * then ends at 45°, the lower right, which leaves the gap at the bottom.
	 */
	private static final float START_ANGLE = 135f;
	private static final float SWEEP_ANGLE = 270f;
	private static final long DURATION = 1000;

	public interface OnValueChangeListener {
		void onValueChange(float value);
	}

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();
	private float mMax = 100f;
	private float mValue;
	private boolean mContinue;
	private Interpolator mInterpolator;
	private ValueAnimator mAnimator;
	private OnValueChangeListener mListener;

	public DHealthyProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeCap(Paint.Cap.ROUND);
	}

	public void setMax(float max) {
		mMax = max;
		invalidate();
	}

	public void setInterpolator(Interpolator interpolator) {
		mInterpolator = interpolator;
	}

	public void beginContinue(boolean animate) {
		mContinue = animate;
	}

	public void setOnValueChangeListener(OnValueChangeListener listener) {
		mListener = listener;
	}

	public void setmValue(float value) {
		// A running animation is cancelled first, so two animators never both write mValue. The
		// new animation starts from wherever the old one stopped.
		if (mAnimator != null) {
			mAnimator.cancel();
			mAnimator = null;
		}
		if (!mContinue) {
			showValue(value);
			return;
		}
		mAnimator = ValueAnimator.ofFloat(mValue, value);
		mAnimator.setDuration(DURATION);
		if (mInterpolator != null) {
			mAnimator.setInterpolator(mInterpolator);
		}
		mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				showValue((Float) animation.getAnimatedValue());
			}
		});
		mAnimator.start();
	}

	private void showValue(float value) {
		mValue = value;
		if (mListener != null) {
			mListener.onValueChange(value);
		}
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float size = Math.min(getWidth(), getHeight());
		float stroke = size / 12;
		float r = (size - stroke) / 2;
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		oval.set(cx - r, cy - r, cx + r, cy + r);
		paint.setStrokeWidth(stroke);
		paint.setColor(Color.parseColor("#4D5B6B"));
		canvas.drawArc(oval, START_ANGLE, SWEEP_ANGLE, false, paint);
		// A max of zero or below draws no progress. Otherwise the ratio is clamped to 0..1, so
		// with max 100 a value of 50 fills 135° of the 270°.
		float ratio = mMax > 0 ? Math.max(0f, Math.min(1f, mValue / mMax)) : 0f;
		if (ratio > 0) {
			paint.setColor(Color.parseColor("#35C3F3"));
			canvas.drawArc(oval, START_ANGLE, SWEEP_ANGLE * ratio, false, paint);
		}
	}
}
