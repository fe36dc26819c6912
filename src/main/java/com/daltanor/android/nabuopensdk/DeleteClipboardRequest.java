/*
 * Authorized DELETE on the user's own storage endpoint, reporting plain success or a mapped error
 * message to a DeleteClipboardListener.
 */
package com.daltanor.android.nabuopensdk;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.daltanor.android.nabuopensdk.interfaces.DeleteClipboardListener;

final class DeleteClipboardRequest extends AuthorizedRequest {

  protected DeleteClipboardRequest(Context context, DeleteClipboardListener listener) {
    // Passes null where GetClipboardRequest passes its list of query fields.
    super(context, Request.Method.DELETE, UrlUtils.getInstance().appendQuery(SELF_STORAGE_URL, null),
        createStringResponseListener(listener), createErrorListener(listener));
  }

  public static final String SELF_STORAGE_URL =
      UrlUtils.concat("https://api.vendor.example", "/api/user_storage/self.json");

  private static Listener<String> createStringResponseListener(final DeleteClipboardListener listener) {
    return new Response.Listener<String>() {

      @Override
      public void onResponse(String response) {
        // Success carries no data; the reply body is ignored.
        listener.onReceiveData();
      }
    };
  }

  private static ErrorListener createErrorListener(final DeleteClipboardListener listener) {
    return new Response.ErrorListener() {
      @Override
      public void onErrorResponse(VolleyError error) {
        // The listener gets one of ErrorMessageMapper's fixed upper-case strings or an exception's
        // own message.
        listener.onReceiveFailed(ErrorMessageMapper.getErrorMessage(error));
      }
    };
  }

}
