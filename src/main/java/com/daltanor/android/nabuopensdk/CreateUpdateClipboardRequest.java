/*
 * Authorized PUT that sends a JSON object to the user's own storage endpoint and tells a
 * CreateUpdateClipboardListener whether it worked. It extends BaseNabuRequest directly, so it
 * loads the auth headers itself and adds a JSON Content-Type to them.
 */
package com.daltanor.android.nabuopensdk;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.daltanor.android.nabuopensdk.interfaces.CreateUpdateClipboardListener;

import java.util.Map;

import org.json.JSONObject;

final class CreateUpdateClipboardRequest extends BaseNabuRequest {

  JSONObject body;

  protected CreateUpdateClipboardRequest(Context context, JSONObject body,
      CreateUpdateClipboardListener listener) {
    super(context, Request.Method.PUT, SELF_STORAGE_URL, createStringResponseListener(listener),
        createErrorListener(listener));
    this.body = body;
    // Field initializers run right after super() returns, so the null initializer for headers has
    // already run and the map set here is the one getHeaders sees.
    headers = UrlUtils.getInstance().getAuthHeaders(context);
  }

  public static final String SELF_STORAGE_URL =
      UrlUtils.concat("https://api.vendor.example", "/api/user_storage/self.json");


  private static Listener<String> createStringResponseListener(final CreateUpdateClipboardListener listener) {
    return new Response.Listener<String>() {

      @Override
      public void onResponse(String response) {
        // The reply body is not read; any success status counts as done.
        listener.onReceiveData();
      }
    };
  }

  private static ErrorListener createErrorListener(final CreateUpdateClipboardListener listener) {
    return new Response.ErrorListener() {
      @Override
      public void onErrorResponse(VolleyError error) {
        listener.onReceiveFailed(ErrorMessageMapper.getErrorMessage(error));
      }
    };
  }

  /**
   * Serializes the stored JSONObject using the platform default charset; body must be non-null
   * here.
   */
  public final byte[] getBody() {
    return body.toString().getBytes();
  }

  private Map<String, String> headers = null;

  @Override
  public final Map<String, String> getHeaders() {
    // Writes into the map returned by getAuthHeaders, so that map must accept put; later calls
    // just overwrite the same key.
    headers.put("Content-Type", "application/json");
    return headers;
  }

}
