/*
 * Decodes live fitness broadcasts into NabuFitness objects for the SDK's liveDataCallback. Only
 * the enable action with a DATA array of exactly 20 bytes produces a callback; other lengths are
 * dropped without notice. Nothing is decoded while no callback is set.
 */
package com.daltanor.android.nabuopensdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.daltanor.android.nabuopensdk.models.NabuBand;
import com.daltanor.android.nabuopensdk.models.NabuFitness;
import com.daltanor.android.nabuopensdk.models.NabuFitnessData;

import java.nio.ByteBuffer;

/**
 * This BroadcastReceiver receives live fitness data broadcasts and
 * forwards them to the SDK's live data callback.
 */
final class FitnessDataReceiver extends BroadcastReceiver {

	final NabuOpenSDK sdk;

	FitnessDataReceiver(final NabuOpenSDK nabuOpenSDK) {
		super();
		this.sdk = nabuOpenSDK;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {

		if(sdk.liveDataCallback != null) {
			byte[] data;
			String address;
			String model;
			String bandId;

			Bundle b = intent.getExtras();
			address = b.getString("ADDRESS");
			bandId = b.getString("BAND_ID");
			model = b.getString("MODEL");

			if(intent.getAction().equals("com.daltanor.android.nabuopensdk.fitness.enable")) {

				NabuFitness fitness = new NabuFitness();
				data = b.getByteArray("DATA");
				// Both the null check and the exact length matter, because the reads below take 12
				// bytes in sequence and would fail on a shorter array.
				if(data != null && data.length == 20) {
					ByteBuffer buf = ByteBuffer.wrap(data);
					// skip the first four bytes
					buf.get();
					buf.get();
					buf.get();
					buf.get();

					// Bytes 4-5, 6-7 and 8-9 give steps, distance and calories through
					// UrlUtils.combineBytes; bytes 12 to 19 are not read.
					int stepCount = UrlUtils.combineBytes(buf.get(), buf.get());
					int distance  = UrlUtils.combineBytes(buf.get(), buf.get());
					int calories  = UrlUtils.combineBytes(buf.get(), buf.get());

					// Single bytes are made unsigned so values from 128 to 255 do not turn
					// negative.
					int actHr     = UrlUtils.toUnsignedByte(buf.get());
					int actMin    = UrlUtils.toUnsignedByte(buf.get());


					fitness.bandId = bandId;
					fitness.model = model;
					fitness.fitness = new NabuFitnessData();
					fitness.fitness.steps = stepCount;
					fitness.fitness.distanceWalked = distance;
					fitness.fitness.calories = calories;
					// Zero-padded to two digits each, so 1 hour and 5 minutes becomes "01:05".
					fitness.fitness.activeMinutes = String.format("%02d:%02d", actHr, actMin);

					sdk.liveDataCallback.onLiveDataReceived(fitness);
					buf.clear();
				}

			} else if (intent.getAction().equals("com.daltanor.android.nabuopensdk.fitness.disable")) {

				NabuBand band = new NabuBand();
				band.bandId = bandId;
				band.model = model;

			}
		}
	}
}
