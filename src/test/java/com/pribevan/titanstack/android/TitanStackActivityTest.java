/*
 * Robolectric test of the game activity's launch: it drives the activity through its lifecycle,
 * checks the decor view's immersive flags, then polls until the expected toast shows and the
 * process is recorded as killed. The two static helpers give the package a signing certificate and
 * poll for background work, and the other tests in this package reuse them.
 */
package com.pribevan.titanstack.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.Signature;
import android.os.Process;
import android.view.View;

import com.pribevan.titanstack.android.activity.TitanStackActivity;
import com.pribevan.vromance.pay.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

/*
 * 標題：TitanStackActivityTest
 * 類別：test
 * 檔名：TitanStackActivityTest.java
 * 摘要：The game's launch: immersive full screen, then the checks, a toast and the delayed exit
 */
@RunWith(RobolectricTestRunner.class)
public class TitanStackActivityTest
{
	/**
	 * Every one of these bits must be set; the test masks with this value, so any extra flags the
	 * activity sets don't fail the check.
	 */
	static final int FULL_SCREEN = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
			| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
			| View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

	// Gives the app's own package a signing certificate, as every installed app has.
	static Application signedApplication()
	{
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
				new Signature[] { new Signature("a test certificate".getBytes()) };
		return app;
	}

	// Waits for what the library does on threads of its own, at most timeoutMillis.
	static boolean waitFor(java.util.function.BooleanSupplier condition, long timeoutMillis) throws InterruptedException
	{
		long end = System.currentTimeMillis() + timeoutMillis;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end)
		{
			Thread.sleep(50);
		}
		// Checks once more after the loop, so a condition that became true during the last sleep
		// still counts; false means only that the deadline passed.
		return condition.getAsBoolean();
	}

	@Test
	public void launchGoesFullScreenThenShowsTheSignatureToastAndExits() throws Exception
	{
		// The certificate goes in before the activity is built, because setup() runs create, start
		// and resume at once.
		final String message = signedApplication().getString(R.string.ugcC4TLZ8vMP3zPkaoJF);
		TitanStackActivity activity = Robolectric.buildActivity(TitanStackActivity.class).setup().get();

		int flags = activity.getWindow().getDecorView().getSystemUiVisibility();
		assertEquals(FULL_SCREEN, flags & FULL_SCREEN);
		assertTrue(waitFor(() -> ShadowToast.showedToast(message), 5000));
		// The exit follows the toast after a delay, so this wait is longer than the toast's.
		assertTrue(waitFor(() -> ShadowProcess.wasKilled(Process.myPid()), 15000));
	}
}
