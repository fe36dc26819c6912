/*
 * Jackson binds each field to the snake_case key in its annotation; private_data and public_data
 * stay Base64 text, and callers decode them with Base64.URL_SAFE.
 */
package com.daltanor.android.nabuopensdk.models;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A user's clipboard: a message and Base64 private and public data.
 */
public class ClipboardData {
	@JsonProperty("open_id")
	public String openId;

	@JsonProperty("message")
	public String message;

	@JsonProperty("private_data")
	public String privateData;

	@JsonProperty("public_data")
	public String publicData;
}
