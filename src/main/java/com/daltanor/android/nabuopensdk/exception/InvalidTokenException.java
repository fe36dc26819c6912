package com.daltanor.android.nabuopensdk.exception;

/**
 * No valid token is stored; the user has to sign in.
 */
public class InvalidTokenException extends NabuException {
}
