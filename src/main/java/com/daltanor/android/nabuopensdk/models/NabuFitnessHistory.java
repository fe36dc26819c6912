/*
 * One day's record: the same nested figures as NabuFitness, keyed by date instead of by band id
 * and model.
 */
package com.daltanor.android.nabuopensdk.models;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * One day's fitness figures; date is the day's start in milliseconds.
 */
public class NabuFitnessHistory {
	@JsonProperty("date")
	public long date;

	@JsonProperty("fitness")
	public NabuFitnessData fitness;
}
