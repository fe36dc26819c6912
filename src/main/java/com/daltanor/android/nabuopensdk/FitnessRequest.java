/*
 * Builds authorized GET calls to the fitness endpoint, for one date or for a start and end time,
 * and turns the JSON array reply into NabuFitness objects for a FitnessListener. The two
 * constructors differ only in the query they build; response and error handling is the same in
 * both. Every path ends in one listener call: onReceiveData with a possibly empty array, or
 * onReceiveFailed with a message from ErrorMessageMapper, whether the failure came from Volley or
 * from parsing.
 */
package com.daltanor.android.nabuopensdk;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.daltanor.android.nabuopensdk.interfaces.FitnessListener;
import com.daltanor.android.nabuopensdk.models.NabuFitness;

import java.io.IOException;

import org.json.JSONArray;

final class FitnessRequest extends AuthorizedRequest 
{
	/**
	 * Fixed endpoint shared by both constructors; each request appends its own query.
	 */
	protected static final String fitnessUrl = UrlUtils.concat("https://api.example", "/api/fitness.json");
	
	/**
	 * 
	 * Create an API call to capture fitness data for a single date
	 */
	protected FitnessRequest(final Context context, final long timestamp, final String bandId, final String model, final FitnessListener listener) 
	{
		// The name and value arrays are listed in matching order, so date pairs with the
		// timestamp, band_id with bandId and model with model.
		super(context, 
				Method.GET, 
				UrlUtils.getInstance().buildQuery(fitnessUrl, 
						new String[] {"date", "band_id", "model"}, 
						new String[] {String.valueOf(timestamp), bandId, model}), 
				new Response.Listener<String>(){
	
					@Override
					public final void onResponse(final String response) 
					{
						final ObjectMapper mapper = new ObjectMapper();
						mapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
						try 
						{
							// Parsing first as a JSONArray gives the reply's size; a reply that is
							// not an array throws a JSONException, which only the last catch
							// handles.
							JSONArray jsonArray = new JSONArray(response);
							if (jsonArray.length() == 0)
							{
								// An empty reply such as [] yields a zero-length array without
								// running Jackson.
								final NabuFitness[] payload = {};
								listener.onReceiveData(payload);
							} else
							{
								final NabuFitness[] fitnessData = mapper.readValue(response, NabuFitness[].class);
								listener.onReceiveData(fitnessData);
							}
						} catch (final JsonParseException e) {
							// Jackson's parse and mapping exceptions are subclasses of
							// IOException, so they must be caught before it; every branch reports
							// the same way.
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
	
	/**
	 * 
	 * Create an API call to capture fitness data for a time range
	 */
	protected FitnessRequest(final Context context, final long timestamp, final long timestampTo, final String bandId, final String model, final FitnessListener listener) 
	{
		// Same query scheme with start_time and end_time in place of date; both bounds are sent
		// exactly as passed, with no unit conversion.
		super(context, 
				Method.GET, 
				UrlUtils.getInstance().buildQuery(fitnessUrl, 
						new String[] {"start_time", "end_time", "band_id", "model"}, 
						new String[] {String.valueOf(timestamp), String.valueOf(timestampTo), bandId, model}), 
				new Response.Listener<String>(){
	
					@Override
					public final void onResponse(final String response) 
					{
						final ObjectMapper mapper = new ObjectMapper();
						mapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
						try {
							JSONArray jsonArray = new JSONArray(response);
							if (jsonArray.length() == 0)
							{
								final NabuFitness[] payload = {};
								listener.onReceiveData(payload);
							} else
							{
								final NabuFitness[] fitnessData = mapper.readValue(response, NabuFitness[].class);
								listener.onReceiveData(fitnessData);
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
