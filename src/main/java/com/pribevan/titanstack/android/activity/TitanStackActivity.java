/*
 * Unity player activity that wires TitanStack into its lifecycle: creation stores this activity as
 * the library context, each start requests full screen system UI flags, and each resume runs the
 * signature and package checks.
 */
package com.pribevan.titanstack.android.activity;

import android.os.Bundle;

import com.unity3d.player.UnityPlayerActivity;
import com.pribevan.titanstack.android.lib.TitanStack;

/*
 * 標題：TitanStackActivity
 * 類別：android library
 * 檔名：TitanStackActivity.java
 * 摘要：繼承Unity Player Activity，加上toolkit的功能
 */
public class TitanStackActivity extends UnityPlayerActivity 
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Every check later run from onResume reads the context stored here.
		TitanStack.initLibrary(this);
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		TitanStack.enterImmersiveFullScreenMode(this);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		TitanStack.resumeLibrary();
	}
}
