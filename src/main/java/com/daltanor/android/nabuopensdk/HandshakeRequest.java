/*
 * Builds an authorized GET call to the handshake endpoint with caller-supplied query parameters
 * and turns the JSON array reply into Hi5Data objects for an Hi5Listener. The reply is checked as
 * a JSONArray first, so an empty array reaches the listener as a zero-length Hi5Data array without
 * Jackson. Any parse error, including a reply that is not an array, and any Volley error end in
 * onReceiveFailed with a message from ErrorMessageMapper.
 */
package com.daltanor.android.nabuopensdk;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.daltanor.android.nabuopensdk.interfaces.Hi5Listener;
import com.daltanor.android.nabuopensdk.models.Hi5Data;

import java.io.IOException;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;

final class HandshakeRequest extends AuthorizedRequest 
{
	public static final String handshakeUrl = UrlUtils.concat("https://api.example", "/api/handshake.json");

	protected HandshakeRequest(final Context context, final List<NameValuePair> params, final Hi5Listener listener) 
	{
		// The params list is appended as given; Hi5Sync supplies start_time and end_time already
		// converted to seconds.
		super(context, 
				Method.GET, 
				UrlUtils.getInstance().appendQuery(handshakeUrl, params), 
				new Response.Listener<String>(){

					@Override
					public final void onResponse(final String response) 
					{
						final ObjectMapper mapper = new ObjectMapper();
						// Unknown JSON fields are ignored so extra server properties do not make
						// mapping fail.
						mapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
						try {
							JSONArray jsonArray = new JSONArray(response);
							if (jsonArray.length() == 0)
							{
								final Hi5Data[] payload = {};
								listener.onReceiveData(payload);
							} else
							{
								final Hi5Data[] hi5Data = mapper.readValue(response, Hi5Data[].class);
								listener.onReceiveData(hi5Data);
							}
						} catch (final JsonParseException e) {
							listener.onReceiveFailed(ErrorMessageMapper.getErrorMessage(e));
						} catch (final JsonMappingException e) {
							listener.onReceiveFailed(ErrorMessageMapper.getErrorMessage(e));
						} catch (final IOException e) {
							listener.onReceiveFailed(ErrorMessageMapper.getErrorMessage(e));
						} catch (final Exception e) {
							listener.onReceiveFailed(ErrorMessageMapper.getErrorMessage(e));
						}
					}
					
				}, 
				new Response.ErrorListener() {
				@Override
				public final void onErrorResponse(final VolleyError error)
				{
					listener.onReceiveFailed(ErrorMessageMapper.getErrorMessage(error));
				}
		});
	}

}
