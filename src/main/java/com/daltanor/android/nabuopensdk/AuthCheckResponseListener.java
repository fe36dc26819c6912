/*
 * Handles the body of a successful token-refresh reply for the auth check. It parses the JSON into
 * an Atok, replaces the stored access token with it and then calls onSuccess(true). Any exception
 * raised while parsing or storing becomes a message through ErrorMessageMapper and is reported
 * through onFailed.
 */
package com.daltanor.android.nabuopensdk;

import android.content.Context;

import com.android.volley.Response;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

final class AuthCheckResponseListener implements Response.Listener<String> {

	final Context context;
	final AuthCheckCallback callback;

	AuthCheckResponseListener(Context context, AuthCheckCallback callback) {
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
			// Clearing first removes all five stored token keys before saveToken writes them again
			// from the new Atok.
			TokenStore.getInstance().clearToken(context);
			TokenStore.getInstance().saveToken(context, atok);
			// onSuccess runs only after the token is saved, so the callback can read the new token
			// from TokenStore straight away.
			callback.onSuccess(true);
		} catch (JsonParseException e) {
			callback.onFailed(ErrorMessageMapper.getErrorMessage(e));
		} catch (JsonMappingException e) {
			callback.onFailed(ErrorMessageMapper.getErrorMessage(e));
		} catch (IOException e) {
			callback.onFailed(ErrorMessageMapper.getErrorMessage(e));
		} catch (NullPointerException e) {
			callback.onFailed(ErrorMessageMapper.getErrorMessage(e));
		} catch (Exception e) {
			callback.onFailed(ErrorMessageMapper.getErrorMessage(e));
		}
	}
}
