/*
 * Static lifecycle hooks for a host activity that calls them itself. onCreate stores the context
 * from TitanStackApp.getAppContext() as the library context, and onResume runs the library's
 * signature and package checks. Every other hook has an empty body. The host must call onCreate
 * before onResume, because the checks read the stored context.
 */
package com.pribevan.titanstack.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.pribevan.titanstack.android.app.TitanStackApp;
import com.pribevan.titanstack.android.lib.TitanStack;

/*
 * 標題：TitanStackActivityProxy
 * 類別：android library
 * 檔名：TitanStackActivityProxy.java
 * 摘要：TitanStackActivityProxy
 */
public class TitanStackActivityProxy 
{
	public static void onCreate(Bundle savedInstanceState) 
	{
		TitanStack.initLibrary(TitanStackApp.getAppContext());
	}

	/**
	 * These hooks take the host's arguments and ignore them.
	 */
	public static void onActivityResult(int request, int response, Intent data) {}

	public static void onNewIntent(Intent intent) {}

	public static void onStart() {}

	public static void onResume() 
	{
		TitanStack.resumeLibrary();
	}

	public static void onStop() {}

	public static void onDestroy() {}

	public static void onRestart() {}

	public static void onPause() {}

	public static void onBackPressed() {}

	public static void onWindowFocusChanged(boolean hasFocus) {}

	public static void onKeyDown(int keyCode, KeyEvent event) {}

	public static void onKeyUp(int keyCode, KeyEvent event) {}
}
