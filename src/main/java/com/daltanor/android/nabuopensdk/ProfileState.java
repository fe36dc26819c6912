/*
 * Lazily creates one shared instance on the first getInstance call; isEnabled always reports
 * false.
 */
package com.daltanor.android.nabuopensdk;

final class ProfileState {

	private static ProfileState instance = null;

	private ProfileState() {
	}

	protected static ProfileState getInstance() {
		if (instance == null) {
			instance = new ProfileState();
		}
		return instance;
	}

	protected static boolean isEnabled() {
		return false;
	}

	protected static void reset() {
	}

}
