/*
 * Authorized GET for fitness history whose query carries the day count, band id and model, parsing
 * the JSON array reply into NabuFitnessHistory objects for a FitnessHistoryListener. Success and
 * failure both go to that listener, with failures turned into text by ErrorMessageMapper.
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
import com.daltanor.android.nabuopensdk.interfaces.FitnessHistoryListener;
import com.daltanor.android.nabuopensdk.models.NabuFitnessHistory;

import java.io.IOException;

import org.json.JSONArray;

final class FitnessHistoryRequest extends AuthorizedRequest {

  protected FitnessHistoryRequest(Context context, int days, String bandId, String model,
      FitnessHistoryListener listener) {
    // Keys and values pair by index, so days 7 becomes days=7 alongside band_id and model; both
    // arrays must keep the same length and order.
    super(context, Request.Method.GET, UrlUtils.getInstance().buildQuery(
        "https://api.vendor.example/api/fitness_history.json",
        new String[] {"days", "band_id", "model"}, new String[] {String.valueOf(days), bandId,
            model}), createStringResponseListener(listener), createErrorListener(listener));
  }

  private static Listener<String> createStringResponseListener(final FitnessHistoryListener listener) {
    return new Response.Listener<String>() {

      @Override
      public void onResponse(String response) {
        final ObjectMapper mapperObj = new ObjectMapper();
        mapperObj.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
        try {
          // A reply that is not a JSON array throws here and ends in the last catch, which
          // ErrorMessageMapper reports as UNKNOWN ERROR.
          if (new JSONArray(response).length() == 0) {
            listener.onReceiveData(new NabuFitnessHistory[0]);
          } else {
            NabuFitnessHistory[] histories = mapperObj.readValue(response, NabuFitnessHistory[].class);
            final NoOpHelper helper = NoOpHelper.getInstance();
            
            // NoOpHelper.reset has an empty body, so this call does not change what the listener
            // gets.
            helper.reset();
            listener.onReceiveData(histories);
          }
        } catch (final JsonParseException e) {
          // The Jackson exceptions are IOException subclasses and must precede that catch; each
          // branch reports the same way.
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

  private static ErrorListener createErrorListener(final FitnessHistoryListener listener) {
    return new Response.ErrorListener() {
      @Override
      public void onErrorResponse(VolleyError error) {
        // Volley-level failures, such as timeouts or error statuses, arrive here rather than in
        // onResponse.
        listener.onReceiveFailed(ErrorMessageMapper.getErrorMessage(error));
      }
    };
  }
}
