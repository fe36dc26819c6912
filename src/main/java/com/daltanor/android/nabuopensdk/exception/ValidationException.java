package com.daltanor.android.nabuopensdk.exception;

/**
 * An argument of an SDK call is invalid.
 */
public class ValidationException extends NabuException {
}
