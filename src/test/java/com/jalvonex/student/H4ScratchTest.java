package com.jalvonex.student;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;

import com.jalvonex.backend.User;
import com.jalvonex.student.ui.setting.SelectLocalPhotoActivity;
import com.jalvonex.student.ui.setting.SelectPicPopupWindow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class H4ScratchTest {
	@Test
	public void photo() throws Exception {
		Program p = new Program();
		try {
			User u = new User(); u.userid = "u1"; p.backend.users.put("u1", u);
			MainApplication.getInstance().setUserId("u1");
			Activity a = p.start(new Intent(RuntimeEnvironment.getApplication(), SelectPicPopupWindow.class));
			System.out.println(p.describe(a));
			a = p.click(R.id.btn_pick_photo);
			System.out.println(p.describe(a));
			((com.jalvonex.student.ui.BaseActivity) a).logData("测试");
			p.settle();
			System.out.println("logs " + u.logs + " seen " + p.backend.seen);
		} finally { p.stop(); }
	}
}
