/*
 * Hosts the student home screen: a DrawerLayout whose left drawer holds a menu fragment and whose
 * center area shows one module fragment at a time. The menu reports a chosen module id through
 * OnButtonClickListener, and EventBus MsgNotify events open or close the drawer; both paths end in
 * setCurrentFragment or the drawer helpers. The drawer stays locked closed except after an open
 * event, and its slide callback scales and shifts the content view as it moves. Back closes an
 * open drawer first, and otherwise needs two presses within two seconds to finish, tracked by the
 * static isQuit flag and the shared timer.
 */
package com.jalvonex.student.ui;

import android.graphics.Color;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.jalvonex.student.R;
import com.jalvonex.student.config.Constants;
import com.jalvonex.student.config.MsgConstant;
import com.jalvonex.student.config.MsgNotify;
import com.jalvonex.student.fragment.ErrorBenFragment;
import com.jalvonex.student.fragment.ExerciseFragment;
import com.jalvonex.student.fragment.MainFragment;
import com.jalvonex.student.fragment.MenuLeftFragment;
import com.jalvonex.student.fragment.MessageFragment;
import com.jalvonex.student.fragment.PayFragment;
import com.jalvonex.student.fragment.PhysicalFragment;
import com.jalvonex.student.fragment.PlanetFragment;
import com.jalvonex.student.fragment.SteamFragment;
import com.jalvonex.student.http.OkHttpClientManager;
import com.jalvonex.student.ui.setting.PersonFragment;
import com.jalvonex.student.utils.BackgroundUtils;
import com.jalvonex.student.utils.CustomToast;
import com.nineoldandroids.view.ViewHelper;
import com.ypy.eventbus.EventBus;

import java.util.Timer;
import java.util.TimerTask;

/**
 * @desc 主页
 */
