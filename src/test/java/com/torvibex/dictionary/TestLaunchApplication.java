package com.torvibex.dictionary;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.robolectric.TestLifecycleApplication;

/**
 * The host's part (Robolectric takes Test + the manifest's Application in its place): the app's
 * Application, and after each test what a new process would not have, the local broadcasts of the
 * screens a test left open (each test runs in the same JVM, as one process of its own on a phone).
 */
public class TestLaunchApplication extends LaunchApplication implements TestLifecycleApplication {

	@Override
	public void beforeTest(Method method) {
	}

	@Override
	public void prepareTest(Object test) {
	}

	@Override
	public void afterTest(Method method) {
		try {
			final Field broadcasts = LocalBroadcastManager.class.getDeclaredField("mInstance");
			broadcasts.setAccessible(true);
			broadcasts.set(null, null);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}
}
