/*
 * Tests the person tab of MainActivity and the settings screens reached from it, each from a fresh
 * launch as a signed-in User. personTab opens the tab. Each test then clicks, types and taps list
 * items through the Program, answers dialogs with clickDialogButton, and checks the screens,
 * toasts, stored preferences and the backend user's fields. Some tests first change backend
 * answers with route, or put files and pictures where the app reads them.
 */
package com.jalvonex.student;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalvonex.backend.User;
import com.jalvonex.student.config.UrlConfig;
import com.jalvonex.student.ui.LoginActivity;
import com.jalvonex.student.ui.MainActivity;
import com.jalvonex.student.ui.setting.AboutUsActivity;
import com.jalvonex.student.ui.setting.MySubjectActivity;
import com.jalvonex.student.ui.setting.SelectLocalPhotoActivity;
import com.jalvonex.student.ui.setting.SetActivity;
import com.jalvonex.student.ui.setting.StudyRoadActivity;
import com.jalvonex.student.ui.setting.UpdateVersionActivity;
import com.jalvonex.student.ui.setting.cropper.CropperSample;
import com.jalvonex.student.utils.SPSaveUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.time.Duration;
import java.time.LocalDate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** The person centre and the settings, each job from the program's start (person tab of MainActivity). */
@RunWith(RobolectricTestRunner.class)
public class PersonJobsTest {

	private Program p;
	/**
	 * The signed-in backend user; its fields show what the server stored.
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

	/** Launches the program and opens the person tab from the left menu. */
	private void personTab() throws Exception {
		p.launch();
		p.settle(); // the main tab's intro popup, posted 500 ms after it opens, must have run before the tab is left
		p.current(MainActivity.class);
		p.click(R.id.rl_person);
	}

	private String text(int id) {
		return ((TextView) p.current().findViewById(id)).getText().toString();
	}

	private String stored(String key) {
		// Reads a string saved through SPSaveUtil in the application's preferences.
		return SPSaveUtil.getInstance(RuntimeEnvironment.getApplication()).stringReader(key);
	}

	/**
	 * Encodes a solid-colour bitmap of the given size, so a test can recognise the decoded picture
	 * by its width.
	 */
	private static byte[] picture(int width, int height, Bitmap.CompressFormat format) {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(0xff3366cc);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(format, 90, out);
		return out.toByteArray();
	}

	/** Taps item position of the list or grid view with this id on the current screen. */
	private void tapItem(int id, int position) throws Exception {
		AbsListView list = (AbsListView) p.current().findViewById(id);
		// Builds the item's view from the adapter rather than taking a child view, so it works
		// whether or not the list has laid out its rows.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		p.settle();
	}

	private void clickDialogButton(int which) throws Exception {
		// Screens use either the support AlertDialog or the platform one, so the latest dialog is
		// checked for both types.
		android.app.Dialog d = ShadowDialog.getLatestDialog();
		if (d instanceof android.support.v7.app.AlertDialog) {
			((android.support.v7.app.AlertDialog) d).getButton(which).performClick();
		} else {
			((AlertDialog) d).getButton(which).performClick();
		}
		p.settle();
	}

	@Test
	public void personTabShowsNicknameAvatarAndState() throws Exception {
		// The avatar is served by the backend; the unusual width 37 shows that this exact picture
		// was loaded.
		u.photo = p.backend.putFile("/upload/" + u.userid + "/1.png", picture(37, 23, Bitmap.CompressFormat.PNG));
		personTab();
		assertEquals("小明", text(R.id.tv_nickname));
		assertEquals("未开启", text(R.id.study_days));
		ImageView avatar = (ImageView) p.current().findViewById(R.id.change_photo);
		assertEquals(37, ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth());
	}

