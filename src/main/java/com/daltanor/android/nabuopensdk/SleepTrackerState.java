/*
 * Declares no fields or methods; SleepTrackerService keeps one per instance.
 */
package com.daltanor.android.nabuopensdk;

final class SleepTrackerState {
}
