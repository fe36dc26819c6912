/*
 * Jackson binds band_id and model to public fields; enableFitness checks this same pair.
 */
package com.daltanor.android.nabuopensdk.models;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A band of the user's: its id and model.
 */
public class NabuBand {
	@JsonProperty("band_id")
	public String bandId;

	@JsonProperty("model")
	public String model;
}
