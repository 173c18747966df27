/*
 * Tests the purchase flow from MainActivity's pay tab. It covers the prices and the banner,
 * creating subject and STEAM orders, the answers from the WeChat payment screen, and redeem codes.
 * payTab launches and switches to tag "8". tap waits longer than the app's double-click guard
 * before each click, and popupView finds views inside popup windows other than the activity's own
 * window. Each test then checks the screens, toasts and the backend User's orders and paid set.
 */
package com.jalvonex.student;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.jalvonex.backend.User;
import com.jalvonex.student.fragment.PayFragment;
import com.jalvonex.student.ui.MainActivity;
import com.jalvonex.student.ui.RedeemCodeActivity;
import com.jalvonex.student.ui.SteamPayActivity;
import com.jalvonex.student.ui.SubjectPayActivity;
import com.jalvonex.student.view.AutoScrollViewPager;
import com.jalvonex.student.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayResp;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** Pay tab, subject and STEAM purchase screens, WeChat's answer, redeem codes. */
@RunWith(RobolectricTestRunner.class)
public class PayJobsTest {

	private Program p;
	/**
	 * The backend user signed in for the test; its orders and paid collections show what the
	 * server recorded.
	 */
	private User u;

	@Before
	public void setUp() throws Exception {
		p = new Program();
		u = p.signedIn();
	}

	@After
	public void tearDown() {
		p.stop();
	}

	/** From the start to the pay tab through the menu. */
	private PayFragment payTab() throws Exception {
		p.launch();
		// the home tab's first-visit intro comes after 500 ms and fails once its fragment is gone
		p.settle();
		p.click(R.id.rl_pay);
		// The pay tab fragment is found by its menu index tag, "8".
		return (PayFragment) p.current(MainActivity.class).getSupportFragmentManager().findFragmentByTag("8");
	}

	/** Clicks as a user does, past Tools.isFastDoubleClick's half second. */
	private void tap(int id) throws Exception {
		Thread.sleep(600);
		p.click(id);
	}

	private String text(int id) {
		return ((TextView) p.current().findViewById(id)).getText().toString();
	}

	/** The shown popup window's view with this id (the newest popup first), or null. */
	private View popupView(int id) {
		ShadowWindowManagerImpl wm = Shadow.extract(p.current().getWindowManager());
		// Copies the window list so it can be walked from the end, newest window first.
		List<View> views = new ArrayList<View>(wm.getViews());
		for (int i = views.size() - 1; i >= 0; i--) {
			View v = views.get(i).findViewById(id);
			// The activity's own decor view is skipped, so only popup windows count.
			if (v != null && views.get(i) != p.current().getWindow().getDecorView()) return v;
		}
		return null;
	}

	// ---- the pay tab

	@Test
	public void payTabShowsTheSixPricesAndItsDotsFollowTheBanner() throws Exception {
		PayFragment f = payTab();
		assertEquals("￥128", text(R.id.single_subject_price));
		assertEquals("￥308", text(R.id.one_year_all_subject_price));
		assertEquals("￥806", text(R.id.three_year_all_subject_price));
		assertEquals("￥68", text(R.id.single_steam_price));
		assertEquals("￥198", text(R.id.one_year_all_steam_price));
		assertEquals("￥498", text(R.id.three_all_steam_price));
		AutoScrollViewPager pager = (AutoScrollViewPager) f.getView().findViewById(R.id.viewPager);
		LinearLayout dots = (LinearLayout) f.getView().findViewById(R.id.ll_dots);
		// Two banner pages come with one dot each.
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(2, dots.getChildCount());
		for (int page : new int[] { 1, 0 }) {
			// Visits page 1 and then page 0. The current dot has scale 1 and the other 0.55, so
			// both directions of change are checked.
			pager.setCurrentItem(page);
			assertEquals(1f, dots.getChildAt(page).getScaleX(), 0f);
			assertEquals(0.55f, dots.getChildAt(1 - page).getScaleX(), 0f);
		}
	}

	// ---- buying a subject or STEAM plan hands a signed prepay order to WeChat

