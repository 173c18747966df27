/*
 * Shows the learning-ability page. When the view is created, the fragment registers on EventBus
 * and inflates the layout. initView then posts a STEAM_ABILITY notice, finds the score views and
 * starts three ring animations. The data comes back later as a SteamAbilityEvent, whose handler
 * stores the list and both scores and then fills the views through initData. initData therefore
 * relies on initView having already looked up every view.
 */
package com.jalvonex.student.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvonex.student.R;
import com.jalvonex.student.bean.SteamGameAbilityResponse;
import com.jalvonex.student.config.MsgConstant;
import com.jalvonex.student.config.MsgNotify;
import com.jalvonex.student.config.SteamAbilityEvent;
import com.jalvonex.student.view.DHealthyProgressView;
import com.jalvonex.student.view.RoundCornerProgressBar;
import com.ypy.eventbus.EventBus;

import java.util.List;

public class LearningAbilityFragment extends BaseFragment {
    private static final String TAG = "LearningAbilityFragment";

    private View view;
    private DHealthyProgressView dHealthyProgressView;
    private TextView tv_value;
    private TextView tv_today_score;
    private TextView tv_total_score;
    private TextView tv_memory;
    private TextView tv_concentration;
    private TextView tv_problem_solving_ability;
    private TextView tv_reactive_potency;
    private TextView tv_space_imagination;

    private RoundCornerProgressBar pro_memory;
    private RoundCornerProgressBar pro_concentration;
    private RoundCornerProgressBar pro_problem_solving_ability;
    private RoundCornerProgressBar pro_reactive_potency;
    private RoundCornerProgressBar pro_space_imagination;

