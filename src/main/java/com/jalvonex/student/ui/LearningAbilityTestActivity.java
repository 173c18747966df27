/*
 * Runs a twenty-question yes/no self-assessment one question at a time and hands the resulting
 * score to the result screen. onCreate inflates the layout, shows the first question and wires
 * both answer buttons to onClick. Each tap advances index, shows the next prompt, and adds a point
 * when the answer matches that question's scored answer. After the twentieth answer it starts the
 * result activity with the score and finishes.
 */
package com.jalvonex.student.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvonex.student.R;

public class LearningAbilityTestActivity extends BaseActivity implements View.OnClickListener {

	private static final String TAG = "LearningAbilityTestActivity";

	private TextView tv_title;
	private TextView cur_num;
	private RelativeLayout rl_learning_ability_bg;
	private RelativeLayout rl_yes, rl_no;

	/**
	 * Count of answers that matched the scored answer; it stays between 0 and 20 because each
	 * question adds at most one point.
	 */
	private int score = 0;

	/**
	 * Order matters: onClick scores by position, so inserting or moving a question shifts which
	 * answer earns the point.
	 */
	private String[] title = new String[] {
			"如果别人不督促我，我极少主动去学习",
			"我一读书就觉得疲劳与厌烦，直想睡觉",
			"除了老师指定的作业外，我不想再多读书",
			"如有不懂的地方，我要想方设法弄懂它",
			"我常为短时间内成绩没有提高而烦恼不已",
			"我给自己定下学习目标，多数因做不到而不得不放弃",
			"为了及时完成作业，我放弃了许多我感兴趣的活动，如体育锻炼、看电视与郊游等",
			"只在我喜欢的科目上狠下功夫，而对不喜欢的科目放任自流",
			"我把自己的时间平均分配到各科上",
			"为了对付每天的学习任务，我已经感到力不从心",
			"我的学习成绩比别人差，就会感到难过",
			"作业中遇上难题，我喜欢自己动脑筋思考去解决",
			"不感兴趣的课程，我就不愿花很大的精力去学",
			"即便是我特别想看的电视节目，在没做完功课前也不看",
			"就是想多学一点知识，考试不考试无关紧要",
			"我喜欢琢磨习题的多种解法",
			"不管老师布置不布置作业，我都有自己的学习内容",
			"每次发下试卷，只要听明白老师的试卷分析就不再改正自己试卷中的错误",
			"当天的功课当天完成，我从不拖拉",
			"每次考试后，分析自己的试卷，找到知识中的缺陷" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_learning_ability_test);
		initView();
		initListener();
	}

	private void initListener() {
		rl_yes.setOnClickListener(this);
		rl_no.setOnClickListener(this);
	}

	private int index = 0;

	private void initView() {
		cur_num = (TextView) findViewById(R.id.cur_num);
		tv_title = (TextView) findViewById(R.id.title);
		rl_yes = (RelativeLayout) findViewById(R.id.rl_yes);
		rl_no = (RelativeLayout) findViewById(R.id.rl_no);

		tv_title.setText(title[0]);
		cur_num.setText(1 + "/" + 20);
	}

	@Override
	public void onClick(View v) {
		// Incremented first, so from here on index is the 1-based number of the question just
		// answered and title[index] is the next one; the first tap gives index 1 and shows
		// title[1].
		index++;

		if (index >= 0 && index <= 19) {
			tv_title.setText(title[index]);
			cur_num.setText(index + 1 + "/" + 20);
		}

		if (v.getId() == R.id.rl_yes) {
			// Positions where "yes" scores; together with the "no" list below they cover all
			// twenty questions exactly once.
			if (index == 4 || index == 11 || index == 12 || index == 14 || index == 15 || index == 16 || index == 17
					|| index == 19 || index == 20) {
				score++;
				Log.d(TAG, "SCORE == " + score);
			}

			// On the twentieth answer index is 20, the prompt stays on the last question and the
			// score goes to the result screen.
			if (index >= 20) {
				Log.d(TAG, "SCORE == " + score);
				Intent intent = new Intent(LearningAbilityTestActivity.this, LearnintAbilityTestResultActivity.class);
				intent.putExtra("score", score);
				startActivity(intent);
				finish();
			}
		} else if (v.getId() == R.id.rl_no) {
			if (index == 1 || index == 2 || index == 3 || index == 5 || index == 6 || index == 7 || index == 8
					|| index == 9 || index == 10 || index == 13 || index == 18) {
				score++;
				Log.d(TAG, "SCORE == " + score);
			}

			if (index >= 20) {
				Log.d(TAG, "SCORE == " + score);
				Intent intent = new Intent(LearningAbilityTestActivity.this, LearnintAbilityTestResultActivity.class);
				intent.putExtra("score", score);
				startActivity(intent);
				finish();
			}
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
