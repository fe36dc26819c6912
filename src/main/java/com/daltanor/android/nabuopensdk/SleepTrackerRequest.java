package com.daltanor.android.nabuopensdk;

import android.content.Context;

import com.daltanor.android.nabuopensdk.interfaces.SleepTrackerListener;

import java.util.List;

import org.apache.http.NameValuePair;

/**
 * Authorized GET for sleep data. The same params list builds the query string and is also handed to
 * the response listener.
 */
final class SleepTrackerRequest extends AuthorizedRequest {

	public static final String sleepUrl = UrlUtils.concat("https://api.service.example",
			"/api/sleep.json");

	protected SleepTrackerRequest(Context context, List<NameValuePair> params,
			SleepTrackerListener listener) {
		super(context, Method.GET, UrlUtils.appendQuery(sleepUrl, params),
				new SleepResponseListener(listener, params, context),
				new SleepErrorListener(listener, context));
	}

}
