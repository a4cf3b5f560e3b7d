package com.ixdatro.ys_lmgj;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.ixdatro.ys_lmgj.model.DxbDatabaseHelper;
import com.ixdatro.ys_lmgj.utils.PrefsHelper;

import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import standin.WebServiceStandIn;

/** Test helpers: the web-service stand-in on this machine, and waiting for the app's worker threads. */
public final class TestSupport {
	private TestSupport() {
	}

	/** Starts the stand-in on free ports and points the app's prefs at it. */
	public static WebServiceStandIn startStandIn(Context context) throws Exception {
		return startStandIn(context, 0);
	}

	/** The same with the UDP reports on udpPort (BaseService sends them to 2122). */
	public static WebServiceStandIn startStandIn(Context context, int udpPort) throws Exception {
		WebServiceStandIn standIn = new WebServiceStandIn();
		standIn.start(0, udpPort);
		PrefsHelper prefs = PrefsHelper.getInstance(context);
		prefs.putString("url", "http://127.0.0.1:" + standIn.httpPort() + "/");
		prefs.putString("ipstr", "127.0.0.1");
		return standIn;
	}

	/** Fills msg_table and dxb_config as BaseService does at start. */
	public static void seedTemplates(DxbDatabaseHelper db) {
		for (int i = 1; i < 10; i++) {
			String[] t = DxbDatabaseHelper.autoReplyTemplates[i];
			db.insertMsg(t[1], t[0], t[2], Integer.parseInt(t[3]));
		}
		db.insertConfig("1", "1", 0);
	}

	/** Lets the app play R.raw.weijie_ring (BaseService and utils.MessageHandler: MediaPlayer.create(...).start()). */
	public static void playableRing(Context context) {
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + context.getPackageName() + "/" + R.raw.weijie_ring),
				new ShadowMediaPlayer.MediaInfo(1000, 0));
	}

	/** Runs the main looper's due work (dialog buttons and posts act only then). */
	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds (worker threads post their results to it), at most 10 s. */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("condition not reached in 10 s");
			}
			Thread.sleep(50);
		}
	}
}