	@Test
	public void buyingCreatesTheOrderAndItsPrepayIdThenAsksForWeChat() throws Exception {
		payTab();
		tap(R.id.three_year_all_subject);
		p.current(SubjectPayActivity.class);
		assertEquals("三年\n开启所有学科", text(R.id.tv_pay_goods));
		assertEquals("￥806", text(R.id.tv_pay_price));
		tap(R.id.btn_pay);
		// Without the payment app installed, the toast appears, but the order is still created on
		// the server, as the count below shows.
		assertEquals("你还未安装微信，请先安装微信客户端！", Program.toast());
		tap(R.id.pay_back);
		tap(R.id.re_all_steam_subject);
		p.current(SteamPayActivity.class);
		assertEquals("一年\n开启所有STEAM课程", text(R.id.tv_pay_goods));
		tap(R.id.btn_pay);
		// One order from each pay screen: subject first, then STEAM.
		assertEquals(2, u.orders.size());
		JsonObject subject = u.orders.get(0), steam = u.orders.get(1);
		assertEquals("1003", subject.get("wareid").getAsString());
		// money is the price times 100: ¥806 is sent as 80600.
		assertEquals("80600", subject.get("money").getAsString());
		assertEquals("2002", steam.get("wareid").getAsString());
		assertEquals("1", steam.get("paytype").getAsString());
		// The backend makes the prepay id from the order number with a "wx" prefix.
		assertEquals("wx" + steam.get("order").getAsString(), steam.get("prepayid").getAsString());
		// Creating an order grants nothing on its own.
		assertTrue(u.paid.isEmpty());
	}

	// ---- WeChat's answer

	@Test
	public void weChatsAnswerIsShownAndOnlyASuccessClosesThePayScreen() throws Exception {
		payTab();
		tap(R.id.rl_sing_subject_pay);
		tap(R.id.btn_pay);
		SubjectPayActivity pay = p.current(SubjectPayActivity.class);
		Intent fromWeChat = new Intent(RuntimeEnvironment.getApplication(), WXPayEntryActivity.class);
		// Error codes -2, -1 and 0 go with the cancelled, failed and success toasts at the same
		// index.
		int[] codes = { -2, -1, 0 };
		String[] shown = { "支付已取消", "支付失败", "支付成功" };
		for (int i = 0; i < codes.length; i++) {
			// A new WXPayEntryActivity is started for each answer, as the payment app would start
			// it.
			WXPayEntryActivity wx = (WXPayEntryActivity) p.start(fromWeChat);
			PayResp resp = new PayResp();
			resp.errCode = codes[i];
			wx.onResp(resp);
			assertEquals(shown[i], Program.toast());
			assertTrue(wx.isFinishing());
			// Only the success answer (index 2) finishes the subject pay screen; the entry screen
			// finishes every time.
			assertEquals(i == 2, pay.isFinishing());
			p.settle();
		}
		p.current(MainActivity.class);
		// Even after success nothing is marked paid on the backend, because this answer only comes
		// from the client side.
		assertTrue(u.paid.isEmpty());
	}

	// ---- a redeem code

	@Test
	public void aRedeemCodeShowsWhatItOpensAndActivatesItOnce() throws Exception {
		// Registers a code that opens physics for 30 days.
		p.backend.addRedeemCode("PHY30", "physics", 30);
		payTab();
		tap(R.id.rl_open_redeem_code);
		p.current(RedeemCodeActivity.class);
		p.type(R.id.edit_redeem_code, "PHY30");
		tap(R.id.btn_redeem_code);
		// The confirmation popup shows the code, the subject and the length in days before
		// anything is activated.
		assertEquals("PHY30", ((TextView) popupView(R.id.show_redeem_code)).getText().toString());
		assertEquals("物理", ((TextView) popupView(R.id.open_subject)).getText().toString());
		assertEquals("30天", ((TextView) popupView(R.id.open_time)).getText().toString());
		popupView(R.id.btn_activation).performClick();
		p.settle();
		assertEquals("激活成功", Program.toast());
		// Activating sets the app's pay flag to "1" and adds physics to the backend user's paid
		// set.
		assertEquals("1", MainApplication.getInstance().getIspay());
		assertTrue(u.paid.contains("physics"));
		p.current(MainActivity.class);

		// The same code entered a second time is refused and no activation popup appears.
		tap(R.id.rl_open_redeem_code);
		p.type(R.id.edit_redeem_code, "PHY30");
		tap(R.id.btn_redeem_code);
		assertEquals("兑换码不存在或者已激活", Program.toast());
		assertEquals(null, popupView(R.id.btn_activation));
	}

	@Test
	public void anEmptyOrUnknownCodeIsRefused() throws Exception {
		payTab();
		tap(R.id.rl_open_redeem_code);
		// The first attempt has an empty field and gets the please-enter prompt.
		tap(R.id.btn_redeem_code);
		assertEquals("请输入兑换码", Program.toast());
		p.type(R.id.edit_redeem_code, "NOSUCH");
		tap(R.id.btn_redeem_code);
		assertEquals("兑换码不存在或者已激活", Program.toast());
		assertTrue(u.paid.isEmpty());
	}
}