	/** Native graphics: the album screen checks the picture's MIME type, which only a real decoder reports
	 * (needs --add-opens java.base/java.io=ALL-UNNAMED for its file reads). */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void avatarFromTheAlbumIsCroppedUploadedAndSaved() throws Exception {
		// Puts a JPEG where the album screen looks for photos.
		File photo = p.picture("DCIM/Camera/IMG_1.jpg", picture(80, 60, Bitmap.CompressFormat.JPEG));
		personTab();
		p.click(R.id.change_photo);
		p.click(R.id.btn_pick_photo);
		p.current(SelectLocalPhotoActivity.class);
		// Picks the first folder and then its first photo.
		tapItem(R.id.photo_folder_list, 0);
		tapItem(R.id.photo_grid, 0);
		p.click(R.id.header_tv_right);
		p.current(CropperSample.class);
		p.click(R.id.cropper_confirm);
		p.current(MainActivity.class);
		// The uploaded avatar's URL sits under the user's own upload folder and is also stored in
		// MainApplication.
		assertTrue(u.photo, u.photo.startsWith("http://api.studyhub.example/upload/" + u.userid + "/"));
		assertEquals(u.photo, MainApplication.getInstance().getPhotoUrl());
		assertEquals("修改成功", Program.toast());
		// The album photo is kept, while the cache holds no cut_ files afterwards.
		assertTrue(photo.exists());
		assertEquals(0, RuntimeEnvironment.getApplication().getCacheDir().list((d, n) -> n.startsWith("cut_")).length);
	}

	@Test
	public void nicknameIsCheckedSavedAndShown() throws Exception {
		personTab();
		p.click(R.id.tv_nickname);
		AccountJobsTest.touchWithNothingFocused(p.current(), R.id.ll_edit_name_bg);
		// Seven characters are refused with the same prompt as an empty name.
		p.type(R.id.et_modify_nickname, "小红小红小红小");
		p.click(R.id.bt_complete);
		assertEquals("请输入昵称", Program.toast());
		p.type(R.id.et_modify_nickname, "小红");
		p.click(R.id.bt_complete);
		p.current(MainActivity.class);
		assertEquals("小红", text(R.id.tv_nickname));
		assertEquals("小红", u.nickname);
	}

	@Test
	public void gradeIsSavedAndTheUserLoggedInAgain() throws Exception {
		personTab();
		p.click(R.id.ll_my_grade);
		// btn_nine saves grade "c3" on the server and in MainApplication.
		p.click(R.id.btn_nine);
		int before = p.backend.seen.size();
		p.click(R.id.bt_complete);
		p.current(MainActivity.class);
		assertEquals("c3", u.grade);
		assertEquals("c3", MainApplication.getInstance().getUserGrade());
		// The request right after the first one that the save sends is a sign-in.
		assertTrue(p.backend.seen.toString(), p.backend.seen.get(before + 1).startsWith("/hub-sso/sso/signinuser "));
	}

	@Test
	public void backingOutOfTheGradeScreenKeepsTheGrade() throws Exception {
		personTab();
		p.click(R.id.ll_my_grade);
		p.click(R.id.btn_eight);
		// Cancel after choosing another grade keeps the earlier "c1".
		p.click(R.id.cancel);
		p.current(MainActivity.class);
		assertEquals("c1", MainApplication.getInstance().getUserGrade());
	}

	@Test
	public void mathTextbookIsChosen() throws Exception {
		personTab();
		p.click(R.id.ll_my_subject);
		p.click(R.id.ll_math);
		assertEquals("设置数学教材", text(R.id.tv_teaching_material_name));
		// The second edition in the grid, bookid 202, is chosen and then confirmed.
		tapItem(R.id.gv_teaching_material, 1);
		clickDialogButton(DialogInterface.BUTTON_POSITIVE);
		p.current(MySubjectActivity.class);
		assertEquals("北师大版", text(R.id.tv_editionname_math));
		assertEquals("202", u.books.get(0).get("bookid").getAsString());
		assertEquals("设置成功", Program.toast());
	}

	@Test
	public void textbooksFollowTheGrade() throws Exception {
		personTab();
		p.click(R.id.ll_my_subject);
		p.click(R.id.ll_physics);
		// Physics and chemistry are both refused for this grade, and the subject screen stays
		// open.
		assertEquals("该年级没有物理", Program.toast());
		p.click(R.id.ll_chemistry);
		assertEquals("该年级没有化学", Program.toast());
		p.current(MySubjectActivity.class);
	}

	@Test
	public void idCardIsCheckedAndBound() throws Exception {
		personTab();
		p.click(R.id.ll_my_bindidcard);
		// Seventeen characters are refused; the 18-character number ending in X is accepted below.
		p.type(R.id.et_idcard, "11010119900307123");
		p.click(R.id.btn_bind_idcard);
		assertEquals("请输入18位正确身份证号", Program.toast());
		p.type(R.id.et_idcard, "11010119900307123X");
		p.click(R.id.btn_bind_idcard);
		p.current(MainActivity.class);
		assertEquals("绑定成功", Program.toast());
		assertEquals("11010119900307123X", u.identity);
	}

