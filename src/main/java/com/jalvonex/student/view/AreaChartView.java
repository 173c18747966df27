package com.jalvonex.student.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import java.util.List;

/**
 * 面积图: x labels spread evenly along the bottom axis; the y values (numbers as text, anything else
 * counts as 0) spread evenly across the same width, joined by a line over a filled area, each point
 * labelled with its value. The y axis runs from 0 to the largest value.
 */
public class AreaChartView extends View {
	private final List<String> xData;
	private final List<String> yData;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path path = new Path();

	public AreaChartView(Context context, List<String> xData, List<String> yData) {
		super(context);
		this.xData = xData;
		this.yData = yData;
	}

	private static float parse(String value) {
		try {
			return Float.parseFloat(value);
		} catch (RuntimeException e) {
			return 0f;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float textSize = Math.max(getHeight() / 16f, 12f);
		paint.setTextSize(textSize);
		float left = textSize;
		float right = getWidth() - textSize;
		float top = textSize * 2;
		float bottom = getHeight() - textSize * 2;

		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(2f);
		paint.setColor(Color.WHITE);
		canvas.drawLine(left, bottom, right, bottom, paint);

		paint.setStyle(Paint.Style.FILL);
		paint.setTextAlign(Paint.Align.CENTER);
		int xCount = xData == null ? 0 : xData.size();
		for (int i = 0; i < xCount; i++) {
			canvas.drawText(xData.get(i), xAt(i, xCount, left, right), bottom + textSize * 1.5f, paint);
		}

		int yCount = yData == null ? 0 : yData.size();
		if (yCount == 0) {
			return;
		}
		float max = 0f;
		for (String y : yData) {
			max = Math.max(max, parse(y));
		}
		float[] px = new float[yCount];
		float[] py = new float[yCount];
		path.reset();
		path.moveTo(xAt(0, yCount, left, right), bottom);
		for (int i = 0; i < yCount; i++) {
			px[i] = xAt(i, yCount, left, right);
			py[i] = max > 0 ? bottom - (bottom - top) * parse(yData.get(i)) / max : bottom;
			path.lineTo(px[i], py[i]);
		}
		path.lineTo(px[yCount - 1], bottom);
		path.close();
		paint.setColor(Color.parseColor("#6635C3F3"));
		canvas.drawPath(path, paint);

		for (int i = 0; i < yCount; i++) {
			paint.setColor(Color.parseColor("#35C3F3"));
			if (i > 0) {
				canvas.drawLine(px[i - 1], py[i - 1], px[i], py[i], paint);
			}
			canvas.drawCircle(px[i], py[i], 4f, paint);
			paint.setColor(Color.WHITE);
			canvas.drawText(yData.get(i), px[i], py[i] - textSize / 2, paint);
		}
	}

	/** The i-th of count points spread evenly from left to right (one point sits in the middle). */
	private static float xAt(int i, int count, float left, float right) {
		return count == 1 ? (left + right) / 2 : left + (right - left) * i / (count - 1);
	}
}
