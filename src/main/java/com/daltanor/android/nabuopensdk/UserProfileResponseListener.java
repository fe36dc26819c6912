/*
 * Turns a successful profile reply into a UserProfile for a UserProfileListener. An empty JSON
 * object yields a default UserProfile at once. Otherwise Jackson maps the object, skipping unknown
 * fields, then ProfileState is reset and the profile is delivered. Every exception is reported
 * through onReceiveFailed instead.
 */
package com.daltanor.android.nabuopensdk;

import android.content.Context;

import com.android.volley.Response;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.daltanor.android.nabuopensdk.interfaces.UserProfileListener;
import com.daltanor.android.nabuopensdk.models.UserProfile;

import java.io.IOException;

import org.json.JSONObject;

final class UserProfileResponseListener implements Response.Listener<String> {

	final UserProfileListener listener;
	final Context context;

	UserProfileResponseListener(UserProfileListener listener, Context context) {
		this.listener = listener;
		this.context = context;
	}

	@Override
	public void onResponse(String response) {
		ObjectMapper mapper = new ObjectMapper();
		mapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
		try {
			// check for empty response
			if (new JSONObject(response).length() == 0) {
				listener.onReceiveData(new UserProfile());
				return;
			}
			UserProfile data = mapper
					.readValue(response, UserProfile.class);

			// This runs only after mapping succeeds, so a failed parse never reaches ProfileState.
			ProfileState.getInstance().reset();

			listener.onReceiveData(data);
		} catch (JsonParseException e) {
			listener.onReceiveFailed(ErrorMessageMapper
					.getErrorMessage(e));
		} catch (JsonMappingException e) {
			listener.onReceiveFailed(ErrorMessageMapper
					.getErrorMessage(e));
		} catch (IOException e) {
			listener.onReceiveFailed(ErrorMessageMapper
					.getErrorMessage(e));
		} catch (Exception e) {
			listener.onReceiveFailed(ErrorMessageMapper
					.getErrorMessage(e));
		}
	}
}
