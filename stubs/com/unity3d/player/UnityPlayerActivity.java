package com.unity3d.player;

import android.app.Activity;

/*
 * 標題：UnityPlayerActivity
 * 類別：stand-in
 * 檔名：UnityPlayerActivity.java
 * 摘要：A plain stand-in for Unity's player activity, so that the library compiles and its
 *       activity starts without the Unity engine. It adds nothing to Activity; a game's own Unity
 *       classes take its place, and the jar leaves it out.
 */
public class UnityPlayerActivity extends Activity
{
}
