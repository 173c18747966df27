/*
 * Side menu that passes each row tap to its host activity as a module constant. onAttach casts the
 * activity to OnButtonClickListener, and onCreateView inflates the menu and binds nine rows to
 * onClick. onClick maps each row id to one Constants value and calls the host. The fragment
 * registers with EventBus in onCreate and unregisters in onDestroy.
 */
package com.jalvonex.student.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.jalvonex.student.R;
import com.jalvonex.student.config.Constants;
import com.jalvonex.student.config.MsgNotify;
import com.ypy.eventbus.EventBus;

public class MenuLeftFragment extends BaseFragment implements View.OnClickListener {
	private RelativeLayout homePagerLayout,subjectExerciseLayout,steamCoursesLayout,
					physicalLayout,planetTribeLayout,errorBenLayout,messageLayout,
					personLayout,payLayout;

	public static MenuLeftFragment newInstance() {
		MenuLeftFragment fragment = new MenuLeftFragment();
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// initView looks up the rows inside this view, so it has to be inflated first.
		View view = inflater.inflate(R.layout.fragment_menu,container,false);
		initView(view);
		return view;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered once per instance here and unregistered in onDestroy. onEvent(MsgNotify)
		// is the handler this registration serves.
		EventBus.getDefault().register(this);
	}

	private void initView(View view) {
		homePagerLayout = (RelativeLayout) view.findViewById(R.id.rl_home_page);
		subjectExerciseLayout = (RelativeLayout) view.findViewById(R.id.rl_subject_exercise);
		steamCoursesLayout = (RelativeLayout) view.findViewById(R.id.rl_steam_courses);
		physicalLayout = (RelativeLayout) view.findViewById(R.id.rl_physical);
		planetTribeLayout = (RelativeLayout) view.findViewById(R.id.rl_planet_tribe);
		errorBenLayout = (RelativeLayout) view.findViewById(R.id.rl_error_ben);
		messageLayout = (RelativeLayout) view.findViewById(R.id.rl_mymessage);
		personLayout = (RelativeLayout)view.findViewById(R.id.rl_person);
		payLayout = (RelativeLayout)view.findViewById(R.id.rl_pay);

		homePagerLayout.setOnClickListener(this);
		subjectExerciseLayout.setOnClickListener(this);
		steamCoursesLayout.setOnClickListener(this);
		physicalLayout.setOnClickListener(this);
		planetTribeLayout.setOnClickListener(this);
		errorBenLayout.setOnClickListener(this);
		messageLayout.setOnClickListener(this);
		personLayout.setOnClickListener(this);
		payLayout.setOnClickListener(this);

	}
	public void onEvent(MsgNotify msg) {
        if (msg != null) {
            int type = msg.type;
        }
    }
	// 宿主Activity，在onAttach中赋值
	private OnButtonClickListener mListener;

	// 将菜单按钮的点击事件传给宿主Activity
	public interface OnButtonClickListener {
		/**
		 * Receives one of the Constants module values chosen in onClick.
		 */
		public void OnButtonClickListener(int i);
	}

	@Override
	public void onClick(View v) {
		// Each of the nine row ids maps to one module constant, and other ids fall through to
		// default. mListener is set in onAttach, which runs before the view exists, so it is set
		// whenever a row can be tapped.
		switch (v.getId()) {
		case R.id.rl_person:
			mListener.OnButtonClickListener(Constants.PERSON_MODULE);
			break;
		case R.id.rl_pay:// 支付
			mListener.OnButtonClickListener(Constants.PAY_MODULE);
			break;
		case R.id.rl_home_page:
			mListener.OnButtonClickListener(Constants.HOME_PAGER_MODULE);
			break;
		case R.id.rl_subject_exercise:
			mListener.OnButtonClickListener(Constants.SUBJECT_EXERCISE_MODULE);
			break;
		case R.id.rl_steam_courses:
			mListener.OnButtonClickListener(Constants.STEAM_MODULE);
			break;
		case R.id.rl_physical:
			mListener.OnButtonClickListener(Constants.PHYSICAL_MODULE);
			break;
		case R.id.rl_planet_tribe:
			mListener.OnButtonClickListener(Constants.PLANET_TRIBE_MODULE);
			break;
		case R.id.rl_error_ben:
			mListener.OnButtonClickListener(Constants.ERROR_QUESTION_MODULE);
			break;
		case R.id.rl_mymessage:
			mListener.OnButtonClickListener(Constants.MESSAGE_MODULE);
			break;
		default:
			break;
		}
	}
	@Override
	public void onAttach(Activity activity) {
		// 宿主Activity须实现OnButtonClickListener
		super.onAttach(activity);
		// The cast fails when the host does not implement OnButtonClickListener; the rethrown
		// exception carries the activity's string so the crash names the host.
		try {
			mListener = (OnButtonClickListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ "must implement OnGridViewSelectedListener");
		}
	}
	@Override
	public void onDestroy() {
		// Unregistering pairs with the registration in onCreate, so a destroyed instance gets no
		// further MsgNotify events.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
}
