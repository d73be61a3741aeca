/*
 * Checks the static details Utils exposes once CutFruit has launched, then Utils instances that
 * the tests build themselves. moreGameOpensPlayCn checks the intent that moreGame starts, and
 * simOperatorGivesTheCarrier maps SIM operator codes to carrier names.
 */
package com.elbero.fruit.release;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.utils.classes.Utils;

import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Named in run order: the launch's details are read before the later tests make a Utils themselves. */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class UtilsTest {
	private CutFruit activity;

	@Before
	public void launch() {
		activity = Robolectric.setupActivity(CutFruit.class);
	}

	@Test
	public void detailsComeFromTheLaunch() {
		assertEquals(activity.getString(R.string.app_name), Utils.getGameName());
		assertEquals("1.0", Utils.getGameVersionCode());
		// The expected value is the mm_prefix resource with "zm_" in front, the same resource
		// these tests pass when they construct a Utils.
		assertEquals("zm_" + activity.getString(R.string.mm_prefix), Utils.getSpName());
		assertEquals(Build.MODEL, Utils.getDeviceInf());
		assertEquals(Build.VERSION.RELEASE, Utils.getSystemVersion());
	}

	@Test
	public void moreGameOpensPlayCn() {
		// Utils keeps the first activity that made it; an earlier test's is no longer running.
		new Utils(activity, activity.getString(R.string.mm_prefix));
		Utils.moreGame();
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("http://www.play.cn", intent.getDataString());
	}

	@Test
	public void simOperatorGivesTheCarrier() {
		TelephonyManager telephony = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		// Each row holds an operator code and the carrier expected for it; the empty code expects
		// the same carrier as 46007, so an absent operator falls back to ChinaMobile.
		String[][] cases = {{"46001", "ChinaUnit"}, {"46003", "ChinaNet"}, {"46007", "ChinaMobile"}, {"", "ChinaMobile"}};
		Utils utils = new Utils(activity, activity.getString(R.string.mm_prefix));
		for (String[] operatorAndCarrier : cases) {
			shadowOf(telephony).setSimOperator(operatorAndCarrier[0]);
			// Called again after every setSimOperator because getComm returns what the last call
			// stored, not a fresh reading.
			utils.initPhoneUseMobileType();
			// The operator code is the failure message, so a failing row names itself.
			assertEquals(operatorAndCarrier[0], operatorAndCarrier[1], Utils.getComm());
		}
	}
}
