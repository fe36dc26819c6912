/*
 * Jackson-bound record that names a band by id and model, with its figures nested under the
 * fitness key.
 */
package com.daltanor.android.nabuopensdk.models;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * One band's fitness figures.
 */
public class NabuFitness {
	@JsonProperty("band_id")
	public String bandId;

	@JsonProperty("model")
	public String model;

	@JsonProperty("fitness")
	public NabuFitnessData fitness;
}
