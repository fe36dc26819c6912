/*
 * Jackson-bound sleep period for one band; start and end are in milliseconds, whereas PulseData
 * and Hi5Data use seconds.
 */
package com.daltanor.android.nabuopensdk.models;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * One sleep period tracked by a band, start and end in milliseconds.
 */
public class NabuSleepTracker {
	@JsonProperty("band_id")
	public String bandId;

	@JsonProperty("model")
	public String model;

	@JsonProperty("start_time")
	public long startTime;

	@JsonProperty("end_time")
	public long endTime;
}
