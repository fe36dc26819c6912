/*
 * Issues an authorized GET for sleep history with days, band_id and model query values, and
 * decodes the JSON array reply into NabuSleepHistory objects for a SleepHistoryListener. An empty
 * array is reported as a zero-length result without invoking Jackson. JSON, mapping and IO
 * failures and Volley errors are mapped to messages and passed to onReceiveFailed.
 */
package com.daltanor.android.nabuopensdk;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.daltanor.android.nabuopensdk.interfaces.SleepHistoryListener;
import com.daltanor.android.nabuopensdk.models.NabuSleepHistory;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;

final class SleepHistoryRequest extends AuthorizedRequest {
	
	protected SleepHistoryRequest(final Context context, int days, String bandId, String model, final SleepHistoryListener listener) {
		// Keys and values are parallel arrays matched by position, so days=7 becomes the value "7"
		// for the key "days".
		super(context, Request.Method.GET, UrlUtils.getInstance().buildQuery(sleepHistoryUrl, new String[] {"days","band_id","model"}, new String[]{String.valueOf(days),bandId,model}), new Response.Listener<String>() {
			@Override
			public final void onResponse(String response) {
				ObjectMapper mapper = new ObjectMapper();
				// NabuSleepHistory ignores reply fields it does not declare instead of failing.
				mapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
				NabuSleepHistory[] sleepHistoryArr;
				try {
					// org.json parses the reply once only to check its length; a non-array reply
					// throws JSONException, which is handled below.
					JSONArray jsonArray = new JSONArray(response);
					if (jsonArray.length() == 0) {
						listener.onReceiveData(new NabuSleepHistory[]{});
					} else {
						// Jackson parses the full response string a second time to build the typed
						// array.
						sleepHistoryArr = mapper.readValue(response, NabuSleepHistory[].class);
						listener.onReceiveData(sleepHistoryArr);
					}

				} catch (JSONException e) {
					listener.onReceiveFailed(ErrorMessageMapper.getErrorMessage(e));
				} catch (JsonParseException e) {
					listener.onReceiveFailed(ErrorMessageMapper.getErrorMessage(e));
				} catch (JsonMappingException e) {
					listener.onReceiveFailed(ErrorMessageMapper.getErrorMessage(e));
				} catch (IOException e) {
					// There is no catch-all here, so a runtime exception from Jackson or from the
					// listener propagates out of onResponse instead of reaching onReceiveFailed.
					listener.onReceiveFailed(ErrorMessageMapper.getErrorMessage(e));
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public final void onErrorResponse(VolleyError error) {
				listener.onReceiveFailed(ErrorMessageMapper.getErrorMessage(error));
			}
		});
	}
	
	protected static final String sleepHistoryUrl = UrlUtils.concat("https://api.example", "/api/sleep_history.json");
}
