/*
 * Provides static wrappers that read and write single values in one private SharedPreferences file
 * shared by the whole SDK. Each write opens an editor and commits it synchronously. Each read
 * falls back to a fixed default when the key is absent.
 */
package com.daltanor.android.nabuopensdk;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

final class Prefs {

	/**
	 * All keys from every caller share this one file, so key names must not collide.
	 */
	private static String prefsName = "sdk_shared_prefs";

	protected static void remove(Context context, String key) {
		SharedPreferences prefs = context.getSharedPreferences(prefsName, Activity.MODE_PRIVATE);
		Editor editor = prefs.edit();
		editor.remove(key);
		// commit writes to disk synchronously and blocks the calling thread; its success flag is
		// discarded here and in the other put methods.
		editor.commit();
	}

	protected static void putString(Context context, String key, String value) {
		SharedPreferences prefs = context.getSharedPreferences(prefsName, Activity.MODE_PRIVATE);
		Editor editor = prefs.edit();
		editor.putString(key, value);
		editor.commit();
	}
	
	protected static void putInt(Context context, String key, int value) {
		SharedPreferences prefs = context.getSharedPreferences(prefsName, Activity.MODE_PRIVATE);
		Editor editor = prefs.edit();
		editor.putInt(key, value);
		editor.commit();
	}
	
	protected static void putLong(Context context, String key, long value) {
		SharedPreferences prefs = context.getSharedPreferences(prefsName, Activity.MODE_PRIVATE);
		Editor editor = prefs.edit();
		editor.putLong(key, value);
		editor.commit();
	}
	
	protected static String getString(Context context, String key) {
		SharedPreferences prefs = context.getSharedPreferences(prefsName, Activity.MODE_PRIVATE);
		// A missing key returns "", so callers cannot tell an absent value from a stored empty
		// string.
		String stringValue = prefs.getString(key, "");
		return stringValue;
	}
	
	protected static int getInt(Context context, String key) {
		SharedPreferences prefs = context.getSharedPreferences(prefsName, Activity.MODE_PRIVATE);
		// The -1 default means a missing key and a stored -1 read the same.
		int intValue = prefs.getInt(key, -1);
		return intValue;
	}
	
	protected static long getLong(Context context, String key) {
		SharedPreferences prefs = context.getSharedPreferences(prefsName, Activity.MODE_PRIVATE);
		// As with getInt, -1 means either absent or stored as -1.
		long longValue = prefs.getLong(key, -1);
		return longValue;
	}
}
