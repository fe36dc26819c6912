package com.daltanor.android.nabuopensdk.exception;

/**
 * The companion utility app is not installed.
 */
public class NabuUtilityMissingException extends NabuException {
}
