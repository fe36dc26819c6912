/*
 * Jackson-bound figures; active_minutes here is a string such as 01:32, whereas NabuGoal holds an
 * int, so the two can't be compared field by field.
 */
package com.daltanor.android.nabuopensdk.models;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Fitness figures: steps, distance walked, calories and active time as "hh:mm".
 */
public class NabuFitnessData {
	@JsonProperty("steps")
	public int steps;

	@JsonProperty("distance_walked")
	public int distanceWalked;

	@JsonProperty("calories")
	public int calories;

	@JsonProperty("active_minutes")
	public String activeMinutes;
}
