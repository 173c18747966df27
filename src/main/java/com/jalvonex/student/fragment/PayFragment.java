/*
 * Shows the purchase screen: a two-page auto-scrolling banner with dot indicators, six purchase
 * entries (three subject plans and three steam plans) and a redeem-code entry. onCreateView reads
 * the device id, posts an encrypted price-list request, then binds views, listeners and the
 * banner. The asynchronous response fills each price label and stores the ware ids for the
 * multi-year plans in fields. A click later reads those labels and fields and passes them, with a
 * type number from 1 to 6, to the matching payment activity. The fragment registers on the default
 * EventBus while its view is built and unregisters in onDestroy.
 */
package com.jalvonex.student.fragment;

import com.jalvonex.student.config.UrlConfig;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.PaintDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.jalvonex.student.MainApplication;
import com.jalvonex.student.R;
import com.jalvonex.student.adapter.PayBannerAdapter;
import com.jalvonex.student.bean.BannerBean;
import com.jalvonex.student.bean.SubjectPayListEntity;
import com.jalvonex.student.config.MsgConstant;
import com.jalvonex.student.config.MsgNotify;
import com.jalvonex.student.http.OkHttpClientManager;
import com.jalvonex.student.ui.RedeemCodeActivity;
import com.jalvonex.student.ui.SteamPayActivity;
import com.jalvonex.student.ui.SubjectPayActivity;
import com.jalvonex.student.utils.BackgroundUtils;
import com.jalvonex.student.utils.CustomToast;
import com.jalvonex.student.utils.DesDecode;
import com.jalvonex.student.utils.JsonTool;
import com.jalvonex.student.utils.Tools;
import com.jalvonex.student.view.AutoScrollViewPager;
import com.squareup.okhttp.Request;
import com.ypy.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PayFragment extends BaseFragment implements OnClickListener,
		ViewPager.OnPageChangeListener {

	private static final String TAG = "PayFragment";
	private View view;
	private TextView single_subject_price, one_year_all_subject_price,
			three_year_all_subject_price;
	private TextView single_steam_price, one_year_all_steam_price,
			three_all_steam_price;
	private ImageView pay_back, pay_left;
	private PopupWindow popupWindow;
	private RelativeLayout resingsubjectpay, reallsubjectpay, threeyearallsubject;
	private RelativeLayout resingsteamsubject, reallsteamsubject, threeallsteamsubject;
	private RelativeLayout rl_open_redeem_code;
	private Button Chemistry_subject;
	private Button Physics_subject;
	private Button math_subject;
	/**
	 * Ware ids stay null until the list response supplies them for sort 2, 3, 5 or 6; a click
	 * before that sends a null extra.
	 */
	private String one_year_wareid;
	private String three_year_wareid;
	private String one_year_steam_wareid;
	private String three_year_steam_wareid;
	private GridView gv_grade_item;
	private ImageView close_redeem_code;
	public GridViewAdapter1 gridadapter1;
	private String deviceid;
	private LinearLayout ll_fragment_pay_bg;
	private LinearLayout ll_dots;
	private AutoScrollViewPager viewPager;
	private List<BannerBean> bannerBeanList;
	private PayBannerAdapter bannerAdapter;
	/**
	 * Compared as position + 1 in the grid adapter, so 1 marks the first name; the default 0
	 * selects none.
	 */
	private int grade;
	/**
	 * Six labels, so the grid adapter always reports six items.
	 */
	private static final String[] gradenames = new String[] { "强力记忆", "滚球",
			"颜色混淆", "消除方块", "旋转方块", "堆叠圆盘" };

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_pay, container, false);
		// deviceid must be read before getData, because getData puts it into the request body.
		TelephonyManager tm = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
		deviceid = tm.getDeviceId();
		getData();
		// initView must run before initListener, which calls setOnClickListener on the views it
		// assigns.
		initView();
		initListener();
		// viewPager and ll_dots are looked up before setViewdata, which uses both without a null
		// check.
		viewPager = (AutoScrollViewPager) view.findViewById(R.id.viewPager);
		viewPager.addOnPageChangeListener(this);
		ll_dots = (LinearLayout) view.findViewById(R.id.ll_dots);
		setViewdata();
		return view;
	}

	/**
	 * 请求购买项目列表
	 */
	private void getData() {
		// The loading dialog is hidden in both the error and response callbacks of subjectlist.
		showDialog("加载中...", PayFragment.class.getName());
		Map<String, String> paylistMap = new HashMap<>();
		SubjectPayListEntity subjectpaylist = new SubjectPayListEntity();
		subjectpaylist.setUuid(deviceid);
		// The entity is serialized to JSON with Gson and encrypted by DesDecode; the result is
		// sent as the single form field "biz".
		subjectpaylist.setUserid(MainApplication.getInstance().getUserId_2());
		subjectpaylist.setState("1");
		Gson gson = new Gson();
		paylistMap.put("biz", DesDecode.getInstance().encodeStr(gson.toJson(subjectpaylist)));
		subjectlist(paylistMap);
	}

	/**
	 * Builds one ImageView per banner entry and one dot per page, then marks the first dot as
	 * selected. On the first call it creates the adapter and starts auto-scrolling; on later calls
	 * it only swaps the page list.
	 */
	private void setViewdata() {
		initBannerData();
		List<View> views = new ArrayList<>();
		for (int i = 0; i < bannerBeanList.size(); i++) {
			ImageView view = (ImageView) View.inflate(getActivity(),
					R.layout.view_banner_viewpager_imageview, null);
			view.setScaleType(ImageView.ScaleType.CENTER_CROP);
			view.setImageResource(bannerBeanList.get(i).imageUrl);
			views.add(view);
			// The tag holds the page index, but the click handler below does nothing with it.
			view.setTag(i);
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
				}
			});
		}
			if (bannerAdapter==null) {
				bannerAdapter = new PayBannerAdapter(views);
				viewPager.setAdapter(bannerAdapter);
				viewPager.startAutoScroll();
			}else {
				bannerAdapter.setList(views);
			}

		// Old dots are removed first so that a repeat call does not add a second row.
		ll_dots.removeAllViews();
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				this.getResources().getDimensionPixelSize(
						R.dimen.abc_dialog_list_padding_vertical_material),
				this.getResources().getDimensionPixelSize(
						R.dimen.abc_dialog_list_padding_vertical_material));
		// Margins are raw pixels here, while the dot size comes from a dimension resource.
		layoutParams.setMargins(5, 0, 5, 0);
		for (int i = 0; i < views.size(); i++) {
			ImageView image = new ImageView(getActivity());
			image.setBackgroundResource(R.mipmap.y2);
			// setScaleX and setScaleY exist only from API 11 (Honeycomb), so older devices show
			// every dot at full size.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				if (i != 0) {
					image.setScaleX(0.7f);
					image.setScaleY(0.7f);
				}
			}
			ll_dots.addView(image, layoutParams);
		}

		// Safe only while at least one page exists; initBannerData always adds two.
		ll_dots.getChildAt(0).setBackgroundResource(R.mipmap.y1);
		viewPager.setCurrentItem(0);
	}

	/**
	 * The banners are local drawable resource ids stored in imageUrl, not remote URLs, so the
	 * pages load with no network request.
	 */
	private void initBannerData() {
		bannerBeanList = new ArrayList<>();
		BannerBean bannerBean1 = new BannerBean();
		bannerBean1.imageUrl = R.mipmap.pay_banner_1;
		BannerBean bannerBean2 = new BannerBean();
		bannerBean2.imageUrl = R.mipmap.pay_banner_2;

		bannerBeanList.add(bannerBean1);
		bannerBeanList.add(bannerBean2);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {

	}

	/**
	 * Gives the selected dot the y1 image at full scale and every other dot y2 at 0.55. With two
	 * pages, selecting index 1 leaves dot 0 at 0.55 and dot 1 at 1.0; before any page change, the
	 * unselected dots keep the 0.7 set in setViewdata.
	 */
	@Override
	public void onPageSelected(int position) {
		for (int i = 0; i < ll_dots.getChildCount(); i++) {
			if (position == i) {
				ll_dots.getChildAt(i).setBackgroundResource(R.mipmap.y1);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					ll_dots.getChildAt(i).setScaleX(1f);
					ll_dots.getChildAt(i).setScaleY(1f);
				}
			} else {
				ll_dots.getChildAt(i).setBackgroundResource(R.mipmap.y2);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					ll_dots.getChildAt(i).setScaleX(0.55f);
					ll_dots.getChildAt(i).setScaleY(0.55f);
				}
			}
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	/**
	 * Posts the request and, on success, maps each list entry by its "sort" field: 1 to 3 are
	 * subject plans, 4 to 6 are steam plans. Sorts 2, 3, 5 and 6 also store a ware id. Any other
	 * sort value is ignored.
	 */
	private void subjectlist(Map<String, String> map) {
		OkHttpClientManager.postAsyn(UrlConfig.GET_SUBJECT_LIST,
				map, new OkHttpClientManager.ResultCallback<String>() {
					@Override
					public void onError(Request request, Exception e) {
						Log.d(TAG, "onError======" + e.toString());
						CustomToast.showToast(getActivity(), "网络连接失败", Toast.LENGTH_SHORT);
						hiddenDialog();
					}

					@Override
					public void onResponse(String response) {
						// The dialog is hidden before parsing, so a parse failure below still
						// leaves it closed.
						Log.d(TAG, "onResponse======" + response.toString());
						hiddenDialog();
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(response);
							String rs_str = JsonTool
									.getString(jsonObject, "status");
							// Any status other than "0" skips the list. Only a code that
							// checkResponseCode maps to "300000" shows the Tools dialog; other
							// codes only dismiss the loading dialog.
							if (rs_str.equals("0")) {
								JSONArray subjectarray = JsonTool.getJsonArray(
										jsonObject, "list");
								for (int i = 0; i < subjectarray.length(); i++) {
									JSONObject jsonObj = (JSONObject) subjectarray
											.opt(i);
									String subject_sort = jsonObj.optString("sort");
									if (subject_sort.equals("1")) {
										// money is an integer in hundredths and is divided with
										// integer division: "30800" shows as ￥308, and "30850"
										// also shows as ￥308. A non-numeric value throws; the
										// catch below then stops the loop, so later entries stay
										// unset.
										single_subject_price.setText("￥"+Integer.parseInt(jsonObj.optString("money"))/100);
									} else if (subject_sort.equals("2")) {
										one_year_all_subject_price
												.setText("￥"+Integer.parseInt(jsonObj.optString("money"))/100);
										one_year_wareid = jsonObj
												.optString("wareid");
									} else if (subject_sort.equals("3")) {
										three_year_all_subject_price
												.setText("￥"+Integer.parseInt(jsonObj.optString("money"))/100);
										three_year_wareid = jsonObj
												.optString("wareid");
									} else if (subject_sort.equals("4")) {
										single_steam_price
												.setText("￥"+Integer.parseInt(jsonObj.optString("money"))/100);
									} else if (subject_sort.equals("5")) {
										one_year_all_steam_price
												.setText("￥"+Integer.parseInt(jsonObj.optString("money"))/100);
										one_year_steam_wareid = jsonObj.optString("wareid");
									} else if (subject_sort.equals("6")) {
										three_all_steam_price
												.setText("￥"+Integer.parseInt(jsonObj.optString("money"))/100);
										three_year_steam_wareid = jsonObj.optString("wareid");
									}
								}
							}else {
								//展示Dialog.Tools类
								if (MainApplication.getInstance().checkResponseCode(jsonObject.getString("status")).equals("300000")) {
									Tools.showDialog(getActivity());
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				});

	}

	private void initListener() {
		pay_left.setOnClickListener(this);
		reallsubjectpay.setOnClickListener(this);
		resingsubjectpay.setOnClickListener(this);
		threeyearallsubject.setOnClickListener(this);
		resingsteamsubject.setOnClickListener(this);
		reallsteamsubject.setOnClickListener(this);
		threeallsteamsubject.setOnClickListener(this);
		rl_open_redeem_code.setOnClickListener(this);
	}

	private void initView() {
		ll_fragment_pay_bg = (LinearLayout) view.findViewById(R.id.ll_fragment_pay_bg);
		BackgroundUtils.loadBackground(getActivity(), ll_fragment_pay_bg, R.mipmap.public_bg);
		// Paired with the unregister call in onDestroy; registering twice on the same bus would
		// throw, so initView must run only once per fragment instance.
		EventBus.getDefault().register(this);
		pay_left = (ImageView) view.findViewById(R.id.pay_left);
		single_subject_price = (TextView) view.findViewById(R.id.single_subject_price);
		one_year_all_subject_price = (TextView) view.findViewById(R.id.one_year_all_subject_price);
		three_year_all_subject_price = (TextView) view.findViewById(R.id.three_year_all_subject_price);
		single_steam_price = (TextView) view.findViewById(R.id.single_steam_price);
		one_year_all_steam_price = (TextView) view.findViewById(R.id.one_year_all_steam_price);
		three_all_steam_price = (TextView) view.findViewById(R.id.three_all_steam_price);
		resingsubjectpay = (RelativeLayout) view
				.findViewById(R.id.rl_sing_subject_pay);
		reallsubjectpay = (RelativeLayout) view.findViewById(R.id.all_subject_pay);
		threeyearallsubject = (RelativeLayout) view.findViewById(R.id.three_year_all_subject);
		resingsteamsubject = (RelativeLayout) view.findViewById(R.id.re_sing_steam_subject_pay);
		reallsteamsubject = (RelativeLayout) view.findViewById(R.id.re_all_steam_subject);
		threeallsteamsubject = (RelativeLayout) view.findViewById(R.id.three_year_all_steam_subject);
		rl_open_redeem_code = (RelativeLayout) view.findViewById(R.id.rl_open_redeem_code);
	}

	/**
	 * This EventBus variant delivers a posted MsgNotify to methods named onEvent by parameter
	 * type; this one receives it, including the fragment's own OPEN_LEFT_MENU post, and takes no
	 * action.
	 */
	public void onEvent(MsgNotify note) {

	}

	/**
	 * Creates the fragment with no arguments bundle; all data is loaded in onCreateView.
	 */
	public static PayFragment newInstance() {
		PayFragment fragment = new PayFragment();
		return fragment;
	}

	/**
	 * A new Intent is built on each click. The type extra matches the sort number that filled the
	 * clicked label. The price extra is the label text as shown, currency sign included, e.g.
	 * "￥308". If the response has not arrived yet, it is whatever text the layout gives the label.
	 */
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.pay_left:
			// The fragment does not open the menu itself; it posts OPEN_LEFT_MENU on the default
			// bus for whichever subscriber handles it.
			MsgNotify msgNotify = new MsgNotify();
			msgNotify.type = MsgConstant.OPEN_LEFT_MENU;
			EventBus.getDefault().post(msgNotify);
			break;
		case R.id.rl_sing_subject_pay:
			// isFastDoubleClick filters a second tap made in quick succession, so only one payment
			// activity is started.
			if (!Tools.isFastDoubleClick()) {
					logData("点击购买学科");
					intent.setClass(getActivity(), SubjectPayActivity.class);
					intent.putExtra("type", 1);
					intent.putExtra("price", single_subject_price.getText()
							.toString().trim());
					startActivity(intent);
					Log.d(TAG, "开启单科");

			}

			break;
		case R.id.all_subject_pay:
			if (!Tools.isFastDoubleClick()) {
				logData("点击购买学科");
				intent.setClass(getActivity(), SubjectPayActivity.class);
				intent.putExtra("type", 2);
				intent.putExtra("price", one_year_all_subject_price.getText()
						.toString().trim());
				// Types 2 and 3 both use the key "oneyearwareid", so the receiving activity reads
				// one key and tells the plans apart only by type.
				intent.putExtra("oneyearwareid", one_year_wareid);
				startActivity(intent);
				Log.d(TAG, "开启全部");
			}

			break;
		case R.id.three_year_all_subject:
			if (!Tools.isFastDoubleClick()) {
				logData("点击购买学科");
				intent.setClass(getActivity(), SubjectPayActivity.class);
				intent.putExtra("type", 3);
				intent.putExtra("price", three_year_all_subject_price.getText()
						.toString().trim());
				intent.putExtra("oneyearwareid", three_year_wareid);
				startActivity(intent);
				Log.d(TAG, "三年开启全部");
			}
			break;
		case R.id.re_sing_steam_subject_pay:
			if (!Tools.isFastDoubleClick()) {
				logData("点击购买steam课程");
				intent.setClass(getActivity(), SteamPayActivity.class);
				intent.putExtra("type", 4);
				intent.putExtra("price", single_steam_price.getText().toString().trim());
				startActivity(intent);
				Log.d(TAG, "开启单个steam课程");
			}
			break;
		case R.id.re_all_steam_subject:
			if (!Tools.isFastDoubleClick()) {
				logData("点击购买steam课程");
				intent.setClass(getActivity(), SteamPayActivity.class);
				intent.putExtra("type", 5);
				// Types 5 and 6 share the key "oneyearsteamwareid" in the same way; types 1 and 4
				// send no ware id.
				intent.putExtra("oneyearsteamwareid", one_year_steam_wareid);
				intent.putExtra("price", one_year_all_steam_price.getText().toString().trim());
				startActivity(intent);
				Log.d(TAG, "开启一年steam课程");
			}
			break;
		case R.id.three_year_all_steam_subject:
			if (!Tools.isFastDoubleClick()) {
				logData("点击购买steam课程");
				intent.setClass(getActivity(), SteamPayActivity.class);
				intent.putExtra("type", 6);
				intent.putExtra("oneyearsteamwareid", three_year_steam_wareid);
				intent.putExtra("price", three_all_steam_price.getText().toString().trim());
				startActivity(intent);
				Log.d(TAG, "三年steam课程");
			}
			break;

		case R.id.rl_open_redeem_code:
			if (!Tools.isFastDoubleClick()) {
				logData("点击兑换码激活项目");
				intent.setClass(getActivity(), RedeemCodeActivity.class);
				startActivity(intent);
				Log.d(TAG, "兑换码");
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Shows the redeem-code layout centred over the activity's decor view; its close image
	 * dismisses the window. A new PopupWindow replaces the one in the popupWindow field on each
	 * call.
	 */
	private void showCodewindow() {
		View view = LayoutInflater.from(getContext()).inflate(R.layout.open_redeem_code, null);
		view.findViewById(R.id.img_close_redeem_code).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		// A background drawable is set because, on older platforms, a PopupWindow ignores outside
		// touches without one; here it is fully transparent.
		popupWindow.setBackgroundDrawable(new PaintDrawable(Color.alpha(0)));
		popupWindow.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.CENTER, 0, 0);
	}

	/**
	 * Builds a bottom-anchored sheet. Type 1 shows the all_subject section. Types 2 and 3 hide
	 * that section and set a fixed label and price text. Any other type leaves the layout as
	 * inflated.
	 */
	private void showpopwindow(int type) {
		View view = LayoutInflater.from(getContext()).inflate(
				R.layout.single_subject_pay, null);
		TextView tv_subject_num;
		TextView tv_subject_money;
		tv_subject_num = (TextView) view.findViewById(R.id.txt_subject_num);
		tv_subject_money = (TextView) view
				.findViewById(R.id.txt_subject_money);
		if (type == 1) {
			view.findViewById(R.id.all_subject).setVisibility(View.VISIBLE);
		} else if (type == 2) {
			view.findViewById(R.id.all_subject).setVisibility(View.GONE);
			tv_subject_num.setText("一年\n开启所有学科");
			tv_subject_money.setText("￥308");
		} else if (type == 3) {
			view.findViewById(R.id.all_subject).setVisibility(View.GONE);
			tv_subject_num.setText("三年\n开启所有学科");
			tv_subject_money.setText("￥806");
		}
		pay_back = (ImageView) view.findViewById(R.id.pay_back);
		pay_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The isShowing check makes a second tap on the back image a no-op once the window
				// is gone.
				if (popupWindow.isShowing()) {
					popupWindow.dismiss();
				}

			}
		});
		popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(new PaintDrawable());
		popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
		popupWindow.showAtLocation(getActivity().getWindow().getDecorView(),
				Gravity.BOTTOM, 0, 0);
	}

	@Override
	public void onDestroy() {
		// Unregisters before super.onDestroy and releases the background loaded in initView.
		EventBus.getDefault().unregister(this);
		BackgroundUtils.releaseBackground(ll_fragment_pay_bg);
		super.onDestroy();
	}

	/**
	 * Supplies one button per gradenames entry and inflates a new item view on every call. The
	 * button at position p is given white text and the selected state when grade equals p + 1.
	 */
	private class GridViewAdapter1 extends BaseAdapter {

		@Override
		public int getCount() {
			return gradenames.length;

		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View view = View.inflate(getContext(),
					R.layout.steam_btn_gridview_item, null);
			Button tv = (Button) view.findViewById(R.id.btnitem);
			// The tag carries the zero-based position, one less than the grade value it is
			// compared with.
			tv.setTag(position);
			tv.setText(gradenames[position]);
			if (grade == position + 1) {
				tv.setTextColor(Color.parseColor("#ffffff"));
				tv.setSelected(true);
			}
			return view;
		}
	}
}
