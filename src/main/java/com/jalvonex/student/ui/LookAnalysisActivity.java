/*
 * Shows a list of question analyses passed in the intent as pages of a ViewPager, starting at a
 * given index, with one WrongAnalysisFragment per question. A page listener keeps a
 * "current/total" label and a percentage progress bar in step with the selected page, using the
 * "count" extra as the total. The back icon finishes the screen.
 */
package com.jalvonex.student.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvonex.student.R;
import com.jalvonex.student.adapter.SaveStateWrongFragmentAdapter;
import com.jalvonex.student.bean.SubjectQuestionResponse;
import com.jalvonex.student.fragment.WrongAnalysisFragment;
import com.jalvonex.student.utils.BackgroundUtils;
import com.jalvonex.student.view.RoundCornerProgressBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 错题练习
 *
 */
public class LookAnalysisActivity extends BaseActivity implements View.OnClickListener {
	private final static String TAG = "LookAnalysisActivity";
	private ViewPager vp_question;
	private TextView tv_num;
	private RoundCornerProgressBar pro_bar;
    private int mCurrentIndex;
	private int count, current_item_count;
	private ImageView iv_back;
	private List<SubjectQuestionResponse> list_question;
	private SaveStateWrongFragmentAdapter adapter;
	private LinearLayout ll_look_analysis_bg;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_look_analysis);
		// Both the total and the starting page come from the intent and default to 0. The
		// "subject_question" extra must be present, since it is logged and iterated right away.
		count = getIntent().getIntExtra("count", 0);
        current_item_count = getIntent().getIntExtra("current_item_count", 0);
        mCurrentIndex = current_item_count;
		list_question = (List<SubjectQuestionResponse>) getIntent().getSerializableExtra("subject_question");
		Log.d(TAG, "list_question == "+list_question.toString());
		initView();
		initQuestionAdapter(list_question);
		initListener();
	}
	
	private void initListener(){
		iv_back.setOnClickListener(this);
	}
	
	private void initView() {
		ll_look_analysis_bg = (LinearLayout) findViewById(R.id.ll_look_analysis_bg);
		BackgroundUtils.loadBackground(this, ll_look_analysis_bg, R.mipmap.public_bg);
		iv_back =(ImageView) findViewById(R.id.subject_back);
		tv_num = (TextView)findViewById(R.id.tv_num);
		pro_bar = (RoundCornerProgressBar)findViewById(R.id.pro_bar);
		vp_question = (ViewPager) findViewById(R.id.vp_question);
		// This initial "0/count" text is overwritten at the end of initQuestionAdapter with the
		// starting position.
		tv_num.setText("0/" + count);
		pro_bar.setProgress(0.0f);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.subject_back:
			finish();
			break;

		default:
			break;
		}
	}
	
	private void initQuestionAdapter(List<SubjectQuestionResponse> datas) {
		showDialog("加载中...", LookAnalysisActivity.class.getName());
		List<Fragment> fragments = new ArrayList<Fragment>();
		// Each fragment gets its question and type 1 in its arguments, so page order follows list
		// order.
		for (SubjectQuestionResponse item : datas) {
			WrongAnalysisFragment fragment = new WrongAnalysisFragment();
			Bundle b = new Bundle();
			b.putInt("type", 1);
			b.putSerializable("question", item);
			fragment.setArguments(b);
			fragments.add(fragment);
		}
		adapter = new SaveStateWrongFragmentAdapter(getSupportFragmentManager(), fragments);
		vp_question.setAdapter(adapter);
		// The starting page is set before the listener is attached, so the label and bar for it
		// are set explicitly below.
		vp_question.setCurrentItem(current_item_count);
		vp_question.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				mCurrentIndex = position;
				// Progress is the 1-based page over count, times 100. Position 2 with a count of 5
				// gives 3/5 * 100 = 60.
				pro_bar.setProgress(((float) (mCurrentIndex + 1) / count) * 100);
				tv_num.setText((mCurrentIndex + 1) + "/" + count);
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		tv_num.setText((mCurrentIndex + 1) + "/" + count);
		pro_bar.setProgress(((float) (mCurrentIndex + 1) / count) * 100);
		hiddenDialog();
	}

	@Override
	protected void onDestroy() {
		// Releases the background loaded in initView before the base class teardown.
		BackgroundUtils.releaseBackground(ll_look_analysis_bg);
		super.onDestroy();
	}
}
