/*
 * Locks every subclass to portrait in onCreate, while the override skips the orientation request
 * on API level 26 and ignores an IllegalStateException from it.
 */
package com.pelrivik.wordbook.view.activity;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;

public class BaseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}
	
	@Override
	public void setRequestedOrientation(int requestedOrientation) {
		try {
			if (Build.VERSION.SDK_INT != 26) {
				super.setRequestedOrientation(requestedOrientation);
			}
		} catch (IllegalStateException e) {
		}
	}
}
