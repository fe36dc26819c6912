/*
 * Turns a band connection broadcast into a NabuBand plus a state integer and passes them to the
 * SDK's liveDataCallback. When no callback is set, the broadcast is ignored.
 */
package com.daltanor.android.nabuopensdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.daltanor.android.nabuopensdk.models.NabuBand;

/**
 * This BroadcastReceiver forwards band connection state changes
 * to the SDK's live data callback.
 */

final class ConnectionStateReceiver extends BroadcastReceiver {
	
	final NabuOpenSDK sdk;
	
	ConnectionStateReceiver(final NabuOpenSDK sdk) {
		this.sdk = sdk;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		// The callback is read from the SDK on each broadcast, so setting or clearing it takes
		// effect on the next event.
		if(sdk.liveDataCallback != null) {

			String bandId;
			String model;
			int newState;


			Bundle b = intent.getExtras();
			bandId = b.getString("BAND_ID");
			model  = b.getString("MODEL");

			// Bundle.getInt returns 0 when NEW_STATE is missing, so an absent state reaches the
			// callback as 0.
			newState = b.getInt("NEW_STATE");

			NabuBand band = new NabuBand();
			band.bandId = bandId;
			band.model = model;
			sdk.liveDataCallback.onConnectionStateChanged(band, newState);
		}
	}
}