    /**
     * Ability entries in the order the server sends them; initData reads indexes 0 to 4 by
     * position, so that order decides which bar gets which score.
     */
    private List<SteamGameAbilityResponse> list_steam_ability;
    /**
     * Kept as strings exactly as the event carries them; totalScore must parse as a float in
     * initData.
     */
    private String dayScore, totalScore;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Registered here, before initView posts the request notice, so the SteamAbilityEvent
        // answer can reach onEventMainThread.
        EventBus.getDefault().register(this);
        logData("点击学能");
        view = inflater.inflate(R.layout.fragment_learning_report, container, false);
        initView();
        initListener();
        return view;
    }

    /**
     * Fills the page from the fields set by onEventMainThread. It expects at least five ability
     * entries and numeric score strings; otherwise get() throws IndexOutOfBoundsException or
     * Float.valueOf throws NumberFormatException.
     */
    private void initData() {
        tv_today_score.setText("今日得分：" + dayScore + "点");
        tv_total_score.setText("总得分" + totalScore + "点");

        // The ring gets totalScore as its value and an accelerating interpolator, and the listener
        // below copies each value it reports into tv_value.
        dHealthyProgressView.beginContinue(true);
        dHealthyProgressView.setInterpolator(new AccelerateInterpolator());
        dHealthyProgressView.setmValue(Float.valueOf(totalScore));

        dHealthyProgressView.setOnValueChangeListener(new DHealthyProgressView.OnValueChangeListener() {

            @Override
            public void onValueChange(float value) {
                // The cast truncates rather than rounds, so a reported 87.6 shows as 87.
                tv_value.setText("" + (int) value);
            }
        });

        // Entries map by position, not by game_class: 0 memory, 1 concentration, 2 reactive
        // potency, 3 space imagination, 4 problem solving. A dimensionScore of "75" sets the bar
        // to 75f and the label to 75%.
        pro_memory.setProgress(Float.valueOf(list_steam_ability.get(0).getDimensionScore()));
        tv_memory.setText(list_steam_ability.get(0).getDimensionScore() + "%");

        pro_concentration.setProgress(Float.valueOf(list_steam_ability.get(1).getDimensionScore()));
        tv_concentration.setText(list_steam_ability.get(1).getDimensionScore() + "%");

        pro_reactive_potency.setProgress(Float.valueOf(list_steam_ability.get(2).getDimensionScore()));
        tv_reactive_potency.setText(list_steam_ability.get(2).getDimensionScore() + "%");

        pro_space_imagination.setProgress(Float.valueOf(list_steam_ability.get(3).getDimensionScore()));
        tv_space_imagination.setText(list_steam_ability.get(3).getDimensionScore() + "%");

        pro_problem_solving_ability.setProgress(Float.valueOf(list_steam_ability.get(4).getDimensionScore()));
        tv_problem_solving_ability.setText(list_steam_ability.get(4).getDimensionScore() + "%");

    }

    /**
     * Runs on the main thread because it touches views. The event carries the list parsed by the
     * host activity plus the day and total scores, all of which initData reads.
     */
    public void onEventMainThread(SteamAbilityEvent steamAbilityEvent) {
        list_steam_ability = steamAbilityEvent.getListAbility();
        dayScore = steamAbilityEvent.getDayScore();
        totalScore = steamAbilityEvent.getTotalScore();
        initData();
    }

    private void initView() {
        // This notice asks the host activity to fetch ability data; the reply arrives from an
        // asynchronous request, after the view lookups below have finished.
        MsgNotify msgNotify = new MsgNotify();
        msgNotify.type = MsgConstant.STEAM_ABILITY;
        EventBus.getDefault().post(msgNotify);

        dHealthyProgressView = (DHealthyProgressView) view.findViewById(R.id.learning_report_progress);
        tv_value = (TextView) view.findViewById(R.id.tv_value);
        tv_today_score = (TextView) view.findViewById(R.id.tv_today_score);
        tv_total_score = (TextView) view.findViewById(R.id.tv_total_score);
        tv_memory = (TextView) view.findViewById(R.id.tv_memory);
        tv_concentration = (TextView) view.findViewById(R.id.tv_concentration);
        tv_problem_solving_ability = (TextView) view.findViewById(R.id.tv_problem_solving_ability);
        tv_reactive_potency = (TextView) view.findViewById(R.id.tv_reactive_potency);
        tv_space_imagination = (TextView) view.findViewById(R.id.tv_space_imagination);

        pro_memory = (RoundCornerProgressBar) view.findViewById(R.id.pro_memory);
        pro_concentration = (RoundCornerProgressBar) view.findViewById(R.id.pro_concentration);
        pro_problem_solving_ability = (RoundCornerProgressBar) view.findViewById(R.id.pro_problem_solving_ability);
        pro_reactive_potency = (RoundCornerProgressBar) view.findViewById(R.id.pro_reactive_potency);
        pro_space_imagination = (RoundCornerProgressBar) view.findViewById(R.id.pro_space_imagination);

        // 动画效果实现
        ImageView learning_report_circle_outer = (ImageView) view.findViewById(R.id.learning_report_circle_outer);
        ImageView learning_report_circle_middle = (ImageView) view.findViewById(R.id.learning_report_circle_middle);
        ImageView learning_report_circle_inner = (ImageView) view.findViewById(R.id.learning_report_circle_inner);

        Animation animPolygon1 = AnimationUtils.loadAnimation(getActivity(),
                R.anim.main_polygon1_anim);
        Animation animPolygon2 = AnimationUtils.loadAnimation(getActivity(),
                R.anim.main_polygon2_anim);
        Animation animCircle = AnimationUtils.loadAnimation(getActivity(),
                R.anim.main_circle_anim);

        // One shared linear interpolator replaces any interpolator set in the animation resources,
        // so each ring turns at a constant speed.
        LinearInterpolator lin = new LinearInterpolator();
        animPolygon1.setInterpolator(lin);
        animPolygon2.setInterpolator(lin);
        animCircle.setInterpolator(lin);

        learning_report_circle_outer.startAnimation(animPolygon1);
        learning_report_circle_middle.startAnimation(animPolygon2);
        learning_report_circle_inner.startAnimation(animCircle);
    }

    private void initListener() {

    }

    public static LearningAbilityFragment newInstance() {
        LearningAbilityFragment fragment = new LearningAbilityFragment();
        return fragment;
    }
}
