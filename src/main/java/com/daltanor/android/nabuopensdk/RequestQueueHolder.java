/*
 * Process-wide holder for the single Volley queue that requests are added to; initRequestQueue
 * must run before any request is queued, and later calls keep the first queue.
 */
package com.daltanor.android.nabuopensdk;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

final class RequestQueueHolder {
  private static RequestQueueHolder instance;

  private RequestQueueHolder() {}

  protected static RequestQueueHolder getInstance() {
    if (instance == null) {
      instance = new RequestQueueHolder();
    }
    return instance;
  }

  protected RequestQueue requestQueue;
  final Object lock = new Object();

  protected final void initRequestQueue(Context context) {
    // The lock ensures concurrent first calls create only one queue.
    synchronized (lock) {
      if (requestQueue == null) {
        requestQueue = Volley.newRequestQueue(context);
      }
    }
  }

}
