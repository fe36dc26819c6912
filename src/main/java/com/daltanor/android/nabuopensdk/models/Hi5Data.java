/*
 * Jackson-bound record pairing a time with the other user's open_id; the time is in seconds, not
 * milliseconds.
 */
package com.daltanor.android.nabuopensdk.models;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * One hi5 with another user; time in seconds.
 */
public class Hi5Data {
	@JsonProperty("time")
	public long time;

	@JsonProperty("open_id")
	public String openId;
}
