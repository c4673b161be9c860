/*
 * Robolectric tests of TitanStack's static API, each starting by handing the library the
 * application. They check that the cheat-tool flag follows the installed packages, that resuming
 * shows both the malware and signature toasts, that the activity proxy runs without an activity,
 * that only Google-type accounts are listed, and how the active network is reported.
 */
package com.pribevan.titanstack.android;

import static com.pribevan.titanstack.android.TitanStackActivityTest.signedApplication;
import static com.pribevan.titanstack.android.TitanStackActivityTest.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.pribevan.titanstack.android.activity.TitanStackActivityProxy;
import com.pribevan.titanstack.android.lib.TitanStack;
import com.pribevan.vromance.pay.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/*
 * 標題：TitanStackTest
 * 類別：test
 * 檔名：TitanStackTest.java
 * 摘要：TitanStack's other jobs: the cheat-tool check, the proxy path, accounts and network
 */
@RunWith(RobolectricTestRunner.class)
public class TitanStackTest
{
	@Test
	public void cheatToolIsDetectedOnlyWhenOneOfTheListedPackagesIsInstalled() throws Exception
	{
		Application app = signedApplication();
		// initLibrary comes before any query; with none of the listed packages installed, the
		// check reports false.
		TitanStack.initLibrary(app);
		assertFalse(TitanStack.isMalwareDetected());

		PackageInfo cheat_tool = new PackageInfo();
		cheat_tool.packageName = "cn.maocai.gamekiller";
		// The package is installed after init and the check then reports true, so the result is
		// not fixed at init time.
		shadowOf(app.getPackageManager()).installPackage(cheat_tool);
		assertTrue(TitanStack.isMalwareDetected());

		// The toasts from resuming appear asynchronously, so both are polled for together, in
		// either order.
		TitanStack.resumeLibrary();
		final String malware_message = app.getString(R.string.viQuBmysHykbOlK9GMfZ);
		final String signature_message = app.getString(R.string.ugcC4TLZ8vMP3zPkaoJF);
		assertTrue(waitFor(() -> ShadowToast.showedToast(malware_message) && ShadowToast.showedToast(signature_message), 5000));
	}

	@Test
	public void proxyRunsTheChecksThroughTheApplicationContext() throws Exception
	{
		final String message = signedApplication().getString(R.string.ugcC4TLZ8vMP3zPkaoJF);
		// Passing null still leads to the toast, so the proxy does not need an activity to run the
		// checks.
		TitanStackActivityProxy.onCreate(null);
		TitanStackActivityProxy.onResume();
		assertTrue(waitFor(() -> ShadowToast.showedToast(message), 5000));
	}

	@Test
	public void googleAccountArrayHoldsOnlyGoogleAccountNames()
	{
		Application app = RuntimeEnvironment.getApplication();
		TitanStack.initLibrary(app);
		// With no accounts the result is an empty array, not null.
		assertEquals(0, TitanStack.getGoogleAccountArray().length);

		AccountManager am = AccountManager.get(app);
		shadowOf(am).addAccount(new Account("first@example.com", "com.google"));
		shadowOf(am).addAccount(new Account("other@example.com", "com.example"));
		shadowOf(am).addAccount(new Account("second@example.com", "com.google"));
		// The com.example account is left out, and the two Google accounts keep the order they
		// were added in.
		assertArrayEquals(new String[] { "first@example.com", "second@example.com" }, TitanStack.getGoogleAccountArray());
	}

	@Test
	public void networkIsAvailableWhileConnectingAndAbsentWithoutAnActiveNetwork()
	{
		Application app = RuntimeEnvironment.getApplication();
		TitanStack.initLibrary(app);
		ConnectivityManager conn_mgr = (ConnectivityManager)app.getSystemService(Context.CONNECTIVITY_SERVICE);

		// A network that is still connecting already counts as available.
		shadowOf(conn_mgr).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTING,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTING));
		assertTrue(TitanStack.isNetworkAvailable());
		assertEquals(ConnectivityManager.TYPE_WIFI, TitanStack.getActiveNetworkType());

		shadowOf(conn_mgr).setActiveNetworkInfo(null);
		assertFalse(TitanStack.isNetworkAvailable());
		// Without an active network the type falls back to -1.
		assertEquals(-1, TitanStack.getActiveNetworkType());
	}
}
