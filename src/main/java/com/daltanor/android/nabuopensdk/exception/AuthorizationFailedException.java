package com.daltanor.android.nabuopensdk.exception;

/**
 * The companion utility app refused the sign-in.
 */
public class AuthorizationFailedException extends NabuException {
}
