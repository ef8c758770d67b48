/*
 * Runs the Unity player activity with ads attached at creation and turns Back into a double-press
 * exit. The first Back release shows a toast and records the time. A second release within two
 * seconds finishes the activity.
 */
package com.dortabex.rescue.android;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Toast;

import com.google.firebase.MessagingUnityPlayerActivity;

public class LauncherActivity extends MessagingUnityPlayerActivity
{

	private long doubleClickTime = 0L; //上次点击返回按钮的时间

	/**
	 * The base class creates the Unity player; the ads overlay it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AdManager.init(mUnityPlayer);
	}

	/**
	 * 通过监听键盘事件关闭Activity
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only the key release is acted on, so one press of Back counts once rather than on both
		// down and up.
		if (event.getAction() == KeyEvent.ACTION_UP){
			switch ( event.getKeyCode() )
			{
			case KeyEvent.KEYCODE_BACK://点击了返回
				exitApp();
				break;
			}
		}
		// Every event, Back included, still reaches the base class.
		return super.dispatchKeyEvent( event );
	}


	/**
	 * 在2秒内点击两次返回才退出
	 */
	private void exitApp() {
		//判断上次点击与这次点击是否在2秒内
		if ((System.currentTimeMillis()-doubleClickTime)>2*1000) {
			Toast.makeText(this, R.string.exit_str, Toast.LENGTH_SHORT).show();
			doubleClickTime = System.currentTimeMillis();
		} else {
			finish();
		}
	}
}
