/*
 * Turns a broadcast carrying a JSON band list into NabuBand objects and hands them to the callback
 * held on the SDK object given at construction. Nothing is parsed while that callback is null;
 * otherwise each delivery ends in one call, onReceiveData on success or onReceiveFailed with a
 * mapped message.
 */
package com.daltanor.android.nabuopensdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.daltanor.android.nabuopensdk.models.NabuBand;

import java.io.IOException;

final class BandListReceiver extends BroadcastReceiver {

	
	/**
	 * The callback is read from this object on every broadcast, so setting or clearing it later
	 * affects the next delivery.
	 */
	final NabuOpenSDK sdk;
	BandListReceiver(final NabuOpenSDK sdk){
		this.sdk = sdk;
	}
	
	
	@Override
	public final void onReceive(final Context context, final Intent intent) 
	{
		//Extract the address string from the intent.

        if (sdk.bandListCallback != null)
        {
        	String payload = intent.getExtras().getString("ADDRESSES");
        	//Parse the band list and pass it via the callback.
    		final ObjectMapper mapper = new ObjectMapper();
    		// Fields that NabuBand does not declare are skipped instead of failing the whole
    		// parse.
    		mapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
    		try {
    			final NabuBand[] bands = mapper.readValue(payload, NabuBand[].class);
    			sdk.bandListCallback.onReceiveData(bands);
    		} catch (final JsonParseException e) {
    			sdk.bandListCallback.onReceiveFailed(ErrorMessageMapper.getErrorMessage(e));
    		} catch (final JsonMappingException e) {
    			sdk.bandListCallback.onReceiveFailed(ErrorMessageMapper.getErrorMessage(e));
    		} catch (final IOException e) {
    			sdk.bandListCallback.onReceiveFailed(ErrorMessageMapper.getErrorMessage(e));
    		}
        }
		
	}
	
}
