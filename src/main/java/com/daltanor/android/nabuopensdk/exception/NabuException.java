/*
 * Base of the SDK's exceptions; the message constructor carries text meant for a listener.
 */
package com.daltanor.android.nabuopensdk.exception;

/**
 * An SDK error whose message ErrorMessageMapper hands to the listener as it is.
 */
public class NabuException extends Exception {

	public NabuException() {
	}

	public NabuException(String message) {
		super(message);
	}
}
