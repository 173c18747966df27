/*
 * Draws a four-axis radar chart. Each onDraw reads four percentage strings from MainApplication
 * and clamps them to 0–100. It then draws four concentric diamond rings with spokes, a filled
 * polygon scaled by the values, and a title beyond each axis tip. polygon rebuilds the shared Path
 * field for every shape, and pointX and pointY place points along the axes.
 */
package com.jalvonex.student.adapter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.jalvonex.student.MainApplication;

/**
 * 学科雷达图: the user's four percentages (学能 and the mastery of 数学, 物理, 化学, 0-100) on four axes,
 * read from MainApplication each time it is drawn.
 */
public class RadarView extends View {
	private static final String[] TITLES = { "学能", "数学", "物理", "化学" };
	private static final int RINGS = 4;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path path = new Path();

	public RadarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	/**
	 * Clamps a parsed percentage, so "135" gives 100 and "-5" gives 0. A null or non-numeric
	 * string makes parseFloat throw, and the catch turns that into 0.
	 */
	private static float percent(String value) {
		try {
			return Math.max(0f, Math.min(100f, Float.parseFloat(value)));
		} catch (RuntimeException e) {
			return 0f;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		MainApplication app = MainApplication.getInstance();
		float[] values = { percent(app.getBrainValue()), percent(app.getMathPercent()),
				percent(app.getPhysicalPercent()), percent(app.getChemistryPercent()) };
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		// Text size is a tenth of the shorter side, e.g. 40 for a 400x600 view. The radius then
		// keeps two text heights of margin for the titles: 200 − 80 = 120.
		paint.setTextSize(Math.min(getWidth(), getHeight()) / 10f);
		float radius = Math.min(getWidth(), getHeight()) / 2f - paint.getTextSize() * 2f;
		int n = TITLES.length;

		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(1.5f);
		paint.setColor(Color.parseColor("#8899AA"));
		for (int ring = 1; ring <= RINGS; ring++) {
			// Each ring is the full polygon at a fraction of the radius; with radius 120 the rings
			// sit at 30, 60, 90 and 120.
			polygon(cx, cy, radius * ring / RINGS, null);
			canvas.drawPath(path, paint);
		}
		for (int i = 0; i < n; i++) {
			canvas.drawLine(cx, cy, pointX(cx, radius, i), pointY(cy, radius, i), paint);
		}

		polygon(cx, cy, radius, values);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.parseColor("#9935C3F3"));
		canvas.drawPath(path, paint);

		paint.setColor(Color.parseColor("#4D5B6B"));
		// Titles sit 0.8 text sizes outside the outer ring. Subtracting (descent + ascent) / 2
		// centres each title vertically on its point, since ascent is negative.
		float textR = radius + paint.getTextSize() * 0.8f;
		for (int i = 0; i < n; i++) {
			canvas.drawText(TITLES[i], pointX(cx, textR, i),
					pointY(cy, textR, i) - (paint.descent() + paint.ascent()) / 2, paint);
		}
	}

	/** Puts into path the polygon through each axis at radius (scaled by values[i] / 100 when given). */
	private void polygon(float cx, float cy, float radius, float[] values) {
		path.reset();
		for (int i = 0; i < TITLES.length; i++) {
			// A value of 50 puts that point halfway out along its axis.
			float r = values == null ? radius : radius * values[i] / 100f;
			if (i == 0) {
				path.moveTo(pointX(cx, r, i), pointY(cy, r, i));
			} else {
				path.lineTo(pointX(cx, r, i), pointY(cy, r, i));
			}
		}
		path.close();
	}

	/** Axis i starts straight up and the others follow clockwise. */
	private static double angle(int i) {
		// −π/2 points up because screen y grows downward. With four titles each step is π/2,
		// giving up, right, down, left.
		return -Math.PI / 2 + 2 * Math.PI * i / TITLES.length;
	}

	private static float pointX(float cx, float r, int i) {
		return (float) (cx + r * Math.cos(angle(i)));
	}

	private static float pointY(float cy, float r, int i) {
		return (float) (cy + r * Math.sin(angle(i)));
	}
}
