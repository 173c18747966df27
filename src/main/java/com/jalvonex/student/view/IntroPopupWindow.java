/*
 * Builds a full-width, transparent-backed popup that shows one HTML intro line, chosen by the flag
 * passed to the constructor, followed by an inline drawable. The constructor picks the text,
 * inflates the layout, then wires the touch handling and renders the text through the shared
 * imageGetter. A tap-up dismisses the popup, except that the FLAG_MAIN variant first swaps to a
 * second line on its first tap below the content top.
 */
package com.jalvonex.student.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.Html.ImageGetter;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalvonex.student.R;

public class IntroPopupWindow extends PopupWindow {

	public static final int FLAG_MAIN = 1;
	public static final int FLAG_PLANET_MAIN = 2;
	public static final int FLAG_RANK = 3;
	public static final int FLAG_FACTORY = 4;
	public static final int FLAG_STAR_MAP = 5;
	public static final int FLAG_EXERCISE = 6;
	public static final int FLAG_STEP = 7;

	// strIntro
	public static final String FLAG_MAIN_STR = "我们现在在地球上，通过积累<font color='#017D9F'>学科值、脑力值和体力值</font>探索星际宇宙。";
	public static final String FLAG_PLANET_MAIN_STR = "我们现在在地球上，通过积累<font color='#017D9F'>学科值、脑力值和体力值</font>探索星际宇宙。";
	public static final String FLAG_RANK_STR = "星球综合能力排行榜。";
	public static final String FLAG_FACTORY_STR = "建造宇宙飞船的工厂。";
	public static final String FLAG_STAR_MAP_STR = "积累的星球一目了然。";
	public static final String FLAG_EXERCISE_STR = "学科学习积累学科能量值通过火箭发射台建造火箭。";
	public static final String FLAG_STEP_STR = "每日步数积累起来可以换取体力能量值哦！";

	private View mPopup;
	private String mStrIntro;
	private int mFlag = 0;

	/**
	 * Html.fromHtml calls this for each img tag, and the src must be a decimal resource id, so a
	 * non-numeric src makes parseInt throw. The bounds pad the image by 10 px in each direction,
	 * split 5 above and 5 below vertically: a 40x40 icon gets bounds 0,-5,50,45.
	 */
	final ImageGetter imageGetter = new ImageGetter() {

		@Override
		public Drawable getDrawable(String source) {
			int id = Integer.parseInt(source);
			Drawable d = ContextCompat.getDrawable(mContext, id);
			d.setBounds(0, -5, d.getIntrinsicWidth() + 10,
					d.getIntrinsicHeight() + 5);
			return d;
		}
	};
	// the src is a drawable resource id, parsed by imageGetter
	private final String IMG_HTML = "<img src='2130903143'/>";
	private Context mContext;
	/**
	 * Per-instance flag read only in the FLAG_MAIN branch of the touch listener, so the text swap
	 * happens at most once per popup.
	 */
	private boolean isFirstClick = true;

	public IntroPopupWindow(Context context, int FLAG) {
		super(context);
		this.mContext = context;
		this.mFlag = FLAG;
		// FLAG_MAIN gets its own welcome line rather than FLAG_MAIN_STR; a flag outside 1 to 7
		// leaves mStrIntro unset.
		switch (FLAG) {
		case FLAG_MAIN:
			mStrIntro = "欢迎来到&nbsp;&nbsp;<font color='#017D9F'>尖子生-星际旅行</font>&nbsp;&nbsp;探索星际宇宙。"
					+ IMG_HTML;
			break;
		case FLAG_PLANET_MAIN:
			mStrIntro = FLAG_PLANET_MAIN_STR + IMG_HTML;
			break;
		case FLAG_RANK:
			mStrIntro = FLAG_RANK_STR + IMG_HTML;
			break;
		case FLAG_FACTORY:
			mStrIntro = FLAG_FACTORY_STR + IMG_HTML;
			break;
		case FLAG_STAR_MAP:
			mStrIntro = FLAG_STAR_MAP_STR + IMG_HTML;
			break;
		case FLAG_EXERCISE:
			mStrIntro = FLAG_EXERCISE_STR + IMG_HTML;
			break;
		case FLAG_STEP:
			mStrIntro = FLAG_STEP_STR + IMG_HTML;
			break;
		default:
			break;
		}
		// init must run first, since setPopupWindow reads mPopup.
		init(context);
		setPopupWindow();
	}

	private void init(Context context) {
		mPopup = LayoutInflater.from(context).inflate(
				R.layout.popup_intro, null);
	}

	private void setPopupWindow() {
		// 显示窗口
		this.setContentView(mPopup); // 设置View
		this.setWidth(ViewGroup.LayoutParams.FILL_PARENT); // 设置弹出窗口的宽
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT); // 设置弹出窗口的高
		this.setFocusable(true); // 设置弹出窗口可获取焦点
		this.setAnimationStyle(R.style.intro_popwindow_anim_style); // 设置动画
		ColorDrawable dw = new ColorDrawable(0x0);// 0x0 // 显示方式
		// 透明，0xb0ffffff是白色的背景色
		this.setBackgroundDrawable(dw); // 设置背景色
		final TextView mTvIntro = (TextView) mPopup.findViewById(R.id.tv_intro_popup); // 获取控件

		mPopup.setOnTouchListener(new OnTouchListener() { // 触摸监听
					public boolean onTouch(View v, MotionEvent event) {
						int height = mPopup.findViewById(
								R.id.ll_intro_popup).getTop(); // 高度
						int y = (int) event.getY(); // 点击的y坐标
						
						int action = event.getAction(); // 获取动作
						// Only the up event acts; down and move events are consumed by the true
						// return without any effect.
						if (action == MotionEvent.ACTION_UP) { // 抬起动作
							// Compares the touch y within mPopup against the top offset of
							// ll_intro_popup; a tap at or above that offset closes the popup at
							// once.
							if (y > height) { // 点击位置在内容区域顶部以下
								if (mFlag == FLAG_MAIN) {
									if (isFirstClick) {
										isFirstClick = false;
										mTvIntro.setText(Html.fromHtml(
												FLAG_PLANET_MAIN_STR + IMG_HTML,
												imageGetter, null));
									} else {
										dismiss();
									}
								} else {
									dismiss();
								}
							} else {
								dismiss();
							}
						}
						return true;
					}
				});
		mTvIntro.setText(Html.fromHtml(mStrIntro, imageGetter, null));
	}
}
