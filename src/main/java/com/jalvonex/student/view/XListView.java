package com.jalvonex.student.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A ListView with a pull-to-refresh hint above its rows and a load-more hint below them; each hint
 * shows only while its feature is enabled.
 */
public class XListView extends ListView {
	private final TextView mHeaderHint;
	private final TextView mFooterHint;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mHeaderHint = addHint(context, "下拉刷新", true);
		mFooterHint = addHint(context, "加载更多", false);
	}

	/** Header and footer rows are wrapped so that a hidden hint leaves a row of no height. */
	private TextView addHint(Context context, String text, boolean header) {
		LinearLayout wrapper = new LinearLayout(context);
		TextView hint = new TextView(context);
		hint.setText(text);
		hint.setGravity(Gravity.CENTER);
		hint.setPadding(0, 20, 0, 20);
		wrapper.addView(hint, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		if (header) {
			addHeaderView(wrapper, null, false);
		} else {
			addFooterView(wrapper, null, false);
		}
		return hint;
	}

	public void setPullRefreshEnable(boolean enable) {
		mHeaderHint.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	public void setPullLoadEnable(boolean enable) {
		mFooterHint.setVisibility(enable ? View.VISIBLE : View.GONE);
	}
}
