package com.daltanor.android.nabuopensdk;

/**
 * Has no fields. PulseService creates one per instance.
 */
final class PulseState {
}
