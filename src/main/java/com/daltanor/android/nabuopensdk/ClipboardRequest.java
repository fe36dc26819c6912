/*
 * Builds an authorized GET request for the user storage endpoint and turns the JSON reply into a
 * single ClipboardData, which it hands to a ReadClipboardListener as a one-element array. Any
 * parse, mapping, IO or other exception while handling the reply, and any Volley network error,
 * reaches the listener through onReceiveFailed with a message from ErrorMessageMapper.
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
import com.daltanor.android.nabuopensdk.interfaces.ReadClipboardListener;
import com.daltanor.android.nabuopensdk.models.ClipboardData;

import java.io.IOException;

final class ClipboardRequest extends AuthorizedRequest {
	
	protected ClipboardRequest(final Context context, final ReadClipboardListener listener) {
        super(context, Request.Method.GET, UrlUtils.getInstance().appendQuery(storageUrl, null), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ObjectMapper mapper = new ObjectMapper();
                // Fields in the reply that ClipboardData does not declare are skipped instead of
                // making readValue throw.
                mapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
                ClipboardData data = null;
                try {
                    data = mapper.readValue(response, ClipboardData.class);
                    // The endpoint yields one object but the listener takes an array, so the
                    // result is wrapped as an array of length one.
                    ClipboardData[] dataArray = new ClipboardData[] { data };
                    listener.onReceiveData(dataArray);
                } catch (JsonParseException e) {
                    listener.onReceiveFailed(ErrorMessageMapper.getErrorMessage(e));
                } catch (JsonMappingException e) {
                    listener.onReceiveFailed(ErrorMessageMapper.getErrorMessage(e));
                } catch (IOException e) {
                    listener.onReceiveFailed(ErrorMessageMapper.getErrorMessage(e));
                } catch (Exception e) {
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
	
	/**
	 * Static, so it is built when the class loads and can be used in the super call before the
	 * instance exists.
	 */
	public static final String storageUrl = UrlUtils.concat("https://api.example", "/api/user_storage/self.json");
}