public class MainActivity extends BaseActivity implements MenuLeftFragment.OnButtonClickListener {
    public static final String TAG = "MainActivity";
    /**
     * Static, so it is shared by every instance; true for two seconds after a first back press,
     * and reset by hand in onDestroy because cancelling the timer drops the pending reset task.
     */
    private static Boolean isQuit = false;
    public DrawerLayout mDrawerLayout;
    public FragmentManager mFragmentManager;
    /**
     * Runs the isQuit reset task on its own background thread; cancelled in onDestroy.
     */
    private Timer timer = new Timer();
    /**
     * Module id last passed to setCurrentFragment; initView shows 0 unless the intent carries
     * payflag 1.
     */
    private int currentFragment = 0;
    private RelativeLayout main_layout;
    private PopupWindow popupWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main1);
        // Registered here and unregistered in onDestroy; MsgNotify events are delivered to
        // onEventMainThread on the main thread.
        EventBus.getDefault().register(this);
        // Must be set before initView, because initView ends in setCurrentFragment, which uses it.
        mFragmentManager = getSupportFragmentManager();
        initView();
        initListener();

    }
    /**
     * Builds a centered popup from the open_remove_star layout; only its close image has
     * behaviour, dismissing the popup.
     */
    private void showCodewindow() {
        View view = LayoutInflater.from(this).inflate(R.layout.open_remove_star, null);
        Button btn_remove_star=(Button) view.findViewById(R.id.btn_remove_star);
        btn_remove_star.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });
        view.findViewById(R.id.img_close_redeem_code).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        // 利用布局文件View,生成PopupWindow对象
        popupWindow = new PopupWindow(view, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // A non-null background is set below; with outside touch and focus enabled, taps outside
        // the popup or the back key dismiss it.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        // 设置透明背景
        popupWindow.setBackgroundDrawable(new PaintDrawable(Color.alpha(0)));
        popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
            }
        });
    }
    private void initListener() {
    }

    /**
     * @desc 处理消息通知
     */
    public void onEventMainThread(MsgNotify msg) {

        // A null message is ignored, and any type other than the two handled here does nothing.
        if (msg != null) {
            switch (msg.type) {
                case MsgConstant.OPEN_LEFT_MENU:
                    openLeftMenu();
                    break;

                case MsgConstant.CLOSE_LEFT_MENU:
                    closeLeftMenu();
                    break;

                default:
                    break;
            }
        }
    }

    public void initView() {
        mDrawerLayout = (DrawerLayout) this.findViewById(R.id.id_drawerLayout);
        BackgroundUtils.loadBackground(MainActivity.this, mDrawerLayout, R.mipmap.rocket_bg);
        //加载主页背景
        main_layout = (RelativeLayout) findViewById(R.id.main_layout);
        BackgroundUtils.loadBackground(MainActivity.this, main_layout, R.mipmap.home_bg);
        // Locked closed so a swipe cannot open the menu; only openLeftMenu unlocks it, and
        // onDrawerClosed locks it again.
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.LEFT);
        initEvents();
        // An intent with payflag 1 starts on the pay module; any other value or a missing extra
        // keeps the initial id 0.
        if (getIntent().getIntExtra("payflag", 0) == 1) currentFragment = Constants.PAY_MODULE;
        setCurrentFragment(currentFragment);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * @desc 设置当前显示的fragment
     */
    public void setCurrentFragment(int checkId) {
        // Records the id, makes sure the menu fragment exists, hides tagged module fragments, then
        // swaps a fresh module fragment into center_layout under the id as its tag.
        currentFragment = checkId;
        setDefaultFragment();
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        hiddenAllTabFragment(transaction);
        // The tag is the decimal id, e.g. id 3 gives "3", which is the form hiddenAllTabFragment
        // looks up.
        String tag = String.valueOf(checkId);
        // For every id in the switch this lookup is overwritten by a new instance, so each switch
        // builds a fresh fragment; only an id outside the switch keeps the found one.
        Fragment fragment = mFragmentManager.findFragmentByTag(tag);
        switch (checkId) {
            case Constants.HOME_PAGER_MODULE:
                fragment = MainFragment.newInstance();
                logData("点击首页");
                break;

            case Constants.SUBJECT_EXERCISE_MODULE:
                fragment = ExerciseFragment.newInstance();
                logData("点击学科练习");
                break;

            case Constants.STEAM_MODULE:
                fragment = SteamFragment.newInstance();
                logData("点击steam课程");
                break;

            case Constants.PHYSICAL_MODULE:
                fragment = PhysicalFragment.newInstance();
                logData("点击体力值");
                break;

            case Constants.PLANET_TRIBE_MODULE:
                fragment = PlanetFragment.newInstance();
                logData("点击星球部落");
                break;
            case Constants.ERROR_QUESTION_MODULE:
                fragment = ErrorBenFragment.newInstance();
                logData("点击错题本");
                break;
            case Constants.MESSAGE_MODULE:
                fragment = MessageFragment.newInstance();
                logData("点击消息");
                break;

            case Constants.PERSON_MODULE:
                fragment = PersonFragment.newInstance();
                logData("点击个人中心");
                break;

            case Constants.PAY_MODULE:
                fragment = PayFragment.newInstance();
                logData("点击支付");
                break;

            default:
                break;
        }

        transaction.replace(R.id.center_layout, fragment, tag);
        // Allows the switch to run even after the activity state is saved, at the cost of that
        // change not being restored.
        transaction.commitAllowingStateLoss();

        // The drawer closes 300 ms after the switch is queued rather than at once; the Handler
        // binds to the looper of the calling thread, the main thread here.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                closeLeftMenu();
            }
        }, 300);

    }


    /**
     * @desc 打开左侧边栏
     */
    private void openLeftMenu() {
        mDrawerLayout.openDrawer(Gravity.LEFT);
        // Unlocked after opening so the user can drag the drawer shut; closing relocks it.
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.LEFT);
    }

    /**
     * @desc 关闭左侧边栏
     */
    private void closeLeftMenu() {
        mDrawerLayout.closeDrawer(Gravity.LEFT);
    }

    private void initEvents() {
        mDrawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerStateChanged(int newState) {

            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {

                // The content is the DrawerLayout's first child; drawerView is the drawer that is
                // sliding.
                View mContent = mDrawerLayout.getChildAt(0);
                View mMenu = drawerView;
                // scale runs from 1 when closed to 0 when fully open, so rightScale falls from 1
                // to 0.8. At slideOffset 0.5: scale 0.5, rightScale 0.9, leftScale 0.85, menu
                // alpha 0.8, content moved half the menu width.
                float scale = 1 - slideOffset;
                float rightScale = 0.8f + scale * 0.2f;

                // Drawers are told apart by their view tag; any tag other than "LEFT" takes the
                // mirrored branch.
                if (drawerView.getTag().equals("LEFT")) {

                    float leftScale = 1 - 0.3f * scale;

                    ViewHelper.setScaleX(mMenu, leftScale);
                    ViewHelper.setScaleY(mMenu, leftScale);
                    ViewHelper.setAlpha(mMenu, 0.6f + 0.4f * (1 - scale));
                    ViewHelper.setTranslationX(mContent, mMenu.getMeasuredWidth() * (1 - scale));
                    // Pivot at the left edge and mid-height, so the content shrinks toward its
                    // left edge while being pushed right by the menu width.
                    ViewHelper.setPivotX(mContent, 0);
                    ViewHelper.setPivotY(mContent, mContent.getMeasuredHeight() / 2);
                    mContent.invalidate();
                    ViewHelper.setScaleX(mContent, rightScale);
                    ViewHelper.setScaleY(mContent, rightScale);
                } else {
                    // Mirror case: content moves left by menu width times offset and shrinks about
                    // its right edge.
                    ViewHelper.setTranslationX(mContent, -mMenu.getMeasuredWidth() * slideOffset);
                    ViewHelper.setPivotX(mContent, mContent.getMeasuredWidth());
                    ViewHelper.setPivotY(mContent, mContent.getMeasuredHeight() / 2);
                    mContent.invalidate();
                    ViewHelper.setScaleX(mContent, rightScale);
                    ViewHelper.setScaleY(mContent, rightScale);

                }

            }

            @Override
            public void onDrawerOpened(View drawerView) {
                // The drawer background is reloaded on every open, not only in initView.
                BackgroundUtils.loadBackground(MainActivity.this, mDrawerLayout, R.mipmap.rocket_bg);
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.LEFT);

            }
        });
    }


    /**
     * Adds the menu fragment once under tag "9" and shows it on later calls, in a transaction
     * committed before the center transaction. Tag "9" lies outside the tags "0" to "8" that
     * hiddenAllTabFragment hides, so the menu is never hidden there.
     */
    private void setDefaultFragment() {
        FragmentTransaction fragmentTransactionLeft = mFragmentManager.beginTransaction();
        String tag = String.valueOf(9);
        MenuLeftFragment menuLeftFragment = (MenuLeftFragment) mFragmentManager.findFragmentByTag(tag);
        if (menuLeftFragment == null) {
            menuLeftFragment = MenuLeftFragment.newInstance();
            fragmentTransactionLeft.add(R.id.id_left_menu, menuLeftFragment, tag);
        } else {
            fragmentTransactionLeft.show(menuLeftFragment);
        }
        fragmentTransactionLeft.commitAllowingStateLoss();
    }


    @Override
    public void OnButtonClickListener(int checkID) {
        setCurrentFragment(checkID); // 设置中间的内容

    }


    /**
     * Hides any fragment found under tags "0" to "8"; a tag that is not found is skipped.
     */
    public void hiddenAllTabFragment(FragmentTransaction transaction) {
        String[] seq = {String.valueOf(0), String.valueOf(1), String.valueOf(2),
                String.valueOf(3), String.valueOf(4), String.valueOf(5),
                String.valueOf(6), String.valueOf(7), String.valueOf(8)};
        for (String tag : seq) {
            Fragment fragment = mFragmentManager.findFragmentByTag(tag);
            if (fragment != null) {
                transaction.hide(fragment);
            }
        }
    }

    /**
     * @desc 退出
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Both tagged requests are cancelled on every back press, whether the press closes the
            // drawer, arms the exit or finishes.
            OkHttpClientManager.getInstance().cancelTag("MAINFRAGMENT_QT");
            OkHttpClientManager.getInstance().cancelTag("XQBL_QT");
            // An open drawer takes the back press; it closes and the exit check is not touched.
            if (mDrawerLayout.isDrawerOpen(Gravity.LEFT)) {
                mDrawerLayout.closeDrawer(Gravity.LEFT);
            } else {
                // First press sets the flag, shows the toast and schedules a reset after 2000 ms;
                // a press while the flag is set finishes. Presses at 0 s and 1.5 s exit; presses
                // at 0 s and 2.5 s count as two first presses.
                if (!isQuit) {
                    isQuit = true;
                    CustomToast.showToast(getBaseContext(), "再次点击确定退出软件", Toast.LENGTH_SHORT);
                    final TimerTask task = new TimerTask() {
                        @Override
                        public void run() {
                            isQuit = false; // Operation determine canceled
                        }
                    };
                    timer.schedule(task, 2000);
                } else {
                    CustomToast.cancel();
                    finish();

                }
            }
        }

        return false;

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Stops the timer thread and drops any scheduled reset task.
        timer.cancel();
        isQuit = false; // what the cancelled reset task would have done
        // Frees the backgrounds loaded in initView.
        BackgroundUtils.releaseBackground(mDrawerLayout);
        BackgroundUtils.releaseBackground(main_layout);
        super.onDestroy();
    }

}
