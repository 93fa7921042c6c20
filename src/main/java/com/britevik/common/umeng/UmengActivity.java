/*
 * Reports this activity's foreground state to MyApp, passing true after each resume and false
 * after each pause, for every subclass. The umengEvent hook does nothing.
 */
package com.britevik.common.umeng;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.britevik.qqd.application.MyApp;

public class UmengActivity extends AppCompatActivity {
	
	/**
	 * 事件统计，当前为空实现
	 */
	protected void umengEvent(String eventid, String eventValue) {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

	}

	@Override
	public void onResume() {
		super.onResume();

		MyApp.setMainActivityState(true);
	}

	@Override
	public void onPause() {
		super.onPause();
		MyApp.setMainActivityState(false);
	}
}
