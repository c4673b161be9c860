/*
 * Stores the application context statically in onCreate, so static code can reach a Context
 * without holding an activity.
 */
package com.pribevan.titanstack.android.app;

import android.app.Application;
import android.content.Context;

/*
 * 標題：TitanStackApp
 * 類別：android library
 * 檔名：TitanStackApp.java
 * 摘要：The game's Application; keeps the application context for TitanStackActivityProxy
 */
public class TitanStackApp extends Application
{
	private static Context appContext = null;

	@Override
	public void onCreate()
	{
		super.onCreate();
		appContext = getApplicationContext();
	}

	/**
	 * Returns null until onCreate has run.
	 */
	public static Context getAppContext()
	{
		return appContext;
	}
}
