/*
 * Authorized GET to the band details endpoint that turns the JSON array reply into NabuBand
 * objects for a BandListListener. Success and failure both go to that listener, with failures
 * turned into text by ErrorMessageMapper.
 */
package com.daltanor.android.nabuopensdk;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.daltanor.android.nabuopensdk.interfaces.BandListListener;
import com.daltanor.android.nabuopensdk.models.NabuBand;

import java.io.IOException;

import org.json.JSONArray;

final class BandDetailsRequest extends AuthorizedRequest {

  protected BandDetailsRequest(Context context, BandListListener listener) {

    // The listeners come from static factories because they must exist before super() runs, when
    // no instance members can be used.
    super(context, Request.Method.GET, BAND_DETAILS_URL, createStringResponseListener(listener),
        createErrorListener(listener));

  }

  public static final String BAND_DETAILS_URL =
      UrlUtils.concat("https://api.vendor.example", "/api/band/details.json");

  private static Listener<String> createStringResponseListener(final BandListListener listener) {
    return new Response.Listener<String>() {

      @Override
      public void onResponse(String response) {
        final ObjectMapper mapperObj = new ObjectMapper();
        // Fields in the reply that NabuBand lacks are skipped instead of failing the mapping.
        mapperObj.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
        try {
          // An empty array short-circuits to a zero-length result. A reply that is not a JSON
          // array makes the JSONArray constructor throw, which lands in the last catch;
          // ErrorMessageMapper has no case for that exception type and gives UNKNOWN ERROR.
          if (new JSONArray(response).length() == 0) {
            listener.onReceiveData(new NabuBand[0]);
          } else {
            NabuBand[] bands = mapperObj.readValue(response, NabuBand[].class);
            listener.onReceiveData(bands);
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
    };
  }

  private static ErrorListener createErrorListener(final BandListListener listener) {
    return new Response.ErrorListener() {
      @Override
      public void onErrorResponse(VolleyError error) {
        // Covers transport failures and error statuses that Volley reports instead of a response.
        listener.onReceiveFailed(ErrorMessageMapper.getErrorMessage(error));
      }
    };
  }
}
