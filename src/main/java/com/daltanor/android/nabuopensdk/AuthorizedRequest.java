/*
 * Base for requests that need authorization: it loads the auth headers from UrlUtils once, at
 * construction, and hands that same map to Volley each time headers are asked for.
 */
package com.daltanor.android.nabuopensdk;

import android.content.Context;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;

import java.util.Map;

class AuthorizedRequest extends BaseNabuRequest {

  private Map<String, String> headers;

  protected AuthorizedRequest(Context context, int method, String url,
      Listener<String> getStringResponseListener, ErrorListener getErrorListener) {

    super(context, method, url, getStringResponseListener, getErrorListener);

    // Read only here, so later changes to the stored auth data are not seen by a request already
    // built.
    headers = UrlUtils.getInstance().getAuthHeaders(context);
  }

  @Override
  public Map<String, String> getHeaders() {
    return headers;
  }

}
