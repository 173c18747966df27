package com.jalvonex.student;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalvonex.backend.User;
import com.jalvonex.student.pedometer.DbUtils;
import com.jalvonex.student.pedometer.StepData;
import com.jalvonex.student.pedometer.StepDcretor;
import com.jalvonex.student.ui.MainActivity;
import com.jalvonex.student.utils.SPSaveUtil;
import com.jalvonex.student.view.IntroPopupWindow;

import java.time.Duration;
import java.time.LocalDate;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

/** The stamina tab, the pedometer service and the step history. */
@RunWith(RobolectricTestRunner.class)
public class StaminaJobsTest {

	private static final String TODAY = LocalDate.now().toString();
	private Program p;
	private User u;
	private SensorManager sensors;
	private long clock;

	@Before
	public void setUp() throws Exception {
		p = new Program();
		u = p.signedIn();
		// the home intro was seen before (its delayed popup would outlive a tab switched away at once)
		SPSaveUtil.getInstance(RuntimeEnvironment.getApplication()).boolWriter("hasShownIntroFlagMain", true);
		// the device's accelerometer, there before the service asks for it
		sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
	}

	@After
	public void tearDown() {
		p.stop();
	}

	private MainActivity staminaTab() throws Exception {
		p.launch();
		MainActivity m = p.current(MainActivity.class);
		m.setCurrentFragment(3);
		p.settle();
		return m;
	}

	/** Steps as the accelerometer sees them: per step a rise well above gravity and a fall, half a second apart. */
	private void walk(int steps) {
		Sensor acc = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		for (int i = 0; i < steps; i++) {
			for (float z : new float[] { 12.5f, 9.0f }) {
				clock += 250000000L;
				shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(acc)
						.setValues(new float[] { 0f, 0f, z }).setTimestamp(clock).build());
			}
		}
	}

	/** Today's row as a previous run of the service left it. */
	private static void storedToday(String steps) {
		DbUtils.createDb(RuntimeEnvironment.getApplication(), "basepedo");
		StepData row = new StepData();
		row.setToday(TODAY);
		row.setStep(steps);
		DbUtils.insert(row);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void serviceCountsStepsIntoTheDatabaseAndTheScreen() throws Exception {
		MainActivity m = staminaTab();
		walk(5);
		p.settle();
		assertEquals(5, StepDcretor.CURRENT_STEP);
		assertEquals("5", text(m, R.id.tv_value));
		List<StepData> rows = DbUtils.getQueryByWhere(StepData.class, "today", new String[] { TODAY });
		assertEquals(1, rows.size());
		assertEquals("5", rows.get(0).getStep());
	}

	@Test
	public void todaysStepsAreRestoredWhenTheTabOpens() throws Exception {
		storedToday("4321");
		MainActivity m = staminaTab();
		assertEquals(Integer.valueOf(4321), u.steps.get(TODAY));
		assertEquals("4321", text(m, R.id.tv_value));
		walk(1);
		p.settle();
		assertEquals("4322", DbUtils.getQueryByWhere(StepData.class, "today", new String[] { TODAY }).get(0).getStep());
	}

	@Test
	public void uploadsTodayAndShowsTheHistory() throws Exception {
		String yesterday = LocalDate.now().minusDays(1).toString();
		u.steps.put(LocalDate.now().minusDays(2).toString(), 3500);
		u.steps.put(yesterday, 8000);
		storedToday("2500");
		MainActivity m = staminaTab();
		assertEquals(Integer.valueOf(2500), u.steps.get(TODAY));
		assertEquals("总步数 14000", text(m, R.id.tv_step_count));
		assertEquals("2500", text(m, R.id.tv_value));
		assertEquals(TODAY, text(m, R.id.header_tv_title_time));
		// the strip: a week before the first day, the three days, a week after; today in the middle
		ViewGroup days = (ViewGroup) ((ViewGroup) m.findViewById(R.id.scrollView)).getChildAt(0);
		assertEquals(17, days.getChildCount());
		assertTrue(days.getChildAt(9).isSelected());
		// the dial switches to stamina (1 per 1000 steps a day)
		p.click(R.id.fl_layout);
		assertEquals("2", text(m, R.id.tv_value_p));
		assertEquals("总体力值 13", text(m, R.id.tv_step_count));
		assertEquals(View.VISIBLE, m.findViewById(R.id.physical_progress_p).getVisibility());
		assertEquals(View.GONE, m.findViewById(R.id.physical_progress).getVisibility());
		days.getChildAt(8).performClick();
		p.settle();
		assertEquals(yesterday, text(m, R.id.header_tv_title_time));
		assertEquals("8", text(m, R.id.tv_value_p));
		// the first visit's intro
		PopupWindow intro = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(intro instanceof IntroPopupWindow && intro.isShowing());
		assertTrue(SPSaveUtil.getInstance(m).boolReader("hasShownIntroFlagStep"));
	}

	@Test
	public void viewBuiltAgainWithoutDestroyComesBackAndLeavingEndsTheStepPolling() throws Exception {
		MainActivity m = staminaTab();
		Fragment tab = m.getSupportFragmentManager().findFragmentByTag("3");
		m.getSupportFragmentManager().beginTransaction().detach(tab).commitNow();
		m.getSupportFragmentManager().beginTransaction().attach(tab).commitNow();
		p.settle();
		walk(2);
		p.settle();
		assertEquals("2", text(m, R.id.tv_value));

		// the tab left: the gone tab's dial is no longer set from the service every 3 seconds
		TextView dial = (TextView) m.findViewById(R.id.tv_value);
		m.setCurrentFragment(1);
		p.settle();
		dial.setText("");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertEquals("", dial.getText().toString());
	}
}
