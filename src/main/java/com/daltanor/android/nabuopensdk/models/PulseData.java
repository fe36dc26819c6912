/*
 * Jackson-bound reading: a time in seconds and an int pulse value.
 */
package com.daltanor.android.nabuopensdk.models;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * One pulse reading; time in seconds.
 */
public class PulseData {
	@JsonProperty("time")
	public long time;

	@JsonProperty("pulse")
	public int pulse;
}
