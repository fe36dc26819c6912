/*
 * Volley GET that adds the access token to the tokeninfo URL and turns the JSON reply into an
 * Atok. The result goes to a TokenCallback. A parse failure and a network error both reach
 * onTokenFailed as text produced by ErrorMessageMapper.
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

import java.io.IOException;
import java.io.UnsupportedEncodingException;

public class UserIDRequest extends BaseNabuRequest {
	
	protected static final String URL = UrlUtils.concat("https://oauth2.sdk.example", "/tokeninfo?access_token=");
	
	public UserIDRequest (final Context context , final String token , final TokenCallback callback) throws UnsupportedEncodingException {
		super(context, Request.Method.GET, URL.concat(token), 
				new Response.Listener<String>() {
					
					@Override
					public void onResponse(String response) {

						ObjectMapper mapper = new ObjectMapper();
		        		// Fields in the reply that Atok does not declare are skipped instead of
		        		// failing the parse.
		        		mapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
		        		
		        		try {
		        			
		        			// A parse failure goes to onTokenFailed.
		        			Atok atok = mapper.readValue(response, Atok.class);
		        			// A JSON null body makes readValue return null, and in that case
		        			// neither callback is called.
		        			if(atok != null){
		        				callback.onTokenReceived(atok);
		        			}

						} catch (JsonParseException e) {
							// JsonParseException and JsonMappingException both extend IOException,
							// so they have to be caught before the IOException clause.
							callback.onTokenFailed(ErrorMessageMapper.getErrorMessage(e));
						} catch (JsonMappingException e) {
							callback.onTokenFailed(ErrorMessageMapper.getErrorMessage(e));
						} catch (IOException e) {
							callback.onTokenFailed(ErrorMessageMapper.getErrorMessage(e));
						}
					}
				}, 
				new Response.ErrorListener() {
					
					@Override
					public void onErrorResponse(VolleyError error) {
						callback.onTokenFailed(ErrorMessageMapper.getErrorMessage(error));
					}
				});
	}
	
	
	

}
