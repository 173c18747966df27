/*
 * Acts as a ViewPager whose canScroll override answers yes for every child view and touch point,
 * so the pager leaves horizontal drags to its pages; along the way it looks up four WebViews by id
 * and only logs the ones it cannot find.
 */
package com.jalvonex.student.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;

import com.jalvonex.student.R;
import com.jalvonex.student.utils.L;

public class ChildCanHorScrollViewPager extends ViewPager {

	public ChildCanHorScrollViewPager(Context context) {
		super(context);
	}

	public ChildCanHorScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
		WebView analysis_wv_questionbody = (WebView) v.findViewById(R.id.analysis_wv_questionbody);
		WebView analysis_wv_answerbody = (WebView) v.findViewById(R.id.analysis_wv_answerbody);
		WebView wv_my_answer = (WebView) v.findViewById(R.id.wv_my_answer);
		WebView wv_right_answer = (WebView) v.findViewById(R.id.wv_right_answer);
		if(analysis_wv_questionbody == null){
			L.d("ChildCanHorScrollViewPager", "ChildCanHorScrollViewPager analysis_wv_questionbody is null!");
		}
		if(analysis_wv_answerbody == null){
			L.d("ChildCanHorScrollViewPager", "ChildCanHorScrollViewPager analysis_wv_answerbody is null!");
		}
		if(wv_my_answer == null){
			L.d("ChildCanHorScrollViewPager", "ChildCanHorScrollViewPager wv_my_answer is null!");
		}
		if(wv_right_answer == null){
			L.d("ChildCanHorScrollViewPager", "ChildCanHorScrollViewPager wv_right_answer is null!");
		}
		return true;
	}

}
