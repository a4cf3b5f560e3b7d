/*
 * Robolectric tests of two rules behind the call replies and paid buttons. trimGuajiRecords
 * decides from dxb_call and the guaji rows whether a caller may get another SMS. isEnabled checks
 * the permission and permission_part preferences. setUp resets the static
 * CallStateListener.callStartTime, because it outlives each test.
 */
package com.ixdatro.ys_lmgj;

import static org.junit.Assert.*;

import android.app.Application;

import com.ixdatro.ys_lmgj.model.DxbDatabaseHelper;
import com.ixdatro.ys_lmgj.utils.CallStateListener;
import com.ixdatro.ys_lmgj.utils.PhoneUtils;
import com.ixdatro.ys_lmgj.utils.PrefsHelper;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules the incoming-call replies and the paid buttons rest on: repeat-call window and membership. */
@RunWith(RobolectricTestRunner.class)
public class CoreRulesTest {
	private static final String NUM = "13800138000";
	private Application app;
	private PrefsHelper prefs;
	private DxbDatabaseHelper db;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		prefs = PrefsHelper.getInstance(app);
		db = new DxbDatabaseHelper(app);
		CallStateListener.callStartTime = 0;
	}

	@After
	public void tearDown() {
		db.close();
	}

	/** dxb_call row as CallStateListener writes it when the phone rings. */
	private void logCall(long time) {
		db.insertCall(NUM, NUM, new SimpleDateFormat("yyyy-MM-dd EEE HH:mm:ss").format(new Date(time)));
	}

	@Test
	public void replySmsOncePerNumberWithinThreeMinutes() {
		long now = System.currentTimeMillis();
		// The call logged at this same time counts as the current call.
		CallStateListener.callStartTime = now;
		logCall(now); // this call itself, logged before the reply is sent
		// 0 means no guaji row is left for the number, so a reply may go.
		assertEquals("first call from the number: SMS may go", 0, PhoneUtils.trimGuajiRecords(app, NUM));

		db.insertGuajiNumber(NUM);
		// A guaji row plus a call one minute earlier falls inside three minutes, so the row stays.
		logCall(now - 60000);
		assertTrue("repeat within 3 min keeps the row: no second SMS", PhoneUtils.trimGuajiRecords(app, NUM) > 0);

		db.deleteAllRows("dxb_call");
		logCall(now);
		logCall(now - 5 * 60000);
		// Five minutes back is outside the window, so the row is removed and the count is 0 again.
		assertEquals("previous call 5 min ago: row expired, SMS may go again", 0, PhoneUtils.trimGuajiRecords(app, NUM));
		assertEquals(0, db.queryGuajiNumber(NUM).getCount());
	}

	@Test
	public void paidFeatureOnlyForMembersWithThatFeature() {
		assertFalse("unpaid by default", PhoneUtils.isEnabled(app, "A"));
		prefs.putString("permission_part", "A");
		// A feature letter alone is not enough: permission must also be "1".
		prefs.putString("permission", "0");
		assertFalse("permission 0 is unpaid", PhoneUtils.isEnabled(app, "A"));
		prefs.putString("permission", "1");
		prefs.putString("permission_part", "BC");
		assertFalse("member without the feature letter", PhoneUtils.isEnabled(app, "A"));
		// The letter may sit anywhere in permission_part, so "BAC" enables A.
		prefs.putString("permission_part", "BAC");
		assertTrue(PhoneUtils.isEnabled(app, "A"));
	}
}
