/*
 * POST request whose fields come from the map given at construction; Volley encodes what getParams
 * returns as a form body.
 */
package com.daltanor.android.nabuopensdk;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;

import java.util.Map;

class FormPostRequest extends BaseNabuRequest {

  private Map<String, String> params;

  protected FormPostRequest(Context context, String url, Map<String, String> params,
      Listener<String> getStringResponseListener, ErrorListener getErrorListener) {

    super(context, Request.Method.POST, url, getStringResponseListener, getErrorListener);
    // The map is kept by reference, so changes to it before the request is sent show up in the
    // body.
    this.params = params;
  }

  @Override
  protected Map<String, String> getParams() {
    return params;
  }
}
