/*
 * Shows the knowledge points passed in the intent as swipeable pages. onCreate reads the
 * serializable list under know_points and finds the views. It then builds one
 * KnowledgePointFragment per point that has a definition and hands them to a
 * SaveStateWrongFragmentAdapter on the ViewPager.
 */
package com.jalvonex.student.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jalvonex.student.R;
import com.jalvonex.student.adapter.SaveStateWrongFragmentAdapter;
import com.jalvonex.student.bean.KnowledgePointResponse;
import com.jalvonex.student.fragment.KnowledgePointFragment;
import com.jalvonex.student.utils.BackgroundUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 知识点
 *
 */
public class KnowledgePointActivity extends BaseActivity implements View.OnClickListener{
	private static final String TAG = "KnowledgePointActivity";
	private ViewPager viewpager;
	private ImageView iv_back;
	private int mCurrentIndex=0;
	private List<KnowledgePointResponse> list_points;
	private LinearLayout ll_knowledge_point_bg;
	private SaveStateWrongFragmentAdapter adapter;
	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.knowledge_point_activity);
		// The know_points extra must be present: the logging right after calls toString and size
		// on it, which throws on null.
		list_points=(List<KnowledgePointResponse>) getIntent().getSerializableExtra("know_points");
		Log.d(TAG, "list_points == "+list_points.toString());
		Log.d(TAG, "size == "+list_points.size());
		// initView runs before initData because initData sets the adapter on the pager that
		// initView finds.
		initView();
		initListener();
		initData();
	}
	private void initData() {
		List<Fragment> fragments=new ArrayList<Fragment>();
		for (KnowledgePointResponse item:list_points) {
			// Points with a null or empty definition get no page, so a list of three with one
			// blank definition yields two pages.
			if (item.getDefinition() != null && !TextUtils.isEmpty(item.getDefinition())) {
				KnowledgePointFragment fragment=new KnowledgePointFragment();
				Bundle b=new Bundle();
				// Each fragment receives its point in its arguments under knowledgepoint.
				b.putSerializable("knowledgepoint",item);
				fragment.setArguments(b);
				fragments.add(fragment);
			}
		}
		adapter=new SaveStateWrongFragmentAdapter(getSupportFragmentManager(),fragments);
		viewpager.setAdapter(adapter);
	}
	private void initListener() {
		iv_back.setOnClickListener(this);
	}
	private void initView() {
		ll_knowledge_point_bg = (LinearLayout) findViewById(R.id.ll_knowledge_point_bg);
		BackgroundUtils.loadBackground(this, ll_knowledge_point_bg, R.mipmap.public_bg);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		viewpager = (ViewPager) findViewById(R.id.viewpager);
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		}
	}
	@Override
	protected void onDestroy() {
		// Releases the background loaded in initView before the activity is torn down.
		BackgroundUtils.releaseBackground(ll_knowledge_point_bg);
		super.onDestroy();
	}
}
