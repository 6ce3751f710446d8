/*
 * Plain Activity base whose context passes through LanguagePrefs before attachment, so subclasses
 * load resources in the chosen language.
 */
package com.pack.myshiftwork.Activities;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import app.util2.LanguagePrefs;

public class BaseActivity extends Activity{
	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(LanguagePrefs.wrapContext(base));
	}
	@Override
    protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
	}
}
