/*
 * Tests the messages tab of MainActivity and the message detail screen against the Program's
 * backend. Each test starts signed in, may change backend.data, then opens the tab with
 * openMessages. It checks the list adapter's rows, the empty view's visibility, and how many
 * message-list requests asked for a given page number. drag sends a down, move and up touch
 * sequence to pull the list; toEnd first scrolls to the last row so that an upward drag asks for
 * the next page.
 */
package com.jalvonex.student;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.jalvonex.student.bean.MessageContentEntity;
import com.jalvonex.student.ui.MainActivity;
import com.jalvonex.student.ui.setting.MsgDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The messages tab (list, load more, refresh) and the message detail, from the start. */
@RunWith(RobolectricTestRunner.class)
public class MessageJobsTest {

	/**
	 * A new Program per test, signed in by start and stopped by stop.
	 */
	private Program p;

	@Before
	public void start() throws Exception {
		p = new Program();
		// Signing in before any launch lets a test change backend.data first.
		p.signedIn();
	}

	@After
	public void stop() {
		p.stop();
	}

	/** Launches, opens the messages tab from the menu and returns its list. */
	private ListView openMessages() throws Exception {
		p.launch();
		p.current(MainActivity.class);
		p.click(R.id.rl_mymessage);
		// The list is looked up on the current activity, which is MainActivity after the menu
		// click.
		return (ListView) p.current().findViewById(R.id.lv_message_list);
	}

	private MessageContentEntity row(ListView list, int i) {
		return (MessageContentEntity) list.getAdapter().getItem(i);
	}

	private int rows(ListView list) {
		// The list has no adapter until data arrives, so a missing adapter counts as zero rows.
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
	}

	private int emptyView() {
		return p.current().findViewById(R.id.message_empty_ll).getVisibility();
	}

	/** Drags a finger over the list by dy pixels (down > 0) and lets the program answer. */
	private void drag(ListView list, float dy) throws Exception {
		long t = SystemClock.uptimeMillis();
		// Starts half of dy before the list's middle, so the move is centred on it. Example:
		// height 800 and dy -200 give y from 500 to 300.
		float x = list.getWidth() / 2f, y = list.getHeight() / 2f - dy / 2;
		// All three events share downtime t; the move comes 50 ms after the down and the up 100 ms
		// after it.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, y + dy / 2, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y + dy, 0));
		p.settle();
	}

	private void toEnd(ListView list) throws Exception {
		list.setSelection(rows(list) - 1);
		// Waits 300 ms on the looper so the scroll has finished before the next drag.
		p.settle(300);
	}

	private int pageAsks(String page) {
		int n = 0;
		for (String s : p.backend.seen) {
			// Matches requests by their pagenum field as a string, such as "3".
			if (s.contains("getmessagelist") && s.contains("\"pagenum\":\"" + page + "\"")) n++;
		}
		return n;
	}

	@Test
	public void listShowsPageOneNewestFirstDecoded() throws Exception {
		ListView list = openMessages();
		// The three seeded messages come newest first, so row 0 has the latest pushtime and row 2
		// the oldest.
		assertEquals(3, rows(list));
		assertEquals("2024-09-28 10:00:00", row(list, 0).getPushtime());
		assertEquals("国庆假期期间每日任务照常开放，坚持练习，别让星球停下来哦。", row(list, 0).getContent());
		assertEquals("2024-09-01 08:00:00", row(list, 2).getPushtime());
		assertEquals(View.GONE, emptyView());
	}

	@Test
	public void noMessagesShowsTheEmptyView() throws Exception {
		// Replaces the seeded messages with an empty array before launch.
		p.backend.data.add("messages", new JsonArray());
		ListView list = openMessages();
		assertEquals(0, rows(list));
		assertEquals(View.VISIBLE, emptyView());
	}

	@Test
	public void pullUpLoadsTheNextPageAndPullDownRefreshes() throws Exception {
		JsonArray messages = p.backend.data.getAsJsonArray("messages");
		// Nine more messages make 12 in all; page one shows 10 and page two the remaining 2.
		for (int i = 1; i <= 9; i++) {
			JsonObject m = new JsonObject();
			m.addProperty("title", "旧消息" + i);
			m.addProperty("pushtime", "2024-08-0" + i + " 09:00:00");
			m.addProperty("content", "第" + i + "条旧消息");
			messages.add(m);
		}
		ListView list = openMessages();
		assertEquals(10, rows(list));

		toEnd(list);
		drag(list, -200);
		// Loading page two appends its 2 rows. Row 11 is the oldest message, the first one added
		// here.
		assertEquals(12, rows(list));
		assertEquals("第1条旧消息", row(list, 11).getContent());

		// page 3 is empty: the rows stay, no empty view over them, and the end asks no more
		toEnd(list);
		drag(list, -200);
		// Page three is asked for exactly once, even though it comes back empty.
		assertEquals(1, pageAsks("3"));
		assertEquals(12, rows(list));
		assertEquals(View.GONE, emptyView());
		toEnd(list);
		drag(list, -200);
		// After an empty page, pulling up at the end asks for no page four.
		assertEquals(0, pageAsks("4"));

		list.setSelection(0);
		p.settle(300);
		// Pulling down at the top refreshes: page one is asked for a second time and the list goes
		// back to 10 rows.
		drag(list, 200);
		assertEquals(2, pageAsks("1"));
		assertEquals(10, rows(list));
		toEnd(list);
		drag(list, -200);
		// After the refresh, paging starts again at page two.
		assertEquals(2, pageAsks("2"));
		assertEquals(12, rows(list));
	}

	@Test
	public void detailShowsTheDateAndTheTextDecodedOnce() throws Exception {
		ListView list = openMessages();
		// Row 1 is the middle message of the three seeded ones.
		list.performItemClick(list.getChildAt(1), 1, 1);
		p.settle();
		MsgDetailActivity d = p.current(MsgDetailActivity.class);
		assertEquals("2024-09-15 19:30:00", ((TextView) d.findViewById(R.id.tv_show_date)).getText().toString());
		assertEquals("体力值上线啦：每天走路的步数会换算成体力值，步行1000步得1点体力。",
				((TextView) d.findViewById(R.id.tv_show_content)).getText().toString());
		// Cancel closes the detail screen and returns to MainActivity.
		p.click(R.id.cancel);
		p.current(MainActivity.class);
	}

	@Test
	public void viewBuiltAgainWithoutDestroyComesBack() throws Exception {
		openMessages();
		MainActivity m = p.current(MainActivity.class);
		// the tab's view built again without the tab being destroyed (as on return from a back stack)
		Fragment tab = m.getSupportFragmentManager().findFragmentByTag("6");
		int rows = ((ListView) m.findViewById(R.id.lv_message_list)).getAdapter().getCount();
		m.getSupportFragmentManager().beginTransaction().detach(tab).commitNow();
		m.getSupportFragmentManager().beginTransaction().attach(tab).commitNow();
		p.settle();
		assertTrue(m.findViewById(R.id.lv_message_list).isShown());
		// The rebuilt view shows the same number of rows it had before.
		assertEquals(rows, ((ListView) m.findViewById(R.id.lv_message_list)).getAdapter().getCount());
	}
}