	@Test
	public void phoneIsBoundWithCodeAndPassword() throws Exception {
		personTab();
		p.click(R.id.ll_binder_phone);
		// An invalid number gets no code; the valid one gets a code that lastCode returns.
		p.type(R.id.et_bind_phone, "12345678901");
		p.click(R.id.get_code);
		assertEquals("请填写有效的手机号码", Program.toast());
		p.type(R.id.et_bind_phone, "14700001111");
		p.click(R.id.get_code);
		p.type(R.id.et_code, p.backend.lastCode("14700001111"));
		p.type(R.id.et_password, "wrong");
		p.click(R.id.btn_bind);
		// A wrong password is refused even when the code is right.
		assertEquals("密码错误", Program.toast());
		p.type(R.id.et_password, "secret1");
		p.click(R.id.btn_bind);
		p.current(MainActivity.class);
		assertEquals("修改成功", Program.toast());
		assertEquals("14700001111", u.phone);
		// The new phone is saved on the server and also stored locally as user_phone.
		assertEquals("14700001111", stored("user_phone"));
	}

	@Test
	public void leavingThePhoneScreenStopsItsCountdown() throws Exception {
		personTab();
		p.click(R.id.ll_binder_phone);
		p.type(R.id.et_bind_phone, "14700001111");
		TextView getCode = (TextView) p.current().findViewById(R.id.get_code);
		getCode.performClick();
		// Waits until the code button is disabled, which shows the countdown has started.
		AccountJobsTest.waitFor(() -> !getCode.isEnabled());
		p.click(R.id.cancel);
		// Five more seconds on the looper after leaving the screen must not change the countdown
		// text.
		String left = getCode.getText().toString();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals(left, getCode.getText().toString());
	}

	@Test
	public void aBrokenTextbookListOrAFailedDownloadIsTold() throws Exception {
		personTab();
		// The textbook list answers with an entry carrying only an edition name.
		p.backend.route(UrlConfig.QUERY_TEACHING_MATERIAL, call -> new JsonParser().parse(
				"{\"status\":\"0\",\"list\":[{\"editionname\":\"人教版\"}]}").getAsJsonObject());
		p.click(R.id.ll_my_subject);
		p.click(R.id.ll_math);
		p.current(MySubjectActivity.class);
		assertEquals("网络连接失败", Program.toast());
		p.click(R.id.subject_back);
		p.backend.route(UrlConfig.UPDATE_VERSION, call -> new JsonParser().parse(
				"{\"status\":\"0\",\"version\":\"2\",\"url\":\"http://api.studyhub.example/missing.apk\"}").getAsJsonObject());
		p.click(R.id.ll_set);
		p.click(R.id.ll_update_version);
		p.click(R.id.btn_update);
		clickDialogButton(DialogInterface.BUTTON_POSITIVE);
		// The progress dialog is taken right after confirming; it must be closed once the failure
		// toast appears.
		android.app.Dialog progress = ShadowDialog.getLatestDialog();
		AccountJobsTest.waitFor(() -> "网络连接失败".equals(Program.toast()));
		assertFalse(progress.isShowing());
	}

	@Test
	public void passwordIsResetByCodeAndThenLogsIn() throws Exception {
		u.phone = "17700001000";
		// A stored phone as well as a server phone, as after an earlier log-in.
		SPSaveUtil.getInstance(RuntimeEnvironment.getApplication()).stringWriter("user_phone", u.phone);
		personTab();
		p.click(R.id.ll_change_password);
		p.type(R.id.user_phone, u.phone);
		p.click(R.id.get_code);
		p.type(R.id.code, p.backend.lastCode(u.phone));
		p.type(R.id.user_psd, "newpass1");
		// Different passwords are refused before any reset.
		p.type(R.id.confirm_user_psd, "newpass2");
		p.click(R.id.btn_modify_psd);
		assertEquals("密码与确认密码不一致", Program.toast());
		p.type(R.id.confirm_user_psd, "newpass1");
		p.click(R.id.btn_modify_psd);
		// After the reset the log-in screen opens with the stored password emptied, and the new
		// password then logs in.
		p.current(LoginActivity.class);
		assertEquals("newpass1", u.password);
		assertEquals("", stored("user_password"));
		p.type(R.id.user_account, u.phone);
		p.type(R.id.user_password, "newpass1");
		p.click(R.id.btn_login);
		p.current(MainActivity.class);
	}

