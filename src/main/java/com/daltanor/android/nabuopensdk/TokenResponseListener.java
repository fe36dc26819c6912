/*
 * Handles a successful token reply. It maps the JSON into an Atok, overwrites the stored access
 * token with it and hands the same Atok to the TokenCallback. Any exception raised while parsing
 * or storing becomes a message through ErrorMessageMapper and is reported through onTokenFailed
 * instead.
 */
package com.daltanor.android.nabuopensdk;

import android.content.Context;

import com.android.volley.Response;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

final class TokenResponseListener implements Response.Listener<String> {

	final Context context;
	final TokenCallback callback;

	TokenResponseListener(Context context, TokenCallback callback) {
		this.context = context;
		this.callback = callback;
	}

	@Override
	public void onResponse(String response) {
		try {
			ObjectMapper mapper = new ObjectMapper();
			// Fields that Atok doesn't declare, such as a refresh_token, are ignored.
			mapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
			Atok atok = mapper.readValue(response, Atok.class);
			// Clearing first removes all five token keys, and saveToken then writes each of them
			// from the new Atok.
			TokenStore.getInstance().clearToken(context);
			TokenStore.getInstance().saveToken(context, atok);
			// The callback fires only after the token is saved. Code it triggers, such as the
			// queued follow-up requests, can therefore rely on TokenStore already holding this
			// token.
			callback.onTokenReceived(atok);
		} catch (JsonParseException e) {
			callback.onTokenFailed(ErrorMessageMapper.getErrorMessage(e));
		} catch (JsonMappingException e) {
			callback.onTokenFailed(ErrorMessageMapper.getErrorMessage(e));
		} catch (IOException e) {
			callback.onTokenFailed(ErrorMessageMapper.getErrorMessage(e));
		} catch (NullPointerException e) {
			callback.onTokenFailed(ErrorMessageMapper.getErrorMessage(e));
		} catch (Exception e) {
			callback.onTokenFailed(ErrorMessageMapper.getErrorMessage(e));
		}
	}
}
