/*
 * Fetches Hi5 data for a time range, first getting a token for the scope when TokenStore has no
 * valid one, then queuing a HandshakeRequest on the shared request queue. A token failure is
 * passed straight to the listener and nothing is queued.
 */
package com.daltanor.android.nabuopensdk;

import android.content.Context;

import com.daltanor.android.nabuopensdk.interfaces.Hi5Listener;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

final class Hi5Sync extends RequestBase
{
	SyncLock lock = new SyncLock();
			
	/**
	 * 
	 * Construct an Hi5Sync Object
	 */
	protected Hi5Sync(final Context context)
	{
		super(context);
	}
	
	/**
	 * 
	 * Construct an HI5 Request for fetching Hi5 data between start and end
	 */
	protected final void fetchHi5Data(final Context context, final String scope, final long start, final long end, final Hi5Listener listener)
	{
		// Same token check as the fitness path: queue now, or queue only after a successful fetch.
		if (!TokenStore.hasValidToken(context))
		{
			TokenHelper.fetchToken(context, scope, 
				new TokenCallback()
				{
					@Override
					public final void onTokenReceived(final Atok token)
					{
						queueHi5Data(context, start, end, listener);
					}
					
					@Override
					public final void onTokenFailed(final String errorMessage)
					{
						listener.onReceiveFailed(errorMessage);
					}
				});
		} else
		{
			queueHi5Data(context, start, end, listener);
		}
		
	}
	
	final static void queueHi5Data(final Context context, final long start, final long end, final Hi5Listener listener)
	{
		//Convert to seconds
        final List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		// Integer division truncates: a start of 1699999 ms becomes 1699 seconds, so sub-second
		// parts are dropped from both bounds.
		nvps.add(new BasicNameValuePair("start_time", Long.toString(start/1000L)));
		nvps.add(new BasicNameValuePair("end_time", Long.toString(end/1000L)));
        final HandshakeRequest handshakeRequest = new HandshakeRequest(context, nvps, listener);
        RequestQueueHolder.getInstance().requestQueue.add(handshakeRequest);
	}
}
