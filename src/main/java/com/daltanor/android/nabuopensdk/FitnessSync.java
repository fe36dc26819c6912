/*
 * Gets fitness data for a date or a range, first making sure a valid token is stored. When
 * TokenStore reports none, TokenHelper fetches one for the given scope and the request is queued
 * only from the success callback; a token failure goes straight to the listener. With a valid
 * token the request is queued at once on the shared Volley queue held by RequestQueueHolder.
 */
package com.daltanor.android.nabuopensdk;

import android.content.Context;

import com.daltanor.android.nabuopensdk.interfaces.FitnessListener;

final class FitnessSync extends RequestBase
{
	StateHolder settings = StateHolder.getInstance();
	
	protected FitnessSync(final Context context)
	{
		super(context);
	}
	
	protected final void fetchFitnessForDate(final Context context, final String scope, final long date, final String bandId, final String model, final FitnessListener listener)
	{
		if (!TokenStore.hasValidToken(context))
		{
			// The received token is not read here; queuing is simply deferred until the fetch
			// reports success.
			TokenHelper.fetchToken(context, scope, 
				new TokenCallback()
				{
					@Override
					public final void onTokenReceived(final Atok token)
					{
						queueFitnessForDate(context, date, bandId, model, listener);
					}
					
					@Override
					public final void onTokenFailed(final String errorMessage)
					{
						listener.onReceiveFailed(errorMessage);
					}
				});
		} else
		{
			queueFitnessForDate(context, date, bandId, model, listener);
		}
	}
	
	protected final void fetchFitnessForRange(final Context context, final String scope, final long start, final long end, final String bandId, final String model, final FitnessListener listener)
	{
		if (!TokenStore.hasValidToken(context))
		{
			TokenHelper.fetchToken(context, scope,
				new TokenCallback()
				{
					@Override
					public final void onTokenReceived(final Atok token)
					{
						queueFitnessForRange(context, start, end, bandId, model, listener);
					}
					
					@Override
					public final void onTokenFailed(final String errorMessage)
					{
						listener.onReceiveFailed(errorMessage);
					}
				});
		} else
		{
			queueFitnessForRange(context, start, end, bandId, model, listener);
		}
	}
	
	/**
	 * Static, so it needs no instance; context, date, band and model pass unchanged into a
	 * single-date FitnessRequest.
	 */
	final static void queueFitnessForDate(final Context context, final long date, final String bandId, final String model, final FitnessListener listener) 
	{
        final FitnessRequest fitnessRequest = new FitnessRequest(context, date, bandId, model, listener);
        RequestQueueHolder.getInstance().requestQueue.add(fitnessRequest);
	}
	
	/**
	 * Argument order matters: start and end map to start_time and end_time in the range
	 * constructor.
	 */
	final static void queueFitnessForRange(final Context context, final long start, final long end, final String bandId, final String model, final FitnessListener listener)
	{
        final FitnessRequest fitnessRequest = new FitnessRequest(context, start, end, bandId, model, listener);
        RequestQueueHolder.getInstance().requestQueue.add(fitnessRequest);
	}
	
}
