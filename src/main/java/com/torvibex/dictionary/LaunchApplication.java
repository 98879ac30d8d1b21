package com.torvibex.dictionary;

import android.app.Application;

/**
 * The Application: holds the process-wide instance.
 */
public class LaunchApplication extends Application {

	public static LaunchApplication instance;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	// -- more members --
}
