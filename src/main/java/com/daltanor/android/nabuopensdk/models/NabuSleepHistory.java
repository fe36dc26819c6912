/*
 * Jackson-bound night record with deep and light sleep as separate int minute counts; a
 * non-numeric value makes the whole read fail.
 */
package com.daltanor.android.nabuopensdk.models;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * One night's sleep in minutes; date is the day's start in milliseconds.
 */
public class NabuSleepHistory {
	@JsonProperty("date")
	public long date;

	@JsonProperty("deep_sleep")
	public int deepSleep;

	@JsonProperty("light_sleep")
	public int lightSleep;
}