	@Test
	public void growthRoadListsThePurchases() throws Exception {
		JsonObject item = new JsonObject();
		item.addProperty("type", "3");
		item.addProperty("name", "数学");
		// A deadline 30 days ahead shows as 30 days remaining in the row text.
		item.addProperty("deadline", LocalDate.now().plusDays(30).toString());
		u.purchases.add(item);
		personTab();
		p.click(R.id.ll_study_road);
		ListView list = (ListView) p.current(StudyRoadActivity.class).findViewById(R.id.lv_study_road);
		Adapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		// Two rows: the account card first, then the one purchase.
		assertEquals(2, rows.getCount());
		View row = rows.getView(1, null, list);
		// A purchase of type "3" is shown under the redeem-code label.
		assertEquals("兑换码", ((TextView) row.findViewById(R.id.tv_study_road_subject_name)).getText().toString());
		assertEquals("数学:截止日期:" + item.get("deadline").getAsString() + "\n剩余30天\n",
				((TextView) row.findViewById(R.id.tv_study_road_subject_date)).getText().toString());
		// scrolled back: the purchase's row shows the account card, which has no photo
		assertNull(((ImageView) rows.getView(0, row, list).findViewById(R.id.study_road_subject_icon)).getDrawable());
	}

	@Test
	public void growthRoadWithoutPurchasesShowsTheAccountCard() throws Exception {
		MainApplication.getInstance().setCurUserAccount(u.phone); // as the log-in screen stored it
		personTab();
		p.click(R.id.ll_study_road);
		p.current(StudyRoadActivity.class);
		assertEquals("账号：" + u.phone, text(R.id.tv_account));
		assertEquals("昵称：小明", text(R.id.tv_nickname));
		// With no purchases the list gets no adapter; only the account card's text views are
		// filled.
		assertNull(((ListView) p.current().findViewById(R.id.lv_study_road)).getAdapter());
	}

	@Test
	public void feedbackIsCheckedAndSent() throws Exception {
		personTab();
		p.click(R.id.ll_set);
		p.click(R.id.ll_evaluate_us);
		assertEquals("评价我们", text(R.id.tv_name));
		p.click(R.id.btn_complete);
		assertEquals("请输入反馈内容", Program.toast());
		// Input made only of emoji is refused with its own prompt.
		p.type(R.id.et_feedback_content, "\uD83D\uDE00\uD83D\uDE00");
		p.click(R.id.btn_complete);
		assertEquals("请输入反馈内容,暂时不支持表情输入", Program.toast());
		// Mixed input is sent with the emoji removed, so the server keeps only the plain text.
		p.type(R.id.et_feedback_content, "很好用\uD83D\uDE00");
		p.click(R.id.btn_complete);
		p.current(SetActivity.class);
		assertEquals("提交成功，感谢你的反馈！", Program.toast());
		assertEquals("很好用", u.feedback.get(0));
	}

	@Test
	public void aboutUsOpens() throws Exception {
		personTab();
		p.click(R.id.ll_set);
		p.click(R.id.ll_about_us);
		p.current(AboutUsActivity.class);
		p.click(R.id.about_us_back);
		p.current(SetActivity.class);
	}

	@Test
	public void versionIsCheckedAndANewerOneDownloaded() throws Exception {
		personTab();
		p.click(R.id.ll_set);
		p.click(R.id.ll_update_version);
		p.click(R.id.btn_update);
		assertEquals("已是最新版本,暂无更新", Program.toast());
		// Raises the server's version to "2" so that the second check finds an update.
		p.backend.data.getAsJsonObject("version").addProperty("version", "2");
		p.click(R.id.btn_update);
		// describe of the current screen is the failure message, so a wrong screen is shown in
		// full.
		assertTrue(p.describe(p.current()), p.describe(p.current(UpdateVersionActivity.class)).contains("发现新版本，请立即更新！"));
		clickDialogButton(DialogInterface.BUTTON_POSITIVE);
		assertEquals("正在后台进行下载，稍后会自动安装", Program.toast());
	}

	@Test
	public void logOutClearsThePasswordAndOpensTheLogin() throws Exception {
		personTab();
		p.click(R.id.ll_set);
		p.click(R.id.btn_quit);
		LoginActivity login = p.current(LoginActivity.class);
		// Logging out empties the stored password but keeps the phone for the next log-in.
		assertEquals("", stored("user_password"));
		assertEquals(u.phone, stored("user_phone"));
		int flags = login.getIntent().getFlags();
		// The log-in screen starts in a new, cleared task, so no earlier screen is left under it.
		assertTrue((flags & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0 && (flags & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
	}
}
