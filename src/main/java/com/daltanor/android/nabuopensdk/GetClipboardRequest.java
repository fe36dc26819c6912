/*
 * Authorized GET that reads stored user data, with the caller's name-value pairs added to the URL
 * query, and parses the JSON array reply into ClipboardData objects for a ReadClipboardListener.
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
import com.daltanor.android.nabuopensdk.interfaces.ReadClipboardListener;
import com.daltanor.android.nabuopensdk.models.ClipboardData;

import java.io.IOException;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;

final class GetClipboardRequest extends AuthorizedRequest {

  public static final String USER_STORAGE_URL =
      UrlUtils.concat("https://api.vendor.example", "/api/user_storage.json");

  protected GetClipboardRequest(Context context, List<NameValuePair> fields,
      ReadClipboardListener listener) {
    // appendQuery turns the field list into query parameters before Volley sees the URL.
    super(context, Request.Method.GET, UrlUtils.getInstance().appendQuery(USER_STORAGE_URL, fields),
        createStringResponseListener(listener), createErrorListener(listener));
  }


  private static Listener<String> createStringResponseListener(final ReadClipboardListener listener) {
    return new Response.Listener<String>() {

      @Override
      public void onResponse(String response) {
        final ObjectMapper mapperObj = new ObjectMapper();
        // Fields in the reply that ClipboardData lacks are skipped rather than failing.
        mapperObj.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
        try {
          // The reply is parsed twice: once as a JSONArray only to test for emptiness, then by
          // Jackson for the objects.
          if (new JSONArray(response).length() == 0) {
            listener.onReceiveData(new ClipboardData[0]);
          } else {
            ClipboardData[] data = mapperObj.readValue(response, ClipboardData[].class);
            // The call sits inside the try, so an exception thrown by the listener itself is
            // caught below and also reported through onReceiveFailed.
            listener.onReceiveData(data);
          }
        } catch (final JsonParseException e) {
          listener.onReceiveFailed(ErrorMessageMapper.getErrorMessage(e));
        } catch (final JsonMappingException e) {
          listener.onReceiveFailed(ErrorMessageMapper.getErrorMessage(e));
        } catch (final IOException e) {
          listener.onReceiveFailed(ErrorMessageMapper.getErrorMessage(e));
        } catch (final Exception e) {
          // Catches what the narrower branches miss, such as the JSONException from a non-array
          // reply, which maps to UNKNOWN ERROR.
          listener.onReceiveFailed(ErrorMessageMapper.getErrorMessage(e));
        }
      }
    };
  }

  private static ErrorListener createErrorListener(final ReadClipboardListener listener) {
    return new Response.ErrorListener() {
      @Override
      public void onErrorResponse(VolleyError error) {
        listener.onReceiveFailed(ErrorMessageMapper.getErrorMessage(error));
      }
    };
  }
}
