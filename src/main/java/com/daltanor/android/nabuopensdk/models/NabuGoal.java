/*
 * Jackson writes the goal as snake_case JSON, the form writeGoalSettings hands on; active_minutes
 * is an int count of minutes, not hh:mm text.
 */
package com.daltanor.android.nabuopensdk.models;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Daily goals, one for each NabuFitnessData figure; active minutes as a number of minutes.
 */
public class NabuGoal {
	@JsonProperty("steps")
	public int steps;

	@JsonProperty("distance_walked")
	public int distanceWalked;

	@JsonProperty("calories")
	public int calories;

	@JsonProperty("active_minutes")
	public int activeMinutes;
}
