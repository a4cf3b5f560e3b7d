package com.ixdatro.ys_lmgj;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.ixdatro.ys_lmgj.service.BaseService;
import com.ixdatro.ys_lmgj.ui.HelpGuide;
import com.ixdatro.ys_lmgj.ui.MainActivity;
import com.ixdatro.ys_lmgj.utils.PrefsHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.WebServiceStandIn;

/** Job 1: the launcher, its two pages, the background service with its notification, the first-run guide. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private Application app;
	private WebServiceStandIn standIn;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		standIn = TestSupport.startStandIn(app);
	}

	@After
	public void tearDown() {
		standIn.stop();
	}

	@Test
	public void firstStartShowsGuideThenMainScreenStartsService() {
		MainActivity first = Robolectric.buildActivity(MainActivity.class).setup().get();
		Intent guide = shadowOf(first).getNextStartedActivity();
		assertEquals(HelpGuide.class.getName(), guide.getComponent().getClassName());
		assertTrue(first.isFinishing());

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ViewPager pager = (ViewPager) main.findViewById(R.id.main_pager);
		assertEquals(2, pager.getAdapter().getCount());
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(BaseService.class.getName(), service.getComponent().getClassName());
	}
}
