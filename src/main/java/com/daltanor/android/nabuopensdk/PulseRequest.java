/*
 * Issues an authorized GET to the pulse endpoint with the given query parameters and decodes the
 * JSON array reply into PulseData objects for a PulseListener. An empty array is reported as a
 * zero-length result without invoking Jackson. Any exception raised while parsing or handling the
 * reply, and any Volley error, is mapped to a message and passed to onReceiveFailed.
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
import com.daltanor.android.nabuopensdk.interfaces.PulseListener;
import com.daltanor.android.nabuopensdk.models.PulseData;

import java.io.IOException;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;

final class PulseRequest extends AuthorizedRequest {
	
	protected PulseRequest(final Context context, List<NameValuePair> params, final PulseListener listener) {
		super(context, Request.Method.GET, UrlUtils.getInstance().appendQuery(pulseUrl, params), new Response.Listener<String>() {
            @Override
            public final void onResponse(String response) {
                ObjectMapper mapper = new ObjectMapper();
                // PulseData ignores reply fields it does not declare instead of failing.
                mapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
                PulseData[] pulseArray;
                try {
                    // org.json parses the reply once only to check its length; a reply that is not
                    // a JSON array throws JSONException, which is caught by the final Exception
                    // branch.
                    JSONArray jsonArray = new JSONArray(response);
                    if (jsonArray.length() == 0) {
                        listener.onReceiveData(new PulseData[0]);
                    } else {
                        // Jackson parses the full response string a second time to build the typed
                        // array.
                        pulseArray = mapper.readValue(response, PulseData[].class);
                        listener.onReceiveData(pulseArray);
                    }
                } catch (JsonParseException jsonException) {
                    listener.onReceiveFailed(ErrorMessageMapper.getErrorMessage(jsonException));
                } catch (JsonMappingException jsonMappingException) {
                    listener.onReceiveFailed(ErrorMessageMapper.getErrorMessage(jsonMappingException));
                } catch (IOException ioException) {
                    listener.onReceiveFailed(ErrorMessageMapper.getErrorMessage(ioException));
                } catch (Exception e) {
                    // Also catches runtime exceptions from the listener's onReceiveData, which
                    // then leads to an onReceiveFailed call.
                    listener.onReceiveFailed(ErrorMessageMapper.getErrorMessage(e));
                }
            }
        }, new Response.ErrorListener () {
            @Override
            public final void onErrorResponse(VolleyError error) {
                listener.onReceiveFailed(ErrorMessageMapper.getErrorMessage(error));
            }
        });
	}

	public static final String pulseUrl = UrlUtils.concat("https://api.example", "/api/pulse.json");
}
