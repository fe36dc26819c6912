/*
 * Turns a successful sleep-data reply into a NabuSleepTracker array for a SleepTrackerListener. An
 * empty JSON array produces an empty result at once. Otherwise Jackson maps the array, skipping
 * unknown fields. Every exception along the way is reported through onReceiveFailed instead of the
 * data.
 */
package com.daltanor.android.nabuopensdk;

import android.content.Context;

import com.android.volley.Response;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.daltanor.android.nabuopensdk.interfaces.SleepTrackerListener;
import com.daltanor.android.nabuopensdk.models.NabuSleepTracker;

import java.io.IOException;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;

final class SleepResponseListener implements Response.Listener<String> {

	final SleepTrackerListener listener;
	/**
	 * This is the same list that built the query string, and onResponse reads its first two
	 * entries as long values.
	 */
	final List<NameValuePair> params;
	final Context context;

	SleepResponseListener(SleepTrackerListener listener, List<NameValuePair> params,
			Context context) {
		this.listener = listener;
		this.params = params;
		this.context = context;
	}

	@Override
	public void onResponse(String response) {

		ObjectMapper mapper = new ObjectMapper();
		mapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
		try {
			// check for empty response
			if (new JSONArray(response).length() == 0){
				listener.onReceiveData(new NabuSleepTracker[0]);
				return;
			}
			
			NabuSleepTracker[] data = mapper.readValue(response, NabuSleepTracker[].class);
			
			// The first two params must exist and hold numbers. A missing entry or a non-numeric
			// value throws before onReceiveData runs, so the caller receives a failure even though
			// the data itself parsed.
			long firstTime = Long.parseLong(params.get(0).getValue());
			long secondTime = Long.parseLong(params.get(1).getValue());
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
