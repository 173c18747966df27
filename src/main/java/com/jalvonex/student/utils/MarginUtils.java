/*
 * Margin helpers that change only views whose layout params are MarginLayoutParams; other views
 * are left as they are. TopMarginSwitcher keeps, per view, the top margin to use while shrunk plus
 * the four margins captured at add time, and swaps between them. add must come before
 * smallTopMargin or normalTopMargin for that view, and clearAll ends the switcher's use.
 */
package com.jalvonex.student.utils;

import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

public class MarginUtils {
	public static void setMargins(View v, int l, int t, int r, int b) {
		if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
			ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) v
					.getLayoutParams();
			p.setMargins(l, t, r, b);
			// Needed so the new margins are measured and drawn again.
			v.requestLayout();
		}
	}

	/**
	 * 获取MarginLayoutParams对象
	 * 
	 * @param v
	 * @return
	 */
	public static ViewGroup.MarginLayoutParams getMargins(View v) {
		return v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams ? (ViewGroup.MarginLayoutParams) v
				.getLayoutParams() : null;
	}

	/**
	 * 用于紧贴底部的View在软键盘出现时改变距顶部的距离 <br>
	 * 在使用前，应该在自定义的View的参数的onSizeChanged(int w, int h, int
	 * oldw,int oldh)方法中调用的add方法，以便缓存原始数值 之后，只需要在软化盘出现时（或者说h<oldh时），调用smallTopMargin()方法 <br>
	 * 在软键盘消失的时候（h>=oldh时），只需要调用normalTopMargin()方法即可还原 <br>
	 * 例如： <br>
	 * TopMarginSwitcher switcher = new TopMarginSwitcher(); <br>
	 * switcher.add(v, newDpTopMargin);
	 */
	public static class TopMarginSwitcher {

		/**
		 * 新的高度
		 */
		private static final int NEW_TOP = 0;
		/**
		 * 原始的左端数值
		 */
		private static final int ORIGIN_LEFT = 1;
		/**
		 * 原始的上端数值
		 */
		private static final int ORIGIN_TOP = 2;
		/**
		 * 原始的右端数值
		 */
		private static final int ORIGIN_RIGHT = 3;
		/**
		 * 原始的下端数值
		 */
		private static final int ORIGIN_BOTTOM = 4;
		/**
		 * 数值数组，数组第一位为新的高度，其余为原始值
		 */
		private Map<View, int[]> mHmViews = new HashMap<View, int[]>();

		/**
		 * 逐渐 "逼近" 底部的单位距离
		 */
		private static final int SMALL_SMOTH = 100;
		/**
		 * 归到正常高度的滑动距离
		 */
		private static final int NORMAL_SMOTH = 200;

		/**
		 * 添加对象以及对象高度的转换数值 <br>
		 * 为了能缓存原始数组的参数，应该至少在view的onSizeChanged()方法中调用一次
		 * 
		 * @param v
		 * @param newDpTopMargin
		 */
		public void add(View v, int newDpTopMargin) {
			if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
				ViewGroup.MarginLayoutParams layoutParams = getMargins(v);
				if (null != layoutParams) {
					// Stored as {new top in px, left, top, right, bottom}. For add(v, 10) on
					// margins 0,300,0,0, smallTopMargin sets top to the px value of 10 dp and
					// normalTopMargin puts back 300. Calling add again overwrites the entry with
					// whatever margins are in force at that time.
					mHmViews.put(		
							v, 
							new int[] { 
									DensityUtils.dip2px(newDpTopMargin),
									layoutParams.leftMargin,
									layoutParams.topMargin, 
									layoutParams.rightMargin,
									layoutParams.bottomMargin 
					});
				}
			}
		}

		/**
		 * 缩小顶部margin的数值
		 * 
		 * @param v
		 */
		public void smallTopMargin(View v) {
			// A view never passed to add has no entry, so indexing the null array throws
			// NullPointerException.
			int[] marginSettings = mHmViews.get(v);
			setMargins(v, marginSettings[ORIGIN_LEFT],
					marginSettings[NEW_TOP],
					marginSettings[ORIGIN_RIGHT],
					marginSettings[ORIGIN_BOTTOM]);
		}

		/**
		 * 还原原始数值
		 * 
		 * @param v
		 */
		public void normalTopMargin(View v) {
			int[] marginSettings = mHmViews.get(v);
			setMargins(v, marginSettings[ORIGIN_LEFT],
					marginSettings[ORIGIN_TOP],
					marginSettings[ORIGIN_RIGHT],
					marginSettings[ORIGIN_BOTTOM]);
		}

		/**
		 * 清空所有的内容
		 */
		public void clearAll() {
			mHmViews.clear();
			// After this the map is null, so any further call on this switcher throws
			// NullPointerException.
			mHmViews = null;
		}

	}
}
