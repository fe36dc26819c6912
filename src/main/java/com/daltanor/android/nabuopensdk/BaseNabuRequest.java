/*
 * Common base for the SDK's string requests, giving each of them the same Volley retry policy.
 */
package com.daltanor.android.nabuopensdk;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.toolbox.StringRequest;

abstract class BaseNabuRequest extends StringRequest {

  private static final int TIMEOUT = 60 * 1000;
  private static final int MAX_RETRIES = 3;
  private static final float BACKOFF_MULT = 2f;


  protected BaseNabuRequest(Context context, int method, final String url,
      final Listener<String> getStringResponseListener, ErrorListener getErrorListener) {
    super(method, url, getStringResponseListener, getErrorListener);
    // DefaultRetryPolicy grows the timeout by itself times the multiplier on each retry: 60000 ms,
    // then 180000, 540000 and 1620000, so up to four attempts in all.
    setRetryPolicy(new DefaultRetryPolicy(TIMEOUT, MAX_RETRIES, BACKOFF_MULT));
  }
}
