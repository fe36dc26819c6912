/*
 * Jackson binds the profile object field by field; gender stays a free string, and height and
 * weight are whole numbers.
 */
package com.daltanor.android.nabuopensdk.models;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The signed-in user's profile; height in centimetres, weight in kilograms.
 */
public class UserProfile {
	@JsonProperty("nickname")
	public String nickname;

	@JsonProperty("gender")
	public String gender;

	@JsonProperty("height")
	public int height;

	@JsonProperty("weight")
	public int weight;
}
